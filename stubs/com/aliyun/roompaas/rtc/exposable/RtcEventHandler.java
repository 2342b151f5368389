/*
 * Stand-in for the Aliyun RoomPaaS SDK's RtcEventHandler: the co-streaming conference events of a
 * room.
 */
package com.aliyun.roompaas.rtc.exposable;

import android.view.View;

import com.aliyun.roompaas.rtc.exposable.event.ConfApplyJoinChannelEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfHandleApplyEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfInviteEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent;
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent;

public interface RtcEventHandler {
    void onRtcApplyJoinChannel(ConfApplyJoinChannelEvent event);

    void onRtcHandleApplyChannel(ConfHandleApplyEvent event);

    void onRtcJoinRtcSuccess(View view);

    void onRtcKickUser(ConfUserEvent event);

    void onRtcLeaveUser(ConfUserEvent event);

    void onRtcRemoteJoinFail(ConfUserEvent event);

    void onRtcRemoteJoinSuccess(ConfUserEvent event);

    void onRtcStreamIn(RtcStreamEvent event);

    void onRtcUserInvited(ConfInviteEvent event);
}
