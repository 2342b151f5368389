/*
 * Holds one user's watch-time figures for a live stream: the time spent on the live broadcast, the
 * time spent on its playback, and the user ID, with getters and a toString for logging.
 */
package com.alibaba.dingpaas.live;

/**
 * 直播用户观看时间统计信息数据模型
 */
public final class UserLiveStatisticsModel {

    /** 观看直播时间 */
    public long watchLiveTime = 0;

    /** 观看直播回放时间 */
    public long watchPlaybackTime = 0;

    /** 用户ID */
    public String uid = "";

    /**
     * The no-argument constructor leaves both times at 0 and uid as an empty string rather than
     * null.
     */
    public UserLiveStatisticsModel() {}

    public UserLiveStatisticsModel(
            long watchLiveTime,
            long watchPlaybackTime,
            String uid) {
        this.watchLiveTime = watchLiveTime;
        this.watchPlaybackTime = watchPlaybackTime;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public long getWatchLiveTime() {
        return watchLiveTime;
    }

    public long getWatchPlaybackTime() {
        return watchPlaybackTime;
    }

    @Override
    public String toString() {
        return "UserLiveStatisticsModel{" +
                "watchLiveTime=" + watchLiveTime +
                ",watchPlaybackTime=" + watchPlaybackTime +
                ",uid=" + uid +
                "}";
    }
}
