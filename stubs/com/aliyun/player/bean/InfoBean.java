/*
 * Stand-in for the Aliyun player's InfoBean: one piece of playback information given to
 * IPlayer.OnInfoListener (for CurrentPosition, extraValue is the position in milliseconds).
 */
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
