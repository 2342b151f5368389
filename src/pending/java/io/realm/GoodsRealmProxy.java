/*
 * Backs a Goods object with one row of the "Goods" table in a Realm database. s1 subclasses Goods
 * and overrides each realmGet$/realmSet$ accessor so that it reads or writes a column of that row
 * instead of a Java field. The nested column-info class resolves every property name to a column
 * index once, and all accessors and static helpers address columns through those indexes. Plain
 * values map to columns directly, string lists and skuList map to OsList handles, and
 * coverVideoData, detailVideoData, address and lowPriceSku map to links whose targets are handled
 * by their own proxy classes. copyOrUpdate, copy and update produce a proxy bound to a row, while
 * the two insertOrUpdate methods write through native Table calls and return only row indexes; all
 * of them share a cache map and find or create rows by the id column.
 */
package io.realm;

import com.torlevia.spacin.bean.Goods;
import com.torlevia.spacin.bean.GoodsSku;
import com.torlevia.spacin.bean.SpaceAddress;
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
 * Proxy subclass of Goods whose accessors work on the row held in proxyState, not on the inherited
 * fields. An instance is usable only after realm$injectObjectContext has filled columnInfo and
 * proxyState. newProxyInstance and copyOrUpdate arrange this by passing the realm, the row and the
 * column info to objectContext.a(...) just before they construct the proxy, and by calling
 * objectContext.a() right after.
 */
