/*
 * Declares two String getters, for an access and a refresh token.
 */
package io.realm;

public interface n0 {
    String realmGet$accessToken();
    String realmGet$refreshToken();
}
