/*
 * Maps SpaceCertInfo objects onto rows of a Realm table with eight columns: the id primary key,
 * spaceId, type, description, three dates and a link to a Certification row. One path copies a
 * detached object through an OsObjectBuilder: b decides, then one of the six-argument a overloads
 * builds or rewrites the row. The other path (insertOrUpdate and the three-argument a) writes
 * values straight into native cells by row index. Both paths record each source object's result in
 * a cache supplied by the caller, so an object met twice is written once and linked Certification
 * objects reuse earlier results. Instances are proxies whose accessors read and write the Row
 * returned by b.d(), using column keys in a_4; a_4 and b are set in realm$injectObjectContext.
 */
package io.realm;

import com.torlevia.spacin.bean.Certification;
import com.torlevia.spacin.bean.SpaceCertInfo;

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

public class x2 extends SpaceCertInfo
    implements RealmObjectProxy, y2 {

    /**
     * Holds one column key per SpaceCertInfo property, each looked up by name in the
     * "SpaceCertInfo" schema: f id, g spaceId, h type, i description, j createAt, k updateAt, l
     * expireAt, m certification.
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
        /**
         * Set from the object schema's a() and passed as the second argument whenever an
         * OsObjectBuilder is created for this table.
         */
        long e;

        a(OsSchemaInfo schemaInfo) {
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SpaceCertInfo");
            this.f = a("id", "id", objectSchemaInfo);
            this.g = a("spaceId", "spaceId", objectSchemaInfo);
            this.h = a("type", "type", objectSchemaInfo);
            this.i = a("description", "description", objectSchemaInfo);
            this.j = a("createAt", "createAt", objectSchemaInfo);
            this.k = a("updateAt", "updateAt", objectSchemaInfo);
            this.l = a("expireAt", "expireAt", objectSchemaInfo);
            this.m = a("certification", "certification", objectSchemaInfo);
            this.e = objectSchemaInfo.a();
        }

        @Override
        protected final void a(ColumnInfo other, ColumnInfo dst) {
            final a src = (a) other;
            final a dstInfo = (a) dst;
            dstInfo.f = src.f;
            dstInfo.g = src.g;
            dstInfo.h = src.h;
            dstInfo.i = src.i;
            dstInfo.j = src.j;
            dstInfo.k = src.k;
            dstInfo.l = src.l;
            dstInfo.m = src.m;
            dstInfo.e = src.e;
        }
    }

    /**
     * Built once when the class loads, so getExpectedObjectSchemaInfo returns this same instance
     * on every call.
     */
    private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();

    /**
     * Column keys used by every accessor, cast from objectContext.c() in
     * realm$injectObjectContext.
     */
    private a a_4;
    /**
     * Stays null until realm$injectObjectContext runs; that method relies on the null to return
     * early on any later call.
     */
    private ProxyState<SpaceCertInfo> b;

    x2() {
        b.i();
    }

    /**
     * Creates a row from a detached object unless the cache already maps it. Scalars go into the
     * builder and the row is created, then the proxy is cached before the certification link is
     * resolved. A nested copy that meets the same object, sharing this cache, therefore reuses
     * this proxy instead of making a second row.
     */
    public static SpaceCertInfo a(Realm realm, a columnInfo, SpaceCertInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy existingObj = cache.get(object);
        if (existingObj != null) {
            return (SpaceCertInfo) existingObj;
        }
        Table table = realm.b(SpaceCertInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        // The link column m is not added to the builder here; it is set through the new proxy once
        // the row exists.
        builder.a(columnInfo.f, Long.valueOf(object.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(object.realmGet$spaceId()));
        builder.a(columnInfo.h, Integer.valueOf(object.realmGet$type()));
        builder.a(columnInfo.i, object.realmGet$description());
        builder.a(columnInfo.j, object.realmGet$createAt());
        builder.a(columnInfo.k, object.realmGet$updateAt());
        builder.a(columnInfo.l, object.realmGet$expireAt());
        // builder.s() yields the Row the new proxy is created on.
        x2 realmProxy = newProxyInstance(realm, builder.s());
        cache.put(object, realmProxy);
        Certification certificationObj = ((y2) object).realmGet$certification();
        if (certificationObj == null) {
            realmProxy.realmSet$certification(null);
        } else {
            // A Certification already copied with this cache is linked directly. Otherwise it is
            // copied or updated with the same update flag, cache and flags.
            Certification cachecertification = (Certification) cache.get(certificationObj);
            if (cachecertification != null) {
                realmProxy.realmSet$certification(cachecertification);
            } else {
                com_torlevia_spacin_bean_CertificationRealmProxy.a certificationColumnInfo = (com_torlevia_spacin_bean_CertificationRealmProxy.a) realm.z().a(Certification.class);
                realmProxy.realmSet$certification(com_torlevia_spacin_bean_CertificationRealmProxy.copyOrUpdate(realm, certificationColumnInfo, certificationObj, update, cache, flags));
            }
        }
        return realmProxy;
    }

    /**
     * Entry point for copying. A proxy whose realm's y() equals this realm's is returned
     * unchanged, and a cached result is returned as is. Otherwise the method chooses between
     * rewriting the row that has the same id and creating a new row.
     */
    public static SpaceCertInfo b(Realm realm, a columnInfo, SpaceCertInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy existingVersion = (RealmObjectProxy) object;
            ProxyState<?> existingState = existingVersion.realmGet$proxyState();
            if (existingState.c() != null) {
                BaseRealm existingRealm = existingState.c();
                // Differing a_4 values raise the exception about objects from Realm instances on
                // other threads. This check runs before the y() comparison, so such an object is
                // rejected even when the y() strings match.
                if (existingRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (existingRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SpaceCertInfo) cachedRealmObject;
        }

        x2 realmObject = null;
        boolean canUpdate = update;
        // With update requested, the id is looked up in column f, and -1 means no row has that id.
        // Example: update true and id 42 absent, so canUpdate turns false and the boolean-taking a
        // inserts a new row.
        if (canUpdate) {
            Table table = realm.b(SpaceCertInfo.class);
            long pkColumnKey = columnInfo.f;
            long rowIndex = table.a(pkColumnKey, object.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The found row and column info are placed in objectContext before the x2 is
                    // constructed, because realm$injectObjectContext reads its values from that
                    // context. The finally calls objectContext.a() whether or not construction
                    // succeeds.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new x2();
                    cache.put(object, realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // On the update path the overload taking two SpaceCertInfo rewrites the found row.
        // Otherwise the boolean-taking a creates a row, still passing the caller's update flag on
        // to nested Certification copies.
        return (canUpdate) ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
    }

    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    @SuppressWarnings("cast")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Only id passes true for the first two flags, and every scalar passes true for the third.
        // certification is declared through the overload that names Certification as its target.
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("SpaceCertInfo", 8, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("type", RealmFieldType.INTEGER, false, false, true);
        builder.a("description", RealmFieldType.STRING, false, false, true);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        builder.a("updateAt", RealmFieldType.DATE, false, false, true);
        builder.a("expireAt", RealmFieldType.DATE, false, false, true);
        builder.a("certification", RealmFieldType.OBJECT, "Certification");
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return c;
    }

    /**
     * Writes many objects straight into native cells without creating proxies, storing each
     * object's row index in cache. Objects already in cache are skipped, so a duplicate in the
     * iterator is written only once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(SpaceCertInfo.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(SpaceCertInfo.class);
        long pkColumnKey = columnInfo.f;
        while (objects.hasNext()) {
            // Every element is cast to SpaceCertInfo, so an element of another model type throws
            // ClassCastException.
            RealmModel object = (SpaceCertInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    // A proxy whose realm's y() equals this realm's already has a row here. Only
                    // its index is cached and nothing is written.
                    if (objectProxy.realmGet$proxyState().c() != null && objectProxy.realmGet$proxyState().c().y().equals(realm.y())) {
                        cache.put(object, objectProxy.realmGet$proxyState().d().getIndex());
                        continue;
                    }
                }
                // The row with a matching id is reused, or else a row is created with that id. An
                // existing row with the same id is therefore overwritten rather than duplicated.
                long rowIndex = -1L;
                Object primaryKeyValue = ((y2) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((y2) object).realmGet$id());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((y2) object).realmGet$id());
                }
                // Caching before the link is resolved lets a nested insert that reaches this
                // object again find its row index instead of writing it twice.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((y2) object).realmGet$spaceId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((y2) object).realmGet$type(), false);
                // Here a null string or date is written as a null cell, whereas the proxy setters
                // throw for it. Dates are stored as their getTime() milliseconds.
                String realmGet$description = ((y2) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
                }
                java.util.Date realmGet$createAt = ((y2) object).realmGet$createAt();
                if (realmGet$createAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.j, rowIndex, realmGet$createAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
                }
                java.util.Date realmGet$updateAt = ((y2) object).realmGet$updateAt();
                if (realmGet$updateAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.k, rowIndex, realmGet$updateAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
                }
                java.util.Date realmGet$expireAt = ((y2) object).realmGet$expireAt();
                if (realmGet$expireAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.l, rowIndex, realmGet$expireAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
                }

                // A Certification not yet in cache is inserted through its own proxy's
                // insertOrUpdate, and the returned row index is linked. A null certification
                // clears the link.
                Certification certificationObj = ((y2) object).realmGet$certification();
                if (certificationObj != null) {
                    Long cachecertification = cache.get(certificationObj);
                    if (cachecertification == null) {
                        cachecertification = com_torlevia_spacin_bean_CertificationRealmProxy.insertOrUpdate(realm, certificationObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.m, rowIndex, cachecertification, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.m, rowIndex);
                }
            }
        }
    }

    /**
     * Loads the context with the realm, the row and the SpaceCertInfo column info, constructs the
     * proxy, then resets the context with objectContext.a().
     */
    private static x2 newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(SpaceCertInfo.class), false, Collections.<String>emptyList());
        x2 obj = new x2();
        objectContext.a();
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || x2.class != o.getClass()) {
            return false;
        }

        x2 aSpaceCertInfo = (x2) o;

        String path = b.c().y();
        String otherPath = aSpaceCertInfo.b.c().y();
        if (path != null ? !path.equals(otherPath) : otherPath != null)  {
            return false;
        }
        String tableName = b.d().getTable().d();
        String otherTableName = aSpaceCertInfo.b.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }

        return b.d().getIndex() == aSpaceCertInfo.b.d().getIndex();
    }

    @Override
    public int hashCode() {
        String realmName = b.c().y();
        String tableName = b.d().getTable().d();
        long rowIndex = b.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by xoring its high half into its low half. For
        // example, index 2^32 + 1 gives 0x100000001 ^ 1 = 0x100000000, which truncates to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.b != null) {
            return;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        this.a_4 = (a) objectContext.c();
        this.b = new ProxyState<SpaceCertInfo>(this);
        b.a(objectContext.e());
        b.b(objectContext.f());
        b.a(objectContext.b());
        b.a(objectContext.d());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    @Override
    public long realmGet$id() {
        // Every getter calls b.c().t() before reading its column from the row.
        b.c().t();
        return (long) b.d().getLong(a_4.f);
    }

    @Override
    public void realmSet$id(long value) {
        if (b.f()) {
            // Primary Key
            return;
        }
        b.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$spaceId() {
        b.c().t();
        return (long) b.d().getLong(a_4.g);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            row.getTable().b(a_4.g, row.getIndex(), value, true);
            return;
        }
        b.c().t();
        b.d().setLong(a_4.g, value);
    }

    @Override
    public int realmGet$type() {
        b.c().t();
        // The stored long is narrowed to int, so a value above Integer.MAX_VALUE wraps; for
        // example, 2^31 reads back as -2^31.
        return (int) b.d().getLong(a_4.h);
    }

    @Override
    public void realmSet$type(int value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            row.getTable().b(a_4.h, row.getIndex(), value, true);
            return;
        }
        b.c().t();
        b.d().setLong(a_4.h, value);
    }

    @Override
    public String realmGet$description() {
        b.c().t();
        return (String) b.d().getString(a_4.i);
    }

    @Override
    public void realmSet$description(String value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'description' to null.");
            }
            row.getTable().a(a_4.i, row.getIndex(), value, true);
            return;
        }
        b.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'description' to null.");
        }
        b.d().setString(a_4.i, value);
    }

    @Override
    public java.util.Date realmGet$createAt() {
        b.c().t();
        return (java.util.Date) b.d().getDate(a_4.j);
    }

    @Override
    public void realmSet$createAt(java.util.Date value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(a_4.j, row.getIndex(), value, true);
            return;
        }
        b.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
        }
        b.d().setDate(a_4.j, value);
    }

    @Override
    public java.util.Date realmGet$updateAt() {
        b.c().t();
        return (java.util.Date) b.d().getDate(a_4.k);
    }

    @Override
    public void realmSet$updateAt(java.util.Date value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
            }
            row.getTable().a(a_4.k, row.getIndex(), value, true);
            return;
        }
        b.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
        }
        b.d().setDate(a_4.k, value);
    }

    @Override
    public java.util.Date realmGet$expireAt() {
        b.c().t();
        return (java.util.Date) b.d().getDate(a_4.l);
    }

    @Override
    public void realmSet$expireAt(java.util.Date value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            final Row row = b.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'expireAt' to null.");
            }
            row.getTable().a(a_4.l, row.getIndex(), value, true);
            return;
        }
        b.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'expireAt' to null.");
        }
        b.d().setDate(a_4.l, value);
    }

    @Override
    public Certification realmGet$certification() {
        b.c().t();
        if (b.d().isNullLink(a_4.m)) {
            return null;
        }
        return b.c().a(Certification.class, b.d().getLink(a_4.m), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$certification(Certification value) {
        if (b.f()) {
            if (!b.a()) {
                return;
            }
            if (b.b().contains("certification")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                // An unmanaged value goes through the realm's a(...) and the result is linked. The
                // cast of b.c() to Realm means this branch needs a Realm instance.
                value = (Certification) ((Realm) b.c()).a(value);
            }
            final Row row = b.d();
            if (value == null) {
                row.nullifyLink(a_4.m);
            } else {
                b.a(value);
                row.getTable().a(a_4.m, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }
        b.c().t();
        if (value == null) {
            b.d().nullifyLink(a_4.m);
            return;
        }
        b.a(value);
        b.d().setLink(a_4.m, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid proxy prints "Invalid object" without reading any column. Otherwise each
        // property appears as {name:value}, with certification shown only as "Certification" or
        // "null", e.g. SpaceCertInfo = proxy[{id:1},{spaceId:2},...].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SpaceCertInfo = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("spaceId:");
        stringBuilder.append(realmGet$spaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("description:");
        stringBuilder.append(realmGet$description());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("createAt:");
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("updateAt:");
        stringBuilder.append(realmGet$updateAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("expireAt:");
        stringBuilder.append(realmGet$expireAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("certification:");
        stringBuilder.append(realmGet$certification() != null ? "Certification" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Single-object form of insertOrUpdate that returns the row index. A proxy from a realm with
     * equal y() returns its own index without writing. Unlike insertOrUpdate, cache is not checked
     * first, so an object already cached is written again.
     */
    public static long a(Realm realm, SpaceCertInfo object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().c() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(SpaceCertInfo.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(SpaceCertInfo.class);
        long pkColumnKey = columnInfo.f;
        long rowIndex = -1L;
        Object primaryKeyValue = ((y2) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((y2) object).realmGet$id());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((y2) object).realmGet$id());
        }
        // The row index is cached before the link is set, so a nested Certification insert that
        // reaches this object again reuses rowIndex.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((y2) object).realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((y2) object).realmGet$type(), false);
        String realmGet$description = ((y2) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        java.util.Date realmGet$createAt = ((y2) object).realmGet$createAt();
        if (realmGet$createAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.j, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
        java.util.Date realmGet$updateAt = ((y2) object).realmGet$updateAt();
        if (realmGet$updateAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.k, rowIndex, realmGet$updateAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        java.util.Date realmGet$expireAt = ((y2) object).realmGet$expireAt();
        if (realmGet$expireAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.l, rowIndex, realmGet$expireAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }

        Certification certificationObj = ((y2) object).realmGet$certification();
        if (certificationObj != null) {
            Long cachecertification = cache.get(certificationObj);
            if (cachecertification == null) {
                cachecertification = com_torlevia_spacin_bean_CertificationRealmProxy.insertOrUpdate(realm, certificationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.m, rowIndex, cachecertification, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.m, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Rewrites an existing row from newObject's values in a fresh builder, id included. A null
     * certification goes to builder.j for column m; otherwise the cached Certification, or one
     * copied with update true, is added. builder.t() is then called, and realmObject, the proxy
     * that b already cached, is returned rather than a new one.
     */
    static SpaceCertInfo a(Realm realm, a columnInfo, SpaceCertInfo realmObject, SpaceCertInfo newObject, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.b(SpaceCertInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.a(columnInfo.f, Long.valueOf(((y2) newObject).realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(((y2) newObject).realmGet$spaceId()));
        builder.a(columnInfo.h, Integer.valueOf(((y2) newObject).realmGet$type()));
        builder.a(columnInfo.i, ((y2) newObject).realmGet$description());
        builder.a(columnInfo.j, ((y2) newObject).realmGet$createAt());
        builder.a(columnInfo.k, ((y2) newObject).realmGet$updateAt());
        builder.a(columnInfo.l, ((y2) newObject).realmGet$expireAt());
        
        Certification certificationObj = ((y2) newObject).realmGet$certification();
        if (certificationObj == null) {
            builder.j(columnInfo.m);
        } else {
            Certification cachecertification = (Certification) cache.get(certificationObj);
            if (cachecertification != null) {
                builder.a(columnInfo.m, cachecertification);
            } else {
                builder.a(columnInfo.m, com_torlevia_spacin_bean_CertificationRealmProxy.copyOrUpdate(realm, (com_torlevia_spacin_bean_CertificationRealmProxy.a) realm.z().a(Certification.class), certificationObj, true, cache, flags));
            }
        }
    
        builder.t();
        return realmObject;
    }
}
