/*
 * Declares getters for fourteen stored properties: three ids, an alias, a user name, avatar
 * fields, content, star and like counts, a like flag, two dates and a user status.
 */
package io.realm;

import java.util.Date;

public interface y0 {
    public long realmGet$id();
    public String realmGet$alias();
    public String realmGet$avatar();
    public String realmGet$avatarUri();
    public String realmGet$content();
    public int realmGet$star();
    public int realmGet$likeCnt();
    public boolean realmGet$likeFlag();
    public Date realmGet$createAt();
    public Date realmGet$updateAt();
    public String realmGet$userName();
    public long realmGet$userId();
    public long realmGet$collectionId();
    public int realmGet$userStatus();
}
