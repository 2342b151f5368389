/*
 * Binds TweetDraft fields to one row of the Realm "TweetDraft" table, whose key is spaceId, a
 * nullable integer primary key. Both construction sites in this class first set a thread-local
 * object context holding the row, the column indices, a default-value flag and excluded field
 * names. realm$injectObjectContext copies that context into the ProxyState b, and every getter and
 * setter then checks the Realm and reads or writes the row through the indices in a_4. Static
 * methods describe the expected schema and build column indices. They also copy unmanaged drafts
 * in, where b chooses between creating a row and updating the row matched by spaceId, and they
 * write drafts straight to native tables through insertOrUpdate and the three-argument a. Equality
 * and hash codes depend on the Realm path, the table name and the row index.
 */
package io.realm;

import com.torlevia.spacin.bean.TweetDraft;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

/**
 * As a TweetDraft subclass, an instance can stand wherever a TweetDraft is expected. Its realmGet$
 * and realmSet$ overrides replace the superclass versions, so reads and writes go to the database
 * row rather than to fields of the object.
 */
public class n3 extends TweetDraft
    implements RealmObjectProxy, o3 {

    // Column indices of the TweetDraft table
    static final class a extends ColumnInfo {
        /**
         * The values come from looking each name up in the schema that was opened, not from
         * declaration order, so they must never be treated as fixed numbers.
         */
        long f; // spaceId
        long g; // content
        long h; // imageUrls
        long i; // linkUrls
        long j; // fileUrls
        long k; // videoPath
        long l; // redPacketRemark
        long m; // redPacketAmount
        long n; // redPacketSize
        long o; // canHot
        long p; // canForward
        long q; // canPush
        long r; // showCommentFlag
        /**
         * Each OsObjectBuilder in this class is given this value, so it has to reflect the real
         * table layout rather than the count of thirteen mapped fields.
         */
        long e; // highest column index

        /**
         * Resolves every index by name from the schema's "TweetDraft" entry. super(13) reserves
         * room for the thirteen mapped fields. Each addColumnDetails call registers the Java field
         * name against the column name, identical here, and returns that column's index.
         */
        a(OsSchemaInfo schemaInfo) {
            super(13);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("TweetDraft");
            this.f = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.g = addColumnDetails("content", "content", objectSchemaInfo);
            this.h = addColumnDetails("imageUrls", "imageUrls", objectSchemaInfo);
            this.i = addColumnDetails("linkUrls", "linkUrls", objectSchemaInfo);
            this.j = addColumnDetails("fileUrls", "fileUrls", objectSchemaInfo);
            this.k = addColumnDetails("videoPath", "videoPath", objectSchemaInfo);
            this.l = addColumnDetails("redPacketRemark", "redPacketRemark", objectSchemaInfo);
            this.m = addColumnDetails("redPacketAmount", "redPacketAmount", objectSchemaInfo);
            this.n = addColumnDetails("redPacketSize", "redPacketSize", objectSchemaInfo);
            this.o = addColumnDetails("canHot", "canHot", objectSchemaInfo);
            this.p = addColumnDetails("canForward", "canForward", objectSchemaInfo);
            this.q = addColumnDetails("canPush", "canPush", objectSchemaInfo);
            this.r = addColumnDetails("showCommentFlag", "showCommentFlag", objectSchemaInfo);
            // Read only after all columns are registered; it is the table's highest index, not the
            // highest of the thirteen fields above.
            this.e = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Overwrites every index in dst with src's value, which lets a ColumnInfo object already
         * held by live proxies take new indices without being replaced. A field added to this
         * class needs a line both in the constructor and here, or dst keeps a stale index.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final n3.a src = (n3.a) rawSrc;
            final n3.a dst = (n3.a) rawDst;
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
            dst.e = src.e;
        }
    }

    // expected schema of the TweetDraft table
    private static final OsObjectSchemaInfo f = createExpectedObjectSchemaInfo();
    // column indices, set when the object context is injected
    private n3.a a_4;
    /**
     * Holds the Realm, the row, the default-value flag and the excluded field names. It stays null
     * until realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<TweetDraft> b;
    // cached value lists for imageUrls, linkUrls and fileUrls
    private RealmList<String> c;
    /**
     * Like c and e, this is filled on the first read and then reused for the proxy's lifetime. The
     * list setters write to the native list directly and leave these cached wrappers in place.
     */
    private RealmList<String> d;
    private RealmList<String> e;

    /**
     * Marks construction finished, so later setter calls skip the construction-time branch and
     * write normally. b must already be set when this runs, because it is dereferenced here.
     */
    n3() {
        b.setConstructionFinished();
    }

    /**
     * Copies the thread-local object context into a new ProxyState. The early return makes a
     * second call a no-op, so a proxy stays tied to the first row it was given. Callers must set
     * the context before constructing a proxy and clear it afterwards, as b and newProxyInstance
     * do.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.b != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast holds because the context was set with a columnInfo of this class's own index
        // type.
        this.a_4 = (n3.a) context.getColumnInfo();
        this.b = new ProxyState<>(this);
        b.setRealm$realm(context.getRealm());
        b.setRow$realm(context.getRow());
        b.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        b.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Tests for null before reading, so a row with a null key yields null rather than a number.
     * Otherwise the stored long is boxed.
     */
    @Override
    public Long realmGet$spaceId() {
        b.getRealm$realm().checkIfValid();
        if (b.getRow$realm().isNull(a_4.f)) {
            return null;
        }
        return (Long) b.getRow$realm().getLong(a_4.f);
    }

    /**
     * The key can only be supplied while the object is being built. During construction this
     * returns silently. Afterwards it validates the Realm and always throws RealmException, even
     * when value equals the current key.
     */
    @Override
    public void realmSet$spaceId(Long value) {
        if (b.isUnderConstruction()) {
            return;
        }
        b.getRealm$realm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'spaceId' cannot be changed after object was created.");
    }

    /**
     * checkIfValid throws if the Realm is closed or used from another thread. A null stored string
     * comes back as null.
     */
    @Override
    public String realmGet$content() {
        b.getRealm$realm().checkIfValid();
        return b.getRow$realm().getString(a_4.g);
    }

    /**
     * During construction it writes only when default values are accepted, going through the table
     * with the default flag set to true. After construction a null value clears the column and any
     * other value overwrites it.
     */
    @Override
    public void realmSet$content(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.g, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(a_4.g, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.g);
        } else {
            b.getRow$realm().setString(a_4.g, value);
        }
    }

    /**
     * Wraps the row's native string list in a RealmList once and caches it in c. Later calls
     * return that same instance without rereading the column, but they still call checkIfValid
     * first.
     */
    @Override
    public RealmList<String> realmGet$imageUrls() {
        b.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (c != null) {
            return c;
        } else {
            OsList osList = b.getRow$realm().getValueList(a_4.h, RealmFieldType.STRING_LIST);
            c = new RealmList<>(String.class, osList, b.getRealm$realm());
            return c;
        }
    }

    /**
     * Replaces the whole native list by clearing it and appending each element in order, with null
     * elements kept as null entries. Example: ["a", null] stores two entries, the second null.
     * During construction the write is skipped if defaults are not accepted or "imageUrls" is
     * excluded; otherwise it falls through to the normal write path.
     */
    @Override
    public void realmSet$imageUrls(RealmList<String> value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            if (b.getExcludeFields$realm().contains("imageUrls")) {
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        OsList osList = b.getRow$realm().getValueList(a_4.h, RealmFieldType.STRING_LIST);
        // Clearing comes before the null test, which is why passing null empties the list instead
        // of leaving it unchanged.
        osList.removeAll();
        if (value == null) {
            return;
        }
        Iterator<String> iterator = value.iterator();
        while (iterator.hasNext()) {
            String linkedObject = (String) iterator.next();
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    /**
     * Same caching scheme as imageUrls, with the wrapper kept in d.
     */
    @Override
    public RealmList<String> realmGet$linkUrls() {
        b.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (d != null) {
            return d;
        } else {
            OsList osList = b.getRow$realm().getValueList(a_4.i, RealmFieldType.STRING_LIST);
            d = new RealmList<>(String.class, osList, b.getRealm$realm());
            return d;
        }
    }

    /**
     * Same full-replacement rules as imageUrls, with "linkUrls" as the name checked against
     * excluded fields. A null argument leaves the stored list empty.
     */
    @Override
    public void realmSet$linkUrls(RealmList<String> value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            if (b.getExcludeFields$realm().contains("linkUrls")) {
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        OsList osList = b.getRow$realm().getValueList(a_4.i, RealmFieldType.STRING_LIST);
        osList.removeAll();
        if (value == null) {
            return;
        }
        Iterator<String> iterator = value.iterator();
        while (iterator.hasNext()) {
            String linkedObject = (String) iterator.next();
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    /**
     * Same caching scheme as imageUrls, with the wrapper kept in e.
     */
    @Override
    public RealmList<String> realmGet$fileUrls() {
        b.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (e != null) {
            return e;
        } else {
            OsList osList = b.getRow$realm().getValueList(a_4.j, RealmFieldType.STRING_LIST);
            e = new RealmList<>(String.class, osList, b.getRealm$realm());
            return e;
        }
    }

    /**
     * Same full-replacement rules as imageUrls, with "fileUrls" as the name checked against
     * excluded fields. An empty argument and a null argument both end with an empty stored list.
     */
    @Override
    public void realmSet$fileUrls(RealmList<String> value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            if (b.getExcludeFields$realm().contains("fileUrls")) {
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        OsList osList = b.getRow$realm().getValueList(a_4.j, RealmFieldType.STRING_LIST);
        osList.removeAll();
        if (value == null) {
            return;
        }
        Iterator<String> iterator = value.iterator();
        while (iterator.hasNext()) {
            String linkedObject = (String) iterator.next();
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    /**
     * Returns the stored string, or null when the column is null.
     */
    @Override
    public String realmGet$videoPath() {
        b.getRealm$realm().checkIfValid();
        return b.getRow$realm().getString(a_4.k);
    }

    /**
     * Follows the same two paths as realmSet$content. Note that the construction-time branch never
     * consults the excluded fields, unlike the list setters.
     */
    @Override
    public void realmSet$videoPath(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.k, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(a_4.k, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.k);
        } else {
            b.getRow$realm().setString(a_4.k, value);
        }
    }

    /**
     * Returns the stored string as is; a null column yields null.
     */
    @Override
    public String realmGet$redPacketRemark() {
        b.getRealm$realm().checkIfValid();
        return b.getRow$realm().getString(a_4.l);
    }

    /**
     * During construction this writes through the table with the default flag only when defaults
     * are accepted. Afterwards null clears the column and anything else overwrites it.
     */
    @Override
    public void realmSet$redPacketRemark(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.l, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(a_4.l, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.l);
        } else {
            b.getRow$realm().setString(a_4.l, value);
        }
    }

    /**
     * The amount is stored and returned as a string, so no numeric parsing or rounding happens
     * here.
     */
    @Override
    public String realmGet$redPacketAmount() {
        b.getRealm$realm().checkIfValid();
        return b.getRow$realm().getString(a_4.m);
    }

    /**
     * Writes the amount text exactly as given, with null clearing the column; the same
     * construction-time rule as the other string setters applies.
     */
    @Override
    public void realmSet$redPacketAmount(String value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.m, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(a_4.m, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.m);
        } else {
            b.getRow$realm().setString(a_4.m, value);
        }
    }

    /**
     * Reads the column as a long and narrows it to int, so a stored value outside int range wraps:
     * 4294967297 reads back as 1. A null column yields null.
     */
    @Override
    public Integer realmGet$redPacketSize() {
        b.getRealm$realm().checkIfValid();
        if (b.getRow$realm().isNull(a_4.n)) {
            return null;
        }
        return (int) b.getRow$realm().getLong(a_4.n);
    }

    /**
     * The Integer is widened to long for storage, so every int value reads back unchanged through
     * the getter. Null clears the column.
     */
    @Override
    public void realmSet$redPacketSize(Integer value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.n, row.getIndex(), true);
                return;
            } else {
                row.getTable().setLong(a_4.n, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.n);
        } else {
            b.getRow$realm().setLong(a_4.n, value);
        }
    }

    /**
     * Tests for null before reading, because the column is nullable and a null flag must come back
     * as null rather than false.
     */
    @Override
    public Boolean realmGet$canHot() {
        b.getRealm$realm().checkIfValid();
        if (b.getRow$realm().isNull(a_4.o)) {
            return null;
        }
        return (Boolean) b.getRow$realm().getBoolean(a_4.o);
    }

    /**
     * During construction this writes through the table with the default flag when defaults are
     * accepted. After construction null clears the column and true or false overwrite it.
     */
    @Override
    public void realmSet$canHot(Boolean value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.o, row.getIndex(), true);
                return;
            } else {
                row.getTable().setBoolean(a_4.o, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.o);
        } else {
            b.getRow$realm().setBoolean(a_4.o, value);
        }
    }

    /**
     * Same null-first read as canHot, returning null, true or false.
     */
    @Override
    public Boolean realmGet$canForward() {
        b.getRealm$realm().checkIfValid();
        if (b.getRow$realm().isNull(a_4.p)) {
            return null;
        }
        return (Boolean) b.getRow$realm().getBoolean(a_4.p);
    }

    /**
     * Same write rules as canHot; a null argument stores null rather than false.
     */
    @Override
    public void realmSet$canForward(Boolean value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.p, row.getIndex(), true);
                return;
            } else {
                row.getTable().setBoolean(a_4.p, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.p);
        } else {
            b.getRow$realm().setBoolean(a_4.p, value);
        }
    }

    /**
     * Same null-first read as canHot.
     */
    @Override
    public Boolean realmGet$canPush() {
        b.getRealm$realm().checkIfValid();
        if (b.getRow$realm().isNull(a_4.q)) {
            return null;
        }
        return (Boolean) b.getRow$realm().getBoolean(a_4.q);
    }

    /**
     * Same write rules as canHot. The value is unboxed only on the non-null branches.
     */
    @Override
    public void realmSet$canPush(Boolean value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.q, row.getIndex(), true);
                return;
            } else {
                row.getTable().setBoolean(a_4.q, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.q);
        } else {
            b.getRow$realm().setBoolean(a_4.q, value);
        }
    }

    /**
     * Same null-first read as canHot.
     */
    @Override
    public Boolean realmGet$showCommentFlag() {
        b.getRealm$realm().checkIfValid();
        if (b.getRow$realm().isNull(a_4.r)) {
            return null;
        }
        return (Boolean) b.getRow$realm().getBoolean(a_4.r);
    }

    /**
     * Same write rules as canHot, the last of the thirteen mapped fields.
     */
    @Override
    public void realmSet$showCommentFlag(Boolean value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = b.getRow$realm();
            if (value == null) {
                row.getTable().setNull(a_4.r, row.getIndex(), true);
                return;
            } else {
                row.getTable().setBoolean(a_4.r, row.getIndex(), value, true);
                return;
            }
        }
        b.getRealm$realm().checkIfValid();
        if (value == null) {
            b.getRow$realm().setNull(a_4.r);
        } else {
            b.getRow$realm().setBoolean(a_4.r, value);
        }
    }

    /**
     * Exposes b so that other code, including the static methods here, can reach this proxy's
     * Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    /**
     * Declares "TweetDraft" with 13 persisted and 0 computed properties. For plain properties the
     * three flags are primary key, indexed and required. spaceId is key and indexed, and every
     * other field is neither; none is required, so each may hold null. The three value lists are
     * declared with nullable elements.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("TweetDraft", 13, 0);
        builder.addPersistedProperty("spaceId", RealmFieldType.INTEGER, true, true, false);
        builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, false);
        builder.addPersistedValueListProperty("imageUrls", RealmFieldType.STRING_LIST, false);
        builder.addPersistedValueListProperty("linkUrls", RealmFieldType.STRING_LIST, false);
        builder.addPersistedValueListProperty("fileUrls", RealmFieldType.STRING_LIST, false);
        builder.addPersistedProperty("videoPath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("redPacketRemark", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("redPacketAmount", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("redPacketSize", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("canHot", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("canForward", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("canPush", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("showCommentFlag", RealmFieldType.BOOLEAN, false, false, false);
        return builder.build();
    }

    /**
     * Returns the schema built once when the class loads, so every caller receives the same
     * instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return f;
    }

    /**
     * Each call builds fresh indices by looking the columns up in the given schema.
     */
    public static n3.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new n3.a(schemaInfo);
    }

    /**
     * Copies or updates a draft into realm. A managed object from the same Realm file is returned
     * as is, and one bound to another thread causes IllegalArgumentException. A copy already in
     * cache is reused. With update set, a row whose spaceId matches, or whose key is null when
     * spaceId is null, gets a proxy and is rewritten. With no match, or with update false, a new
     * row is created.
     */
    public static TweetDraft b(Realm realm, n3.a columnInfo, TweetDraft object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // The thread test comes before the path test, so an object from the same file is still
            // rejected when it belongs to another thread.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to the managed copies made during one operation, so a draft
        // reached twice is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (TweetDraft) cachedRealmObject;
        }
        TweetDraft realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(TweetDraft.class);
            long pkColumnIndex = columnInfo.f;
            long rowIndex = Table.NO_MATCH;
            Number value = object.realmGet$spaceId();
            if (value == null) {
                // The key column is nullable, so a null spaceId is matched against the row whose
                // key is null instead of being converted to a number.
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstLong(pkColumnIndex, value.longValue());
            }
            if (rowIndex == Table.NO_MATCH) {
                // With no matching row the method falls back to creating a new one, even though an
                // update was requested.
                canUpdate = false;
            } else {
                try {
                    // The proxy constructor reads this context. Default values are refused and no
                    // fields are excluded. Clearing it in finally keeps this row from leaking into
                    // later constructions on the same thread, even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new n3();
                    // The proxy is cached before its fields are rewritten, so repeat references to
                    // the same draft resolve to it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // When update was requested and a row matched, the row is rewritten in place; in every
        // other case a new row is created.
        return (canUpdate) ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Binds a fresh proxy to row using the schema's current column indices, setting the
     * thread-local context just for the constructor and clearing it afterwards.
     */
    private static n3 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(TweetDraft.class), false, Collections.<String> emptyList());
        n3 proxy = new n3();
        objectContext.clear();
        return proxy;
    }

    /**
     * Creates a new row from newObject. Every field, including spaceId and the three lists, is
     * staged in an OsObjectBuilder, and the row is made in one createNewObject call with flags
     * passed through unchanged. The proxy for the new row is cached under newObject and then
     * returned.
     */
    public static TweetDraft a(Realm realm, n3.a columnInfo, TweetDraft newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again here because this method can also be reached without going through b.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (TweetDraft) cachedRealmObject;
        }
        Table table = realm.getTable(TweetDraft.class);
        // Sized by columnInfo.e so the builder has a slot for every column index in the table.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addInteger(columnInfo.f, newObject.realmGet$spaceId());
        builder.addString(columnInfo.g, newObject.realmGet$content());
        builder.addStringList(columnInfo.h, newObject.realmGet$imageUrls());
        builder.addStringList(columnInfo.i, newObject.realmGet$linkUrls());
        builder.addStringList(columnInfo.j, newObject.realmGet$fileUrls());
        builder.addString(columnInfo.k, newObject.realmGet$videoPath());
        builder.addString(columnInfo.l, newObject.realmGet$redPacketRemark());
        builder.addString(columnInfo.m, newObject.realmGet$redPacketAmount());
        builder.addInteger(columnInfo.n, newObject.realmGet$redPacketSize());
        builder.addBoolean(columnInfo.o, newObject.realmGet$canHot());
        builder.addBoolean(columnInfo.p, newObject.realmGet$canForward());
        builder.addBoolean(columnInfo.q, newObject.realmGet$canPush());
        builder.addBoolean(columnInfo.r, newObject.realmGet$showCommentFlag());
        n3 realmObject = newProxyInstance(realm, builder.createNewObject());
        // Caching under the source object means a later reference to the same draft in this
        // operation gets this proxy instead of a second row.
        cache.put(newObject, realmObject);
        return realmObject;
    }

    /**
     * Writes many drafts directly to the table without creating proxies. cache records the row
     * index for each object handled, and objects already in it are skipped, so a draft appearing
     * twice is written once. Each remaining object gets a row found by spaceId, or created with
     * it, and then every other column is overwritten, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TweetDraft.class);
        long tableNativePtr = table.getNativePtr();
        n3.a columnInfo = (n3.a) realm.getSchema().getColumnInfo(TweetDraft.class);
        long pkColumnIndex = columnInfo.f;
        TweetDraft object = null;
        while (objects.hasNext()) {
            object = (TweetDraft) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            // An object already managed by this Realm file has a row, so only its index is
            // recorded and nothing is written.
            if(object instanceof RealmObjectProxy
              && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
              && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Number primaryKeyValue = object.realmGet$spaceId();
            if (primaryKeyValue == null) {
                // A null key is looked up as a null value, matching how the nullable key column
                // stores it.
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$spaceId());
            }
            if (rowIndex == Table.NO_MATCH) {
                // The new row receives the same spaceId, null included, so a later lookup finds
                // this row.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$spaceId());
            }
            // Recorded before the columns are written, so a key that repeats later in the iterator
            // hits the cache and is skipped.
            cache.put(object, rowIndex);
            String realmGet$content = object.realmGet$content();
            if (realmGet$content != null) {
                // The final false marks an ordinary write, not a default value, which differs from
                // the setters' construction-time branch.
                Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
            }
            // The native list is built over the row and cleared before refilling, so the stored
            // list ends up equal to the source. A null source list leaves it empty, and null
            // elements stay as null entries.
            OsList osList0 = new OsList(table.getUncheckedRow(rowIndex), columnInfo.h);
            osList0.removeAll();
            RealmList<java.lang.String> imageUrlsList = object.realmGet$imageUrls();
            if (imageUrlsList != null) {
                for (java.lang.String imageUrlsItem : imageUrlsList) {
                    if (imageUrlsItem == null) {
                        osList0.addNull();
                    } else {
                        osList0.addString((String) imageUrlsItem);
                    }
                }
            }
            // Same clear-and-refill steps as imageUrls.
            OsList osList1 = new OsList(table.getUncheckedRow(rowIndex), columnInfo.i);
            osList1.removeAll();
            RealmList<java.lang.String> linkUrlsList = object.realmGet$linkUrls();
            if (linkUrlsList != null) {
                for (java.lang.String linkUrlsItem : linkUrlsList) {
                    if (linkUrlsItem == null) {
                        osList1.addNull();
                    } else {
                        osList1.addString((String) linkUrlsItem);
                    }
                }
            }
            // Same clear-and-refill steps as imageUrls.
            OsList osList2 = new OsList(table.getUncheckedRow(rowIndex), columnInfo.j);
            osList2.removeAll();
            RealmList<java.lang.String> fileUrlsList = object.realmGet$fileUrls();
            if (fileUrlsList != null) {
                for (java.lang.String fileUrlsItem : fileUrlsList) {
                    if (fileUrlsItem == null) {
                        osList2.addNull();
                    } else {
                        osList2.addString((String) fileUrlsItem);
                    }
                }
            }
            String realmGet$videoPath = object.realmGet$videoPath();
            if (realmGet$videoPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$videoPath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
            }
            String realmGet$redPacketRemark = object.realmGet$redPacketRemark();
            if (realmGet$redPacketRemark != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$redPacketRemark, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
            }
            String realmGet$redPacketAmount = object.realmGet$redPacketAmount();
            if (realmGet$redPacketAmount != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$redPacketAmount, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
            }
            // Read as Number so the Integer can be widened with longValue; for example 3 is stored
            // as 3L.
            Number realmGet$redPacketSize = object.realmGet$redPacketSize();
            if (realmGet$redPacketSize != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, realmGet$redPacketSize.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
            }
            // Each Boolean column is written or nulled, so a null in the draft overwrites any
            // earlier value in the row.
            Boolean realmGet$canHot = object.realmGet$canHot();
            if (realmGet$canHot != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.o, rowIndex, realmGet$canHot, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
            }
            Boolean realmGet$canForward = object.realmGet$canForward();
            if (realmGet$canForward != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.p, rowIndex, realmGet$canForward, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
            }
            Boolean realmGet$canPush = object.realmGet$canPush();
            if (realmGet$canPush != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.q, rowIndex, realmGet$canPush, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
            }
            Boolean realmGet$showCommentFlag = object.realmGet$showCommentFlag();
            if (realmGet$showCommentFlag != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.r, rowIndex, realmGet$showCommentFlag, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
            }
        }
    }

    /**
     * Single-object form of insertOrUpdate that returns the row index. An object already managed
     * by this Realm file returns its existing index without touching cache. Any other object goes
     * through the same find-or-create by spaceId and full column overwrite, and its index is
     * recorded in cache.
     */
    public static long a(Realm realm, TweetDraft object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(TweetDraft.class);
        long tableNativePtr = table.getNativePtr();
        n3.a columnInfo = (n3.a) realm.getSchema().getColumnInfo(TweetDraft.class);
        long pkColumnIndex = columnInfo.f;
        long rowIndex = Table.NO_MATCH;
        Number primaryKeyValue = object.realmGet$spaceId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$spaceId());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creating the row with the key means the key column is never written afterwards; only
            // the other twelve fields are set below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$spaceId());
        }
        // Recorded before the columns are written, in the same order as insertOrUpdate.
        cache.put(object, rowIndex);
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
        }
        // Clear-and-refill, as in insertOrUpdate, so stale URLs from an earlier write do not
        // survive.
        OsList osList0 = new OsList(table.getUncheckedRow(rowIndex), columnInfo.h);
        osList0.removeAll();
        RealmList<java.lang.String> imageUrlsList = object.realmGet$imageUrls();
        if (imageUrlsList != null) {
            for (java.lang.String imageUrlsItem : imageUrlsList) {
                if (imageUrlsItem == null) {
                    osList0.addNull();
                } else {
                    osList0.addString((String) imageUrlsItem);
                }
            }
        }
        OsList osList1 = new OsList(table.getUncheckedRow(rowIndex), columnInfo.i);
        osList1.removeAll();
        RealmList<java.lang.String> linkUrlsList = object.realmGet$linkUrls();
        if (linkUrlsList != null) {
            for (java.lang.String linkUrlsItem : linkUrlsList) {
                if (linkUrlsItem == null) {
                    osList1.addNull();
                } else {
                    osList1.addString((String) linkUrlsItem);
                }
            }
        }
        OsList osList2 = new OsList(table.getUncheckedRow(rowIndex), columnInfo.j);
        osList2.removeAll();
        RealmList<java.lang.String> fileUrlsList = object.realmGet$fileUrls();
        if (fileUrlsList != null) {
            for (java.lang.String fileUrlsItem : fileUrlsList) {
                if (fileUrlsItem == null) {
                    osList2.addNull();
                } else {
                    osList2.addString((String) fileUrlsItem);
                }
            }
        }
        String realmGet$videoPath = object.realmGet$videoPath();
        if (realmGet$videoPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$videoPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        String realmGet$redPacketRemark = object.realmGet$redPacketRemark();
        if (realmGet$redPacketRemark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$redPacketRemark, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        String realmGet$redPacketAmount = object.realmGet$redPacketAmount();
        if (realmGet$redPacketAmount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$redPacketAmount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }
        Number realmGet$redPacketSize = object.realmGet$redPacketSize();
        if (realmGet$redPacketSize != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, realmGet$redPacketSize.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
        }
        Boolean realmGet$canHot = object.realmGet$canHot();
        if (realmGet$canHot != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.o, rowIndex, realmGet$canHot, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
        }
        Boolean realmGet$canForward = object.realmGet$canForward();
        if (realmGet$canForward != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.p, rowIndex, realmGet$canForward, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
        }
        Boolean realmGet$canPush = object.realmGet$canPush();
        if (realmGet$canPush != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.q, rowIndex, realmGet$canPush, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
        }
        Boolean realmGet$showCommentFlag = object.realmGet$showCommentFlag();
        if (realmGet$showCommentFlag != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.r, rowIndex, realmGet$showCommentFlag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
        }
        // The same index is returned whether the row was found or newly created.
        return rowIndex;
    }

    /**
     * Rewrites the row that b matched by key. newObject's values are read through the o3 interface
     * and all thirteen are staged, spaceId included, and then updateExistingObject writes them to
     * the row with that key. realmObject, the proxy b built for that row, is returned as the
     * result.
     */
    static TweetDraft a(Realm realm, n3.a columnInfo, TweetDraft realmObject, TweetDraft newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        o3 realmObjectSource = (o3) newObject;
        Table table = realm.getTable(TweetDraft.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addInteger(columnInfo.f, realmObjectSource.realmGet$spaceId());
        builder.addString(columnInfo.g, realmObjectSource.realmGet$content());
        builder.addStringList(columnInfo.h, realmObjectSource.realmGet$imageUrls());
        builder.addStringList(columnInfo.i, realmObjectSource.realmGet$linkUrls());
        builder.addStringList(columnInfo.j, realmObjectSource.realmGet$fileUrls());
        builder.addString(columnInfo.k, realmObjectSource.realmGet$videoPath());
        builder.addString(columnInfo.l, realmObjectSource.realmGet$redPacketRemark());
        builder.addString(columnInfo.m, realmObjectSource.realmGet$redPacketAmount());
        builder.addInteger(columnInfo.n, realmObjectSource.realmGet$redPacketSize());
        builder.addBoolean(columnInfo.o, realmObjectSource.realmGet$canHot());
        builder.addBoolean(columnInfo.p, realmObjectSource.realmGet$canForward());
        builder.addBoolean(columnInfo.q, realmObjectSource.realmGet$canPush());
        builder.addBoolean(columnInfo.r, realmObjectSource.realmGet$showCommentFlag());
        // Every staged column is written, so a null in newObject replaces the stored value rather
        // than being skipped.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Returns "Invalid object" when the object was deleted or its Realm closed. Otherwise it lists
     * the fields in declaration order, with each list shown only by its size. Example: TweetDraft
     * = proxy[{spaceId:7},{content:null},{imageUrls:RealmList<String>[2]},...].
     */
    @Override
    public String toString() {
        // Checked first, because the getters below would throw on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("TweetDraft = proxy[");
        stringBuilder.append("{spaceId:");
        stringBuilder.append(realmGet$spaceId() != null ? realmGet$spaceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imageUrls:");
        // The list getters never return null, since they wrap the row's column, so size() can be
        // called directly.
        stringBuilder.append("RealmList<String>[").append(realmGet$imageUrls().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkUrls:");
        stringBuilder.append("RealmList<String>[").append(realmGet$linkUrls().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileUrls:");
        stringBuilder.append("RealmList<String>[").append(realmGet$fileUrls().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{videoPath:");
        stringBuilder.append(realmGet$videoPath() != null ? realmGet$videoPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{redPacketRemark:");
        stringBuilder.append(realmGet$redPacketRemark() != null ? realmGet$redPacketRemark() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{redPacketAmount:");
        stringBuilder.append(realmGet$redPacketAmount() != null ? realmGet$redPacketAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{redPacketSize:");
        stringBuilder.append(realmGet$redPacketSize() != null ? realmGet$redPacketSize() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canHot:");
        stringBuilder.append(realmGet$canHot() != null ? realmGet$canHot() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canForward:");
        stringBuilder.append(realmGet$canForward() != null ? realmGet$canForward() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canPush:");
        stringBuilder.append(realmGet$canPush() != null ? realmGet$canPush() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showCommentFlag:");
        stringBuilder.append(realmGet$showCommentFlag() != null ? realmGet$showCommentFlag() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm path, the table name and the row index starting from 17 with multiplier
     * 31, using the same three values that equals compares, so equal proxies hash alike. The
     * shift-and-xor folds the 64-bit index into 32 bits; row 5 contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = b.getRealm$realm().getPath();
        String tableName = b.getRow$realm().getTable().getName();
        long rowIndex = b.getRow$realm().getIndex();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Compares row identity, not field values. Two distinct proxies for the same row of the same
     * file are equal. Two proxies holding identical values in different rows are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class test means an unmanaged TweetDraft, or any subclass, is never equal to a
        // proxy.
        if (o == null || n3.class != o.getClass()) return false;

        n3 aTweetDraft = (n3)o;

        String path = b.getRealm$realm().getPath();
        String otherPath = aTweetDraft.b.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.getRow$realm().getTable().getName();
        String otherTableName = aTweetDraft.b.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, since row indices only mean something within the same file and table.
        if (b.getRow$realm().getIndex() != aTweetDraft.b.getRow$realm().getIndex()) return false;

        return true;
    }
}
