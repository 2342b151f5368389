/*
 * Binds AliLiveToken objects to rows of the AliLiveToken table in a Realm database: an m0 instance
 * holds a ProxyState and a set of column indexes, and reads or writes its two string columns,
 * accessToken and refreshToken, directly on its row. The static methods build the expected table
 * schema, resolve column indexes through the nested column-info class, and move unmanaged objects
 * into a realm through insert, insertOrUpdate, copyOrUpdate, copy and update. accessToken is the
 * primary key: it is looked up before any row is created, and its setter never writes a value. A
 * proxy takes its realm, row and column info from the object context returned by
 * BaseRealm.i.get(), which copyOrUpdate and newProxyInstance fill just before constructing an m0
 * and clear right after.
 */
package io.realm;

import com.torlevia.spacin.bean.AliLiveToken;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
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

public class m0 extends AliLiveToken
        implements RealmObjectProxy, n0 {

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo EXPECTED_SCHEMA_INFO = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs, so every accessor below depends
     * on that call having happened first.
     */
    private m0.a columnInfo;
    private ProxyState<AliLiveToken> proxyState;

    /**
     * Holds the column indexes of the AliLiveToken table as resolved in one schema; copy, update
     * and the proxy accessors read their column positions from here.
     */
    static final class a extends io.realm.internal.ColumnInfo {

        long accessTokenIndex;
        long refreshTokenIndex;
        long maxColumnIndexValue;

        a(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("AliLiveToken");
            this.accessTokenIndex = addColumnDetails("accessToken", "accessToken", objectSchemaInfo);
            this.refreshTokenIndex = addColumnDetails("refreshToken", "refreshToken", objectSchemaInfo);
            // Passed to OsObjectBuilder in copy and update.
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        /**
         * Copies all three index fields, so the destination resolves the same columns as the
         * source.
         */
        @Override
        protected final void copy(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            final m0.a src = (m0.a) rawSrc;
            final m0.a dst = (m0.a) rawDst;
            dst.accessTokenIndex = src.accessTokenIndex;
            dst.refreshTokenIndex = src.refreshTokenIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    m0() {
        proxyState.i();
    }

    /**
     * Runs at most once per instance, because a non-null proxyState returns early; later calls
     * cannot rebind the proxy to another row.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }

        // The context must already hold the realm, row and column info, which copyOrUpdate and
        // newProxyInstance set just before new m0().
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        this.columnInfo = (m0.a) context.getColumnInfo();
        this.proxyState = new ProxyState<AliLiveToken>(this);
        proxyState.a(context.getRealm());
        proxyState.b(context.getRow());
        proxyState.a(context.getAcceptDefaultValue());
        proxyState.a(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$accessToken() {
        // checkIfValid runs before the row is read, so a read on a proxy that is no longer valid
        // fails there instead of reading the row.
        proxyState.c().checkIfValid();
        return (java.lang.String) proxyState.d().getString(columnInfo.accessTokenIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$refreshToken() {
        proxyState.c().checkIfValid();
        return (java.lang.String) proxyState.d().getString(columnInfo.refreshTokenIndex);
    }

    /**
     * Never stores the value: when f() is false it checks validity and throws, and when f() is
     * true it returns without writing, which keeps the primary key fixed after the row exists.
     */
    @Override
    public void realmSet$accessToken(String value) {
        // Primary Key
        if (!proxyState.f()) {
            proxyState.c().checkIfValid();
            throw new RealmException("Primary key field 'accessToken' cannot be changed after object was created.");
        }
    }

    @Override
    public void realmSet$refreshToken(String value) {
        // Two write paths: the f() branch writes through the table with the row index, and the
        // other path checks validity and calls setString on the row.
        if (proxyState.f()) {
            // When a() is false the call returns silently and nothing is written.
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // Null is rejected in both branches, so refreshToken can never be set to null through
            // this setter.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'refreshToken' to null.");
            }
            row.getTable().a(columnInfo.refreshTokenIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'refreshToken' to null.");
        }
        proxyState.d().setString(columnInfo.refreshTokenIndex, value);
    }

    @SuppressWarnings("cast")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares both properties as strings, with accessToken carrying the primary-key flags
        // that refreshToken does not.
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("AliLiveToken", 2, 0);
        builder.a("accessToken", RealmFieldType.STRING, true, true, true);
        builder.a("refreshToken", RealmFieldType.STRING, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return EXPECTED_SCHEMA_INFO;
    }

    public static m0.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new m0.a(schemaInfo);
    }

    /**
     * Adds one object as a new row and returns its row index; an object already managed by a realm
     * at the same path is not copied again, and its existing row index is returned instead.
     */
    public static long insert(Realm realm, AliLiveToken object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.getTable(AliLiveToken.class);
        long tableNativePtr = table.getNativePtr();
        m0.a columnInfo = (m0.a) realm.getSchema().getColumnInfo(AliLiveToken.class);
        long accessTokenIndex = columnInfo.accessTokenIndex;
        String primaryKeyValue = ((n0) object).realmGet$accessToken();
        // With a null key the lookup is skipped and the index stays -1, so a row is created with a
        // null primary key.
        long rowIndex = -1;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, accessTokenIndex, primaryKeyValue);
        }
        long objKey = rowIndex;
        // Unlike insertOrUpdate, a found row is an error here: inserting a second object whose
        // accessToken is already stored throws instead of overwriting.
        if (rowIndex == -1) {
            objKey = OsObject.createRowWithPrimaryKey(table, accessTokenIndex, primaryKeyValue);
        } else {
            throw new RealmPrimaryKeyConstraintException("Value already exists: " + primaryKeyValue);
        }
        // Cached before refreshToken is written so the caller can map the object to its row.
        cache.put(object, objKey);
        String realmGet$refreshToken = ((n0)object).realmGet$refreshToken();
        // A null refreshToken becomes an explicit null write, so the row never keeps a value from
        // before.
        if (realmGet$refreshToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.refreshTokenIndex, objKey, realmGet$refreshToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.refreshTokenIndex, objKey, false);
        }
        return objKey;
    }

    /**
     * Same key lookup as insert, but an existing row is reused and its refreshToken overwritten
     * instead of raising a constraint error.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AliLiveToken.class);
        long tableNativePtr = table.getNativePtr();
        m0.a columnInfo = (m0.a) realm.getSchema().getColumnInfo(AliLiveToken.class);
        long accessTokenIndex = columnInfo.accessTokenIndex;
        while (objects.hasNext()) {
            AliLiveToken object = (AliLiveToken) objects.next();
            // Objects already in the cache are skipped, so a duplicate in the iterator is written
            // only once.
            if (cache.containsKey(object)) {
                continue;
            }
            // Managed objects of this realm are recorded with their own row index and left
            // untouched.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                continue;
            }
            String primaryKeyValue = ((n0) object).realmGet$accessToken();
            long rowIndex = -1;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, accessTokenIndex, primaryKeyValue);
            }
            // Example: keys "a", "a" from two distinct objects: the first creates a row, the
            // second finds it and overwrites its refreshToken, so the last value wins.
            if (rowIndex == -1) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, accessTokenIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$refreshToken = ((n0)object).realmGet$refreshToken();
            if (realmGet$refreshToken != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.refreshTokenIndex, rowIndex, realmGet$refreshToken, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.refreshTokenIndex, rowIndex, false);
            }
        }
    }

    /**
     * Returns a managed AliLiveToken for the given object: the object itself if it already belongs
     * to this realm's path, a cached proxy if one exists, an updated existing row when update is
     * true and the key is found, and otherwise a fresh copy.
     */
    public static AliLiveToken copyOrUpdate(Realm realm, m0.a columnInfo, AliLiveToken object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().c() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
            // Checked before the path test, so an object from another thread fails even when it
            // points at the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        RealmObjectProxy realmObject = cache.get(object);
        if (realmObject != null) {
            return (AliLiveToken) realmObject;
        }

        m0 realmObjectCopy = null;
        boolean canUpdate = update;
        // Only with update true is the table searched by the primary key value.
        if (canUpdate) {
            Table table = realm.getTable(AliLiveToken.class);
            long pkColumnIndex = columnInfo.accessTokenIndex;
            long rowIndex = table.a(pkColumnIndex, ((n0) object).realmGet$accessToken());
            // A -1 result means no row has this key, so the method falls through to copy.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The proxy is cached before update runs, so the same source object maps to
                    // this proxy from now on.
                    objectContext.set(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObjectCopy = new m0();
                    cache.put(object, realmObjectCopy);
                } finally {
                    // In finally, so the context is emptied even if building the proxy throws.
                    objectContext.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObjectCopy, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Builds a new row from both fields through OsObjectBuilder and wraps it in a proxy; a source
     * object already in the cache returns its earlier copy instead.
     */
    public static AliLiveToken copy(Realm realm, m0.a columnInfo, AliLiveToken newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (AliLiveToken) realmObject;
        }

        Table table = realm.getTable(AliLiveToken.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.accessTokenIndex, ((n0) newObject).realmGet$accessToken());
        builder.a(columnInfo.refreshTokenIndex, ((n0) newObject).realmGet$refreshToken());
        // Caching after creation lets later lookups of the same object reuse this proxy.
        m0 realmObjectCopy = newProxyInstance(realm, builder.s());
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes both fields of newObject onto the row of realmObject through builder.t() and returns
     * realmObject itself, not a new proxy.
     */
    public static AliLiveToken update(Realm realm, m0.a columnInfo, AliLiveToken realmObject, AliLiveToken newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(AliLiveToken.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.accessTokenIndex, ((n0) newObject).realmGet$accessToken());
        builder.a(columnInfo.refreshTokenIndex, ((n0) newObject).realmGet$refreshToken());
        builder.t();
        return realmObject;
    }

    /**
     * Sets the context, constructs the proxy, then clears it; unlike copyOrUpdate this clear is
     * not in finally.
     */
    private static m0 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(AliLiveToken.class), false, Collections.<String> emptyList());
        m0 obj = new m0();
        objectContext.clear();
        return obj;
    }

    /**
     * Two proxies are equal only if they share the class, the realm path, the table name and the
     * row index, so two proxies for one row compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        m0 aOther = (m0)o;

        String path = proxyState.c().getPath();
        String otherPath = aOther.proxyState.c().getPath();
        // The null-safe form treats two null paths as equal and a null against a non-null path as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().getName();
        String otherTableName = aOther.proxyState.d().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.d().getIndex() == aOther.proxyState.d().getIndex();
    }

    /**
     * Combines path, table name and row index with the 17/31 scheme so equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().getPath();
        String tableName = proxyState.d().getTable().getName();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int; with null path and table name and row index 5
        // the result is 17, then 527, then 16337, then 506447 + 5 = 506452.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Invalid proxies are not read, so their fields are never touched here.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: AliLiveToken = proxy[{accessToken:x},{refreshToken:y}].
        StringBuilder stringBuilder = new StringBuilder("AliLiveToken = proxy[");
        stringBuilder.append("{accessToken:");
        stringBuilder.append(realmGet$accessToken());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{refreshToken:");
        stringBuilder.append(realmGet$refreshToken());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

}
