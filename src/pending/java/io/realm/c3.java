/*
 * Declares the eleven getters a proxy for this model exposes: ids, display and contact strings,
 * role, status and a deletion flag.
 */
package io.realm;

public interface c3 {

    long realmGet$userId();
    long realmGet$spaceId();
    String realmGet$avatar();
    String realmGet$avatarUri();
    int realmGet$status();
    long realmGet$id();
    String realmGet$alias();
    int realmGet$role();
    String realmGet$userName();
    String realmGet$phone();
    boolean realmGet$isDeleted();
}
