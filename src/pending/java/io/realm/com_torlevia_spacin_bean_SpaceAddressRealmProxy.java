/*
 * Maps SpaceAddress objects onto rows of a Realm table with twelve columns keyed by the long id,
 * and moves their values between plain objects, managed rows and JSON. Static entry points
 * (copyOrUpdate, copy, update, the insert and insertOrUpdate pairs, the two JSON creators and
 * createDetachedCopy) read or write rows through the column indices held in a
 * SpaceAddressColumnInfo, which is built by name from the schema this class also declares. Each
 * proxy instance wraps one row: its construction reads a per-thread object context that callers
 * set just before and clear just after, and from then on the overridden getters and setters go
 * straight to that row. A lookup of the id in the key column decides whether a row is created,
 * reused or rejected as a duplicate.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.torlevia.spacin.bean.SpaceAddress;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance stands in for a SpaceAddress whose values live in a table row; every realmGet$ and
 * realmSet$ override reads or writes that row, so the values seen through a proxy are the row's
 * values at the moment of the call.
 */
public class com_torlevia_spacin_bean_SpaceAddressRealmProxy extends SpaceAddress implements RealmObjectProxy, com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface {
    /**
     * Built once when the class is loaded and returned unchanged by getExpectedObjectSchemaInfo;
     * it declares the same twelve property names that SpaceAddressColumnInfo later looks up.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column positions for this proxy's table, taken from the thread's object context in
     * realm$injectObjectContext; every getter and setter indexes the row with these, so they have
     * to describe the Realm that owns the row.
     */
    private com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo;
    /**
     * Carries the owning Realm, the row, the accept-default flag and the excluded fields; it stays
     * null until realm$injectObjectContext runs, and the accessors, equals and hashCode all read
     * through it.
     */
    private ProxyState<SpaceAddress> proxyState;

