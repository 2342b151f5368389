/*
 * Stand-in for Aliyun EMAS push's HuaWeiRegister: registers the Huawei vendor push channel. There is no
 * Huawei push service on this machine, so no vendor channel opens and pushes keep coming through
 * the main channel (CloudPushService / MessageReceiver). register reports that to the log.
 */
package com.alibaba.sdk.android.push.huawei;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(android.app.Application application) {
        android.util.Log.i("HuaWeiRegister", "no Huawei push service here; the main push channel is used");
    }
}
