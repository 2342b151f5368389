/*
 * Stand-in for the Aliyun player's InfoCode: the kind of an InfoBean. CurrentPosition carries the
 * playback position in milliseconds.
 */
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
