/*
 * Stand-in for the Aliyun RoomPaaS SDK's RoomInOutEvent: a user entered (enter = true) or left a
 * room; onlineCount is the room's count after the change.
 */
package com.aliyun.roompaas.biz.exposable.event;

public class RoomInOutEvent {
    public boolean enter;
    public String nick;
    public String userId;
    public int onlineCount;

    public RoomInOutEvent(boolean enter, String nick, String userId, int onlineCount) {
        this.enter = enter;
        this.nick = nick;
        this.userId = userId;
        this.onlineCount = onlineCount;
    }
}