    /**
     * The constructor dereferences proxyState, which is assigned only in realm$injectObjectContext
     * from the thread's object context, so every construction in this class is preceded by
     * objectContext.set and followed by objectContext.clear. Once construction is marked finished,
     * the setters take their managed path with a validity check instead of the default-value path.
     */
    com_torlevia_spacin_bean_SpaceAddressRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row from an object that has no row in this Realm yet. The builder gathers all
     * twelve values, the id included, and createNewObject writes them in one step;
     * newProxyInstance then wraps the resulting row. The cache maps each source object to the
     * proxy already made for it, so a source reached twice in one copy pass yields one row, not
     * two.
     */
    public static SpaceAddress copy(Realm realm, com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo, SpaceAddress newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SpaceAddress) cachedRealmObject;
        }
        // The table is looked up through the Realm each call, while the column positions come from
        // the columnInfo argument, so the caller has to pass column info that belongs to this same
        // Realm.
        Table table = realm.getTable(SpaceAddress.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.addInteger(columnInfo.spaceIdIndex, Long.valueOf(newObject.realmGet$spaceId()));
        builder.addString(columnInfo.adcodeIndex, newObject.realmGet$adcode());
        builder.addString(columnInfo.nameIndex, newObject.realmGet$name());
        builder.addString(columnInfo.provinceIndex, newObject.realmGet$province());
        builder.addString(columnInfo.cityIndex, newObject.realmGet$city());
        builder.addString(columnInfo.districtIndex, newObject.realmGet$district());
        builder.addString(columnInfo.detailAddressIndex, newObject.realmGet$detailAddress());
        builder.addString(columnInfo.fullAddressIndex, newObject.realmGet$fullAddress());
        builder.addString(columnInfo.longitudeIndex, newObject.realmGet$longitude());
        builder.addString(columnInfo.latitudeIndex, newObject.realmGet$latitude());
        // type is an int in the object, so it is boxed as Integer, whereas id and spaceId go in as
        // Long; all three go through addInteger into integer columns.
        builder.addInteger(columnInfo.typeIndex, Integer.valueOf(newObject.realmGet$type()));
        // The builder returns the written row, and newProxyInstance binds a fresh proxy to it
        // using the Realm's own column info rather than the argument.
        com_torlevia_spacin_bean_SpaceAddressRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Recording the copy under the source object lets any later lookup of the same source in
        // this pass return this proxy instead of writing a second row.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Chooses between returning the object unchanged, reusing a cached copy, overwriting an
     * existing row that has the same id, and creating a new row. With update false no lookup
     * happens and copy runs, so the id goes to the builder as a new row whatever the table holds.
     * With update true and a matching id, a proxy for the found row is built first and update then
     * overwrites every column from the source.
     */
    public static SpaceAddress copyOrUpdate(Realm realm, com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo, SpaceAddress object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only a managed object has a Realm in its proxy state; an unmanaged SpaceAddress, or
            // a proxy without a Realm, skips these checks and is copied by value.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // A managed object remembers the thread of its Realm; copying one across threads
                // is refused before anything is written.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Already managed by this Realm
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // An object managed by a different Realm file on this same thread also reaches this point
        // and is copied by value like an unmanaged one. The thread's object context is fetched
        // here because the update branch must set it before building a proxy for the found row.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already copied in this pass returns the earlier result, which keeps shared
        // references pointing to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SpaceAddress) cachedRealmObject;
        }
        com_torlevia_spacin_bean_SpaceAddressRealmProxy realmObject = null;
        boolean canUpdate;
        if (update) {
            Table table = realm.getTable(SpaceAddress.class);
            // findFirstLong gives -1 when no row holds this id; canUpdate then becomes false and
            // the call falls back to copy, so an update with an unknown id inserts a new row.
            long rowIndex = table.findFirstLong(columnInfo.idIndex, object.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The try/finally clears the context even when construction throws, so no later
                // proxy built on this thread picks up this row or Realm by mistake.
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new com_torlevia_spacin_bean_SpaceAddressRealmProxy();
                    // The proxy is cached before update runs, so another reference to the same
                    // source in this pass resolves to this existing row.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
                // canUpdate copies update here, which is true on this branch, so the found row is
                // overwritten.
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }
        // Examples: update true with id 7 present sends the source to update on the row for 7;
        // update true with id 7 absent sends it to copy, which creates row 7; update false sends
        // it to copy in either case.
        return canUpdate ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * The indices come from the schema info passed in, that is, from the Realm as opened, by
     * looking up each property by name.
     */
    public static com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo(schemaInfo);
    }

    /**
     * Makes an unmanaged SpaceAddress that holds the current values of the given object. The map
     * records, for each source, the copy made and the shallowest depth at which it was made. A
     * repeat at the same or a deeper depth returns the existing copy untouched; a repeat at a
     * shallower depth refills the same copy and lowers minDepth. Example: first seen at depth 2,
     * then at depth 1, gives one object refilled with minDepth 1; seen at 1 and then at 2, the
     * cached object is returned as it is.
     */
    public static SpaceAddress createDetachedCopy(SpaceAddress realmobject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        // A null source, or a depth beyond maxDepth, yields null; with maxDepth 0 only the call at
        // depth 0 copies anything.
        if (currentDepth > maxDepth || realmobject == null) {
            return null;
        }
        // The map is keyed by the source object, so the same source seen through several paths
        // shares one detached copy.
        RealmObjectProxy.CacheData<RealmModel> cacheData = map.get(realmobject);
        SpaceAddress unmanagedCopy;
        if (cacheData == null) {
            unmanagedCopy = new SpaceAddress();
            // Registering the copy before its fields are set means any later lookup of the same
            // source during this call finds this instance.
            map.put(realmobject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedCopy));
        } else if (currentDepth >= cacheData.minDepth) {
            return (SpaceAddress) cacheData.object;
        } else {
            // The shallower visit reuses the same instance, so references already handed out stay
            // valid and see the refreshed values.
            unmanagedCopy = (SpaceAddress) cacheData.object;
            cacheData.minDepth = currentDepth;
        }
        // All twelve values are read through the source's getters, which on a proxy read the row,
        // and written through the copy's setters, so the result does not change when the row
        // changes later.
        unmanagedCopy.realmSet$id(realmobject.realmGet$id());
        unmanagedCopy.realmSet$spaceId(realmobject.realmGet$spaceId());
        unmanagedCopy.realmSet$adcode(realmobject.realmGet$adcode());
        unmanagedCopy.realmSet$name(realmobject.realmGet$name());
        unmanagedCopy.realmSet$province(realmobject.realmGet$province());
        unmanagedCopy.realmSet$city(realmobject.realmGet$city());
        unmanagedCopy.realmSet$district(realmobject.realmGet$district());
        unmanagedCopy.realmSet$detailAddress(realmobject.realmGet$detailAddress());
        unmanagedCopy.realmSet$fullAddress(realmobject.realmGet$fullAddress());
        unmanagedCopy.realmSet$longitude(realmobject.realmGet$longitude());
        unmanagedCopy.realmSet$latitude(realmobject.realmGet$latitude());
        unmanagedCopy.realmSet$type(realmobject.realmGet$type());
        return unmanagedCopy;
    }

    /**
     * Declares what the SpaceAddress table must contain: room for twelve persisted properties and
     * no computed ones. The booleans after each type are primary key, indexed and required; only
     * id is primary key and indexed, and every property is marked required. The names here must
     * match those that SpaceAddressColumnInfo and getSimpleClassName use.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SpaceAddress", 12, 0);
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("adcode", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("province", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("city", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("district", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("detailAddress", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("fullAddress", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("longitude", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("latitude", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Creates or updates a managed row from a JSONObject. With update true and a non-null id that
     * matches a row, that row is reused; otherwise a row is created with the JSON id, and an
     * object without an "id" key is rejected. Each other key is applied only when present, so an
     * absent key leaves a reused row's value as it was. spaceId and type reject JSON null; for the
     * string keys a JSON null is passed to the setter, which refuses null on a proxy whose
     * construction has finished.
     */
    public static SpaceAddress createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        List<String> excludeFields = Collections.emptyList();
        com_torlevia_spacin_bean_SpaceAddressRealmProxy spaceAddressRealmProxy = null;
        if (update) {
            Table table = realm.getTable(SpaceAddress.class);
            // The key column is read from the Realm's registered column info, cast to this class's
            // type to reach idIndex.
            long pkColumnIndex = ((com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo) realm.getSchema().getColumnInfo(SpaceAddress.class)).idIndex;
            // isNull is checked first so a null id skips the lookup; -1 then forces the create
            // path below. Example: {"id": null} with update true does no lookup and goes to
            // createObjectInternal with a null key.
            long rowIndex = !json.isNull("id") ? table.findFirstLong(pkColumnIndex, json.getLong("id")) : -1L;
            if (rowIndex != -1L) {
                BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is filled with this Realm's SpaceAddress column info,
                    // accept-default false and no excluded fields, and the finally block clears it
                    // again whether or not construction succeeds.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(SpaceAddress.class), false, Collections.<String>emptyList());
                    spaceAddressRealmProxy = new com_torlevia_spacin_bean_SpaceAddressRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // A null proxy here means either update was false or no row matched, and both cases create
        // a row.
        if (spaceAddressRealmProxy == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // A key that is present but null is handed on as a null primary key rather
                    // than refused at this point.
                    spaceAddressRealmProxy = (com_torlevia_spacin_bean_SpaceAddressRealmProxy) realm.createObjectInternal(SpaceAddress.class, null, true, excludeFields);
                } else {
                    // The new row is created with the id as its key, so the id column is not
                    // written again by the field blocks below.
                    spaceAddressRealmProxy = (com_torlevia_spacin_bean_SpaceAddressRealmProxy) realm.createObjectInternal(SpaceAddress.class, Long.valueOf(json.getLong("id")), true, excludeFields);
                }
            } else {
                // Only the create path checks for the key; an update that found its row had an id
                // in the JSON already.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // Each field block follows one pattern: has() tests presence, isNull() separates a JSON
        // null from a value, and getLong, getString or getInt converts the value, throwing
        // JSONException when it cannot.
        if (json.has("spaceId")) {
            if (json.isNull("spaceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'spaceId' to null.");
            }
            // The write goes through the proxy's setter and so straight into the row, which means
            // fields set before a later exception stay written.
            spaceAddressRealmProxy.realmSet$spaceId(json.getLong("spaceId"));
        }
        if (json.has("adcode")) {
            if (json.isNull("adcode")) {
                // realmSet$adcode refuses null once the proxy is constructed, so a JSON null for
                // this key ends the import with IllegalArgumentException; the same holds for the
                // other string keys below.
                spaceAddressRealmProxy.realmSet$adcode(null);
            } else {
                spaceAddressRealmProxy.realmSet$adcode(json.getString("adcode"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                spaceAddressRealmProxy.realmSet$name(null);
            } else {
                spaceAddressRealmProxy.realmSet$name(json.getString("name"));
            }
        }
        if (json.has("province")) {
            if (json.isNull("province")) {
                spaceAddressRealmProxy.realmSet$province(null);
            } else {
                spaceAddressRealmProxy.realmSet$province(json.getString("province"));
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                spaceAddressRealmProxy.realmSet$city(null);
            } else {
                spaceAddressRealmProxy.realmSet$city(json.getString("city"));
            }
        }
        if (json.has("district")) {
            if (json.isNull("district")) {
                spaceAddressRealmProxy.realmSet$district(null);
            } else {
                spaceAddressRealmProxy.realmSet$district(json.getString("district"));
            }
        }
        if (json.has("detailAddress")) {
            if (json.isNull("detailAddress")) {
                spaceAddressRealmProxy.realmSet$detailAddress(null);
            } else {
                spaceAddressRealmProxy.realmSet$detailAddress(json.getString("detailAddress"));
            }
        }
        if (json.has("fullAddress")) {
            if (json.isNull("fullAddress")) {
                spaceAddressRealmProxy.realmSet$fullAddress(null);
            } else {
                spaceAddressRealmProxy.realmSet$fullAddress(json.getString("fullAddress"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                spaceAddressRealmProxy.realmSet$longitude(null);
            } else {
                spaceAddressRealmProxy.realmSet$longitude(json.getString("longitude"));
            }
        }
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                spaceAddressRealmProxy.realmSet$latitude(null);
            } else {
                spaceAddressRealmProxy.realmSet$latitude(json.getString("latitude"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
            // getInt converts the JSON value to an int, which realmSet$type then widens to long
            // for the integer column.
            spaceAddressRealmProxy.realmSet$type(json.getInt("type"));
        }
        return spaceAddressRealmProxy;
    }

    /**
     * Reads a streamed JSON object into an unmanaged SpaceAddress first, then copies it into the
     * Realm with copyToRealm and no import flags, so nothing is written until the whole object has
     * been read. Unknown keys are skipped; id, spaceId and type reject null, while the string keys
     * store null on the unmanaged object. The id may appear anywhere among the keys, and its
     * absence is only detected after endObject.
     */
    @TargetApi(11)
    public static SpaceAddress createUsingJsonStream(Realm realm, JsonReader jsonReader) throws IOException {
        // The target is a plain SpaceAddress, not a proxy, so its setters here do not touch any
        // row.
        SpaceAddress spaceAddress = new SpaceAddress();
        jsonReader.beginObject();
        boolean jsonHasPrimaryKey = false;
        // Keys are handled one at a time in the order the stream gives them; a key that appears
        // twice ends up with its last value.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("id")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the exception is thrown, which leaves the
                    // reader positioned after the value.
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                }
                spaceAddress.realmSet$id(jsonReader.nextLong());
                // The flag records only presence; since a null id throws above, true means a
                // numeric id was read.
                jsonHasPrimaryKey = true;
            } else if (nextName.equals("spaceId")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'spaceId' to null.");
                }
                spaceAddress.realmSet$spaceId(jsonReader.nextLong());
            } else if (nextName.equals("adcode")) {
                // peek looks at the next token without consuming it, so a string value is read
                // with nextString and a null is consumed with skipValue.
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$adcode(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$adcode(null);
                }
            } else if (nextName.equals("name")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$name(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$name(null);
                }
            } else if (nextName.equals("province")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$province(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$province(null);
                }
            } else if (nextName.equals("city")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$city(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$city(null);
                }
            } else if (nextName.equals("district")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$district(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$district(null);
                }
            } else if (nextName.equals("detailAddress")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$detailAddress(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$detailAddress(null);
                }
            } else if (nextName.equals("fullAddress")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$fullAddress(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$fullAddress(null);
                }
            } else if (nextName.equals("longitude")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$longitude(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$longitude(null);
                }
            } else if (nextName.equals("latitude")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    spaceAddress.realmSet$latitude(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    spaceAddress.realmSet$latitude(null);
                }
            } else if (!nextName.equals("type")) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue();
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                spaceAddress.realmSet$type(jsonReader.nextInt());
            }
        }
        // endObject requires the closing brace to come next, which the loop guarantees by running
        // until hasNext is false.
        jsonReader.endObject();
        if (jsonHasPrimaryKey) {
            // An id that already has a row is left for copyToRealm to deal with; no update flag is
            // passed.
            return realm.copyToRealm(spaceAddress, new ImportFlag[0]);
        }
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Has to stay equal to the class name used in createExpectedObjectSchemaInfo and in the
     * SpaceAddressColumnInfo lookup.
     */
    public static String getSimpleClassName() {
        return "SpaceAddress";
    }

    /**
     * Writes one object straight into the table through native calls, without building a proxy,
     * and returns the row index. An object already managed by this same Realm file returns its own
     * row index and writes nothing. Otherwise the id must not be in the table yet: a new row is
     * created with it, recorded in the map and filled column by column; a matching id is handed to
     * throwDuplicatePrimaryKeyException instead.
     */
    public static long insert(Realm realm, SpaceAddress realmObject, Map<RealmModel, Long> map) {
        if ((realmObject instanceof RealmObjectProxy) && ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm() != null) {
            if (((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return ((RealmObjectProxy) realmObject).realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        // The native pointer and column info are fetched once and then reused for every column
        // write below.
        Table table = realm.getTable(SpaceAddress.class);
        long nativePtr = table.getNativePtr();
        com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo = (com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo) realm.getSchema().getColumnInfo(SpaceAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        Long primaryKeyValue = Long.valueOf(realmObject.realmGet$id());
        // nativeFindFirstInt gives -1 when no row holds the id, and that is the only case that
        // inserts.
        if ((primaryKeyValue == null ? -1L : Table.nativeFindFirstInt(nativePtr, pkColumnIndex, realmObject.realmGet$id())) == -1) {
            long createRowWithPrimaryKey = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(realmObject.realmGet$id()));
            // The map entry is made as soon as the row exists, so callers can resolve this object
            // to its row index; the columns are filled afterwards.
            map.put(realmObject, Long.valueOf(createRowWithPrimaryKey));
            // Each native setter passes false for the default flag, while the proxy setters pass
            // true on their default-value path.
            Table.nativeSetLong(nativePtr, columnInfo.spaceIdIndex, createRowWithPrimaryKey, realmObject.realmGet$spaceId(), false);
            // A null string is skipped instead of written, leaving that column as
            // createRowWithPrimaryKey left it; skipping is enough here only because the row is
            // brand new, whereas insertOrUpdate writes an explicit null.
            String realmGet$adcode = realmObject.realmGet$adcode();
            if (realmGet$adcode != null) {
                Table.nativeSetString(nativePtr, columnInfo.adcodeIndex, createRowWithPrimaryKey, realmGet$adcode, false);
            }
            String realmGet$name = realmObject.realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(nativePtr, columnInfo.nameIndex, createRowWithPrimaryKey, realmGet$name, false);
            }
            String realmGet$province = realmObject.realmGet$province();
            if (realmGet$province != null) {
                Table.nativeSetString(nativePtr, columnInfo.provinceIndex, createRowWithPrimaryKey, realmGet$province, false);
            }
            String realmGet$city = realmObject.realmGet$city();
            if (realmGet$city != null) {
                Table.nativeSetString(nativePtr, columnInfo.cityIndex, createRowWithPrimaryKey, realmGet$city, false);
            }
            String realmGet$district = realmObject.realmGet$district();
            if (realmGet$district != null) {
                Table.nativeSetString(nativePtr, columnInfo.districtIndex, createRowWithPrimaryKey, realmGet$district, false);
            }
            String realmGet$detailAddress = realmObject.realmGet$detailAddress();
            if (realmGet$detailAddress != null) {
                Table.nativeSetString(nativePtr, columnInfo.detailAddressIndex, createRowWithPrimaryKey, realmGet$detailAddress, false);
            }
            String realmGet$fullAddress = realmObject.realmGet$fullAddress();
            if (realmGet$fullAddress != null) {
                Table.nativeSetString(nativePtr, columnInfo.fullAddressIndex, createRowWithPrimaryKey, realmGet$fullAddress, false);
            }
            String realmGet$longitude = realmObject.realmGet$longitude();
            if (realmGet$longitude != null) {
                Table.nativeSetString(nativePtr, columnInfo.longitudeIndex, createRowWithPrimaryKey, realmGet$longitude, false);
            }
            String realmGet$latitude = realmObject.realmGet$latitude();
            if (realmGet$latitude != null) {
                Table.nativeSetString(nativePtr, columnInfo.latitudeIndex, createRowWithPrimaryKey, realmGet$latitude, false);
            }
            // type is an int widened to long for the native integer write.
            Table.nativeSetLong(nativePtr, columnInfo.typeIndex, createRowWithPrimaryKey, realmObject.realmGet$type(), false);
            return createRowWithPrimaryKey;
        }
        // The id found in the table is passed as the key reported for the duplicate.
        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        throw null;
    }

    /**
     * Batch form of insert: the table, native pointer, column info and key column are fetched
     * once, then each object is handled in turn. An object already present as a map key is
     * skipped, so a source repeated in one batch is written once; objects managed by this Realm
     * file are mapped to their row and not written. An id already in the table, from before or
     * from earlier in this batch, goes to throwDuplicatePrimaryKeyException, and this method
     * undoes none of the rows it has already written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.getTable(SpaceAddress.class);
        long nativePtr = table.getNativePtr();
        com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo = (com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo) realm.getSchema().getColumnInfo(SpaceAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (it.hasNext()) {
            SpaceAddress spaceAddress = (SpaceAddress) it.next();
            // The map both collects results and acts as the visited set for the batch.
            if (!map.containsKey(spaceAddress)) {
                if ((spaceAddress instanceof RealmObjectProxy) && ((RealmObjectProxy) spaceAddress).realmGet$proxyState().getRealm$realm() != null) {
                    if (((RealmObjectProxy) spaceAddress).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // For a same-file object only the mapping is recorded; its row is not
                        // compared with or rewritten from the object.
                        map.put(spaceAddress, Long.valueOf(((RealmObjectProxy) spaceAddress).realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                // Each object gets its own lookup, so two different objects with the same id in
                // one batch hit the duplicate branch on the second.
                Long primaryKeyValue = Long.valueOf(spaceAddress.realmGet$id());
                if ((primaryKeyValue == null ? -1L : Table.nativeFindFirstInt(nativePtr, pkColumnIndex, spaceAddress.realmGet$id())) == -1) {
                    long createRowWithPrimaryKey = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(spaceAddress.realmGet$id()));
                    // As in the single-object form, the mapping is stored before the remaining
                    // columns are filled.
                    map.put(spaceAddress, Long.valueOf(createRowWithPrimaryKey));
                    Table.nativeSetLong(nativePtr, columnInfo.spaceIdIndex, createRowWithPrimaryKey, spaceAddress.realmGet$spaceId(), false);
                    String realmGet$adcode = spaceAddress.realmGet$adcode();
                    if (realmGet$adcode != null) {
                        Table.nativeSetString(nativePtr, columnInfo.adcodeIndex, createRowWithPrimaryKey, realmGet$adcode, false);
                    }
                    String realmGet$name = spaceAddress.realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(nativePtr, columnInfo.nameIndex, createRowWithPrimaryKey, realmGet$name, false);
                    }
                    String realmGet$province = spaceAddress.realmGet$province();
                    if (realmGet$province != null) {
                        Table.nativeSetString(nativePtr, columnInfo.provinceIndex, createRowWithPrimaryKey, realmGet$province, false);
                    }
                    String realmGet$city = spaceAddress.realmGet$city();
                    if (realmGet$city != null) {
                        Table.nativeSetString(nativePtr, columnInfo.cityIndex, createRowWithPrimaryKey, realmGet$city, false);
                    }
                    String realmGet$district = spaceAddress.realmGet$district();
                    if (realmGet$district != null) {
                        Table.nativeSetString(nativePtr, columnInfo.districtIndex, createRowWithPrimaryKey, realmGet$district, false);
                    }
                    String realmGet$detailAddress = spaceAddress.realmGet$detailAddress();
                    if (realmGet$detailAddress != null) {
                        Table.nativeSetString(nativePtr, columnInfo.detailAddressIndex, createRowWithPrimaryKey, realmGet$detailAddress, false);
                    }
                    String realmGet$fullAddress = spaceAddress.realmGet$fullAddress();
                    if (realmGet$fullAddress != null) {
                        Table.nativeSetString(nativePtr, columnInfo.fullAddressIndex, createRowWithPrimaryKey, realmGet$fullAddress, false);
                    }
                    String realmGet$longitude = spaceAddress.realmGet$longitude();
                    if (realmGet$longitude != null) {
                        Table.nativeSetString(nativePtr, columnInfo.longitudeIndex, createRowWithPrimaryKey, realmGet$longitude, false);
                    }
                    String realmGet$latitude = spaceAddress.realmGet$latitude();
                    if (realmGet$latitude != null) {
                        Table.nativeSetString(nativePtr, columnInfo.latitudeIndex, createRowWithPrimaryKey, realmGet$latitude, false);
                    }
                    Table.nativeSetLong(nativePtr, columnInfo.typeIndex, createRowWithPrimaryKey, spaceAddress.realmGet$type(), false);
                } else {
                    // Same duplicate handling as the single-object insert, reached from inside the
                    // loop.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    throw null;
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused instead of rejected, so the call
     * either creates or overwrites. Because a reused row may hold older values, each string column
     * receives either the value or an explicit null. Returns the row index, which is also stored
     * in the map.
     */
    public static long insertOrUpdate(Realm realm, SpaceAddress realmObject, Map<RealmModel, Long> map) {
        if ((realmObject instanceof RealmObjectProxy) && ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm() != null) {
            if (((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return ((RealmObjectProxy) realmObject).realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        // As in insert, a same-file managed object returned above causes no writes, so its row is
        // not refreshed from the object.
        Table table = realm.getTable(SpaceAddress.class);
        long nativePtr = table.getNativePtr();
        com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo = (com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo) realm.getSchema().getColumnInfo(SpaceAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        long nativeFindFirstInt = Long.valueOf(realmObject.realmGet$id()) != null ? Table.nativeFindFirstInt(nativePtr, pkColumnIndex, realmObject.realmGet$id()) : -1L;
        // -1 means no match and a new row is created. Example: id 42 absent creates a row for 42;
        // id 42 found at row index 5 makes 5 the target, and all its columns are overwritten.
        long createRowWithPrimaryKey = nativeFindFirstInt == -1 ? OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(realmObject.realmGet$id())) : nativeFindFirstInt;
        map.put(realmObject, Long.valueOf(createRowWithPrimaryKey));
        // spaceId is written on both paths, replacing whatever a reused row held.
        Table.nativeSetLong(nativePtr, columnInfo.spaceIdIndex, createRowWithPrimaryKey, realmObject.realmGet$spaceId(), false);
        String realmGet$adcode = realmObject.realmGet$adcode();
        if (realmGet$adcode != null) {
            Table.nativeSetString(nativePtr, columnInfo.adcodeIndex, createRowWithPrimaryKey, realmGet$adcode, false);
        } else {
            // Writing null rather than skipping clears an old value when the source field is null;
            // insert can skip because its row is always new.
            Table.nativeSetNull(nativePtr, columnInfo.adcodeIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$name = realmObject.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(nativePtr, columnInfo.nameIndex, createRowWithPrimaryKey, realmGet$name, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.nameIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$province = realmObject.realmGet$province();
        if (realmGet$province != null) {
            Table.nativeSetString(nativePtr, columnInfo.provinceIndex, createRowWithPrimaryKey, realmGet$province, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.provinceIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$city = realmObject.realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(nativePtr, columnInfo.cityIndex, createRowWithPrimaryKey, realmGet$city, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.cityIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$district = realmObject.realmGet$district();
        if (realmGet$district != null) {
            Table.nativeSetString(nativePtr, columnInfo.districtIndex, createRowWithPrimaryKey, realmGet$district, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.districtIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$detailAddress = realmObject.realmGet$detailAddress();
        if (realmGet$detailAddress != null) {
            Table.nativeSetString(nativePtr, columnInfo.detailAddressIndex, createRowWithPrimaryKey, realmGet$detailAddress, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.detailAddressIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$fullAddress = realmObject.realmGet$fullAddress();
        if (realmGet$fullAddress != null) {
            Table.nativeSetString(nativePtr, columnInfo.fullAddressIndex, createRowWithPrimaryKey, realmGet$fullAddress, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.fullAddressIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$longitude = realmObject.realmGet$longitude();
        if (realmGet$longitude != null) {
            Table.nativeSetString(nativePtr, columnInfo.longitudeIndex, createRowWithPrimaryKey, realmGet$longitude, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.longitudeIndex, createRowWithPrimaryKey, false);
        }
        String realmGet$latitude = realmObject.realmGet$latitude();
        if (realmGet$latitude != null) {
            Table.nativeSetString(nativePtr, columnInfo.latitudeIndex, createRowWithPrimaryKey, realmGet$latitude, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.latitudeIndex, createRowWithPrimaryKey, false);
        }
        // type is written last, completing the overwrite of every column except the id, which the
        // lookup already matched.
        Table.nativeSetLong(nativePtr, columnInfo.typeIndex, createRowWithPrimaryKey, realmObject.realmGet$type(), false);
        return createRowWithPrimaryKey;
    }

    /**
     * Batch form of insertOrUpdate: shared lookups once, then for each object the map skip, the
     * same-file mapping, a find-or-create of its row and a full overwrite of every column. Unlike
     * batch insert, two objects with the same id in one batch both succeed, and the row ends with
     * the later object's values. Example: ids 9 then 9 with names A and B leave one row 9 named B.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.getTable(SpaceAddress.class);
        long nativePtr = table.getNativePtr();
        com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo columnInfo = (com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo) realm.getSchema().getColumnInfo(SpaceAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (it.hasNext()) {
            SpaceAddress spaceAddress = (SpaceAddress) it.next();
            if (!map.containsKey(spaceAddress)) {
                if ((spaceAddress instanceof RealmObjectProxy) && ((RealmObjectProxy) spaceAddress).realmGet$proxyState().getRealm$realm() != null) {
                    if (((RealmObjectProxy) spaceAddress).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        map.put(spaceAddress, Long.valueOf(((RealmObjectProxy) spaceAddress).realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                // The variable first holds the lookup result and, after -1 is replaced by a
                // created row, the row index used for all writes.
                long nativeFindFirstInt = Long.valueOf(spaceAddress.realmGet$id()) != null ? Table.nativeFindFirstInt(nativePtr, pkColumnIndex, spaceAddress.realmGet$id()) : -1L;
                if (nativeFindFirstInt == -1) {
                    nativeFindFirstInt = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(spaceAddress.realmGet$id()));
                }
                // The mapping is stored whether the row was found or created, so later objects in
                // the batch resolve to it.
                map.put(spaceAddress, Long.valueOf(nativeFindFirstInt));
                Table.nativeSetLong(nativePtr, columnInfo.spaceIdIndex, nativeFindFirstInt, spaceAddress.realmGet$spaceId(), false);
                String realmGet$adcode = spaceAddress.realmGet$adcode();
                if (realmGet$adcode != null) {
                    Table.nativeSetString(nativePtr, columnInfo.adcodeIndex, nativeFindFirstInt, realmGet$adcode, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.adcodeIndex, nativeFindFirstInt, false);
                }
                String realmGet$name = spaceAddress.realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(nativePtr, columnInfo.nameIndex, nativeFindFirstInt, realmGet$name, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.nameIndex, nativeFindFirstInt, false);
                }
                String realmGet$province = spaceAddress.realmGet$province();
                if (realmGet$province != null) {
                    Table.nativeSetString(nativePtr, columnInfo.provinceIndex, nativeFindFirstInt, realmGet$province, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.provinceIndex, nativeFindFirstInt, false);
                }
                String realmGet$city = spaceAddress.realmGet$city();
                if (realmGet$city != null) {
                    Table.nativeSetString(nativePtr, columnInfo.cityIndex, nativeFindFirstInt, realmGet$city, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.cityIndex, nativeFindFirstInt, false);
                }
                String realmGet$district = spaceAddress.realmGet$district();
                if (realmGet$district != null) {
                    Table.nativeSetString(nativePtr, columnInfo.districtIndex, nativeFindFirstInt, realmGet$district, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.districtIndex, nativeFindFirstInt, false);
                }
                String realmGet$detailAddress = spaceAddress.realmGet$detailAddress();
                if (realmGet$detailAddress != null) {
                    Table.nativeSetString(nativePtr, columnInfo.detailAddressIndex, nativeFindFirstInt, realmGet$detailAddress, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.detailAddressIndex, nativeFindFirstInt, false);
                }
                String realmGet$fullAddress = spaceAddress.realmGet$fullAddress();
                if (realmGet$fullAddress != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fullAddressIndex, nativeFindFirstInt, realmGet$fullAddress, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.fullAddressIndex, nativeFindFirstInt, false);
                }
                String realmGet$longitude = spaceAddress.realmGet$longitude();
                if (realmGet$longitude != null) {
                    Table.nativeSetString(nativePtr, columnInfo.longitudeIndex, nativeFindFirstInt, realmGet$longitude, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.longitudeIndex, nativeFindFirstInt, false);
                }
                String realmGet$latitude = spaceAddress.realmGet$latitude();
                if (realmGet$latitude != null) {
                    Table.nativeSetString(nativePtr, columnInfo.latitudeIndex, nativeFindFirstInt, realmGet$latitude, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.latitudeIndex, nativeFindFirstInt, false);
                }
                Table.nativeSetLong(nativePtr, columnInfo.typeIndex, nativeFindFirstInt, spaceAddress.realmGet$type(), false);
            }
        }
    }

    /**
     * Wraps an existing row in a new proxy: the thread's object context is set for this Realm,
     * this row and the Realm's own SpaceAddress column info, with accept-default false and no
     * excluded fields, then the constructor reads it.
     */
    private static com_torlevia_spacin_bean_SpaceAddressRealmProxy newProxyInstance(BaseRealm baseRealm, Row row) {
        // The context object is per thread, so setting it here does not affect proxies built on
        // other threads.
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        realmObjectContext.set(baseRealm, row, baseRealm.getSchema().getColumnInfo(SpaceAddress.class), false, Collections.<String>emptyList());
        com_torlevia_spacin_bean_SpaceAddressRealmProxy spaceAddressRealmProxy = new com_torlevia_spacin_bean_SpaceAddressRealmProxy();
        // Clearing right after construction keeps this row out of the next proxy built on this
        // thread.
        realmObjectContext.clear();
        return spaceAddressRealmProxy;
    }

    /**
     * Overwrites all twelve columns of the row that copyOrUpdate found, taking values from
     * realmobject2, the source, and returns realmobject, the proxy already bound to that row. The
     * id written is the one copyOrUpdate matched, so the key column keeps its value. Strings are
     * added as they are, null included, and the import flags passed in go to the builder.
     */
    static SpaceAddress update(Realm realm, com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo spaceAddressColumnInfo, SpaceAddress realmobject, SpaceAddress realmobject2, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(realm.getTable(SpaceAddress.class), spaceAddressColumnInfo.maxColumnIndexValue, set);
        osObjectBuilder.addInteger(spaceAddressColumnInfo.idIndex, Long.valueOf(realmobject2.realmGet$id()));
        osObjectBuilder.addInteger(spaceAddressColumnInfo.spaceIdIndex, Long.valueOf(realmobject2.realmGet$spaceId()));
        osObjectBuilder.addString(spaceAddressColumnInfo.adcodeIndex, realmobject2.realmGet$adcode());
        osObjectBuilder.addString(spaceAddressColumnInfo.nameIndex, realmobject2.realmGet$name());
        osObjectBuilder.addString(spaceAddressColumnInfo.provinceIndex, realmobject2.realmGet$province());
        osObjectBuilder.addString(spaceAddressColumnInfo.cityIndex, realmobject2.realmGet$city());
        osObjectBuilder.addString(spaceAddressColumnInfo.districtIndex, realmobject2.realmGet$district());
        osObjectBuilder.addString(spaceAddressColumnInfo.detailAddressIndex, realmobject2.realmGet$detailAddress());
        osObjectBuilder.addString(spaceAddressColumnInfo.fullAddressIndex, realmobject2.realmGet$fullAddress());
        osObjectBuilder.addString(spaceAddressColumnInfo.longitudeIndex, realmobject2.realmGet$longitude());
        osObjectBuilder.addString(spaceAddressColumnInfo.latitudeIndex, realmobject2.realmGet$latitude());
        osObjectBuilder.addInteger(spaceAddressColumnInfo.typeIndex, Integer.valueOf(realmobject2.realmGet$type()));
        // The values gathered above are applied to an existing row in one step, instead of
        // creating a row as copy does.
        osObjectBuilder.updateExistingObject();
        return realmobject;
    }

    /**
     * Binds a freshly constructed proxy to its row; it returns at once when proxyState is already
     * set, so a second call cannot rebind the proxy. Column info, Realm, row, accept-default flag
     * and excluded fields all come from the thread's context, so the caller must have set that
     * context first, as copyOrUpdate, createOrUpdateUsingJsonObject and newProxyInstance do.
     */
    @Override // io.realm.internal.RealmObjectProxy
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        // The cast assumes the context was set with this class's column info; other column info in
        // the context would throw ClassCastException here.
        this.columnInfo = (com_torlevia_spacin_bean_SpaceAddressRealmProxy.SpaceAddressColumnInfo) realmObjectContext.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        this.proxyState.setRealm$realm(realmObjectContext.getRealm());
        this.proxyState.setRow$realm(realmObjectContext.getRow());
        this.proxyState.setAcceptDefaultValue$realm(realmObjectContext.getAcceptDefaultValue());
        this.proxyState.setExcludeFields$realm(realmObjectContext.getExcludeFields());
    }

    /**
     * Each getter first checks that the owning Realm can still be used, then reads the column from
     * the row, so no value is cached in the proxy.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$adcode() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.adcodeIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$city() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.cityIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$detailAddress() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.detailAddressIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$district() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.districtIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$fullAddress() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.fullAddressIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public long realmGet$id() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getLong(this.columnInfo.idIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$latitude() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.latitudeIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$longitude() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.longitudeIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$name() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.nameIndex);
    }

    /**
     * Returns the state without a validity check, and null if the proxy was never bound.
     */
    @Override // io.realm.internal.RealmObjectProxy
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public String realmGet$province() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.provinceIndex);
    }

    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public long realmGet$spaceId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getLong(this.columnInfo.spaceIdIndex);
    }

    /**
     * The column is stored as long; the cast keeps the low 32 bits, so a stored 4294967299 reads
     * back as 3.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public int realmGet$type() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.typeIndex);
    }

    /**
     * Setters have two paths. After construction the Realm is checked and the value written to the
     * row, and null is refused with IllegalArgumentException. During construction the value is
     * written only when the accept-default flag is set, through the table with the default flag
     * true; otherwise the call is ignored.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$adcode(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.adcodeIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'adcode' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.adcodeIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'adcode' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against cityIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$city(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.cityIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'city' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.cityIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'city' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against detailAddressIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$detailAddress(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.detailAddressIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'detailAddress' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.detailAddressIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'detailAddress' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against districtIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$district(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.districtIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'district' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.districtIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'district' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against fullAddressIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$fullAddress(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.fullAddressIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'fullAddress' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.fullAddressIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'fullAddress' to null.");
        }
    }

    /**
     * The key cannot be written through the proxy: during construction the call does nothing,
     * because the row was created with its id, and afterwards it throws RealmException after the
     * validity check. Example: realmSet$id(realmGet$id()) throws even though the value is
     * unchanged.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$id(long value) {
        if (this.proxyState.isUnderConstruction()) {
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Same two paths as realmSet$adcode, against latitudeIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$latitude(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.latitudeIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.latitudeIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against longitudeIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$longitude(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.longitudeIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.longitudeIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against nameIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$name(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.nameIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.nameIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
    }

    /**
     * Same two paths as realmSet$adcode, against provinceIndex; null is refused on both.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$province(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value != null) {
                this.proxyState.getRow$realm().setString(this.columnInfo.provinceIndex, value);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'province' to null.");
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value != null) {
                row.getTable().setString(this.columnInfo.provinceIndex, row.getIndex(), value, true);
                return;
            }
            throw new IllegalArgumentException("Trying to set non-nullable field 'province' to null.");
        }
    }

    /**
     * A long has no null case, so both paths simply write; under construction without
     * accept-default the value is dropped.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$spaceId(long value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.spaceIdIndex, value);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.spaceIdIndex, row.getIndex(), value, true);
        }
    }

    /**
     * The int is widened to long for the integer column; under construction without accept-default
     * the value is dropped.
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress, io.realm.com_torlevia_spacin_bean_SpaceAddressRealmProxyInterface
    public void realmSet$type(int value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.typeIndex, value);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.typeIndex, row.getIndex(), value, true);
        }
    }

    /**
     * A proxy whose object is no longer valid prints "Invalid object" without touching the row.
     * Otherwise each column is printed in schema order inside braces, with a null string shown as
     * the text null. Example: a row with id 3 and spaceId 8 starts "SpaceAddress =
     * proxy[{id:3},{spaceId:8},".
     */
    @Override // com.torlevia.spacin.bean.SpaceAddress
    public String toString() {
        // The validity test comes first because every getter below runs the Realm check and would
        // throw on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SpaceAddress = proxy[");
        sb.append("{id:");
        sb.append(realmGet$id());
        sb.append("}");
        sb.append(",");
        sb.append("{spaceId:");
        sb.append(realmGet$spaceId());
        sb.append("}");
        sb.append(",");
        sb.append("{adcode:");
        sb.append(realmGet$adcode() != null ? realmGet$adcode() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{name:");
        sb.append(realmGet$name() != null ? realmGet$name() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{province:");
        sb.append(realmGet$province() != null ? realmGet$province() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{city:");
        sb.append(realmGet$city() != null ? realmGet$city() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{district:");
        sb.append(realmGet$district() != null ? realmGet$district() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{detailAddress:");
        sb.append(realmGet$detailAddress() != null ? realmGet$detailAddress() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{fullAddress:");
        sb.append(realmGet$fullAddress() != null ? realmGet$fullAddress() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{longitude:");
        sb.append(realmGet$longitude() != null ? realmGet$longitude() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{latitude:");
        sb.append(realmGet$latitude() != null ? realmGet$latitude() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{type:");
        sb.append(realmGet$type());
        sb.append("}");
        sb.append("]");
        return sb.toString();
    }

    /**
     * Two proxies are equal when they have the same class, Realm file path, table name and row
     * index, so two proxy objects over one row compare equal, and field values are never compared.
     * A plain SpaceAddress never equals a proxy because the classes must match exactly.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is compared rather than instanceof, so equality is symmetric between proxies of
        // this exact class.
        if (obj != null && com_torlevia_spacin_bean_SpaceAddressRealmProxy.class == obj.getClass()) {
            com_torlevia_spacin_bean_SpaceAddressRealmProxy other = (com_torlevia_spacin_bean_SpaceAddressRealmProxy) obj;
            String path = this.proxyState.getRealm$realm().getPath();
            String path2 = other.proxyState.getRealm$realm().getPath();
            if (path == null ? path2 != null : !path.equals(path2)) {
                return false;
            }
            String name = this.proxyState.getRow$realm().getTable().getName();
            String name2 = other.proxyState.getRow$realm().getTable().getName();
            if (name == null ? name2 != null : !name.equals(name2)) {
                return false;
            }
            // Row index is the final test; proxies for different rows of the same table differ
            // even when all their values match.
            return this.proxyState.getRow$realm().getIndex() == other.proxyState.getRow$realm().getIndex();
        }
        return false;
    }

    /**
     * Combines the same three parts equals compares, so equal proxies hash alike. Example: with
     * null path and name and row index 5, the result is (527 * 31) * 31 + 5 = 506452.
     */
    @Override // java.lang.Object
    public int hashCode() {
        String path = this.proxyState.getRealm$realm().getPath();
        String name = this.proxyState.getRow$realm().getTable().getName();
        long index = this.proxyState.getRow$realm().getIndex();
        // The index is folded to an int by XOR-ing its high 32 bits into its low ones.
        return ((((527 + (path != null ? path.hashCode() : 0)) * 31) + (name != null ? name.hashCode() : 0)) * 31) + ((int) (index ^ (index >>> 32)));
    }

    /**
     * Holds the column index of each SpaceAddress property in one Realm's table, plus the schema's
     * highest column index, which copy and update pass to OsObjectBuilder.
     */
    static final class SpaceAddressColumnInfo extends ColumnInfo {
        long adcodeIndex;
        long cityIndex;
        long detailAddressIndex;
        long districtIndex;
        long fullAddressIndex;
        long idIndex;
        long latitudeIndex;
        long longitudeIndex;
        long nameIndex;
        long provinceIndex;
        long spaceIdIndex;
        long typeIndex;
        long maxColumnIndexValue;

        /**
         * super(12) sizes the details for twelve columns; each addColumnDetails looks a property
         * up by name in the "SpaceAddress" schema and returns its index, so these names must match
         * createExpectedObjectSchemaInfo.
         */
        SpaceAddressColumnInfo(OsSchemaInfo osSchemaInfo) {
            super(12);
            // Fetched by the same class name that getSimpleClassName returns.
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.getObjectSchemaInfo("SpaceAddress");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.spaceIdIndex = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.adcodeIndex = addColumnDetails("adcode", "adcode", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.provinceIndex = addColumnDetails("province", "province", objectSchemaInfo);
            this.cityIndex = addColumnDetails("city", "city", objectSchemaInfo);
            this.districtIndex = addColumnDetails("district", "district", objectSchemaInfo);
            this.detailAddressIndex = addColumnDetails("detailAddress", "detailAddress", objectSchemaInfo);
            this.fullAddressIndex = addColumnDetails("fullAddress", "fullAddress", objectSchemaInfo);
            this.longitudeIndex = addColumnDetails("longitude", "longitude", objectSchemaInfo);
            this.latitudeIndex = addColumnDetails("latitude", "latitude", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            // Read from the actual schema, so it follows the table's real column count rather than
            // the twelve declared here.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copies every index and maxColumnIndexValue from the first argument into the second; both
         * must be SpaceAddressColumnInfo or the casts throw ClassCastException. An index field
         * added to this class also has to be copied here, or the target would keep its old value.
         */
        @Override // io.realm.internal.ColumnInfo
        protected final void copy(ColumnInfo columnInfo, ColumnInfo columnInfo2) {
            SpaceAddressColumnInfo spaceAddressColumnInfo = (SpaceAddressColumnInfo) columnInfo;
            SpaceAddressColumnInfo spaceAddressColumnInfo2 = (SpaceAddressColumnInfo) columnInfo2;
            spaceAddressColumnInfo2.idIndex = spaceAddressColumnInfo.idIndex;
            spaceAddressColumnInfo2.spaceIdIndex = spaceAddressColumnInfo.spaceIdIndex;
            spaceAddressColumnInfo2.adcodeIndex = spaceAddressColumnInfo.adcodeIndex;
            spaceAddressColumnInfo2.nameIndex = spaceAddressColumnInfo.nameIndex;
            spaceAddressColumnInfo2.provinceIndex = spaceAddressColumnInfo.provinceIndex;
            spaceAddressColumnInfo2.cityIndex = spaceAddressColumnInfo.cityIndex;
            spaceAddressColumnInfo2.districtIndex = spaceAddressColumnInfo.districtIndex;
            spaceAddressColumnInfo2.detailAddressIndex = spaceAddressColumnInfo.detailAddressIndex;
            spaceAddressColumnInfo2.fullAddressIndex = spaceAddressColumnInfo.fullAddressIndex;
            spaceAddressColumnInfo2.longitudeIndex = spaceAddressColumnInfo.longitudeIndex;
            spaceAddressColumnInfo2.latitudeIndex = spaceAddressColumnInfo.latitudeIndex;
            spaceAddressColumnInfo2.typeIndex = spaceAddressColumnInfo.typeIndex;
            spaceAddressColumnInfo2.maxColumnIndexValue = spaceAddressColumnInfo.maxColumnIndexValue;
        }
    }
}
