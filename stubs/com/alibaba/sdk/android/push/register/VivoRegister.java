/*
 * Stand-in for Aliyun EMAS push's VivoRegister: registers the vivo vendor push channel. There is no
 * vivo push service on this machine, so no vendor channel opens and pushes keep coming through
 * the main channel (CloudPushService / MessageReceiver). register reports that to the log.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
        android.util.Log.i("VivoRegister", "no vivo push service here; the main push channel is used");
    }
}
