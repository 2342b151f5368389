/*
 * A BaseRealm subclass that exposes its schema through z(). Instances come from getInstance, which
 * goes through RealmCache, or from the two create factories. The constructor that takes the cache
 * registers a callback. When the callback gets i of at most 0, the configuration's n() is false
 * and the store value is -1, it writes -1 again inside a transaction.
 */
package io.realm;

import io.realm.internal.OsObjectStore;
import io.realm.internal.OsSharedRealm;

public class g_2 extends BaseRealm {
    private final RealmSchema schema;

    static g_2 create(RealmCache realmCache) {
        return new g_2(realmCache);
    }

    /**
     * A null configuration throws IllegalArgumentException before the cache is consulted.
     */
    public static g_2 getInstance(RealmConfiguration configuration) {
        if (configuration != null) {
            return RealmCache.a(configuration, g_2.class);
        }
        throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
    }

    private g_2(final RealmCache realmCache) {
        super(realmCache, null);
        RealmCache.a(realmCache.a(), new RealmCache.Callback() {

            @Override
            public void onResult(int i) {
                // On the first open of a writable file, mark the schema as not yet versioned
                if (i <= 0 && !realmCache.a().n() && OsObjectStore.a(g_2.this.d) == -1) {
                    g_2.this.d.beginTransaction();
                    // Read again after beginTransaction, so the write happens only if the value is
                    // still -1 inside the transaction.
                    if (OsObjectStore.a(g_2.this.d) == -1) {
                        OsObjectStore.a(g_2.this.d, -1);
                    }
                    g_2.this.d.commitTransaction();
                }
            }
        });
        // Both constructors build the schema the same way, so z() returns it whichever path
        // created the instance.
        this.schema = new o(this);
    }

    static g_2 create(OsSharedRealm osSharedRealm) {
        return new g_2(osSharedRealm);
    }

    @Override
    public RealmSchema z() {
        return this.schema;
    }

    private g_2(OsSharedRealm osSharedRealm) {
        super(osSharedRealm);
        this.schema = new o(this);
    }
}
