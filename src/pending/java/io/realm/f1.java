/*
 * Backs a Coupon with a stored Realm row. Its getters and setters read and write nine columns
 * through keys held in CouponColumnInfo, and its static methods move unmanaged Coupon values into
 * a Realm. copyOrUpdate either returns the input, reuses a cached result, overwrites an existing
 * row found by id, or creates a new row through copy. insertOrUpdate skips proxies and writes
 * columns directly by table pointer and row index. The cache maps passed through these methods
 * keep one source object from being written twice in one pass, and equality and hashing go by the
 * bound realm, table name and row index rather than by field values.
 */
package io.realm;

import com.torlevia.spacin.bean.Coupon;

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
 * Extends Coupon and answers each realmGet$/realmSet$ call from the bound Row instead of Java
 * fields; within this class, instances are created in newProxyInstance and copyOrUpdate, each
 * after filling the shared context object.
 */
public class f1 extends Coupon
    implements RealmObjectProxy, g1 {

    @SuppressWarnings("all")
    static final class CouponColumnInfo extends ColumnInfo {
        /**
         * Column keys for the nine fields; getters, setters, copy, update and insertOrUpdate
         * address columns only through these.
         */
        long idIndex;
        long spaceIdIndex;
        long createByIndex;
        long codeIndex;
        long totalQuotaIndex;
        long leftQuotaIndex;
        long updateAtIndex;
        long createAtIndex;
        long inviteCodeIndex;
        /**
         * schemaPtr comes from objectSchemaInfo.a() and is handed to every OsObjectBuilder created
         * in copy and update.
         */
        long schemaPtr;

        CouponColumnInfo(OsSchemaInfo schemaInfo) {
            // 9 matches the nine index fields assigned below and the nine properties declared in
            // createExpectedObjectSchemaInfo; adding a field means changing both counts.
            super(9);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Coupon");
            this.idIndex = a("id", "id", objectSchemaInfo);
            this.spaceIdIndex = a("spaceId", "spaceId", objectSchemaInfo);
            this.createByIndex = a("createBy", "createBy", objectSchemaInfo);
            this.codeIndex = a("code", "code", objectSchemaInfo);
            this.totalQuotaIndex = a("totalQuota", "totalQuota", objectSchemaInfo);
            this.leftQuotaIndex = a("leftQuota", "leftQuota", objectSchemaInfo);
            this.updateAtIndex = a("updateAt", "updateAt", objectSchemaInfo);
            this.createAtIndex = a("createAt", "createAt", objectSchemaInfo);
            this.inviteCodeIndex = a("inviteCode", "inviteCode", objectSchemaInfo);
            this.schemaPtr = objectSchemaInfo.a();
        }

        @Override
        protected final void a(final ColumnInfo rawSrc, final ColumnInfo rawDst) {
            final CouponColumnInfo src = (CouponColumnInfo) rawSrc;
            final CouponColumnInfo dst = (CouponColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.spaceIdIndex = src.spaceIdIndex;
            dst.createByIndex = src.createByIndex;
            dst.codeIndex = src.codeIndex;
            dst.totalQuotaIndex = src.totalQuotaIndex;
            dst.leftQuotaIndex = src.leftQuotaIndex;
            dst.updateAtIndex = src.updateAtIndex;
            dst.createAtIndex = src.createAtIndex;
            dst.inviteCodeIndex = src.inviteCodeIndex;
            dst.schemaPtr = src.schemaPtr;
        }
    }

    /**
     * columnInfo and proxyState stay null until realm$injectObjectContext runs; every field getter
     * and setter, hashCode and equals dereference proxyState, so calling them earlier throws
     * NullPointerException.
     */
    private CouponColumnInfo columnInfo;
    private ProxyState<Coupon> proxyState;
    /**
     * Built once when the class initializes and then shared; getExpectedObjectSchemaInfo hands out
     * this same instance on each call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    f1() {
        proxyState.i();
    }

    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // A proxy binds to a context only once: later calls return here and keep the first
        // columnInfo and proxyState.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The cast requires the context to hold a CouponColumnInfo; any other ColumnInfo makes it
        // throw ClassCastException.
        this.columnInfo = (CouponColumnInfo) context.c();
        this.proxyState = new ProxyState<Coupon>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    public long realmGet$id() {
        // Each getter calls proxyState.c().t() before touching the row, and each setter does the
        // same on its non-f() path; keep that order when adding fields.
        proxyState.c().t();
        return (long) proxyState.d().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        // When proxyState.f() is true the call is ignored; on the other path the id can never be
        // changed, and every call throws RealmException after proxyState.c().t().
        if (proxyState.f()) {
            return;
        }
        proxyState.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$spaceId() {
        proxyState.c().t();
        return (long) proxyState.d().getLong(columnInfo.spaceIdIndex);
    }

    @Override
    public void realmSet$spaceId(long value) {
        // Setters share one shape: when proxyState.f() is true they write only if proxyState.a()
        // is also true, going through the row's table with the column key and row index; otherwise
        // they write straight to the row.
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.spaceIdIndex, value);
    }

    @Override
    public long realmGet$createBy() {
        proxyState.c().t();
        return (long) proxyState.d().getLong(columnInfo.createByIndex);
    }

    @Override
    public void realmSet$createBy(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.createByIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.createByIndex, value);
    }

    @Override
    public String realmGet$code() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.codeIndex);
    }

    @Override
    public void realmSet$code(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            // Null is rejected in both branches before anything is written, so a failed call
            // leaves the stored value unchanged.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'code' to null.");
            }
            row.getTable().a(columnInfo.codeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'code' to null.");
        }
        proxyState.d().setString(columnInfo.codeIndex, value);
    }

    @Override
    public int realmGet$totalQuota() {
        proxyState.c().t();
        // The stored value is a long and is narrowed to int here, so a value outside the int range
        // wraps: 4294967297L reads back as 1.
        return (int) proxyState.d().getLong(columnInfo.totalQuotaIndex);
    }

    @Override
    public void realmSet$totalQuota(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.totalQuotaIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        // The int is widened to long when stored, so every int value round-trips unchanged through
        // realmGet$totalQuota.
        proxyState.d().setLong(columnInfo.totalQuotaIndex, value);
    }

    @Override
    public int realmGet$leftQuota() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.leftQuotaIndex);
    }

    @Override
    public void realmSet$leftQuota(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.leftQuotaIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.leftQuotaIndex, value);
    }

    @Override
    public Date realmGet$updateAt() {
        proxyState.c().t();
        return (Date) proxyState.d().getDate(columnInfo.updateAtIndex);
    }

    @Override
    public void realmSet$updateAt(Date value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            // updateAt follows the same rule as code: null throws on both paths before any write.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
            }
            row.getTable().a(columnInfo.updateAtIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
        }
        proxyState.d().setDate(columnInfo.updateAtIndex, value);
    }

    @Override
    public Date realmGet$createAt() {
        proxyState.c().t();
        return (Date) proxyState.d().getDate(columnInfo.createAtIndex);
    }

    @Override
    public void realmSet$createAt(Date value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
        }
        proxyState.d().setDate(columnInfo.createAtIndex, value);
    }

    @Override
    public String realmGet$inviteCode() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.inviteCodeIndex);
    }

    @Override
    public void realmSet$inviteCode(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'inviteCode' to null.");
            }
            row.getTable().a(columnInfo.inviteCodeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'inviteCode' to null.");
        }
        proxyState.d().setString(columnInfo.inviteCodeIndex, value);
    }

    @SuppressWarnings("cast")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 9 given to the builder equals the number of properties added below.
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("Coupon", 9, 0);
        // id is the only property added with its first two flags set; the other eight pass false,
        // false, true, and the order matches the index fields of CouponColumnInfo.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("createBy", RealmFieldType.INTEGER, false, false, true);
        builder.a("code", RealmFieldType.STRING, false, false, true);
        builder.a("totalQuota", RealmFieldType.INTEGER, false, false, true);
        builder.a("leftQuota", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateAt", RealmFieldType.DATE, false, false, true);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        builder.a("inviteCode", RealmFieldType.STRING, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new CouponColumnInfo from the given schema; unlike the expected schema
     * info, nothing is cached here.
     */
    public static CouponColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CouponColumnInfo(schemaInfo);
    }

    /**
     * The context is filled before new f1() so that realm$injectObjectContext can take the realm,
     * row and column info from it; objectContext.a() is called only after construction returns.
     */
    private static f1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(Coupon.class), false, Collections.<String>emptyList());
        f1 obj = new f1();
        objectContext.a();
        return obj;
    }

    public static Coupon copyOrUpdate(Realm realm, CouponColumnInfo columnInfo, Coupon object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed input is inspected first: one bound to a realm whose a_4 differs is rejected,
        // and one whose realm has the same y() as the target is already stored there and comes
        // back unchanged.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().c();
                if (otherRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other"
                        + " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // Within one pass the cache maps each source object to its result, so an object reached
        // twice yields the same proxy and is not stored twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Coupon) cachedRealmObject;
        }

        Coupon realmObject = null;
        // canUpdate starts as update and drops to false when no row has the given id, so an update
        // request for a new id falls back to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(Coupon.class);
            long pkColumnIndex = columnInfo.idIndex;
            // The id lookup runs only when update is requested; a plain copy never reads the table
            // first.
            long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
            // -1 means no row with this primary key exists yet
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context is filled so that new f1() binds to the existing row; the
                    // finally calls objectContext.a() even if construction throws.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new f1();
                    // The proxy is cached before update writes the new values into its row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // Example: with update true and an id already stored, update overwrites that row and
        // returns its proxy; with update false, copy runs even if that id exists.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    public static Coupon copy(Realm realm, CouponColumnInfo columnInfo, Coupon newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // copy repeats the cache check because it is public and can be reached without
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Coupon) cachedRealmObject;
        }

        final g1 realmObjectSource = (g1) newObject;
        Table table = realm.b(Coupon.class);
        // All nine values, id included, are staged in the builder before any row exists;
        // builder.s() then yields the Row that newProxyInstance wraps.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaPtr, flags);
        builder.a(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.a(columnInfo.spaceIdIndex, realmObjectSource.realmGet$spaceId());
        builder.a(columnInfo.createByIndex, realmObjectSource.realmGet$createBy());
        builder.a(columnInfo.codeIndex, realmObjectSource.realmGet$code());
        builder.a(columnInfo.totalQuotaIndex, realmObjectSource.realmGet$totalQuota());
        builder.a(columnInfo.leftQuotaIndex, realmObjectSource.realmGet$leftQuota());
        builder.a(columnInfo.updateAtIndex, realmObjectSource.realmGet$updateAt());
        builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
        builder.a(columnInfo.inviteCodeIndex, realmObjectSource.realmGet$inviteCode());

        f1 realmObjectCopy = newProxyInstance(realm, builder.s());
        // The new proxy is cached under the source object so later lookups in the same pass reuse
        // it.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    public static long insertOrUpdate(Realm realm, Coupon object, Map<RealmModel, Long> cache) {
        // An object already managed by this realm (same y()) is not rewritten; its existing row
        // index is returned as is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(Coupon.class);
        long tableNativePtr = table.getNativePtr();
        CouponColumnInfo columnInfo = (CouponColumnInfo) realm.z().a(Coupon.class);
        long pkColumnIndex = columnInfo.idIndex;
        // Rows are matched by id: Table.nativeFindFirstInt returns -1 when no row has it, and only
        // then is a row created with that id, so repeated calls with the same id reuse one row.
        long rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        // The row index is cached before the remaining columns are written; id itself is not
        // written again because the row was found or created by it.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createByIndex, rowIndex, object.realmGet$createBy(), false);
        String realmGet$code = object.realmGet$code();
        // Here a null code is written as null rather than rejected as in realmSet$code; the same
        // holds for updateAt, createAt and inviteCode below.
        if (realmGet$code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeIndex, rowIndex, realmGet$code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.codeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.totalQuotaIndex, rowIndex, object.realmGet$totalQuota(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.leftQuotaIndex, rowIndex, object.realmGet$leftQuota(), false);
        Date realmGet$updateAt = object.realmGet$updateAt();
        if (realmGet$updateAt != null) {
            // Dates are stored as milliseconds from getTime(), so new Date(0) is written as 0.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, realmGet$updateAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
        }
        Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        String realmGet$inviteCode = object.realmGet$inviteCode();
        if (realmGet$inviteCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.inviteCodeIndex, rowIndex, realmGet$inviteCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.inviteCodeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // The table pointer and column info are fetched once for the whole batch rather than per
        // object.
        Table table = realm.b(Coupon.class);
        long tableNativePtr = table.getNativePtr();
        CouponColumnInfo columnInfo = (CouponColumnInfo) realm.z().a(Coupon.class);
        long pkColumnIndex = columnInfo.idIndex;
        Coupon object = null;
        while (objects.hasNext()) {
            object = (Coupon) objects.next();
            // Objects already in the cache are skipped, so an object appearing twice in the
            // iterator is written once; each object is cast to Coupon, so any other RealmModel
            // throws ClassCastException.
            if(!cache.containsKey(object)) {
                // Managed objects of this realm are only recorded with their current row index,
                // and the loop moves on without writing.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
                    continue;
                }
                // From here the steps match the single-object insertOrUpdate: find or create by
                // id, cache, then write each column.
                long rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.createByIndex, rowIndex, object.realmGet$createBy(), false);
                String realmGet$code = object.realmGet$code();
                if (realmGet$code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeIndex, rowIndex, realmGet$code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.codeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.totalQuotaIndex, rowIndex, object.realmGet$totalQuota(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.leftQuotaIndex, rowIndex, object.realmGet$leftQuota(), false);
                Date realmGet$updateAt = object.realmGet$updateAt();
                if (realmGet$updateAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, realmGet$updateAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
                }
                Date realmGet$createAt = object.realmGet$createAt();
                if (realmGet$createAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
                }
                String realmGet$inviteCode = object.realmGet$inviteCode();
                if (realmGet$inviteCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.inviteCodeIndex, rowIndex, realmGet$inviteCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.inviteCodeIndex, rowIndex, false);
                }
            }
        }
    }

    static Coupon update(Realm realm, CouponColumnInfo columnInfo, Coupon realmObject, Coupon newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // update re-stages all nine columns from newObject, id included, so every stored value is
        // replaced, not only the ones that differ.
        final g1 realmObjectSource = (g1) newObject;
        Table table = realm.b(Coupon.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaPtr, flags);
        builder.a(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.a(columnInfo.spaceIdIndex, realmObjectSource.realmGet$spaceId());
        builder.a(columnInfo.createByIndex, realmObjectSource.realmGet$createBy());
        builder.a(columnInfo.codeIndex, realmObjectSource.realmGet$code());
        builder.a(columnInfo.totalQuotaIndex, realmObjectSource.realmGet$totalQuota());
        builder.a(columnInfo.leftQuotaIndex, realmObjectSource.realmGet$leftQuota());
        builder.a(columnInfo.updateAtIndex, realmObjectSource.realmGet$updateAt());
        builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
        builder.a(columnInfo.inviteCodeIndex, realmObjectSource.realmGet$inviteCode());
        // After builder.t() the method returns the realmObject it was given; no new proxy is made,
        // so the instance copyOrUpdate cached stays the one callers get.
        builder.t();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public String toString() {
        // An object that RealmObject.isValid rejects prints as "Invalid object" without reading
        // any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output lists all nine fields in schema order, e.g. Coupon =
        // proxy[{id:1},{spaceId:2},...,{inviteCode:x}].
        StringBuilder stringBuilder = new StringBuilder("Coupon = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceId:");
        stringBuilder.append(realmGet$spaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createBy:");
        stringBuilder.append(realmGet$createBy());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{code:");
        stringBuilder.append(realmGet$code());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalQuota:");
        stringBuilder.append(realmGet$totalQuota());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{leftQuota:");
        stringBuilder.append(realmGet$leftQuota());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateAt:");
        stringBuilder.append(realmGet$updateAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{inviteCode:");
        stringBuilder.append(realmGet$inviteCode());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, so equal proxies share a hash: the y()
        // string, the table name from getTable().d() and the row index.
        String realmName = proxyState.c().y();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by xoring its halves; row 5 contributes 5,
        // while row 4294967296 (1L << 32) contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must be exactly f1, so a plain Coupon or any subclass of f1 never equals a
        // proxy.
        if (o == null || f1.class != o.getClass()) return false;

        f1 aCoupon = (f1)o;

        String path = proxyState.c().y();
        String otherPath = aCoupon.proxyState.c().y();
        if (path == null ? otherPath != null : !path.equals(otherPath)) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aCoupon.proxyState.d().getTable().d();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // Two separate proxy instances over the same row of the same table and realm are equal.
        if (proxyState.d().getIndex() != aCoupon.proxyState.d().getIndex()) return false;

        return true;
    }


}
