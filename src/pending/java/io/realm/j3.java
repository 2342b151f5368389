/*
 * Maps Token objects onto rows of the "Token" table. It holds the column keys, declares the table
 * layout it expects, and reads and writes id, userId and accessToken through a row kept in its
 * proxy state. Objects enter a realm through b, which returns an object already in the same realm,
 * updates the row with the same id, or creates a new row. The static a(Realm, Token, Map) and
 * insertOrUpdate instead write rows directly through native table calls. A cache map passed
 * through every copy and insert call keeps any source object from being written twice, and every
 * accessor needs realm$injectObjectContext to have run first, since that fills columnInfo and
 * proxyState.
 */
package io.realm;

import com.torlevia.spacin.bean.Token;

import io.realm.exceptions.RealmException;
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

public class j3 extends Token implements RealmObjectProxy, k3 {

    // Column keys of the "Token" table.
    static final class a extends io.realm.internal.ColumnInfo {
        /**
         * f, g and h hold the keys of the id, userId and accessToken columns; e holds a value read
         * from the table's schema, and every OsObjectBuilder in this class is created with it.
         */
        long f;
        long g;
        long h;
        long e;

        a(OsSchemaInfo schemaInfo) {
            // The count 3 equals the number of named columns looked up below.
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Token");
            this.f = this.a("id", "id", objectSchemaInfo);
            this.g = this.a("userId", "userId", objectSchemaInfo);
            this.h = this.a("accessToken", "accessToken", objectSchemaInfo);
            this.e = objectSchemaInfo.a();
        }

        /**
         * Copies all four keys from one instance to another; both must be of this class or the
         * casts throw ClassCastException.
         */
        @Override
        protected final void a(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            j3.a src = (j3.a) rawSrc;
            j3.a dst = (j3.a) rawDst;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.e = src.e;
        }
    }

    /**
     * Built once when the class is initialised and returned unchanged by
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * columnInfo and proxyState stay null until realm$injectObjectContext runs, and every getter
     * and setter dereferences both.
     */
    private j3.a columnInfo;
    private ProxyState<Token> proxyState;

    j3() {
        this.proxyState.i();
    }

    // Returns the object itself if it is already managed by this Realm, otherwise copies or updates it.
    public static Token b(Realm realm, j3.a columnInfo, Token object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object that already has a realm is checked first: a realm from another thread is
        // rejected, and a matching realm path means the object is returned unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().c();
            if (otherRealm.a_4 != realm.a_4) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.y().equals(realm.y())) {
                return object;
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // A source object seen earlier in the same copy returns the result stored for it, so
        // repeated references map to one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Token) cachedRealmObject;
        }
        Token realmObject = null;
        if (update) {
            Table table = realm.b(Token.class);
            long pkColumnIndex = table.a(columnInfo.f, object.realmGet$id());
            // -1 means no row has this id, so the call falls through to creating a new object; for
            // example, update with id 5 on a table that has no id 5 ends up in the create path.
            if (pkColumnIndex == -1L) {
                update = false;
            } else {
                // The context is filled only while the proxy for the found row is constructed, and
                // it is cleared in finally even if construction throws.
                try {
                    objectContext.a(realm, table.f(pkColumnIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new j3();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }
        // If update is still true, the found row receives the new values; otherwise a fresh row is
        // created.
        return update ? j3.a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
    }

    public static Token a(Realm realm, j3.a columnInfo, Token newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Token) cachedRealmObject;
        }
        Table table = realm.b(Token.class);
        // All three field values go to the builder, and builder.s() then yields the row that the
        // new proxy is bound to.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.a(columnInfo.f, Integer.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(newObject.realmGet$userId()));
        builder.a(columnInfo.h, newObject.realmGet$accessToken());
        j3 realmObject = newProxyInstance(realm, builder.s());
        // The new proxy is cached under the source object so that later references reuse it.
        cache.put(newObject, realmObject);
        return realmObject;
    }

    /**
     * Writes one object directly to the table and returns its row index; an object already in this
     * realm returns its current index with no writes.
     */
    public static long a(Realm realm, Token object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(Token.class);
        long tableNativePtr = table.getNativePtr();
        j3.a columnInfo = (j3.a)realm.z().a(Token.class);
        long pkColumnIndex = columnInfo.f;
        long rowIndex = -1L;
        if (Integer.valueOf(object.realmGet$id()) != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        // If no row has this id yet, one is created keyed by the id; otherwise the found row is
        // overwritten.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Integer.valueOf(object.realmGet$id()));
        }
        // The index is cached before the fields are written.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$userId(), false);
        String realmGet$accessToken = object.realmGet$accessToken();
        // A null token is stored as an explicit null, so an earlier value in a reused row is
        // cleared.
        if (realmGet$accessToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$accessToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Applies the same row logic as the single-object variant to each element; it returns nothing,
     * and the cache also serves as a skip list.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(Token.class);
        long tableNativePtr = table.getNativePtr();
        j3.a columnInfo = (j3.a)realm.z().a(Token.class);
        long pkColumnIndex = columnInfo.f;
        while (objects.hasNext()) {
            // Each element is cast to Token, so any other model type throws ClassCastException.
            k3 object = (Token) objects.next();
            // An object already in the cache was written earlier in this call, or in another call
            // sharing the map, and is skipped.
            if (cache.containsKey(object)) {
                continue;
            }
            // Objects already in this realm only have their row index recorded.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
                cache.put((RealmModel) object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                continue;
            }
            long rowIndex = -1L;
            if (Integer.valueOf(object.realmGet$id()) != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Integer.valueOf(object.realmGet$id()));
            }
            cache.put((RealmModel) object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$userId(), false);
            String realmGet$accessToken = object.realmGet$accessToken();
            if (realmGet$accessToken != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$accessToken, false);
                // continue skips the null branch below.
                continue;
            }
            Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
    }

    // Writes the values of newObject into the already managed row of realmObject.
    static Token a(Realm realm, j3.a columnInfo, Token realmObject, Token newObject, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The id is passed to the builder as well, and builder.t() is the step that writes; the
        // returned object is the same realmObject reference that came in.
        Table table = realm.b(Token.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.a(columnInfo.f, Integer.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(newObject.realmGet$userId()));
        builder.a(columnInfo.h, newObject.realmGet$accessToken());
        builder.t();
        return realmObject;
    }

    /**
     * Fills the context for the row before constructing the proxy and clears it afterwards, the
     * same order b uses, since realm$injectObjectContext reads its values from BaseRealm.i.
     */
    private static j3 newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(Token.class), false, Collections.emptyList());
        j3 proxy = new j3();
        objectContext.a();
        return proxy;
    }

