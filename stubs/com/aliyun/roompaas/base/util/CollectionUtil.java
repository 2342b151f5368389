/*
 * Stand-in for the Aliyun RoomPaaS SDK's CollectionUtil.
 */
package com.aliyun.roompaas.base.util;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
