/*
 * Declares a single accessor, realmGet$userId, that returns a boxed Long, so the result may be
 * null.
 */
package io.realm;

public interface i1 {

    Long realmGet$userId();
}
