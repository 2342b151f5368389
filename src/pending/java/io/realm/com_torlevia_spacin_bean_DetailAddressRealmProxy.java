/*
 * Maps DetailAddress objects to rows of a twelve-column "DetailAddress" table keyed by the long id
 * column. DetailAddressColumnInfo holds the column indexes that every getter, setter and copy path
 * uses. The instance accessors read and write the row held by proxyState. The static methods bring
 * data in from JSON objects, JSON streams or plain DetailAddress objects, and createDetachedCopy
 * copies rows back out into unmanaged objects. Proxies are constructed between two objectContext.a
 * calls on the thread-local BaseRealm.objectContext, because realm$injectObjectContext takes its
 * column info and proxy state from that context. equals and hashCode identify a proxy by its
 * c().y() value, table name and row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.torlevia.spacin.bean.DetailAddress;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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
 * The class extends DetailAddress and implements the generated interface. The static methods can
 * therefore call the same realmGet$ and realmSet$ names on plain DetailAddress values and on
 * proxies, as the iterator overloads do after casting each element to the interface type.
 */
public class com_torlevia_spacin_bean_DetailAddressRealmProxy extends DetailAddress implements RealmObjectProxy, com_torlevia_spacin_bean_DetailAddressRealmProxyInterface {

    /**
     * Caches the column index of each of the twelve DetailAddress fields, resolved by name from
     * the schema once. The accessors and copy paths then address columns by number instead of by
     * name on every call.
     */
    static final class DetailAddressColumnInfo extends ColumnInfo {
        long idIndex;
        long spaceIdIndex;
        long adcodeIndex;
        long nameIndex;
        long provinceIndex;
        long cityIndex;
        long districtIndex;
        long detailAddressIndex;
        long fullAddressIndex;
        long longitudeIndex;
        long latitudeIndex;
        long typeIndex;
        /**
         * Filled from objectSchemaInfo.a() rather than by a field name. copy and update pass it to
         * OsObjectBuilder as its size argument, so it has to travel with the column indexes
         * whenever they are copied.
         */
        long maxColumnIndex;

        DetailAddressColumnInfo(OsSchemaInfo schemaInfo) {
            // The 12 passed here equals the number of addColumnDetails calls below and the count
            // given to the builder in createExpectedObjectSchemaInfo. Adding a field means raising
            // all of these together.
            super(12);
            // Uses the same "DetailAddress" name that getSimpleClassName returns and
            // createExpectedObjectSchemaInfo declares. The three must stay equal, or this lookup
            // resolves a different schema entry.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("DetailAddress");
            // Each call pairs the Java field name with the stored column name. They are identical
            // here, so renaming a stored column means changing the second argument as well.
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
            this.maxColumnIndex = objectSchemaInfo.a();
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            DetailAddressColumnInfo src1 = (DetailAddressColumnInfo) rawSrc;
            DetailAddressColumnInfo dst = (DetailAddressColumnInfo) rawDst;
            dst.idIndex = src1.idIndex;
            dst.spaceIdIndex = src1.spaceIdIndex;
            dst.adcodeIndex = src1.adcodeIndex;
            dst.nameIndex = src1.nameIndex;
            dst.provinceIndex = src1.provinceIndex;
            dst.cityIndex = src1.cityIndex;
            dst.districtIndex = src1.districtIndex;
            dst.detailAddressIndex = src1.detailAddressIndex;
            dst.fullAddressIndex = src1.fullAddressIndex;
            dst.longitudeIndex = src1.longitudeIndex;
            dst.latitudeIndex = src1.latitudeIndex;
            dst.typeIndex = src1.typeIndex;
            dst.maxColumnIndex = src1.maxColumnIndex;
        }
    }

    /**
     * Built once when the class is initialised and then shared by every call to
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Both fields stay null until realm$injectObjectContext runs. Every accessor, equals and
     * hashCode dereference them, so a proxy can only be used once that method has filled them.
     */
    private DetailAddressColumnInfo columnInfo;
    private ProxyState<com.torlevia.spacin.bean.DetailAddress> proxyState;

