/*
 * Declares only getters: ids and transAmount are primitives, names, avatar fields and the title
 * are strings, and createAt is a Date.
 */
package io.realm;

import java.util.Date;

public interface j0 {
    public long realmGet$id();
    public long realmGet$spaceId();
    public long realmGet$userId();
    public String realmGet$userName();
    public String realmGet$avatar();
    public String realmGet$avatarUri();
    public long realmGet$tweetId();
    public String realmGet$articleTitle();
    public int realmGet$transAmount();
    public Date realmGet$createAt();
}
