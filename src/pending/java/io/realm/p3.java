/*
 * Maps Tweet objects onto rows of the Realm "Tweet" table and back. The nested class a resolves
 * the 51 field names to column indices once per schema. The static methods use those indices in
 * two ways: a and b copy or update through an OsObjectBuilder and return proxies, while
 * insertOrUpdate and the long-returning a write native table cells directly and return row
 * indices. Each p3 instance reads and writes one row through its ProxyState b and its column info
 * a_4, both assigned in realm$injectObjectContext from the object context in BaseRealm.i, which
 * newProxyInstance and b load before calling the constructor. Every static path records an object
 * in its cache map as soon as that object's row exists, so shared or cyclic links to Article,
 * Collection, RedPacket, Comment or other Tweets are written only once.
 */
package io.realm;

import com.torlevia.spacin.bean.Article;
import com.torlevia.spacin.bean.Collection;
import com.torlevia.spacin.bean.Comment;
import com.torlevia.spacin.bean.RedPacket;
import com.torlevia.spacin.bean.Tweet;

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

public class p3 extends Tweet
    implements RealmObjectProxy, q3 {

    // Column indices of the Tweet table
    static final class a extends ColumnInfo {
        /**
         * f is the primary key column "id". It is the column used by every lookup by id in b, in
         * insertOrUpdate and in the row-writing a.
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
        long w;
        long x;
        long y;
        long z;
        long A;
        long B;
        long C;
        long D;
        long E;
        long F;
        long G;
        long H;
        long I;
        long J;
        long K;
        long L;
        long M;
        long N;
        long O;
        long P;
        long Q;
        long R;
        long S;
        long T;
        long U;
        long V;
        long W;
        long X;
        long Y;
        long Z;
        long a0;
        long b0;
        long c0;
        long d0;
        long e;

        a(OsSchemaInfo schemaInfo) {
            // The 51 passed to the superclass matches the 51 name lookups below and the 51
            // properties declared in createExpectedObjectSchemaInfo. A field added to Tweet has to
            // be added in all three places, and also to the copy method below.
            super(51);
            // The "Tweet" object schema is looked up once, and every index below is resolved
            // against it. This name must match the name given to OsObjectSchemaInfo.b in
            // createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Tweet");
            // Each call passes the same string twice, once as the Java field name and once as the
            // column name. Both are identical for every field here, so no field is stored under a
            // different column name.
            this.f = a("id", "id", objectSchemaInfo);
            this.g = a("userId", "userId", objectSchemaInfo);
            this.h = a("spaceId", "spaceId", objectSchemaInfo);
            this.i = a("spaceName", "spaceName", objectSchemaInfo);
            this.j = a("spaceCover", "spaceCover", objectSchemaInfo);
            this.k = a("spaceApply", "spaceApply", objectSchemaInfo);
            this.l = a("spaceInviteCode", "spaceInviteCode", objectSchemaInfo);
            this.m = a("sourceId", "sourceId", objectSchemaInfo);
            // sourceTweet, article, collection, redPacket and lastComment are the five link
            // columns. The copy paths treat them apart from the plain values.
            this.n = a("sourceTweet", "sourceTweet", objectSchemaInfo);
            this.o = a("sourceTweetDelete", "sourceTweetDelete", objectSchemaInfo);
            this.p = a("sourceTweetType", "sourceTweetType", objectSchemaInfo);
            this.q = a("article", "article", objectSchemaInfo);
            this.r = a("parentId", "parentId", objectSchemaInfo);
            this.s = a("favouriteId", "favouriteId", objectSchemaInfo);
            this.t = a("collection", "collection", objectSchemaInfo);
            this.u = a("userName", "userName", objectSchemaInfo);
            this.v = a("userStatus", "userStatus", objectSchemaInfo);
            this.w = a("userIsBanned", "userIsBanned", objectSchemaInfo);
            this.x = a("avatar", "avatar", objectSchemaInfo);
            this.y = a("avatarUri", "avatarUri", objectSchemaInfo);
            this.z = a("createAt", "createAt", objectSchemaInfo);
            this.A = a("content", "content", objectSchemaInfo);
            // pictures and pictureUris are the only list columns. Every write path reaches them
            // through an OsList rather than through a single cell setter.
            this.B = a("pictures", "pictures", objectSchemaInfo);
            this.C = a("pictureUris", "pictureUris", objectSchemaInfo);
            this.D = a("favoured", "favoured", objectSchemaInfo);
            this.E = a("commentsCount", "commentsCount", objectSchemaInfo);
            this.F = a("favoursCount", "favoursCount", objectSchemaInfo);
            this.G = a("type", "type", objectSchemaInfo);
            this.H = a("buyType", "buyType", objectSchemaInfo);
            this.I = a("canForward", "canForward", objectSchemaInfo);
            this.J = a("canComment", "canComment", objectSchemaInfo);
            this.K = a("pushFlag", "pushFlag", objectSchemaInfo);
            this.L = a("hotFlag", "hotFlag", objectSchemaInfo);
            this.M = a("attachment", "attachment", objectSchemaInfo);
            this.N = a("video", "video", objectSchemaInfo);
            this.O = a("redPacketId", "redPacketId", objectSchemaInfo);
            this.P = a("redPacket", "redPacket", objectSchemaInfo);
            this.Q = a("isStick", "isStick", objectSchemaInfo);
            this.R = a("isNotice", "isNotice", objectSchemaInfo);
            this.S = a("stickIndex", "stickIndex", objectSchemaInfo);
            this.T = a("forwardCount", "forwardCount", objectSchemaInfo);
            this.U = a("isDeleted", "isDeleted", objectSchemaInfo);
            this.V = a("viewCount", "viewCount", objectSchemaInfo);
            this.W = a("lastComment", "lastComment", objectSchemaInfo);
            this.X = a("hashId", "hashId", objectSchemaInfo);
            this.Y = a("onlyImageWidth", "onlyImageWidth", objectSchemaInfo);
            this.Z = a("onlyImageHeight", "onlyImageHeight", objectSchemaInfo);
            this.a0 = a("onlyLongImageUrl", "onlyLongImageUrl", objectSchemaInfo);
            this.b0 = a("productId", "productId", objectSchemaInfo);
            this.c0 = a("status", "status", objectSchemaInfo);
            this.d0 = a("showCommentFlag", "showCommentFlag", objectSchemaInfo);
            // e is assigned after all name lookups, from the same objectSchemaInfo. Because both
            // OsObjectBuilder calls receive it, it has to come from the same schema as the indices
            // it travels with.
            this.e = objectSchemaInfo.a();
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final a srcInfo = (a) src;
            final a dstInfo = (a) dst;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
            dstInfo.i = srcInfo.i;
            dstInfo.j = srcInfo.j;
            dstInfo.k = srcInfo.k;
            dstInfo.l = srcInfo.l;
            dstInfo.m = srcInfo.m;
            dstInfo.n = srcInfo.n;
            dstInfo.o = srcInfo.o;
            dstInfo.p = srcInfo.p;
            dstInfo.q = srcInfo.q;
            dstInfo.r = srcInfo.r;
            dstInfo.s = srcInfo.s;
            dstInfo.t = srcInfo.t;
            dstInfo.u = srcInfo.u;
            dstInfo.v = srcInfo.v;
            dstInfo.w = srcInfo.w;
            dstInfo.x = srcInfo.x;
            dstInfo.y = srcInfo.y;
            dstInfo.z = srcInfo.z;
            dstInfo.A = srcInfo.A;
            dstInfo.B = srcInfo.B;
            dstInfo.C = srcInfo.C;
            dstInfo.D = srcInfo.D;
            dstInfo.E = srcInfo.E;
            dstInfo.F = srcInfo.F;
            dstInfo.G = srcInfo.G;
            dstInfo.H = srcInfo.H;
            dstInfo.I = srcInfo.I;
            dstInfo.J = srcInfo.J;
            dstInfo.K = srcInfo.K;
            dstInfo.L = srcInfo.L;
            dstInfo.M = srcInfo.M;
            dstInfo.N = srcInfo.N;
            dstInfo.O = srcInfo.O;
            dstInfo.P = srcInfo.P;
            dstInfo.Q = srcInfo.Q;
            dstInfo.R = srcInfo.R;
            dstInfo.S = srcInfo.S;
            dstInfo.T = srcInfo.T;
            dstInfo.U = srcInfo.U;
            dstInfo.V = srcInfo.V;
            dstInfo.W = srcInfo.W;
            dstInfo.X = srcInfo.X;
            dstInfo.Y = srcInfo.Y;
            dstInfo.Z = srcInfo.Z;
            dstInfo.a0 = srcInfo.a0;
            dstInfo.b0 = srcInfo.b0;
            dstInfo.c0 = srcInfo.c0;
            dstInfo.d0 = srcInfo.d0;
            dstInfo.e = srcInfo.e;
        }
    }

    /**
     * Built once when the class loads and then shared. getExpectedObjectSchemaInfo returns this
     * same instance to every caller and never builds a new one.
     */
    private static final OsObjectSchemaInfo e = createExpectedObjectSchemaInfo();

    /**
     * Column indices for this proxy's row. The field is assigned only in realm$injectObjectContext
     * and is read by every realmGet$ and realmSet$ method below.
     */
    private p3.a a_4;
    /**
     * Links this instance to its realm and row. It stays null until realm$injectObjectContext
     * runs, and that method returns early once the field is set, so it is assigned at most once.
     */
    private ProxyState<Tweet> b;
    /**
     * Cached view of the "pictures" list, built on the first realmGet$pictures call. Later calls
     * return this same instance.
     */
    private RealmList<String> c;
    /**
     * The same caching as c, applied to the "pictureUris" column C.
     */
    private RealmList<String> d;

    p3() {
        // b is assigned only in realm$injectObjectContext, so that method must already have run
        // when this constructor body starts. Otherwise this call throws NullPointerException.
        b.i();
    }

    // Copies an unmanaged Tweet into the Realm as a new object.
    public static Tweet a(Realm realm, p3.a columnInfo, Tweet newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object already seen in this copy run gets back its earlier copy. A Tweet reached
        // twice through links is therefore stored once, and both links point at the same row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Tweet) cachedRealmObject;
        }

        // Plain and list columns are queued in the builder first. The five link columns (n, q, t,
        // P, W) are left out here and set on the finished proxy further down, because their
        // targets may need copies of their own, and those copies need this object's cache entry to
        // exist first.
        Table table = realm.b(Tweet.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        // The id goes in first, into primary key column f. Long.valueOf boxes the primitive, so
        // the builder never receives a null id.
        builder.a(columnInfo.f, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(newObject.realmGet$userId()));
        builder.a(columnInfo.h, Long.valueOf(newObject.realmGet$spaceId()));
        builder.a(columnInfo.i, newObject.realmGet$spaceName());
        builder.a(columnInfo.j, newObject.realmGet$spaceCover());
        builder.a(columnInfo.k, Boolean.valueOf(newObject.realmGet$spaceApply()));
        builder.a(columnInfo.l, newObject.realmGet$spaceInviteCode());
        builder.a(columnInfo.m, newObject.realmGet$sourceId());
        builder.a(columnInfo.o, newObject.realmGet$sourceTweetDelete());
        builder.a(columnInfo.p, Integer.valueOf(newObject.realmGet$sourceTweetType()));
        builder.a(columnInfo.r, newObject.realmGet$parentId());
        builder.a(columnInfo.s, newObject.realmGet$favouriteId());
        builder.a(columnInfo.u, newObject.realmGet$userName());
        builder.a(columnInfo.v, Integer.valueOf(newObject.realmGet$userStatus()));
        builder.a(columnInfo.w, Boolean.valueOf(newObject.realmGet$userIsBanned()));
        builder.a(columnInfo.x, newObject.realmGet$avatar());
        builder.a(columnInfo.y, newObject.realmGet$avatarUri());
        builder.a(columnInfo.z, newObject.realmGet$createAt());
        builder.a(columnInfo.A, newObject.realmGet$content());
        // Both string lists use the builder's b(...) overload instead of a(...). These are the
        // only two calls of that overload in this method, one per list column.
        builder.b(columnInfo.B, newObject.realmGet$pictures());
        builder.b(columnInfo.C, newObject.realmGet$pictureUris());
        builder.a(columnInfo.D, newObject.realmGet$favoured());
        builder.a(columnInfo.E, newObject.realmGet$commentsCount());
        builder.a(columnInfo.F, newObject.realmGet$favoursCount());
        builder.a(columnInfo.G, Integer.valueOf(newObject.realmGet$type()));
        builder.a(columnInfo.H, Integer.valueOf(newObject.realmGet$buyType()));
        builder.a(columnInfo.I, newObject.realmGet$canForward());
        builder.a(columnInfo.J, newObject.realmGet$canComment());
        builder.a(columnInfo.K, newObject.realmGet$pushFlag());
        builder.a(columnInfo.L, newObject.realmGet$hotFlag());
        builder.a(columnInfo.M, newObject.realmGet$attachment());
        // attachment and video are passed as the getters return them. These two columns were
        // declared with their last flag false, so a null goes to the builder as is.
        builder.a(columnInfo.N, newObject.realmGet$video());
        builder.a(columnInfo.O, newObject.realmGet$redPacketId());
        builder.a(columnInfo.Q, Boolean.valueOf(newObject.realmGet$isStick()));
        builder.a(columnInfo.R, Boolean.valueOf(newObject.realmGet$isNotice()));
        builder.a(columnInfo.S, newObject.realmGet$stickIndex());
        builder.a(columnInfo.T, newObject.realmGet$forwardCount());
        builder.a(columnInfo.U, Boolean.valueOf(newObject.realmGet$isDeleted()));
        builder.a(columnInfo.V, newObject.realmGet$viewCount());
        builder.a(columnInfo.X, newObject.realmGet$hashId());
        builder.a(columnInfo.Y, Integer.valueOf(newObject.realmGet$onlyImageWidth()));
        builder.a(columnInfo.Z, Integer.valueOf(newObject.realmGet$onlyImageHeight()));
        builder.a(columnInfo.a0, newObject.realmGet$onlyLongImageUrl());
        builder.a(columnInfo.b0, newObject.realmGet$productId());
        builder.a(columnInfo.c0, Integer.valueOf(newObject.realmGet$status()));
        // showCommentFlag is the last plain column queued. Everything from here on needs the row
        // that builder.s() produces.
        builder.a(columnInfo.d0, Boolean.valueOf(newObject.realmGet$showCommentFlag()));

        // builder.s() produces the Row for the new object, as newProxyInstance takes a Row. The p3
        // built on that row is what this method finally returns.
        p3 realmObjectCopy = newProxyInstance(realm, builder.s());
        // Caching the copy before following any link is what stops cycles. If sourceTweet leads
        // back to newObject, the recursive b call finds this entry and links to it instead of
        // copying newObject a second time.
        cache.put(newObject, realmObjectCopy);

        // Each link makes the same three-way choice. A null clears the link through the setter. An
        // object already in cache reuses its copy. Anything else is handed to the target type's b
        // together with the caller's update flag and flags.
        Tweet sourceTweetObj = newObject.realmGet$sourceTweet();
        if (sourceTweetObj == null) {
            realmObjectCopy.realmSet$sourceTweet(null);
        } else {
            Tweet cachesourceTweet = (Tweet) cache.get(sourceTweetObj);
            if (cachesourceTweet != null) {
                realmObjectCopy.realmSet$sourceTweet(cachesourceTweet);
            } else {
                // Recursing through b rather than through a means a source tweet already managed
                // by this realm is returned unchanged. When update is set, it also means a tweet
                // whose id already exists is updated in its existing row.
                realmObjectCopy.realmSet$sourceTweet(b(realm, (p3.a) realm.z().a(Tweet.class), sourceTweetObj, update, cache, flags));
            }
        }

        Article articleObj = newObject.realmGet$article();
        if (articleObj == null) {
            realmObjectCopy.realmSet$article(null);
        } else {
            Article cachearticle = (Article) cache.get(articleObj);
            if (cachearticle != null) {
                realmObjectCopy.realmSet$article(cachearticle);
            } else {
                // Articles go to s0.b with the column info the realm returns for Article.class.
                // The managed object it returns is then passed to realmSet$article on the new
                // proxy.
                realmObjectCopy.realmSet$article(s0.b(realm, (s0.a) realm.z().a(Article.class), articleObj, update, cache, flags));
            }
        }

        Collection collectionObj = newObject.realmGet$collection();
        if (collectionObj == null) {
            realmObjectCopy.realmSet$collection(null);
        } else {
            Collection cachecollection = (Collection) cache.get(collectionObj);
            if (cachecollection != null) {
                realmObjectCopy.realmSet$collection(cachecollection);
            } else {
                realmObjectCopy.realmSet$collection(b1.b(realm, (b1.a) realm.z().a(Collection.class), collectionObj, update, cache, flags));
            }
        }

        RedPacket redPacketObj = newObject.realmGet$redPacket();
        if (redPacketObj == null) {
            realmObjectCopy.realmSet$redPacket(null);
        } else {
            RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
            if (cacheredPacket != null) {
                realmObjectCopy.realmSet$redPacket(cacheredPacket);
            } else {
                // A RedPacket is handled exactly like the other links, with q2.b supplying the
                // managed target. It is not affected by the redPacketId column queued earlier.
                realmObjectCopy.realmSet$redPacket(q2.b(realm, (q2.a) realm.z().a(RedPacket.class), redPacketObj, update, cache, flags));
            }
        }

        Comment lastCommentObj = newObject.realmGet$lastComment();
        if (lastCommentObj == null) {
            realmObjectCopy.realmSet$lastComment(null);
        } else {
            Comment cachelastComment = (Comment) cache.get(lastCommentObj);
            if (cachelastComment != null) {
                realmObjectCopy.realmSet$lastComment(cachelastComment);
            } else {
                realmObjectCopy.realmSet$lastComment(d1.b(realm, (d1.a) realm.z().a(Comment.class), lastCommentObj, update, cache, flags));
            }
        }

        // The returned proxy is the managed object. newObject itself is only read from: it stays
        // unmanaged, and its fields are not changed.
        return realmObjectCopy;
    }

    // Returns a managed Tweet; with update set, an existing row with the same id is updated instead of copied.
    public static Tweet b(Realm realm, p3.a columnInfo, Tweet realmObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A proxy already attached to a realm is checked first. One whose realm's a_4 differs from
        // this realm's a_4 is rejected with IllegalArgumentException. One whose realm reports the
        // same y() string as this realm is already stored here and is returned without copying.
        if (realmObject instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) realmObject;
            if (proxy.realmGet$proxyState().c() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().c();
                if (otherRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The realms are compared by their y() strings using equals, not by identity. Two
                // realm instances with the same y() value therefore count as the same realm.
                if (otherRealm.y().equals(realm.y())) {
                    return realmObject;
                }
            }
        }
        // The object context is fetched before the cache check because the update branch below has
        // to load it with the existing row before it constructs a p3.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        RealmObjectProxy cachedRealmObject = cache.get(realmObject);
        if (cachedRealmObject != null) {
            return (Tweet) cachedRealmObject;
        }

        // canUpdate starts as the caller's update flag. It is cleared when no row with this id
        // exists, which sends the call to the plain copy at the end.
        Tweet realmObject1 = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(Tweet.class);
            long pkColumnIndex = columnInfo.f;
            // table.a yields -1 when no row has this id, as the next check shows. Example: update
            // is true and id 42 sits at row 7, so rowIndex is 7, a proxy is bound to row 7 and its
            // fields are overwritten. If id 42 is absent, rowIndex is -1 and a new row is created
            // instead.
            long rowIndex = table.a(pkColumnIndex, realmObject.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context must hold the realm, the existing row and the column info while
                    // the p3 constructor runs, because realm$injectObjectContext reads them from
                    // BaseRealm.i. The finally block runs objectContext.a() on every exit,
                    // including when construction throws, the same call newProxyInstance makes
                    // after its constructor.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject1 = new p3();
                    // The new proxy is cached under the incoming object before any field is
                    // written. Links that lead back to this tweet during the update therefore
                    // resolve to this proxy.
                    cache.put(realmObject, (RealmObjectProxy) realmObject1);
                } finally {
                    objectContext.a();
                }
            }
        }

        // While canUpdate is still true, the existing row is overwritten field by field and
        // realmObject1 is returned. Otherwise update is passed on unchanged, so linked objects can
        // still be updated by their ids even though this tweet is copied new.
        return (canUpdate) ? a(realm, columnInfo, realmObject1, realmObject, cache, flags) : a(realm, columnInfo, realmObject, update, cache, flags);
    }

    public static p3.a createColumnInfo(OsSchemaInfo schemaInfo) {
        // Builds a fresh index table for the given schema on every call. Callers get a new
        // instance each time, never a shared one.
        return new p3.a(schemaInfo);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the 51 properties in the same order as a's lookups. Among the plain columns,
        // only id has all three flags true. The last flag is true for every primitive field and
        // for spaceInviteCode, userName, createAt and onlyLongImageUrl, whose setters throw on
        // null. It is false for the remaining boxed or nullable fields.
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("Tweet", 51, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("spaceName", RealmFieldType.STRING, false, false, false);
        builder.a("spaceCover", RealmFieldType.STRING, false, false, false);
        builder.a("spaceApply", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("spaceInviteCode", RealmFieldType.STRING, false, false, true);
        builder.a("sourceId", RealmFieldType.INTEGER, false, false, false);
        // Object properties take the name of the table they link to instead of flags. Naming
        // "Tweet" here makes sourceTweet a link from the table to itself, which is why the copy
        // and insert paths rely on their caches to stop on cycles.
        builder.a("sourceTweet", RealmFieldType.OBJECT, "Tweet");
        builder.a("sourceTweetDelete", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("sourceTweetType", RealmFieldType.INTEGER, false, false, true);
        builder.a("article", RealmFieldType.OBJECT, "Article");
        builder.a("parentId", RealmFieldType.INTEGER, false, false, false);
        builder.a("favouriteId", RealmFieldType.INTEGER, false, false, false);
        builder.a("collection", RealmFieldType.OBJECT, "Collection");
        builder.a("userName", RealmFieldType.STRING, false, false, true);
        builder.a("userStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("userIsBanned", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        builder.a("content", RealmFieldType.STRING, false, false, false);
        // The two string list properties use a different overload with a single false flag, not
        // the three flags that plain columns take.
        builder.a("pictures", RealmFieldType.STRING_LIST, false);
        builder.a("pictureUris", RealmFieldType.STRING_LIST, false);
        builder.a("favoured", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("commentsCount", RealmFieldType.INTEGER, false, false, false);
        builder.a("favoursCount", RealmFieldType.INTEGER, false, false, false);
        builder.a("type", RealmFieldType.INTEGER, false, false, true);
        builder.a("buyType", RealmFieldType.INTEGER, false, false, true);
        builder.a("canForward", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("canComment", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("pushFlag", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("hotFlag", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("attachment", RealmFieldType.STRING, false, false, false);
        builder.a("video", RealmFieldType.STRING, false, false, false);
        builder.a("redPacketId", RealmFieldType.INTEGER, false, false, false);
        builder.a("redPacket", RealmFieldType.OBJECT, "RedPacket");
        builder.a("isStick", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isNotice", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("stickIndex", RealmFieldType.INTEGER, false, false, false);
        builder.a("forwardCount", RealmFieldType.INTEGER, false, false, false);
        builder.a("isDeleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("viewCount", RealmFieldType.INTEGER, false, false, false);
        builder.a("lastComment", RealmFieldType.OBJECT, "Comment");
        builder.a("hashId", RealmFieldType.STRING, false, false, false);
        builder.a("onlyImageWidth", RealmFieldType.INTEGER, false, false, true);
        builder.a("onlyImageHeight", RealmFieldType.INTEGER, false, false, true);
        builder.a("onlyLongImageUrl", RealmFieldType.STRING, false, false, true);
        builder.a("productId", RealmFieldType.INTEGER, false, false, false);
        builder.a("status", RealmFieldType.INTEGER, false, false, true);
        builder.a("showCommentFlag", RealmFieldType.BOOLEAN, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the single instance built into e when the class loaded.
        return e;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // The table, its native pointer and the column info are fetched once for the whole batch.
        // Every object in the iterator is written with the same indices.
        Table table = realm.b(Tweet.class);
        long tableNativePtr = table.getNativePtr();
        p3.a columnInfo = (p3.a) realm.z().a(Tweet.class);
        long pkColumnIndex = columnInfo.f;
        while (objects.hasNext()) {
            Tweet object = (Tweet) objects.next();
            // Objects already written in this batch are skipped, whether they were written
            // directly or as the link target of an earlier object, so each one is stored once.
            if(cache.containsKey(object)) {
                continue;
            }
            // A proxy already stored in this realm needs no write. Only its existing row index is
            // recorded, so later links to it can use that index.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                continue;
            }
            long rowIndex = -1L;
            // Boxing the primitive id never yields null, so the lookup by id always runs. A result
            // of -1 from nativeFindFirstInt means no row carries this id yet.
            Object primaryKeyValue = ((q3) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((q3) object).realmGet$id());
            }
            if (rowIndex == -1L) {
                // A missing id creates a fresh row that already holds the primary key. The setters
                // below therefore fill only the other 50 columns and never touch f.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((q3) object).realmGet$id());
            }
            // The row index is cached before any link is followed. A link chain that comes back to
            // this object then finds it in the cache instead of recursing without end.
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((q3)object).realmGet$userId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((q3)object).realmGet$spaceId(), false);
            // For each nullable column, a null value is written as an explicit nativeSetNull. When
            // the row already existed, this clears the old value instead of leaving it in place.
            String realmGet$spaceName = ((q3)object).realmGet$spaceName();
            if (realmGet$spaceName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$spaceName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
            }
            String realmGet$spaceCover = ((q3)object).realmGet$spaceCover();
            if (realmGet$spaceCover != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$spaceCover, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
            }
            // spaceApply is a primitive boolean, so it is written directly with no null branch.
            // The same holds for the other primitive columns in this loop.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.k, rowIndex, ((q3)object).realmGet$spaceApply(), false);
            String realmGet$spaceInviteCode = ((q3)object).realmGet$spaceInviteCode();
            if (realmGet$spaceInviteCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$spaceInviteCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
            }
            // Nullable numbers are read as Number and written with longValue(). Example: an
            // Integer 5 and a Long 5 both store 5.
            Number realmGet$sourceId = ((q3)object).realmGet$sourceId();
            if (realmGet$sourceId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, realmGet$sourceId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
            }

            // A linked source tweet not yet in this batch is written first, through the
            // long-returning a, which returns that tweet's row index. Example: tweet 1 links tweet
            // 2, so a(realm, tweet2, cache) stores tweet 2, and its row index goes into column n
            // of tweet 1's row.
            Tweet sourceTweetObj = ((q3)object).realmGet$sourceTweet();
            if (sourceTweetObj != null) {
                Long cachesourceTweet = cache.get(sourceTweetObj);
                if (cachesourceTweet == null) {
                    cachesourceTweet = a(realm, sourceTweetObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.n, rowIndex, cachesourceTweet, false);
            } else {
                // A null link is removed with nativeNullifyLink. On a row that already existed,
                // the previous link therefore does not survive the write.
                Table.nativeNullifyLink(tableNativePtr, columnInfo.n, rowIndex);
            }
            Boolean realmGet$sourceTweetDelete = ((q3)object).realmGet$sourceTweetDelete();
            if (realmGet$sourceTweetDelete != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.o, rowIndex, realmGet$sourceTweetDelete, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((q3)object).realmGet$sourceTweetType(), false);

            // Whatever Long s0.a returns for the article is stored as the link target in column q.
            // The cache is checked first, so an article shared by several tweets is written once.
            Article articleObj = ((q3)object).realmGet$article();
            if (articleObj != null) {
                Long cachearticle = cache.get(articleObj);
                if (cachearticle == null) {
                    cachearticle = s0.a(realm, articleObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.q, rowIndex, cachearticle, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.q, rowIndex);
            }
            Number realmGet$parentId = ((q3)object).realmGet$parentId();
            if (realmGet$parentId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, realmGet$parentId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
            }
            Number realmGet$favouriteId = ((q3)object).realmGet$favouriteId();
            if (realmGet$favouriteId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.s, rowIndex, realmGet$favouriteId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
            }

            Collection collectionObj = ((q3)object).realmGet$collection();
            if (collectionObj != null) {
                Long cachecollection = cache.get(collectionObj);
                if (cachecollection == null) {
                    cachecollection = b1.a(realm, collectionObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.t, rowIndex, cachecollection, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.t, rowIndex);
            }
            String realmGet$userName = ((q3)object).realmGet$userName();
            if (realmGet$userName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.u, rowIndex, realmGet$userName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.u, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.v, rowIndex, ((q3)object).realmGet$userStatus(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.w, rowIndex, ((q3)object).realmGet$userIsBanned(), false);
            String realmGet$avatar = ((q3)object).realmGet$avatar();
            if (realmGet$avatar != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.x, rowIndex, realmGet$avatar, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.x, rowIndex, false);
            }
            String realmGet$avatarUri = ((q3)object).realmGet$avatarUri();
            if (realmGet$avatarUri != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.y, rowIndex, realmGet$avatarUri, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.y, rowIndex, false);
            }
            // createAt is stored as the milliseconds returned by Date.getTime, through
            // nativeSetTimestamp. Example: a Date of 1000 ms is written as 1000.
            java.util.Date realmGet$createAt = ((q3)object).realmGet$createAt();
            if (realmGet$createAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.z, rowIndex, realmGet$createAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.z, rowIndex, false);
            }
            String realmGet$content = ((q3)object).realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.A, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.A, rowIndex, false);
            }
            // Each list column is reached through an OsList built on the row. c() is called on it
            // before any items are appended. Items are then appended in iteration order, with null
            // items passed to the no-argument a() and the others to a(item).
            OsList picturesOsList = new OsList(table.f(rowIndex), columnInfo.B);
            picturesOsList.c();
            RealmList<String> picturesList = ((q3)object).realmGet$pictures();
            // A null list appends nothing after c(). By contrast, a null scalar column gets an
            // explicit nativeSetNull.
            if (picturesList != null) {
                for (String pictureItem : picturesList) {
                    if (pictureItem == null) {
                        picturesOsList.a();
                    } else {
                        picturesOsList.a(pictureItem);
                    }
                }
            }
            OsList pictureUrisOsList = new OsList(table.f(rowIndex), columnInfo.C);
            pictureUrisOsList.c();
            RealmList<String> pictureUrisList = ((q3)object).realmGet$pictureUris();
            if (pictureUrisList != null) {
                for (String pictureUrisItem : pictureUrisList) {
                    if (pictureUrisItem == null) {
                        pictureUrisOsList.a();
                    } else {
                        pictureUrisOsList.a(pictureUrisItem);
                    }
                }
            }
            // favoured and the four flags after it are nullable Booleans. A null goes to
            // nativeSetNull and is never unboxed, because unboxing null would throw
            // NullPointerException.
            Boolean realmGet$favoured = ((q3)object).realmGet$favoured();
            if (realmGet$favoured != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.D, rowIndex, realmGet$favoured, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.D, rowIndex, false);
            }
            Number realmGet$commentsCount = ((q3)object).realmGet$commentsCount();
            if (realmGet$commentsCount != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.E, rowIndex, realmGet$commentsCount.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.E, rowIndex, false);
            }
            Number realmGet$favoursCount = ((q3)object).realmGet$favoursCount();
            if (realmGet$favoursCount != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.F, rowIndex, realmGet$favoursCount.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.F, rowIndex, false);
            }
            // type and buyType are primitive ints widened to long for nativeSetLong, and neither
            // has a null case.
            Table.nativeSetLong(tableNativePtr, columnInfo.G, rowIndex, ((q3)object).realmGet$type(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.H, rowIndex, ((q3)object).realmGet$buyType(), false);
            Boolean realmGet$canForward = ((q3)object).realmGet$canForward();
            if (realmGet$canForward != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.I, rowIndex, realmGet$canForward, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.I, rowIndex, false);
            }
            Boolean realmGet$canComment = ((q3)object).realmGet$canComment();
            if (realmGet$canComment != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.J, rowIndex, realmGet$canComment, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.J, rowIndex, false);
            }
            Boolean realmGet$pushFlag = ((q3)object).realmGet$pushFlag();
            if (realmGet$pushFlag != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.K, rowIndex, realmGet$pushFlag, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.K, rowIndex, false);
            }
            Boolean realmGet$hotFlag = ((q3)object).realmGet$hotFlag();
            if (realmGet$hotFlag != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.L, rowIndex, realmGet$hotFlag, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.L, rowIndex, false);
            }
            String realmGet$attachment = ((q3)object).realmGet$attachment();
            if (realmGet$attachment != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.M, rowIndex, realmGet$attachment, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.M, rowIndex, false);
            }
            String realmGet$video = ((q3)object).realmGet$video();
            if (realmGet$video != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.N, rowIndex, realmGet$video, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.N, rowIndex, false);
            }
            Number realmGet$redPacketId = ((q3)object).realmGet$redPacketId();
            if (realmGet$redPacketId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.O, rowIndex, realmGet$redPacketId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.O, rowIndex, false);
            }

            // redPacket is written through q2.a only when it is missing from the cache.
            // redPacketId was already written above and is not derived from this link.
            RedPacket redPacketObj = ((q3)object).realmGet$redPacket();
            if (redPacketObj != null) {
                Long cacheredPacket = cache.get(redPacketObj);
                if (cacheredPacket == null) {
                    cacheredPacket = q2.a(realm, redPacketObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.P, rowIndex, cacheredPacket, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.P, rowIndex);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.Q, rowIndex, ((q3)object).realmGet$isStick(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.R, rowIndex, ((q3)object).realmGet$isNotice(), false);
            Number realmGet$stickIndex = ((q3)object).realmGet$stickIndex();
            if (realmGet$stickIndex != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.S, rowIndex, realmGet$stickIndex.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.S, rowIndex, false);
            }
            Number realmGet$forwardCount = ((q3)object).realmGet$forwardCount();
            if (realmGet$forwardCount != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.T, rowIndex, realmGet$forwardCount.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.T, rowIndex, false);
            }
            // isDeleted is written as a primitive boolean, like isStick and isNotice above it.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.U, rowIndex, ((q3)object).realmGet$isDeleted(), false);
            Number realmGet$viewCount = ((q3)object).realmGet$viewCount();
            if (realmGet$viewCount != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.V, rowIndex, realmGet$viewCount.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.V, rowIndex, false);
            }

            Comment lastCommentObj = ((q3)object).realmGet$lastComment();
            if (lastCommentObj != null) {
                Long cachelastComment = cache.get(lastCommentObj);
                if (cachelastComment == null) {
                    cachelastComment = d1.a(realm, lastCommentObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.W, rowIndex, cachelastComment, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.W, rowIndex);
            }
            String realmGet$hashId = ((q3)object).realmGet$hashId();
            if (realmGet$hashId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.X, rowIndex, realmGet$hashId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.X, rowIndex, false);
            }
            // The two image sizes are primitive ints widened to long. Example: a width of 640 is
            // stored as the long 640.
            Table.nativeSetLong(tableNativePtr, columnInfo.Y, rowIndex, ((q3)object).realmGet$onlyImageWidth(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.Z, rowIndex, ((q3)object).realmGet$onlyImageHeight(), false);
            String realmGet$onlyLongImageUrl = ((q3)object).realmGet$onlyLongImageUrl();
            if (realmGet$onlyLongImageUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a0, rowIndex, realmGet$onlyLongImageUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a0, rowIndex, false);
            }
            Number realmGet$productId = ((q3)object).realmGet$productId();
            if (realmGet$productId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.b0, rowIndex, realmGet$productId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.b0, rowIndex, false);
            }
            // status and showCommentFlag are the last two columns written. The loop then moves to
            // the next object without writing the id column, which a new row received when it was
            // created and an existing row already held.
            Table.nativeSetLong(tableNativePtr, columnInfo.c0, rowIndex, ((q3)object).realmGet$status(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.d0, rowIndex, ((q3)object).realmGet$showCommentFlag(), false);
        }
    }

    private static p3 newProxyInstance(BaseRealm realm, Row row) {
        // The column info comes from the realm rather than from a parameter, so the proxy is bound
        // to the realm's current indices for Tweet. The constructor has to run between loading the
        // context and calling objectContext.a(), because realm$injectObjectContext reads the
        // loaded values.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(Tweet.class), false, Collections.<String> emptyList());
        p3 obj = new p3();
        objectContext.a();
        return obj;
    }

    @Override
    @SuppressWarnings("cast")
    public boolean equals(Object o) {
        // Equality is by stored location, not by field values. Two proxies are equal when their
        // realms report the same y() string, their tables the same name, and their rows the same
        // index.
        if (this == o) return true;
        // Comparing getClass() exactly rejects an unmanaged Tweet and any other subclass, even one
        // holding the same data.
        if (o == null || p3.class != o.getClass()) return false;

        p3 aTweet = (p3)o;

        String path = b.c().y();
        String otherPath = aTweet.b.c().y();
        // The conditional handles null on either side: two null paths count as equal, and a single
        // null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.d().getTable().d();
        String otherTableName = aTweet.b.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after the cheaper null-safe string checks have passed.
        if (b.d().getIndex() != aTweet.b.d().getIndex()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals compares, so equal proxies hash alike.
        // Example: with null realm and table names and row 5, the result is 31 * (31 * (31 * 17))
        // + 5 = 506452.
        String realmName = b.c().y();
        String tableName = b.d().getTable().d();
        long rowIndex = b.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folding the high 32 bits into the low ones keeps rows that differ only above bit 31
        // apart. For rows below 2^31 this term is simply the row index.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call keeps the existing ProxyState and column info, so injecting again cannot
        // rebind a proxy to a different row.
        if (this.b != null) {
            return;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // The column info held by the context is cast to a. A context loaded for another model
        // class would fail here with ClassCastException.
        this.a_4 = (p3.a) objectContext.c();
        this.b = new ProxyState<Tweet>(this);
        // The values read from the context are passed to the new ProxyState during construction.
        // This is why newProxyInstance and b load the context before calling the constructor, and
        // only call objectContext.a() afterwards.
        b.a(objectContext.e());
        b.b(objectContext.f());
        b.a(objectContext.b());
        b.a(objectContext.d());
    }

    @Override
    @SuppressWarnings("cast")
    public Article realmGet$article() {
        // Every getter calls t() on the realm from b.c() before it reads the row from b.d(). A
        // getter called before realm$injectObjectContext fails on the null b.
        b.c().t();
        // A null link returns null. Otherwise the stored row index in column q is passed, with
        // Article.class, to the realm's a(...) call, which returns the object.
        if (b.d().isNullLink(a_4.q)) {
            return null;
        }
        return b.c().a(Article.class, b.d().getLink(a_4.q), false, Collections.<String>emptyList());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$attachment() {
        b.c().t();
        // No isNull check comes before getString here. Whatever getString returns for the cell is
        // passed straight through.
        return (java.lang.String) b.d().getString(a_4.M);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$avatar() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.x);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$avatarUri() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.y);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$buyType() {
        b.c().t();
        // Integer columns are read as 64-bit values and narrowed. Example: a stored 2147483648
        // comes back as -2147483648, because the cast keeps only the low 32 bits.
        return (int) b.d().getLong(a_4.H);
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$canComment() {
        b.c().t();
        // Nullable Boolean getters check isNull first, so a null cell comes back as null.
        // getBoolean is reached only for a non-null cell.
        if (b.d().isNull(a_4.J)) {
            return null;
        }
        return (boolean) b.d().getBoolean(a_4.J);
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$canForward() {
        b.c().t();
        if (b.d().isNull(a_4.I)) {
            return null;
        }
        return (boolean) b.d().getBoolean(a_4.I);
    }

    @Override
    @SuppressWarnings("cast")
    public Collection realmGet$collection() {
        b.c().t();
        if (b.d().isNullLink(a_4.t)) {
            return null;
        }
        // The collection link in column t resolves through the same realm call as article, with
        // Collection.class.
        return b.c().a(Collection.class, b.d().getLink(a_4.t), false, Collections.<String>emptyList());
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$commentsCount() {
        b.c().t();
        if (b.d().isNull(a_4.E)) {
            return null;
        }
        // commentsCount narrows the stored long the same way buyType does, but it returns null for
        // a null cell.
        return (int) b.d().getLong(a_4.E);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$content() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.A);
    }

    @Override
    @SuppressWarnings("cast")
    public java.util.Date realmGet$createAt() {
        b.c().t();
        // createAt was declared with its last flag true, and this getter calls getDate with no
        // null check.
        return (java.util.Date) b.d().getDate(a_4.z);
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$favoured() {
        b.c().t();
        if (b.d().isNull(a_4.D)) {
            return null;
        }
        return (boolean) b.d().getBoolean(a_4.D);
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$favouriteId() {
        b.c().t();
        if (b.d().isNull(a_4.s)) {
            return null;
        }
        // favouriteId keeps the full 64-bit value. Only the getters that return Integer or int
        // narrow.
        return (long) b.d().getLong(a_4.s);
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$favoursCount() {
        b.c().t();
        if (b.d().isNull(a_4.F)) {
            return null;
        }
        return (int) b.d().getLong(a_4.F);
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$forwardCount() {
        b.c().t();
        if (b.d().isNull(a_4.T)) {
            return null;
        }
        // forwardCount narrows to int after its null check. Example: a stored 7 returns Integer 7.
        return (int) b.d().getLong(a_4.T);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$hashId() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.X);
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$hotFlag() {
        b.c().t();
        if (b.d().isNull(a_4.L)) {
            return null;
        }
        return (boolean) b.d().getBoolean(a_4.L);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$id() {
        b.c().t();
        // id is read from primary key column f. realmSet$id never writes a value, so the stored id
        // stays as it was when the row was created.
        return (long) b.d().getLong(a_4.f);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isDeleted() {
        b.c().t();
        // isDeleted, isNotice and isStick read primitive booleans with no null check. Their
        // columns were declared with their last flag true.
        return (boolean) b.d().getBoolean(a_4.U);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isNotice() {
        b.c().t();
        return (boolean) b.d().getBoolean(a_4.R);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isStick() {
        b.c().t();
        return (boolean) b.d().getBoolean(a_4.Q);
    }

    @Override
    @SuppressWarnings("cast")
    public Comment realmGet$lastComment() {
        b.c().t();
        if (b.d().isNullLink(a_4.W)) {
            return null;
        }
        // lastComment in column W resolves with Comment.class. A null link returns null before any
        // lookup is made.
        return b.c().a(Comment.class, b.d().getLink(a_4.W), false, Collections.<String>emptyList());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$onlyImageHeight() {
        b.c().t();
        // onlyImageHeight and onlyImageWidth narrow like every int getter. A stored value above
        // 2147483647 would wrap to a negative number.
        return (int) b.d().getLong(a_4.Z);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$onlyImageWidth() {
        b.c().t();
        return (int) b.d().getLong(a_4.Y);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$onlyLongImageUrl() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.a0);
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$parentId() {
        b.c().t();
        if (b.d().isNull(a_4.r)) {
            return null;
        }
        return (long) b.d().getLong(a_4.r);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<String> realmGet$pictureUris() {
        b.c().t();
        // use the cached value if available
        if (d != null) {
            return d;
        } else {
            // The first call wraps the row's OsList for column C in a RealmList and keeps it in d.
            // Later calls return that same instance until the proxy is discarded.
            OsList osList = b.d().getValueList(a_4.C, RealmFieldType.STRING_LIST);
            d = new RealmList<String>(String.class, osList, b.c());
            return d;
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<String> realmGet$pictures() {
        b.c().t();
        // use the cached value if available
        if (c != null) {
            return c;
        } else {
            // c is filled once and is never reassigned afterwards. realmSet$pictures writes
            // through a fresh OsList from getValueList, not through c.
            OsList osList = b.d().getValueList(a_4.B, RealmFieldType.STRING_LIST);
            c = new RealmList<String>(String.class, osList, b.c());
            return c;
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$productId() {
        b.c().t();
        if (b.d().isNull(a_4.b0)) {
            return null;
        }
        // productId is the last nullable Long getter. Like parentId and sourceId, it returns the
        // full value without narrowing.
        return (long) b.d().getLong(a_4.b0);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns b as it is, which is null before injection. The static copy and insert paths
        // call this on any RealmObjectProxy to find its realm and row.
        return b;
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$pushFlag() {
        b.c().t();
        if (b.d().isNull(a_4.K)) {
            return null;
        }
        return (boolean) b.d().getBoolean(a_4.K);
    }

    @Override
    @SuppressWarnings("cast")
    public RedPacket realmGet$redPacket() {
        b.c().t();
        if (b.d().isNullLink(a_4.P)) {
            return null;
        }
        // The redPacket link in column P resolves with RedPacket.class. It does not consult
        // redPacketId in column O.
        return b.c().a(RedPacket.class, b.d().getLink(a_4.P), false, Collections.<String>emptyList());
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$redPacketId() {
        b.c().t();
        if (b.d().isNull(a_4.O)) {
            return null;
        }
        return (long) b.d().getLong(a_4.O);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$showCommentFlag() {
        b.c().t();
        return (boolean) b.d().getBoolean(a_4.d0);
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$sourceId() {
        b.c().t();
        if (b.d().isNull(a_4.m)) {
            return null;
        }
        return (long) b.d().getLong(a_4.m);
    }

    @Override
    @SuppressWarnings("cast")
    public Tweet realmGet$sourceTweet() {
        b.c().t();
        if (b.d().isNullLink(a_4.n)) {
            return null;
        }
        // sourceTweet resolves with Tweet.class, so the same table serves as both ends of this
        // link.
        return b.c().a(Tweet.class, b.d().getLink(a_4.n), false, Collections.<String>emptyList());
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$sourceTweetDelete() {
        b.c().t();
        if (b.d().isNull(a_4.o)) {
            return null;
        }
        return (boolean) b.d().getBoolean(a_4.o);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$sourceTweetType() {
        b.c().t();
        // sourceTweetType is stored as a long and narrowed here. It has no null case because it
        // was declared with its last flag true.
        return (int) b.d().getLong(a_4.p);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$spaceApply() {
        b.c().t();
        return (boolean) b.d().getBoolean(a_4.k);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$spaceCover() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.j);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$spaceId() {
        b.c().t();
        return (long) b.d().getLong(a_4.h);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$spaceInviteCode() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.l);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$spaceName() {
        b.c().t();
        // spaceName, spaceCover and spaceInviteCode are read the same way. Only spaceInviteCode's
        // setter refuses null.
        return (java.lang.String) b.d().getString(a_4.i);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$status() {
        b.c().t();
        return (int) b.d().getLong(a_4.c0);
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$stickIndex() {
        b.c().t();
        if (b.d().isNull(a_4.S)) {
            return null;
        }
        return (int) b.d().getLong(a_4.S);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$type() {
        b.c().t();
        // type, status, userStatus and buyType are int columns narrowed from long in the same way.
        return (int) b.d().getLong(a_4.G);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$userId() {
        b.c().t();
        return (long) b.d().getLong(a_4.g);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$userIsBanned() {
        b.c().t();
        return (boolean) b.d().getBoolean(a_4.w);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$userName() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.u);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$userStatus() {
        b.c().t();
        return (int) b.d().getLong(a_4.v);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$video() {
        b.c().t();
        return (java.lang.String) b.d().getString(a_4.N);
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$viewCount() {
        b.c().t();
        if (b.d().isNull(a_4.V)) {
            return null;
        }
        // viewCount is the last nullable Integer getter. A null cell returns null, and any other
        // value is narrowed to int.
        return (int) b.d().getLong(a_4.V);
    }

    @Override
    public void realmSet$article(Article value) {
        // When b.f() is true, the setter takes the first branch. It does nothing if b.a() is false
        // or if b.b() contains "article". Otherwise it writes through the table call with a
        // trailing true. When b.f() is false, it writes directly on the row after t().
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            if (this.b.b().contains("article")) {
                return;
            }
            // An unmanaged Article is first copied into the realm with no import flags, because
            // the link stores a row index. The managed copy's index is what gets written.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) this.b.c()).a(value, new ImportFlag[0]);
            }

            final Row row = this.b.d();
            if (value == null) {
                row.nullifyLink(a_4.q);
            } else {
                // b.a(value) runs before the target's row index is read, on both branches.
                this.b.a(value);
                row.getTable().a(a_4.q, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        // This direct path does no copying. value is cast to RealmObjectProxy so that its row
        // index can be read from its proxy state.
        this.b.c().t();
        if (value == null) {
            this.b.d().nullifyLink(a_4.q);
            return;
        }
        this.b.a(value);
        this.b.d().setLink(a_4.q, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    public void realmSet$attachment(String value) {
        // String setters route null to the three-argument table a(column, row, true) in the first
        // branch and to setNull in the second. A null therefore never reaches the string
        // overloads.
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.M, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.M, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.M);
            return;
        }
        this.b.d().setString(a_4.M, value);
    }

    @Override
    public void realmSet$avatar(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.x, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.x, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.x);
            return;
        }
        this.b.d().setString(a_4.x, value);
    }

    @Override
    public void realmSet$avatarUri(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.y, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.y, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.y);
            return;
        }
        this.b.d().setString(a_4.y, value);
    }

    @Override
    public void realmSet$buyType(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            // Primitive ints go through the table's b(...) overload, which receives the int
            // widened to long. There is no null case to handle.
            row.getTable().b(a_4.H, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.H, value);
    }

    @Override
    public void realmSet$canComment(Boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                // A null Boolean is routed to the null call instead of being unboxed, which would
                // throw NullPointerException.
                row.getTable().a(a_4.J, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.J, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.J);
            return;
        }
        this.b.d().setBoolean(a_4.J, value);
    }

    @Override
    public void realmSet$canForward(Boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.I, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.I, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.I);
            return;
        }
        this.b.d().setBoolean(a_4.I, value);
    }

    @Override
    public void realmSet$collection(Collection value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            // The literal "collection" compared against b.b() has to match the property name
            // declared in the schema. Renaming the field means changing this string too.
            if (this.b.b().contains("collection")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) this.b.c()).a(value, new ImportFlag[0]);
            }

            final Row row = this.b.d();
            if (value == null) {
                row.nullifyLink(a_4.t);
            } else {
                this.b.a(value);
                row.getTable().a(a_4.t, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().nullifyLink(a_4.t);
            return;
        }
        this.b.a(value);
        this.b.d().setLink(a_4.t, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    public void realmSet$commentsCount(Integer value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.E, row.getIndex(), true);
            } else {
                // commentsCount is unboxed into the long overload only after the null check.
                // Example: 12 writes 12, and null takes the other call.
                row.getTable().b(a_4.E, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.E);
            return;
        }
        this.b.d().setLong(a_4.E, value);
    }

    @Override
    public void realmSet$content(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.A, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.A, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.A);
            return;
        }
        this.b.d().setString(a_4.A, value);
    }

    @Override
    public void realmSet$createAt(java.util.Date value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                // A null date is rejected with IllegalArgumentException in both branches, before
                // anything is written. This matches createAt's last flag being true in the schema.
                throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(a_4.z, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        if (value == null) {
            throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
        }
        this.b.d().setDate(a_4.z, value);
    }

    @Override
    public void realmSet$favoured(Boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.D, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.D, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.D);
            return;
        }
        this.b.d().setBoolean(a_4.D, value);
    }

    @Override
    public void realmSet$favouriteId(Long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.s, row.getIndex(), true);
            } else {
                // favouriteId passes its Long to the long overload after the null check, so the
                // full 64-bit value is kept.
                row.getTable().b(a_4.s, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.s);
            return;
        }
        this.b.d().setLong(a_4.s, value);
    }

    @Override
    public void realmSet$favoursCount(Integer value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.F, row.getIndex(), true);
            } else {
                row.getTable().b(a_4.F, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.F);
            return;
        }
        this.b.d().setLong(a_4.F, value);
    }

    @Override
    public void realmSet$forwardCount(Integer value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.T, row.getIndex(), true);
            } else {
                row.getTable().b(a_4.T, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.T);
            return;
        }
        this.b.d().setLong(a_4.T, value);
    }

    @Override
    public void realmSet$hashId(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.X, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.X, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.X);
            return;
        }
        this.b.d().setString(a_4.X, value);
    }

    @Override
    public void realmSet$hotFlag(Boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.L, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.L, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.L);
            return;
        }
        this.b.d().setBoolean(a_4.L, value);
    }

    @Override
    public void realmSet$id(long value) {
        if (this.b.f()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Outside the first branch, the call always throws after t(), whatever value is passed,
        // even one equal to the current id.
        this.b.c().t();
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public void realmSet$isDeleted(boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            // isDeleted has no null branch because the value is a primitive boolean.
            row.getTable().a(a_4.U, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setBoolean(a_4.U, value);
    }

    @Override
    public void realmSet$isNotice(boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().a(a_4.R, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setBoolean(a_4.R, value);
    }

    @Override
    public void realmSet$isStick(boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().a(a_4.Q, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setBoolean(a_4.Q, value);
    }

    @Override
    public void realmSet$lastComment(Comment value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            // The literal "lastComment" must match the schema property name, in the same way as
            // the other link setters.
            if (this.b.b().contains("lastComment")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) this.b.c()).a(value, new ImportFlag[0]);
            }

            final Row row = this.b.d();
            if (value == null) {
                row.nullifyLink(a_4.W);
            } else {
                this.b.a(value);
                row.getTable().a(a_4.W, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().nullifyLink(a_4.W);
            return;
        }
        this.b.a(value);
        this.b.d().setLink(a_4.W, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    public void realmSet$onlyImageHeight(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.Z, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.Z, value);
    }

    @Override
    public void realmSet$onlyImageWidth(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.Y, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.Y, value);
    }

    @Override
    public void realmSet$onlyLongImageUrl(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                // A null URL is rejected with IllegalArgumentException before the table is
                // touched. This matches onlyLongImageUrl being declared with its last flag true.
                throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'onlyLongImageUrl' to null.");
            }
            row.getTable().a(a_4.a0, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        if (value == null) {
            throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'onlyLongImageUrl' to null.");
        }
        this.b.d().setString(a_4.a0, value);
    }

    @Override
    public void realmSet$parentId(Long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.r, row.getIndex(), true);
            } else {
                row.getTable().b(a_4.r, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.r);
            return;
        }
        this.b.d().setLong(a_4.r, value);
    }

    @Override
    public void realmSet$pictureUris(RealmList<String> value) {
        // Unlike the scalar setters, this first branch has no return after its checks. A value
        // that passes them falls through to the same list write as the second branch.
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            if (this.b.b().contains("pictureUris")) {
                return;
            }
        }

        this.b.c().t();
        OsList osList = this.b.d().getValueList(a_4.C, RealmFieldType.STRING_LIST);
        // c() is called on the list from getValueList before any items are appended. A null value
        // returns right after that call, so no items are added.
        osList.c();
        if (value == null) {
            return;
        }
        // Items are appended in iteration order. Null items go to the no-argument a(), and the
        // others to a(item).
        for (String item : value) {
            if (item == null) {
                osList.a();
            } else {
                osList.a(item);
            }
        }
    }

    @Override
    public void realmSet$pictures(RealmList<String> value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            if (this.b.b().contains("pictures")) {
                return;
            }
        }

        this.b.c().t();
        OsList osList = this.b.d().getValueList(a_4.B, RealmFieldType.STRING_LIST);
        // This writes through a new OsList obtained from getValueList. A RealmList cached earlier
        // in c by realmSet$pictures's getter wraps the same column, not this object.
        osList.c();
        if (value == null) {
            return;
        }
        for (String item : value) {
            if (item == null) {
                osList.a();
            } else {
                osList.a(item);
            }
        }
    }

    @Override
    public void realmSet$productId(Long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.b0, row.getIndex(), true);
            } else {
                row.getTable().b(a_4.b0, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.b0);
            return;
        }
        this.b.d().setLong(a_4.b0, value);
    }

    @Override
    public void realmSet$pushFlag(Boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.K, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.K, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.K);
            return;
        }
        this.b.d().setBoolean(a_4.K, value);
    }

    @Override
    public void realmSet$redPacket(RedPacket value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            // The literal "redPacket" is compared against b.b() in the same way as the other link
            // names.
            if (this.b.b().contains("redPacket")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) this.b.c()).a(value, new ImportFlag[0]);
            }

            final Row row = this.b.d();
            if (value == null) {
                row.nullifyLink(a_4.P);
            } else {
                this.b.a(value);
                row.getTable().a(a_4.P, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().nullifyLink(a_4.P);
            return;
        }
        this.b.a(value);
        this.b.d().setLink(a_4.P, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    public void realmSet$redPacketId(Long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.O, row.getIndex(), true);
            } else {
                // redPacketId passes its Long to the long overload. It is set separately from the
                // redPacket link.
                row.getTable().b(a_4.O, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.O);
            return;
        }
        this.b.d().setLong(a_4.O, value);
    }

    @Override
    public void realmSet$showCommentFlag(boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().a(a_4.d0, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setBoolean(a_4.d0, value);
    }

    @Override
    public void realmSet$sourceId(Long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.m, row.getIndex(), true);
            } else {
                row.getTable().b(a_4.m, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.m);
            return;
        }
        this.b.d().setLong(a_4.m, value);
    }

    @Override
    public void realmSet$sourceTweet(Tweet value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            // The literal "sourceTweet" guards the self-link in the first branch, as the other
            // link names do for their own links.
            if (this.b.b().contains("sourceTweet")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) this.b.c()).a(value, new ImportFlag[0]);
            }

            final Row row = this.b.d();
            if (value == null) {
                row.nullifyLink(a_4.n);
            } else {
                this.b.a(value);
                row.getTable().a(a_4.n, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().nullifyLink(a_4.n);
            return;
        }
        this.b.a(value);
        this.b.d().setLink(a_4.n, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    @Override
    public void realmSet$sourceTweetDelete(Boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.o, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.o, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.o);
            return;
        }
        this.b.d().setBoolean(a_4.o, value);
    }

    @Override
    public void realmSet$sourceTweetType(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.p, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.p, value);
    }

    @Override
    public void realmSet$spaceApply(boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().a(a_4.k, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setBoolean(a_4.k, value);
    }

    @Override
    public void realmSet$spaceCover(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.j, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.j, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.j);
            return;
        }
        this.b.d().setString(a_4.j, value);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.h, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.h, value);
    }

    @Override
    public void realmSet$spaceInviteCode(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                // A null invite code throws IllegalArgumentException in both branches, before any
                // write. This matches spaceInviteCode's last flag being true in the schema.
                throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'spaceInviteCode' to null.");
            }
            row.getTable().a(a_4.l, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        if (value == null) {
            throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'spaceInviteCode' to null.");
        }
        this.b.d().setString(a_4.l, value);
    }

    @Override
    public void realmSet$spaceName(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.i, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.i, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.i);
            return;
        }
        this.b.d().setString(a_4.i, value);
    }

    @Override
    public void realmSet$status(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.c0, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.c0, value);
    }

    @Override
    public void realmSet$stickIndex(Integer value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.S, row.getIndex(), true);
            } else {
                row.getTable().b(a_4.S, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.S);
            return;
        }
        this.b.d().setLong(a_4.S, value);
    }

    @Override
    public void realmSet$type(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.G, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.G, value);
    }

    @Override
    public void realmSet$userId(long value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.g, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.g, value);
    }

    @Override
    public void realmSet$userIsBanned(boolean value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().a(a_4.w, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setBoolean(a_4.w, value);
    }

    @Override
    public void realmSet$userName(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                // A null userName throws IllegalArgumentException in both branches before anything
                // is written.
                throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().a(a_4.u, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        if (value == null) {
            throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
        }
        this.b.d().setString(a_4.u, value);
    }

    @Override
    public void realmSet$userStatus(int value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            row.getTable().b(a_4.v, row.getIndex(), value, true);
            return;
        }

        this.b.c().t();
        this.b.d().setLong(a_4.v, value);
    }

    @Override
    public void realmSet$video(String value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.N, row.getIndex(), true);
            } else {
                row.getTable().a(a_4.N, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.N);
            return;
        }
        this.b.d().setString(a_4.N, value);
    }

    @Override
    public void realmSet$viewCount(Integer value) {
        if (this.b.f()) {
            if (!this.b.a()) {
                return;
            }
            final Row row = this.b.d();
            if (value == null) {
                row.getTable().a(a_4.V, row.getIndex(), true);
            } else {
                // viewCount passes its Integer, widened, to the long overload after the null
                // check. Example: 300 stores 300.
                row.getTable().b(a_4.V, row.getIndex(), value, true);
            }
            return;
        }

        this.b.c().t();
        if (value == null) {
            this.b.d().setNull(a_4.V);
            return;
        }
        this.b.d().setLong(a_4.V, value);
    }

    // Writes the tweet into its row (found by id or newly created) and returns the row index.
    public static long a(Realm realm, Tweet object, Map<RealmModel, Long> cache) {
        // A proxy already stored in this realm returns its row index with no writes and no cache
        // entry. Its fields are left exactly as they are stored.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(Tweet.class);
        long tableNativePtr = table.getNativePtr();
        p3.a columnInfo = (p3.a) realm.z().a(Tweet.class);
        long pkColumnIndex = columnInfo.f;
        long rowIndex = -1L;
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            // This method repeats one iteration of insertOrUpdate for a single object. A change to
            // the column writes in one place needs the same change in the other.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        // The row is cached before any link is written. Example: tweet A (id 1) links tweet B (id
        // 2), and B links back to A. a(A) caches A at row r1 and recurses into a(B). a(B) caches
        // B, finds A in the cache, stores r1 in B's column n, and returns B's row to be stored in
        // A's column n.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, object.realmGet$spaceId(), false);
        String realmGet$spaceName = object.realmGet$spaceName();
        if (realmGet$spaceName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$spaceName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        String realmGet$spaceCover = object.realmGet$spaceCover();
        if (realmGet$spaceCover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$spaceCover, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.k, rowIndex, object.realmGet$spaceApply(), false);
        String realmGet$spaceInviteCode = object.realmGet$spaceInviteCode();
        if (realmGet$spaceInviteCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$spaceInviteCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        Number realmGet$sourceId = object.realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, realmGet$sourceId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }

        Tweet sourceTweetObj = object.realmGet$sourceTweet();
        if (sourceTweetObj != null) {
            Long cachesourceTweet = cache.get(sourceTweetObj);
            if (cachesourceTweet == null) {
                // The recursive call is made only after the cache lookup misses. This is what lets
                // the cycle above stop.
                cachesourceTweet = a(realm, sourceTweetObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.n, rowIndex, cachesourceTweet, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.n, rowIndex);
        }
        Boolean realmGet$sourceTweetDelete = object.realmGet$sourceTweetDelete();
        if (realmGet$sourceTweetDelete != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.o, rowIndex, realmGet$sourceTweetDelete, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
        }
        // sourceTweetType is written after the link and sourceTweetDelete, but the order does not
        // matter here, because each native setter writes its own column of the same row.
        Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, object.realmGet$sourceTweetType(), false);

        Article articleObj = object.realmGet$article();
        if (articleObj != null) {
            Long cachearticle = cache.get(articleObj);
            if (cachearticle == null) {
                cachearticle = s0.a(realm, articleObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.q, rowIndex, cachearticle, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.q, rowIndex);
        }
        Number realmGet$parentId = object.realmGet$parentId();
        if (realmGet$parentId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, realmGet$parentId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
        }
        Number realmGet$favouriteId = object.realmGet$favouriteId();
        if (realmGet$favouriteId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.s, rowIndex, realmGet$favouriteId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
        }

        Collection collectionObj = object.realmGet$collection();
        if (collectionObj != null) {
            Long cachecollection = cache.get(collectionObj);
            if (cachecollection == null) {
                cachecollection = b1.a(realm, collectionObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.t, rowIndex, cachecollection, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.t, rowIndex);
        }
        String realmGet$userName = object.realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.u, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.u, rowIndex, false);
        }
        // userStatus and userIsBanned are primitives written directly, with no null branch.
        Table.nativeSetLong(tableNativePtr, columnInfo.v, rowIndex, object.realmGet$userStatus(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.w, rowIndex, object.realmGet$userIsBanned(), false);
        String realmGet$avatar = object.realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.x, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.x, rowIndex, false);
        }
        String realmGet$avatarUri = object.realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.y, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.y, rowIndex, false);
        }
        java.util.Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.z, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.z, rowIndex, false);
        }
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.A, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.A, rowIndex, false);
        }
        // Both list columns follow the same steps as in insertOrUpdate: c() runs first, then the
        // items are appended in order, with null items going to a().
        OsList picturesOsList = new OsList(table.f(rowIndex), columnInfo.B);
        picturesOsList.c();
        RealmList<String> picturesList = object.realmGet$pictures();
        if (picturesList != null) {
            for (String pictureItem : picturesList) {
                if (pictureItem == null) {
                    picturesOsList.a();
                } else {
                    picturesOsList.a(pictureItem);
                }
            }
        }
        OsList pictureUrisOsList = new OsList(table.f(rowIndex), columnInfo.C);
        pictureUrisOsList.c();
        RealmList<String> pictureUrisList = object.realmGet$pictureUris();
        if (pictureUrisList != null) {
            for (String pictureUrisItem : pictureUrisList) {
                if (pictureUrisItem == null) {
                    pictureUrisOsList.a();
                } else {
                    pictureUrisOsList.a(pictureUrisItem);
                }
            }
        }
        Boolean realmGet$favoured = object.realmGet$favoured();
        if (realmGet$favoured != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.D, rowIndex, realmGet$favoured, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.D, rowIndex, false);
        }
        Number realmGet$commentsCount = object.realmGet$commentsCount();
        if (realmGet$commentsCount != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.E, rowIndex, realmGet$commentsCount.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.E, rowIndex, false);
        }
        Number realmGet$favoursCount = object.realmGet$favoursCount();
        if (realmGet$favoursCount != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.F, rowIndex, realmGet$favoursCount.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.F, rowIndex, false);
        }
        // type and buyType are widened to long. There is no null case to handle.
        Table.nativeSetLong(tableNativePtr, columnInfo.G, rowIndex, object.realmGet$type(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.H, rowIndex, object.realmGet$buyType(), false);
        Boolean realmGet$canForward = object.realmGet$canForward();
        if (realmGet$canForward != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.I, rowIndex, realmGet$canForward, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.I, rowIndex, false);
        }
        Boolean realmGet$canComment = object.realmGet$canComment();
        if (realmGet$canComment != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.J, rowIndex, realmGet$canComment, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.J, rowIndex, false);
        }
        Boolean realmGet$pushFlag = object.realmGet$pushFlag();
        if (realmGet$pushFlag != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.K, rowIndex, realmGet$pushFlag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.K, rowIndex, false);
        }
        Boolean realmGet$hotFlag = object.realmGet$hotFlag();
        if (realmGet$hotFlag != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.L, rowIndex, realmGet$hotFlag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.L, rowIndex, false);
        }
        String realmGet$attachment = object.realmGet$attachment();
        if (realmGet$attachment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.M, rowIndex, realmGet$attachment, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.M, rowIndex, false);
        }
        String realmGet$video = object.realmGet$video();
        if (realmGet$video != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.N, rowIndex, realmGet$video, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.N, rowIndex, false);
        }
        Number realmGet$redPacketId = object.realmGet$redPacketId();
        if (realmGet$redPacketId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.O, rowIndex, realmGet$redPacketId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.O, rowIndex, false);
        }

        RedPacket redPacketObj = object.realmGet$redPacket();
        if (redPacketObj != null) {
            Long cacheredPacket = cache.get(redPacketObj);
            if (cacheredPacket == null) {
                cacheredPacket = q2.a(realm, redPacketObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.P, rowIndex, cacheredPacket, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.P, rowIndex);
        }
        // isStick and isNotice are primitive booleans written directly.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.Q, rowIndex, object.realmGet$isStick(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.R, rowIndex, object.realmGet$isNotice(), false);
        Number realmGet$stickIndex = object.realmGet$stickIndex();
        if (realmGet$stickIndex != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.S, rowIndex, realmGet$stickIndex.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.S, rowIndex, false);
        }
        Number realmGet$forwardCount = object.realmGet$forwardCount();
        if (realmGet$forwardCount != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.T, rowIndex, realmGet$forwardCount.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.T, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.U, rowIndex, object.realmGet$isDeleted(), false);
        Number realmGet$viewCount = object.realmGet$viewCount();
        if (realmGet$viewCount != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.V, rowIndex, realmGet$viewCount.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.V, rowIndex, false);
        }

        Comment lastCommentObj = object.realmGet$lastComment();
        if (lastCommentObj != null) {
            Long cachelastComment = cache.get(lastCommentObj);
            if (cachelastComment == null) {
                cachelastComment = d1.a(realm, lastCommentObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.W, rowIndex, cachelastComment, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.W, rowIndex);
        }
        String realmGet$hashId = object.realmGet$hashId();
        if (realmGet$hashId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.X, rowIndex, realmGet$hashId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.X, rowIndex, false);
        }
        // The image sizes are widened ints. Example: a height of 480 stores 480.
        Table.nativeSetLong(tableNativePtr, columnInfo.Y, rowIndex, object.realmGet$onlyImageWidth(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.Z, rowIndex, object.realmGet$onlyImageHeight(), false);
        String realmGet$onlyLongImageUrl = object.realmGet$onlyLongImageUrl();
        if (realmGet$onlyLongImageUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a0, rowIndex, realmGet$onlyLongImageUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a0, rowIndex, false);
        }
        Number realmGet$productId = object.realmGet$productId();
        if (realmGet$productId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.b0, rowIndex, realmGet$productId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.b0, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.c0, rowIndex, object.realmGet$status(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.d0, rowIndex, object.realmGet$showCommentFlag(), false);
        // Returns the row that was written, found by id or newly created. The caller stores it as
        // a link target or caches it.
        return rowIndex;
    }

    // Writes all fields of newObject onto the existing managed realmObject and returns realmObject.
    static Tweet a(Realm realm, p3.a columnInfo, Tweet realmObject, Tweet newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Every column, id and links included, is queued into a new builder. builder.t() runs only
        // after all 51 columns have been queued, and realmObject, already bound to the target row
        // by b, is returned unchanged.
        Table table = realm.b(Tweet.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        // The id queued here is the one b used to find this row, so the primary key column
        // receives the value it already holds.
        builder.a(columnInfo.f, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.g, Long.valueOf(newObject.realmGet$userId()));
        builder.a(columnInfo.h, Long.valueOf(newObject.realmGet$spaceId()));
        builder.a(columnInfo.i, newObject.realmGet$spaceName());
        builder.a(columnInfo.j, newObject.realmGet$spaceCover());
        builder.a(columnInfo.k, Boolean.valueOf(newObject.realmGet$spaceApply()));
        builder.a(columnInfo.l, newObject.realmGet$spaceInviteCode());
        builder.a(columnInfo.m, newObject.realmGet$sourceId());

        Tweet sourceTweetObj = newObject.realmGet$sourceTweet();
        if (sourceTweetObj == null) {
            // A null link is queued with builder.j for its column rather than being skipped, so
            // the update also covers that link column.
            builder.j(columnInfo.n);
        } else {
            Tweet cachesourceTweet = (Tweet) cache.get(sourceTweetObj);
            if (cachesourceTweet != null) {
                builder.a(columnInfo.n, cachesourceTweet);
            } else {
                // The literal true passed as update matches the caller. This method runs only when
                // b's update flag was set and a row with this id was found, so a linked tweet with
                // an existing id is updated in its row too.
                builder.a(columnInfo.n, b(realm, (p3.a) realm.z().a(Tweet.class), sourceTweetObj, true, cache, flags));
            }
        }

        // Nullable values such as sourceTweetDelete go into the builder as the getter returns
        // them. A null therefore stays null.
        builder.a(columnInfo.o, newObject.realmGet$sourceTweetDelete());
        builder.a(columnInfo.p, Integer.valueOf(newObject.realmGet$sourceTweetType()));

        Article articleObj = newObject.realmGet$article();
        if (articleObj == null) {
            builder.j(columnInfo.q);
        } else {
            Article cachearticle = (Article) cache.get(articleObj);
            if (cachearticle != null) {
                builder.a(columnInfo.q, cachearticle);
            } else {
                builder.a(columnInfo.q, s0.b(realm, (s0.a) realm.z().a(Article.class), articleObj, true, cache, flags));
            }
        }

        // parentId and favouriteId are queued between the article and collection links, following
        // the column order of a.
        builder.a(columnInfo.r, newObject.realmGet$parentId());
        builder.a(columnInfo.s, newObject.realmGet$favouriteId());

        Collection collectionObj = newObject.realmGet$collection();
        if (collectionObj == null) {
            builder.j(columnInfo.t);
        } else {
            Collection cachecollection = (Collection) cache.get(collectionObj);
            if (cachecollection != null) {
                builder.a(columnInfo.t, cachecollection);
            } else {
                builder.a(columnInfo.t, b1.b(realm, (b1.a) realm.z().a(Collection.class), collectionObj, true, cache, flags));
            }
        }

        // userName is queued as it is. If the getter returns null, nothing in this method rejects
        // it before builder.t() runs.
        builder.a(columnInfo.u, newObject.realmGet$userName());
        builder.a(columnInfo.v, Integer.valueOf(newObject.realmGet$userStatus()));
        builder.a(columnInfo.w, Boolean.valueOf(newObject.realmGet$userIsBanned()));
        builder.a(columnInfo.x, newObject.realmGet$avatar());
        builder.a(columnInfo.y, newObject.realmGet$avatarUri());
        builder.a(columnInfo.z, newObject.realmGet$createAt());
        builder.a(columnInfo.A, newObject.realmGet$content());
        // Both list columns use the builder's b(...) overload, as in the plain copy.
        builder.b(columnInfo.B, newObject.realmGet$pictures());
        builder.b(columnInfo.C, newObject.realmGet$pictureUris());
        builder.a(columnInfo.D, newObject.realmGet$favoured());
        builder.a(columnInfo.E, newObject.realmGet$commentsCount());
        builder.a(columnInfo.F, newObject.realmGet$favoursCount());
        builder.a(columnInfo.G, Integer.valueOf(newObject.realmGet$type()));
        builder.a(columnInfo.H, Integer.valueOf(newObject.realmGet$buyType()));
        builder.a(columnInfo.I, newObject.realmGet$canForward());
        builder.a(columnInfo.J, newObject.realmGet$canComment());
        builder.a(columnInfo.K, newObject.realmGet$pushFlag());
        builder.a(columnInfo.L, newObject.realmGet$hotFlag());
        builder.a(columnInfo.M, newObject.realmGet$attachment());
        builder.a(columnInfo.N, newObject.realmGet$video());
        // redPacketId is queued just before the redPacket link it sits next to in the schema.
        builder.a(columnInfo.O, newObject.realmGet$redPacketId());

        RedPacket redPacketObj = newObject.realmGet$redPacket();
        if (redPacketObj == null) {
            builder.j(columnInfo.P);
        } else {
            RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
            if (cacheredPacket != null) {
                builder.a(columnInfo.P, cacheredPacket);
            } else {
                builder.a(columnInfo.P, q2.b(realm, (q2.a) realm.z().a(RedPacket.class), redPacketObj, true, cache, flags));
            }
        }

        // The primitive booleans and ints are boxed with valueOf before they are queued, so none
        // of them can be null.
        builder.a(columnInfo.Q, Boolean.valueOf(newObject.realmGet$isStick()));
        builder.a(columnInfo.R, Boolean.valueOf(newObject.realmGet$isNotice()));
        builder.a(columnInfo.S, newObject.realmGet$stickIndex());
        builder.a(columnInfo.T, newObject.realmGet$forwardCount());
        builder.a(columnInfo.U, Boolean.valueOf(newObject.realmGet$isDeleted()));
        builder.a(columnInfo.V, newObject.realmGet$viewCount());

        Comment lastCommentObj = newObject.realmGet$lastComment();
        if (lastCommentObj == null) {
            builder.j(columnInfo.W);
        } else {
            Comment cachelastComment = (Comment) cache.get(lastCommentObj);
            if (cachelastComment != null) {
                builder.a(columnInfo.W, cachelastComment);
            } else {
                builder.a(columnInfo.W, d1.b(realm, (d1.a) realm.z().a(Comment.class), lastCommentObj, true, cache, flags));
            }
        }

        // hashId is queued after the lastComment link. The builder takes columns by index, so the
        // order of these calls does not change where a value lands.
        builder.a(columnInfo.X, newObject.realmGet$hashId());
        builder.a(columnInfo.Y, Integer.valueOf(newObject.realmGet$onlyImageWidth()));
        builder.a(columnInfo.Z, Integer.valueOf(newObject.realmGet$onlyImageHeight()));
        builder.a(columnInfo.a0, newObject.realmGet$onlyLongImageUrl());
        builder.a(columnInfo.b0, newObject.realmGet$productId());
        builder.a(columnInfo.c0, Integer.valueOf(newObject.realmGet$status()));
        builder.a(columnInfo.d0, Boolean.valueOf(newObject.realmGet$showCommentFlag()));
        // builder.t() runs once, after every column is queued. The method returns realmObject, the
        // proxy b bound to the existing row, rather than a new object.
        builder.t();
        return realmObject;
    }

}
