/*
 * Declares getters for twelve stored properties: an id, version and release text, a float minimum
 * OS version, a download URL, two dates, an alert level and three flags.
 */
package io.realm;

import java.util.Date;

public interface x3 {
    public long realmGet$id();
    public String realmGet$versionNumber();
    public String realmGet$releaseNote();
    public float realmGet$minOsVersion();
    public String realmGet$downloadUrl();
    public String realmGet$releaseDate();
    public Date realmGet$createAt();
    public Date realmGet$updateAt();
    public int realmGet$alertLevel();
    public boolean realmGet$isRead();
    public boolean realmGet$isIgnore();
    public boolean realmGet$hasSettingRedPoint();
}
