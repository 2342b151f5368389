/*
 * Stand-in for the Aliyun RoomPaaS SDK's KickUserEvent: kickUser was removed from the room.
 */
package com.aliyun.roompaas.biz.exposable.event;

public class KickUserEvent {
    public String kickUser;

    public KickUserEvent(String kickUser) {
        this.kickUser = kickUser;
    }
}
