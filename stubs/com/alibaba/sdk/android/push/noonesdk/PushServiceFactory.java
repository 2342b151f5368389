/*
 * Stand-in for Aliyun EMAS push's PushServiceFactory: init(context) makes the process's
 * CloudPushService; before init, getCloudPushService gives one without a device id whose register
 * fails.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        service = new CloudPushService(app);
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService(null);
        }
        return service;
    }
}
