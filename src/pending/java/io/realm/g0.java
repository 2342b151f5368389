/*
 * Exposes a RealmSchema through the interface a: a() and a(String) forward to the schema
 * unchanged, while b(String) returns the native pointer of the schema's b(String) result.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

class g0 implements io.realm.internal.q.c.a {
    private final RealmSchema delegate;

    public g0(RealmSchema schema) {
        this.delegate = schema;
    }

    @Override
    public boolean a() {
        return this.delegate.a();
    }

    @Override
    public long b(String str) {
        return this.delegate.b(str).getNativePtr();
    }

    @Override
    public ColumnInfo a(String str) {
        return this.delegate.a(str);
    }
}
