/*
 * Stand-in for the Aliyun RoomPaaS SDK's LikeEvent: the room's like total after a like.
 */
package com.aliyun.roompaas.chat.exposable.event;

public class LikeEvent {
    public int likeCount;

    public LikeEvent(int likeCount) {
        this.likeCount = likeCount;
    }
}
