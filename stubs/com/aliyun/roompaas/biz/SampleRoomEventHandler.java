/*
 * Stand-in for the Aliyun RoomPaaS SDK's SampleRoomEventHandler: a RoomEventHandler whose methods
 * do nothing, for the app to override.
 */
package com.aliyun.roompaas.biz;

import com.aliyun.roompaas.biz.exposable.RoomEventHandler;
import com.aliyun.roompaas.biz.exposable.event.KickUserEvent;
import com.aliyun.roompaas.biz.exposable.event.RoomInOutEvent;

public class SampleRoomEventHandler implements RoomEventHandler {
    @Override
    public void onEnterOrLeaveRoom(RoomInOutEvent event) {
    }

    @Override
    public void onRoomNoticeChanged(String notice) {
    }

    @Override
    public void onRoomUserKicked(KickUserEvent event) {
    }
}
