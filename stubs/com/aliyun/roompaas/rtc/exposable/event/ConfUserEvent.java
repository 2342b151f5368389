/*
 * Stand-in for the Aliyun RoomPaaS SDK's ConfUserEvent: the conference users a join, leave or kick
 * concerns.
 */
package com.aliyun.roompaas.rtc.exposable.event;

import com.alibaba.dingpaas.rtc.ConfUserModel;

import java.util.List;

public class ConfUserEvent {
    public List<ConfUserModel> userList;

    public ConfUserEvent(List<ConfUserModel> userList) {
        this.userList = userList;
    }
}
