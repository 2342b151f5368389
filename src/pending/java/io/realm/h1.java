/*
 * Maps CurrentUser objects, whose one field userId serves as the lookup key, to rows of the table
 * named "CurrentUser". copyOrUpdate and insert turn an unmanaged object into a new row via
 * OsObjectBuilder, or, with updateExisting, reuse the row whose userId matches. Each records
 * input-to-result pairs in the caller's cache, so one input always gives one result.
 * insertOrUpdate and insertAndGetIndex do the same lookup-or-create with static native finds and
 * cache row indexes instead of proxies. Proxies take their realm, row and column info from the
 * context io.realm.a.i.get(), which must be filled before a proxy is created; accessors then read
 * through proxyState.
 */
package io.realm;

import com.torlevia.spacin.bean.CurrentUser;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.c;
import io.realm.internal.l;
import io.realm.internal.n;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class h1 extends CurrentUser
    implements l, i1 {

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs; the accessors, equals, hashCode
     * and toString all read through them.
     */
    private a columnInfo;
    private s<CurrentUser> proxyState;

    /**
     * Holds the key of the userId column, looked up by name in the "CurrentUser" schema, and that
     * schema's column count, which insert and update pass to OsObjectBuilder.
     */
    static final class a extends c {
        long userIdIndex;
        long columnCount;

        a(OsSchemaInfo schemaInfo) {
            super(1);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("CurrentUser");
            this.userIdIndex = a("userId", "userId", objectSchemaInfo);
            this.columnCount = objectSchemaInfo.a();
        }

        @Override
        protected final void a(c rawSrc, c rawDst){
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            dst.userIdIndex = src.userIdIndex;
            dst.columnCount = src.columnCount;
        }
    }

    h1() {
        proxyState.i();
    }

    /**
     * Returns an object of this Realm for c_u: c_u itself if it needs no copy, the cached result
     * if c_u was handled before, the existing row when updateExisting finds a matching userId, or
     * else a newly inserted row.
     */
    public static com.torlevia.spacin.bean.CurrentUser copyOrUpdate(t realm, a columnWrites, com.torlevia.spacin.bean.CurrentUser c_u, boolean updateExisting, Map<z, l> cache, Set<ImportFlag> set) {
        // Objects managed by a Realm of another thread are rejected, objects already in this Realm are returned as they are
        if (!(c_u instanceof l) || ((l)c_u).realmGet$proxyState().c() == null || ((l)c_u).realmGet$proxyState().c().a_4 == realm.a_4) {
            // Equal y() values on both sides mean c_u is returned unchanged, without a copy or a
            // cache entry.
            if ((c_u instanceof l) && ((l)c_u).realmGet$proxyState().c() != null && ((l)c_u).realmGet$proxyState().c().y().equals(realm.y())) {
                return c_u;
            }
        } else {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        io.realm.a.e_2 cautionReference = io.realm.a.i.get();
        // Reusing a cached result means an input seen earlier with the same cache never produces a
        // second row.
        l ae_obj = (l)cache.get(c_u);
        if (ae_obj != null) {
            return (com.torlevia.spacin.bean.CurrentUser)ae_obj;
        }
        h1 ae_cur_obj = null;
        if (updateExisting) {
            Table table = realm.b(com.torlevia.spacin.bean.CurrentUser.class);
            long pkColumnIndex = columnWrites.userIdIndex;
            long rowIndex;
            final Number value = c_u.realmGet$userId();
            // A null userId is looked up with the one-argument table.a, a non-null one by its long
            // value; -1 means no row matched.
            if (value == null) {
                rowIndex = table.a(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value.longValue());
            }
            if (rowIndex != -1) {
                try {
                    // The context is filled with this row and the column info before new h1(), so
                    // the proxy can pick them up in realm$injectObjectContext; the no-argument a()
                    // in finally runs even when this step throws.
                    cautionReference.a(realm, table.f(rowIndex), columnWrites, false, Collections.<String> emptyList());
                    ae_cur_obj = new h1();
                    cache.put(c_u, ae_cur_obj);
                } finally {
                    cautionReference.a();
                }
            } else {
                // No row matches, so the call falls through to insert instead of update.
                updateExisting = false;
            }
        }

        return updateExisting ? update(realm, columnWrites, ae_cur_obj, c_u, cache, set) : insert(realm, columnWrites, c_u, updateExisting, cache, set);
    }

    public static com.torlevia.spacin.bean.CurrentUser insert(t realm, a columnWrites, com.torlevia.spacin.bean.CurrentUser c_u, boolean updateExisting, Map<z, l> cache, Set<ImportFlag> set) {
        l ae_obj = (l)cache.get(c_u);
        if (ae_obj != null) {
            return (com.torlevia.spacin.bean.CurrentUser)ae_obj;
        }
        Table table = realm.b(com.torlevia.spacin.bean.CurrentUser.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnWrites.columnCount, set);
        // userId is the only value written; builder.s() yields the row that newProxyInstance binds
        // the new proxy to.
        builder.a(columnWrites.userIdIndex, c_u.realmGet$userId());
        h1 ae_cur_obj = newProxyInstance(realm, builder.s());
        cache.put(c_u, ae_cur_obj);
        return (com.torlevia.spacin.bean.CurrentUser) ae_cur_obj;
    }

    /**
     * Writes c_u1's userId into the row through the builder's t() and returns c_u, the proxy
     * already bound to that row, rather than the input.
     */
    static CurrentUser update(t realm, a columnWrites, com.torlevia.spacin.bean.CurrentUser c_u, com.torlevia.spacin.bean.CurrentUser c_u1, Map<z, l> cache, Set<ImportFlag> set) {
        Table table = realm.b(com.torlevia.spacin.bean.CurrentUser.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnWrites.columnCount, set);
        builder.a(columnWrites.userIdIndex, c_u1.realmGet$userId());
        builder.t();
        return c_u;
    }

    public static h1.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new h1.a(schemaInfo);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder gets the class name and the counts 1 and 0, then exactly one field, userId
        // of type INTEGER.
        OsObjectSchemaInfo.b writes_info_builder = new OsObjectSchemaInfo.b("CurrentUser", 1, 0);
        writes_info_builder.a("userId", RealmFieldType.INTEGER, true, true, false);
        return writes_info_builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static void insertOrUpdate(t realm, Iterator<? extends z> it, Map<z, Long> cache) {
        Table table = realm.b(com.torlevia.spacin.bean.CurrentUser.class);
        // pkColumnIndex holds the table's native pointer, which the static native finds take as
        // their first argument.
        long pkColumnIndex = table.getNativePtr();
        a columnWrites = (a) realm.z().a(com.torlevia.spacin.bean.CurrentUser.class);
        long userIdIndex = columnWrites.userIdIndex;
        Object obj;

        while(it.hasNext()) {
            obj = (CurrentUser) it.next();
            // Objects already in cache are skipped, so an object that the iterator yields twice is
            // looked up only once.
            if (!cache.containsKey((z)obj)) {
                long cur_index = 0;
                if (obj instanceof l && ((l)obj).realmGet$proxyState().c() != null && ((l)obj).realmGet$proxyState().c().y().equals(realm.y())) {
                    // An object already in this Realm keeps its own row; only that row's index is
                    // recorded.
                    cache.put((z)obj, ((l)obj).realmGet$proxyState().d().getIndex());
                } else {
                    // Find the row by primary key, or create it when missing
                    if (((CurrentUser)obj).realmGet$userId() == null) {
                        cur_index = Table.nativeFindFirstNull(pkColumnIndex, userIdIndex);
                    } else {
                        cur_index = Table.nativeFindFirstInt(pkColumnIndex, userIdIndex, ((CurrentUser)obj).realmGet$userId());
                    }
                    if (cur_index == -1) {
                        // When no row has this userId, the index of the newly created row replaces
                        // -1 before it is cached.
                        cur_index = OsObject.createRowWithPrimaryKey(table, userIdIndex, ((CurrentUser)obj).realmGet$userId());
                    }
                    cache.put((z)obj, Long.valueOf(cur_index));
                }
            }
        }
    }

    private static h1 newProxyInstance(io.realm.a baseRealm, n row) {
        io.realm.a.e_2 objectContext = io.realm.a.i.get();
        // Fills the context with the realm, the row and this class's column info from
        // baseRealm.z(); new h1() runs while it is filled, and the no-argument a() follows once
        // the proxy exists.
        objectContext.a(baseRealm, row, baseRealm.z().a(CurrentUser.class), false, Collections.emptyList());
        h1 ae_cur_obj = new h1();
        objectContext.a();
        return ae_cur_obj;
    }

    @Override
    public boolean equals(Object other) {
        boolean flag;
        String s1;
        String s2;
        String s3;
        String s4;
        // Two proxies are equal only when both are exactly h1, their proxyState.c().y() values
        // match (two nulls count as a match), their tables' d() strings match, and they sit at the
        // same row index.
        if (this == other) {
            flag = true;
        } else {
            if (other != null) {
                Class other_class = other.getClass();
                boolean bo = h1.class == other_class;
                if (bo) {
                    h1 cur_proxy = (h1)other;
                    s1 = this.proxyState.c().y();
                    s2 = cur_proxy.proxyState.c().y();
                    if ((s1 != null) ? (s1.equals(s2)) : (s2 == null)) {
                        s3 = this.proxyState.d().getTable().d();
                        s4 = cur_proxy.proxyState.d().getTable().d();
                        if ((s3 != null) ? (s3.equals(s4)) : (s4 == null)) {
                            if (this.proxyState.d().getIndex() == cur_proxy.proxyState.d().getIndex()) {
                                return true;
                            }
                        }
                    }
                }
            }
            flag = false;
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals compares, so equal proxies hash alike; for
        // example, with y() and the table string both null and row index 5: 527*31 = 16337,
        // (16337+0)*31 = 506447, and adding 5 gives 506452.
        int result = 527 + (this.proxyState.c().y() != null ? this.proxyState.c().y().hashCode() : 0);
        int index = (int) (result * 31);
        String index_result = this.proxyState.d().getTable().d();
        result = index_result != null ? index_result.hashCode() : 0;
        long rowIndex = this.proxyState.d().getIndex();
        return (((int) (index + result) * 31) + (int) (rowIndex >>> 32 ^ rowIndex));
    }

    @Override
    public void realm$injectObjectContext() {
        // Runs once per proxy: a later call returns here and keeps the first context.
        if (proxyState != null) {
            return;
        }
        // columnInfo and the four proxyState values are copied from whatever the context holds
        // right now, so the caller must have filled it first.
        io.realm.a.e_2 cautionReference = io.realm.a.i.get();
        this.columnInfo = (a) cautionReference.c();
        this.proxyState = new s<>(this);
        this.proxyState.a(cautionReference.e());
        this.proxyState.b(cautionReference.f());
        this.proxyState.a(cautionReference.b());
        this.proxyState.a(cautionReference.d());
    }

    @Override
    public s<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public Long realmGet$userId() {
        // proxyState.c().t() runs before every read; a null column gives null rather than 0.
        this.proxyState.c().t();
        Long longValue = null;
        if (this.proxyState.d().isNull(this.columnInfo.userIdIndex)) {
            longValue = null;
        } else {
            longValue = (Long)this.proxyState.d().getLong(this.columnInfo.userIdIndex);
        }
        return longValue;
    }

    @Override
    public void realmSet$userId(Long aLong) {
        // When proxyState.f() is true the call does nothing; otherwise it runs c().t() and then
        // always throws, so userId cannot be changed here.
        if (this.proxyState.f()) {
            return;
        } else {
            this.proxyState.c().t();
            throw new RealmException("Primary key field 'userId' cannot be changed after object was created.");
        }
    }

    @Override
    public String toString() {
        // For userId 42 this gives "CurrentUser = proxy[{userId:42}]"; a null userId prints as
        // null.
        if (!b0.isValid(this)) {
            return "Invalid object";
        } else {
            return "CurrentUser = proxy[" + "{userId:" + (this.realmGet$userId() != null ? this.realmGet$userId() : "null") + "}" + "]";
        }
    }

    /**
     * Returns the row index for object, finding or creating the row by userId as insertOrUpdate
     * does; an object already in this Realm returns its own index and, unlike in insertOrUpdate,
     * is not put in cache.
     */
    public static long insertAndGetIndex(t realm, com.torlevia.spacin.bean.CurrentUser object, Map<z, Long> cache) {
        long cur_rowIndex = 0;
        if (object instanceof l && ((l)object).realmGet$proxyState().c() != null && ((l)object).realmGet$proxyState().c().y().equals(realm.y())) {
            cur_rowIndex = ((l)object).realmGet$proxyState().d().getIndex();
        } else {
            Table table = realm.b(com.torlevia.spacin.bean.CurrentUser.class);
            long pkColumnIndex = table.getNativePtr();
            a columnInfo = (a)realm.z().a(com.torlevia.spacin.bean.CurrentUser.class);
            long userIdIndex = columnInfo.userIdIndex;
            Object primaryKeyValue = object.realmGet$userId();
            if (primaryKeyValue == null) {
                cur_rowIndex = Table.nativeFindFirstNull(pkColumnIndex, userIdIndex);
            } else {
                cur_rowIndex = Table.nativeFindFirstInt(pkColumnIndex, userIdIndex, object.realmGet$userId().longValue());
            }
            if (cur_rowIndex == -1) {
                cur_rowIndex = OsObject.createRowWithPrimaryKey(table, userIdIndex, primaryKeyValue);
            }

            cache.put(object, cur_rowIndex);
        }

        return cur_rowIndex;
    }
}
