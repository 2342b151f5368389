/*
 * Stand-in for the Aliyun RoomPaaS SDK's TokenInfo: the tokens the app's server hands out for a
 * user; RoomEngine.auth accepts a user once a non-empty accessToken comes back.
 */
package com.aliyun.roompaas.biz.exposable.model;

public class TokenInfo {
    public String accessToken;
    public String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
