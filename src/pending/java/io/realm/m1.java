/*
 * Maps a Favour object onto an eight-column table and back. The nested class a holds one column
 * key per property, each looked up by name in the schema. Every getter and setter reaches the row
 * through proxy state b and the keys in a. The static methods copy a Favour into a realm, either
 * building a new row or, when b() finds a row with the same id and update is set, rewriting that
 * row. The Map caches passed between them make each source object be written once per call chain,
 * and hashCode and equals identify a proxy by realm, table and row rather than by field values.
 */
package io.realm;

import com.torlevia.spacin.bean.Favour;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class m1 extends Favour
    implements RealmObjectProxy, n1 {

    /**
     * Key holder for the eight Favour properties plus e; the copy method below must copy any field
     * added here, or dst keeps its old value for it.
     */
    static final class a extends ColumnInfo {
        // highest column index of the table
        long e;
        // id
        long f;
        // tweetId
        long g;
        // userId
        long h;
        // userName
        long i;
        // userStatus
        long j;
        // avatar
        long k;
        // avatarUri
        long l;
        // createAt
        long m;

        a(OsSchemaInfo schemaInfo) {
            // 8 equals the number of property lookups that follow and the property count given to
            // the Builder in createExpectedObjectSchemaInfo; all three must change together.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Favour");
            // Each key is looked up with the same Java and schema name, so renaming a property
            // means changing both strings here and the name in createExpectedObjectSchemaInfo.
            this.f = a("id", "id", objectSchemaInfo);
            this.g = a("tweetId", "tweetId", objectSchemaInfo);
            this.h = a("userId", "userId", objectSchemaInfo);
            this.i = a("userName", "userName", objectSchemaInfo);
            this.j = a("userStatus", "userStatus", objectSchemaInfo);
            this.k = a("avatar", "avatar", objectSchemaInfo);
            this.l = a("avatarUri", "avatarUri", objectSchemaInfo);
            this.m = a("createAt", "createAt", objectSchemaInfo);
            this.e = objectSchemaInfo.a();
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final m1.a srcInfo = (m1.a) src;
            final m1.a dstInfo = (m1.a) dst;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
            dstInfo.i = srcInfo.i;
            dstInfo.j = srcInfo.j;
            dstInfo.k = srcInfo.k;
            dstInfo.l = srcInfo.l;
            dstInfo.m = srcInfo.m;
            dstInfo.e = srcInfo.e;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance.
     */
    private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();
    /**
     * Both a and b stay null until realm$injectObjectContext runs, and every accessor dereferences
     * them.
     */
    private m1.a a;
    private ProxyState<Favour> b;

    m1() {
        b.i();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens once per object; a later call keeps the state from the first.
        if (this.b != null) {
            return;
        }

        // Reads the context that newProxyInstance and b() fill through the five-argument
        // objectContext.a(...) just before they construct a proxy; the column info they pass must
        // be an m1.a or the cast on the next line throws.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContextHolder.get();
        this.a = (m1.a) context.c();
        this.b = new ProxyState<Favour>(this);
        b.a(context.e());
        b.b(context.f());
        b.a(context.b());
        b.a(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$id() {
        b.c().t();
        return (long) b.d().getLong(a.f);
    }

    /**
     * The value is never stored here: when b.f() is true nothing happens, otherwise it throws
     * after b.c().t(). The id reaches the table only through the builders and
     * createRowWithPrimaryKey in the static methods.
     */
    @Override
    public void realmSet$id(long value) {
        // the primary key is only written while the object is being constructed
        if (!b.f()) {
            b.c().t();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$tweetId() {
        b.c().t();
        return (long) b.d().getLong(a.g);
    }

    @Override
    public void realmSet$tweetId(long value) {
        // Each setter takes one of two paths on b.f(): the first writes through the Table with a
        // trailing true and is skipped entirely when b.a() is false; the second calls b.c().t()
        // and writes through the Row.
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            // Passes the row's own index and the key from a, so the write lands on the same cell
            // realmGet$tweetId reads.
            row.getTable().b(a.g, row.getIndex(), value, true);
        } else {
            b.c().t();
            b.d().setLong(a.g, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$userId() {
        b.c().t();
        return (long) b.d().getLong(a.h);
    }

    @Override
    public void realmSet$userId(long value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            row.getTable().b(a.h, row.getIndex(), value, true);
        } else {
            b.c().t();
            b.d().setLong(a.h, value);
        }
    }

    @Override
    public String realmGet$userName() {
        b.c().t();
        return b.d().getString(a.i);
    }

    @Override
    public void realmSet$userName(String value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            // Null is rejected in both paths before anything is written, so the row keeps its
            // previous name.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().a(a.i, row.getIndex(), value, true);
        } else {
            b.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            b.d().setString(a.i, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$userStatus() {
        b.c().t();
        // Narrows the stored long to int; values written by realmSet$userStatus round-trip
        // unchanged, but a stored 2147483648 would read back as -2147483648.
        return (int) b.d().getLong(a.j);
    }

    @Override
    public void realmSet$userStatus(int value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            row.getTable().b(a.j, row.getIndex(), value, true);
        } else {
            b.c().t();
            b.d().setLong(a.j, value);
        }
    }

    @Override
    public String realmGet$avatar() {
        b.c().t();
        return b.d().getString(a.k);
    }

    @Override
    public void realmSet$avatar(String value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            // avatar accepts null: it goes to the table call without a value, or to setNull,
            // rather than to the String overload. Its last schema flag is false, as for avatarUri,
            // which handles null the same way.
            if (value == null) {
                row.getTable().a(a.k, row.getIndex(), true);
            } else {
                row.getTable().a(a.k, row.getIndex(), value, true);
            }
        } else {
            b.c().t();
            if (value == null) {
                b.d().setNull(a.k);
            } else {
                b.d().setString(a.k, value);
            }
        }
    }

    @Override
    public String realmGet$avatarUri() {
        b.c().t();
        return b.d().getString(a.l);
    }

    @Override
    public void realmSet$avatarUri(String value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            if (value == null) {
                row.getTable().a(a.l, row.getIndex(), true);
            } else {
                row.getTable().a(a.l, row.getIndex(), value, true);
            }
        } else {
            b.c().t();
            if (value == null) {
                b.d().setNull(a.l);
            } else {
                b.d().setString(a.l, value);
            }
        }
    }

    @Override
    public Date realmGet$createAt() {
        b.c().t();
        return b.d().getDate(a.m);
    }

    @Override
    public void realmSet$createAt(Date value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            // A null Date throws in both paths, the same rule as userName.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(a.m, row.getIndex(), value, true);
        } else {
            b.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            b.d().setDate(a.m, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The second argument, 8, must match the number of builder.a(...) calls below and super(8)
        // in m1.a.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Favour", 8, 0);
        // Only id passes true in the second and third flags; the last flag is false only for
        // avatar and avatarUri, the two properties whose setters accept null, so keep flags and
        // setters in step.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("tweetId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userName", RealmFieldType.STRING, false, false, true);
        builder.a("userStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return c;
    }

    public static m1.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new m1.a(schemaInfo);
    }

    /**
     * Copy entry point. A Favour whose proxy state holds a realm from another thread is refused;
     * if that realm's y() matches the target's, the same object comes back and nothing is written.
     * With update set, the table is searched for the object's id: a hit wraps that row in a new
     * proxy and rewrites it from object, a miss (-1) clears update so a new row is made. Example:
     * update=true and id 42 with no row 42 ends in the creation path.
     */
    public static Favour b(Realm realm, m1.a columnInfo, Favour object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        final Favour result;
        boolean realmObjectSource = object instanceof RealmObjectProxy;
        if (realmObjectSource && ((RealmObjectProxy) object).realmGet$proxyState().c() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
            // Checked before the cache lookup, so an object from another thread throws even if it
            // is already in cache.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.y().equals(realm.y())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContextHolder.get();
        // The cache maps source objects to proxies already made in this copy, so an object reached
        // twice is written once and both references share one proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Favour) cachedRealmObject;
        }

        m1 realmObject = null;
        if (update) {
            Table table = realm.b(Favour.class);
            long pkColumnIndex = columnInfo.f;
            long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
            if (rowIndex != -1L) {
                try {
                    // The context is filled before new m1(), and the no-argument objectContext.a()
                    // sits in finally so it runs even if construction throws.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new m1();
                    // Cached before the fields are copied, so a later lookup of the same source in
                    // this copy gets this proxy.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.a();
                }
            } else {
                update = false;
            }
        }

        if (update) {
            result = a(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            result = a(realm, columnInfo, object, update, cache, flags);
        }
        return result;
    }

    /**
     * Builds a new row from newObject's eight values in one OsObjectBuilder pass, each placed by
     * its key in columnInfo, then caches the resulting proxy under newObject so later copies of
     * the same source reuse it.
     */
    public static Favour a(Realm realm, m1.a columnInfo, Favour newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Favour) cachedRealmObject;
        }

        Favour realmObjectSource = newObject;
        Table table = realm.b(Favour.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.a(columnInfo.f, Long.valueOf(realmObjectSource.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(realmObjectSource.realmGet$tweetId()));
        builder.a(columnInfo.h, Long.valueOf(realmObjectSource.realmGet$userId()));
        builder.a(columnInfo.i, realmObjectSource.realmGet$userName());
        // userStatus goes in boxed as Integer while tweetId and userId go in as Long; the getter
        // reads it back with getLong and casts to int.
        builder.a(columnInfo.j, Integer.valueOf(realmObjectSource.realmGet$userStatus()));
        builder.a(columnInfo.k, realmObjectSource.realmGet$avatar());
        builder.a(columnInfo.l, realmObjectSource.realmGet$avatarUri());
        builder.a(columnInfo.m, realmObjectSource.realmGet$createAt());

        m1 realmObjectCopy = newProxyInstance(realm, builder.s());
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * The column info here comes from realm.z().a(Favour.class) and must be an m1.a for
     * realm$injectObjectContext; it is set into the shared context before construction, with the
     * no-argument call after.
     */
    private static m1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContextHolder.get();
        objectContext.a(realm, row, realm.z().a(Favour.class), false, Collections.<String>emptyList());
        m1 proxyObject = new m1();
        objectContext.a();
        return proxyObject;
    }

    /**
     * Writes one Favour straight into the native table and returns its row index. A proxy whose
     * realm has the same y() is not written; its current row index is returned. Otherwise the row
     * with a matching id is reused or created with that id, and every other column is overwritten,
     * so a second call with id 42 updates the row from the first instead of adding one.
     */
    public static long a(Realm realm, Favour object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(Favour.class);
        long tableNativePtr = table.getNativePtr();
        m1.a columnInfo = (m1.a) realm.z().a(Favour.class);
        long pkColumnIndex = columnInfo.f;
        long rowIndex = -1L;
        // realmGet$id returns a primitive long, so the boxed value is never null and the lookup
        // always runs.
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$tweetId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, object.realmGet$userId(), false);
        String realmGet$userName = object.realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$userStatus(), false);
        String realmGet$avatar = object.realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        String realmGet$avatarUri = object.realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        java.util.Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
            // Stored as milliseconds since the epoch from getTime(); a Date 1.5 seconds after the
            // epoch is written as 1500.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.m, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Repeats the single-object writes for each element, fetching table, pointer and column info
     * once for the batch; row indexes are only recorded in cache, not returned. Each element is
     * cast to Favour, so another model type throws ClassCastException. Any change to the column
     * writes must be made in both methods.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Favour.class);
        long tableNativePtr = table.getNativePtr();
        m1.a columnInfo = (m1.a) realm.z().a(Favour.class);
        long pkColumnIndex = columnInfo.f;
        RealmModel object;
        while (objects.hasNext()) {
            object = (Favour) objects.next();
            // Objects already in cache are skipped, so a Favour listed twice, or written by an
            // earlier call sharing this map, is written once.
            if(cache.containsKey(object)) {
                continue;
            }
            // A proxy whose realm has the same y() only has its existing row index recorded; its
            // fields are not rewritten.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
                continue;
            }
            long rowIndex = -1L;
            Object primaryKeyValue = ((n1) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((n1) object).realmGet$id());
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((n1) object).realmGet$id());
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((n1) object).realmGet$tweetId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((n1) object).realmGet$userId(), false);
            String realmGet$userName = ((n1) object).realmGet$userName();
            if (realmGet$userName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$userName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((n1) object).realmGet$userStatus(), false);
            String realmGet$avatar = ((n1) object).realmGet$avatar();
            if (realmGet$avatar != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$avatar, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
            }
            String realmGet$avatarUri = ((n1) object).realmGet$avatarUri();
            if (realmGet$avatarUri != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$avatarUri, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
            }
            java.util.Date realmGet$createAt = ((n1) object).realmGet$createAt();
            if (realmGet$createAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.m, rowIndex, realmGet$createAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
            }
        }
    }

    /**
     * Rewrites the row behind realmObject with all eight of newObject's values, id included,
     * through builder.t(), then returns realmObject itself; no new proxy is made here, and b() has
     * already cached it under the source object.
     */
    static Favour a(Realm realm, m1.a columnInfo, Favour realmObject, Favour newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Favour realmObjectSource = newObject;
        Table table = realm.b(Favour.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.a(columnInfo.f, Long.valueOf(realmObjectSource.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(realmObjectSource.realmGet$tweetId()));
        builder.a(columnInfo.h, Long.valueOf(realmObjectSource.realmGet$userId()));
        builder.a(columnInfo.i, realmObjectSource.realmGet$userName());
        builder.a(columnInfo.j, Integer.valueOf(realmObjectSource.realmGet$userStatus()));
        builder.a(columnInfo.k, realmObjectSource.realmGet$avatar());
        builder.a(columnInfo.l, realmObjectSource.realmGet$avatarUri());
        builder.a(columnInfo.m, realmObjectSource.realmGet$createAt());

        builder.t();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    @Override
    public int hashCode() {
        // Uses the same three inputs as equals, the realm's y() string, the table's d() name and
        // the row index, combined with the 17/31 scheme; a null string adds 0.
        String realmName = b.c().y();
        String tableName = b.d().getTable().d();
        long rowIndex = b.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by xoring its halves: index 5 gives 5, and
        // 4294967296 gives 1, since 4294967297 truncated to int is 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Exact class match, so a subclass instance never equals an m1 even over the same row.
        if (m1.class != o.getClass()) return false;
        m1 aFavour = (m1)o;

        String path = b.c().y();
        String otherPath = aFavour.b.c().y();
        // Two null paths count as equal; one null and one non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.d().getTable().d();
        String otherTableName = aFavour.b.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality means same y() string, table and row, not equal field values: proxies over
        // different rows with identical data are unequal.
        if (b.d().getIndex() != aFavour.b.d().getIndex()) return false;

        return true;
    }

}
