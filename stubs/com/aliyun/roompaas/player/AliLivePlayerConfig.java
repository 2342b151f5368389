/*
 * Stand-in for the Aliyun RoomPaaS SDK's AliLivePlayerConfig (with its Builder): the settings of a
 * room's live player. Kept by LivePlayerService; nothing is decoded here.
 */
package com.aliyun.roompaas.player;

public class AliLivePlayerConfig {
    public final boolean lowDelay;

    public AliLivePlayerConfig(Builder builder) {
        this.lowDelay = builder.lowDelay;
    }

    public static class Builder {
        private boolean lowDelay;

        public Builder setLowDelay(boolean lowDelay) {
            this.lowDelay = lowDelay;
            return this;
        }
    }
}