    public static j3.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new j3.a(schemaInfo);
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares three properties: id is passed with all three flags true, userId with only the
        // last, and accessToken with none. accessToken is also the only field whose setters and
        // writers store null.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Token", 3, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("accessToken", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public void realm$injectObjectContext() {
        // Runs at most once per proxy; a second call leaves the existing state and column keys as
        // they are.
        if (this.proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        this.columnInfo = (j3.a)objectContext.c();
        this.proxyState = new ProxyState<Token>(this);
        this.proxyState.a(objectContext.e());
        this.proxyState.b(objectContext.f());
        this.proxyState.a(objectContext.b());
        this.proxyState.a(objectContext.d());
    }

    @Override
    public int realmGet$id() {
        this.proxyState.c().t();
        // The column is read as a long and narrowed to int.
        return (int)this.proxyState.d().getLong(this.columnInfo.f);
    }

    @Override
    public void realmSet$id(int value) {
        // When f() is true the call returns silently; in every other case it throws, so this
        // setter never changes an object's id.
        if (this.proxyState.f()) {
            return;
        }
        this.proxyState.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$userId() {
        this.proxyState.c().t();
        return this.proxyState.d().getLong(this.columnInfo.g);
    }

    @Override
    public void realmSet$userId(long value) {
        if (this.proxyState.f()) {
            // When f() is true but a() is false the value is dropped; when both are true it is
            // written through the row's table instead of the row.
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            row.getTable().b(this.columnInfo.g, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        this.proxyState.d().setLong(this.columnInfo.g, value);
    }

    @Override
    public String realmGet$accessToken() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.h);
    }

    @Override
    public void realmSet$accessToken(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            // Null and non-null values go through separate table calls, in both branches.
            if (value == null) {
                row.getTable().a(this.columnInfo.h, row.getIndex(), true);
                return;
            }
            row.getTable().a(this.columnInfo.h, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            this.proxyState.d().setNull(this.columnInfo.h);
            return;
        }
        this.proxyState.d().setString(this.columnInfo.h, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The classes must match exactly, so an instance of any subclass is unequal.
        if (j3.class != o.getClass()) {
            return false;
        }
        j3 aToken = (j3)o;
        String path = this.proxyState.c().y();
        String otherPath = aToken.proxyState.c().y();
        // Two null paths count as equal; the table names are then compared the same way, and
        // finally the row indexes.
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }
        String tableName = this.proxyState.d().getTable().d();
        String otherTableName = aToken.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }
        return this.proxyState.d().getIndex() == aToken.proxyState.d().getIndex();
    }

    @Override
    public int hashCode() {
        String realmName = this.proxyState.c().y();
        String tableName = this.proxyState.d().getTable().d();
        long rowIndex = this.proxyState.d().getIndex();
        // Uses the same three inputs as equals, so equal objects hash equally.
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        // Folds the high 32 bits into the low ones; for rowIndex 4294967297 (high part 1, low part
        // 1) the XOR is 4294967296, which narrows to 0.
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }
}
