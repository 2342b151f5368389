/*
 * Stand-in for the Aliyun RoomPaaS SDK's RtcUserParam: which page of the conference's users to
 * list (pageNum counts from 1).
 */
package com.aliyun.roompaas.rtc.exposable;

public class RtcUserParam {
    public int pageNum = 1;
    public int pageSize = 20;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
