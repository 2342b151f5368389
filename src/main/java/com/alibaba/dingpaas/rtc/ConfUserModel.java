package com.alibaba.dingpaas.rtc;

/*
 * Stands in for the dingpaas rtc record ConfUserModel (a member of a live room's co-streaming
 * conference in the Aliyun RoomPaaS SDK), which the app imports but the tree lacks. The app sets
 * userId and nickname and compares status with RtcUserStatus.status.
 */
public final class ConfUserModel {
    public String userId;
    public String nickname;
    public int status;

    public ConfUserModel() {
    }

    public ConfUserModel(String userId, String nickname, int status) {
        this.userId = userId;
        this.nickname = nickname;
        this.status = status;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        return "ConfUserModel{" +
                "userId=" + this.userId +
                ",nickname=" + this.nickname +
                ",status=" + this.status +
                "}";
    }
}
