/*
 * Passes every constructor argument to d0 and overrides only a, which builds its q.c result from
 * b(), c() and the caller's arguments.
 */
package io.realm;

import io.realm.internal.Table;

class j extends d0 {

    j(BaseRealm baseRealm, f0 mutableSchema, Table table, io.realm.internal.c columnIndices) {
        super(baseRealm, mutableSchema, table, columnIndices);
    }

    @Override
    io.realm.internal.q.c a(String primaryKeyTable, RealmFieldType... acceptedTypes) {
        return io.realm.internal.q.c.a(b(), c(), primaryKeyTable, acceptedTypes);
    }
}
