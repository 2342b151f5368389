/*
 * Stand-in for the Aliyun RoomPaaS SDK's ConfHandleApplyEvent: the answer to a user's request to
 * join the conference.
 */
package com.aliyun.roompaas.rtc.exposable.event;

public class ConfHandleApplyEvent {
    public String userId;
    public boolean approve;

    public ConfHandleApplyEvent(String userId, boolean approve) {
        this.userId = userId;
        this.approve = approve;
    }
}
