/*
 * Stand-in for the Aliyun RoomPaaS SDK's PageModel: one page of a listing (comments, rtc users).
 */
package com.aliyun.roompaas.base.model;

import java.util.ArrayList;
import java.util.List;

public class PageModel<T> {
    public List<T> list = new ArrayList<>();
    public int total;
    public boolean hasMore;

    public List<T> getList() {
        return list;
    }
}
