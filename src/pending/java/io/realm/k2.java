/*
 * Backs the Payment model with a row of the Realm table named "Payment", so every field read and
 * write goes to the row instead of to Java fields. The nested class a looks up the 17 column
 * indexes from the schema. realm$injectObjectContext hands those indexes to each proxy through the
 * thread-local object context, which newProxyInstance and the update branch of b fill just before
 * calling the constructor and clear right after. The static methods turn an unmanaged Payment into
 * a managed one: b either updates the row found by id or creates a new row through the copy method
 * a. Other static methods write rows directly with native table calls, using a cache map to skip
 * objects already handled. equals and hashCode treat two proxies as the same when they share realm
 * path, table and row index, not when their field values match.
 */
package io.realm;

import com.torlevia.spacin.bean.Payment;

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
 * Extends Payment so a proxy can be used wherever a Payment is expected; every realmGet$/realmSet$
 * override below reads or writes the row through the column indexes in a_4.
 */
@SuppressWarnings("all")
public class k2 extends Payment
    implements RealmObjectProxy, l2 {

    /**
     * Holds the column index of each Payment property, looked up by name once, so accessors index
     * the row by a long instead of a name. Field f is the id column, g through v follow the order
     * of createExpectedObjectSchemaInfo, and e is kept for OsObjectBuilder.
     */
    static final class a extends ColumnInfo {
        /**
         * Column of the primary key id, used for findFirstString lookups in b and for
         * createRowWithPrimaryKey in the insert methods.
         */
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
        long t;
        long u;
        long v;
        /**
         * Read from objectSchemaInfo.a() rather than from addColumnDetails, and passed as the
         * second constructor argument of every OsObjectBuilder created in this class.
         */
        long e;

        /**
         * The 17 passed to super equals the number of addColumnDetails calls below; each call
         * takes the Java field name and the stored column name, identical here, and returns the
         * index of that column.
         */
        a(OsSchemaInfo schemaInfo) {
            super(17);
            // Every lookup below reads from this one object schema, so all the indexes belong to
            // the Payment table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Payment");
            this.f = addColumnDetails("id", "id", objectSchemaInfo);
            this.g = addColumnDetails("alipayTradeNo", "alipayTradeNo", objectSchemaInfo);
            this.h = addColumnDetails("refundTradeNo", "refundTradeNo", objectSchemaInfo);
            this.i = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.j = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.k = addColumnDetails("payType", "payType", objectSchemaInfo);
            this.l = addColumnDetails("bizType", "bizType", objectSchemaInfo);
            this.m = addColumnDetails("status", "status", objectSchemaInfo);
            this.n = addColumnDetails("totalAmount", "totalAmount", objectSchemaInfo);
            this.o = addColumnDetails("discountAmount", "discountAmount", objectSchemaInfo);
            this.p = addColumnDetails("actualAmount", "actualAmount", objectSchemaInfo);
            this.q = addColumnDetails("couponCode", "couponCode", objectSchemaInfo);
            this.r = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);
            this.s = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.t = addColumnDetails("totalAmountStr", "totalAmountStr", objectSchemaInfo);
            this.u = addColumnDetails("discountAmountStr", "discountAmountStr", objectSchemaInfo);
            this.v = addColumnDetails("actualAmountStr", "actualAmountStr", objectSchemaInfo);
            this.e = objectSchemaInfo.a();
        }

        /**
         * Overwrites every index in dst with the one in src, field e included; a field left out
         * here would keep its old value after a copy, so a new column must be added both to the
         * constructor and to this list.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final k2.a src = (k2.a) rawSrc;
            final k2.a dst = (k2.a) rawDst;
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
            dst.t = src.t;
            dst.u = src.u;
            dst.v = src.v;
            dst.e = src.e;
        }
    }

    /**
     * Built once when the class is initialised and returned unchanged by
     * getExpectedObjectSchemaInfo, so all callers share the same schema description.
     */
    private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();

    /**
     * Column indexes for this proxy's table; set only in realm$injectObjectContext and read by
     * every accessor, so no accessor works before that call.
     */
    private k2.a a_4;
    /**
     * Tracks the realm, row and construction state of this proxy; it stays null until
     * realm$injectObjectContext runs, and that method tests for null so it runs at most once.
     */
    private ProxyState<Payment> b;

    /**
     * Calls setConstructionFinished on b, so b must already be set by realm$injectObjectContext
     * when this body runs; newProxyInstance and method b prepare the thread-local object context
     * before calling new k2(). Setters called before this point take their under-construction
     * branch.
     */
    k2() {
        b.setConstructionFinished();
    }

    /**
     * Pulls the column info and row context that the creating code stored in
     * BaseRealm.objectContext for the current thread. The early return keeps a second call from
     * replacing the existing ProxyState, so the proxy stays bound to the row it was first given.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.b != null) {
            return;
        }
        // The context is thread-local, so it must be filled on the same thread that constructs the
        // proxy; the cast below assumes it holds Payment column info.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.a_4 = (k2.a) context.getColumnInfo();
        this.b = new ProxyState<Payment>(this);
        b.a(context.e());
        b.b(context.f());
        b.a(context.b());
        b.a(context.d());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$id() {
        // checkIfValid runs before the row is touched, so a read from an invalid realm fails in
        // the realm check rather than in the row access.
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.f);
    }

    /**
     * The id never changes once stored: during construction any value is dropped, and afterwards
     * every call throws RealmException. To store an id, it must be set on the unmanaged Payment
     * before it is passed to b or a, which read it from there.
     */
    @Override
    public void realmSet$id(String value) {
        if (b.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }
        // The validity check comes first, so an invalid realm is reported before the primary-key
        // error.
        b.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$alipayTradeNo() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.g);
    }

    /**
     * Two paths share the same null rule. While under construction, the value is written only if
     * the context accepts default values, and it goes through the table with the row index.
     * Afterwards, it goes straight to the row after the validity check. The column is required in
     * the schema, so null is rejected on both paths.
     */
    @Override
    public void realmSet$alipayTradeNo(String value) {
        if (b.isUnderConstruction()) {
            // Proxies made in this class get false for this flag, the fourth argument of each
            // objectContext.set call, so a value set during their construction is dropped and the
            // stored row value remains.
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'alipayTradeNo' to null.");
            }
            // The trailing true marks this write as a default value, unlike the false passed by
            // the insert methods.
            row.getTable().setString(a_4.g, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'alipayTradeNo' to null.");
        }
        b.getRow$realm().setString(a_4.g, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$refundTradeNo() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.h);
    }

    /**
     * Same rules as alipayTradeNo, on column h; a null value throws IllegalArgumentException
     * before anything is written.
     */
    @Override
    public void realmSet$refundTradeNo(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'refundTradeNo' to null.");
            }
            row.getTable().setString(a_4.h, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'refundTradeNo' to null.");
        }
        b.getRow$realm().setString(a_4.h, value);
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$spaceId() {
        b.getRealm$realm().checkIfValid();
        return (long) b.getRow$realm().getLong(a_4.i);
    }

    /**
     * A primitive long cannot be null, so unlike the String and Date setters this one has no null
     * check.
     */
    @Override
    public void realmSet$spaceId(long value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            // The index taken from the proxy's row makes the table-level write land on the same
            // record the proxy wraps.
            row.getTable().b(a_4.i, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        // After construction the long goes straight to the row with no range limit, unlike the int
        // columns, whose setters take int.
        b.getRow$realm().setLong(a_4.i, value);
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$userId() {
        b.getRealm$realm().checkIfValid();
        return (long) b.getRow$realm().getLong(a_4.j);
    }

    @Override
    public void realmSet$userId(long value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.j, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        // Column j; userId and spaceId are plain numbers here, and this class enforces no link
        // between them and other tables.
        b.getRow$realm().setLong(a_4.j, value);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$payType() {
        b.getRealm$realm().checkIfValid();
        // The column stores a long, but the setters of the int columns only accept int, so values
        // written through this proxy fit back into int. A value outside int range written by other
        // means would keep only its low 32 bits; for example 4294967297 (2^32+1) reads back as 1.
        return (int) b.getRow$realm().getLong(a_4.k);
    }

    @Override
    public void realmSet$payType(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.k, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        // The int is widened to long for setLong; for example -1 is stored as -1L and reads back
        // as -1.
        b.getRow$realm().setLong(a_4.k, value);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$bizType() {
        b.getRealm$realm().checkIfValid();
        // Column l, read back as int in the same way as payType.
        return (int) b.getRow$realm().getLong(a_4.l);
    }

    @Override
    public void realmSet$bizType(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.l, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.l, value);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$status() {
        b.getRealm$realm().checkIfValid();
        // Any int is accepted and returned; this class gives no meaning to particular status
        // values.
        return (int) b.getRow$realm().getLong(a_4.m);
    }

    @Override
    public void realmSet$status(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.m, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.m, value);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$totalAmount() {
        b.getRealm$realm().checkIfValid();
        // Amounts are whole ints; their text forms live in the separate columns totalAmountStr,
        // discountAmountStr and actualAmountStr, and nothing in this class keeps the two forms in
        // step.
        return (int) b.getRow$realm().getLong(a_4.n);
    }

    /**
     * Setting totalAmount does not touch totalAmountStr or actualAmount; callers must update
     * related columns themselves.
     */
    @Override
    public void realmSet$totalAmount(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.n, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.n, value);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$discountAmount() {
        b.getRealm$realm().checkIfValid();
        // Column o; there is no sign or range check on discount values in either direction.
        return (int) b.getRow$realm().getLong(a_4.o);
    }

    @Override
    public void realmSet$discountAmount(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.o, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.o, value);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$actualAmount() {
        b.getRealm$realm().checkIfValid();
        return (int) b.getRow$realm().getLong(a_4.p);
    }

    /**
     * Stored independently of totalAmount and discountAmount; nothing here checks that it equals
     * their difference, so totals of 1000 and 200 may sit next to any actualAmount.
     */
    @Override
    public void realmSet$actualAmount(int value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().b(a_4.p, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        b.getRow$realm().setLong(a_4.p, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$couponCode() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.q);
    }

    /**
     * Required column: a payment without a coupon still needs some non-null String here, since
     * null throws on both paths.
     */
    @Override
    public void realmSet$couponCode(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'couponCode' to null.");
            }
            row.getTable().setString(a_4.q, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'couponCode' to null.");
        }
        b.getRow$realm().setString(a_4.q, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Date realmGet$updateAt() {
        b.getRealm$realm().checkIfValid();
        // Returns the Date produced by the row; the insert methods store dates as getTime()
        // milliseconds.
        return (java.util.Date) b.getRow$realm().getDate(a_4.r);
    }

    /**
     * Same two-path shape as the String setters but through setDate; the column is required, so
     * null throws on both paths.
     */
    @Override
    public void realmSet$updateAt(Date value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
            }
            // The table-level setDate takes the Date object itself, whereas the native insert
            // writes pass its getTime() value.
            row.getTable().setDate(a_4.r, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
        }
        b.getRow$realm().setDate(a_4.r, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Date realmGet$createAt() {
        b.getRealm$realm().checkIfValid();
        return (java.util.Date) b.getRow$realm().getDate(a_4.s);
    }

    /**
     * Like updateAt but on column s; nothing here keeps createAt earlier than updateAt.
     */
    @Override
    public void realmSet$createAt(Date value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().setDate(a_4.s, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
        }
        b.getRow$realm().setDate(a_4.s, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$totalAmountStr() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.t);
    }

    /**
     * Column t holds text kept next to the int totalAmount, with the same null rule as the other
     * required String columns.
     */
    @Override
    public void realmSet$totalAmountStr(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'totalAmountStr' to null.");
            }
            row.getTable().setString(a_4.t, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'totalAmountStr' to null.");
        }
        b.getRow$realm().setString(a_4.t, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$discountAmountStr() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.u);
    }

    @Override
    public void realmSet$discountAmountStr(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'discountAmountStr' to null.");
            }
            row.getTable().setString(a_4.u, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'discountAmountStr' to null.");
        }
        b.getRow$realm().setString(a_4.u, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$actualAmountStr() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a_4.v);
    }

    /**
     * Column v, the last of the 17. Adding a property means extending a,
     * createExpectedObjectSchemaInfo, both builder methods, both insert methods and toString
     * together.
     */
    @Override
    public void realmSet$actualAmountStr(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'actualAmountStr' to null.");
            }
            row.getTable().setString(a_4.v, row.getIndex(), value, true);
            return;
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'actualAmountStr' to null.");
        }
        b.getRow$realm().setString(a_4.v, value);
    }

    /**
     * Describes the schema this proxy expects: the 17 in the Builder matches the persisted
     * properties added, and the 0 means none are computed. For each property the three flags are
     * primary key, indexed and required. Only id has all three set, and every property is
     * required, which is why each setter rejects null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Payment", 17, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("alipayTradeNo", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("refundTradeNo", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("payType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("bizType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("status", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("totalAmount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("discountAmount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("actualAmount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("couponCode", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("updateAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("createAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("totalAmountStr", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("discountAmountStr", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("actualAmountStr", RealmFieldType.STRING, false, false, true);
        // The result is stored in c during class initialisation, so this builds once per class
        // load.
        return builder.build();
    }

    /**
     * Returns the shared instance held in c rather than building a new one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return c;
    }

    /**
     * Builds a fresh column index set for the given schema; each call runs all 17 lookups again.
     */
    public static k2.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new k2.a(schemaInfo);
    }

    /**
     * Returns a managed Payment for object. A proxy already in a realm with the same path is
     * returned as is, and one from a realm on another thread is refused. Otherwise the cache is
     * checked first. With update set, the id is looked up, and if a row exists a proxy for it is
     * built and filled from object through the update method a. In every other case a new row is
     * created by the copy method a.
     */
    public static Payment b(Realm realm, k2.a columnInfo, Payment object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so an object from another thread is
                // rejected even when both realms share a path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path on the same thread means the object already lives here, so no copy is
                // made; a different path falls through and is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already produced in this operation, so the same
        // Payment reached twice yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Payment) cachedRealmObject;
        }

        k2 realmObject = null;
        boolean canUpdate;
        if (update) {
            Table table = realm.getTable(Payment.class);
            // Lookup on primary key column f: an id already stored gives its row index, and an
            // unknown id gives Table.NO_MATCH, which leads to the copy path below.
            long rowIndex = table.findFirstString(columnInfo.f, object.realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                // The context must be set on this thread before new k2() so
                // realm$injectObjectContext can pick it up. The finally clears it even when
                // construction throws, so a later proxy never sees this row.
                try {
                    objectContext.set(realm, table.f(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new k2();
                    // The proxy is cached before its fields are written, keyed by the source
                    // object.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }

        // result starts as the found proxy or null; the update branch keeps it, and the other
        // branch replaces it with the newly created copy.
        Payment result = realmObject;
        if (canUpdate) {
            a(realm, columnInfo, result, object, cache, flags);
        } else {
            result = a(realm, columnInfo, object, update, cache, flags);
        }
        return result;
    }

    /**
     * Creates a new row from an unmanaged Payment. All 17 values, id included, are collected into
     * an OsObjectBuilder, createNewObject makes the row, and newProxyInstance wraps it. The cache
     * is checked first and filled last, so a second call for the same newObject returns the first
     * copy instead of adding another row.
     */
    public static Payment a(Realm realm, k2.a columnInfo, Payment newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Payment) cachedRealmObject;
        }

        Table table = realm.getTable(Payment.class);
        // columnInfo.e and the caller's import flags go into the builder unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addString(columnInfo.f, newObject.realmGet$id());
        builder.addString(columnInfo.g, newObject.realmGet$alipayTradeNo());
        builder.addString(columnInfo.h, newObject.realmGet$refundTradeNo());
        builder.addInteger(columnInfo.i, newObject.realmGet$spaceId());
        builder.addInteger(columnInfo.j, newObject.realmGet$userId());
        builder.addInteger(columnInfo.k, newObject.realmGet$payType());
        builder.addInteger(columnInfo.l, newObject.realmGet$bizType());
        builder.addInteger(columnInfo.m, newObject.realmGet$status());
        builder.addInteger(columnInfo.n, newObject.realmGet$totalAmount());
        builder.addInteger(columnInfo.o, newObject.realmGet$discountAmount());
        builder.addInteger(columnInfo.p, newObject.realmGet$actualAmount());
        builder.addString(columnInfo.q, newObject.realmGet$couponCode());
        builder.addDate(columnInfo.r, newObject.realmGet$updateAt());
        builder.addDate(columnInfo.s, newObject.realmGet$createAt());
        builder.addString(columnInfo.t, newObject.realmGet$totalAmountStr());
        builder.addString(columnInfo.u, newObject.realmGet$discountAmountStr());
        builder.addString(columnInfo.v, newObject.realmGet$actualAmountStr());

        k2 managedCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    /**
     * Writes object into the table and returns its row index. A proxy already in a realm with this
     * path only returns its current row index and writes nothing. Otherwise the row is found by id
     * or created, its index is cached, and every non-key column is overwritten, so an existing row
     * with the same id is updated in place.
     */
    public static long a(Realm realm, Payment object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Payment.class);
        long tableNativePtr = table.getNativePtr();
        k2.a columnInfo = (k2.a) realm.getSchema().getColumnInfo(Payment.class);
        long pkColumnIndex = columnInfo.f;
        String primaryKeyValue = object.realmGet$id();
        long rowIndex = Table.NO_MATCH;
        // A null id skips the search, so rowIndex stays NO_MATCH and createRowWithPrimaryKey is
        // called with null.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before the column writes, keyed by the source object.
        cache.put(object, rowIndex);
        String realmGet$alipayTradeNo = object.realmGet$alipayTradeNo();
        // Null values go to nativeSetNull and non-null ones to the typed setter; the trailing
        // false is passed to every native write here, in contrast to the true used by
        // construction-time setters.
        if (realmGet$alipayTradeNo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$alipayTradeNo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
        }
        String realmGet$refundTradeNo = object.realmGet$refundTradeNo();
        if (realmGet$refundTradeNo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$refundTradeNo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        // The int getters widen to long for nativeSetLong; for example a payType of 2 is stored as
        // 2L.
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, object.realmGet$payType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, object.realmGet$bizType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, object.realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, object.realmGet$totalAmount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, object.realmGet$discountAmount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, object.realmGet$actualAmount(), false);
        String realmGet$couponCode = object.realmGet$couponCode();
        if (realmGet$couponCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, realmGet$couponCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
        }
        Date realmGet$updateAt = object.realmGet$updateAt();
        if (realmGet$updateAt != null) {
            // Dates are stored as their getTime() milliseconds; for example a Date one second
            // after the epoch becomes 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.r, rowIndex, realmGet$updateAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
        }
        Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.s, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
        }
        String realmGet$totalAmountStr = object.realmGet$totalAmountStr();
        if (realmGet$totalAmountStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t, rowIndex, realmGet$totalAmountStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t, rowIndex, false);
        }
        String realmGet$discountAmountStr = object.realmGet$discountAmountStr();
        if (realmGet$discountAmountStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.u, rowIndex, realmGet$discountAmountStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.u, rowIndex, false);
        }
        String realmGet$actualAmountStr = object.realmGet$actualAmountStr();
        if (realmGet$actualAmountStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.v, rowIndex, realmGet$actualAmountStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Iterator version of the single-object write. The table pointer, column info and key index
     * are fetched once, and each object goes through the same find-or-create and overwrite steps.
     * Any element that is not a Payment fails the cast with ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Payment.class);
        long tableNativePtr = table.getNativePtr();
        k2.a columnInfo = (k2.a) realm.getSchema().getColumnInfo(Payment.class);
        long pkColumnIndex = columnInfo.f;
        l2 object = null;
        while (objects.hasNext()) {
            object = (Payment) objects.next();
            // Skipping cached objects keeps a Payment that occurs twice in the iterator from being
            // written twice.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                // A proxy already in this same realm is recorded with its row index and not
                // rewritten.
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    ((Map) cache).put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            }
            // Same null-id rule as the single-object write: a null id skips the search and goes
            // straight to createRowWithPrimaryKey.
            String primaryKeyValue = object.realmGet$id();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            ((Map) cache).put(object, rowIndex);
            // From here the loop repeats the column writes of the single-object method, so a
            // change to one must be made to both.
            String realmGet$alipayTradeNo = object.realmGet$alipayTradeNo();
            if (realmGet$alipayTradeNo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$alipayTradeNo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
            }
            String realmGet$refundTradeNo = object.realmGet$refundTradeNo();
            if (realmGet$refundTradeNo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$refundTradeNo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$spaceId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$userId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, object.realmGet$payType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, object.realmGet$bizType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, object.realmGet$status(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, object.realmGet$totalAmount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, object.realmGet$discountAmount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, object.realmGet$actualAmount(), false);
            String realmGet$couponCode = object.realmGet$couponCode();
            if (realmGet$couponCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, realmGet$couponCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
            }
            Date realmGet$updateAt = object.realmGet$updateAt();
            if (realmGet$updateAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.r, rowIndex, realmGet$updateAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
            }
            Date realmGet$createAt = object.realmGet$createAt();
            if (realmGet$createAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.s, rowIndex, realmGet$createAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
            }
            String realmGet$totalAmountStr = object.realmGet$totalAmountStr();
            if (realmGet$totalAmountStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t, rowIndex, realmGet$totalAmountStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t, rowIndex, false);
            }
            String realmGet$discountAmountStr = object.realmGet$discountAmountStr();
            if (realmGet$discountAmountStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.u, rowIndex, realmGet$discountAmountStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.u, rowIndex, false);
            }
            String realmGet$actualAmountStr = object.realmGet$actualAmountStr();
            if (realmGet$actualAmountStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.v, rowIndex, realmGet$actualAmountStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex, false);
            }
        }
    }

    /**
     * Sets the thread-local context to this row with the Payment column info, constructs the proxy
     * so realm$injectObjectContext binds it, then clears the context for the next proxy.
     */
    private static k2 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Payment.class), false, Collections.<String>emptyList());
        k2 proxy = new k2();
        objectContext.clear();
        return proxy;
    }

    /**
     * Collects every value of newObject, id included, in an OsObjectBuilder for the Payment table,
     * calls t() on it, and returns realmObject unchanged. In this class it is called only from b
     * after the row with that id was found, and b ignores the return value because it already
     * holds realmObject.
     */
    static Payment a(Realm realm, k2.a columnInfo, Payment realmObject, Payment newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Payment.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addString(columnInfo.f, newObject.realmGet$id());
        builder.addString(columnInfo.g, newObject.realmGet$alipayTradeNo());
        builder.addString(columnInfo.h, newObject.realmGet$refundTradeNo());
        builder.addInteger(columnInfo.i, newObject.realmGet$spaceId());
        builder.addInteger(columnInfo.j, newObject.realmGet$userId());
        builder.addInteger(columnInfo.k, newObject.realmGet$payType());
        builder.addInteger(columnInfo.l, newObject.realmGet$bizType());
        builder.addInteger(columnInfo.m, newObject.realmGet$status());
        builder.addInteger(columnInfo.n, newObject.realmGet$totalAmount());
        builder.addInteger(columnInfo.o, newObject.realmGet$discountAmount());
        builder.addInteger(columnInfo.p, newObject.realmGet$actualAmount());
        builder.addString(columnInfo.q, newObject.realmGet$couponCode());
        builder.addDate(columnInfo.r, newObject.realmGet$updateAt());
        builder.addDate(columnInfo.s, newObject.realmGet$createAt());
        builder.addString(columnInfo.t, newObject.realmGet$totalAmountStr());
        builder.addString(columnInfo.u, newObject.realmGet$discountAmountStr());
        builder.addString(columnInfo.v, newObject.realmGet$actualAmountStr());
        builder.t();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Validity is checked first, so an invalid proxy returns this fixed text without reading
        // any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Each field appears as {name:value}, joined by commas inside "Payment = proxy[" and "]";
        // for example an id of p1 starts the text as Payment = proxy[{id:p1},{alipayTradeNo:.
        // Dates are written with Date.toString.
        StringBuilder stringBuilder = new StringBuilder("Payment = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alipayTradeNo:");
        stringBuilder.append(realmGet$alipayTradeNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{refundTradeNo:");
        stringBuilder.append(realmGet$refundTradeNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceId:");
        stringBuilder.append(realmGet$spaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{payType:");
        stringBuilder.append(realmGet$payType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bizType:");
        stringBuilder.append(realmGet$bizType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalAmount:");
        stringBuilder.append(realmGet$totalAmount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{discountAmount:");
        stringBuilder.append(realmGet$discountAmount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actualAmount:");
        stringBuilder.append(realmGet$actualAmount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{couponCode:");
        stringBuilder.append(realmGet$couponCode());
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
        stringBuilder.append("{totalAmountStr:");
        stringBuilder.append(realmGet$totalAmountStr());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{discountAmountStr:");
        stringBuilder.append(realmGet$discountAmountStr());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actualAmountStr:");
        stringBuilder.append(realmGet$actualAmountStr());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes b to the static helpers, which read its realm and row to decide whether an object
     * already lives in a given realm.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    /**
     * Built from the same three values that equals compares, so equal proxies hash alike. Starting
     * from 17, each part is folded in as 31*result+part. The row index is reduced to 32 bits by
     * XOR of its halves: index 5 contributes 5, and index 4294967297 (2^32+1) contributes 0.
     */
    @Override
    public int hashCode() {
        String realmName = b.getRealm$realm().getPath();
        String tableName = b.getRow$realm().getTable().d();
        long rowIndex = b.getRow$realm().getIndex();

        int result = 17;
        // A null path or null table value contributes 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same realm path, same d() value of
     * their tables and same row index. The exact class test means a plain Payment passed in is
     * never equal to a proxy, even with identical field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (k2.class != o.getClass()) return false;

        k2 aPayment = (k2)o;

        String path = b.getRealm$realm().getPath();
        String otherPath = aPayment.b.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, but one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.getRow$realm().getTable().d();
        String otherTableName = aPayment.b.getRow$realm().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (b.getRow$realm().getIndex() != aPayment.b.getRow$realm().getIndex()) return false;

        return true;
    }
}
