/*
 * Binds GoodsComment objects to rows of the GoodsComment table and writes unmanaged ones into it.
 * GoodsCommentColumnInfo resolves each field to a column index once, and the instance accessors
 * then read and write through the row held in proxyState. A separate write path is chosen by
 * proxyState.f(). copyOrUpdate picks between copy, which creates a row, and update, which
 * overwrites the row found by id, while insertOrUpdate writes rows directly; all of them follow
 * the Video and User links into those proxies' own methods. A cache map passed through each call
 * records source objects already handled, so objects reached twice or through cycles are written
 * once. equals and hashCode identify a proxy by its realm's y() value, table name and row index.
 */
package io.realm;

import com.torlevia.spacin.bean.GoodsComment;
import com.torlevia.spacin.bean.User;
import com.torlevia.spacin.bean.Video;

import io.realm.exceptions.RealmException;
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
 * 商品评论
 */
public class GoodsCommentRealmProxy extends GoodsComment
    implements RealmObjectProxy, GoodsCommentRealmInterface {

    /**
     * Holds, for one schema, the column index of each GoodsComment field, looked up by name once
     * so getters, setters and the static writers can address columns by number. Its fields must
     * stay in step with the thirteen properties declared in createExpectedObjectSchemaInfo and
     * with copyColumnInfoFrom.
     */
    static final class GoodsCommentColumnInfo extends ColumnInfo {
        long idIndex;
        long createAtIndex;
        long spaceIdIndex;
        long userIdIndex;
        long orderIdIndex;
        long productIdIndex;
        long contentIndex;
        long videoDataIndex;
        long productStarIndex;
        long deliveryStarIndex;
        long serviceStarIndex;
        long picturesIndex;
        long userIndex;
        long maxColumnIndexValue;

        GoodsCommentColumnInfo(OsSchemaInfo schemaInfo) {
            // The 13 passed to super equals the count of addColumnDetails calls below; adding or
            // removing a field means changing this number with them.
            super(13);
            // The lookup name "GoodsComment" must match the class name given to the schema builder
            // in createExpectedObjectSchemaInfo, since both describe the same table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("GoodsComment");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.createAtIndex = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.spaceIdIndex = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.orderIdIndex = addColumnDetails("orderId", "orderId", objectSchemaInfo);
            this.productIdIndex = addColumnDetails("productId", "productId", objectSchemaInfo);
            this.contentIndex = addColumnDetails("content", "content", objectSchemaInfo);
            this.videoDataIndex = addColumnDetails("videoData", "videoData", objectSchemaInfo);
            this.productStarIndex = addColumnDetails("productStar", "productStar", objectSchemaInfo);
            this.deliveryStarIndex = addColumnDetails("deliveryStar", "deliveryStar", objectSchemaInfo);
            this.serviceStarIndex = addColumnDetails("serviceStar", "serviceStar", objectSchemaInfo);
            this.picturesIndex = addColumnDetails("pictures", "pictures", objectSchemaInfo);
            this.userIndex = addColumnDetails("user", "user", objectSchemaInfo);
            // Stored here and later handed to every OsObjectBuilder in copy and update, so it must
            // come from the same object schema the indexes were read from.
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        @SuppressWarnings("ArrayToString")
        @Override
        protected final void copyColumnInfoFrom(ColumnInfo src, ColumnInfo dst) {
            final GoodsCommentColumnInfo srcInfo = (GoodsCommentColumnInfo) src;
            final GoodsCommentColumnInfo dstInfo = (GoodsCommentColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.createAtIndex = srcInfo.createAtIndex;
            dstInfo.spaceIdIndex = srcInfo.spaceIdIndex;
            dstInfo.userIdIndex = srcInfo.userIdIndex;
            dstInfo.orderIdIndex = srcInfo.orderIdIndex;
            dstInfo.productIdIndex = srcInfo.productIdIndex;
            dstInfo.contentIndex = srcInfo.contentIndex;
            dstInfo.videoDataIndex = srcInfo.videoDataIndex;
            dstInfo.productStarIndex = srcInfo.productStarIndex;
            dstInfo.deliveryStarIndex = srcInfo.deliveryStarIndex;
            dstInfo.serviceStarIndex = srcInfo.serviceStarIndex;
            dstInfo.picturesIndex = srcInfo.picturesIndex;
            dstInfo.userIndex = srcInfo.userIndex;
            dstInfo.maxColumnIndexValue = srcInfo.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both columnInfo and proxyState stay null until realm$injectObjectContext runs; every
     * accessor, equals and hashCode dereference them, so a proxy used before injection throws
     * NullPointerException.
     */
    private GoodsCommentColumnInfo columnInfo;
    private ProxyState<GoodsComment> proxyState;
    /**
     * Holds the wrapper returned by realmGet$pictures; it is filled on first read and never reset
     * within this class.
     */
    private RealmList<java.lang.String> picturesRealmList;

    GoodsCommentRealmProxy() {
        proxyState.i();
    }

    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        // Makes injection run once: a second call keeps the first context's column info and state
        // instead of replacing them.
        if (this.proxyState != null) {
            return;
        }

        // Reads whatever the shared objectContext holds at call time; copyOrUpdate and
        // newProxyInstance fill it right before they construct a proxy and call objectContext.a()
        // right after, so the values used here come from that window.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The context must hold column info of this exact class, otherwise the cast throws.
        this.columnInfo = (GoodsCommentColumnInfo) context.c();
        this.proxyState = new ProxyState<GoodsComment>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    public long realmGet$id() {
        // Every getter in the class follows this shape: proxyState.c().t() runs first, then the
        // value is read from the row returned by proxyState.d() at the column index resolved in
        // columnInfo.
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        // When proxyState.f() is true the call does nothing. In every other case it throws after
        // the c().t() call, even when the value equals the stored id, so an id can only be given
        // when the row is created in copy, update or insertOrUpdate.
        if (proxyState.f()) {
            // Primary Key
            return;
        }

        proxyState.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$createAt() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.createAtIndex);
    }

    @Override
    public void realmSet$createAt(String value) {
        // Setters take one of two paths. When proxyState.f() is true the write goes through the
        // row's table with the row index and a trailing true, and is skipped entirely if
        // proxyState.a() is false; otherwise the value is written straight into the row after the
        // c().t() call.
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // createAt accepts null on both paths, matching its schema entry, whose last flag is
            // false; content, whose last flag is true, rejects null instead.
            if (value == null) {
                row.getTable().a(columnInfo.createAtIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.createAtIndex);
            return;
        }
        proxyState.d().setString(columnInfo.createAtIndex, value);
    }

    @Override
    public long realmGet$spaceId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.spaceIdIndex);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // The integer setters for spaceId, userId, orderId, productId and the three star
            // fields all use this table call, b, in the f() path and setLong otherwise; only the
            // column index differs.
            row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.spaceIdIndex, value);
    }

    @Override
    public long realmGet$userId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.userIdIndex);
    }

    @Override
    public void realmSet$userId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.userIdIndex, value);
    }

    @Override
    public long realmGet$orderId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.orderIdIndex);
    }

    @Override
    public void realmSet$orderId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.orderIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.orderIdIndex, value);
    }

    @Override
    public long realmGet$productId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.productIdIndex);
    }

    @Override
    public void realmSet$productId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.productIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.productIdIndex, value);
    }

    @Override
    public String realmGet$content() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.contentIndex);
    }

    @Override
    public void realmSet$content(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                // content rejects null on both paths with IllegalArgumentException before anything
                // is written, so a failed call leaves the stored text unchanged.
                throw new IllegalArgumentException("Trying to set non-nullable field 'content' to null.");
            }
            row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'content' to null.");
        }
        proxyState.d().setString(columnInfo.contentIndex, value);
    }

    @Override
    public Video realmGet$videoData() {
        proxyState.c().t();
        // A row with no link yields null; otherwise the linked Video row index is handed to the
        // realm's a(...) together with Video.class to obtain the object returned.
        if (proxyState.d().isNullLink(columnInfo.videoDataIndex)) {
            return null;
        }
        return proxyState.c().a(Video.class, proxyState.d().getLink(columnInfo.videoDataIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$videoData(Video value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            // In the f() path the write is also skipped when proxyState.b() contains "videoData",
            // in addition to the proxyState.a() check above.
            if (proxyState.b().contains("videoData")) {
                return;
            }
            // unmanaged objects are copied into the Realm first
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.videoDataIndex);
                return;
            }
            // After any copy, value is a RealmObjectProxy, and the link stores the row index taken
            // from its own proxy state.
            proxyState.a((RealmModel) value);
            row.getTable().a(columnInfo.videoDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            return;
        }

        proxyState.c().t();
        // Null clears the link rather than throwing, so videoData is optional on both paths.
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.videoDataIndex);
            return;
        }

        // This path has no copy step: value is cast to RealmObjectProxy directly, so it must
        // already be a proxy belonging to a realm.
        proxyState.a((RealmModel) value);
        proxyState.d().setLink(columnInfo.videoDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    public int realmGet$productStar() {
        proxyState.c().t();
        // The column holds a long and the cast keeps only its low 32 bits; a stored 4294967297
        // would read back as 1. The other two star getters cast the same way.
        return (int) proxyState.d().getLong(columnInfo.productStarIndex);
    }

    @Override
    public void realmSet$productStar(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.productStarIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.productStarIndex, value);
    }

    @Override
    public int realmGet$deliveryStar() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.deliveryStarIndex);
    }

    @Override
    public void realmSet$deliveryStar(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.deliveryStarIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.deliveryStarIndex, value);
    }

    @Override
    public int realmGet$serviceStar() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.serviceStarIndex);
    }

    @Override
    public void realmSet$serviceStar(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.serviceStarIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.serviceStarIndex, value);
    }

    @Override
    public RealmList<java.lang.String> realmGet$pictures() {
        proxyState.c().t();
        // use the cached value if available
        if (picturesRealmList != null) {
            return picturesRealmList;
        } else {
            // The column is opened as a STRING_LIST value list and wrapped together with the
            // proxy's realm.
            OsList osList = proxyState.d().getValueList(columnInfo.picturesIndex, RealmFieldType.STRING_LIST);
            picturesRealmList = new RealmList<java.lang.String>(java.lang.String.class, osList, proxyState.c());
            return picturesRealmList;
        }
    }

    @Override
    public void realmSet$pictures(RealmList<java.lang.String> value) {
        // Unlike the other setters, the f() path only returns on its two checks; when both pass it
        // falls through to the same write steps used otherwise.
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("pictures")) {
                return;
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.picturesIndex, RealmFieldType.STRING_LIST);
        // osList.c() runs before any item is handled and also when value is null, so passing null
        // still performs that call and then stops.
        osList.c();
        if (value == null) {
            return;
        }
        // Items go in list order; a null item goes to osList.a() with no argument and any other
        // item to osList.a(item), so nulls keep their position. For ["x", null, "y"] the calls are
        // a("x"), a(), a("y").
        for (java.lang.String item : value) {
            if (item == null) {
                osList.a();
            } else {
                osList.a(item);
            }
        }
    }

    @Override
    public User realmGet$user() {
        proxyState.c().t();
        // Same pattern as realmGet$videoData, for the User link at userIndex.
        if (proxyState.d().isNullLink(columnInfo.userIndex)) {
            return null;
        }
        return proxyState.c().a(User.class, proxyState.d().getLink(columnInfo.userIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$user(User value) {
        // Same rules as realmSet$videoData: the f() path skips on proxyState.a() false or when b()
        // contains "user", copies an unmanaged User into the realm first, and null clears the link
        // on either path.
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("user")) {
                return;
            }
            // unmanaged objects are copied into the Realm first
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.userIndex);
                return;
            }
            proxyState.a((RealmModel) value);
            row.getTable().a(columnInfo.userIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.userIndex);
            return;
        }

        proxyState.a((RealmModel) value);
        proxyState.d().setLink(columnInfo.userIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    /**
     * Describes the table this proxy expects: each builder.a call adds one property, in the same
     * order as the column info fields. The 13 given to the builder equals the count of properties
     * added, and "GoodsComment" must match the name looked up in GoodsCommentColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("GoodsComment", 13, 0);
        // id is the only entry with all three flags true, and it is the column copyOrUpdate and
        // insertOrUpdate search to find an existing row.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("createAt", RealmFieldType.STRING, false, false, false);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("orderId", RealmFieldType.INTEGER, false, false, true);
        builder.a("productId", RealmFieldType.INTEGER, false, false, true);
        builder.a("content", RealmFieldType.STRING, false, false, true);
        // The two OBJECT entries name their target tables, "Video" and "User", which the link
        // getters and the nested proxy calls depend on.
        builder.a("videoData", RealmFieldType.OBJECT, "Video");
        builder.a("productStar", RealmFieldType.INTEGER, false, false, true);
        builder.a("deliveryStar", RealmFieldType.INTEGER, false, false, true);
        builder.a("serviceStar", RealmFieldType.INTEGER, false, false, true);
        builder.a("pictures", RealmFieldType.STRING_LIST, false);
        builder.a("user", RealmFieldType.OBJECT, "User");
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Returns a fresh info object on each call; nothing here caches it.
     */
    public static GoodsCommentColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new GoodsCommentColumnInfo(schemaInfo);
    }

    /**
     * Sets the shared object context to this realm, the given row and the realm's column info for
     * GoodsComment, builds the proxy while it is set, then calls objectContext.a(). copy uses it
     * once the builder has produced the new row.
     */
    private static GoodsCommentRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.a(realm, row, realm.z().a(GoodsComment.class), false, Collections.<String>emptyList());
        GoodsCommentRealmProxy proxy = new GoodsCommentRealmProxy();
        objectContext.a();
        return proxy;
    }

    /**
     * Turns any GoodsComment into one owned by realm. A proxy already in a realm on the same
     * thread with the same y() value is returned unchanged; one from a realm on another thread is
     * rejected. An object already in cache returns its earlier result. Otherwise, with update true
     * and a row already holding the same id, a proxy on that row is made and update overwrites it;
     * in every other case copy makes a new row.
     */
    public static GoodsComment copyOrUpdate(Realm realm, GoodsCommentColumnInfo columnInfo, GoodsComment object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().c();
                // Thread ids are compared before the y() values, so a proxy from another thread
                // throws even if both realms would report the same y() value.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        // The cache is shared across the whole nested copy, so a source object reached twice
        // through links maps to one result.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
        if (cachedRealmObject != null) {
            return (GoodsComment) cachedRealmObject;
        }

        GoodsComment realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(GoodsComment.class);
            long pkColumnIndex = columnInfo.idIndex;
            // Looks up the row whose id column equals the source's id; -1 means no such row.
            // Example: update is true and id 42 is absent, so canUpdate turns false and copy runs,
            // still receiving update as true so linked objects are also handled with update.
            long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
            if (rowIndex == -1) {
                canUpdate = false;
            } else {
                try {
                    // The context is set only while the proxy is constructed and reset in finally,
                    // so objectContext.a() is still called if construction throws.
                    realmObjectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new GoodsCommentRealmProxy();
                    // Caching the existing-row proxy before update runs lets links that lead back
                    // to this source object resolve to it instead of starting another copy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    realmObjectContext.a();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    @SuppressWarnings("cast")
    public static GoodsComment copy(Realm realm, GoodsCommentColumnInfo columnInfo, GoodsComment newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again because copy is public and may be called without going through
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (GoodsComment) cachedRealmObject;
        }

        GoodsCommentRealmInterface realmObjectSource = (GoodsCommentRealmInterface) newObject;

        Table table = realm.b(GoodsComment.class);
        // Scalar fields and the pictures list go into the builder first; the two links do not, and
        // are set through the setters once the row exists.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.idIndex, Long.valueOf(realmObjectSource.realmGet$id()));
        builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
        builder.a(columnInfo.spaceIdIndex, Long.valueOf(realmObjectSource.realmGet$spaceId()));
        builder.a(columnInfo.userIdIndex, Long.valueOf(realmObjectSource.realmGet$userId()));
        builder.a(columnInfo.orderIdIndex, Long.valueOf(realmObjectSource.realmGet$orderId()));
        builder.a(columnInfo.productIdIndex, Long.valueOf(realmObjectSource.realmGet$productId()));
        builder.a(columnInfo.contentIndex, realmObjectSource.realmGet$content());
        builder.a(columnInfo.productStarIndex, Integer.valueOf(realmObjectSource.realmGet$productStar()));
        builder.a(columnInfo.deliveryStarIndex, Integer.valueOf(realmObjectSource.realmGet$deliveryStar()));
        builder.a(columnInfo.serviceStarIndex, Integer.valueOf(realmObjectSource.realmGet$serviceStar()));
        builder.b(columnInfo.picturesIndex, realmObjectSource.realmGet$pictures());

        // builder.s() yields the row the new proxy is built on; the proxy is cached right after,
        // before any link is followed, so a Video or User that links back to this source finds the
        // copy instead of recursing again.
        GoodsCommentRealmProxy realmObjectCopy = newProxyInstance(realm, builder.s());
        cache.put(newObject, realmObjectCopy);

        // A linked Video already in cache is reused; otherwise it goes through
        // VideoRealmProxy.copyOrUpdate with the same update flag and flags, and the result is
        // linked through realmSet$videoData.
        Video videoDataObj = realmObjectSource.realmGet$videoData();
        if (videoDataObj == null) {
            realmObjectCopy.realmSet$videoData(null);
        } else {
            Video cachevideoData = (Video) cache.get(videoDataObj);
            if (cachevideoData != null) {
                realmObjectCopy.realmSet$videoData(cachevideoData);
            } else {
                realmObjectCopy.realmSet$videoData(VideoRealmProxy.copyOrUpdate(realm, (VideoRealmProxy.VideoColumnInfo) realm.z().a(Video.class), videoDataObj, update, cache, flags));
            }
        }

        // User links follow the same rule as videoData.
        User userObj = realmObjectSource.realmGet$user();
        if (userObj == null) {
            realmObjectCopy.realmSet$user(null);
        } else {
            User cacheuser = (User) cache.get(userObj);
            if (cacheuser != null) {
                realmObjectCopy.realmSet$user(cacheuser);
            } else {
                realmObjectCopy.realmSet$user(UserRealmProxy.copyOrUpdate(realm, (UserRealmProxy.UserColumnInfo) realm.z().a(User.class), userObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one object straight into the table and returns its row index, which callers from
     * other proxies use as a link target. A proxy already in this realm, with the same y() value,
     * is answered with its own row index and nothing is written. Unlike the Iterator version, this
     * method does not skip an object already present in cache.
     */
    public static long insertOrUpdate(Realm realm, GoodsComment object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(GoodsComment.class);
        long tableNativePtr = table.getNativePtr();
        GoodsCommentColumnInfo columnInfo = (GoodsCommentColumnInfo) realm.z().a(GoodsComment.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1;
        if (Long.valueOf(((GoodsCommentRealmInterface) object).realmGet$id()) != null) {
            // Looks for a row with the same id; when none is found a new row is created with that
            // id, so an existing row is overwritten in place rather than duplicated.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((GoodsCommentRealmInterface) object).realmGet$id());
        }
        if (rowIndex == -1) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(((GoodsCommentRealmInterface) object).realmGet$id()));
        }
        // The row index is cached before links are followed, so a Video or User that leads back to
        // this object receives the index instead of writing it again.
        cache.put(object, rowIndex);
        String realmGet$createAt = ((GoodsCommentRealmInterface) object).realmGet$createAt();
        if (realmGet$createAt != null) {
            // Scalars are written with a trailing false, and null strings for createAt and content
            // are written with nativeSetNull.
            Table.nativeSetString(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.orderIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$orderId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.productIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$productId(), false);
        String realmGet$content = ((GoodsCommentRealmInterface) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }

        // Each link target is written first through its own proxy's insertOrUpdate unless cache
        // already holds its row index, and the resulting index is stored as the link; a null link
        // is cleared with nativeNullifyLink.
        Video videoDataObj = ((GoodsCommentRealmInterface) object).realmGet$videoData();
        if (videoDataObj != null) {
            Long cacheVideoData = cache.get(videoDataObj);
            if (cacheVideoData == null) {
                cacheVideoData = VideoRealmProxy.insertOrUpdate(realm, videoDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.videoDataIndex, rowIndex, cacheVideoData, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.videoDataIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.productStarIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$productStar(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deliveryStarIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$deliveryStar(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.serviceStarIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$serviceStar(), false);

        // The list is opened on the row just written and osList.c() runs before the items; null
        // items go to osList.a() and others to osList.a(element), in order, and a null list leaves
        // only the c() call done.
        OsList osList = new OsList(table.f(rowIndex), columnInfo.picturesIndex);
        osList.c();
        RealmList<java.lang.String> picturesList = ((GoodsCommentRealmInterface) object).realmGet$pictures();
        if (picturesList != null) {
            for (java.lang.String element : picturesList) {
                if (element == null) {
                    osList.a();
                } else {
                    osList.a((java.lang.String) element);
                }
            }
        }
        User userObj = ((GoodsCommentRealmInterface) object).realmGet$user();
        if (userObj != null) {
            Long cacheuser = cache.get(userObj);
            if (cacheuser == null) {
                cacheuser = UserRealmProxy.insertOrUpdate(realm, userObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.userIndex, rowIndex, cacheuser, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.userIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, sharing one table, one column info and one cache across all
     * items. Each element is cast to GoodsComment, so any other model type in the iterator throws
     * ClassCastException. The per-field steps repeat the single-object version and must be changed
     * together with it.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(GoodsComment.class);
        long tableNativePtr = table.getNativePtr();
        GoodsCommentColumnInfo columnInfo = (GoodsCommentColumnInfo) realm.z().a(GoodsComment.class);
        long pkColumnIndex = columnInfo.idIndex;
        GoodsComment object = null;
        while (objects.hasNext()) {
            object = (GoodsComment) objects.next();
            // An object already in cache, written earlier in this call or reached through a link,
            // is skipped entirely.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
                    // A proxy already in this realm is only recorded with its row index, so later
                    // links to it resolve without a write.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                    continue;
                }
                long rowIndex = -1;
                if (Long.valueOf(((GoodsCommentRealmInterface) object).realmGet$id()) != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((GoodsCommentRealmInterface) object).realmGet$id());
                }
                if (rowIndex == -1) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(((GoodsCommentRealmInterface) object).realmGet$id()));
                }
                cache.put(object, rowIndex);
                String realmGet$createAt = ((GoodsCommentRealmInterface) object).realmGet$createAt();
                if (realmGet$createAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$spaceId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$userId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.orderIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$orderId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.productIdIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$productId(), false);
                String realmGet$content = ((GoodsCommentRealmInterface) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }

                Video videoDataObj = ((GoodsCommentRealmInterface) object).realmGet$videoData();
                if (videoDataObj != null) {
                    Long cacheVideoData = cache.get(videoDataObj);
                    if (cacheVideoData == null) {
                        cacheVideoData = VideoRealmProxy.insertOrUpdate(realm, videoDataObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.videoDataIndex, rowIndex, cacheVideoData, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.videoDataIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.productStarIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$productStar(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.deliveryStarIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$deliveryStar(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.serviceStarIndex, rowIndex, ((GoodsCommentRealmInterface) object).realmGet$serviceStar(), false);

                OsList osList = new OsList(table.f(rowIndex), columnInfo.picturesIndex);
                osList.c();
                RealmList<java.lang.String> picturesList = ((GoodsCommentRealmInterface) object).realmGet$pictures();
                if (picturesList != null) {
                    for (java.lang.String element : picturesList) {
                        if (element == null) {
                            osList.a();
                        } else {
                            osList.a((java.lang.String) element);
                        }
                    }
                }
                User userObj = ((GoodsCommentRealmInterface) object).realmGet$user();
                if (userObj != null) {
                    Long cacheuser = cache.get(userObj);
                    if (cacheuser == null) {
                        cacheuser = UserRealmProxy.insertOrUpdate(realm, userObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.userIndex, rowIndex, cacheuser, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.userIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Overwrites the row under realmObject with every field of newObject, including id and both
     * links, and returns realmObject, not newObject. Linked objects not in cache always go through
     * copyOrUpdate with update true, whatever the caller passed.
     */
    static GoodsComment update(Realm realm, GoodsCommentColumnInfo columnInfo, GoodsComment realmObject, GoodsComment newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        GoodsCommentRealmInterface realmObjectSource = (GoodsCommentRealmInterface) newObject;
        Table table = realm.b(GoodsComment.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.idIndex, Long.valueOf(realmObjectSource.realmGet$id()));
        builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
        builder.a(columnInfo.spaceIdIndex, Long.valueOf(realmObjectSource.realmGet$spaceId()));
        builder.a(columnInfo.userIdIndex, Long.valueOf(realmObjectSource.realmGet$userId()));
        builder.a(columnInfo.orderIdIndex, Long.valueOf(realmObjectSource.realmGet$orderId()));
        builder.a(columnInfo.productIdIndex, Long.valueOf(realmObjectSource.realmGet$productId()));
        builder.a(columnInfo.contentIndex, realmObjectSource.realmGet$content());

        Video videoDataObj = realmObjectSource.realmGet$videoData();
        if (videoDataObj == null) {
            // A null source link is given to builder.j with its column index instead of a value.
            builder.j(columnInfo.videoDataIndex);
        } else {
            Video cachevideoData = (Video) cache.get(videoDataObj);
            if (cachevideoData != null) {
                builder.a(columnInfo.videoDataIndex, cachevideoData);
            } else {
                builder.a(columnInfo.videoDataIndex, VideoRealmProxy.copyOrUpdate(realm, (VideoRealmProxy.VideoColumnInfo) realm.z().a(Video.class), videoDataObj, true, cache, flags));
            }
        }
        builder.a(columnInfo.productStarIndex, Integer.valueOf(realmObjectSource.realmGet$productStar()));
        builder.a(columnInfo.deliveryStarIndex, Integer.valueOf(realmObjectSource.realmGet$deliveryStar()));
        builder.a(columnInfo.serviceStarIndex, Integer.valueOf(realmObjectSource.realmGet$serviceStar()));
        builder.b(columnInfo.picturesIndex, realmObjectSource.realmGet$pictures());

        User userObj = realmObjectSource.realmGet$user();
        if (userObj == null) {
            builder.j(columnInfo.userIndex);
        } else {
            User cacheuser = (User) cache.get(userObj);
            if (cacheuser != null) {
                builder.a(columnInfo.userIndex, cacheuser);
            } else {
                builder.a(columnInfo.userIndex, UserRealmProxy.copyOrUpdate(realm, (UserRealmProxy.UserColumnInfo) realm.z().a(User.class), userObj, true, cache, flags));
            }
        }

        // builder.t() comes last, after every column including the links has been added to the
        // builder.
        builder.t();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object RealmObject.isValid rejects returns the fixed text without any field being
        // read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Links print only their type name or "null", and pictures only its size, so a comment
        // with three pictures shows {pictures:RealmList<String>[3]}; output for id 5 starts with
        // GoodsComment = proxy[{id:5}.
        StringBuilder stringBuilder = new StringBuilder("GoodsComment = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        stringBuilder.append(realmGet$createAt() != null ? realmGet$createAt() : "null");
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
        stringBuilder.append("{orderId:");
        stringBuilder.append(realmGet$orderId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{productId:");
        stringBuilder.append(realmGet$productId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{videoData:");
        stringBuilder.append(realmGet$videoData() != null ? "Video" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{productStar:");
        stringBuilder.append(realmGet$productStar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deliveryStar:");
        stringBuilder.append(realmGet$deliveryStar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceStar:");
        stringBuilder.append(realmGet$serviceStar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictures:");
        stringBuilder.append("RealmList<String>[").append(realmGet$pictures().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user:");
        stringBuilder.append(realmGet$user() != null ? "User" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the y() value, the table name and the row index with the usual 17 and 31
        // scheme; these are the same three values equals compares, so equal proxies hash alike.
        String realmName = proxyState.c().y();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by XOR of its halves: 5 stays 5, while
        // 4294967299 becomes 4294967298 and then 2 after the cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() must match exactly, so a plain GoodsComment never equals a proxy even with
        // identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        GoodsCommentRealmProxy aGoodsComment = (GoodsCommentRealmProxy)o;

        // Two proxies are equal when their y() values, table names and row indexes all match, so
        // two separate proxy instances on the same row compare equal; a null string on either side
        // is handled by the ternary checks.
        String path = proxyState.c().y();
        String otherPath = aGoodsComment.proxyState.c().y();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aGoodsComment.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aGoodsComment.proxyState.d().getIndex()) return false;

        return true;
    }

}