class s1 extends Goods
        implements RealmObjectProxy, t1 {

    /**
     * Column index of each Goods property in the "Goods" table, resolved by name once so that
     * accessors only pass stored longs. The count 30 given to the superclass matches the 30 index
     * fields here and the 30 properties declared in createExpectedObjectSchemaInfo. Adding a
     * property means changing all three places, and also the copy method below.
     */
    static final class a extends ColumnInfo {
        long idIndex;
        long userIdIndex;
        long sourceIdIndex;
        long titleIndex;
        long contentIndex;
        long picturesIndex;
        long coverImagesIndex;
        long tagsIndex;
        long priceIndex;
        long originPriceIndex;
        long newFlagIndex;
        long deliveryTypeIndex;
        long stockIndex;
        long pickupAddressIndex;
        long adcodeIndex;
        long serviceRemarkIndex;
        long statusIndex;
        long deletedIndex;
        long coverVideoDataIndex;
        long detailVideoDataIndex;
        long localPicturesIndex;
        long localCoverImagesIndex;
        long skuListIndex;
        long attributesIndex;
        long addressIndex;
        long wxCategoryFirstIndex;
        long wxCategorySecondIndex;
        long wxCategoryThirdIndex;
        long skuIntervalPriceStringIndex;
        long lowPriceSkuIndex;
        /**
         * Filled from objectSchemaInfo.a() rather than from a property name; copy and update pass
         * it to the OsObjectBuilder constructor.
         */
        long maxColumnIndexValue;

        /**
         * Looks up the "Goods" schema once and resolves every property through a(name, name,
         * schema), with the same string given twice. Each string here is spelled exactly like the
         * matching property in createExpectedObjectSchemaInfo and like the name checked in the
         * list and link setters, so renaming a property means changing it in all of those places.
         */
        a(OsSchemaInfo schemaInfo) {
            super(30);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Goods");
            this.idIndex = a("id", "id", objectSchemaInfo);
            this.userIdIndex = a("userId", "userId", objectSchemaInfo);
            this.sourceIdIndex = a("sourceId", "sourceId", objectSchemaInfo);
            this.titleIndex = a("title", "title", objectSchemaInfo);
            this.contentIndex = a("content", "content", objectSchemaInfo);
            this.picturesIndex = a("pictures", "pictures", objectSchemaInfo);
            this.coverImagesIndex = a("coverImages", "coverImages", objectSchemaInfo);
            this.tagsIndex = a("tags", "tags", objectSchemaInfo);
            this.priceIndex = a("price", "price", objectSchemaInfo);
            this.originPriceIndex = a("originPrice", "originPrice", objectSchemaInfo);
            this.newFlagIndex = a("newFlag", "newFlag", objectSchemaInfo);
            this.deliveryTypeIndex = a("deliveryType", "deliveryType", objectSchemaInfo);
            this.stockIndex = a("stock", "stock", objectSchemaInfo);
            this.pickupAddressIndex = a("pickupAddress", "pickupAddress", objectSchemaInfo);
            this.adcodeIndex = a("adcode", "adcode", objectSchemaInfo);
            this.serviceRemarkIndex = a("serviceRemark", "serviceRemark", objectSchemaInfo);
            this.statusIndex = a("status", "status", objectSchemaInfo);
            this.deletedIndex = a("deleted", "deleted", objectSchemaInfo);
            this.coverVideoDataIndex = a("coverVideoData", "coverVideoData", objectSchemaInfo);
            this.detailVideoDataIndex = a("detailVideoData", "detailVideoData", objectSchemaInfo);
            this.localPicturesIndex = a("localPictures", "localPictures", objectSchemaInfo);
            this.localCoverImagesIndex = a("localCoverImages", "localCoverImages", objectSchemaInfo);
            this.skuListIndex = a("skuList", "skuList", objectSchemaInfo);
            this.attributesIndex = a("attributes", "attributes", objectSchemaInfo);
            this.addressIndex = a("address", "address", objectSchemaInfo);
            this.wxCategoryFirstIndex = a("wxCategoryFirst", "wxCategoryFirst", objectSchemaInfo);
            this.wxCategorySecondIndex = a("wxCategorySecond", "wxCategorySecond", objectSchemaInfo);
            this.wxCategoryThirdIndex = a("wxCategoryThird", "wxCategoryThird", objectSchemaInfo);
            this.skuIntervalPriceStringIndex = a("skuIntervalPriceString", "skuIntervalPriceString", objectSchemaInfo);
            this.lowPriceSkuIndex = a("lowPriceSku", "lowPriceSku", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        /**
         * Copies every index from src into dst, maxColumnIndexValue included. Both casts require
         * the two ColumnInfo objects to be of this nested type and throw ClassCastException
         * otherwise. An index field that is left out here would keep its old value in dst after
         * the call.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final a srcInfo = (a) src;
            final a dstInfo = (a) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.userIdIndex = srcInfo.userIdIndex;
            dstInfo.sourceIdIndex = srcInfo.sourceIdIndex;
            dstInfo.titleIndex = srcInfo.titleIndex;
            dstInfo.contentIndex = srcInfo.contentIndex;
            dstInfo.picturesIndex = srcInfo.picturesIndex;
            dstInfo.coverImagesIndex = srcInfo.coverImagesIndex;
            dstInfo.tagsIndex = srcInfo.tagsIndex;
            dstInfo.priceIndex = srcInfo.priceIndex;
            dstInfo.originPriceIndex = srcInfo.originPriceIndex;
            dstInfo.newFlagIndex = srcInfo.newFlagIndex;
            dstInfo.deliveryTypeIndex = srcInfo.deliveryTypeIndex;
            dstInfo.stockIndex = srcInfo.stockIndex;
            dstInfo.pickupAddressIndex = srcInfo.pickupAddressIndex;
            dstInfo.adcodeIndex = srcInfo.adcodeIndex;
            dstInfo.serviceRemarkIndex = srcInfo.serviceRemarkIndex;
            dstInfo.statusIndex = srcInfo.statusIndex;
            dstInfo.deletedIndex = srcInfo.deletedIndex;
            dstInfo.coverVideoDataIndex = srcInfo.coverVideoDataIndex;
            dstInfo.detailVideoDataIndex = srcInfo.detailVideoDataIndex;
            dstInfo.localPicturesIndex = srcInfo.localPicturesIndex;
            dstInfo.localCoverImagesIndex = srcInfo.localCoverImagesIndex;
            dstInfo.skuListIndex = srcInfo.skuListIndex;
            dstInfo.attributesIndex = srcInfo.attributesIndex;
            dstInfo.addressIndex = srcInfo.addressIndex;
            dstInfo.wxCategoryFirstIndex = srcInfo.wxCategoryFirstIndex;
            dstInfo.wxCategorySecondIndex = srcInfo.wxCategorySecondIndex;
            dstInfo.wxCategoryThirdIndex = srcInfo.wxCategoryThirdIndex;
            dstInfo.skuIntervalPriceStringIndex = srcInfo.skuIntervalPriceStringIndex;
            dstInfo.lowPriceSkuIndex = srcInfo.lowPriceSkuIndex;
            dstInfo.maxColumnIndexValue = srcInfo.maxColumnIndexValue;
        }
    }

    /**
     * Built once during class initialization; getExpectedObjectSchemaInfo hands out this same
     * instance to every caller.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Neither columnInfo nor proxyState has an initializer, and each is assigned only in
     * realm$injectObjectContext, so both stay null until that method has run.
     */
    private a columnInfo;
    private ProxyState<Goods> proxyState;
    /**
     * Wrappers for the list columns, one per list property, created lazily by their getters and
     * then reused, so callers that hold an earlier result and callers that ask again get the same
     * object. The setters never read or reset these fields; they write through a fresh OsList
     * taken from the row instead.
     */
    private RealmList<String> picturesList;
    private RealmList<String> coverImagesList;
    private RealmList<String> tagsList;
    private RealmList<String> localPicturesList;
    private RealmList<String> localCoverImagesList;
    private RealmList<GoodsSku> skuListCache;
    private RealmList<String> attributesList;

    /**
     * proxyState.i() is called at once, so proxyState must already be non-null when this body
     * runs, or a NullPointerException is thrown. Because the field has no initializer, a value
     * stored in it earlier during construction is not reset before this line.
     */
    s1() {
        proxyState.i();
    }

    /**
     * Copies the object context from BaseRealm.i.get() into this proxy: its column info goes into
     * columnInfo, and four further values go into a new ProxyState. Once proxyState is set, the
     * early return makes every later call a no-op, so the context read by the first call decides
     * what this proxy holds.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The cast requires the context's column info to be of the nested type a. newProxyInstance
        // supplies realm.z().a(Goods.class) for it, and copyOrUpdate supplies the columnInfo
        // argument it was given.
        this.columnInfo = (a) context.c();
        this.proxyState = new ProxyState<Goods>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    /**
     * Like every realmGet$ field getter in this class, this calls proxyState.c().t() before it
     * reads anything, then reads the id column of the row from proxyState.d().
     */
    @Override
    public long realmGet$id() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.idIndex);
    }

    /**
     * id can never be changed through this setter. When proxyState.f() is true the call returns
     * without writing. Otherwise it throws RealmException after proxyState.c().t(). A different id
     * means a different row, created for example through copy or insertOrUpdate.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.f()) {
            // Primary Key
            return;
        }
        proxyState.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$userId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.userIdIndex);
    }

    /**
     * There are two write paths, which the other scalar setters below share. In the first path,
     * taken when proxyState.f() is true, nothing happens unless proxyState.a() is also true; then
     * the value goes through the row's table together with the column, the row index and a
     * trailing true. In the second path, proxyState.c().t() runs and Row.setLong writes the value.
     */
    @Override
    public void realmSet$userId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.userIdIndex, value);
    }

    @Override
    public long realmGet$sourceId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.sourceIdIndex);
    }

    /**
     * Same two write paths as realmSet$userId, against the sourceId column.
     */
    @Override
    public void realmSet$sourceId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.sourceIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.sourceIdIndex, value);
    }

    @Override
    public String realmGet$title() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.titleIndex);
    }

    /**
     * title is non-nullable, so null throws IllegalArgumentException on both paths. The check runs
     * before any write, so the row keeps its old value. In the first path the check comes after
     * the proxyState.a() test, so when proxyState.a() is false a null value returns silently
     * instead of throwing.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
            }
            row.getTable().a(columnInfo.titleIndex, row.getIndex(), value, true);
            return;
        }

        // On this path proxyState.c().t() runs before the null check, so it is still called when
        // the value is null and the method then throws.
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
        }
        proxyState.d().setString(columnInfo.titleIndex, value);
    }

    @Override
    public String realmGet$content() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.contentIndex);
    }

    /**
     * Same null rule as title: both paths reject null, except that a false proxyState.a() in the
     * first path returns before the check.
     */
    @Override
    public void realmSet$content(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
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

    /**
     * The first call wraps the STRING_LIST column of the current row in a RealmList bound to
     * proxyState.c() and keeps it in picturesList. Later calls return that object without calling
     * getValueList again. proxyState.c().t() still runs on every call, whether or not the cache is
     * hit.
     */
    @Override
    public RealmList<String> realmGet$pictures() {
        proxyState.c().t();
        // use the cached value if available
        if (picturesList != null) {
            return picturesList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.picturesIndex, RealmFieldType.STRING_LIST);
            picturesList = new RealmList<String>(String.class, osList, proxyState.c());
            return picturesList;
        }
    }

    /**
     * Unlike the scalar setters, the first path has no write of its own. If proxyState.a() is true
     * and proxyState.b() does not contain "pictures", control falls through to the second path
     * below. If proxyState.b() contains the name, the value is dropped.
     */
    @Override
    public void realmSet$pictures(RealmList<String> value) {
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

        // osList.c() runs before the null check, so a null value still reaches it and then returns
        // with no elements passed on. Otherwise the elements go in iteration order: a null element
        // through the no-argument osList.a(), any other through osList.a(String). For example,
        // ["x", null, "y"] gives osList.a("x"), osList.a(), osList.a("y").
        osList.c();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.a();
            } else {
                osList.a(linkedObject);
            }
        }
    }

    /**
     * Same lazy caching as realmGet$pictures, held in coverImagesList.
     */
    @Override
    public RealmList<String> realmGet$coverImages() {
        proxyState.c().t();
        // use the cached value if available
        if (coverImagesList != null) {
            return coverImagesList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.coverImagesIndex, RealmFieldType.STRING_LIST);
            coverImagesList = new RealmList<String>(String.class, osList, proxyState.c());
            return coverImagesList;
        }
    }

    /**
     * Same steps as realmSet$pictures against the coverImages column, with "coverImages" as the
     * name checked in proxyState.b().
     */
    @Override
    public void realmSet$coverImages(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("coverImages")) {
                return;
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.coverImagesIndex, RealmFieldType.STRING_LIST);

        osList.c();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.a();
            } else {
                osList.a(linkedObject);
            }
        }
    }

    /**
     * Same lazy caching as realmGet$pictures, held in tagsList.
     */
    @Override
    public RealmList<String> realmGet$tags() {
        proxyState.c().t();
        // use the cached value if available
        if (tagsList != null) {
            return tagsList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.tagsIndex, RealmFieldType.STRING_LIST);
            tagsList = new RealmList<String>(String.class, osList, proxyState.c());
            return tagsList;
        }
    }

    /**
     * Same steps as realmSet$pictures against the tags column, with "tags" as the name checked in
     * proxyState.b().
     */
    @Override
    public void realmSet$tags(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("tags")) {
                return;
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.tagsIndex, RealmFieldType.STRING_LIST);

        osList.c();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.a();
            } else {
                osList.a(linkedObject);
            }
        }
    }

    @Override
    public String realmGet$price() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.priceIndex);
    }

    /**
     * price is a non-nullable string column rather than a number, so the text is stored as given
     * and no numeric check is made here. Null is rejected on both paths, as for title.
     */
    @Override
    public void realmSet$price(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'price' to null.");
            }
            row.getTable().a(columnInfo.priceIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'price' to null.");
        }
        proxyState.d().setString(columnInfo.priceIndex, value);
    }

    @Override
    public String realmGet$originPrice() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.originPriceIndex);
    }

    /**
     * Same null rule and write paths as realmSet$price, against the originPrice column.
     */
    @Override
    public void realmSet$originPrice(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'originPrice' to null.");
            }
            row.getTable().a(columnInfo.originPriceIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'originPrice' to null.");
        }
        proxyState.d().setString(columnInfo.originPriceIndex, value);
    }

    @Override
    public boolean realmGet$newFlag() {
        proxyState.c().t();
        return proxyState.d().getBoolean(columnInfo.newFlagIndex);
    }

    /**
     * Boolean counterpart of the scalar setters: the first path uses the table overload that takes
     * a boolean, and the second path uses Row.setBoolean.
     */
    @Override
    public void realmSet$newFlag(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().a(columnInfo.newFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setBoolean(columnInfo.newFlagIndex, value);
    }

    /**
     * The column holds a long, and the cast keeps only its low 32 bits. For example, a stored
     * 4294967303 (2^32 + 7) comes back as 7. Values written through realmSet$deliveryType start as
     * an int, so they read back unchanged.
     */
    @Override
    public int realmGet$deliveryType() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.deliveryTypeIndex);
    }

    /**
     * The int is widened to long on both paths, so negative values keep their sign.
     */
    @Override
    public void realmSet$deliveryType(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.deliveryTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.deliveryTypeIndex, value);
    }

    /**
     * Same narrowing from the stored long to int as realmGet$deliveryType.
     */
    @Override
    public int realmGet$stock() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.stockIndex);
    }

    /**
     * Same widening of int to long on both paths as realmSet$deliveryType.
     */
    @Override
    public void realmSet$stock(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.stockIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.stockIndex, value);
    }

    @Override
    public String realmGet$pickupAddress() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.pickupAddressIndex);
    }

    /**
     * Non-nullable like title: null throws on both paths, unless a false proxyState.a() in the
     * first path returns before the check.
     */
    @Override
    public void realmSet$pickupAddress(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pickupAddress' to null.");
            }
            row.getTable().a(columnInfo.pickupAddressIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'pickupAddress' to null.");
        }
        proxyState.d().setString(columnInfo.pickupAddressIndex, value);
    }

    @Override
    public String realmGet$adcode() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.adcodeIndex);
    }

    /**
     * Same null rule and write paths as the other non-nullable string setters, against the adcode
     * column.
     */
    @Override
    public void realmSet$adcode(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'adcode' to null.");
            }
            row.getTable().a(columnInfo.adcodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'adcode' to null.");
        }
        proxyState.d().setString(columnInfo.adcodeIndex, value);
    }

    @Override
    public String realmGet$serviceRemark() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.serviceRemarkIndex);
    }

    /**
     * Same null rule and write paths as the other non-nullable string setters, against the
     * serviceRemark column.
     */
    @Override
    public void realmSet$serviceRemark(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'serviceRemark' to null.");
            }
            row.getTable().a(columnInfo.serviceRemarkIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'serviceRemark' to null.");
        }
        proxyState.d().setString(columnInfo.serviceRemarkIndex, value);
    }

    /**
     * Same int narrowing of the stored long as realmGet$deliveryType.
     */
    @Override
    public int realmGet$status() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.statusIndex);
    }

    /**
     * Same int-to-long widening as realmSet$deliveryType, against the status column.
     */
    @Override
    public void realmSet$status(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.statusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.statusIndex, value);
    }

    @Override
    public boolean realmGet$deleted() {
        proxyState.c().t();
        return proxyState.d().getBoolean(columnInfo.deletedIndex);
    }

    /**
     * Same boolean write paths as realmSet$newFlag, against the deleted column.
     */
    @Override
    public void realmSet$deleted(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().a(columnInfo.deletedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setBoolean(columnInfo.deletedIndex, value);
    }

    /**
     * Returns null when the link column is empty. Otherwise the linked row from getLink is passed
     * to proxyState.c().a(...) with Video.class, false and an empty list. Nothing is cached in
     * this proxy, unlike the list getters, so every call goes through proxyState.c().a(...) again.
     */
    @Override
    public Video realmGet$coverVideoData() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.coverVideoDataIndex)) {
            return null;
        }
        return proxyState.c().a(Video.class, proxyState.d().getLink(columnInfo.coverVideoDataIndex), false, Collections.<String>emptyList());
    }

    /**
     * In the first path, a non-null value for which RealmObject.isManaged is false is first
     * replaced by the result of ((Realm) proxyState.c()).a(value, new ImportFlag[0]), and that
     * cast requires proxyState.c() to be a Realm. A managed value is used as it is. The link is
     * then written with the target's row index read from the target's own proxy state, after
     * proxyState.a(value). Null clears the link with nullifyLink.
     */
    @Override
    public void realmSet$coverVideoData(Video value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("coverVideoData")) {
                return;
            }
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }
            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.coverVideoDataIndex);
            } else {
                proxyState.a(value);
                row.getTable().a(columnInfo.coverVideoDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        // This path has no isManaged step. The value is cast to RealmObjectProxy to read its row
        // index, so it must already be a proxy. proxyState.a(value) runs before that cast and
        // before setLink.
        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.coverVideoDataIndex);
        } else {
            proxyState.a(value);
            proxyState.d().setLink(columnInfo.coverVideoDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
        }
    }

    /**
     * Same link read as realmGet$coverVideoData, against the detailVideoData column.
     */
    @Override
    public Video realmGet$detailVideoData() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.detailVideoDataIndex)) {
            return null;
        }
        return proxyState.c().a(Video.class, proxyState.d().getLink(columnInfo.detailVideoDataIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as realmSet$coverVideoData, with "detailVideoData" as the name checked in
     * proxyState.b().
     */
    @Override
    public void realmSet$detailVideoData(Video value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("detailVideoData")) {
                return;
            }
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }
            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.detailVideoDataIndex);
            } else {
                proxyState.a(value);
                row.getTable().a(columnInfo.detailVideoDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.detailVideoDataIndex);
        } else {
            proxyState.a(value);
            proxyState.d().setLink(columnInfo.detailVideoDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
        }
    }

    /**
     * Same lazy caching as realmGet$pictures, held in localPicturesList.
     */
    @Override
    public RealmList<String> realmGet$localPictures() {
        proxyState.c().t();
        // use the cached value if available
        if (localPicturesList != null) {
            return localPicturesList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.localPicturesIndex, RealmFieldType.STRING_LIST);
            localPicturesList = new RealmList<String>(String.class, osList, proxyState.c());
            return localPicturesList;
        }
    }

    /**
     * Same steps as realmSet$pictures against the localPictures column, with "localPictures" as
     * the name checked in proxyState.b().
     */
    @Override
    public void realmSet$localPictures(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("localPictures")) {
                return;
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.localPicturesIndex, RealmFieldType.STRING_LIST);

        osList.c();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.a();
            } else {
                osList.a(linkedObject);
            }
        }
    }

    /**
     * Same lazy caching as realmGet$pictures, held in localCoverImagesList.
     */
    @Override
    public RealmList<String> realmGet$localCoverImages() {
        proxyState.c().t();
        // use the cached value if available
        if (localCoverImagesList != null) {
            return localCoverImagesList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.localCoverImagesIndex, RealmFieldType.STRING_LIST);
            localCoverImagesList = new RealmList<String>(String.class, osList, proxyState.c());
            return localCoverImagesList;
        }
    }

    /**
     * Same steps as realmSet$pictures against the localCoverImages column, with "localCoverImages"
     * as the name checked in proxyState.b().
     */
    @Override
    public void realmSet$localCoverImages(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("localCoverImages")) {
                return;
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.localCoverImagesIndex, RealmFieldType.STRING_LIST);

        osList.c();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.a();
            } else {
                osList.a(linkedObject);
            }
        }
    }

    /**
     * Unlike the string-list getters, this uses getModelList, because skuList is declared as a
     * LIST of GoodsSku rather than a STRING_LIST. The wrapper is typed to GoodsSku and cached in
     * skuListCache.
     */
    @Override
    public RealmList<GoodsSku> realmGet$skuList() {
        proxyState.c().t();
        // use the cached value if available
        if (skuListCache != null) {
            return skuListCache;
        } else {
            OsList osList = proxyState.d().getModelList(columnInfo.skuListIndex);
            skuListCache = new RealmList<GoodsSku>(GoodsSku.class, osList, proxyState.c());
            return skuListCache;
        }
    }

    /**
     * The first path adds one step to the one the string-list setters take: when value is non-null
     * and value.a() is false, the list is rebuilt before the common path below uses it.
     */
    @Override
    public void realmSet$skuList(RealmList<GoodsSku> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("skuList")) {
                return;
            }
            // The rebuilt list keeps the original order. Null items, and items for which
            // RealmObject.isManaged is true, are added unchanged; every other item is replaced by
            // realm.a(item, new ImportFlag[0]). The caller's list itself is not modified, because
            // value is pointed at the new RealmList.
            if (value != null && !value.a()) {
                Realm realm = (Realm) proxyState.c();
                RealmList<GoodsSku> original = value;
                value = new RealmList<GoodsSku>();
                for (GoodsSku item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item, new ImportFlag[0]));
                    }
                }
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getModelList(columnInfo.skuListIndex);

        // osList.d() is compared with the incoming size to choose the branch. For example, three
        // items with osList.d() returning 3 give osList.d(0, ...), osList.d(1, ...) and
        // osList.d(2, ...). The same three items with osList.d() returning 2 take the else branch,
        // which calls osList.c() and then osList.b(...) three times.
        if (value != null && value.size() == osList.d()) {
            // Same size: overwrite each element in place
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                GoodsSku linkedObject = value.get(i);
                // Each item goes through proxyState.a(...) and is then cast to RealmObjectProxy to
                // read its row index, so on both branches every item must be a proxy. The rebuild
                // in the first path is the only place here where items are passed to realm.a.
                proxyState.a(linkedObject);
                osList.d(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
            }
        } else {
            // A null value reaches osList.c() and then returns, the same null handling as the
            // string-list setters.
            osList.c();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                GoodsSku linkedObject = value.get(i);
                proxyState.a(linkedObject);
                osList.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
            }
        }
    }

    /**
     * Same lazy caching as realmGet$pictures, held in attributesList.
     */
    @Override
    public RealmList<String> realmGet$attributes() {
        proxyState.c().t();
        // use the cached value if available
        if (attributesList != null) {
            return attributesList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.attributesIndex, RealmFieldType.STRING_LIST);
            attributesList = new RealmList<String>(String.class, osList, proxyState.c());
            return attributesList;
        }
    }

    /**
     * Same steps as realmSet$pictures against the attributes column, with "attributes" as the name
     * checked in proxyState.b().
     */
    @Override
    public void realmSet$attributes(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("attributes")) {
                return;
            }
        }

        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.attributesIndex, RealmFieldType.STRING_LIST);

        osList.c();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.a();
            } else {
                osList.a(linkedObject);
            }
        }
    }

    /**
     * Same link read as realmGet$coverVideoData, with SpaceAddress as the target class.
     */
    @Override
    public SpaceAddress realmGet$address() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.addressIndex)) {
            return null;
        }
        return proxyState.c().a(SpaceAddress.class, proxyState.d().getLink(columnInfo.addressIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as realmSet$coverVideoData, with SpaceAddress as the target and "address"
     * as the name checked in proxyState.b().
     */
    @Override
    public void realmSet$address(SpaceAddress value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("address")) {
                return;
            }
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }
            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.addressIndex);
            } else {
                proxyState.a(value);
                row.getTable().a(columnInfo.addressIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.addressIndex);
        } else {
            proxyState.a(value);
            proxyState.d().setLink(columnInfo.addressIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
        }
    }

    /**
     * Plain long column; the stored value is returned without any narrowing.
     */
    @Override
    public long realmGet$wxCategoryFirst() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.wxCategoryFirstIndex);
    }

    /**
     * Same two write paths as realmSet$userId, against the wxCategoryFirst column.
     */
    @Override
    public void realmSet$wxCategoryFirst(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.wxCategoryFirstIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.wxCategoryFirstIndex, value);
    }

    @Override
    public long realmGet$wxCategorySecond() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.wxCategorySecondIndex);
    }

    /**
     * Same two write paths as realmSet$userId, against the wxCategorySecond column.
     */
    @Override
    public void realmSet$wxCategorySecond(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.wxCategorySecondIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.wxCategorySecondIndex, value);
    }

    @Override
    public long realmGet$wxCategoryThird() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.wxCategoryThirdIndex);
    }

    /**
     * Same two write paths as realmSet$userId, against the wxCategoryThird column.
     */
    @Override
    public void realmSet$wxCategoryThird(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.wxCategoryThirdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.wxCategoryThirdIndex, value);
    }

    /**
     * This is the only string property declared with a final false in
     * createExpectedObjectSchemaInfo, and its setter accepts null, so callers have to handle a
     * null result here.
     */
    @Override
    public String realmGet$skuIntervalPriceString() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.skuIntervalPriceStringIndex);
    }

    /**
     * Null is stored rather than rejected. The first path calls the three-argument table overload,
     * which takes no value, and the second path calls Row.setNull. Any other string is written as
     * in the non-nullable setters.
     */
    @Override
    public void realmSet$skuIntervalPriceString(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.skuIntervalPriceStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.skuIntervalPriceStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.skuIntervalPriceStringIndex);
            return;
        }
        proxyState.d().setString(columnInfo.skuIntervalPriceStringIndex, value);
    }

    /**
     * Reads a single GoodsSku link, separate from skuList. Nothing here checks that the linked row
     * is also an element of skuList.
     */
    @Override
    public GoodsSku realmGet$lowPriceSku() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.lowPriceSkuIndex)) {
            return null;
        }
        return proxyState.c().a(GoodsSku.class, proxyState.d().getLink(columnInfo.lowPriceSkuIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as realmSet$coverVideoData, with GoodsSku as the target and "lowPriceSku"
     * as the name checked in proxyState.b().
     */
    @Override
    public void realmSet$lowPriceSku(GoodsSku value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("lowPriceSku")) {
                return;
            }
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }
            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.lowPriceSkuIndex);
            } else {
                proxyState.a(value);
                row.getTable().a(columnInfo.lowPriceSkuIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.lowPriceSkuIndex);
        } else {
            proxyState.a(value);
            proxyState.d().setLink(columnInfo.lowPriceSkuIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
        }
    }

    /**
     * Declares the 30 properties in the same order as the index fields of a. The scalar and string
     * properties pass three booleans: id is the only one with all three true and is the column
     * that copyOrUpdate and insertOrUpdate search, and skuIntervalPriceString is the only one
     * ending in false, which matches the one setter that accepts null. STRING_LIST properties pass
     * a single boolean, and OBJECT and LIST properties name their target class.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 30 here equals the number of builder.a calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Goods", 30, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("sourceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("title", RealmFieldType.STRING, false, false, true);
        builder.a("content", RealmFieldType.STRING, false, false, true);
        builder.a("pictures", RealmFieldType.STRING_LIST, false);
        builder.a("coverImages", RealmFieldType.STRING_LIST, false);
        builder.a("tags", RealmFieldType.STRING_LIST, false);
        builder.a("price", RealmFieldType.STRING, false, false, true);
        builder.a("originPrice", RealmFieldType.STRING, false, false, true);
        builder.a("newFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("deliveryType", RealmFieldType.INTEGER, false, false, true);
        builder.a("stock", RealmFieldType.INTEGER, false, false, true);
        builder.a("pickupAddress", RealmFieldType.STRING, false, false, true);
        builder.a("adcode", RealmFieldType.STRING, false, false, true);
        builder.a("serviceRemark", RealmFieldType.STRING, false, false, true);
        builder.a("status", RealmFieldType.INTEGER, false, false, true);
        builder.a("deleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("coverVideoData", RealmFieldType.OBJECT, "Video");
        builder.a("detailVideoData", RealmFieldType.OBJECT, "Video");
        builder.a("localPictures", RealmFieldType.STRING_LIST, false);
        builder.a("localCoverImages", RealmFieldType.STRING_LIST, false);
        builder.a("skuList", RealmFieldType.LIST, "GoodsSku");
        builder.a("attributes", RealmFieldType.STRING_LIST, false);
        builder.a("address", RealmFieldType.OBJECT, "SpaceAddress");
        builder.a("wxCategoryFirst", RealmFieldType.INTEGER, false, false, true);
        builder.a("wxCategorySecond", RealmFieldType.INTEGER, false, false, true);
        builder.a("wxCategoryThird", RealmFieldType.INTEGER, false, false, true);
        builder.a("skuIntervalPriceString", RealmFieldType.STRING, false, false, false);
        builder.a("lowPriceSku", RealmFieldType.OBJECT, "GoodsSku");
        return builder.a();
    }

    /**
     * Returns the instance built once in the static field, so every caller shares it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column-info object on every call; nothing here caches it.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * proxyState is set only by realm$injectObjectContext, which reads BaseRealm.i.get(), and the
     * constructor needs proxyState to be set already. So objectContext.a(realm, row, ...) has to
     * run before new s1(), and objectContext.a() follows right after.
     */
    private static s1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(Goods.class), false, Collections.<String>emptyList());
        s1 proxy = new s1();
        objectContext.a();
        return proxy;
    }

    /**
     * Returns a Goods bound to a row of realm for obj. The cases are checked in this order: a
     * proxy whose realm's a_4 differs from realm.a_4 throws IllegalArgumentException; a proxy
     * whose realm gives the same y() as realm is returned itself; an object already in cache
     * returns the cached proxy; with update true and a row holding the same id, that row is
     * overwritten by update; in every other case copy creates a new row.
     */
    public static Goods copyOrUpdate(Realm realm, a columnInfo, Goods obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (obj instanceof RealmObjectProxy) {
            RealmObjectProxy objProxy = (RealmObjectProxy) obj;
            // A proxy whose proxyState.c() is null skips both checks and is handled like any other
            // object from here on.
            if (objProxy.realmGet$proxyState().c() != null) {
                final BaseRealm otherRealm = objProxy.realmGet$proxyState().c();
                if (otherRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.y().equals(realm.y())) {
                    return obj;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        RealmObjectProxy cachedRealmObject = cache.get(obj);
        if (cachedRealmObject != null) {
            // Already in cache.
            return (Goods) cachedRealmObject;
        }
        s1 realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            // Look up an existing row by primary key
            Table table = realm.b(Goods.class);
            // table.a(idIndex, id) yields -1 when no row matches. For example, if update is true
            // and obj has id 42 but no row holds 42, canUpdate becomes false and copy runs; copy
            // still receives the original update flag and passes it on to the linked objects.
            long rowIndex = table.a(columnInfo.idIndex, obj.realmGet$id());
            if (rowIndex != -1L) {
                try {
                    // The proxy for the found row is created inside try/finally, so
                    // objectContext.a() runs even if construction fails. It is put in cache under
                    // obj before update follows any link, so a lookup of obj during that work
                    // returns this proxy.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new s1();
                    cache.put(obj, realmObject);
                } finally {
                    objectContext.a();
                }
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, columnInfo, realmObject, obj, cache, flags);
        } else {
            return copy(realm, columnInfo, obj, update, cache, flags);
        }
    }

    /**
     * Creates a new row from newObject in two stages. First every scalar, string and string-list
     * column, id included, goes into an OsObjectBuilder, and builder.s() yields the row that
     * newProxyInstance wraps. Only then are the four single links and skuList set, through the new
     * proxy's own setters, because those setters need the row to exist. Each linked object comes
     * from cache when it is present there, and otherwise from its own proxy's copyOrUpdate with
     * the same update flag, cache and flags.
     */
    public static Goods copy(Realm realm, a columnInfo, Goods newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object already copied through this cache map returns its existing proxy, so no second
        // row is created for it.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Goods) cachedRealmObject;
        }

        Table table = realm.b(Goods.class);
        // The builder is sized by maxColumnIndexValue. String lists go in through builder.b, and
        // the other values through builder.a, with numbers and booleans boxed.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.userIdIndex, Long.valueOf(newObject.realmGet$userId()));
        builder.a(columnInfo.sourceIdIndex, Long.valueOf(newObject.realmGet$sourceId()));
        builder.a(columnInfo.titleIndex, newObject.realmGet$title());
        builder.a(columnInfo.contentIndex, newObject.realmGet$content());
        builder.b(columnInfo.picturesIndex, newObject.realmGet$pictures());
        builder.b(columnInfo.coverImagesIndex, newObject.realmGet$coverImages());
        builder.b(columnInfo.tagsIndex, newObject.realmGet$tags());
        builder.a(columnInfo.priceIndex, newObject.realmGet$price());
        builder.a(columnInfo.originPriceIndex, newObject.realmGet$originPrice());
        builder.a(columnInfo.newFlagIndex, Boolean.valueOf(newObject.realmGet$newFlag()));
        builder.a(columnInfo.deliveryTypeIndex, Integer.valueOf(newObject.realmGet$deliveryType()));
        builder.a(columnInfo.stockIndex, Integer.valueOf(newObject.realmGet$stock()));
        builder.a(columnInfo.pickupAddressIndex, newObject.realmGet$pickupAddress());
        builder.a(columnInfo.adcodeIndex, newObject.realmGet$adcode());
        builder.a(columnInfo.serviceRemarkIndex, newObject.realmGet$serviceRemark());
        builder.a(columnInfo.statusIndex, Integer.valueOf(newObject.realmGet$status()));
        builder.a(columnInfo.deletedIndex, Boolean.valueOf(newObject.realmGet$deleted()));
        builder.b(columnInfo.localPicturesIndex, newObject.realmGet$localPictures());
        builder.b(columnInfo.localCoverImagesIndex, newObject.realmGet$localCoverImages());
        builder.b(columnInfo.attributesIndex, newObject.realmGet$attributes());
        builder.a(columnInfo.wxCategoryFirstIndex, Long.valueOf(newObject.realmGet$wxCategoryFirst()));
        builder.a(columnInfo.wxCategorySecondIndex, Long.valueOf(newObject.realmGet$wxCategorySecond()));
        builder.a(columnInfo.wxCategoryThirdIndex, Long.valueOf(newObject.realmGet$wxCategoryThird()));
        builder.a(columnInfo.skuIntervalPriceStringIndex, newObject.realmGet$skuIntervalPriceString());

        s1 realmObject = newProxyInstance(realm, builder.s());
        // Because newObject is cached before the links are followed, any later lookup of newObject
        // in this cache, including one made while the linked objects below are copied, returns
        // this proxy instead of starting another copy.
        cache.put(newObject, realmObject);

        Video coverVideoDataObj = newObject.realmGet$coverVideoData();
        if (coverVideoDataObj == null) {
            // A null source link still calls the setter with null, so the new row's link is
            // cleared explicitly rather than left as the builder produced it.
            realmObject.realmSet$coverVideoData(null);
        } else {
            Video cachecoverVideoData = (Video) cache.get(coverVideoDataObj);
            if (cachecoverVideoData != null) {
                realmObject.realmSet$coverVideoData(cachecoverVideoData);
            } else {
                // The target's column info is fetched on every call from realm.z().a(Video.class)
                // and cast to y3.a; update, cache and flags are passed on unchanged.
                realmObject.realmSet$coverVideoData(y3.copyOrUpdate(realm, (y3.a) realm.z().a(Video.class), coverVideoDataObj, update, cache, flags));
            }
        }

        Video detailVideoDataObj = newObject.realmGet$detailVideoData();
        if (detailVideoDataObj == null) {
            realmObject.realmSet$detailVideoData(null);
        } else {
            Video cachedetailVideoData = (Video) cache.get(detailVideoDataObj);
            if (cachedetailVideoData != null) {
                realmObject.realmSet$detailVideoData(cachedetailVideoData);
            } else {
                realmObject.realmSet$detailVideoData(y3.copyOrUpdate(realm, (y3.a) realm.z().a(Video.class), detailVideoDataObj, update, cache, flags));
            }
        }

        RealmList<GoodsSku> skuListList = newObject.realmGet$skuList();
        // A null source list leaves the new row's skuList as the builder produced it. A non-null
        // list is cleared first and then filled in source order, each element coming from cache or
        // from w1.copyOrUpdate. The elements go in through the RealmList returned by
        // realmGet$skuList, so skuListCache gets filled as a side effect.
        if (skuListList != null) {
            RealmList<GoodsSku> skuListRealmList = realmObject.realmGet$skuList();
            skuListRealmList.clear();
            for (int i = 0; i < skuListList.size(); i++) {
                GoodsSku skuListItem = skuListList.get(i);
                GoodsSku cachegoodsSku = (GoodsSku) cache.get(skuListItem);
                if (cachegoodsSku != null) {
                    skuListRealmList.add(cachegoodsSku);
                } else {
                    skuListRealmList.add(w1.copyOrUpdate(realm, (w1.a) realm.z().a(GoodsSku.class), skuListItem, update, cache, flags));
                }
            }
        }

        // address follows the same null, cache and copyOrUpdate steps as coverVideoData, using the
        // SpaceAddress proxy's copyOrUpdate.
        SpaceAddress addressObj = newObject.realmGet$address();
        if (addressObj == null) {
            realmObject.realmSet$address(null);
        } else {
            SpaceAddress cacheaddress = (SpaceAddress) cache.get(addressObj);
            if (cacheaddress != null) {
                realmObject.realmSet$address(cacheaddress);
            } else {
                realmObject.realmSet$address(com_torlevia_spacin_bean_SpaceAddressRealmProxy.copyOrUpdate(realm, (com_torlevia_spacin_bean_SpaceAddressRealmProxy.a) realm.z().a(SpaceAddress.class), addressObj, update, cache, flags));
            }
        }

        // lowPriceSku follows the same steps, using w1.copyOrUpdate as skuList does.
        GoodsSku lowPriceSkuObj = newObject.realmGet$lowPriceSku();
        if (lowPriceSkuObj == null) {
            realmObject.realmSet$lowPriceSku(null);
        } else {
            GoodsSku cachelowPriceSku = (GoodsSku) cache.get(lowPriceSkuObj);
            if (cachelowPriceSku != null) {
                realmObject.realmSet$lowPriceSku(cachelowPriceSku);
            } else {
                realmObject.realmSet$lowPriceSku(w1.copyOrUpdate(realm, (w1.a) realm.z().a(GoodsSku.class), lowPriceSkuObj, update, cache, flags));
            }
        }
        return realmObject;
    }

    /**
     * Writes object into the Goods table through native Table calls and returns its row index,
     * without building a proxy. If object is a proxy whose realm gives the same y() as realm, its
     * own row index is returned and nothing is written. Otherwise the row with the same id is
     * reused or created, and then every column is written from object.
     */
    public static long insertOrUpdate(Realm realm, Goods object, Map<RealmModel, Long> cache) {
        // Unlike the iterator version, this early return does not record object in cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(Goods.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(Goods.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex;
        Object primaryKeyValue = Long.valueOf(object.realmGet$id());
        if (primaryKeyValue != null) {
            // nativeFindFirstInt searches the id column for the id, and -1 means no row holds it;
            // only then is a row created with that id. For example, if id 42 is already at row 3,
            // rowIndex is 3 and row 3's columns are overwritten; if 42 is absent, a new row is
            // created and its index is returned.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        } else {
            rowIndex = -1L;
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(object.realmGet$id()));
        }
        // object is mapped to its row index before any link is followed, so any later lookup of
        // object in this cache during the call, including one from the link handling below, gets
        // this index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, object.realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, object.realmGet$sourceId(), false);

        // A null string is written with nativeSetNull rather than skipped, so the row's old value
        // does not survive. Every native setter in this method receives a trailing false.
        String realmGet$title = object.realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }

        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }

        // Each string-list column gets a fresh OsList on the row from table.f(rowIndex).
        // osList.c() is called before the source list is read, so a null source list still reaches
        // that call; after that, elements go in as in realmSet$pictures.
        OsList picturesOsList = new OsList(table.f(rowIndex), columnInfo.picturesIndex);
        picturesOsList.c();
        RealmList<String> picturesList = object.realmGet$pictures();
        if (picturesList != null) {
            for (String picturesItem : picturesList) {
                if (picturesItem == null) {
                    picturesOsList.a();
                } else {
                    picturesOsList.a(picturesItem);
                }
            }
        }

        OsList coverImagesOsList = new OsList(table.f(rowIndex), columnInfo.coverImagesIndex);
        coverImagesOsList.c();
        RealmList<String> coverImagesList = object.realmGet$coverImages();
        if (coverImagesList != null) {
            for (String coverImagesItem : coverImagesList) {
                if (coverImagesItem == null) {
                    coverImagesOsList.a();
                } else {
                    coverImagesOsList.a(coverImagesItem);
                }
            }
        }

        OsList tagsOsList = new OsList(table.f(rowIndex), columnInfo.tagsIndex);
        tagsOsList.c();
        RealmList<String> tagsList = object.realmGet$tags();
        if (tagsList != null) {
            for (String tagsItem : tagsList) {
                if (tagsItem == null) {
                    tagsOsList.a();
                } else {
                    tagsOsList.a(tagsItem);
                }
            }
        }

        String realmGet$price = object.realmGet$price();
        if (realmGet$price != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.priceIndex, rowIndex, realmGet$price, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.priceIndex, rowIndex, false);
        }

        String realmGet$originPrice = object.realmGet$originPrice();
        if (realmGet$originPrice != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originPriceIndex, rowIndex, realmGet$originPrice, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originPriceIndex, rowIndex, false);
        }
        // The int values of deliveryType, stock and status are widened to long, matching the
        // INTEGER columns that their getters narrow back to int.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.newFlagIndex, rowIndex, object.realmGet$newFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTypeIndex, rowIndex, object.realmGet$deliveryType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.stockIndex, rowIndex, object.realmGet$stock(), false);

        String realmGet$pickupAddress = object.realmGet$pickupAddress();
        if (realmGet$pickupAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pickupAddressIndex, rowIndex, realmGet$pickupAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pickupAddressIndex, rowIndex, false);
        }

        String realmGet$adcode = object.realmGet$adcode();
        if (realmGet$adcode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.adcodeIndex, rowIndex, realmGet$adcode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.adcodeIndex, rowIndex, false);
        }

        String realmGet$serviceRemark = object.realmGet$serviceRemark();
        if (realmGet$serviceRemark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serviceRemarkIndex, rowIndex, realmGet$serviceRemark, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serviceRemarkIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, object.realmGet$status(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, object.realmGet$deleted(), false);

        // A linked object already in cache reuses its row index; otherwise y3.insertOrUpdate is
        // called and the index it returns is linked. For example, if cache maps this Video to row
        // 7, the link is set to 7 and no insert call is made. A null link is cleared with
        // nativeNullifyLink.
        Video coverVideoDataObj = object.realmGet$coverVideoData();
        if (coverVideoDataObj != null) {
            Long cachecoverVideoData = cache.get(coverVideoDataObj);
            if (cachecoverVideoData == null) {
                cachecoverVideoData = y3.insertOrUpdate(realm, coverVideoDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.coverVideoDataIndex, rowIndex, cachecoverVideoData, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.coverVideoDataIndex, rowIndex);
        }

        Video detailVideoDataObj = object.realmGet$detailVideoData();
        if (detailVideoDataObj != null) {
            Long cachedetailVideoData = cache.get(detailVideoDataObj);
            if (cachedetailVideoData == null) {
                cachedetailVideoData = y3.insertOrUpdate(realm, detailVideoDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.detailVideoDataIndex, rowIndex, cachedetailVideoData, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.detailVideoDataIndex, rowIndex);
        }

        OsList localPicturesOsList = new OsList(table.f(rowIndex), columnInfo.localPicturesIndex);
        localPicturesOsList.c();
        RealmList<String> localPicturesList = object.realmGet$localPictures();
        if (localPicturesList != null) {
            for (String localPicturesItem : localPicturesList) {
                if (localPicturesItem == null) {
                    localPicturesOsList.a();
                } else {
                    localPicturesOsList.a(localPicturesItem);
                }
            }
        }

        OsList localCoverImagesOsList = new OsList(table.f(rowIndex), columnInfo.localCoverImagesIndex);
        localCoverImagesOsList.c();
        RealmList<String> localCoverImagesList = object.realmGet$localCoverImages();
        if (localCoverImagesList != null) {
            for (String localCoverImagesItem : localCoverImagesList) {
                if (localCoverImagesItem == null) {
                    localCoverImagesOsList.a();
                } else {
                    localCoverImagesOsList.a(localCoverImagesItem);
                }
            }
        }

        // skuList is the one list that is not passed to OsList.c() up front. When the source size
        // equals skuListOsList.d(), elements are replaced by position with d(i, row). Otherwise
        // c() runs and each row index goes in through b(...). A null source list always takes the
        // second branch and only reaches c().
        OsList skuListOsList = new OsList(table.f(rowIndex), columnInfo.skuListIndex);
        RealmList<GoodsSku> skuListList = object.realmGet$skuList();
        if (skuListList != null && skuListList.size() == skuListOsList.d()) {
            // Same size: overwrite each element in place
            int objectCount = skuListList.size();
            for (int i = 0; i < objectCount; i++) {
                GoodsSku goodsSkuItem = skuListList.get(i);
                Long cacheitem = cache.get(goodsSkuItem);
                // Each element's row index comes from cache when present, and otherwise from
                // w1.insertOrUpdate.
                if (cacheitem == null) {
                    cacheitem = w1.insertOrUpdate(realm, goodsSkuItem, cache);
                }
                skuListOsList.d(i, cacheitem.longValue());
            }
        } else {
            skuListOsList.c();
            if (skuListList != null) {
                for (GoodsSku goodsSkuItem : skuListList) {
                    Long cacheitem = cache.get(goodsSkuItem);
                    if (cacheitem == null) {
                        cacheitem = w1.insertOrUpdate(realm, goodsSkuItem, cache);
                    }
                    skuListOsList.b(cacheitem.longValue());
                }
            }
        }

        OsList attributesOsList = new OsList(table.f(rowIndex), columnInfo.attributesIndex);
        attributesOsList.c();
        RealmList<String> attributesList = object.realmGet$attributes();
        if (attributesList != null) {
            for (String attributesItem : attributesList) {
                if (attributesItem == null) {
                    attributesOsList.a();
                } else {
                    attributesOsList.a(attributesItem);
                }
            }
        }

        // address uses the SpaceAddress proxy's insertOrUpdate, with the same cache and null
        // handling as coverVideoData.
        SpaceAddress addressObj = object.realmGet$address();
        if (addressObj != null) {
            Long cacheaddress = cache.get(addressObj);
            if (cacheaddress == null) {
                cacheaddress = com_torlevia_spacin_bean_SpaceAddressRealmProxy.insertOrUpdate(realm, addressObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.addressIndex, rowIndex, cacheaddress, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.addressIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.wxCategoryFirstIndex, rowIndex, object.realmGet$wxCategoryFirst(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wxCategorySecondIndex, rowIndex, object.realmGet$wxCategorySecond(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wxCategoryThirdIndex, rowIndex, object.realmGet$wxCategoryThird(), false);

        // The only column here where nativeSetNull matches a property declared with a final false.
        String realmGet$skuIntervalPriceString = object.realmGet$skuIntervalPriceString();
        if (realmGet$skuIntervalPriceString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.skuIntervalPriceStringIndex, rowIndex, realmGet$skuIntervalPriceString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.skuIntervalPriceStringIndex, rowIndex, false);
        }

        // lowPriceSku resolves its row index through cache or w1.insertOrUpdate, as the skuList
        // elements do.
        GoodsSku lowPriceSkuObj = object.realmGet$lowPriceSku();
        if (lowPriceSkuObj != null) {
            Long cachelowPriceSku = cache.get(lowPriceSkuObj);
            if (cachelowPriceSku == null) {
                cachelowPriceSku = w1.insertOrUpdate(realm, lowPriceSkuObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.lowPriceSkuIndex, rowIndex, cachelowPriceSku, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.lowPriceSkuIndex, rowIndex);
        }
        // The returned index is the same one that was stored in cache for object.
        return rowIndex;
    }

    /**
     * Performs the same writes as the single-object insertOrUpdate for every object from the
     * iterator, with the table, its native pointer and the column info looked up once before the
     * loop. Each element is cast to Goods, so the iterator must yield only Goods instances or a
     * ClassCastException is thrown. Nothing is returned; each object's row index is left in cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Goods.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(Goods.class);
        long pkColumnIndex = columnInfo.idIndex;
        Goods object = null;
        while (objects.hasNext()) {
            object = (Goods) objects.next();
            // An object already in cache is skipped, so one that appears twice in the iterator, or
            // was written earlier through the same map, is written only once.
            if (cache.containsKey(object)) {
                continue;
            }
            // A proxy of the same realm is recorded in cache with its existing row index and then
            // skipped. The single-object version returns without recording it.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
                continue;
            }
            long rowIndex;
            Object primaryKeyValue = Long.valueOf(object.realmGet$id());
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
            } else {
                rowIndex = -1L;
            }
            if (rowIndex == -1L) {
                // Here the id goes in as a primitive long, while the single-object version boxes
                // it with Long.valueOf; both pass the same id.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, object.realmGet$userId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, object.realmGet$sourceId(), false);

            String realmGet$title = object.realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
            }

            String realmGet$content = object.realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
            }

            // String lists are handled as in the single-object version: a fresh OsList on the row,
            // osList.c() first, then each element in order, with nulls going through the
            // no-argument call.
            OsList picturesOsList = new OsList(table.f(rowIndex), columnInfo.picturesIndex);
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

            OsList coverImagesOsList = new OsList(table.f(rowIndex), columnInfo.coverImagesIndex);
            coverImagesOsList.c();
            RealmList<String> coverImagesList = object.realmGet$coverImages();
            if (coverImagesList != null) {
                for (String coverImagesItem : coverImagesList) {
                    if (coverImagesItem == null) {
                        coverImagesOsList.a();
                    } else {
                        coverImagesOsList.a(coverImagesItem);
                    }
                }
            }

            OsList tagsOsList = new OsList(table.f(rowIndex), columnInfo.tagsIndex);
            tagsOsList.c();
            RealmList<String> tagsList = object.realmGet$tags();
            if (tagsList != null) {
                for (String tagsItem : tagsList) {
                    if (tagsItem == null) {
                        tagsOsList.a();
                    } else {
                        tagsOsList.a(tagsItem);
                    }
                }
            }

            String realmGet$price = object.realmGet$price();
            if (realmGet$price != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.priceIndex, rowIndex, realmGet$price, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.priceIndex, rowIndex, false);
            }

            String realmGet$originPrice = object.realmGet$originPrice();
            if (realmGet$originPrice != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.originPriceIndex, rowIndex, realmGet$originPrice, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.originPriceIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.newFlagIndex, rowIndex, object.realmGet$newFlag(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTypeIndex, rowIndex, object.realmGet$deliveryType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.stockIndex, rowIndex, object.realmGet$stock(), false);

            String realmGet$pickupAddress = object.realmGet$pickupAddress();
            if (realmGet$pickupAddress != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.pickupAddressIndex, rowIndex, realmGet$pickupAddress, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.pickupAddressIndex, rowIndex, false);
            }

            String realmGet$adcode = object.realmGet$adcode();
            if (realmGet$adcode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.adcodeIndex, rowIndex, realmGet$adcode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.adcodeIndex, rowIndex, false);
            }

            String realmGet$serviceRemark = object.realmGet$serviceRemark();
            if (realmGet$serviceRemark != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serviceRemarkIndex, rowIndex, realmGet$serviceRemark, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.serviceRemarkIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, object.realmGet$status(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, object.realmGet$deleted(), false);

            // Links resolve their row index through cache or the target proxy's insertOrUpdate,
            // and a null link is cleared, as in the single-object version.
            Video coverVideoDataObj = object.realmGet$coverVideoData();
            if (coverVideoDataObj != null) {
                Long cachecoverVideoData = cache.get(coverVideoDataObj);
                if (cachecoverVideoData == null) {
                    cachecoverVideoData = y3.insertOrUpdate(realm, coverVideoDataObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.coverVideoDataIndex, rowIndex, cachecoverVideoData, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.coverVideoDataIndex, rowIndex);
            }

            Video detailVideoDataObj = object.realmGet$detailVideoData();
            if (detailVideoDataObj != null) {
                Long cachedetailVideoData = cache.get(detailVideoDataObj);
                if (cachedetailVideoData == null) {
                    cachedetailVideoData = y3.insertOrUpdate(realm, detailVideoDataObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.detailVideoDataIndex, rowIndex, cachedetailVideoData, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.detailVideoDataIndex, rowIndex);
            }

            OsList localPicturesOsList = new OsList(table.f(rowIndex), columnInfo.localPicturesIndex);
            localPicturesOsList.c();
            RealmList<String> localPicturesList = object.realmGet$localPictures();
            if (localPicturesList != null) {
                for (String localPicturesItem : localPicturesList) {
                    if (localPicturesItem == null) {
                        localPicturesOsList.a();
                    } else {
                        localPicturesOsList.a(localPicturesItem);
                    }
                }
            }

            OsList localCoverImagesOsList = new OsList(table.f(rowIndex), columnInfo.localCoverImagesIndex);
            localCoverImagesOsList.c();
            RealmList<String> localCoverImagesList = object.realmGet$localCoverImages();
            if (localCoverImagesList != null) {
                for (String localCoverImagesItem : localCoverImagesList) {
                    if (localCoverImagesItem == null) {
                        localCoverImagesOsList.a();
                    } else {
                        localCoverImagesOsList.a(localCoverImagesItem);
                    }
                }
            }

            // skuList chooses between positional replacement and the c()-then-b(...) path by
            // comparing sizes, exactly as the single-object version does.
            OsList skuListOsList = new OsList(table.f(rowIndex), columnInfo.skuListIndex);
            RealmList<GoodsSku> skuListList = object.realmGet$skuList();
            if (skuListList != null && skuListList.size() == skuListOsList.d()) {
                // Same size: overwrite each element in place
                int objectCount = skuListList.size();
                for (int i = 0; i < objectCount; i++) {
                    GoodsSku goodsSkuItem = skuListList.get(i);
                    Long cacheitem = cache.get(goodsSkuItem);
                    if (cacheitem == null) {
                        cacheitem = w1.insertOrUpdate(realm, goodsSkuItem, cache);
                    }
                    skuListOsList.d(i, cacheitem.longValue());
                }
            } else {
                skuListOsList.c();
                if (skuListList != null) {
                    for (GoodsSku goodsSkuItem : skuListList) {
                        Long cacheitem = cache.get(goodsSkuItem);
                        if (cacheitem == null) {
                            cacheitem = w1.insertOrUpdate(realm, goodsSkuItem, cache);
                        }
                        skuListOsList.b(cacheitem.longValue());
                    }
                }
            }

            OsList attributesOsList = new OsList(table.f(rowIndex), columnInfo.attributesIndex);
            attributesOsList.c();
            RealmList<String> attributesList = object.realmGet$attributes();
            if (attributesList != null) {
                for (String attributesItem : attributesList) {
                    if (attributesItem == null) {
                        attributesOsList.a();
                    } else {
                        attributesOsList.a(attributesItem);
                    }
                }
            }

            // address resolves through cache or the SpaceAddress proxy's insertOrUpdate; null
            // clears the link.
            SpaceAddress addressObj = object.realmGet$address();
            if (addressObj != null) {
                Long cacheaddress = cache.get(addressObj);
                if (cacheaddress == null) {
                    cacheaddress = com_torlevia_spacin_bean_SpaceAddressRealmProxy.insertOrUpdate(realm, addressObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.addressIndex, rowIndex, cacheaddress, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.addressIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.wxCategoryFirstIndex, rowIndex, object.realmGet$wxCategoryFirst(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.wxCategorySecondIndex, rowIndex, object.realmGet$wxCategorySecond(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.wxCategoryThirdIndex, rowIndex, object.realmGet$wxCategoryThird(), false);

            String realmGet$skuIntervalPriceString = object.realmGet$skuIntervalPriceString();
            if (realmGet$skuIntervalPriceString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.skuIntervalPriceStringIndex, rowIndex, realmGet$skuIntervalPriceString, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.skuIntervalPriceStringIndex, rowIndex, false);
            }

            GoodsSku lowPriceSkuObj = object.realmGet$lowPriceSku();
            if (lowPriceSkuObj != null) {
                Long cachelowPriceSku = cache.get(lowPriceSkuObj);
                if (cachelowPriceSku == null) {
                    cachelowPriceSku = w1.insertOrUpdate(realm, lowPriceSkuObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.lowPriceSkuIndex, rowIndex, cachelowPriceSku, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.lowPriceSkuIndex, rowIndex);
            }
        }
    }

    /**
     * Overwrites the row behind realmObject with every value from newObject through a single
     * OsObjectBuilder, then returns realmObject itself rather than a new proxy. Unlike copy, the
     * links and skuList go into the builder too. Linked objects are resolved from cache or through
     * their proxy's copyOrUpdate, always with true for update, whatever flag the caller of
     * copyOrUpdate passed.
     */
    static Goods update(Realm realm, a columnInfo, Goods realmObject, Goods newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.b(Goods.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // id is written too. When update is reached from copyOrUpdate, realmObject was found by
        // this same id, so the value passed is the one the row already holds.
        builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.userIdIndex, Long.valueOf(newObject.realmGet$userId()));
        builder.a(columnInfo.sourceIdIndex, Long.valueOf(newObject.realmGet$sourceId()));
        builder.a(columnInfo.titleIndex, newObject.realmGet$title());
        builder.a(columnInfo.contentIndex, newObject.realmGet$content());
        builder.b(columnInfo.picturesIndex, newObject.realmGet$pictures());
        builder.b(columnInfo.coverImagesIndex, newObject.realmGet$coverImages());
        builder.b(columnInfo.tagsIndex, newObject.realmGet$tags());
        builder.a(columnInfo.priceIndex, newObject.realmGet$price());
        builder.a(columnInfo.originPriceIndex, newObject.realmGet$originPrice());
        builder.a(columnInfo.newFlagIndex, Boolean.valueOf(newObject.realmGet$newFlag()));
        builder.a(columnInfo.deliveryTypeIndex, Integer.valueOf(newObject.realmGet$deliveryType()));
        builder.a(columnInfo.stockIndex, Integer.valueOf(newObject.realmGet$stock()));
        builder.a(columnInfo.pickupAddressIndex, newObject.realmGet$pickupAddress());
        builder.a(columnInfo.adcodeIndex, newObject.realmGet$adcode());
        builder.a(columnInfo.serviceRemarkIndex, newObject.realmGet$serviceRemark());
        builder.a(columnInfo.statusIndex, Integer.valueOf(newObject.realmGet$status()));
        builder.a(columnInfo.deletedIndex, Boolean.valueOf(newObject.realmGet$deleted()));

        Video coverVideoDataObj = newObject.realmGet$coverVideoData();
        if (coverVideoDataObj == null) {
            // A null link is passed to builder.j(...) for its column rather than left out, so
            // every link column appears in the builder.
            builder.j(columnInfo.coverVideoDataIndex);
        } else {
            Video cachecoverVideoData = (Video) cache.get(coverVideoDataObj);
            if (cachecoverVideoData != null) {
                builder.a(columnInfo.coverVideoDataIndex, cachecoverVideoData);
            } else {
                // true is passed here even when the outer copyOrUpdate was called with update
                // false, because only the update path reaches this method.
                builder.a(columnInfo.coverVideoDataIndex, y3.copyOrUpdate(realm, (y3.a) realm.z().a(Video.class), coverVideoDataObj, true, cache, flags));
            }
        }

        Video detailVideoDataObj = newObject.realmGet$detailVideoData();
        if (detailVideoDataObj == null) {
            builder.j(columnInfo.detailVideoDataIndex);
        } else {
            Video cachedetailVideoData = (Video) cache.get(detailVideoDataObj);
            if (cachedetailVideoData != null) {
                builder.a(columnInfo.detailVideoDataIndex, cachedetailVideoData);
            } else {
                builder.a(columnInfo.detailVideoDataIndex, y3.copyOrUpdate(realm, (y3.a) realm.z().a(Video.class), detailVideoDataObj, true, cache, flags));
            }
        }
        builder.b(columnInfo.localPicturesIndex, newObject.realmGet$localPictures());
        builder.b(columnInfo.localCoverImagesIndex, newObject.realmGet$localCoverImages());

        // The managed copies are gathered into an unmanaged RealmList and handed to builder.a as
        // one list. A null source list is replaced by an empty RealmList, while copy leaves
        // skuList alone when the source is null; so in update, a null skuList and an empty one are
        // handled the same way.
        RealmList<GoodsSku> skuListList = newObject.realmGet$skuList();
        if (skuListList != null) {
            RealmList<GoodsSku> skuListManagedCopy = new RealmList<GoodsSku>();
            for (int i = 0; i < skuListList.size(); i++) {
                GoodsSku skuListItem = skuListList.get(i);
                GoodsSku cachegoodsSku = (GoodsSku) cache.get(skuListItem);
                if (cachegoodsSku != null) {
                    skuListManagedCopy.add(cachegoodsSku);
                } else {
                    skuListManagedCopy.add(w1.copyOrUpdate(realm, (w1.a) realm.z().a(GoodsSku.class), skuListItem, true, cache, flags));
                }
            }
            builder.a(columnInfo.skuListIndex, skuListManagedCopy);
        } else {
            builder.a(columnInfo.skuListIndex, new RealmList<GoodsSku>());
        }
        builder.b(columnInfo.attributesIndex, newObject.realmGet$attributes());

        SpaceAddress addressObj = newObject.realmGet$address();
        if (addressObj == null) {
            builder.j(columnInfo.addressIndex);
        } else {
            SpaceAddress cacheaddress = (SpaceAddress) cache.get(addressObj);
            if (cacheaddress != null) {
                builder.a(columnInfo.addressIndex, cacheaddress);
            } else {
                builder.a(columnInfo.addressIndex, com_torlevia_spacin_bean_SpaceAddressRealmProxy.copyOrUpdate(realm, (com_torlevia_spacin_bean_SpaceAddressRealmProxy.a) realm.z().a(SpaceAddress.class), addressObj, true, cache, flags));
            }
        }
        builder.a(columnInfo.wxCategoryFirstIndex, Long.valueOf(newObject.realmGet$wxCategoryFirst()));
        builder.a(columnInfo.wxCategorySecondIndex, Long.valueOf(newObject.realmGet$wxCategorySecond()));
        builder.a(columnInfo.wxCategoryThirdIndex, Long.valueOf(newObject.realmGet$wxCategoryThird()));
        builder.a(columnInfo.skuIntervalPriceStringIndex, newObject.realmGet$skuIntervalPriceString());

        GoodsSku lowPriceSkuObj = newObject.realmGet$lowPriceSku();
        if (lowPriceSkuObj == null) {
            builder.j(columnInfo.lowPriceSkuIndex);
        } else {
            GoodsSku cachelowPriceSku = (GoodsSku) cache.get(lowPriceSkuObj);
            if (cachelowPriceSku != null) {
                builder.a(columnInfo.lowPriceSkuIndex, cachelowPriceSku);
            } else {
                builder.a(columnInfo.lowPriceSkuIndex, w1.copyOrUpdate(realm, (w1.a) realm.z().a(GoodsSku.class), lowPriceSkuObj, true, cache, flags));
            }
        }

        // All 30 columns, links and skuList included, have been passed to the builder before this
        // single builder.t() call.
        builder.t();
        return realmObject;
    }

    /**
     * Returns the state created by realm$injectObjectContext; the static methods read other
     * objects' row indexes through this.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the string from proxyState.c().y(), the table name and the row index, which are the
     * three values equals compares, so equal proxies get equal hash codes. For example, with both
     * strings null and row index 5 the result is 31 * (31 * (31 * 17)) + 5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().y();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is folded with its upper 32 bits before the int cast. For example,
        // 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, whose int cast is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two objects are equal only when both are exactly s1 and their proxyState.c().y() strings,
     * table names and row indexes all match; two null strings count as equal. Because of the
     * getClass check, a plain Goods is never equal to a proxy, even when its fields hold the same
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (s1.class != o.getClass()) return false;

        s1 aGoods = (s1) o;

        String path = proxyState.c().y();
        String otherPath = aGoods.proxyState.c().y();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aGoods.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aGoods.proxyState.d().getIndex()) return false;

        return true;
    }
}
