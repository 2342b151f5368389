/*
 * Stand-in for Aliyun EMAS push's MiPushRegister: registers the Xiaomi vendor push channel. There is no
 * Xiaomi push service on this machine, so no vendor channel opens and pushes keep coming through
 * the main channel (CloudPushService / MessageReceiver). register reports that to the log.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {
    private MiPushRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        android.util.Log.i("MiPushRegister", "no Xiaomi push service here; the main push channel is used");
    }
}
