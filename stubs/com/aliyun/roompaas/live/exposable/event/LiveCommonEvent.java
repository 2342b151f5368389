/*
 * Stand-in for the Aliyun RoomPaaS SDK's LiveCommonEvent: a room's live started or stopped.
 */
package com.aliyun.roompaas.live.exposable.event;

public class LiveCommonEvent {
    public String liveId;
    public String userId;

    public LiveCommonEvent(String liveId, String userId) {
        this.liveId = liveId;
        this.userId = userId;
    }
}
