/*
 * Stand-in for the Aliyun RoomPaaS SDK's SampleRtcEventHandler: an RtcEventHandler whose methods do
 * nothing, for the app to override.
 */
package com.aliyun.roompaas.rtc;

import android.view.View;

import com.aliyun.roompaas.rtc.exposable.RtcEventHandler;
import com.aliyun.roompaas.rtc.exposable.event.ConfApplyJoinChannelEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfHandleApplyEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfInviteEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent;
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent;

public class SampleRtcEventHandler implements RtcEventHandler {
    @Override
    public void onRtcApplyJoinChannel(ConfApplyJoinChannelEvent event) {
    }

    @Override
    public void onRtcHandleApplyChannel(ConfHandleApplyEvent event) {
    }

    @Override
    public void onRtcJoinRtcSuccess(View view) {
    }

    @Override
    public void onRtcKickUser(ConfUserEvent event) {
    }

    @Override
    public void onRtcLeaveUser(ConfUserEvent event) {
    }

    @Override
    public void onRtcRemoteJoinFail(ConfUserEvent event) {
    }

    @Override
    public void onRtcRemoteJoinSuccess(ConfUserEvent event) {
    }

    @Override
    public void onRtcStreamIn(RtcStreamEvent event) {
    }

    @Override
    public void onRtcUserInvited(ConfInviteEvent event) {
    }
}
