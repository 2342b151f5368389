/*
 * Getters for a user entry: a primitive userId plus avatar, nickName and alipayUid strings.
 */
package io.realm;

public interface p0 {
    long realmGet$userId();

    String realmGet$avatar();

    String realmGet$nickName();

    String realmGet$alipayUid();
}
