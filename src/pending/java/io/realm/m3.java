/*
 * Declares fourteen read-only accessors, covering ids, amounts, status and type codes, a date, and
 * text such as titles, messages and space names.
 */
package io.realm;

import java.util.Date;

public interface m3 {
    long realmGet$id();
    long realmGet$tweetId();
    String realmGet$userName();
    int realmGet$status();
    int realmGet$type();
    int realmGet$transAmount();
    long realmGet$redPacketId();
    int realmGet$refundType();
    Date realmGet$createAt();
    int realmGet$bizType();
    String realmGet$articleTitle();
    String realmGet$transferMessage();
    long realmGet$spaceId();
    String realmGet$spaceName();
}
