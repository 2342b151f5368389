/*
 * Stand-in for Aliyun EMAS push's CloudPushService: the device's push channel. The device id is
 * made once per installation and kept in the app's SharedPreferences ("emas_push"), so it is the
 * same in every later process; register answers onSuccess with it once PushServiceFactory.init has
 * been given a context (onFailed before). No push server is reached: messages arrive as broadcasts
 * to the app's MessageReceiver subclass (see MessageReceiver for their form).
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private static final String PREFS = "emas_push";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context context;
    private final String deviceId;
    private boolean registered;

    public CloudPushService(Context context) {
        this.context = context;
        this.deviceId = context == null ? "" : loadDeviceId(context);
    }

    private static String loadDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void register(Context context, CommonCallback callback) {
        if (this.context == null) {
            callback.onFailed("-1", "PushServiceFactory.init has not been called");
            return;
        }
        registered = true;
        callback.onSuccess(deviceId);
    }
}
