/*
 * Stand-in for Huawei HMS Map Kit's MapsInitializer: initialize keeps the application context the
 * map kit works in. No map service is reached from this machine.
 */
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static Context context;

    private MapsInitializer() {
    }

    public static synchronized void initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
