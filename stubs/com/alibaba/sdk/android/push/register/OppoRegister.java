/*
 * Stand-in for Aliyun EMAS push's OppoRegister: registers the OPPO vendor push channel. There is no
 * OPPO push service on this machine, so no vendor channel opens and pushes keep coming through
 * the main channel (CloudPushService / MessageReceiver). register reports that to the log.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
        android.util.Log.i("OppoRegister", "no OPPO push service here; the main push channel is used");
    }
}
