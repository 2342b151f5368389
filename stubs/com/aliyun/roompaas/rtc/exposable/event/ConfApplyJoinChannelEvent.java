/*
 * Stand-in for the Aliyun RoomPaaS SDK's ConfApplyJoinChannelEvent: applyUser asks to join the
 * conference (isApply) or takes the request back.
 */
package com.aliyun.roompaas.rtc.exposable.event;

import com.alibaba.dingpaas.rtc.ConfUserModel;

public class ConfApplyJoinChannelEvent {
    public ConfUserModel applyUser;
    public boolean isApply;

    public ConfApplyJoinChannelEvent(ConfUserModel applyUser, boolean isApply) {
        this.applyUser = applyUser;
        this.isApply = isApply;
    }
}
