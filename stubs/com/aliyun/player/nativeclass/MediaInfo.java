/*
 * Stand-in for the Aliyun player's MediaInfo: what is known of the prepared media. duration is in
 * milliseconds, 0 when unknown.
 */
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private final int duration;

    public MediaInfo(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
