/*
 * Read-only accessors, implemented by the proxy i2, whose getters read each value from its row.
 */
package io.realm;

import java.util.Date;

public interface j2 {
    public int realmGet$id();
    public String realmGet$accessKeyId();
    public String realmGet$accessKeySecret();
    public String realmGet$securityToken();
    public Date realmGet$expiration();
}
