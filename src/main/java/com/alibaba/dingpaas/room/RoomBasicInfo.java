package com.alibaba.dingpaas.room;

/*
 * Stands in for the dingpaas room record RoomBasicInfo (the basic facts of a live room of the
 * Aliyun RoomPaaS SDK), held by RoomDetail.roomInfo. The app reads ownerId, notice and onlineCount.
 */
public final class RoomBasicInfo {
    public String roomId;
    public String ownerId;
    public String notice;
    public int onlineCount;

    public RoomBasicInfo() {
    }

    public RoomBasicInfo(String roomId, String ownerId, String notice, int onlineCount) {
        this.roomId = roomId;
        this.ownerId = ownerId;
        this.notice = notice;
        this.onlineCount = onlineCount;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getNotice() {
        return this.notice;
    }

    public int getOnlineCount() {
        return this.onlineCount;
    }

    @Override
    public String toString() {
        return "RoomBasicInfo{" +
                "roomId=" + this.roomId +
                ",ownerId=" + this.ownerId +
                ",notice=" + this.notice +
                ",onlineCount=" + this.onlineCount +
                "}";
    }
}
