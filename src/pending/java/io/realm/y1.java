/*
 * Stores KeywordRecord objects in a Realm table with three columns: keyword (a string used as the
 * primary key), date and userId. The static methods copy or insert unmanaged records. b returns
 * objects already held by the target realm, then either overwrites an existing row found by
 * keyword or builds a new one. a(Realm, KeywordRecord, Map) and insertOrUpdate write columns
 * directly through the native table pointer. Instances are proxies whose accessors read and write
 * the row held by the ProxyState field b, using column keys cached in the nested ColumnInfo a. A
 * caller-supplied cache map keeps each source object from being written twice in one operation.
 */
package io.realm;

import com.torlevia.spacin.bean.KeywordRecord;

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

public class y1 extends KeywordRecord
    implements RealmObjectProxy, z1 {

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance.
     */
    @SuppressWarnings("all")
    private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();

    /**
     * Holds column keys looked up by name in the "KeywordRecord" schema: f for keyword, g for
     * date, h for userId, and e from objectSchemaInfo.a(), which the builders pass as
     * OsObjectBuilder's second argument.
     */
    static final class a extends ColumnInfo {
        long e;
        long f;
        long g;
        long h;

        a(OsSchemaInfo schemaInfo) {
            // The 3 matches the number of columns looked up below.
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("KeywordRecord");
            this.f = this.a("keyword", "keyword", objectSchemaInfo);
            this.g = this.a("date", "date", objectSchemaInfo);
            this.h = this.a("userId", "userId", objectSchemaInfo);
            this.e = objectSchemaInfo.a();
        }

        /**
         * Copies all four keys; a new column needs a line here too, or copies keep a stale key.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            a srcInfo = (a) src;
            a dstInfo = (a) dst;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
            dstInfo.e = srcInfo.e;
        }
    }

    /**
     * Set by realm$injectObjectContext and read by every accessor.
     */
    private a a_4;
    /**
     * Stays null until realm$injectObjectContext runs; that method skips work once this is set.
     */
    private ProxyState<KeywordRecord> b;

    y1() {
        b.i();
    }

    /**
     * Returns the argument unchanged when it is a proxy whose realm has the same y() value as the
     * target. Otherwise it checks the cache. With update true, it looks up a row by keyword and,
     * if one exists, wraps it and overwrites its fields. In every other case it creates a new row.
     */
    @SuppressWarnings("cast")
    public static KeywordRecord b(Realm realm, a columnInfo, KeywordRecord object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy)object;
            if (realmObjectProxy.realmGet$proxyState().c() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().c();
                // This throws before the same-realm check, so an object from a mismatched realm is
                // never returned as is.
                if (otherRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other"
                        + " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // Keyed by the source object, so a record reached twice during one copy maps to a single
        // managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (KeywordRecord) cachedRealmObject;
        }

        KeywordRecord realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(KeywordRecord.class);
            long pkColumnKey = columnInfo.f;
            String value = ((z1) object).realmGet$keyword();
            long objKey = table.a(pkColumnKey, value);
            // No row has this keyword, so the create path runs instead, still receiving the
            // original update flag.
            if (objKey == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The context must be filled before new y1() so the proxy picks up this row;
                    // the finally block clears it even if construction throws.
                    objectContext.a(realm, table.f(objKey), columnInfo, false, Collections.emptyList());
                    realmObject = new y1();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // Example: with update true and keyword "alpha" already stored, the six-argument a
        // rewrites that row and returns its proxy; if "alpha" is absent, a new row is built.
        return canUpdate ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
    }

    private static y1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // Same fill, construct, clear order as in b, but the column info comes from realm.z()
        // instead of a parameter.
        objectContext.a(realm, row, realm.z().a(KeywordRecord.class), false, Collections.emptyList());
        y1 proxy = new y1();
        objectContext.a();
        return proxy;
    }

    /**
     * Create path: after the cache check, the builder collects keyword, date and userId,
     * builder.s() yields the new row, and its proxy is cached before it is returned.
     */
    public static KeywordRecord a(Realm realm, a columnInfo, KeywordRecord newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (KeywordRecord) cachedRealmObject;
        }

        z1 realmObjectSource = (z1) newObject;

        Table table = realm.b(KeywordRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);

        builder.a(columnInfo.f, realmObjectSource.realmGet$keyword());
        builder.a(columnInfo.g, realmObjectSource.realmGet$date());
        builder.a(columnInfo.h, realmObjectSource.realmGet$userId());

        y1 realmObject = newProxyInstance(realm, builder.s());
        cache.put(newObject, realmObject);
        return realmObject;
    }

    /**
     * Writes one record without building a proxy and returns its object key. A proxy already held
     * by this realm returns its own row index. Otherwise it finds the row by keyword, creating one
     * with that primary key if none matches, and then sets date and userId on it.
     */
    public static long a(Realm realm, KeywordRecord object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(KeywordRecord.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(KeywordRecord.class);
        long pkColumnKey = columnInfo.f;
        z1 object_CasterObj = (z1) object;
        long objKey = Table.NO_MATCH;
        String primaryKeyValue = object_CasterObj.realmGet$keyword();
        // A null keyword skips the search, so objKey stays NO_MATCH and a row is created with a
        // null key.
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (objKey == Table.NO_MATCH) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        // The key is cached before the column writes, so callers see the row even though only the
        // primary key is set so far.
        cache.put(object, objKey);
        Date realmGet$date = object_CasterObj.realmGet$date();
        // The date is stored as milliseconds since the epoch through getTime(); a missing date
        // becomes a null cell.
        if (realmGet$date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.g, objKey, realmGet$date.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.h, objKey, object_CasterObj.realmGet$userId(), false);
        return objKey;
    }

    /**
     * Runs the same steps as the single-object version for each element, fetching the table
     * pointer and column info only once. Objects already in the cache are skipped, and the cast
     * throws ClassCastException for any other model type.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(KeywordRecord.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(KeywordRecord.class);
        long pkColumnKey = columnInfo.f;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (KeywordRecord) objects.next();
            if(!cache.containsKey(object)) {
                // Objects already held by this realm only get their row index cached; none of
                // their columns are written.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                    continue;
                }
                z1 object_CasterObj = (z1) object;
                long objKey = Table.NO_MATCH;
                String primaryKeyValue = object_CasterObj.realmGet$keyword();
                if (primaryKeyValue != null) {
                    objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
                }
                if (objKey == Table.NO_MATCH) {
                    objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                }
                cache.put(object, objKey);
                Date realmGet$date = object_CasterObj.realmGet$date();
                if (realmGet$date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.g, objKey, realmGet$date.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.h, objKey, object_CasterObj.realmGet$userId(), false);
            }
        }
    }

    /**
     * Overwrites all three columns on the row found by keyword through builder.t() and returns the
     * proxy it was given. keyword is written too, with the same value that located the row.
     */
    static KeywordRecord a(Realm realm, a columnInfo, KeywordRecord realmObject, KeywordRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        z1 realmObjectSource = (z1) newObject;
        Table table = realm.b(KeywordRecord.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.f, realmObjectSource.realmGet$keyword());
        builder.a(columnInfo.g, realmObjectSource.realmGet$date());
        builder.a(columnInfo.h, realmObjectSource.realmGet$userId());

        builder.t();
        return realmObject;
    }

    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Makes repeated calls harmless: after the first call, the proxy keeps its original
        // context.
        if (this.b != null) {
            return;
        }
        // Takes column info and row state from the thread's current object context, which is
        // filled just before a proxy is constructed.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        this.a_4 = (a) objectContext.c();
        this.b = new ProxyState<KeywordRecord>(this);
        b.a(objectContext.e());
        b.b(objectContext.f());
        b.a(objectContext.b());
        b.a(objectContext.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$keyword() {
        // Each getter calls b.c().t() on the owning realm before reading the row.
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.f);
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$date() {
        b.c().t();
        // The null test comes first, so an empty date cell yields null rather than a Date.
        if (b.d().isNull(a_4.g)) {
            return null;
        }
        return (java.util.Date) b.d().getDate(a_4.g);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$userId() {
        b.c().t();
        return (long) b.d().getLong(a_4.h);
    }

    /**
     * Once an object exists, the keyword can no longer be changed through this setter; it is only
     * written by the builder and insert paths.
     */
    @Override
    public void realmSet$keyword(String keyword) {
        if (b.f()) {
            // Ignored while the object is under construction
            return;
        }
        b.c().t();
        // Primary Key
        throw new io.realm.exceptions.RealmException("Primary key field 'keyword' cannot be changed after object was created.");
    }

    @Override
    public void realmSet$date(Date date) {
        // There are three outcomes. When b.f() is false, the date is written straight to the row
        // after b.c().t(). When b.f() and b.a() are both true, it goes through the row's table
        // with a final true argument. Otherwise the call does nothing.
        if (!b.f()) {
            b.c().t();
            if (date == null) {
                b.d().setNull(a_4.g);
            } else {
                b.d().setDate(a_4.g, (java.util.Date) date);
            }
        } else if (b.a()) {
            Row row = b.d();
            if (date == null) {
                row.getTable().a(a_4.g, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.g, row.getIndex(), (java.util.Date) date, true);
            }
        }
    }

    @Override
    public void realmSet$userId(long userId) {
        // Uses the same three-way branching as realmSet$date, writing a long instead of a date.
        if (!b.f()) {
            b.c().t();
            b.d().setLong(a_4.h, (long) userId);
        } else if (b.a()) {
            Row row = b.d();
            row.getTable().b(a_4.h, row.getIndex(), (long) userId, true);
        }
    }

    @SuppressWarnings("all")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares three properties and, by the third argument, zero computed ones; each builder.a
        // call passes the field name, its type and three flags.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("KeywordRecord", 3, 0);
        builder.a("keyword", RealmFieldType.STRING, true, true, true);
        builder.a("date", RealmFieldType.DATE, false, false, false);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return c;
    }

    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed text without reading the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: KeywordRecord = proxy[{keyword:alpha},{date:null},{userId:7}].
        StringBuilder stringBuilder = new StringBuilder("KeywordRecord = proxy[");
        stringBuilder.append("{keyword:");
        stringBuilder.append(realmGet$keyword());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{date:");
        stringBuilder.append(realmGet$date() != null ? realmGet$date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    /**
     * Two proxies are equal only if they have the same class, the same realm y() value, the same
     * table name and the same row index; a null on one side matches only a null on the other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || y1.class != o.getClass()) return false;

        y1 aKeywordRecord = (y1)o;

        String path = b.c().y();
        String otherPath = aKeywordRecord.b.c().y();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.d().getTable().d();
        String otherTableName = aKeywordRecord.b.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (b.d().getIndex() != aKeywordRecord.b.d().getIndex()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal proxies get equal hashes.
        String realmName = b.c().y();
        String tableName = b.d().getTable().d();
        long objKey = b.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. Example: objKey 5 adds 5, and objKey 2^32 gives
        // (int)(2^32 ^ 1) = 1.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }
}
