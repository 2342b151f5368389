package com.aliyun.roompaas.base.util;

import java.util.Collection;

/*
 * Stand-in for the Aliyun RoomPaaS SDK's CollectionUtil.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
