/*
 * Declares getters for eight record fields: an int type, id and spaceId, a Certification, a
 * description, and three Date timestamps.
 */
package io.realm;

import com.torlevia.spacin.bean.Certification;

import java.util.Date;

public interface y2 {
    public int realmGet$type();
    public long realmGet$id();
    public long realmGet$spaceId();
    public Certification realmGet$certification();
    public String realmGet$description();
    public Date realmGet$createAt();
    public Date realmGet$updateAt();
    public Date realmGet$expireAt();
}
