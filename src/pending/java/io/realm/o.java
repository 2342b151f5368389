/*
 * Extends f0, passing the given realm and a null second argument up.
 */
package io.realm;

class o extends f0 {
    o(BaseRealm realm) {
        super(realm, null);
    }
}
