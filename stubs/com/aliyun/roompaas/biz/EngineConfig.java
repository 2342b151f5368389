/*
 * Stand-in for the Aliyun RoomPaaS SDK's EngineConfig (with its Builder): the app's id and key, the
 * device id, and the app's way of fetching a user's tokens. RoomEngine keeps it from init on.
 */
package com.aliyun.roompaas.biz;

import com.aliyun.roompaas.biz.exposable.TokenInfoGetter;

public class EngineConfig {
    final String appId;
    final String appKey;
    final String deviceId;
    final TokenInfoGetter tokenInfoGetter;

    private EngineConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.deviceId = builder.deviceId;
        this.tokenInfoGetter = builder.tokenInfoGetter;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String deviceId;
        private TokenInfoGetter tokenInfoGetter;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder tokenInfoGetter(TokenInfoGetter tokenInfoGetter) {
            this.tokenInfoGetter = tokenInfoGetter;
            return this;
        }

        public EngineConfig build() {
            return new EngineConfig(this);
        }
    }
}
