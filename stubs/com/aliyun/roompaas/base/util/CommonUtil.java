/*
 * Stand-in for the Aliyun RoomPaaS SDK's CommonUtil. getDeviceId gives this process's device id:
 * made once, at the first call, and the same for every later call.
 */
package com.aliyun.roompaas.base.util;

import java.util.UUID;

public final class CommonUtil {
    private static String deviceId;

    private CommonUtil() {
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}
