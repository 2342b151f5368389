package com.alibaba.dingpaas.room;

/*
 * Stands in for the dingpaas room record RoomDetail (a live room's detail in the Aliyun RoomPaaS
 * SDK), which the app imports but the tree lacks. The app reads roomInfo only.
 */
public final class RoomDetail {
    public RoomBasicInfo roomInfo;

    public RoomDetail() {
    }

    public RoomDetail(RoomBasicInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomBasicInfo getRoomInfo() {
        return this.roomInfo;
    }

    @Override
    public String toString() {
        return "RoomDetail{" +
                "roomInfo=" + this.roomInfo +
                "}";
    }
}
