/*
 * Wraps a single live id string. The empty constructor leaves it null.
 */
package com.alibaba.dingpaas.room;

public final class RoomLiveModel {
    public String liveId;

    public RoomLiveModel() {
    }

    public RoomLiveModel(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return this.liveId;
    }

    @Override
    public String toString() {
        return "RoomLiveModel{" +
                "liveId=" + this.liveId +
                "}";
    }
}