    com_torlevia_spacin_bean_DetailAddressRealmProxy() {
        proxyState.i();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast relies on the context carrying DetailAddress column info. Each objectContext.a
        // call in this class passes either realm.z().a(DetailAddress.class) or the
        // DetailAddressColumnInfo argument of copyOrUpdate.
        this.columnInfo = (DetailAddressColumnInfo) context.c();
        this.proxyState = new ProxyState<>(this);
        // Copies four values from the context into the new ProxyState in a fixed order. The
        // accessors later reach the row through proxyState.d() and call proxyState.c().t() before
        // each access.
        this.proxyState.a(context.e());
        this.proxyState.b(context.f());
        this.proxyState.a(context.b());
        this.proxyState.a(context.d());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public String realmGet$adcode() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.adcodeIndex);
    }

    @Override
    public String realmGet$city() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.cityIndex);
    }

    @Override
    public String realmGet$detailAddress() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.detailAddressIndex);
    }

    @Override
    public String realmGet$district() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.districtIndex);
    }

    @Override
    public String realmGet$fullAddress() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.fullAddressIndex);
    }

    /**
     * Reads the primary key column with getLong. realmSet$id refuses to change this value on a
     * proxy whose proxyState.f() is false.
     */
    @Override
    public long realmGet$id() {
        this.proxyState.c().t();
        return this.proxyState.d().getLong(this.columnInfo.idIndex);
    }

    @Override
    public String realmGet$latitude() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.latitudeIndex);
    }

    @Override
    public String realmGet$longitude() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.longitudeIndex);
    }

    @Override
    public String realmGet$name() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.nameIndex);
    }

    @Override
    public String realmGet$province() {
        this.proxyState.c().t();
        return this.proxyState.d().getString(this.columnInfo.provinceIndex);
    }

    @Override
    public long realmGet$spaceId() {
        this.proxyState.c().t();
        return this.proxyState.d().getLong(this.columnInfo.spaceIdIndex);
    }

    @Override
    public int realmGet$type() {
        this.proxyState.c().t();
        return (int) this.proxyState.d().getLong(this.columnInfo.typeIndex);
    }

    @Override
    public void realmSet$adcode(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            // The null check comes after the f() and a() test. When f() is true and a() is false,
            // a null value is ignored rather than rejected.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'adcode' to null.");
            }
            // Writes through the Table at the row's own index instead of through Row.setString.
            // Every Table write of this kind in the class passes true as the final argument.
            row.getTable().a(this.columnInfo.adcodeIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'adcode' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.adcodeIndex, value);
    }

    @Override
    public void realmSet$city(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'city' to null.");
            }
            row.getTable().a(this.columnInfo.cityIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'city' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.cityIndex, value);
    }

    @Override
    public void realmSet$detailAddress(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'detailAddress' to null.");
            }
            row.getTable().a(this.columnInfo.detailAddressIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'detailAddress' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.detailAddressIndex, value);
    }

    @Override
    public void realmSet$district(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'district' to null.");
            }
            row.getTable().a(this.columnInfo.districtIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'district' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.districtIndex, value);
    }

    @Override
    public void realmSet$fullAddress(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fullAddress' to null.");
            }
            row.getTable().a(this.columnInfo.fullAddressIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'fullAddress' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.fullAddressIndex, value);
    }

    @Override
    public void realmSet$id(long value) {
        if (!this.proxyState.f()) {
            this.proxyState.c().t();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    public void realmSet$latitude(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
            }
            row.getTable().a(this.columnInfo.latitudeIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.latitudeIndex, value);
    }

    @Override
    public void realmSet$longitude(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
            }
            row.getTable().a(this.columnInfo.longitudeIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.longitudeIndex, value);
    }

    @Override
    public void realmSet$name(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            row.getTable().a(this.columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.nameIndex, value);
    }

    @Override
    public void realmSet$province(String value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'province' to null.");
            }
            row.getTable().a(this.columnInfo.provinceIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'province' to null.");
        }
        this.proxyState.d().setString(this.columnInfo.provinceIndex, value);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            row.getTable().b(this.columnInfo.spaceIdIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.c().t();
        this.proxyState.d().setLong(this.columnInfo.spaceIdIndex, value);
    }

    @Override
    public void realmSet$type(int value) {
        if (this.proxyState.f()) {
            if (!this.proxyState.a()) {
                return;
            }
            Row row = this.proxyState.d();
            row.getTable().b(this.columnInfo.typeIndex, row.getIndex(), (long) value, true);
            return;
        }
        this.proxyState.c().t();
        this.proxyState.d().setLong(this.columnInfo.typeIndex, (long) value);
    }

    /**
     * Declares the twelve columns in the same order in which DetailAddressColumnInfo registers
     * them, matching the 12 passed to the Builder. id is the only entry whose first two flags are
     * true, and every entry passes true as its last flag. The types set here decide which getter
     * each column needs: INTEGER for id, spaceId and type, STRING for the rest.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DetailAddress", 12, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("adcode", RealmFieldType.STRING, false, false, true);
        builder.a("name", RealmFieldType.STRING, false, false, true);
        builder.a("province", RealmFieldType.STRING, false, false, true);
        builder.a("city", RealmFieldType.STRING, false, false, true);
        builder.a("district", RealmFieldType.STRING, false, false, true);
        builder.a("detailAddress", RealmFieldType.STRING, false, false, true);
        builder.a("fullAddress", RealmFieldType.STRING, false, false, true);
        builder.a("longitude", RealmFieldType.STRING, false, false, true);
        builder.a("latitude", RealmFieldType.STRING, false, false, true);
        builder.a("type", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Returns the single instance built at class initialisation, so every caller receives the same
     * object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new DetailAddressColumnInfo, resolving the twelve column indexes from the
     * given schemaInfo.
     */
    public static DetailAddressColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DetailAddressColumnInfo(schemaInfo);
    }

    /**
     * Must match the table name used in DetailAddressColumnInfo and
     * createExpectedObjectSchemaInfo.
     */
    public static String getSimpleClassName() {
        return "DetailAddress";
    }

    /**
     * Returns a DetailAddress filled from a JSONObject. With update true, it asks table.a for the
     * row matching json's "id" and, if the answer is not -1, wraps that row in a new proxy.
     * Otherwise it takes the object from realm.a, passing the class and the id. It then sets only
     * the keys present in json. For example, {"id":7,"city":"X"} with update true and an existing
     * row 7 writes only city, and the other columns keep their stored values.
     */
    public static com.torlevia.spacin.bean.DetailAddress createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        List excludeFields = Collections.emptyList();
        com_torlevia_spacin_bean_DetailAddressRealmProxy obj = null;
        if (update) {
            Table table = realm.b(DetailAddress.class);
            // -1 means no match throughout this class: results from both table.a and
            // nativeFindFirstInt are compared against it.
            long rowIndex = -1;
            long pkColumnIndex = ((DetailAddressColumnInfo) realm.z().a(DetailAddress.class)).idIndex;
            // A JSON null id skips the lookup and leaves rowIndex at -1. The method then falls
            // through to the realm.a call that passes a null key below.
            if (!json.isNull("id")) {
                rowIndex = table.a(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != -1) {
                // The proxy constructor must run after objectContext.a(...) receives the row and
                // before the argument-less objectContext.a(). The catch makes that second call
                // too, so a failure while building the proxy does not leave this row's context on
                // the thread.
                BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.a(realm, table.f(rowIndex), realm.z().a(DetailAddress.class), false, Collections.<String>emptyList());
                    obj = new com_torlevia_spacin_bean_DetailAddressRealmProxy();
                    objectContext.a();
                } catch (Throwable th) {
                    objectContext.a();
                    throw th;
                }
            }
        }
        if (obj == null) {
            // Reached when update is false or no row matched. A missing "id" key is rejected here,
            // but a key present with JSON null is passed on as a null primary key.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            } else if (json.isNull("id")) {
                obj = (com_torlevia_spacin_bean_DetailAddressRealmProxy) realm.a(DetailAddress.class, (Object) null, true, excludeFields);
            } else {
                obj = (com_torlevia_spacin_bean_DetailAddressRealmProxy) realm.a(DetailAddress.class, (Object) Long.valueOf(json.getLong("id")), true, excludeFields);
            }
        }
        // spaceId and type are primitives, so a JSON null is rejected here before reaching the
        // setter. A non-null value goes through realmSet$spaceId and its two-path rules.
        if (json.has("spaceId")) {
            if (json.isNull("spaceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'spaceId' to null.");
            }
            obj.realmSet$spaceId(json.getLong("spaceId"));
        }
        // A JSON null is passed to the setter rather than skipped, so the setter's null rule
        // applies. That rule throws IllegalArgumentException unless proxyState.f() is true and
        // proxyState.a() is false. Only an absent key leaves the column untouched.
        if (json.has("adcode")) {
            if (json.isNull("adcode")) {
                obj.realmSet$adcode(null);
            } else {
                obj.realmSet$adcode(json.getString("adcode"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.realmSet$name(null);
            } else {
                obj.realmSet$name(json.getString("name"));
            }
        }
        if (json.has("province")) {
            if (json.isNull("province")) {
                obj.realmSet$province(null);
            } else {
                obj.realmSet$province(json.getString("province"));
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                obj.realmSet$city(null);
            } else {
                obj.realmSet$city(json.getString("city"));
            }
        }
        if (json.has("district")) {
            if (json.isNull("district")) {
                obj.realmSet$district(null);
            } else {
                obj.realmSet$district(json.getString("district"));
            }
        }
        if (json.has("detailAddress")) {
            if (json.isNull("detailAddress")) {
                obj.realmSet$detailAddress(null);
            } else {
                obj.realmSet$detailAddress(json.getString("detailAddress"));
            }
        }
        if (json.has("fullAddress")) {
            if (json.isNull("fullAddress")) {
                obj.realmSet$fullAddress(null);
            } else {
                obj.realmSet$fullAddress(json.getString("fullAddress"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                obj.realmSet$longitude(null);
            } else {
                obj.realmSet$longitude(json.getString("longitude"));
            }
        }
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                obj.realmSet$latitude(null);
            } else {
                obj.realmSet$latitude(json.getString("latitude"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
            obj.realmSet$type(json.getInt("type"));
        }
        return obj;
    }

    @TargetApi(11)
    public static com.torlevia.spacin.bean.DetailAddress createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        com.torlevia.spacin.bean.DetailAddress obj = new com.torlevia.spacin.bean.DetailAddress();
        reader.beginObject();
        // Set only once a non-null id has been read. It is checked after endObject, so a missing
        // id is reported only after the whole object has been consumed.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$id(reader.nextLong());
                    jsonHasPrimaryKey = true;
                } else {
                    // skipValue consumes the null token before the throw. The reader stays inside
                    // the object, because endObject is never reached on this path.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                }
            } else if (name.equals("spaceId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$spaceId(reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'spaceId' to null.");
                }
            } else if (name.equals("adcode")) {
                if (reader.peek() != JsonToken.NULL) {
                    // A JSON null is passed to realmSet$ on the unmanaged object instead of being
                    // rejected here. Whether null is accepted therefore depends on DetailAddress's
                    // own setter, not on this proxy's null check.
                    obj.realmSet$adcode(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$adcode(null);
                }
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$name(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$name(null);
                }
            } else if (name.equals("province")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$province(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$province(null);
                }
            } else if (name.equals("city")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$city(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$city(null);
                }
            } else if (name.equals("district")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$district(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$district(null);
                }
            } else if (name.equals("detailAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$detailAddress(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$detailAddress(null);
                }
            } else if (name.equals("fullAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$fullAddress(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$fullAddress(null);
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$longitude(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$longitude(null);
                }
            } else if (name.equals("latitude")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$latitude(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$latitude(null);
                }
            } else if (!name.equals("type")) {
                reader.skipValue();
            } else if (reader.peek() != JsonToken.NULL) {
                obj.realmSet$type(reader.nextInt());
            } else {
                reader.skipValue();
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
        }
        reader.endObject();
        // Every throw above happens before this point, so realm.a is only reached after the whole
        // object has parsed and a non-null id was seen.
        if (jsonHasPrimaryKey) {
            return (com.torlevia.spacin.bean.DetailAddress) realm.a(obj, new ImportFlag[0]);
        }
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    }

    /**
     * Returns a managed DetailAddress for object. An object held by a Realm with the same thread
     * id and an equal y() is returned as is, and one from another thread causes an
     * IllegalArgumentException. Otherwise a proxy already recorded in cache is reused. With update
     * true and a row matching the id, update writes over it. With no match, or with update false,
     * copy builds a new row.
     */
    public static com.torlevia.spacin.bean.DetailAddress copyOrUpdate(Realm realm, DetailAddressColumnInfo columnInfo, com.torlevia.spacin.bean.DetailAddress object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().c() != null) {
            BaseRealm objectRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
            // These checks apply only to proxies whose c() is non-null; plain DetailAddress
            // objects skip them. A proxy from the same thread but with a different y() falls
            // through and is copied like a plain object.
            if (objectRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            } else if (objectRealm.y().equals(realm.y())) {
                return object;
            }
        }
        com.torlevia.spacin.bean.DetailAddress realmObject = null;
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies already produced in this pass. An object
        // reached twice therefore yields the same proxy instead of a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.torlevia.spacin.bean.DetailAddress) cachedRealmObject;
        }
        if (update) {
            Table table = realm.b(DetailAddress.class);
            long rowIndex = table.a(columnInfo.idIndex, object.realmGet$id());
            // No row has this id, so switching update to false sends the final call to copy, which
            // builds the row.
            if (rowIndex == -1) {
                update = false;
            } else {
                try {
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new com_torlevia_spacin_bean_DetailAddressRealmProxy();
                    // The proxy is cached before update writes its fields, so a later lookup of
                    // the same source object in this pass returns it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // The finally makes the argument-less objectContext.a() call even if building
                    // the proxy throws, so the next proxy built on this thread does not pick up
                    // this row's context.
                    objectContext.a();
                }
            }
        }
        return update ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Loads all twelve fields of newObject into an OsObjectBuilder sized by
     * columnInfo.maxColumnIndex, obtains a Row from builder.s(), and wraps it with
     * newProxyInstance. A cached entry for newObject is returned before anything is built. Each
     * new proxy is then stored under newObject, so duplicates in one pass share a single row.
     */
    public static com.torlevia.spacin.bean.DetailAddress copy(Realm realm, DetailAddressColumnInfo columnInfo, com.torlevia.spacin.bean.DetailAddress newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.torlevia.spacin.bean.DetailAddress) cachedRealmObject;
        }
        OsObjectBuilder builder = new OsObjectBuilder(realm.b(DetailAddress.class), columnInfo.maxColumnIndex, flags);
        // id is loaded with the other columns, so the new row's primary key comes from newObject.
        // spaceId and type are boxed as Long and Integer for the builder.
        builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.spaceIdIndex, Long.valueOf(newObject.realmGet$spaceId()));
        builder.a(columnInfo.adcodeIndex, newObject.realmGet$adcode());
        builder.a(columnInfo.nameIndex, newObject.realmGet$name());
        builder.a(columnInfo.provinceIndex, newObject.realmGet$province());
        builder.a(columnInfo.cityIndex, newObject.realmGet$city());
        builder.a(columnInfo.districtIndex, newObject.realmGet$district());
        builder.a(columnInfo.detailAddressIndex, newObject.realmGet$detailAddress());
        builder.a(columnInfo.fullAddressIndex, newObject.realmGet$fullAddress());
        builder.a(columnInfo.longitudeIndex, newObject.realmGet$longitude());
        builder.a(columnInfo.latitudeIndex, newObject.realmGet$latitude());
        builder.a(columnInfo.typeIndex, Integer.valueOf(newObject.realmGet$type()));
        com_torlevia_spacin_bean_DetailAddressRealmProxy realmObjectCopy = newProxyInstance(realm, builder.s());
        cache.put(newObject, (RealmObjectProxy) realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes object as a new row through the native Table calls and returns its row index. An
     * object already managed by a Realm with an equal y() is not copied; its current index is
     * returned instead. Finding a row with the same id is treated as a duplicate primary key. Null
     * String fields are left unwritten, while spaceId and type are always written.
     */
    public static long insert(Realm realm, com.torlevia.spacin.bean.DetailAddress object, Map<RealmModel, Long> cache) {
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(DetailAddress.class);
        long tableNativePtr = table.getNativePtr();
        DetailAddressColumnInfo columnInfo = (DetailAddressColumnInfo) realm.z().a(DetailAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        Object primaryKeyValue = object.realmGet$id();
        long rowIndex = primaryKeyValue != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id()) : -1;
        if (rowIndex != -1) {
            // reports the duplicate primary key
            Table.a(primaryKeyValue);
            throw null;
        }
        // The row is created with its id already set. Its index goes into cache before the other
        // columns are written, so a caller sharing the cache can tell this object has been
        // handled.
        long newRowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        cache.put(object, Long.valueOf(newRowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, newRowIndex, object.realmGet$spaceId(), false);
        String realmGet$adcode = object.realmGet$adcode();
        // A null String is skipped, so that column keeps whatever value the row was created with.
        // insertOrUpdate instead writes an explicit null.
        if (realmGet$adcode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.adcodeIndex, newRowIndex, realmGet$adcode, false);
        }
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, newRowIndex, realmGet$name, false);
        }
        String realmGet$province = object.realmGet$province();
        if (realmGet$province != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, newRowIndex, realmGet$province, false);
        }
        String realmGet$city = object.realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, newRowIndex, realmGet$city, false);
        }
        String realmGet$district = object.realmGet$district();
        if (realmGet$district != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.districtIndex, newRowIndex, realmGet$district, false);
        }
        String realmGet$detailAddress = object.realmGet$detailAddress();
        if (realmGet$detailAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailAddressIndex, newRowIndex, realmGet$detailAddress, false);
        }
        String realmGet$fullAddress = object.realmGet$fullAddress();
        if (realmGet$fullAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fullAddressIndex, newRowIndex, realmGet$fullAddress, false);
        }
        String realmGet$longitude = object.realmGet$longitude();
        if (realmGet$longitude != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.longitudeIndex, newRowIndex, realmGet$longitude, false);
        }
        String realmGet$latitude = object.realmGet$latitude();
        if (realmGet$latitude != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.latitudeIndex, newRowIndex, realmGet$latitude, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, newRowIndex, (long) object.realmGet$type(), false);
        return newRowIndex;
    }

    /**
     * Batch form of insert. The Table, its native pointer and the column info are fetched once and
     * reused for every object. Objects already in cache are skipped, so one appearing twice in the
     * iterator is inserted only once. Managed objects from a Realm with an equal y() only have
     * their existing index recorded. Each remaining object follows the single insert's rules,
     * including the duplicate-id check.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Iterator<? extends RealmModel> it = objects;
        Table table = realm.b(DetailAddress.class);
        long tableNativePtr = table.getNativePtr();
        DetailAddressColumnInfo columnInfo = (DetailAddressColumnInfo) realm.z().a(DetailAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (it.hasNext()) {
            // The cast to DetailAddress throws ClassCastException for any other RealmModel in the
            // iterator.
            com_torlevia_spacin_bean_DetailAddressRealmProxyInterface object = (DetailAddress) it.next();
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
                    ((Map) cache).put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().d().getIndex()));
                } else {
                    Object primaryKeyValue = object.realmGet$id();
                    long rowIndex = primaryKeyValue != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id()) : -1;
                    if (rowIndex != -1) {
                        // reports the duplicate primary key
                        Table.a(primaryKeyValue);
                        throw null;
                    }
                    long newRowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
                    ((Map) cache).put(object, Long.valueOf(newRowIndex));
                    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, newRowIndex, object.realmGet$spaceId(), false);
                    String realmGet$adcode = object.realmGet$adcode();
                    if (realmGet$adcode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.adcodeIndex, newRowIndex, realmGet$adcode, false);
                    }
                    String realmGet$name = object.realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, newRowIndex, realmGet$name, false);
                    }
                    String realmGet$province = object.realmGet$province();
                    if (realmGet$province != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, newRowIndex, realmGet$province, false);
                    }
                    String realmGet$city = object.realmGet$city();
                    if (realmGet$city != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, newRowIndex, realmGet$city, false);
                    }
                    String realmGet$district = object.realmGet$district();
                    if (realmGet$district != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.districtIndex, newRowIndex, realmGet$district, false);
                    }
                    String realmGet$detailAddress = object.realmGet$detailAddress();
                    if (realmGet$detailAddress != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.detailAddressIndex, newRowIndex, realmGet$detailAddress, false);
                    }
                    String realmGet$fullAddress = object.realmGet$fullAddress();
                    if (realmGet$fullAddress != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.fullAddressIndex, newRowIndex, realmGet$fullAddress, false);
                    }
                    String realmGet$longitude = object.realmGet$longitude();
                    if (realmGet$longitude != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.longitudeIndex, newRowIndex, realmGet$longitude, false);
                    }
                    String realmGet$latitude = object.realmGet$latitude();
                    if (realmGet$latitude != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.latitudeIndex, newRowIndex, realmGet$latitude, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, newRowIndex, (long) object.realmGet$type(), false);
                }
            }
        }
    }

    /**
     * Works like insert, except that an existing row with the same id is reused and overwritten
     * rather than treated as a duplicate. A row is created only when the search returns -1. Every
     * String column is written, using nativeSetNull for null values, so no old value survives.
     * Example: for object id 7 with city null, and a stored row 7 whose city is "X", row 7 is
     * found and its city set to null.
     */
    public static long insertOrUpdate(Realm realm, com.torlevia.spacin.bean.DetailAddress object, Map<RealmModel, Long> cache) {
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(DetailAddress.class);
        long tableNativePtr = table.getNativePtr();
        DetailAddressColumnInfo columnInfo = (DetailAddressColumnInfo) realm.z().a(DetailAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Long.valueOf(object.realmGet$id()) != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id()) : -1;
        if (rowIndex == -1) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, (Object) Long.valueOf(object.realmGet$id()));
        }
        // As in insert, the index is recorded before any column is written, so the entry is
        // already in cache if a later write throws.
        cache.put(object, Long.valueOf(rowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
        String realmGet$adcode = object.realmGet$adcode();
        if (realmGet$adcode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.adcodeIndex, rowIndex, realmGet$adcode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.adcodeIndex, rowIndex, false);
        }
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$province = object.realmGet$province();
        if (realmGet$province != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, rowIndex, realmGet$province, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.provinceIndex, rowIndex, false);
        }
        String realmGet$city = object.realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
        }
        String realmGet$district = object.realmGet$district();
        if (realmGet$district != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.districtIndex, rowIndex, realmGet$district, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.districtIndex, rowIndex, false);
        }
        String realmGet$detailAddress = object.realmGet$detailAddress();
        if (realmGet$detailAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailAddressIndex, rowIndex, realmGet$detailAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.detailAddressIndex, rowIndex, false);
        }
        String realmGet$fullAddress = object.realmGet$fullAddress();
        if (realmGet$fullAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fullAddressIndex, rowIndex, realmGet$fullAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fullAddressIndex, rowIndex, false);
        }
        String realmGet$longitude = object.realmGet$longitude();
        if (realmGet$longitude != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.longitudeIndex, rowIndex, false);
        }
        String realmGet$latitude = object.realmGet$latitude();
        if (realmGet$latitude != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.latitudeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, (long) object.realmGet$type(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, applying the same per-object rules. The table and column info
     * are fetched once. Objects already in cache, including ones seen earlier in this same
     * iterator, are skipped, so a repeated object is written only once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Iterator<? extends RealmModel> it = objects;
        Table table = realm.b(DetailAddress.class);
        long tableNativePtr = table.getNativePtr();
        DetailAddressColumnInfo columnInfo = (DetailAddressColumnInfo) realm.z().a(DetailAddress.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (it.hasNext()) {
            com_torlevia_spacin_bean_DetailAddressRealmProxyInterface object = (DetailAddress) it.next();
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
                    ((Map) cache).put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().d().getIndex()));
                } else {
                    long rowIndex = Long.valueOf(object.realmGet$id()) != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id()) : -1;
                    if (rowIndex == -1) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, (Object) Long.valueOf(object.realmGet$id()));
                    }
                    ((Map) cache).put(object, Long.valueOf(rowIndex));
                    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
                    String realmGet$adcode = object.realmGet$adcode();
                    if (realmGet$adcode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.adcodeIndex, rowIndex, realmGet$adcode, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.adcodeIndex, rowIndex, false);
                    }
                    String realmGet$name = object.realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                    }
                    String realmGet$province = object.realmGet$province();
                    if (realmGet$province != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, rowIndex, realmGet$province, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.provinceIndex, rowIndex, false);
                    }
                    String realmGet$city = object.realmGet$city();
                    if (realmGet$city != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
                    }
                    String realmGet$district = object.realmGet$district();
                    if (realmGet$district != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.districtIndex, rowIndex, realmGet$district, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.districtIndex, rowIndex, false);
                    }
                    String realmGet$detailAddress = object.realmGet$detailAddress();
                    if (realmGet$detailAddress != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.detailAddressIndex, rowIndex, realmGet$detailAddress, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.detailAddressIndex, rowIndex, false);
                    }
                    String realmGet$fullAddress = object.realmGet$fullAddress();
                    if (realmGet$fullAddress != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.fullAddressIndex, rowIndex, realmGet$fullAddress, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.fullAddressIndex, rowIndex, false);
                    }
                    String realmGet$longitude = object.realmGet$longitude();
                    if (realmGet$longitude != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.longitudeIndex, rowIndex, false);
                    }
                    String realmGet$latitude = object.realmGet$latitude();
                    if (realmGet$latitude != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.latitudeIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, (long) object.realmGet$type(), false);
                }
            }
        }
    }

    /**
     * Copies a managed DetailAddress into a new unmanaged one. It returns null when realmObject is
     * null or currentDepth exceeds maxDepth. cache stores each copy with the smallest depth at
     * which its source was reached. Reaching a cached source at the same or greater depth returns
     * the earlier copy untouched. Reaching it at a smaller depth reuses that copy, lowers minDepth
     * and copies the fields again.
     */
    public static com.torlevia.spacin.bean.DetailAddress createDetachedCopy(com.torlevia.spacin.bean.DetailAddress realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        com.torlevia.spacin.bean.DetailAddress unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new com.torlevia.spacin.bean.DetailAddress();
            cache.put(realmObject, new RealmObjectProxy.CacheData<>(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.minDepth) {
            return (com.torlevia.spacin.bean.DetailAddress) cachedObject.object;
        } else {
            unmanagedObject = (com.torlevia.spacin.bean.DetailAddress) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // All twelve fields are scalars or Strings, so each is copied directly and nothing here
        // recurses with a deeper currentDepth.
        unmanagedObject.realmSet$id(realmObject.realmGet$id());
        unmanagedObject.realmSet$spaceId(realmObject.realmGet$spaceId());
        unmanagedObject.realmSet$adcode(realmObject.realmGet$adcode());
        unmanagedObject.realmSet$name(realmObject.realmGet$name());
        unmanagedObject.realmSet$province(realmObject.realmGet$province());
        unmanagedObject.realmSet$city(realmObject.realmGet$city());
        unmanagedObject.realmSet$district(realmObject.realmGet$district());
        unmanagedObject.realmSet$detailAddress(realmObject.realmGet$detailAddress());
        unmanagedObject.realmSet$fullAddress(realmObject.realmGet$fullAddress());
        unmanagedObject.realmSet$longitude(realmObject.realmGet$longitude());
        unmanagedObject.realmSet$latitude(realmObject.realmGet$latitude());
        unmanagedObject.realmSet$type(realmObject.realmGet$type());
        return unmanagedObject;
    }

    /**
     * Passes realm, row and the DetailAddress column info to objectContext.a, constructs the
     * proxy, then calls objectContext.a() with no arguments. realm$injectObjectContext reads this
     * thread-local context, so the constructor call has to stay between the two objectContext
     * calls.
     */
    private static com_torlevia_spacin_bean_DetailAddressRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.a(realm, row, realm.z().a(DetailAddress.class), false, Collections.emptyList());
        com_torlevia_spacin_bean_DetailAddressRealmProxy obj = new com_torlevia_spacin_bean_DetailAddressRealmProxy();
        objectContext.a();
        return obj;
    }

    /**
     * Loads all twelve fields of newObject, including the id that matched, into an OsObjectBuilder
     * for the DetailAddress table sized by columnInfo.maxColumnIndex. It then ends with
     * builder.t(), where copy uses builder.s(). It returns realmObject, the proxy copyOrUpdate
     * built for the matching row, rather than creating a new one.
     */
    static com.torlevia.spacin.bean.DetailAddress update(Realm realm, DetailAddressColumnInfo columnInfo, com.torlevia.spacin.bean.DetailAddress realmObject, com.torlevia.spacin.bean.DetailAddress newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        OsObjectBuilder builder = new OsObjectBuilder(realm.b(DetailAddress.class), columnInfo.maxColumnIndex, flags);
        builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
        builder.a(columnInfo.spaceIdIndex, Long.valueOf(newObject.realmGet$spaceId()));
        builder.a(columnInfo.adcodeIndex, newObject.realmGet$adcode());
        builder.a(columnInfo.nameIndex, newObject.realmGet$name());
        builder.a(columnInfo.provinceIndex, newObject.realmGet$province());
        builder.a(columnInfo.cityIndex, newObject.realmGet$city());
        builder.a(columnInfo.districtIndex, newObject.realmGet$district());
        builder.a(columnInfo.detailAddressIndex, newObject.realmGet$detailAddress());
        builder.a(columnInfo.fullAddressIndex, newObject.realmGet$fullAddress());
        builder.a(columnInfo.longitudeIndex, newObject.realmGet$longitude());
        builder.a(columnInfo.latitudeIndex, newObject.realmGet$latitude());
        builder.a(columnInfo.typeIndex, Integer.valueOf(newObject.realmGet$type()));
        builder.t();
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        return "DetailAddress = proxy[" + "{id:" + realmGet$id() + "}," + "{spaceId:" + realmGet$spaceId() + "}," + "{adcode:" + realmGet$adcode() + "}," + "{name:" + realmGet$name() + "}," + "{province:" + realmGet$province() + "}," + "{city:" + realmGet$city() + "}," + "{district:" + realmGet$district() + "}," + "{detailAddress:" + realmGet$detailAddress() + "}," + "{fullAddress:" + realmGet$fullAddress() + "}," + "{longitude:" + realmGet$longitude() + "}," + "{latitude:" + realmGet$latitude() + "}," + "{type:" + realmGet$type() + "}" + "]";
    }

    @Override
    public int hashCode() {
        String realmName = this.proxyState.c().y();
        String tableName = this.proxyState.d().getTable().d();
        long index = this.proxyState.d().getIndex();
        // 527 is 17 * 31, and each later part is added after multiplying by 31; a null string
        // contributes 0. The long index is folded into an int as index ^ (index >>> 32). For index
        // 5 that gives 5, and for 4294967297 (2^32 + 1) it gives 4294967296, which the int cast
        // turns into 0.
        int result = ((((527 + (realmName != null ? realmName.hashCode() : 0)) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31) + ((int) (index ^ (index >>> 32)));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        com_torlevia_spacin_bean_DetailAddressRealmProxy aDetailAddress = (com_torlevia_spacin_bean_DetailAddressRealmProxy) o;
        String path = this.proxyState.c().y();
        String otherPath = aDetailAddress.proxyState.c().y();
        if (path == null ? otherPath != null : !path.equals(otherPath)) {
            return false;
        }
        String tableName = this.proxyState.d().getTable().d();
        String otherTableName = aDetailAddress.proxyState.d().getTable().d();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        if (this.proxyState.d().getIndex() != aDetailAddress.proxyState.d().getIndex()) {
            return false;
        }
        return true;
    }
}
