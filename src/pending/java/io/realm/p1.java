/*
 * Getters for a nullable userId, a uri, a url and a usageTime Date.
 */
package io.realm;

import java.util.Date;

public interface p1 {
    Long realmGet$userId();

    String realmGet$uri();

    String realmGet$url();

    Date realmGet$usageTime();

}
