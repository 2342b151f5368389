/*
 * Stand-in for the Aliyun RoomPaaS SDK's RoomEventHandler: the room events a channel's handlers get.
 */
package com.aliyun.roompaas.biz.exposable;

import com.aliyun.roompaas.biz.exposable.event.KickUserEvent;
import com.aliyun.roompaas.biz.exposable.event.RoomInOutEvent;

public interface RoomEventHandler {
    void onEnterOrLeaveRoom(RoomInOutEvent event);

    void onRoomNoticeChanged(String notice);

    void onRoomUserKicked(KickUserEvent event);
}
