/*
 * Lists the eight getters that m1 implements and insertOrUpdate reads through casts to n1.
 */
package io.realm;

import java.util.Date;

public interface n1 {
    long realmGet$id();
    long realmGet$tweetId();
    long realmGet$userId();
    String realmGet$userName();
    int realmGet$userStatus();
    String realmGet$avatar();
    String realmGet$avatarUri();
    Date realmGet$createAt();
}
