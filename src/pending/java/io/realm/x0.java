/*
 * Maps the CollectionComment model onto a Realm table. The nested column-info class resolves one
 * column key per property, and the proxy's accessors read and write its row through a ProxyState
 * that holds the Realm, the row and the construction flags. A proxy is built by putting a Realm,
 * row and column info into the thread-local object context, calling the constructor, and then
 * clearing the context. The b and a copy methods turn an unmanaged object into a managed one,
 * while the long-returning a and insertOrUpdate write values straight into the native table.
 * equals and hashCode compare the Realm path, table name and row index.
 */
package io.realm;

import com.torlevia.spacin.bean.CollectionComment;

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
 * Managed proxy for CollectionComment: it keeps no field values of its own, and every
 * realmGet$/realmSet$ call goes to the row held in b, using the column keys in a_4.
 */
public class x0 extends CollectionComment
    implements RealmObjectProxy, y0 {

    /**
     * Column keys for the CollectionComment table. In declaration order, f through s belong to id,
     * collectionId, userId, userName, alias, userStatus, avatar, avatarUri, star, content,
     * createAt, updateAt, likeCnt and likeFlag, and every accessor and copy method in the outer
     * class depends on that pairing.
     */
    static final class a extends ColumnInfo {
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;
        long n;
        long o;
        long p;
        long q;
        long r;
        long s;
        /**
         * Set from the schema's maximum column index rather than from one property; the copy
         * methods pass it to OsObjectBuilder when they build a row.
         */
        long e;

        /**
         * Resolves each property's column in the "CollectionComment" object schema by name. If a
         * property is renamed, its name must change here, in createExpectedObjectSchemaInfo and in
         * toString all together.
         */
        a(OsSchemaInfo schemaInfo) {
            // 14 is the number of properties registered below; it must match the count of
            // addColumnDetails calls and the 14 passed to the schema builder.
            super(14);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CollectionComment");
            this.f = addColumnDetails("id", "id", objectSchemaInfo);
            this.g = addColumnDetails("collectionId", "collectionId", objectSchemaInfo);
            this.h = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.i = addColumnDetails("userName", "userName", objectSchemaInfo);
            this.j = addColumnDetails("alias", "alias", objectSchemaInfo);
            this.k = addColumnDetails("userStatus", "userStatus", objectSchemaInfo);
            this.l = addColumnDetails("avatar", "avatar", objectSchemaInfo);
            this.m = addColumnDetails("avatarUri", "avatarUri", objectSchemaInfo);
            this.n = addColumnDetails("star", "star", objectSchemaInfo);
            this.o = addColumnDetails("content", "content", objectSchemaInfo);
            this.p = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.q = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);
            this.r = addColumnDetails("likeCnt", "likeCnt", objectSchemaInfo);
            this.s = addColumnDetails("likeFlag", "likeFlag", objectSchemaInfo);
            this.e = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copies all fifteen longs from src into dst, e included. Both arguments are cast to this
         * class, so passing column info for another model throws ClassCastException. A field added
         * to the class must also be added here, or a copied instance keeps a stale key.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final x0.a src = (x0.a) rawSrc;
            final x0.a dst = (x0.a) rawDst;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.i = src.i;
            dst.j = src.j;
            dst.k = src.k;
            dst.l = src.l;
            dst.m = src.m;
            dst.n = src.n;
            dst.o = src.o;
            dst.p = src.p;
            dst.q = src.q;
            dst.r = src.r;
            dst.s = src.s;
            dst.e = src.e;
        }
    }

    /**
     * Built once when the class loads and returned as-is by getExpectedObjectSchemaInfo, so every
     * caller shares one instance.
     */
    private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();
    /**
     * Column keys for this proxy. They are taken from the thread-local context in
     * realm$injectObjectContext and never change after that.
     */
    private x0.a a_4;
    /**
     * Stays null until realm$injectObjectContext runs. Every accessor, equals and hashCode
     * dereference it, so they all need that method to have run first.
     */
    private ProxyState<CollectionComment> b;

    /**
     * Marks construction finished so later setter calls write to the row. In this class b is
     * assigned only in realm$injectObjectContext, so that method must already have run when this
     * body executes; otherwise the call throws NullPointerException.
     */
    x0() {
        b.setConstructionFinished();
    }

    /**
     * Returns a fresh column-info instance on each call, resolved against the schema passed in.
     */
    public static x0.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new x0.a(schemaInfo);
    }

    /**
     * Describes the expected table: a property name, a field type, then flags for primary key,
     * indexed and required. Only id is the primary key and indexed. Only avatar, avatarUri and
     * updateAt are not required and so may hold null, which is why only their setters and getters
     * have null branches.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 14 persisted properties and 0 computed ones; the first count must equal the number of
        // addPersistedProperty calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CollectionComment", 14, 0);
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("collectionId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("alias", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("userStatus", RealmFieldType.INTEGER, false, false, true);
        // The fifth argument is false here and for avatarUri and updateAt, so these three columns
        // accept null.
        builder.addPersistedProperty("avatar", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("star", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("createAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("updateAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("likeCnt", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("likeFlag", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return c;
    }

    /**
     * Fills the thread-local object context, constructs the proxy so that it picks that context
     * up, and clears the context again. acceptDefaultValue is false, so setter calls made while
     * the object is still under construction are dropped instead of overwriting row values.
     */
    private static x0 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Column info comes from the Realm's schema, not from the caller, so the proxy uses the
        // keys registered for this Realm.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CollectionComment.class), false, Collections.<String> emptyList());
        x0 proxy = new x0();
        // Clears the context so that the next proxy built on this thread cannot inherit this realm
        // and row. Unlike the copy in b, this call is not in a finally block.
        objectContext.clear();
        return proxy;
    }

    /**
     * Binds the proxy to whatever the thread-local context holds: column info, Realm, row, the
     * default-value flag and excluded fields. It returns at once if b is already set, so a second
     * call cannot rebind the proxy to another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.b != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.a_4 = (x0.a) context.getColumnInfo();
        this.b = new ProxyState<CollectionComment>(this);
        b.setRealm$realm(context.getRealm());
        b.setRow$realm(context.getRow());
        b.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        b.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Each getter first calls checkIfValid on the Realm, so reading from a closed Realm or on the
     * wrong thread throws before the row is touched; the getter then reads its own column from the
     * row.
     */
    @SuppressWarnings("cast")
    public long realmGet$id() {
        b.getRealm$realm().checkIfValid();
        return (long) b.getRow$realm().getLong(a_4.f);
    }

    @SuppressWarnings("cast")
    public long realmGet$collectionId() {
        b.getRealm$realm().checkIfValid();
        return (long) b.getRow$realm().getLong(a_4.g);
    }

    @SuppressWarnings("cast")
    public long realmGet$userId() {
        b.getRealm$realm().checkIfValid();
        return (long) b.getRow$realm().getLong(a_4.h);
    }

    @SuppressWarnings("cast")
    public String realmGet$userName() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.i);
    }

    @SuppressWarnings("cast")
    public String realmGet$alias() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.j);
    }

    /**
     * The column holds a long, and this cast keeps only its low 32 bits: a stored value of
     * 4294967299 (2^32 + 3) comes back as 3. The star and likeCnt getters narrow the same way.
     */
    @SuppressWarnings("cast")
    public int realmGet$userStatus() {
        b.getRealm$realm().checkIfValid();
        return (int) b.getRow$realm().getLong(a_4.k);
    }

    @SuppressWarnings("cast")
    public String realmGet$avatar() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.l);
    }

    @SuppressWarnings("cast")
    public String realmGet$avatarUri() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.m);
    }

    @SuppressWarnings("cast")
    public int realmGet$star() {
        b.getRealm$realm().checkIfValid();
        return (int) b.getRow$realm().getLong(a_4.n);
    }

    @SuppressWarnings("cast")
    public String realmGet$content() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.o);
    }

    @SuppressWarnings("cast")
    public Date realmGet$createAt() {
        b.getRealm$realm().checkIfValid();
        // No isNull check is made, since createAt is a required column; compare updateAt below.
        return (java.util.Date) b.getRow$realm().getDate(a_4.p);
    }

    @SuppressWarnings("cast")
    public Date realmGet$updateAt() {
        b.getRealm$realm().checkIfValid();
        // updateAt is nullable, so a null cell is checked first and reported as a Java null.
        if (b.getRow$realm().isNull(a_4.q)) {
            return null;
        }
        return (java.util.Date) b.getRow$realm().getDate(a_4.q);
    }

    @SuppressWarnings("cast")
    public int realmGet$likeCnt() {
        b.getRealm$realm().checkIfValid();
        return (int) b.getRow$realm().getLong(a_4.r);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$likeFlag() {
        b.getRealm$realm().checkIfValid();
        return (boolean) b.getRow$realm().getBoolean(a_4.s);
    }

    /**
     * The primary key can only be written while the object is being built; on a finished object
     * this throws, though checkIfValid runs first and may throw earlier.
     */
    public void realmSet$id(long value) {
        // During construction the value is ignored, not stored; the id column is filled when the
        // row is created, as OsObjectBuilder does in the copy methods.
        if (b.isUnderConstruction()) {
            return;
        }
        b.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Same pattern as the other setters: during construction a value is written only if the
     * context accepted default values, and it goes through the Table with the trailing flag set to
     * true. After construction the Realm is checked and the row is written directly.
     */
    public void realmSet$collectionId(long value) {
        if (b.isUnderConstruction()) {
            // newProxyInstance and the update path in b both set acceptDefaultValue to false, so
            // proxies made by those paths return here and drop the value.
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setLong(a_4.g, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.g, value);
    }

    public void realmSet$userId(long value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setLong(a_4.h, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.h, value);
    }

    /**
     * userName is required, so null throws IllegalArgumentException both during and after
     * construction; in neither case is anything written.
     */
    public void realmSet$userName(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().setString(a_4.i, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
        }
        b.getRow$realm().setString(a_4.i, value);
    }

    public void realmSet$alias(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'alias' to null.");
            }
            row.getTable().setString(a_4.j, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'alias' to null.");
        }
        b.getRow$realm().setString(a_4.j, value);
    }

    public void realmSet$userStatus(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setLong(a_4.k, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.k, value);
    }

    /**
     * avatar is nullable, so null clears the cell with setNull instead of throwing; avatarUri and
     * updateAt follow the same rule.
     */
    public void realmSet$avatar(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.l, row.getIndex(), true);
                return;
            }
            row.getTable().setString(a_4.l, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.l);
            return;
        }
        b.getRow$realm().setString(a_4.l, value);
    }

    public void realmSet$avatarUri(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.m, row.getIndex(), true);
                return;
            }
            row.getTable().setString(a_4.m, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.m);
            return;
        }
        b.getRow$realm().setString(a_4.m, value);
    }

    public void realmSet$star(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setLong(a_4.n, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.n, value);
    }

    public void realmSet$content(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'content' to null.");
            }
            row.getTable().setString(a_4.o, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'content' to null.");
        }
        b.getRow$realm().setString(a_4.o, value);
    }

    /**
     * createAt is a required Date column, so null throws IllegalArgumentException on both the
     * construction path and the normal path.
     */
    public void realmSet$createAt(Date value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().setDate(a_4.p, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
        }
        b.getRow$realm().setDate(a_4.p, value);
    }

    public void realmSet$updateAt(Date value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.q, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(a_4.q, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.q);
            return;
        }
        b.getRow$realm().setDate(a_4.q, value);
    }

    public void realmSet$likeCnt(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setLong(a_4.r, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.r, value);
    }

    public void realmSet$likeFlag(boolean value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setBoolean(a_4.s, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setBoolean(a_4.s, value);
    }

    /**
     * Copies object into realm, or updates the row that has the same id when update is true. A
     * managed object from another thread throws; one already in this Realm file comes back
     * unchanged; one already in cache returns its cached proxy. With update true and no row found
     * for the id, the method falls back to creating a new row through a.
     */
    public static CollectionComment b(Realm realm, x0.a columnInfo, CollectionComment object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Realm objects are bound to the thread of their Realm instance, so a source owned
                // by another thread is refused before any data is read.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file on the same thread means the object is already managed here, so it
                // is returned as-is with no copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies created earlier in this copy. An object reached
        // more than once is therefore copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CollectionComment) cachedRealmObject;
        }

        x0 realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(CollectionComment.class);
            // Looks up the id in the primary-key column; -1 means no row has that id. For example,
            // an object with id 42 and no row holding 42 leads to the create path.
            long rowIndex = table.findFirstLong(columnInfo.f, ((y0) object).realmGet$id());
            if (rowIndex != -1) {
                try {
                    // Points the thread-local context at the found row so the new proxy binds to
                    // it. The finally block clears the context even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new x0();
                    // The proxy is cached before its fields are overwritten, so the source object
                    // maps to the existing row from here on.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row to update, so the object is handled as a new insert while the caller's
                // update flag is still passed along.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return a(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return a(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row with every field of newObject and returns a proxy bound to it.
     * OsObjectBuilder sets all 14 columns in one go, so the row never shows a mix of new and
     * default values; any null-check for required fields is left to the builder.
     */
    public static CollectionComment a(Realm realm, x0.a columnInfo, CollectionComment newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CollectionComment) cachedRealmObject;
        }

        y0 realmObjectSource = (y0) newObject;
        Table table = realm.getTable(CollectionComment.class);
        // columnInfo.e tells the builder how many column slots to allocate; flags are passed
        // unchanged to the builder.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addInteger(columnInfo.f, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.g, realmObjectSource.realmGet$collectionId());
        builder.addInteger(columnInfo.h, realmObjectSource.realmGet$userId());
        builder.addString(columnInfo.i, realmObjectSource.realmGet$userName());
        builder.addString(columnInfo.j, realmObjectSource.realmGet$alias());
        builder.addInteger(columnInfo.k, realmObjectSource.realmGet$userStatus());
        builder.addString(columnInfo.l, realmObjectSource.realmGet$avatar());
        builder.addString(columnInfo.m, realmObjectSource.realmGet$avatarUri());
        builder.addInteger(columnInfo.n, realmObjectSource.realmGet$star());
        builder.addString(columnInfo.o, realmObjectSource.realmGet$content());
        builder.addDate(columnInfo.p, realmObjectSource.realmGet$createAt());
        builder.addDate(columnInfo.q, realmObjectSource.realmGet$updateAt());
        builder.addInteger(columnInfo.r, realmObjectSource.realmGet$likeCnt());
        builder.addBoolean(columnInfo.s, realmObjectSource.realmGet$likeFlag());

        // createNewObject inserts the row, and newProxyInstance wraps it in a proxy that uses the
        // Realm's own column info.
        x0 realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Records the copy so that later references to newObject within the same operation reuse
        // this proxy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes one object into the table by native calls and returns its row index, updating the row
     * with the same id if there is one. Each written object is stored in cache with its row index.
     * No proxy is created, so this is cheaper than the copy methods.
     */
    public static long a(Realm realm, CollectionComment object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object already managed by a Realm at the same path needs no writes; its existing
            // row index is returned and cache is left untouched.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(CollectionComment.class);
        long tableNativePtr = table.getNativePtr();
        x0.a columnInfo = (x0.a) realm.getSchema().getColumnInfo(CollectionComment.class);
        long pkColumnIndex = columnInfo.f;
        Object primaryKeyValue = ((y0) object).realmGet$id();
        // id is a primitive long, so boxing it never gives null; the lookup is always made and
        // yields the matching row or -1.
        long rowIndex = (primaryKeyValue != null) ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((y0) object).realmGet$id()) : -1;
        if (rowIndex == -1) {
            // No row carries this id yet, so a new row is created with the id set, and the
            // remaining columns are filled below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((y0) object).realmGet$id());
        }
        // The row index is cached before the columns are written, keyed by the source object.
        cache.put(object, rowIndex);
        // The trailing false marks each value as explicitly set, not as a default. Every non-key
        // column is overwritten, so the row ends up mirroring the object completely.
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((y0) object).realmGet$collectionId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((y0) object).realmGet$userId(), false);
        String realmGet$userName = ((y0) object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        String realmGet$alias = ((y0) object).realmGet$alias();
        if (realmGet$alias != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$alias, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, ((y0) object).realmGet$userStatus(), false);
        String realmGet$avatar = ((y0) object).realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        String realmGet$avatarUri = ((y0) object).realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, ((y0) object).realmGet$star(), false);
        String realmGet$content = ((y0) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.o, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
        }
        java.util.Date realmGet$createAt = ((y0) object).realmGet$createAt();
        if (realmGet$createAt != null) {
            // Dates are stored as milliseconds since the epoch from Date.getTime, so a Date of
            // 1000 ms is written as the timestamp 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.p, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
        }
        java.util.Date realmGet$updateAt = ((y0) object).realmGet$updateAt();
        if (realmGet$updateAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.q, rowIndex, realmGet$updateAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((y0) object).realmGet$likeCnt(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, ((y0) object).realmGet$likeFlag(), false);
        return rowIndex;
    }

    /**
     * Batch form of the single-object a: same row lookup by id, same creation of a missing row,
     * same column writes, all sharing one table pointer and one column-info lookup.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CollectionComment.class);
        long tableNativePtr = table.getNativePtr();
        x0.a columnInfo = (x0.a) realm.getSchema().getColumnInfo(CollectionComment.class);
        long pkColumnIndex = columnInfo.f;
        CollectionComment object = null;
        while (objects.hasNext()) {
            object = (CollectionComment) objects.next();
            // Objects already in cache are skipped entirely, so an object that appears twice in
            // the iterator, or was written earlier with this cache, is written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // A proxy of this same Realm file is recorded by its existing row index and
                    // otherwise left alone; continue skips all column writes for it.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                Object primaryKeyValue = ((y0) object).realmGet$id();
                long rowIndex = (primaryKeyValue != null) ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((y0) object).realmGet$id()) : -1;
                if (rowIndex == -1) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((y0) object).realmGet$id());
                }
                // Caching before the column writes means a later duplicate of this object in the
                // iterator takes the skip branch above.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((y0) object).realmGet$collectionId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((y0) object).realmGet$userId(), false);
                String realmGet$userName = ((y0) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
                }
                String realmGet$alias = ((y0) object).realmGet$alias();
                if (realmGet$alias != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$alias, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, ((y0) object).realmGet$userStatus(), false);
                String realmGet$avatar = ((y0) object).realmGet$avatar();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$avatar, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
                }
                String realmGet$avatarUri = ((y0) object).realmGet$avatarUri();
                if (realmGet$avatarUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$avatarUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, ((y0) object).realmGet$star(), false);
                String realmGet$content = ((y0) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.o, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
                }
                java.util.Date realmGet$createAt = ((y0) object).realmGet$createAt();
                if (realmGet$createAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.p, rowIndex, realmGet$createAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
                }
                java.util.Date realmGet$updateAt = ((y0) object).realmGet$updateAt();
                if (realmGet$updateAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.q, rowIndex, realmGet$updateAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((y0) object).realmGet$likeCnt(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, ((y0) object).realmGet$likeFlag(), false);
            }
        }
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject and returns realmObject,
     * the proxy b bound to that row. The builder carries the id too; updateExistingObject applies
     * the values to the row matching that key.
     */
    static CollectionComment a(Realm realm, x0.a columnInfo, CollectionComment realmObject, CollectionComment newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        y0 realmObjectSource = (y0) newObject;
        Table table = realm.getTable(CollectionComment.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addInteger(columnInfo.f, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.g, realmObjectSource.realmGet$collectionId());
        builder.addInteger(columnInfo.h, realmObjectSource.realmGet$userId());
        builder.addString(columnInfo.i, realmObjectSource.realmGet$userName());
        builder.addString(columnInfo.j, realmObjectSource.realmGet$alias());
        builder.addInteger(columnInfo.k, realmObjectSource.realmGet$userStatus());
        builder.addString(columnInfo.l, realmObjectSource.realmGet$avatar());
        builder.addString(columnInfo.m, realmObjectSource.realmGet$avatarUri());
        builder.addInteger(columnInfo.n, realmObjectSource.realmGet$star());
        builder.addString(columnInfo.o, realmObjectSource.realmGet$content());
        builder.addDate(columnInfo.p, realmObjectSource.realmGet$createAt());
        builder.addDate(columnInfo.q, realmObjectSource.realmGet$updateAt());
        builder.addInteger(columnInfo.r, realmObjectSource.realmGet$likeCnt());
        builder.addBoolean(columnInfo.s, realmObjectSource.realmGet$likeFlag());
        builder.updateExistingObject();
        // The returned proxy is the one cached in b before this call, so the caller and the cache
        // point to the same object.
        return realmObject;
    }

    /**
     * Prints each field as {name:value} inside "CollectionComment = proxy[...]" and falls back to
     * "Invalid object" for a proxy that can no longer be read; for example, a comment with id 7
     * starts "CollectionComment = proxy[{id:7},...".
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checked first because every getter below calls checkIfValid, which would throw on an
        // invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CollectionComment = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectionId:");
        stringBuilder.append(realmGet$collectionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userName:");
        stringBuilder.append(realmGet$userName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alias:");
        stringBuilder.append(realmGet$alias());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userStatus:");
        stringBuilder.append(realmGet$userStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatar:");
        // The nullable fields are printed as the literal text "null"; for required fields the
        // getters' values are used directly.
        stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatarUri:");
        stringBuilder.append(realmGet$avatarUri() != null ? realmGet$avatarUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{star:");
        stringBuilder.append(realmGet$star());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateAt:");
        stringBuilder.append(realmGet$updateAt() != null ? realmGet$updateAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{likeCnt:");
        stringBuilder.append(realmGet$likeCnt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{likeFlag:");
        stringBuilder.append(realmGet$likeFlag());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets Realm code reach the realm and row of any proxy through the RealmObjectProxy interface,
     * as the b and a methods do with their arguments.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    /**
     * Hashes the same three values that equals compares, so equal proxies give equal hashes.
     * Because the row index is part of it, the hash can change if the object's row index changes,
     * which matters for hash-based collections.
     */
    @Override
    public int hashCode() {
        String realmName = b.getRealm$realm().getPath();
        String tableName = b.getRow$realm().getTable().getName();
        long rowIndex = b.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its high and low halves; index 5 gives
        // 5, and index 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the Realm path, table name and row index, whatever
     * their field values. Two Java objects bound to one row are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must be exactly x0. An unmanaged CollectionComment, or any subclass, is never
        // equal to a proxy.
        if (o == null || x0.class != o.getClass()) return false;

        x0 aCollectionComment = (x0)o;

        String path = b.getRealm$realm().getPath();
        String otherPath = aCollectionComment.b.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.getRow$realm().getTable().getName();
        String otherTableName = aCollectionComment.b.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, after the path and table-name comparisons have passed.
        if (b.getRow$realm().getIndex() != aCollectionComment.b.getRow$realm().getIndex()) return false;

        return true;
    }

}
