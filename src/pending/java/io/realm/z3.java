/*
 * Getter contract for a Realm model: a long id, two strings and four ints.
 */
package io.realm;

public interface z3 {
    long realmGet$id();
    String realmGet$cover();
    String realmGet$url();
    int realmGet$width();
    int realmGet$height();
    int realmGet$fileSize();
    int realmGet$duration();
}
