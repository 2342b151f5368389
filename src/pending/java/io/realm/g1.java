/*
 * Declares read accessors for a record's id, codes, creator, space id, quota counts and creation
 * and update dates.
 */
package io.realm;

import java.util.Date;

public interface g1 {
    String realmGet$code();

    Date realmGet$createAt();

    long realmGet$createBy();

    long realmGet$id();

    String realmGet$inviteCode();

    int realmGet$leftQuota();

    long realmGet$spaceId();

    int realmGet$totalQuota();

    Date realmGet$updateAt();
}
