/*
 * Stand-in for the Aliyun RoomPaaS SDK's RtcStreamConfig: the stream a user publishes when joining
 * the co-streaming conference.
 */
package com.aliyun.roompaas.rtc.exposable;

public class RtcStreamConfig {
    public final int width;
    public final int height;
    public final boolean screenShare;
    public final int bitrateLevel;

    public RtcStreamConfig(int width, int height, boolean screenShare, int bitrateLevel) {
        this.width = width;
        this.height = height;
        this.screenShare = screenShare;
        this.bitrateLevel = bitrateLevel;
    }
}
