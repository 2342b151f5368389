/*
 * Binds a Reason model to one row of the "Reason" table. Each realmGet$/realmSet$ accessor reads
 * or writes a column of the row held in proxyState, using column keys resolved once into
 * ReasonColumnInfo. The static methods declare the expected schema and bring unmanaged objects in,
 * either through OsObjectBuilder (copy, update, copyOrUpdate) or through direct native table calls
 * (insertOrUpdate). Proxies are built here only after the thread's RealmObjectContext has been set
 * with a realm, row and column info, which realm$injectObjectContext consumes; the context is
 * cleared right after each construction.
 */
package io.realm;

import com.torlevia.spacin.bean.Reason;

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

public class o2 extends com.torlevia.spacin.bean.Reason
        implements RealmObjectProxy, p2 {

    /**
     * Holds the column key of each persisted Reason property, looked up by name in the live schema
     * so accessors never search by name; super(4) sizes it for those four columns.
     */
    static final class ReasonColumnInfo extends ColumnInfo {

        long reasonIdColumn;
        long reasonEnColumn;
        long reasonCnColumn;
        long sortColumn;
        long maxColumnIndex;

        ReasonColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Reason");
            this.reasonIdColumn = addColumnDetails("reasonId", "reasonId", objectSchemaInfo);
            this.reasonEnColumn = addColumnDetails("reasonEn", "reasonEn", objectSchemaInfo);
            this.reasonCnColumn = addColumnDetails("reasonCn", "reasonCn", objectSchemaInfo);
            this.sortColumn = addColumnDetails("sort", "sort", objectSchemaInfo);
            // maxColumnIndex is the size every OsObjectBuilder below is created with.
            this.maxColumnIndex = objectSchemaInfo.a();
        }

        @Override
        protected final void copy(final ColumnInfo rawSrc, final ColumnInfo rawDst) {
            final ReasonColumnInfo src = (ReasonColumnInfo) rawSrc;
            final ReasonColumnInfo dst = (ReasonColumnInfo) rawDst;
            dst.reasonIdColumn = src.reasonIdColumn;
            dst.reasonEnColumn = src.reasonEnColumn;
            dst.reasonCnColumn = src.reasonCnColumn;
            dst.sortColumn = src.sortColumn;
            dst.maxColumnIndex = src.maxColumnIndex;
        }
    }

    /**
     * Both fields stay null until realm$injectObjectContext runs, and every accessor dereferences
     * them, so a proxy must not be used before injection.
     */
    private ReasonColumnInfo columnInfo;
    private ProxyState<com.torlevia.spacin.bean.Reason> proxyState;

    /**
     * proxyState must already be set when this body runs, filled from the thread context that
     * newProxyInstance and copyOrUpdate load just before constructing; marking construction
     * finished ends the window in which setters write defaults and the primary-key setter is
     * silently dropped.
     */
    o2() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // The guard makes injection idempotent: a second call keeps the first realm and row
        // instead of re-reading a context that may since have been cleared or repointed.
        if (proxyState != null) {
            return;
        }
        // The thread-local context must have been filled by set(...) just before construction; its
        // column info is cast, so it must be a ReasonColumnInfo.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (ReasonColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<com.torlevia.spacin.bean.Reason>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public Long realmGet$reasonId() {
        proxyState.getRealm$realm().checkIfValid();
        // Tests for null first so an absent id comes back as null instead of being read as a long.
        if (this.proxyState.getRow$realm().isNull(this.columnInfo.reasonIdColumn)) {
            return null;
        }
        return (Long) this.proxyState.getRow$realm().getLong(this.columnInfo.reasonIdColumn);
    }

    public void realmSet$reasonId(Long value) {
        // After construction this setter always throws, because the key is fixed when the row is
        // created by the builder or by createRowWithPrimaryKey.
        if (this.proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        } else {
            // Validity is checked first so an unusable Realm is reported before the primary-key
            // error.
            this.proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'reasonId' cannot be changed after object was created.");
        }
    }

    public String realmGet$reasonEn() {
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.reasonEnColumn);
    }

    public void realmSet$reasonEn(String value) {
        // During construction, defaults are written only when the context allowed them, and they
        // go through the table by row index rather than through the validity-checked path used for
        // ordinary writes.
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.reasonEnColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.reasonEnColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Null is written with setNull, so a null string is never passed to setString.
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.reasonEnColumn);
        } else {
            this.proxyState.getRow$realm().setString(this.columnInfo.reasonEnColumn, (String) value);
        }
    }

    //------------------ reasonCn -----------------------------
    public String realmGet$reasonCn() {
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.reasonCnColumn);
    }

    public void realmSet$reasonCn(String value) {
        // Same construction rule as reasonEn: defaults are dropped unless
        // getAcceptDefaultValue$realm() is true.
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.reasonCnColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.reasonCnColumn, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.reasonCnColumn);
        } else {
            this.proxyState.getRow$realm().setString(this.columnInfo.reasonCnColumn, (String) value);
        }
    }


    //------------------ sort -----------------------------
    @SuppressWarnings("cast")
    public Integer realmGet$sort() {
        proxyState.getRealm$realm().checkIfValid();
        if (this.proxyState.getRow$realm().isNull(this.columnInfo.sortColumn)) {
            return null;
        }
        // Stored as a long and narrowed to int. Values written through realmSet$sort always fit,
        // but a larger stored value such as 4294967297 would come back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.sortColumn);
    }

    public void realmSet$sort(Integer value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sortColumn, row.getIndex(), true);
            } else {
                // The Integer unboxes and widens to long for storage; null took the branch above,
                // so unboxing cannot throw here.
                row.getTable().setLong(columnInfo.sortColumn, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.sortColumn);
        } else {
            this.proxyState.getRow$realm().setLong(this.columnInfo.sortColumn, (long) value);
        }
    }

    /**
     * Returns the schema built in the static block, which has run by the time any static method of
     * the class is called.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    public static ReasonColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ReasonColumnInfo(schemaInfo);
    }

    private static OsObjectSchemaInfo expectedSchemaInfo;


    /**
     * Rewrites all four columns, primary key included, from newObject through
     * updateExistingObject, then returns the realmObject proxy passed in, which copyOrUpdate has
     * already bound to the matching row.
     */
    @SuppressWarnings("cast")
    static Reason update(Realm realm, ReasonColumnInfo columnInfo, Reason realmObject, Reason newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        final Table table = realm.getTable(com.torlevia.spacin.bean.Reason.class);
        final OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
        builder.addInteger(columnInfo.reasonIdColumn, ((p2) newObject).realmGet$reasonId());
        builder.addString(columnInfo.reasonEnColumn, ((p2) newObject).realmGet$reasonEn());
        builder.addString(columnInfo.reasonCnColumn, ((p2) newObject).realmGet$reasonCn());
        builder.addInteger(columnInfo.sortColumn, ((p2) newObject).realmGet$sort());
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Wraps an existing row in a new proxy by loading the thread context, constructing, then
     * clearing; the clear keeps this row from reaching the next proxy built on the thread.
     */
    private static o2 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.torlevia.spacin.bean.Reason.class), false, Collections.<String>emptyList());
        o2 obj = new o2();
        objectContext.clear();
        return obj;
    }

    static {
        // Declares the expected "Reason" class with four persisted properties and no computed
        // ones. reasonId is an INTEGER primary key that is also indexed, the other fields are
        // neither, and none is marked required, so each can hold null as the boxed getters expect.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Reason", 4, 0);
        builder.addPersistedProperty("reasonId", RealmFieldType.INTEGER, true, true, false);
        builder.addPersistedProperty("reasonEn", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("reasonCn", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sort", RealmFieldType.INTEGER, false, false, false);
        expectedSchemaInfo = builder.build();
    }



    @Override
    @SuppressWarnings("unchecked")
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class match means a plain unmanaged Reason never equals a proxy, even with the
        // same field values.
        if (o == null || o2.class != o.getClass()) return false;

        o2 aReason = (o2) o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aReason.proxyState.getRealm$realm().getPath();
        // Proxies are equal only when realm path, table name and row index all match; for example,
        // two proxies created separately on row 3 of "Reason" in the same file are equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aReason.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        return proxyState.getRow$realm().getIndex() == aReason.proxyState.getRow$realm().getIndex();
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by xoring its two halves; for row 5 the term is
        // just 5. Equal proxies under equals therefore always hash alike.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Validity is checked first because the getters below validate the Realm and read the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces, for id 7, sort 2 and both texts null: Reason =
        // proxy[{reasonId:7},{reasonEn:null},{reasonCn:null},{sort:2}].
        StringBuilder stringBuilder = new StringBuilder("Reason = proxy[");
        {
            stringBuilder.append("{reasonId:");
            stringBuilder.append(realmGet$reasonId() != null ? realmGet$reasonId() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{reasonEn:");
            stringBuilder.append(realmGet$reasonEn() != null ? realmGet$reasonEn() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{reasonCn:");
            stringBuilder.append(realmGet$reasonCn() != null ? realmGet$reasonCn() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{sort:");
            stringBuilder.append(realmGet$sort() != null ? realmGet$sort() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    //------------------ 拷贝相关的方法 -----------------------------
    public static Reason copy(Realm realm, ReasonColumnInfo columnInfo, Reason newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source already copied during this operation returns its earlier proxy, so the same
        // unmanaged object is not inserted twice.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Reason) cachedRealmObject;
        }

        final Table table = realm.getTable(Reason.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

        // Add all non-"object reference" fields

        builder.addInteger(columnInfo.reasonIdColumn, newObject.realmGet$reasonId());
        builder.addString(columnInfo.reasonEnColumn, newObject.realmGet$reasonEn());
        builder.addString(columnInfo.reasonCnColumn, newObject.realmGet$reasonCn());
        builder.addInteger(columnInfo.sortColumn, newObject.realmGet$sort());

        // createNewObject inserts the row built above, and the new proxy is cached under the
        // source object before it is returned.
        o2 realmObject = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObject);
        return realmObject;
    }


    // 单个object拷贝。
    public static Reason copyOrUpdate(Realm realm, ReasonColumnInfo columnInfo, Reason object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Managed objects short-circuit. One bound to a Realm on another thread is rejected, and
        // one already in a Realm with this path is returned unchanged; a managed object from a
        // different file on this thread falls through and is copied.
        if (object instanceof io.realm.internal.RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            ProxyState<?> proxyState = proxy.realmGet$proxyState();
            if (proxyState.getRealm$realm() != null) {
                BaseRealm otherRealm = proxyState.getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else {
                    if (otherRealm.getPath().equals(realm.getPath())) {
                        return object;
                    }
                }
            }
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        Reason realmObject = (Reason) cache.get(object);
        if (realmObject != null) {
            return realmObject;
        }

        // With update set, the primary key decides the path: a null id matches the first null key,
        // otherwise the matching long. A hit binds a proxy to that row, while a miss (index -1)
        // turns the call into a plain insert; for example, reasonId 42 absent from the table goes
        // to copy and creates a row with key 42.
        if (update) {
            Table table = realm.getTable(com.torlevia.spacin.bean.Reason.class);
            long pkColumnIndex = columnInfo.reasonIdColumn;
            Number reasonId = object.realmGet$reasonId();
            long index;
            if (reasonId == null) {
                index = table.findFirstNull(pkColumnIndex);
            } else {
                index = table.findFirstLong(pkColumnIndex, reasonId.longValue());
            }
            if (index != -1) {
                // try/finally clears the context even if construction throws, so no stale row is
                // left on the thread.
                try {
                    context.set(realm, table.getUncheckedRow(index), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new o2();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    context.clear();
                }
            } else {
                update = false;
            }
        }

        Reason result = null;
        if (update) {
            result = update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            result = copy(realm, columnInfo, object, update, cache, flags);
        }
        return result;
    }


    /**
     * Writes each object straight through native table calls without creating proxies, recording
     * every object's row index in cache. Objects already in cache are skipped, and managed objects
     * from this Realm path are only recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Reason.class);
        long tableNativePtr = table.getNativePtr();
        ReasonColumnInfo columnInfo = (ReasonColumnInfo) realm.getSchema().getColumnInfo(Reason.class);
        long pkColumnIndex = columnInfo.reasonIdColumn;

        while (objects.hasNext()) {
            Reason object = (Reason) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    ProxyState<?> proxyState = proxy.realmGet$proxyState();
                    if (proxyState.getRealm$realm() != null && ((BaseRealm) proxyState.getRealm$realm()).getPath().equals(realm.getPath())) {
                        ((Map) cache).put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }

                // Finds the row by primary key and creates it with that key when the lookup
                // returns -1; an existing row is then overwritten, so the call acts as an upsert.
                long rowIndex;
                Number reasonId = object.realmGet$reasonId();
                if (reasonId == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((p2) object).realmGet$reasonId());
                }

                if (rowIndex == -1) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((p2) object).realmGet$reasonId());
                }

                ((Map) cache).put(object, rowIndex);

                // Every non-key column is written, nulls included, so a null field on the source
                // clears the stored value instead of keeping it.
                String value = ((p2) object).realmGet$reasonEn();
                if (value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.reasonEnColumn, rowIndex, value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.reasonEnColumn, rowIndex, false);
                }

                value = ((p2) object).realmGet$reasonCn();
                if (value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.reasonCnColumn, rowIndex, value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.reasonCnColumn, rowIndex, false);
                }

                Number sort = ((p2) object).realmGet$sort();
                if (sort != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.sortColumn, rowIndex, sort.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sortColumn, rowIndex, false);
                }
            }
        }

    }

    // Single-object variant; returns the row index of the written object.
    public static long insertOrUpdate(Realm realm, Reason object, Map<RealmModel, Long> cache) {
        // Performs the same upsert as the loop above for one object; a managed object already in a
        // Realm with this path returns its own row index without any writes.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Reason.class);
        long tableNativePtr = table.getNativePtr();
        ReasonColumnInfo columnInfo = (ReasonColumnInfo) realm.getSchema().getColumnInfo(Reason.class);
        long pkColumnIndex = columnInfo.reasonIdColumn;

        long rowIndex;
        if (object.realmGet$reasonId() == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$reasonId());
        }
        if (rowIndex == -1) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$reasonId());
        }
        cache.put(object, rowIndex);

        String value = object.realmGet$reasonEn();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.reasonEnColumn, rowIndex, value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.reasonEnColumn, rowIndex, false);
        }

        value = object.realmGet$reasonCn();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.reasonCnColumn, rowIndex, value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.reasonCnColumn, rowIndex, false);
        }

        Number sort = object.realmGet$sort();
        if (sort != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sortColumn, rowIndex, sort.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sortColumn, rowIndex, false);
        }
        return rowIndex;
    }

}
