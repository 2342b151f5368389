/*
 * Binds SpaceCover objects to rows of the Realm table "SpaceCover", which has five columns: a long
 * primary key id, two required strings nameEn and nameCn, and two optional strings coverUrl and
 * coverUri. The nested column-info class resolves each field's column index from the schema once,
 * and every accessor then reads or writes the current row through proxyState at those indices.
 * Static helpers bring an unmanaged object into a realm, either as a proxy (copyOrUpdate, copy,
 * update) or by writing its values straight into the table by primary key (insertOrUpdate). A
 * caller-supplied cache maps each source object to one result. Proxies are built only after the
 * realm, row and column info have been passed to the thread-local object context, and
 * realm$injectObjectContext later builds proxyState from that same context.
 */
package io.realm;

import com.torlevia.spacin.bean.SpaceCover;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class z2 extends SpaceCover
        implements RealmObjectProxy, a3 {

    /**
     * Holds the table column index of each SpaceCover field, so accessors never look a column up
     * by name per call; all five indices are resolved once in the constructor.
     */
    static final class a extends ColumnInfo {

        long idIndex;
        long nameEnIndex;
        long nameCnIndex;
        long coverUrlIndex;
        long coverUriIndex;
        /**
         * Read from the object schema and handed to every OsObjectBuilder made in copy and update.
         */
        long maxColumnIndexValue;

        a(OsSchemaInfo schemaInfo) {
            // The 5 matches the five addColumnDetails calls below; adding a field means raising
            // this count and adding a call and an index field.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SpaceCover");
            // Each call maps a Java field name to the column of the same name and returns that
            // column's index.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.nameEnIndex = addColumnDetails("nameEn", "nameEn", objectSchemaInfo);
            this.nameCnIndex = addColumnDetails("nameCn", "nameCn", objectSchemaInfo);
            this.coverUrlIndex = addColumnDetails("coverUrl", "coverUrl", objectSchemaInfo);
            this.coverUriIndex = addColumnDetails("coverUri", "coverUri", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        /**
         * Copies every index from one instance to another; both arguments must be this class or
         * the casts throw ClassCastException, and any new index field must be copied here too or
         * it would keep its old value.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            dst.idIndex = src.idIndex;
            dst.nameEnIndex = src.nameEnIndex;
            dst.nameCnIndex = src.nameCnIndex;
            dst.coverUrlIndex = src.coverUrlIndex;
            dst.coverUriIndex = src.coverUriIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs, and every accessor, hashCode and
     * equals dereferences them.
     */
    private a columnInfo;
    private ProxyState<SpaceCover> proxyState;

    z2() {
        proxyState.i();
    }

    /**
     * If proxyState is already set the call returns at once, so a second call keeps the first
     * context; otherwise column info and row state come from the thread-local context, which the
     * caller must have filled first, as newProxyInstance does.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        this.columnInfo = (a) context.c();
        this.proxyState = new ProxyState<SpaceCover>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    public long realmGet$id() {
        proxyState.c().t();
        return (long) proxyState.d().getLong(columnInfo.idIndex);
    }

    /**
     * When proxyState.f() is true the call returns without writing; otherwise it always throws,
     * because the primary key is fixed once its row exists.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.f()) {
            // Primary Key
            return;
        }
        proxyState.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$nameEn() {
        proxyState.c().t();
        return (java.lang.String) proxyState.d().getString(columnInfo.nameEnIndex);
    }

    /**
     * Two write paths, chosen by proxyState.f(): the first returns without writing when
     * proxyState.a() is false and otherwise writes through the row's table with a trailing true,
     * the second writes with Row.setString. Both reject null, since nameEn is declared required in
     * the schema.
     */
    @Override
    public void realmSet$nameEn(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            // The null check comes before any write, so a failed call leaves the stored value as
            // it was.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nameEn' to null.");
            }
            row.getTable()
                    .a(columnInfo.nameEnIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nameEn' to null.");
            }
            proxyState.d().setString(columnInfo.nameEnIndex, value);
        }
    }

    @Override
    public String realmGet$nameCn() {
        proxyState.c().t();
        return (java.lang.String) proxyState.d().getString(columnInfo.nameCnIndex);
    }

    /**
     * Same two paths and null rule as realmSet$nameEn, applied to the nameCn column.
     */
    @Override
    public void realmSet$nameCn(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nameCn' to null.");
            }
            row.getTable()
                    .a(columnInfo.nameCnIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nameCn' to null.");
            }
            proxyState.d().setString(columnInfo.nameCnIndex, value);
        }
    }

    @Override
    public String realmGet$coverUrl() {
        proxyState.c().t();
        return (java.lang.String) proxyState.d().getString(columnInfo.coverUrlIndex);
    }

    /**
     * coverUrl is nullable, so null is stored as an explicit null on both paths instead of
     * throwing; for example, passing null clears a stored URL.
     */
    @Override
    public void realmSet$coverUrl(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable()
                        .a(columnInfo.coverUrlIndex, row.getIndex(), true);
            } else {
                row.getTable()
                        .a(columnInfo.coverUrlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().t();
            if (value == null) {
                proxyState.d().setNull(columnInfo.coverUrlIndex);
            } else {
                proxyState.d().setString(columnInfo.coverUrlIndex, value);
            }
        }
    }

    @Override
    public String realmGet$coverUri() {
        proxyState.c().t();
        return (java.lang.String) proxyState.d().getString(columnInfo.coverUriIndex);
    }

    /**
     * Same as realmSet$coverUrl for the nullable coverUri column.
     */
    @Override
    public void realmSet$coverUri(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable()
                        .a(columnInfo.coverUriIndex, row.getIndex(), true);
            } else {
                row.getTable()
                        .a(columnInfo.coverUriIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().t();
            if (value == null) {
                proxyState.d().setNull(columnInfo.coverUriIndex);
            } else {
                proxyState.d().setString(columnInfo.coverUriIndex, value);
            }
        }
    }

    /**
     * Describes the expected table: five property slots, then one entry per field. The last flag
     * is true only for id and for the two fields whose setters reject null, and false for the two
     * fields whose setters accept null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("SpaceCover", 5, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("nameEn", RealmFieldType.STRING, false, false, true);
        builder.a("nameCn", RealmFieldType.STRING, false, false, true);
        builder.a("coverUrl", RealmFieldType.STRING, false, false, false);
        builder.a("coverUri", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Called with the realm's schema to build the index cache that the static helpers take as a
     * parameter.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * A managed object whose BaseRealm has the same y() value as this realm is returned unchanged,
     * and one whose BaseRealm has a different a_4 is rejected. Otherwise the cache is consulted,
     * and when update is true the id is looked up: a matching row is wrapped in a new proxy and
     * overwritten by update, while no match falls back to copy, which inserts a new row.
     */
    public static SpaceCover copyOrUpdate(Realm realm, a columnInfo, SpaceCover object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().c();
                // The error message ties a different a_4 to a realm on another thread; this check
                // runs before the y() comparison, so such an object is rejected even when the y()
                // values match.
                if (otherRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        // Fetched before the cache check but used only to wrap an existing row in the update
        // branch.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SpaceCover) cachedRealmObject;
        }

        SpaceCover realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(SpaceCover.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
            // -1 means no row holds this id. Example: with update true and id 7 absent, canUpdate
            // turns false and the object is inserted by copy.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The finally block makes the paired objectContext.a() call run even when the
                // constructor throws.
                try {
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new z2();
                    // Cached before update runs, so any later lookup of the same source object
                    // returns this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Returns the cached result if the source object was handled already; otherwise it adds all
     * five values to an OsObjectBuilder, makes the row with builder.s(), wraps it in a proxy and
     * caches that proxy under the source object.
     */
    public static SpaceCover copy(Realm realm, a columnInfo, SpaceCover newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SpaceCover) cachedRealmObject;
        }
        Table table = realm.b(SpaceCover.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.nameEnIndex, newObject.realmGet$nameEn());
        builder.a(columnInfo.nameCnIndex, newObject.realmGet$nameCn());
        builder.a(columnInfo.coverUrlIndex, newObject.realmGet$coverUrl());
        builder.a(columnInfo.coverUriIndex, newObject.realmGet$coverUri());

        // Create the underlying object and cache it
        Row row = builder.s();
        // The new proxy is bound to the row that was just created, so its getters read the stored
        // values rather than the source object's.
        z2 realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Passes the realm, the row and the realm's SpaceCover column info to the thread-local context
     * right before the constructor, so that realm$injectObjectContext can build its state from
     * them.
     */
    private static z2 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(SpaceCover.class), false, Collections.<String> emptyList());
        z2 proxyObject = new z2();
        objectContext.a();
        return proxyObject;
    }

    /**
     * Returns the row index of a managed object whose BaseRealm has the same y() as this realm
     * without writing. Otherwise it finds the row whose id equals the object's id, or creates one,
     * then writes all four string columns, using nativeSetNull for null values, and returns that
     * row index.
     */
    public static long insertOrUpdate(Realm realm, SpaceCover object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().c() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(SpaceCover.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(SpaceCover.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1L;
        Number primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        // No row has this id, so a new row is created with the id already set as its primary key.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        // The row index is cached before the column writes, so the cache entry exists even if a
        // write below throws.
        cache.put(object, rowIndex);
        String realmGet$nameEn = object.realmGet$nameEn();
        if (realmGet$nameEn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameEnIndex, rowIndex, false);
        }
        String realmGet$nameCn = object.realmGet$nameCn();
        if (realmGet$nameCn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameCnIndex, rowIndex, realmGet$nameCn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameCnIndex, rowIndex, false);
        }
        String realmGet$coverUrl = object.realmGet$coverUrl();
        if (realmGet$coverUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, realmGet$coverUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, false);
        }
        String realmGet$coverUri = object.realmGet$coverUri();
        if (realmGet$coverUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverUriIndex, rowIndex, realmGet$coverUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coverUriIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Table, native pointer and column info are looked up once for the whole batch. Objects
     * already in the cache are skipped, so an iterator yielding A, B, A writes A only once. Each
     * remaining object follows the same find-or-create-then-write steps as the single-object
     * insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(SpaceCover.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(SpaceCover.class);
        long pkColumnIndex = columnInfo.idIndex;
        SpaceCover object = null;
        while (objects.hasNext()) {
            // Every element must be a SpaceCover, or this cast throws ClassCastException.
            object = (SpaceCover) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy)object).realmGet$proxyState().c() != null
                        && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
                    // A managed object of the same realm is only recorded with its existing row
                    // index; none of its columns are rewritten.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Number primaryKeyValue = object.realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
                }
                cache.put(object, rowIndex);
                String realmGet$nameEn = object.realmGet$nameEn();
                if (realmGet$nameEn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameEnIndex, rowIndex, realmGet$nameEn, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameEnIndex, rowIndex, false);
                }
                String realmGet$nameCn = object.realmGet$nameCn();
                if (realmGet$nameCn != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameCnIndex, rowIndex, realmGet$nameCn, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameCnIndex, rowIndex, false);
                }
                String realmGet$coverUrl = object.realmGet$coverUrl();
                if (realmGet$coverUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, realmGet$coverUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, false);
                }
                String realmGet$coverUri = object.realmGet$coverUri();
                if (realmGet$coverUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverUriIndex, rowIndex, realmGet$coverUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.coverUriIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Adds all five of newObject's values, the id included, to a fresh OsObjectBuilder and then
     * calls builder.t(). Unlike copy, no new proxy is made and nothing is added to the cache; the
     * realmObject passed in is returned as it is.
     */
    static com.torlevia.spacin.bean.SpaceCover update(Realm realm, a columnInfo, com.torlevia.spacin.bean.SpaceCover realmObject, com.torlevia.spacin.bean.SpaceCover newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.b(com.torlevia.spacin.bean.SpaceCover.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.nameEnIndex, newObject.realmGet$nameEn());
        builder.a(columnInfo.nameCnIndex, newObject.realmGet$nameCn());
        builder.a(columnInfo.coverUrlIndex, newObject.realmGet$coverUrl());
        builder.a(columnInfo.coverUriIndex, newObject.realmGet$coverUri());

        builder.t();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the BaseRealm's y() string, the table name and the row index, so two proxies on the
     * same row of the same realm hash alike. Example with both strings null and row index 3: 17
     * becomes 527, then 16337, then 31 × 16337 + 3 = 506450.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().y();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they have the same y() value, the same table name and the
     * same row index, which are the same three values hashCode uses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a plain SpaceCover, or any subclass, never equals a proxy.
        if (o == null || z2.class != o.getClass()) return false;

        z2 aSpaceCover = (z2)o;

        String path = proxyState.c().y();
        String otherPath = aSpaceCover.proxyState.c().y();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aSpaceCover.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aSpaceCover.proxyState.d().getIndex()) return false;

        return true;
    }
}
