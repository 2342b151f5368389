/*
 * Passes a realm and info object straight to its parent's constructor.
 */
package io.realm;

class k extends f0 {
    k(BaseRealm baseRealm, io.realm.internal.b info) {
        super(baseRealm, info);
    }
}
