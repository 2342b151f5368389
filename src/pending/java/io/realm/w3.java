/*
 * Maps the Version model onto one row of a Realm table. Getters and setters read and write that
 * row's columns through indices kept in the nested class a, so the object carries no field values
 * of its own. A proxy works only after realm$injectObjectContext has copied the realm, row and
 * column info from the thread-local BaseRealm.objectContext, which newProxyInstance and
 * copyOrUpdate fill just before calling the constructor and clear right after. The static methods
 * turn plain Version objects into rows: copyOrUpdate picks between reuse, update by primary key
 * id, or copy, while copy and update push all twelve values through an OsObjectBuilder and
 * insertOrUpdate writes columns with native Table calls, recording row indices in a cache.
 * Equality and hashing use realm path, table and row index, never field values.
 */
package io.realm;

import com.torlevia.spacin.bean.Version;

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
 * Managed form of Version: columnInfo and proxyState stay null until realm$injectObjectContext
 * runs, and every accessor below goes through proxyState's row.
 */
public class w3 extends Version
    implements RealmObjectProxy, x3 {

    /**
     * Holds the column index of each Version property, looked up by name in the "Version" object
     * schema, so accessors can address columns without name lookups on every call.
     */
    static final class a extends ColumnInfo {
        long idIndex;
        long minOsVersionIndex;
        long versionNumberIndex;
        long alertLevelIndex;
        long releaseDateIndex;
        long downloadUrlIndex;
        long releaseNoteIndex;
        long isReadIndex;
        long hasSettingRedPointIndex;
        long isIgnoreIndex;
        long createAtIndex;
        long updateAtIndex;
        /**
         * Passed as the size argument to OsObjectBuilder in copy and update; it is filled from the
         * object schema in the constructor and carried across by copy.
         */
        long maxColumnIndexValue;

        a(OsSchemaInfo schemaInfo) {
            // The 12 passed here matches the twelve addColumnDetails calls below and the twelve
            // properties in createExpectedObjectSchemaInfo; adding a property means changing all
            // three together.
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Version");
            // The Java field name and the stored column name are the same string for every
            // property here, so renaming a column means changing both arguments and the matching
            // schema entry.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.minOsVersionIndex = addColumnDetails("minOsVersion", "minOsVersion", objectSchemaInfo);
            this.versionNumberIndex = addColumnDetails("versionNumber", "versionNumber", objectSchemaInfo);
            this.alertLevelIndex = addColumnDetails("alertLevel", "alertLevel", objectSchemaInfo);
            this.releaseDateIndex = addColumnDetails("releaseDate", "releaseDate", objectSchemaInfo);
            this.downloadUrlIndex = addColumnDetails("downloadUrl", "downloadUrl", objectSchemaInfo);
            this.releaseNoteIndex = addColumnDetails("releaseNote", "releaseNote", objectSchemaInfo);
            this.isReadIndex = addColumnDetails("isRead", "isRead", objectSchemaInfo);
            this.hasSettingRedPointIndex = addColumnDetails("hasSettingRedPoint", "hasSettingRedPoint", objectSchemaInfo);
            this.isIgnoreIndex = addColumnDetails("isIgnore", "isIgnore", objectSchemaInfo);
            this.createAtIndex = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.updateAtIndex = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final a srcInfo = (a) src;
            final a dstInfo = (a) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.minOsVersionIndex = srcInfo.minOsVersionIndex;
            dstInfo.versionNumberIndex = srcInfo.versionNumberIndex;
            dstInfo.alertLevelIndex = srcInfo.alertLevelIndex;
            dstInfo.releaseDateIndex = srcInfo.releaseDateIndex;
            dstInfo.downloadUrlIndex = srcInfo.downloadUrlIndex;
            dstInfo.releaseNoteIndex = srcInfo.releaseNoteIndex;
            dstInfo.isReadIndex = srcInfo.isReadIndex;
            dstInfo.hasSettingRedPointIndex = srcInfo.hasSettingRedPointIndex;
            dstInfo.isIgnoreIndex = srcInfo.isIgnoreIndex;
            dstInfo.createAtIndex = srcInfo.createAtIndex;
            dstInfo.updateAtIndex = srcInfo.updateAtIndex;
            dstInfo.maxColumnIndexValue = srcInfo.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by every call to getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedSchemaInfo = createExpectedObjectSchemaInfo();
    private a columnInfo;
    /**
     * Ties this proxy to its realm and row and also carries the under-construction flag, the
     * acceptDefaultValue setting and the exclude-fields list used by the setters.
     */
    private ProxyState<Version> proxyState;

    /**
     * Relies on proxyState having been filled by realm$injectObjectContext before this body runs;
     * once construction is marked finished, setters stop taking their under-construction branch.
     */
    w3() {
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls realm, row, column info, default-value setting and exclude fields from the
     * thread-local context that the caller set just before construction; the early return keeps a
     * second call from replacing state that is already in place.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context must still hold its values here, because newProxyInstance and copyOrUpdate
        // clear it as soon as the constructor returns.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (a) context.getColumnInfo();
        proxyState = new ProxyState<Version>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Each getter first validates the owning realm, then reads the column from the bound row using
     * the index from columnInfo.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * While under construction the value is dropped without error, since the id is fixed when the
     * row is created; afterwards any call throws RealmException after the validity check, even
     * when the value equals the current id.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.isUnderConstruction()) {
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public float realmGet$minOsVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.minOsVersionIndex);
    }

    /**
     * Setter pattern shared by the primitive fields: under construction with acceptDefaultValue
     * false the value is ignored; with it true the value goes to the table with the final flag
     * true; after construction the realm is validated and the row is written directly.
     */
    @Override
    public void realmSet$minOsVersion(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.minOsVersionIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setFloat(columnInfo.minOsVersionIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$versionNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.versionNumberIndex);
    }

    /**
     * String columns here are non-nullable: null throws IllegalArgumentException in both branches,
     * but under construction with acceptDefaultValue false the method returns before the check, so
     * realmSet$versionNumber(null) then passes silently.
     */
    @Override
    public void realmSet$versionNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'versionNumber' to null.");
            }
            row.getTable().setString(columnInfo.versionNumberIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'versionNumber' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.versionNumberIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$alertLevel() {
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a 64-bit integer and the cast keeps its low 32 bits, so a stored
        // 4294967297 would read back as 1; writes from this class come from an int and stay in
        // range.
        return (int) proxyState.getRow$realm().getLong(columnInfo.alertLevelIndex);
    }

    @Override
    public void realmSet$alertLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.alertLevelIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.alertLevelIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$releaseDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.releaseDateIndex);
    }

    /**
     * Same null rule as realmSet$versionNumber: rejected in both branches unless construction is
     * ignoring values.
     */
    @Override
    public void realmSet$releaseDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'releaseDate' to null.");
            }
            row.getTable().setString(columnInfo.releaseDateIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'releaseDate' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.releaseDateIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$downloadUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.downloadUrlIndex);
    }

    /**
     * Follows the non-nullable string pattern; the under-construction path writes through the
     * row's table with the final flag true, the normal path through the row itself.
     */
    @Override
    public void realmSet$downloadUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'downloadUrl' to null.");
            }
            row.getTable().setString(columnInfo.downloadUrlIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'downloadUrl' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.downloadUrlIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$releaseNote() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.releaseNoteIndex);
    }

    /**
     * Same non-nullable string pattern as the other text setters.
     */
    @Override
    public void realmSet$releaseNote(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'releaseNote' to null.");
            }
            row.getTable().setString(columnInfo.releaseNoteIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'releaseNote' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.releaseNoteIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isRead() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isReadIndex);
    }

    /**
     * Boolean setters follow the primitive pattern; with no null possible, the only early exit is
     * the ignored under-construction case.
     */
    @Override
    public void realmSet$isRead(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isReadIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.isReadIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$hasSettingRedPoint() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.hasSettingRedPointIndex);
    }

    /**
     * Same boolean pattern, writing the hasSettingRedPoint column.
     */
    @Override
    public void realmSet$hasSettingRedPoint(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.hasSettingRedPointIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.hasSettingRedPointIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isIgnore() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isIgnoreIndex);
    }

    /**
     * Same boolean pattern, writing the isIgnore column.
     */
    @Override
    public void realmSet$isIgnore(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isIgnoreIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.isIgnoreIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$createAt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.createAtIndex);
    }

    /**
     * Date columns share the string rule: null throws IllegalArgumentException in both branches
     * unless construction is ignoring values.
     */
    @Override
    public void realmSet$createAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().setDate(columnInfo.createAtIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            proxyState.getRow$realm().setDate(columnInfo.createAtIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$updateAt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.updateAtIndex);
    }

    /**
     * Same Date pattern as realmSet$createAt, writing the updateAt column.
     */
    @Override
    public void realmSet$updateAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
            }
            row.getTable().setDate(columnInfo.updateAtIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
            }
            proxyState.getRow$realm().setDate(columnInfo.updateAtIndex, value);
        }
    }

    /**
     * Describes the table this proxy expects: class name "Version", twelve persisted properties
     * and none computed; property names and count must line up with class a.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Version", 12, 0);
        // In the builder's parameter order the three flags are primary key, indexed and required;
        // id sets all three, and every other property is required but neither key nor indexed.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("minOsVersion", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("versionNumber", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("alertLevel", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("releaseDate", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("downloadUrl", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("releaseNote", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("isRead", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("hasSettingRedPoint", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isIgnore", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("createAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("updateAt", RealmFieldType.DATE, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    /**
     * Builds a new column-info object from the given schema on each call, with indices resolved by
     * name.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Sets the thread-local context with acceptDefaultValue false, so setters called during
     * construction are ignored, constructs the proxy, which picks the context up through
     * realm$injectObjectContext, and then clears the context so no later construction reuses this
     * row.
     */
    private static w3 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Column info comes from the realm's schema here rather than from a caller argument as in
        // copyOrUpdate.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Version.class), false, Collections.emptyList());
        w3 proxy = new w3();
        objectContext.clear();
        return proxy;
    }

    // Returns the managed object itself when it already belongs to this Realm, otherwise
    // updates the row with the same primary key or creates a new managed copy.
    public static Version copyOrUpdate(Realm realm, a columnInfo, Version object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed object from the same thread and the same realm path is returned unchanged; one
        // from another thread throws; one from the same thread but a different path falls through
        // and is copied like a plain object.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already made in this operation, so an object
        // reached twice resolves to one row instead of two copies.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Version) cachedRealmObject;
        }
        w3 realmObject = null;
        boolean canUpdate;
        // With update set, the row is looked up by id; findFirstLong returns -1 when absent, which
        // sends the object to copy to create a new row.
        if (update) {
            Table table = realm.getTable(Version.class);
            long rowIndex = table.findFirstLong(columnInfo.idIndex, object.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The proxy for the found row is built inside try/finally so the thread-local
                    // context is cleared even if construction throws; it goes into the cache
                    // before update runs.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new w3();
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
                // update is true on this branch, so canUpdate becomes true only when a matching
                // row exists.
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }
        // result is still null unless a row was found; in that case the else branch replaces it
        // with the new copy.
        Version result = realmObject;
        if (canUpdate) {
            update(realm, columnInfo, result, object, cache, flags);
        } else {
            result = copy(realm, columnInfo, object, update, cache, flags);
        }
        return result;
    }

    /**
     * Returns the cached proxy if this object was already copied; otherwise reads all twelve
     * values through the object's getters, creates a row with them, wraps it in a new proxy and
     * caches it.
     */
    public static Version copy(Realm realm, a columnInfo, Version newObject, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Version) cachedRealmObject;
        }
        Table table = realm.getTable(Version.class);
        // The builder collects values by column index and writes them in one step when
        // createNewObject or updateExistingObject is called.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // id is added like any other value, so the builder holds the primary key for the new row.
        builder.addInteger(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.addFloat(columnInfo.minOsVersionIndex, Float.valueOf(newObject.realmGet$minOsVersion()));
        builder.addString(columnInfo.versionNumberIndex, newObject.realmGet$versionNumber());
        // alertLevel is boxed as Integer and id as Long, but both go through addInteger into
        // integer columns.
        builder.addInteger(columnInfo.alertLevelIndex, Integer.valueOf(newObject.realmGet$alertLevel()));
        builder.addString(columnInfo.releaseDateIndex, newObject.realmGet$releaseDate());
        builder.addString(columnInfo.downloadUrlIndex, newObject.realmGet$downloadUrl());
        builder.addString(columnInfo.releaseNoteIndex, newObject.realmGet$releaseNote());
        builder.addBoolean(columnInfo.isReadIndex, Boolean.valueOf(newObject.realmGet$isRead()));
        builder.addBoolean(columnInfo.hasSettingRedPointIndex, Boolean.valueOf(newObject.realmGet$hasSettingRedPoint()));
        builder.addBoolean(columnInfo.isIgnoreIndex, Boolean.valueOf(newObject.realmGet$isIgnore()));
        builder.addDate(columnInfo.createAtIndex, newObject.realmGet$createAt());
        builder.addDate(columnInfo.updateAtIndex, newObject.realmGet$updateAt());
        // createNewObject returns the new row, and newProxyInstance binds a fresh proxy to it.
        w3 managedCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached after creation so later references to the same source object in this operation
        // reuse this proxy.
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    /**
     * Collects the same twelve values as copy, including id, and writes them with
     * updateExistingObject; realmObject is not read or changed here and is returned as the handle
     * for the updated row.
     */
    static Version update(Realm realm, a columnInfo, Version realmObject, Version newObject,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Version.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.addFloat(columnInfo.minOsVersionIndex, Float.valueOf(newObject.realmGet$minOsVersion()));
        builder.addString(columnInfo.versionNumberIndex, newObject.realmGet$versionNumber());
        builder.addInteger(columnInfo.alertLevelIndex, Integer.valueOf(newObject.realmGet$alertLevel()));
        builder.addString(columnInfo.releaseDateIndex, newObject.realmGet$releaseDate());
        builder.addString(columnInfo.downloadUrlIndex, newObject.realmGet$downloadUrl());
        builder.addString(columnInfo.releaseNoteIndex, newObject.realmGet$releaseNote());
        builder.addBoolean(columnInfo.isReadIndex, Boolean.valueOf(newObject.realmGet$isRead()));
        builder.addBoolean(columnInfo.hasSettingRedPointIndex, Boolean.valueOf(newObject.realmGet$hasSettingRedPoint()));
        builder.addBoolean(columnInfo.isIgnoreIndex, Boolean.valueOf(newObject.realmGet$isIgnore()));
        builder.addDate(columnInfo.createAtIndex, newObject.realmGet$createAt());
        builder.addDate(columnInfo.updateAtIndex, newObject.realmGet$updateAt());
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Writes one object with native Table calls and returns its row index; an object already
     * managed by a realm with the same path returns its current row index and nothing is written.
     */
    public static long insertOrUpdate(Realm realm, Version object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null
                    && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Version.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Version.class);
        long pkColumnIndex = columnInfo.idIndex;
        long foundIndex;
        if (Long.valueOf(object.realmGet$id()) != null) {
            foundIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        } else {
            foundIndex = -1L;
        }
        // When findFirstInt gives -1, a row is created with the object's id as primary key;
        // otherwise the existing row is overwritten column by column below.
        long rowIndex = foundIndex == -1L
                ? OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(object.realmGet$id())) : foundIndex;
        // The row index is cached before the columns are written, so the cache maps the object to
        // its row as soon as it exists.
        cache.put(object, rowIndex);
        // Each native setter gets the table pointer, column index and row index; the final false
        // marks the value as a normal write rather than a default.
        Table.nativeSetFloat(tableNativePtr, columnInfo.minOsVersionIndex, rowIndex, object.realmGet$minOsVersion(), false);
        String versionNumber = object.realmGet$versionNumber();
        // String values branch on null: a present value goes through nativeSetString, and null
        // goes through nativeSetNull.
        if (versionNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.versionNumberIndex, rowIndex, versionNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.versionNumberIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.alertLevelIndex, rowIndex, object.realmGet$alertLevel(), false);
        String releaseDate = object.realmGet$releaseDate();
        if (releaseDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.releaseDateIndex, rowIndex, releaseDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.releaseDateIndex, rowIndex, false);
        }
        String downloadUrl = object.realmGet$downloadUrl();
        if (downloadUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, downloadUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, false);
        }
        String releaseNote = object.realmGet$releaseNote();
        if (releaseNote != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.releaseNoteIndex, rowIndex, releaseNote, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.releaseNoteIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isReadIndex, rowIndex, object.realmGet$isRead(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hasSettingRedPointIndex, rowIndex, object.realmGet$hasSettingRedPoint(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isIgnoreIndex, rowIndex, object.realmGet$isIgnore(), false);
        Date createAt = object.realmGet$createAt();
        if (createAt != null) {
            // A Date is stored as milliseconds from getTime, so new Date(1500) writes the
            // timestamp 1500.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        Date updateAt = object.realmGet$updateAt();
        if (updateAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, updateAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the table, its native pointer and the column info are fetched
     * once, then each object from the iterator is found or created by id and written with the same
     * column steps as the single-object method.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Version.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Version.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (objects.hasNext()) {
            Version object = (Version) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator, or was handled earlier with the same cache, is written once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                // A managed object from a realm with the same path is recorded with its current
                // row index and not rewritten.
                if (proxy.realmGet$proxyState().getRealm$realm() != null
                        && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            }
            long rowIndex;
            if (Long.valueOf(object.realmGet$id()) != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
            } else {
                rowIndex = -1L;
            }
            // A missing id gets a new row keyed by that id; a found row is overwritten in place.
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
            }
            // The index is recorded before the columns are written, as in the single-object
            // method.
            cache.put(object, rowIndex);
            Table.nativeSetFloat(tableNativePtr, columnInfo.minOsVersionIndex, rowIndex, object.realmGet$minOsVersion(), false);
            String versionNumber = object.realmGet$versionNumber();
            if (versionNumber != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.versionNumberIndex, rowIndex, versionNumber, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.versionNumberIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.alertLevelIndex, rowIndex, object.realmGet$alertLevel(), false);
            String releaseDate = object.realmGet$releaseDate();
            if (releaseDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.releaseDateIndex, rowIndex, releaseDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.releaseDateIndex, rowIndex, false);
            }
            String downloadUrl = object.realmGet$downloadUrl();
            if (downloadUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, downloadUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.downloadUrlIndex, rowIndex, false);
            }
            String releaseNote = object.realmGet$releaseNote();
            if (releaseNote != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.releaseNoteIndex, rowIndex, releaseNote, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.releaseNoteIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isReadIndex, rowIndex, object.realmGet$isRead(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasSettingRedPointIndex, rowIndex, object.realmGet$hasSettingRedPoint(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isIgnoreIndex, rowIndex, object.realmGet$isIgnore(), false);
            Date createAt = object.realmGet$createAt();
            if (createAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, createAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
            }
            Date updateAt = object.realmGet$updateAt();
            if (updateAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, updateAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
            }
        }
    }

    /**
     * Produces text such as "Version = proxy[{id:7},{minOsVersion:2.0},...]" with fields in schema
     * order; dates use Date.toString and strings appear without quotes.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Returns "Invalid object" instead of reading when the object is no longer valid, so
        // printing a deleted or closed object does not throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Version = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{minOsVersion:");
        stringBuilder.append(realmGet$minOsVersion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{versionNumber:");
        stringBuilder.append(realmGet$versionNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alertLevel:");
        stringBuilder.append(realmGet$alertLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{releaseDate:");
        stringBuilder.append(realmGet$releaseDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{downloadUrl:");
        stringBuilder.append(realmGet$downloadUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{releaseNote:");
        stringBuilder.append(realmGet$releaseNote());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isRead:");
        stringBuilder.append(realmGet$isRead());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasSettingRedPoint:");
        stringBuilder.append(realmGet$hasSettingRedPoint());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isIgnore:");
        stringBuilder.append(realmGet$isIgnore());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateAt:");
        stringBuilder.append(realmGet$updateAt());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, the table's d() value and row index with the 17/31 scheme, matching the
     * three checks in equals so that equal proxies hash the same.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().d();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits: index 5 gives 5, while 4294967299 (high part 1, low
        // part 3) gives 3 XOR 1 = 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the realm path, the table's d() value and the row
     * index, no matter what their field values are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a plain Version or any subclass of w3 is never equal to this
        // proxy.
        if (o == null || w3.class != o.getClass()) return false;

        w3 aVersion = (w3)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aVersion.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and a null against a non-null path
        // does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().d();
        String otherTableName = aVersion.proxyState.getRow$realm().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is the last check, so proxies on different rows of the same table are not
        // equal.
        if (proxyState.getRow$realm().getIndex() != aVersion.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
