/*
 * Stand-in for the Aliyun RoomPaaS SDK's ConfInviteEvent: the users invited to the conference.
 */
package com.aliyun.roompaas.rtc.exposable.event;

import com.alibaba.dingpaas.rtc.ConfUserModel;

import java.util.List;

public class ConfInviteEvent {
    public List<ConfUserModel> calleeList;

    public ConfInviteEvent(List<ConfUserModel> calleeList) {
        this.calleeList = calleeList;
    }
}
