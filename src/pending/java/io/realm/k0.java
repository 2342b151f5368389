/*
 * Backs Advert objects with rows of a Realm table named Advert: a k0 instance is a proxy whose
 * getters and setters read and write one table row instead of Java fields. Static helpers move
 * plain Advert objects into a Realm: copyOrUpdate chooses between copy, which adds a row through
 * OsObjectBuilder, and update, which overwrites the row holding the same id, while insert and
 * insertOrUpdate write columns directly through native Table calls and return row indices. Every
 * path looks up column positions in KeyValueCacheColumnInfo, built from the schema that
 * createExpectedObjectSchemaInfo describes. A proxy is made by filling the thread's
 * BaseRealm.objectContext, calling new k0() while it is filled, since realm$injectObjectContext
 * reads realm, row and column info from it, then clearing the context.
 */
package io.realm;

import com.torlevia.spacin.bean.Advert;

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

/**
 * Extends Advert so a proxy can stand wherever an Advert is used, and implements RealmObjectProxy
 * so Realm code can reach its ProxyState.
 */
public class k0 extends Advert
        implements RealmObjectProxy, l0 {

    /**
     * Built once when the class loads and handed out by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo EXPECTED_SCHEMA_INFO = createExpectedObjectSchemaInfo();

    /**
     * Column positions for this proxy's row; set by realm$injectObjectContext from the object
     * context and read by every getter and setter.
     */
    private KeyValueCacheColumnInfo columnInfo;
    /**
     * Holds the realm, row, default-value flag and excluded fields for this proxy; null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<Advert> proxyState;

    /**
     * proxyState must already be set when this body runs; the field has no initializer, so a value
     * assigned during superclass construction is kept. After this call the setters leave their
     * under-construction path.
     */
    k0() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row for an Advert and returns a proxy on it, without looking for an existing
     * id. Values are read through the source's getters, so a managed object from another Realm
     * file is copied by value.
     */
    public static Advert copy(Realm realm, KeyValueCacheColumnInfo columnInfo, Advert object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source already copied in this call chain maps to its proxy, so one source object never
        // yields two rows.
        RealmObjectProxy existingProxy = cache.get(object);
        if (existingProxy != null) {
            return (Advert) existingProxy;
        }
        Table table = realm.getTable(Advert.class);
        // The builder gathers each value at its column position, sized by maxColumnIndexValue;
        // nothing reaches the table until createNewObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.idIndex, object.realmGet$id());
        builder.addString(columnInfo.titleIndex, object.realmGet$title());
        builder.addString(columnInfo.remarkIndex, object.realmGet$remark());
        builder.addString(columnInfo.resourceUrlIndex, object.realmGet$resourceUrl());
        builder.addString(columnInfo.redirectUrlIndex, object.realmGet$redirectUrl());
        builder.addInteger(columnInfo.durationIndex, object.realmGet$duration());
        builder.addBoolean(columnInfo.skipFlagIndex, object.realmGet$skipFlag());
        builder.addDate(columnInfo.updateAtIndex, object.realmGet$updateAt());

        // createNewObject adds the row with all eight values; newProxyInstance then wraps that row
        // in a proxy.
        k0 realmObject = newProxyInstance(realm, builder.createNewObject());
        // Cached after creation so later references to the same source in this call reuse the
        // proxy.
        cache.put(object, realmObject);
        return realmObject;
    }

    /**
     * Objects already managed by this Realm file come back unchanged, cached sources return their
     * earlier proxy, and the rest go to update when update is true and a row with the same id
     * exists, or to copy otherwise.
     */
    public static Advert copyOrUpdate(Realm realm, KeyValueCacheColumnInfo columnInfo, Advert object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only managed proxies have a realm; unmanaged Advert objects skip the thread and path
            // checks.
            if (proxy.realmGet$proxyState().getRealm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm();
                // A managed object is tied to the thread of its Realm instance, so one from
                // another thread is refused rather than read.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file and same thread means the object already lives here, so no copy is
                // made. A managed object from a different file falls through and is copied by
                // value.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Thread-local context that new k0() reads; it must be filled right before construction
        // and cleared after.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy realmObject = cache.get(object);
        if (realmObject != null) {
            return (Advert) realmObject;
        }

        k0 realmObjectCopy = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Advert.class);
            long pkColumnIndex = columnInfo.idIndex;
            // Looks up the primary key; for example with update true and id 42 absent,
            // findFirstLong gives NO_MATCH, canUpdate turns false and copy inserts a new row.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // acceptDefaultValue false means setter calls made while the proxy is under
                    // construction write nothing, so the found row keeps its values until update
                    // overwrites them.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObjectCopy = new k0();
                    cache.put(object, realmObjectCopy);
                } finally {
                    // Cleared in finally so a failed construction leaves no stale row or realm in
                    // the thread's context for the next proxy.
                    objectContext.clear();
                }
            }
        }

        // update receives the proxy bound to the existing row and writes every field of object
        // onto it.
        return (canUpdate) ? update(realm, columnInfo, realmObjectCopy, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Reads column positions of the Advert table from the given schema; the result is what copy,
     * copyOrUpdate and update take as columnInfo.
     */
    public static KeyValueCacheColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new KeyValueCacheColumnInfo(schemaInfo);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Describes the Advert class with room for eight persisted properties and no computed
        // ones; names and types must match the columns KeyValueCacheColumnInfo looks up.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Advert", 8, 0);
        // id is the primary key and indexed; every property, id included, is marked required,
        // which the setters enforce by refusing null.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("remark", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("resourceUrl", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("redirectUrl", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("duration", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("skipFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("updateAt", RealmFieldType.DATE, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared description built at class load, the same instance on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return EXPECTED_SCHEMA_INFO;
    }

    /**
     * Writes each object of the iterator to a row, creating the row when none holds its id and
     * overwriting it when one does, so two sources with id 7 leave one row holding the later
     * object's values. Each handled object's row index is stored in cache.
     */
    @SuppressWarnings("cast")
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Advert.class);
        long tableNativePtr = table.getNativePtr();
        KeyValueCacheColumnInfo columnInfo = (KeyValueCacheColumnInfo) realm.getSchema().getColumnInfo(Advert.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (objects.hasNext()) {
            l0 object = (Advert) objects.next();
            // An object already handled, in this call or an earlier one sharing the cache, is
            // skipped.
            if(cache.containsKey(object)) {
                continue;
            }
            // A proxy already managed by this Realm file only has its row index recorded; its
            // values are not rewritten.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm().getPath().equals(realm.getPath())) {
                ((Map) cache).put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = object.realmGet$id();
            if (primaryKeyValue != null) {
                // Finds the row holding this id, giving NO_MATCH when none does.
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
            }
            // Missing id: a new row keyed by id is created; otherwise the found row is reused and
            // its columns overwritten below.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
            }
            ((Map) cache).put(object, rowIndex);
            // Each string column gets either the value or, when the value is null, a null cell
            // through nativeSetNull.
            String realmGet$title = object.realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
            }
            String realmGet$remark = object.realmGet$remark();
            if (realmGet$remark != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
            }
            String realmGet$resourceUrl = object.realmGet$resourceUrl();
            if (realmGet$resourceUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.resourceUrlIndex, rowIndex, realmGet$resourceUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.resourceUrlIndex, rowIndex, false);
            }
            String realmGet$redirectUrl = object.realmGet$redirectUrl();
            if (realmGet$redirectUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.redirectUrlIndex, rowIndex, realmGet$redirectUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.redirectUrlIndex, rowIndex, false);
            }
            // int and boolean columns have no null case and are always written.
            Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, object.realmGet$duration(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.skipFlagIndex, rowIndex, object.realmGet$skipFlag(), false);
            // Dates are stored as milliseconds from getTime; a Date 1500 ms after the epoch is
            // written as 1500.
            java.util.Date realmGet$updateAt = object.realmGet$updateAt();
            if (realmGet$updateAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, realmGet$updateAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
            }
        }
    }

    /**
     * Wraps an existing row in a new proxy by filling the thread's object context with the realm,
     * the row and this table's column info, constructing k0, then clearing the context.
     */
    private static k0 newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Advert.class), false, Collections.<String>emptyList());
        k0 obj = new k0();
        // Cleared right after construction so the next proxy made on this thread does not pick up
        // this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. A plain Advert is not a k0, so it fails the class test.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || k0.class != o.getClass()) return false;

        k0 aKeyValueCache = (k0)o;

        String path = proxyState.getRealm().getPath();
        String otherPath = aKeyValueCache.proxyState.getRealm().getPath();
        // Null-safe comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow().getTable().getName();
        String otherTableName = aKeyValueCache.proxyState.getRow().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index decides last; the same index in another table or file was ruled out above.
        if (proxyState.getRow().getIndex() != aKeyValueCache.proxyState.getRow().getIndex()) return false;

        return true;
    }

    /**
     * Uses the same three inputs as equals, so equal proxies hash alike; the value changes if the
     * row index changes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm().getPath();
        String tableName = proxyState.getRow().getTable().getName();
        long rowIndex = proxyState.getRow().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits: for index 0x100000002, index >>> 32 is 1, the XOR
        // gives 0x100000003 and the int cast keeps 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Binds this proxy to the realm, row and column info held in the thread's object context; only
     * meaningful while newProxyInstance or copyOrUpdate has filled that context.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Once bound, later calls leave the proxy on its first row.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The context's column info must be a KeyValueCacheColumnInfo, as newProxyInstance and
        // copyOrUpdate supply for the Advert table; any other kind fails the cast.
        this.columnInfo = (KeyValueCacheColumnInfo) objectContext.getColumnInfo();

        this.proxyState = new ProxyState<Advert>(this);
        proxyState.setRealm(objectContext.getRealm());
        proxyState.setRow(objectContext.getRow());
        proxyState.setAcceptDefaultValue(objectContext.getAcceptDefaultValue());
        proxyState.setExcludeFields(objectContext.getExcludeFields());
    }

    /**
     * Getters call checkIfValid first so an unusable Realm instance fails there, then read the
     * column at columnInfo's position from the bound row.
     */
    @Override
    public int realmGet$duration() {
        proxyState.getRealm().checkIfValid();
        // The column holds a long; values written through realmSet$duration come from an int, so
        // the cast returns them unchanged.
        return (int) proxyState.getRow().getLong(columnInfo.durationIndex);
    }

    @Override
    public long realmGet$id() {
        proxyState.getRealm().checkIfValid();
        return (long) proxyState.getRow().getLong(columnInfo.idIndex);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public String realmGet$redirectUrl() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.redirectUrlIndex);
    }

    @Override
    public String realmGet$remark() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.remarkIndex);
    }

    @Override
    public String realmGet$resourceUrl() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.resourceUrlIndex);
    }

    @Override
    public boolean realmGet$skipFlag() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getBoolean(columnInfo.skipFlagIndex);
    }

    @Override
    public String realmGet$title() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.titleIndex);
    }

    @Override
    public Date realmGet$updateAt() {
        proxyState.getRealm().checkIfValid();
        return (java.util.Date) proxyState.getRow().getDate(columnInfo.updateAtIndex);
    }

    /**
     * Setters take one of two paths: while the proxy is under construction they write only when
     * acceptDefaultValue is set, through the row's table with the final flag true; afterwards they
     * check the Realm and write to the row directly.
     */
    @Override
    public void realmSet$duration(int value) {
        if (proxyState.isUnderConstruction()) {
            // Both proxy creators in this file pass false for acceptDefaultValue, so such writes
            // are dropped for their proxies.
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            row.getTable().setLong(columnInfo.durationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        proxyState.getRow().setLong(columnInfo.durationIndex, value);
    }

    /**
     * The id can be set only while the proxy is under construction, where the value is ignored;
     * afterwards every call throws.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field, do nothing
            return;
        }
        // The validity check comes first, so an unusable Realm reports that rather than the
        // primary key error.
        proxyState.getRealm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Null is refused on both paths because the column is required; the null test runs after the
     * default-value test, so a null during construction with acceptDefaultValue false is ignored
     * without error.
     */
    @Override
    public void realmSet$redirectUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'redirectUrl' to null.");
            }
            row.getTable().setString(columnInfo.redirectUrlIndex, row.getIndex(), value, true);
            return;
        }
        // Outside construction the Realm is checked before the null test, so an unusable Realm
        // throws first.
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'redirectUrl' to null.");
        }
        proxyState.getRow().setString(columnInfo.redirectUrlIndex, value);
    }

    /**
     * Same construction and null rules as realmSet$redirectUrl, applied to the remark column.
     */
    @Override
    public void realmSet$remark(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'remark' to null.");
            }
            row.getTable().setString(columnInfo.remarkIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'remark' to null.");
        }
        proxyState.getRow().setString(columnInfo.remarkIndex, value);
    }

    /**
     * Same construction and null rules as realmSet$redirectUrl, applied to the resourceUrl column.
     */
    @Override
    public void realmSet$resourceUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'resourceUrl' to null.");
            }
            row.getTable().setString(columnInfo.resourceUrlIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'resourceUrl' to null.");
        }
        proxyState.getRow().setString(columnInfo.resourceUrlIndex, value);
    }

    /**
     * A boolean has no null case; otherwise this follows the same two paths as realmSet$duration.
     */
    @Override
    public void realmSet$skipFlag(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            row.getTable().setBoolean(columnInfo.skipFlagIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        proxyState.getRow().setBoolean(columnInfo.skipFlagIndex, value);
    }

    /**
     * Same construction and null rules as realmSet$redirectUrl, applied to the title column.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
            }
            row.getTable().setString(columnInfo.titleIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
        }
        proxyState.getRow().setString(columnInfo.titleIndex, value);
    }

    /**
     * Same rules as the string setters: null is refused on both paths, and the Date is otherwise
     * passed to the table or row as given.
     */
    @Override
    public void realmSet$updateAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.acceptDefaultValue()) {
                return;
            }
            Row row = proxyState.getRow();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
            }
            row.getTable().setDate(columnInfo.updateAtIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
        }
        proxyState.getRow().setDate(columnInfo.updateAtIndex, (java.util.Date) value);
    }

    /**
     * Renders fields in schema order, such as Advert =
     * proxy[{id:1},{title:Hi},...,{updateAt:...}]; strings appear without quotes.
     */
    @Override
    @SuppressWarnings("cast")
    public String toString() {
        // Checked first so a deleted row or closed Realm prints a marker instead of reaching the
        // getters below.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Advert = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{remark:");
        stringBuilder.append(realmGet$remark());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{resourceUrl:");
        stringBuilder.append(realmGet$resourceUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{redirectUrl:");
        stringBuilder.append(realmGet$redirectUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{duration:");
        stringBuilder.append(realmGet$duration());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{skipFlag:");
        stringBuilder.append(realmGet$skipFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateAt:");
        stringBuilder.append(realmGet$updateAt());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Adds one Advert as a new row and returns its row index; unlike insertOrUpdate it refuses an
     * id that already has a row. A proxy already managed by this Realm file returns its row index
     * without writing and without entering cache.
     */
    public static long insert(Realm realm, Advert object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow().getIndex();
        }
        Table table = realm.getTable(Advert.class);
        long tableNativePtr = table.getNativePtr();
        KeyValueCacheColumnInfo columnInfo = (KeyValueCacheColumnInfo) realm.getSchema().getColumnInfo(Advert.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row keyed by id only when no row holds that id. Otherwise a duplicate
            // primary key error is raised.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row for this source object before the field writes, so the caller's cache
        // maps it.
        cache.put(object, rowIndex);
        // Field writes match insertOrUpdate: null strings become null cells, duration and skipFlag
        // are always written, and the date is stored as getTime milliseconds.
        String realmGet$title = object.realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        String realmGet$remark = object.realmGet$remark();
        if (realmGet$remark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
        }
        String realmGet$resourceUrl = object.realmGet$resourceUrl();
        if (realmGet$resourceUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.resourceUrlIndex, rowIndex, realmGet$resourceUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.resourceUrlIndex, rowIndex, false);
        }
        String realmGet$redirectUrl = object.realmGet$redirectUrl();
        if (realmGet$redirectUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.redirectUrlIndex, rowIndex, realmGet$redirectUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.redirectUrlIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, object.realmGet$duration(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.skipFlagIndex, rowIndex, object.realmGet$skipFlag(), false);
        java.util.Date realmGet$updateAt = object.realmGet$updateAt();
        if (realmGet$updateAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, realmGet$updateAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Overwrites the row with all of newObject's values, id included, and returns realmObject
     * itself; copyOrUpdate calls it only after finding a row holding newObject's id, with
     * realmObject bound to that row.
     */
    static Advert update(Realm realm, KeyValueCacheColumnInfo columnInfo, Advert realmObject, Advert newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Advert.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.idIndex, newObject.realmGet$id());
        builder.addString(columnInfo.titleIndex, newObject.realmGet$title());
        builder.addString(columnInfo.remarkIndex, newObject.realmGet$remark());
        builder.addString(columnInfo.resourceUrlIndex, newObject.realmGet$resourceUrl());
        builder.addString(columnInfo.redirectUrlIndex, newObject.realmGet$redirectUrl());
        builder.addInteger(columnInfo.durationIndex, newObject.realmGet$duration());
        builder.addBoolean(columnInfo.skipFlagIndex, newObject.realmGet$skipFlag());
        builder.addDate(columnInfo.updateAtIndex, newObject.realmGet$updateAt());
        // Applies the gathered values to the existing object instead of adding a row; realmObject
        // is not written directly, and its getters read the updated row afresh.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Column positions of the Advert table, one per persisted property, plus the highest column
     * index used to size OsObjectBuilder.
     */
    static final class KeyValueCacheColumnInfo extends ColumnInfo {
        long idIndex;
        long titleIndex;
        long remarkIndex;
        long resourceUrlIndex;
        long redirectUrlIndex;
        long durationIndex;
        long skipFlagIndex;
        long updateAtIndex;
        /**
         * Sizes every OsObjectBuilder made in copy and update.
         */
        long maxColumnIndexValue;

        KeyValueCacheColumnInfo(OsSchemaInfo schemaInfo) {
            // Capacity for the eight columns registered below.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Advert");
            // addColumnDetails records the Java field name against the column name, here
            // identical, and returns the position that the accessors and builders use.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.titleIndex = addColumnDetails("title", "title", objectSchemaInfo);
            this.remarkIndex = addColumnDetails("remark", "remark", objectSchemaInfo);
            this.resourceUrlIndex = addColumnDetails("resourceUrl", "resourceUrl", objectSchemaInfo);
            this.redirectUrlIndex = addColumnDetails("redirectUrl", "redirectUrl", objectSchemaInfo);
            this.durationIndex = addColumnDetails("duration", "duration", objectSchemaInfo);
            this.skipFlagIndex = addColumnDetails("skipFlag", "skipFlag", objectSchemaInfo);
            this.updateAtIndex = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);
            // Read from the schema after the columns are registered, then used as the builder
            // size.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copies all nine values from src to dst; a field added to this class needs a line here
         * too, or dst keeps a stale position.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final KeyValueCacheColumnInfo src = (KeyValueCacheColumnInfo) rawSrc;
            final KeyValueCacheColumnInfo dst = (KeyValueCacheColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.titleIndex = src.titleIndex;
            dst.remarkIndex = src.remarkIndex;
            dst.resourceUrlIndex = src.resourceUrlIndex;
            dst.redirectUrlIndex = src.redirectUrlIndex;
            dst.durationIndex = src.durationIndex;
            dst.skipFlagIndex = src.skipFlagIndex;
            dst.updateAtIndex = src.updateAtIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }
}
