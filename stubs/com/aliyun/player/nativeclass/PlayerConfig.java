/*
 * Stand-in for the Aliyun player's PlayerConfig: buffering and delay settings (milliseconds), kept
 * by the player (getConfig / setConfig).
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public boolean mClearFrameWhenStop;
    public int mMaxDelayTime;
    public int mMaxBufferDuration;
    public int mHighBufferDuration;
    public int mStartBufferDuration;
}
