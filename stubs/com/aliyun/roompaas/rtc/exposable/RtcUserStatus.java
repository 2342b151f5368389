/*
 * Stand-in for the Aliyun RoomPaaS SDK's RtcUserStatus: where a user stands in a room's
 * co-streaming conference; status is the number ConfUserModel.status holds.
 */
package com.aliyun.roompaas.rtc.exposable;

public enum RtcUserStatus {
    LEAVE(0),
    APPLYING(1),
    ON_JOINING(2),
    ACTIVE(3),
    JOIN_FAILED(4);

    public final int status;

    RtcUserStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
