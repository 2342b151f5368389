/*
 * Stand-in for the Aliyun RoomPaaS SDK's RTCBypassPeerVideoConfig: where one user's video sits in
 * the mixed (bypass) live picture, as fractions of the picture, and its layer.
 */
package com.aliyun.roompaas.rtc.exposable;

public class RTCBypassPeerVideoConfig {
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final int zOrder;
    public final String userId;

    public RTCBypassPeerVideoConfig(float x, float y, float width, float height, int zOrder, String userId) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.zOrder = zOrder;
        this.userId = userId;
    }
}
