/*
 * Maps SysGallery objects onto rows of the "SysGallery" table, whose six column positions the
 * nested class a resolves by name once per schema. copyOrUpdate either passes an object to update,
 * which rewrites the row found by id, or to copy, which builds a row through OsObjectBuilder and
 * wraps it with newProxyInstance. insert and insertOrUpdate skip proxies and write each column
 * through the static Table calls. copyOrUpdate, copy and insertOrUpdate check the caller's map
 * first, so an object met again in one call is not written twice. Each instance is a managed
 * proxy: realm$injectObjectContext takes its column info and proxy state from the shared object
 * context, and the realmGet$ and realmSet$ accessors reach the row through them.
 */
package io.realm;

import com.torlevia.spacin.bean.SysGallery;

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

public class f3 extends SysGallery
    implements RealmObjectProxy, g3 {

    /**
     * Column indices of the six SysGallery fields for one schema, each resolved by name in the
     * constructor; maxColumnIndexValue becomes the second argument of every OsObjectBuilder made
     * in update and copy.
     */
    static final class a extends ColumnInfo {
        long idIndex;
        long titleIndex;
        long iconUrlIndex;
        long resourceUrlIndex;
        long galleryListIndex;
        long sortIndex;
        long maxColumnIndexValue;

        a(OsSchemaInfo schemaInfo) {
            // The 6 equals the number of columns resolved below, so adding a field means changing
            // this count, adding a lookup and adding a line to the copy method.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SysGallery");
            this.idIndex = a("id", "id", objectSchemaInfo);
            this.titleIndex = a("title", "title", objectSchemaInfo);
            this.iconUrlIndex = a("iconUrl", "iconUrl", objectSchemaInfo);
            this.resourceUrlIndex = a("resourceUrl", "resourceUrl", objectSchemaInfo);
            this.galleryListIndex = a("galleryList", "galleryList", objectSchemaInfo);
            this.sortIndex = a("sort", "sort", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        /**
         * Copies every index, maxColumnIndexValue included, from the first argument into the
         * second; both must be instances of a or the casts throw ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo columnInfo, ColumnInfo columnInfo2) {
            a sysGalleryColumnInfo = (a) columnInfo;
            a sysGalleryColumnInfo2 = (a) columnInfo2;
            sysGalleryColumnInfo2.idIndex = sysGalleryColumnInfo.idIndex;
            sysGalleryColumnInfo2.titleIndex = sysGalleryColumnInfo.titleIndex;
            sysGalleryColumnInfo2.iconUrlIndex = sysGalleryColumnInfo.iconUrlIndex;
            sysGalleryColumnInfo2.resourceUrlIndex = sysGalleryColumnInfo.resourceUrlIndex;
            sysGalleryColumnInfo2.galleryListIndex = sysGalleryColumnInfo.galleryListIndex;
            sysGalleryColumnInfo2.sortIndex = sysGalleryColumnInfo.sortIndex;
            sysGalleryColumnInfo2.maxColumnIndexValue = sysGalleryColumnInfo.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo returns this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext, together with proxyState.
     */
    private a columnInfo;
    /**
     * Filled on the first realmGet$galleryList call and reused after that.
     */
    private RealmList<String> galleryListCache;
    private ProxyState<SysGallery> proxyState;

    f3() {
        proxyState.i();
    }

    /**
     * Returns a managed SysGallery for the given object. A proxy whose realm belongs to another
     * thread is rejected, and one whose realm's y() string equals this realm's is returned
     * unchanged. An object already in map returns its cached proxy. With update true the row is
     * looked up by id: a hit is wrapped in a new proxy, recorded in map and handed to update,
     * while a miss, or update false, goes to copy.
     */
    public static SysGallery copyOrUpdate(Realm realm, a sysGalleryColumnInfo, SysGallery sysGallery, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        SysGallery result;
        if (sysGallery instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) sysGallery;
            // A proxy whose c() is null skips both checks and is handled like an unmanaged object.
            if (realmObjectProxy.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().c();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (otherRealm.y().equals(realm.y())) {
                    return sysGallery;
                }
            }
        }
        // Only the update branch below uses this context.
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedProxy = map.get(sysGallery);
        if (cachedProxy != null) {
            return (SysGallery) cachedProxy;
        }
        // Cleared when no row matches the id, so an update request for a new id ends up creating a
        // row through copy.
        boolean canUpdate = update;
        f3 sysGalleryRealmProxy = null;
        if (update) {
            Table table = realm.b(SysGallery.class);
            // Look up an existing row by primary key; without one the object is copied instead
            long rowIndex = table.a(sysGalleryColumnInfo.idIndex, sysGallery.realmGet$id());
            if (rowIndex == -1) {
                canUpdate = false;
            } else {
                try {
                    realmObjectContext.a(realm, table.f(rowIndex), sysGalleryColumnInfo, false, Collections.emptyList());
                    f3 newProxy = new f3();
                    map.put(sysGallery, newProxy);
                    // a() runs here after the proxy is built and again in the catch before the
                    // rethrow, so the context call above is always followed by it, even if
                    // construction throws.
                    realmObjectContext.a();
                    sysGalleryRealmProxy = newProxy;
                } catch (Throwable throwable) {
                    realmObjectContext.a();
                    throw throwable;
                }
            }
        }
        if (canUpdate) {
            result = update(realm, sysGalleryColumnInfo, sysGalleryRealmProxy, sysGallery, map, set);
        } else {
            result = copy(realm, sysGalleryColumnInfo, sysGallery, update, map, set);
        }
        return result;
    }

    public static a createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new a(osSchemaInfo);
    }

    /**
     * Declares the six persisted properties in the same order the column info resolves them;
     * galleryList, a string list, takes a shorter flag set. Only id has its first two flags set,
     * in line with its use as the lookup key throughout this class.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("SysGallery", 6, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("title", RealmFieldType.STRING, false, false, true);
        builder.a("iconUrl", RealmFieldType.STRING, false, false, true);
        builder.a("resourceUrl", RealmFieldType.STRING, false, false, true);
        builder.a("galleryList", RealmFieldType.STRING_LIST, false);
        builder.a("sort", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Writes an object into the table without building a proxy and returns its row index. An
     * object already managed by this realm (same y() string) returns its current index and nothing
     * is written. Otherwise the row with the same id is reused or created, and every other column
     * is overwritten. Inserting two objects with id 7 therefore leaves one row holding the second
     * object's values.
     */
    public static long insert(Realm realm, SysGallery sysGallery, Map<RealmModel, Long> map) {
        if (sysGallery instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) sysGallery;
            if (realmObjectProxy.realmGet$proxyState().c() != null && realmObjectProxy.realmGet$proxyState().c().y().equals(realm.y())) {
                return realmObjectProxy.realmGet$proxyState().d().getIndex();
            }
        }
        Table table = realm.b(SysGallery.class);
        long nativePtr = table.getNativePtr();
        a sysGalleryColumnInfo = (a) realm.z().a(SysGallery.class);
        long primaryKeyColumnIndex = sysGalleryColumnInfo.idIndex;
        Long valueOf = Long.valueOf(sysGallery.realmGet$id());
        // -1 means no row carries this id yet, so a new row is created with it as key.
        long nativeFindFirstInt = valueOf != null ? Table.nativeFindFirstInt(nativePtr, primaryKeyColumnIndex, sysGallery.realmGet$id()) : -1;
        if (nativeFindFirstInt == -1) {
            nativeFindFirstInt = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, Long.valueOf(sysGallery.realmGet$id()));
        }
        // The index is recorded before any field is written.
        map.put(sysGallery, Long.valueOf(nativeFindFirstInt));
        // A null string is stored with nativeSetNull rather than nativeSetString; iconUrl and
        // resourceUrl follow the same rule.
        String realmGet$title = sysGallery.realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(nativePtr, sysGalleryColumnInfo.titleIndex, nativeFindFirstInt, realmGet$title, false);
        } else {
            Table.nativeSetNull(nativePtr, sysGalleryColumnInfo.titleIndex, nativeFindFirstInt, false);
        }
        String realmGet$iconUrl = sysGallery.realmGet$iconUrl();
        if (realmGet$iconUrl != null) {
            Table.nativeSetString(nativePtr, sysGalleryColumnInfo.iconUrlIndex, nativeFindFirstInt, realmGet$iconUrl, false);
        } else {
            Table.nativeSetNull(nativePtr, sysGalleryColumnInfo.iconUrlIndex, nativeFindFirstInt, false);
        }
        String realmGet$resourceUrl = sysGallery.realmGet$resourceUrl();
        if (realmGet$resourceUrl != null) {
            Table.nativeSetString(nativePtr, sysGalleryColumnInfo.resourceUrlIndex, nativeFindFirstInt, realmGet$resourceUrl, false);
        } else {
            Table.nativeSetNull(nativePtr, sysGalleryColumnInfo.resourceUrlIndex, nativeFindFirstInt, false);
        }
        // The row's list goes through c() before the elements are appended in iteration order. A
        // null source list appends nothing, and a null element goes through the no-argument a()
        // instead of a(String).
        OsList osList = new OsList(table.f(nativeFindFirstInt), sysGalleryColumnInfo.galleryListIndex);
        osList.c();
        RealmList<String> realmGet$galleryList = sysGallery.realmGet$galleryList();
        if (realmGet$galleryList != null) {
            Iterator<String> it = realmGet$galleryList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (next == null) {
                    osList.a();
                } else {
                    osList.a(next);
                }
            }
        }
        // The int sort value is widened to long for storage.
        Table.nativeSetLong(nativePtr, sysGalleryColumnInfo.sortIndex, nativeFindFirstInt, sysGallery.realmGet$sort(), false);
        return nativeFindFirstInt;
    }

    /**
     * Applies the same row writes as insert to each object the iterator yields, recording every
     * row index in map instead of returning it. Objects already in map are skipped, so an object
     * yielded twice is written once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.b(SysGallery.class);
        long nativePtr = table.getNativePtr();
        a sysGalleryColumnInfo = (a) realm.z().a(SysGallery.class);
        long primaryKeyColumnIndex = sysGalleryColumnInfo.idIndex;
        while (it.hasNext()) {
            // Each element must be a SysGallery, or this cast throws ClassCastException.
            g3 sysGallery = (SysGallery) it.next();
            if (!map.containsKey(sysGallery)) {
                if (sysGallery instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) sysGallery;
                    // Objects already managed by this Realm only need their row index recorded
                    if (realmObjectProxy.realmGet$proxyState().c() != null && realmObjectProxy.realmGet$proxyState().c().y().equals(realm.y())) {
                        Long valueOf = Long.valueOf(realmObjectProxy.realmGet$proxyState().d().getIndex());
                        ((Map) map).put(sysGallery, valueOf);
                        continue;
                    }
                }
                Long valueOf2 = Long.valueOf(sysGallery.realmGet$id());
                long nativeFindFirstInt = valueOf2 != null ? Table.nativeFindFirstInt(nativePtr, primaryKeyColumnIndex, sysGallery.realmGet$id()) : -1;
                if (nativeFindFirstInt == -1) {
                    nativeFindFirstInt = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, Long.valueOf(sysGallery.realmGet$id()));
                }
                long rowIndex = nativeFindFirstInt;
                ((Map) map).put(sysGallery, Long.valueOf(rowIndex));
                String realmGet$title = sysGallery.realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(nativePtr, sysGalleryColumnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    Table.nativeSetNull(nativePtr, sysGalleryColumnInfo.titleIndex, rowIndex, false);
                }
                String realmGet$iconUrl = sysGallery.realmGet$iconUrl();
                if (realmGet$iconUrl != null) {
                    Table.nativeSetString(nativePtr, sysGalleryColumnInfo.iconUrlIndex, rowIndex, realmGet$iconUrl, false);
                } else {
                    Table.nativeSetNull(nativePtr, sysGalleryColumnInfo.iconUrlIndex, rowIndex, false);
                }
                String realmGet$resourceUrl = sysGallery.realmGet$resourceUrl();
                if (realmGet$resourceUrl != null) {
                    Table.nativeSetString(nativePtr, sysGalleryColumnInfo.resourceUrlIndex, rowIndex, realmGet$resourceUrl, false);
                } else {
                    Table.nativeSetNull(nativePtr, sysGalleryColumnInfo.resourceUrlIndex, rowIndex, false);
                }
                OsList osList = new OsList(table.f(rowIndex), sysGalleryColumnInfo.galleryListIndex);
                osList.c();
                RealmList<String> realmGet$galleryList = sysGallery.realmGet$galleryList();
                if (realmGet$galleryList != null) {
                    Iterator<String> it2 = realmGet$galleryList.iterator();
                    while (it2.hasNext()) {
                        String next = it2.next();
                        if (next == null) {
                            osList.a();
                        } else {
                            osList.a(next);
                        }
                    }
                }
                Table.nativeSetLong(nativePtr, sysGalleryColumnInfo.sortIndex, rowIndex, sysGallery.realmGet$sort(), false);
            }
        }
    }

    /**
     * Wraps an existing row in a new proxy. The context is given the realm, the row and the
     * SysGallery column info before the constructor runs, and a() is called afterwards;
     * realm$injectObjectContext copies its values from this same context.
     */
    private static f3 newProxyInstance(BaseRealm baseRealm, Row row) {
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        realmObjectContext.a(baseRealm, row, baseRealm.z().a(SysGallery.class), false, Collections.emptyList());
        f3 sysGalleryRealmProxy = new f3();
        realmObjectContext.a();
        return sysGalleryRealmProxy;
    }

    /**
     * Loads all six of newObject's values, id included, into an OsObjectBuilder for the SysGallery
     * table and finishes it with t(). Returns realmObject, the proxy copyOrUpdate built on the row
     * matched by id, rather than newObject.
     */
    static SysGallery update(Realm realm, a sysGalleryColumnInfo, SysGallery realmObject, SysGallery newObject, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(realm.b(SysGallery.class), sysGalleryColumnInfo.maxColumnIndexValue, set);
        osObjectBuilder.a(sysGalleryColumnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        osObjectBuilder.a(sysGalleryColumnInfo.titleIndex, newObject.realmGet$title());
        osObjectBuilder.a(sysGalleryColumnInfo.iconUrlIndex, newObject.realmGet$iconUrl());
        osObjectBuilder.a(sysGalleryColumnInfo.resourceUrlIndex, newObject.realmGet$resourceUrl());
        osObjectBuilder.b(sysGalleryColumnInfo.galleryListIndex, newObject.realmGet$galleryList());
        // sort goes in as an Integer, while id above goes in as a Long.
        osObjectBuilder.a(sysGalleryColumnInfo.sortIndex, Integer.valueOf(newObject.realmGet$sort()));
        osObjectBuilder.t();
        return realmObject;
    }

    /**
     * Two proxies are equal when their realms' y() strings, their tables' d() names and their row
     * indices all match. Either string may be null, and two nulls count as a match. hashCode
     * combines the same three values, so equal proxies hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || f3.class != obj.getClass()) {
            return false;
        }
        f3 sysGalleryRealmProxy = (f3) obj;
        String path = this.proxyState.c().y();
        String otherPath = sysGalleryRealmProxy.proxyState.c().y();
        if (path == null ? otherPath != null : !path.equals(otherPath)) {
            return false;
        }
        String tableName = this.proxyState.d().getTable().d();
        String otherTableName = sysGalleryRealmProxy.proxyState.d().getTable().d();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        return this.proxyState.d().getIndex() == sysGalleryRealmProxy.proxyState.d().getIndex();
    }

    @Override
    public int hashCode() {
        String path = this.proxyState.c().y();
        String tableName = this.proxyState.d().getTable().d();
        long index = this.proxyState.d().getIndex();
        // Example: with both strings null and row index 5, 527 * 31 * 31 = 506447, and (5 >>> 32)
        // ^ 5 = 5 is added, giving 506452.
        return ((((527 + (path != null ? path.hashCode() : 0)) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31) + ((int) ((index >>> 32) ^ index));
    }

    /**
     * Acts only while proxyState is null, so later calls keep the values from the first context.
     * Column info and proxy state both come from the shared object context, which newProxyInstance
     * and copyOrUpdate fill before they create a proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
            this.columnInfo = (a) realmObjectContext.c();
            this.proxyState = new ProxyState<>(this);
            this.proxyState.a(realmObjectContext.e());
            this.proxyState.b(realmObjectContext.f());
            this.proxyState.a(realmObjectContext.b());
            this.proxyState.a(realmObjectContext.d());
        }
    }

    /**
     * t() on the proxy's realm runs on every call, even when the cache answers. The list is
     * wrapped once; later calls return the same RealmList without reading the row again.
     */
    @Override
    public RealmList<String> realmGet$galleryList() {
        this.proxyState.c().t();
        RealmList<String> realmList = this.galleryListCache;
        if (realmList != null) {
            return realmList;
        }
        this.galleryListCache = new RealmList<>(String.class, this.proxyState.d().getValueList(this.columnInfo.galleryListIndex, RealmFieldType.STRING_LIST), this.proxyState.c());
        return this.galleryListCache;
    }

    @Override
    public String realmGet$iconUrl() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.iconUrlIndex);
    }

    @Override
    public long realmGet$id() {
        this.proxyState.c().t();
        return this.proxyState.d().getLong(this.columnInfo.idIndex);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public String realmGet$resourceUrl() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.resourceUrlIndex);
    }

    @Override
    public int realmGet$sort() {
        this.proxyState.c().t();
        // The stored long is narrowed back to int.
        return (int) this.proxyState.d().getLong(this.columnInfo.sortIndex);
    }

    @Override
    public String realmGet$title() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.titleIndex);
    }

    /**
     * Writes when f() is false, or when a() is true and b() does not contain "galleryList"; in
     * every other state the call does nothing. Both writing states clear the target with c() first
     * and then append the new elements in order, with null elements going through the no-argument
     * a().
     */
    @Override
    public void realmSet$galleryList(RealmList<String> realmList) {
        if (!this.proxyState.f() || (this.proxyState.a() && !this.proxyState.b().contains("galleryList"))) {
            this.proxyState.c().t();
            OsList valueList = this.proxyState.d().getValueList(this.columnInfo.galleryListIndex, RealmFieldType.STRING_LIST);
            valueList.c();
            if (realmList != null) {
                for (String str : realmList) {
                    if (str == null) {
                        valueList.a();
                    } else {
                        valueList.a(str);
                    }
                }
            }
        }
    }

    /**
     * With f() false the string is written straight to the row. With f() true it is written
     * through the table, with a final true flag, only when a() is true, and otherwise the call is
     * ignored. Null is rejected with IllegalArgumentException on both writing paths before
     * anything changes.
     */
    @Override
    public void realmSet$iconUrl(String str) {
        if (!this.proxyState.f()) {
            this.proxyState.c().t();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'iconUrl' to null.");
            }
            this.proxyState.d().setString(this.columnInfo.iconUrlIndex, str);
        } else if (this.proxyState.a()) {
            Row row = this.proxyState.d();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'iconUrl' to null.");
            }
            row.getTable().a(this.columnInfo.iconUrlIndex, row.getIndex(), str, true);
        }
    }

    /**
     * With f() false every call throws RealmException after t() runs, whatever the value. With f()
     * true the call does nothing, so id keeps the value it was first written with.
     */
    @Override
    public void realmSet$id(long id) {
        if (!this.proxyState.f()) {
            this.proxyState.c().t();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    /**
     * Same branches and null rule as realmSet$iconUrl.
     */
    @Override
    public void realmSet$resourceUrl(String str) {
        if (!this.proxyState.f()) {
            this.proxyState.c().t();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'resourceUrl' to null.");
            }
            this.proxyState.d().setString(this.columnInfo.resourceUrlIndex, str);
        } else if (this.proxyState.a()) {
            Row row = this.proxyState.d();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'resourceUrl' to null.");
            }
            row.getTable().a(this.columnInfo.resourceUrlIndex, row.getIndex(), str, true);
        }
    }

    /**
     * Same branches as the string setters but with no null check; the int is widened to long.
     */
    @Override
    public void realmSet$sort(int i) {
        if (!this.proxyState.f()) {
            this.proxyState.c().t();
            this.proxyState.d().setLong(this.columnInfo.sortIndex, (long) i);
        } else if (this.proxyState.a()) {
            Row row = this.proxyState.d();
            row.getTable().b(this.columnInfo.sortIndex, row.getIndex(), (long) i, true);
        }
    }

    /**
     * Same branches and null rule as realmSet$iconUrl.
     */
    @Override
    public void realmSet$title(String str) {
        if (!this.proxyState.f()) {
            this.proxyState.c().t();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
            }
            this.proxyState.d().setString(this.columnInfo.titleIndex, str);
        } else if (this.proxyState.a()) {
            Row row = this.proxyState.d();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
            }
            row.getTable().a(this.columnInfo.titleIndex, row.getIndex(), str, true);
        }
    }

    /**
     * An object that fails RealmObject.isValid prints "Invalid object" without reading any field.
     * Otherwise galleryList shows only its size, for example RealmList<String>[3] for three
     * entries.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        return "SysGallery = proxy[{id:" + realmGet$id() + "},{title:" + realmGet$title() + "},{iconUrl:" + realmGet$iconUrl() + "},{resourceUrl:" + realmGet$resourceUrl() + "},{galleryList:RealmList<String>[" + realmGet$galleryList().size() + "]},{sort:" + realmGet$sort() + "}]";
    }

    /**
     * Builds a row from all six values and returns a new proxy on it. An object already in map
     * returns the proxy stored there, so each source object gives one row per call. The new proxy
     * is added to map only after s() has produced the row.
     */
    static SysGallery copy(Realm realm, a sysGalleryColumnInfo, SysGallery sysGallery, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        RealmObjectProxy realmObjectProxy = map.get(sysGallery);
        if (realmObjectProxy != null) {
            return (SysGallery) realmObjectProxy;
        }
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(realm.b(SysGallery.class), sysGalleryColumnInfo.maxColumnIndexValue, set);
        osObjectBuilder.a(sysGalleryColumnInfo.idIndex, Long.valueOf(sysGallery.realmGet$id()));
        osObjectBuilder.a(sysGalleryColumnInfo.titleIndex, sysGallery.realmGet$title());
        osObjectBuilder.a(sysGalleryColumnInfo.iconUrlIndex, sysGallery.realmGet$iconUrl());
        osObjectBuilder.a(sysGalleryColumnInfo.resourceUrlIndex, sysGallery.realmGet$resourceUrl());
        osObjectBuilder.b(sysGalleryColumnInfo.galleryListIndex, sysGallery.realmGet$galleryList());
        osObjectBuilder.a(sysGalleryColumnInfo.sortIndex, Integer.valueOf(sysGallery.realmGet$sort()));
        f3 newProxyInstance = newProxyInstance(realm, osObjectBuilder.s());
        map.put(sysGallery, newProxyInstance);
        return newProxyInstance;
    }
}
