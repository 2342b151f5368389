/*
 * Stand-in for the Aliyun player's CacheConfig: where and how much the player may cache. Kept by
 * the player; nothing is downloaded or cached here.
 */
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public long mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
