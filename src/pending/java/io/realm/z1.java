/*
 * Declares getters for a user id, a keyword string and a date.
 */
package io.realm;

import java.util.Date;

public interface z1 {
    long realmGet$userId();

    String realmGet$keyword();

    Date realmGet$date();
}
