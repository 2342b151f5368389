/*
 * Binds a CollectionItem to one row of the Realm "CollectionItem" table and reads and writes its
 * id, collectionId, index, sort and tweet columns through a ProxyState that holds the Realm and
 * the row. The nested column-info class looks up each column index once from the schema, and every
 * accessor and static helper uses those indices. copyOrUpdate decides, by a primary-key lookup,
 * whether to overwrite an existing row through update or to create a new one through copy. Both
 * insertOrUpdate overloads write directly through native table calls. Every helper takes a cache
 * keyed by source object, so an object already handled maps back to its earlier result, and a
 * linked Tweet is passed on to p3.
 */
package io.realm;

import com.torlevia.spacin.bean.CollectionItem;
import com.torlevia.spacin.bean.Tweet;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Every accessor needs columnInfo and proxyState, which stay null until realm$injectObjectContext
 * has read the thread-local object context.
 */
public class z0 extends CollectionItem
    implements io.realm.internal.RealmObjectProxy, a1 {

    /**
     * Holds the column index of each CollectionItem property in the opened schema, looked up by
     * property name when the class is built.
     */
    static final class a extends io.realm.internal.ColumnInfo {
        long idIndex;
        long collectionIdIndex;
        long indexIndex;
        long sortIndex;
        long tweetIndex;
        /**
         * Passed to OsObjectBuilder by copy and update together with the table and import flags.
         */
        long maxColumnIndexValue;

        a(OsSchemaInfo schemaInfo) {
            // The 5 matches the five addColumnDetails calls below; adding a property means
            // changing both.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CollectionItem");
            this.idIndex = this.addColumnDetails("id", "id", objectSchemaInfo);
            this.collectionIdIndex = this.addColumnDetails("collectionId", "collectionId", objectSchemaInfo);
            this.indexIndex = this.addColumnDetails("index", "index", objectSchemaInfo);
            this.sortIndex = this.addColumnDetails("sort", "sort", objectSchemaInfo);
            this.tweetIndex = this.addColumnDetails("tweet", "tweet", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Casts both arguments to this class, so passing any other ColumnInfo subtype throws
         * ClassCastException; all six index fields are copied.
         */
        @Override
        protected final void copy(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            final z0.a src = (z0.a) rawSrc;
            final z0.a dst = (z0.a) rawDst;
            dst.idIndex = src.idIndex;
            dst.collectionIdIndex = src.collectionIdIndex;
            dst.indexIndex = src.indexIndex;
            dst.sortIndex = src.sortIndex;
            dst.tweetIndex = src.tweetIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private z0.a columnInfo;
    private ProxyState<com.torlevia.spacin.bean.CollectionItem> proxyState;

    /**
     * proxyState must already be set when this body runs, or the call throws NullPointerException;
     * in this class newProxyInstance and copyOrUpdate fill BaseRealm.objectContext just before
     * calling new z0().
     */
    z0() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call returns at once, so the first Realm, row and column info stay bound to
        // this proxy.
        if (this.proxyState != null) {
            return;
        }
        // Reads the Realm, row, column info, default-value flag and excluded field names that the
        // caller put in the thread-local context before construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (z0.a) context.getColumnInfo();
        proxyState = new ProxyState<com.torlevia.spacin.bean.CollectionItem>(this);

        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public long realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        // During construction the id is dropped because the row already holds its key: copy passes
        // it to the builder, and insertOrUpdate creates the row with it.
        if (proxyState.isUnderConstruction()) {
            // Primary Key
            return;
        }

        // After construction every call throws RealmException, even one that passes the current
        // id, once the Realm has been checked as valid.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$collectionId() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.collectionIdIndex);
    }

    @Override
    public void realmSet$collectionId(long value) {
        // During construction a value is written only if the context accepted default values;
        // otherwise it is silently ignored. Afterwards the write goes straight to the row once the
        // Realm is checked.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.collectionIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.collectionIdIndex, (long) value);
        }
    }

    @Override
    public int realmGet$index() {
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a long and the getter cuts it to int, so a stored 4294967297 (2^32 + 1)
        // reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.indexIndex);
    }

    @Override
    public void realmSet$index(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.indexIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.indexIndex, (long) value);
        }
    }

    @Override
    public int realmGet$sort() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.sortIndex);
    }

    @Override
    public void realmSet$sort(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.sortIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.sortIndex, (long) value);
        }
    }

    @Override
    public com.torlevia.spacin.bean.Tweet realmGet$tweet() {
        proxyState.getRealm$realm().checkIfValid();
        // A null link gives null; otherwise the Tweet at the linked row is fetched from this
        // proxy's own Realm.
        if (proxyState.getRow$realm().isNullLink(columnInfo.tweetIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.torlevia.spacin.bean.Tweet.class, proxyState.getRow$realm().getLink(columnInfo.tweetIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$tweet(com.torlevia.spacin.bean.Tweet value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // A tweet named in the context's excluded fields keeps its current link during
            // construction.
            if (proxyState.getExcludeFields$realm().contains("tweet")) {
                return;
            }
            // Unmanaged default values are copied into the Realm first
            if (value != null && !RealmObject.isManaged(value)) {
                // The cast to Realm throws ClassCastException if the proxy's BaseRealm is some
                // other subclass.
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value, new ImportFlag[] {});
            }

            io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.tweetIndex);
            } else {
                // Here the Tweet goes to checkValidObject before linking; the link stores the
                // target proxy's row index, not the object.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.tweetIndex, row.getIndex(), ((io.realm.internal.RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            // Unlike the construction branch above, an unmanaged Tweet is not copied into the
            // Realm first.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.tweetIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.tweetIndex, ((io.realm.internal.RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public String toString() {
        // An invalid object is described by fixed text without reading any column; a valid one
        // looks like CollectionItem =
        // proxy[{id:1},{collectionId:2},{index:0},{sort:3},{tweet:Tweet}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CollectionItem = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectionId:");
        stringBuilder.append(realmGet$collectionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{index:");
        stringBuilder.append(realmGet$index());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sort:");
        stringBuilder.append(realmGet$sort());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tweet:");
        // Only the presence of a linked Tweet is shown, never its fields.
        stringBuilder.append(realmGet$tweet() != null ? "Tweet" : "null");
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
        // Hashes the same three values equals compares (Realm path, table name, row index), so two
        // proxies of one row hash alike; the row index is folded to 32 bits by XORing its high and
        // low halves.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a plain unmanaged CollectionItem never equals a proxy, even
        // with the same field values.
        if (o == null || z0.class != o.getClass()) return false;

        z0 aCollectionItem = (z0)o;

        // Identity is the Realm file path plus table name plus row index; column values are not
        // compared.
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCollectionItem.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCollectionItem.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aCollectionItem.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    public static z0.a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new z0.a(schemaInfo);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the schema this proxy expects: four integer columns and one link to the Tweet
        // class.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CollectionItem", 5, 0);
        // Only id has its first two flags set to true, matching its use as the primary key in
        // realmSet$id and in the findFirstLong and nativeFindFirstInt lookups.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("collectionId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("index", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("sort", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedLinkProperty("tweet", RealmFieldType.OBJECT, "Tweet");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Binds a new proxy to the given row using the column info from the Realm's schema, with
     * default values refused and no excluded fields.
     */
    private static z0 newProxyInstance(BaseRealm realm, io.realm.internal.Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CollectionItem.class), false, Collections.<String>emptyList());
        z0 proxy = new z0();
        objectContext.clear();
        return proxy;
    }

    public static CollectionItem copyOrUpdate(Realm realm, z0.a columnInfo, CollectionItem object, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed source from another thread throws; one already in a Realm at the same path is
        // returned as is. A managed object from a different file falls through and is copied.
        if (object instanceof io.realm.internal.RealmObjectProxy) {
            io.realm.internal.RealmObjectProxy proxy = (io.realm.internal.RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already handled in this call chain returns its earlier result, so shared
        // objects are not written twice.
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CollectionItem) cachedRealmObject;
        }

        z0 realmObject = null;
        boolean canUpdate;
        // If update is requested, look for a row with the same id. For example, update is true and
        // id 42 exists: a proxy is bound to that row and update overwrites it. If 42 is absent,
        // canUpdate is false and copy creates the row, still passing update on.
        if (update) {
            // Updating only works when a row with the same primary key already exists
            Table table = realm.getTable(CollectionItem.class);
            long rowIndex = table.findFirstLong(columnInfo.idIndex, object.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The finally block clears the thread-local context even if construction
                    // throws, so the next proxy does not inherit this row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new z0();
                    // Registered before update runs, so any later lookup of the same source
                    // through this cache returns this proxy.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }

        CollectionItem result = realmObject;
        if (canUpdate) {
            update(realm, columnInfo, result, object, cache, flags);
        } else {
            result = copy(realm, columnInfo, object, update, cache, flags);
        }
        return result;
    }

    public static CollectionItem copy(Realm realm, z0.a columnInfo, CollectionItem newObject, boolean update,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CollectionItem) cachedRealmObject;
        }

        Table table = realm.getTable(CollectionItem.class);
        // The builder collects the four integer columns, and createNewObject writes them as a new
        // row; the tweet link is set afterwards on the bound proxy.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.addInteger(columnInfo.collectionIdIndex, Long.valueOf(newObject.realmGet$collectionId()));
        builder.addInteger(columnInfo.indexIndex, Integer.valueOf(newObject.realmGet$index()));
        builder.addInteger(columnInfo.sortIndex, Integer.valueOf(newObject.realmGet$sort()));

        z0 managedCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached before the Tweet is handled, so later lookups of newObject through the cache
        // return managedCopy instead of creating another row.
        cache.put(newObject, managedCopy);

        Tweet tweetObj = newObject.realmGet$tweet();
        if (tweetObj == null) {
            // managedCopy has finished construction, so these calls take realmSet$tweet's
            // non-construction branch.
            managedCopy.realmSet$tweet(null);
        } else {
            Tweet cachedTweet = (Tweet) cache.get(tweetObj);
            if (cachedTweet != null) {
                managedCopy.realmSet$tweet(cachedTweet);
            } else {
                // A Tweet not yet in the cache is passed to p3.copyOrUpdate with the caller's
                // update flag.
                managedCopy.realmSet$tweet(p3.copyOrUpdate(realm, (p3.a) realm.getSchema().getColumnInfo(Tweet.class), tweetObj, update, cache, flags));
            }
        }
        return managedCopy;
    }

    /**
     * Overwrites every column of the existing row, id included, from newObject in one
     * updateExistingObject call, and returns realmObject itself rather than a new proxy.
     */
    static CollectionItem update(Realm realm, z0.a columnInfo, CollectionItem realmObject, CollectionItem newObject,
            Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(CollectionItem.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.addInteger(columnInfo.collectionIdIndex, Long.valueOf(newObject.realmGet$collectionId()));
        builder.addInteger(columnInfo.indexIndex, Integer.valueOf(newObject.realmGet$index()));
        builder.addInteger(columnInfo.sortIndex, Integer.valueOf(newObject.realmGet$sort()));

        Tweet tweetObj = newObject.realmGet$tweet();
        if (tweetObj == null) {
            // A null tweet clears the link, so an old link on the existing row does not survive
            // the update.
            builder.addNull(columnInfo.tweetIndex);
        } else {
            Tweet cachedTweet = (Tweet) cache.get(tweetObj);
            if (cachedTweet != null) {
                builder.addObject(columnInfo.tweetIndex, cachedTweet);
            } else {
                // The Tweet is passed with update set to true whatever the caller asked for.
                builder.addObject(columnInfo.tweetIndex, p3.copyOrUpdate(realm, (p3.a) realm.getSchema().getColumnInfo(Tweet.class), tweetObj, true, cache, flags));
            }
        }

        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Returns the row index written; an object already managed by a Realm at the same path returns
     * its own row index without writing anything.
     */
    public static long insertOrUpdate(Realm realm, CollectionItem object, Map<RealmModel, Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy) {
            io.realm.internal.RealmObjectProxy proxy = (io.realm.internal.RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(CollectionItem.class);
        long tableNativePtr = table.getNativePtr();
        z0.a columnInfo = (z0.a) realm.getSchema().getColumnInfo(CollectionItem.class);
        long pkColumnIndex = columnInfo.idIndex;
        long foundRowIndex;
        if (Long.valueOf(object.realmGet$id()) != null) {
            foundRowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        } else {
            foundRowIndex = -1L;
        }
        // An existing row with the same id is reused and overwritten; otherwise a row is created
        // with that key. For example, if id 7 is absent, createRowWithPrimaryKey adds a row and
        // its index is used for all later writes.
        long rowIndex = foundRowIndex == -1L
                ? OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(object.realmGet$id())) : foundRowIndex;
        // Cached before the Tweet is written, so a later lookup of this object through the cache
        // gets this row index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.collectionIdIndex, rowIndex, object.realmGet$collectionId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.indexIndex, rowIndex, object.realmGet$index(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sortIndex, rowIndex, object.realmGet$sort(), false);

        Tweet tweetObj = object.realmGet$tweet();
        // The link is set or cleared every time, so a reused row loses any old tweet link when the
        // object's tweet is null.
        if (tweetObj != null) {
            Long cachedTweet = cache.get(tweetObj);
            // A Tweet already in the cache reuses its row index; otherwise p3.insertOrUpdate
            // supplies it.
            Long tweetRowIndex = cachedTweet == null ? Long.valueOf(p3.insertOrUpdate(realm, tweetObj, cache)) : cachedTweet;
            Table.nativeSetLink(tableNativePtr, columnInfo.tweetIndex, rowIndex, tweetRowIndex, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.tweetIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Table, native pointer and column info are looked up once for the whole batch. Each element
     * is cast to CollectionItem, so any other model type throws ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CollectionItem.class);
        long tableNativePtr = table.getNativePtr();
        z0.a columnInfo = (z0.a) realm.getSchema().getColumnInfo(CollectionItem.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (objects.hasNext()) {
            CollectionItem object = (CollectionItem) objects.next();
            // An object already in the cache, including a repeat in the iterator, is written only
            // once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof io.realm.internal.RealmObjectProxy) {
                io.realm.internal.RealmObjectProxy proxy = (io.realm.internal.RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object in a Realm at the same path is only recorded with its row
                    // index; its columns are not rewritten.
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            }
            long rowIndex;
            if (Long.valueOf(object.realmGet$id()) != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
            } else {
                rowIndex = -1L;
            }
            // The same primary-key rule as the single-object overload: reuse the matching row, or
            // create one with this id.
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.collectionIdIndex, rowIndex, object.realmGet$collectionId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.indexIndex, rowIndex, object.realmGet$index(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.sortIndex, rowIndex, object.realmGet$sort(), false);

            // A non-null tweet is linked by row index, from the cache or from p3.insertOrUpdate; a
            // null tweet clears any existing link.
            Tweet tweetObj = object.realmGet$tweet();
            if (tweetObj != null) {
                Long cachedTweet = cache.get(tweetObj);
                if (cachedTweet == null) {
                    cachedTweet = p3.insertOrUpdate(realm, tweetObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.tweetIndex, rowIndex, cachedTweet, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.tweetIndex, rowIndex);
            }
        }
    }

}
