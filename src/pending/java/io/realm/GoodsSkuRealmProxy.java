/*
 * Maps the GoodsSku model onto one row of the "GoodsSku" table: GoodsSkuColumnInfo resolves each
 * property name to a column index, and the realmGet$/realmSet$ accessors read and write that row
 * through the instance's proxyState. Every accessor dereferences proxyState and columnInfo, so
 * realm$injectObjectContext must populate them before any field is touched. The static helpers
 * bring outside objects in two ways: copyOrUpdate routes to update (existing row with the same id)
 * or copy (new row), while insertOrUpdate writes columns directly by primary key and returns row
 * indexes. Nested GoodsSkuParam lists go to GoodsSkuParamRealmProxy, passing the same cache map,
 * so an item reached twice is stored once.
 */
package io.realm;

import com.torlevia.spacin.bean.GoodsSku;
import com.torlevia.spacin.bean.GoodsSkuParam;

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
 * Overrides every persisted field accessor of GoodsSku, so reads and writes go to the table row
 * rather than to the plain Java fields.
 */
public class GoodsSkuRealmProxy extends GoodsSku
    implements RealmObjectProxy, GoodsSkuRealmInterface {

  /**
   * Holds one column index per persisted property; the static helpers read these to address cells
   * in the table row.
   */
  static final class GoodsSkuColumnInfo extends ColumnInfo {
    long idIndex;
    long skuCodeIndex;
    long productIdIndex;
    long spaceIdIndex;
    long pictureIndex;
    long stockIndex;
    long priceIndex;
    long originPriceIndex;
    long skuParamIndex;
    long statusIndex;
    long paramsIndex;
    long paramsStringIndex;
    /**
     * Stored so OsObjectBuilder can be sized in update and copy; it is the value
     * objectSchemaInfo.a() returns, not one of the twelve property indexes.
     */
    long maxColumnIndexValue;

    /**
     * Each index field gets the value this.a returns for its property name in the "GoodsSku"
     * object schema. The names must match those in createExpectedObjectSchemaInfo, or the field
     * will not line up with its column.
     */
    GoodsSkuColumnInfo(OsSchemaInfo schemaInfo) {
      // Twelve matches the number of persisted properties, from id through paramsString, including
      // the params list.
      super(12);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("GoodsSku");
      this.idIndex = this.a("id", "id", objectSchemaInfo);
      this.skuCodeIndex = this.a("skuCode", "skuCode", objectSchemaInfo);
      this.productIdIndex = this.a("productId", "productId", objectSchemaInfo);
      this.spaceIdIndex = this.a("spaceId", "spaceId", objectSchemaInfo);
      this.pictureIndex = this.a("picture", "picture", objectSchemaInfo);
      this.stockIndex = this.a("stock", "stock", objectSchemaInfo);
      this.priceIndex = this.a("price", "price", objectSchemaInfo);
      this.originPriceIndex = this.a("originPrice", "originPrice", objectSchemaInfo);
      this.skuParamIndex = this.a("skuParam", "skuParam", objectSchemaInfo);
      this.statusIndex = this.a("status", "status", objectSchemaInfo);
      this.paramsIndex = this.a("params", "params", objectSchemaInfo);
      this.paramsStringIndex = this.a("paramsString", "paramsString", objectSchemaInfo);
      this.maxColumnIndexValue = objectSchemaInfo.a();
    }

    /**
     * Copies every index field, maxColumnIndexValue included, from src to dst. Both arguments must
     * be GoodsSkuColumnInfo, or the cast throws ClassCastException. Add any new column index field
     * here too, or a copy will keep a stale value for it.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      GoodsSkuColumnInfo src1 = (GoodsSkuColumnInfo)src;
      GoodsSkuColumnInfo dst1 = (GoodsSkuColumnInfo)dst;
      dst1.idIndex = src1.idIndex;
      dst1.skuCodeIndex = src1.skuCodeIndex;
      dst1.productIdIndex = src1.productIdIndex;
      dst1.spaceIdIndex = src1.spaceIdIndex;
      dst1.pictureIndex = src1.pictureIndex;
      dst1.stockIndex = src1.stockIndex;
      dst1.priceIndex = src1.priceIndex;
      dst1.originPriceIndex = src1.originPriceIndex;
      dst1.skuParamIndex = src1.skuParamIndex;
      dst1.statusIndex = src1.statusIndex;
      dst1.paramsIndex = src1.paramsIndex;
      dst1.paramsStringIndex = src1.paramsStringIndex;
      dst1.maxColumnIndexValue = src1.maxColumnIndexValue;
    }
  }

  /**
   * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
   * every call.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Set together with proxyState in realm$injectObjectContext; null until then.
   */
  private GoodsSkuColumnInfo columnInfo;
  private ProxyState<GoodsSku> proxyState;
  /**
   * Caches the RealmList wrapper that realmGet$params builds, so repeated reads return the same
   * list object.
   */
  private RealmList<GoodsSkuParam> paramsList;

  GoodsSkuRealmProxy() {
    proxyState.i();
  }

  /**
   * Runs its body only once per instance, because it returns at once when proxyState is already
   * set. It copies the values held by BaseRealm.objectContext into a new ProxyState.
   * newProxyInstance and copyOrUpdate call objectContext.a(realm, row, columnInfo, ...) before
   * constructing a proxy, and the no-argument objectContext.a() afterwards, so the constructor
   * runs while those values are present.
   */
  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }

    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    // The context must hold a GoodsSkuColumnInfo at this point, or the cast throws
    // ClassCastException.
    this.columnInfo = (GoodsSkuColumnInfo) context.c();
    this.proxyState = new ProxyState<GoodsSku>(this);
    proxyState.a(context.e());
    proxyState.b(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  /**
   * Reads the primary key from the bound row, so it reflects stored data, not the Java field.
   */
  @SuppressWarnings("cast")
  public long realmGet$id() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.idIndex);
  }

  /**
   * Never writes the column. When proxyState.f() is true the call returns silently; otherwise it
   * throws RealmException, so the id chosen when the row was created is kept for good.
   */
  public void realmSet$id(long value) {
    if (proxyState.f()) {
      // Primary Key
      return;
    }
    proxyState.c().t();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @SuppressWarnings("cast")
  public String realmGet$skuCode() {
    proxyState.c().t();
    return (String) proxyState.d().getString(columnInfo.skuCodeIndex);
  }

  /**
   * Shared setter shape for the non-nullable string fields skuCode, picture, price, originPrice
   * and skuParam. When proxyState.f() is true, it either returns silently (proxyState.a() false)
   * or writes through the row's Table with a trailing true. Otherwise it writes through
   * Row.setString. Both paths reject null with IllegalArgumentException before any write.
   */
  public void realmSet$skuCode(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // Checked before the write, so a null leaves the stored value unchanged rather than clearing
      // it.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'skuCode' to null.");
      }
      row.getTable().a(columnInfo.skuCodeIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'skuCode' to null.");
    }
    proxyState.d().setString(columnInfo.skuCodeIndex, value);
  }

  @SuppressWarnings("cast")
  public long realmGet$productId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.productIdIndex);
  }

  /**
   * Same two-path shape as the string setters, with no null check because a primitive long cannot
   * be null.
   */
  public void realmSet$productId(long value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.productIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setLong(columnInfo.productIdIndex, value);
  }

  @SuppressWarnings("cast")
  public long realmGet$spaceId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.spaceIdIndex);
  }

  public void realmSet$spaceId(long value) {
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

  @SuppressWarnings("cast")
  public String realmGet$picture() {
    proxyState.c().t();
    return (String) proxyState.d().getString(columnInfo.pictureIndex);
  }

  public void realmSet$picture(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'picture' to null.");
      }
      row.getTable().a(columnInfo.pictureIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'picture' to null.");
    }
    proxyState.d().setString(columnInfo.pictureIndex, value);
  }

  /**
   * The column stores a long, so the cast narrows it: a stored value of 2147483648 (2^31) reads
   * back as -2147483648.
   */
  @SuppressWarnings("cast")
  public int realmGet$stock() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.stockIndex);
  }

  /**
   * The int is widened to long for storage, so any int value round-trips exactly through
   * realmGet$stock.
   */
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

  @SuppressWarnings("cast")
  public String realmGet$price() {
    proxyState.c().t();
    return (String) proxyState.d().getString(columnInfo.priceIndex);
  }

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

  @SuppressWarnings("cast")
  public String realmGet$originPrice() {
    proxyState.c().t();
    return (String) proxyState.d().getString(columnInfo.originPriceIndex);
  }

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

  @SuppressWarnings("cast")
  public String realmGet$skuParam() {
    proxyState.c().t();
    return (String) proxyState.d().getString(columnInfo.skuParamIndex);
  }

  public void realmSet$skuParam(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'skuParam' to null.");
      }
      row.getTable().a(columnInfo.skuParamIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'skuParam' to null.");
    }
    proxyState.d().setString(columnInfo.skuParamIndex, value);
  }

  /**
   * Narrowed from the stored long in the same way as stock; values outside the int range wrap.
   */
  @SuppressWarnings("cast")
  public int realmGet$status() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.statusIndex);
  }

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

  /**
   * The first call wraps the row's OsList for the params column in a RealmList and caches it in
   * paramsList. Later calls return that same object, so changes made through it go to the stored
   * list.
   */
  @SuppressWarnings("cast")
  public RealmList<GoodsSkuParam> realmGet$params() {
    proxyState.c().t();
    // use the cached value if available
    if (paramsList != null) {
      return paramsList;
    } else {
      OsList osList = proxyState.d().getModelList(columnInfo.paramsIndex);
      paramsList = new RealmList<GoodsSkuParam>(GoodsSkuParam.class, osList, proxyState.c());
      return paramsList;
    }
  }

  /**
   * In the proxyState.f() branch, the call returns without writing when proxyState.a() is false or
   * when proxyState.b() contains "params". Otherwise, null elements and elements
   * RealmObject.isManaged reports as managed are copied into a new list as-is; the rest go through
   * realm.a(item). Both branches then meet in the shared write below.
   */
  public void realmSet$params(RealmList<GoodsSkuParam> value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }

      // if the list contains unmanaged RealmObjects, convert them to managed.
      if (proxyState.b().contains("params")) {
        return;
      }
      if (value != null && !value.a()) {
        Realm realm = (Realm) proxyState.c();
        RealmList<GoodsSkuParam> original = value;
        value = new RealmList<GoodsSkuParam>();
        for (GoodsSkuParam item : original) {
          // Keeps the original order, so the result has the same length as the input and the
          // equal-length path below sets matching positions.
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    proxyState.c().t();
    OsList osList = proxyState.d().getModelList(columnInfo.paramsIndex);
    // Example: the stored list has 3 links and the new value has 3 items, so position i is
    // overwritten in place for i = 0, 1, 2. A 2-item value would instead clear the list and append
    // both.
    if (value != null && value.size() == osList.d()) {
      // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input
      // list is a filtered view of the same list.
      for (int i = 0; i < value.size(); i++) {
        RealmModel linkedObject = value.get(i);
        proxyState.a(linkedObject);
        // Every element must be a RealmObjectProxy by now, or the cast throws ClassCastException;
        // the stored link is that element's row index.
        osList.d(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
      }
    } else {
      // Otherwise we clear the list and re-add all the values.
      osList.c();
      // Passing null therefore leaves the params list empty, not absent.
      if (value == null) {
        return;
      }
      for (int i = 0; i < value.size(); i++) {
        RealmModel linkedObject = value.get(i);
        proxyState.a(linkedObject);
        //noinspection ConstantConditions
        osList.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$paramsString() {
    proxyState.c().t();
    return (String) proxyState.d().getString(columnInfo.paramsStringIndex);
  }

  /**
   * paramsString is the only string field whose setters accept null: both paths store a null cell
   * instead of throwing.
   */
  public void realmSet$paramsString(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.paramsStringIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.paramsStringIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.paramsStringIndex);
      return;
    }
    proxyState.d().setString(columnInfo.paramsStringIndex, value);
  }

  /**
   * Describes the table layout this class expects, with twelve properties in the same order as
   * GoodsSkuColumnInfo.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GoodsSku", 12, 0);
    // id is the only property with true in the first two flag positions, and its setter never
    // writes the column.
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    builder.a("skuCode", RealmFieldType.STRING, false, false, true);
    builder.a("productId", RealmFieldType.INTEGER, false, false, true);
    builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("picture", RealmFieldType.STRING, false, false, true);
    builder.a("stock", RealmFieldType.INTEGER, false, false, true);
    builder.a("price", RealmFieldType.STRING, false, false, true);
    builder.a("originPrice", RealmFieldType.STRING, false, false, true);
    builder.a("skuParam", RealmFieldType.STRING, false, false, true);
    builder.a("status", RealmFieldType.INTEGER, false, false, true);
    // The list property links to the GoodsSkuParam table, whose rows are written by
    // GoodsSkuParamRealmProxy.
    builder.a("params", RealmFieldType.LIST, "GoodsSkuParam");
    // The last flag is false only here, matching the setters that store null for paramsString.
    builder.a("paramsString", RealmFieldType.STRING, false, false, false);
    return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Every call returns a new GoodsSkuColumnInfo read from the given schema; nothing is cached
   * here.
   */
  public static GoodsSkuColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new GoodsSkuColumnInfo(schemaInfo);
  }

  /**
   * Fills an OsObjectBuilder with every value from newObject, id included, for the row that
   * realmObject is already bound to. It then returns that same realmObject, not a new proxy.
   * copyOrUpdate calls it only after finding a row with newObject's id.
   */
  static GoodsSku update(Realm realm, GoodsSkuColumnInfo columnInfo, GoodsSku realmObject, GoodsSku newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.b(GoodsSku.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

    builder.a(columnInfo.idIndex, newObject.realmGet$id());
    builder.a(columnInfo.skuCodeIndex, newObject.realmGet$skuCode());
    builder.a(columnInfo.productIdIndex, newObject.realmGet$productId());
    builder.a(columnInfo.spaceIdIndex, newObject.realmGet$spaceId());
    builder.a(columnInfo.pictureIndex, newObject.realmGet$picture());
    builder.a(columnInfo.stockIndex, newObject.realmGet$stock());
    builder.a(columnInfo.priceIndex, newObject.realmGet$price());
    builder.a(columnInfo.originPriceIndex, newObject.realmGet$originPrice());
    builder.a(columnInfo.skuParamIndex, newObject.realmGet$skuParam());
    builder.a(columnInfo.statusIndex, newObject.realmGet$status());

    // Each list item is resolved through the cache first, so an item already copied during this
    // call is linked, not copied again.
    RealmList<GoodsSkuParam> paramsList = newObject.realmGet$params();
    if (paramsList != null) {
      RealmList<GoodsSkuParam> paramsManagedCopy = new RealmList<GoodsSkuParam>();
      for (int i = 0; i < paramsList.size(); i++) {
        GoodsSkuParam paramsItem = paramsList.get(i);
        GoodsSkuParam cacheparams = (GoodsSkuParam) cache.get(paramsItem);
        if (cacheparams != null) {
          paramsManagedCopy.add(cacheparams);
        } else {
          // Children are always passed true for update here, whatever the caller's flag was, so a
          // GoodsSkuParam with a matching key is updated rather than duplicated.
          paramsManagedCopy.add(GoodsSkuParamRealmProxy.copyOrUpdate(realm, (GoodsSkuParamRealmProxy.GoodsSkuParamColumnInfo) realm.z().a(GoodsSkuParam.class), paramsItem, true, cache, flags));
        }
      }
      builder.a(columnInfo.paramsIndex, paramsManagedCopy);
    } else {
      // A null list on newObject becomes an empty list, so any items linked to the existing row
      // are removed.
      builder.a(columnInfo.paramsIndex, new RealmList<GoodsSkuParam>());
    }
    builder.a(columnInfo.paramsStringIndex, newObject.realmGet$paramsString());

    builder.t();
    return realmObject;
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Two proxies are equal only if they share the realm path, the table name and the row index. Two
   * unmanaged GoodsSku objects are never compared here, because the class check requires
   * GoodsSkuRealmProxy.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || GoodsSkuRealmProxy.class != o.getClass()) return false;

    GoodsSkuRealmProxy aGoodsSku = (GoodsSkuRealmProxy)o;

    String path = proxyState.c().getPath();
    String otherPath = aGoodsSku.proxyState.c().getPath();
    // A null path equals only another null path.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.d().getTable().d();
    String otherTableName = aGoodsSku.proxyState.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    return proxyState.d().getIndex() == aGoodsSku.proxyState.d().getIndex();
  }

  /**
   * Combines the same three values equals compares, so equal proxies produce equal hashes.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.c().getPath();
    String tableName = proxyState.d().getTable().d();
    long rowIndex = proxyState.d().getIndex();

    int result = 17;
    result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
    result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into 32 bits. Example: rowIndex 5 gives 5 ^ 0 = 5; rowIndex
    // 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which casts to int 0.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Checked first so an invalid object is never read; it prints a fixed text instead.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Output looks like GoodsSku =
    // proxy[{id:7},{skuCode:A1},...,{params:RealmList<GoodsSkuParam>[2]},{paramsString:null}],
    // with the list shown only as its size.
    StringBuilder stringBuilder = new StringBuilder("GoodsSku = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{skuCode:");
    stringBuilder.append(realmGet$skuCode());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{productId:");
    stringBuilder.append(realmGet$productId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{spaceId:");
    stringBuilder.append(realmGet$spaceId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{picture:");
    stringBuilder.append(realmGet$picture());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{stock:");
    stringBuilder.append(realmGet$stock());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{price:");
    stringBuilder.append(realmGet$price());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{originPrice:");
    stringBuilder.append(realmGet$originPrice());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{skuParam:");
    stringBuilder.append(realmGet$skuParam());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{status:");
    stringBuilder.append(realmGet$status());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{params:");
    stringBuilder.append("RealmList<GoodsSkuParam>[").append(realmGet$params().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{paramsString:");
    stringBuilder.append(realmGet$paramsString() != null ? realmGet$paramsString() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Writes object straight into the table by primary key and returns its row index. If object is a
   * proxy whose realm has the same path as this realm, it returns that proxy's row index and
   * writes nothing. The cache maps each processed object to its row index.
   */
  public static long insertOrUpdate(Realm realm, GoodsSku object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(GoodsSku.class);
    long tableNativePtr = table.getNativePtr();
    GoodsSkuColumnInfo columnInfo = (GoodsSkuColumnInfo) realm.z().a(GoodsSku.class);
    long pkColumnIndex = columnInfo.idIndex;
    long rowIndex = -1L;
    // realmGet$id returns a primitive long, which is boxed here.
    Long primaryKeyValue = ((GoodsSkuRealmInterface) object).realmGet$id();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((GoodsSkuRealmInterface) object).realmGet$id());
    }
    // -1 means no row has this id, so a new row is created with the id as its key. Otherwise the
    // existing row is overwritten column by column.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((GoodsSkuRealmInterface) object).realmGet$id());
    }
    // Recorded before the list is written, so later lookups in this cache during the same call
    // reuse this row.
    cache.put(object, rowIndex);
    String realmGet$skuCode = ((GoodsSkuRealmInterface) object).realmGet$skuCode();
    if (realmGet$skuCode != null) {
      // Unlike the realmSet$ accessors, a null string here is stored as a null cell rather than
      // rejected.
      Table.nativeSetString(tableNativePtr, columnInfo.skuCodeIndex, rowIndex, realmGet$skuCode, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.skuCodeIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.productIdIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$productId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$spaceId(), false);
    String realmGet$picture = ((GoodsSkuRealmInterface) object).realmGet$picture();
    if (realmGet$picture != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.pictureIndex, rowIndex, realmGet$picture, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.pictureIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.stockIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$stock(), false);
    String realmGet$price = ((GoodsSkuRealmInterface) object).realmGet$price();
    if (realmGet$price != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.priceIndex, rowIndex, realmGet$price, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.priceIndex, rowIndex, false);
    }
    String realmGet$originPrice = ((GoodsSkuRealmInterface) object).realmGet$originPrice();
    if (realmGet$originPrice != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.originPriceIndex, rowIndex, realmGet$originPrice, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.originPriceIndex, rowIndex, false);
    }
    String realmGet$skuParam = ((GoodsSkuRealmInterface) object).realmGet$skuParam();
    if (realmGet$skuParam != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.skuParamIndex, rowIndex, realmGet$skuParam, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.skuParamIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$status(), false);

    // Uses the same equal-length rule as realmSet$params: same size means each position is
    // overwritten in place, otherwise the list is cleared and rebuilt in order.
    OsList paramsOsList = new OsList(table.f(rowIndex), columnInfo.paramsIndex);
    RealmList<GoodsSkuParam> paramsList = ((GoodsSkuRealmInterface) object).realmGet$params();
    if (paramsList != null && paramsList.size() == paramsOsList.d()) {
      int objectCount = paramsList.size();
      for (int i = 0; i < objectCount; i++) {
        GoodsSkuParam paramsItem = paramsList.get(i);
        Long cacheItemIndexparams = cache.get(paramsItem);
        if (cacheItemIndexparams == null) {
          // A child missing from the cache is written by GoodsSkuParamRealmProxy with the same
          // cache, which records its row index there for later items.
          cacheItemIndexparams = GoodsSkuParamRealmProxy.insertOrUpdate(realm, paramsItem, cache);
        }
        paramsOsList.d(i, cacheItemIndexparams);
      }
    } else {
      // Clearing happens even when paramsList is null, so a null list leaves the row with no
      // links.
      paramsOsList.c();
      if (paramsList != null) {
        for (GoodsSkuParam paramsItem : paramsList) {
          Long cacheItemIndexparams = cache.get(paramsItem);
          if (cacheItemIndexparams == null) {
            cacheItemIndexparams = GoodsSkuParamRealmProxy.insertOrUpdate(realm, paramsItem, cache);
          }
          paramsOsList.b(cacheItemIndexparams);
        }
      }
    }

    // Written after the list, though it is a plain column with no dependency on the list.
    String realmGet$paramsString = ((GoodsSkuRealmInterface) object).realmGet$paramsString();
    if (realmGet$paramsString != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.paramsStringIndex, rowIndex, realmGet$paramsString, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.paramsStringIndex, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Resolves the table, column info and key index once, then applies the single-object steps to
   * each item. Each item must be a GoodsSku, or the cast throws ClassCastException.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.b(GoodsSku.class);
    long tableNativePtr = table.getNativePtr();
    GoodsSkuColumnInfo columnInfo = (GoodsSkuColumnInfo) realm.z().a(GoodsSku.class);
    long pkColumnIndex = columnInfo.idIndex;
    GoodsSku object = null;
    while (objects.hasNext()) {
      object = (GoodsSku) objects.next();
      // Duplicates in the iterator, and objects already written earlier with this cache, are
      // skipped, so each object is written at most once.
      if(cache.containsKey(object)) {
        continue;
      }
      // A proxy from a realm with the same path is only recorded with its own row index; none of
      // its columns are rewritten.
      if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().getPath().equals(realm.getPath())) {
        cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
        continue;
      }
      long rowIndex = -1L;
      Long primaryKeyValue = ((GoodsSkuRealmInterface) object).realmGet$id();
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((GoodsSkuRealmInterface) object).realmGet$id());
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((GoodsSkuRealmInterface) object).realmGet$id());
      }
      // As in the single-object form, the row is cached before its list so that later lookups in
      // this cache can reuse it.
      cache.put(object, rowIndex);
      String realmGet$skuCode = ((GoodsSkuRealmInterface) object).realmGet$skuCode();
      if (realmGet$skuCode != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.skuCodeIndex, rowIndex, realmGet$skuCode, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.skuCodeIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.productIdIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$productId(), false);
      Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$spaceId(), false);
      String realmGet$picture = ((GoodsSkuRealmInterface) object).realmGet$picture();
      if (realmGet$picture != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.pictureIndex, rowIndex, realmGet$picture, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.pictureIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.stockIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$stock(), false);
      String realmGet$price = ((GoodsSkuRealmInterface) object).realmGet$price();
      if (realmGet$price != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.priceIndex, rowIndex, realmGet$price, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.priceIndex, rowIndex, false);
      }
      String realmGet$originPrice = ((GoodsSkuRealmInterface) object).realmGet$originPrice();
      if (realmGet$originPrice != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.originPriceIndex, rowIndex, realmGet$originPrice, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.originPriceIndex, rowIndex, false);
      }
      String realmGet$skuParam = ((GoodsSkuRealmInterface) object).realmGet$skuParam();
      if (realmGet$skuParam != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.skuParamIndex, rowIndex, realmGet$skuParam, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.skuParamIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((GoodsSkuRealmInterface) object).realmGet$status(), false);

      // Same list rule as the single-object form: in-place overwrite for equal sizes, otherwise
      // clear and append.
      OsList paramsOsList = new OsList(table.f(rowIndex), columnInfo.paramsIndex);
      RealmList<GoodsSkuParam> paramsList = ((GoodsSkuRealmInterface) object).realmGet$params();
      if (paramsList != null && paramsList.size() == paramsOsList.d()) {
        int objectCount = paramsList.size();
        for (int i = 0; i < objectCount; i++) {
          GoodsSkuParam paramsItem = paramsList.get(i);
          Long cacheItemIndexparams = cache.get(paramsItem);
          if (cacheItemIndexparams == null) {
            cacheItemIndexparams = GoodsSkuParamRealmProxy.insertOrUpdate(realm, paramsItem, cache);
          }
          paramsOsList.d(i, cacheItemIndexparams);
        }
      } else {
        paramsOsList.c();
        if (paramsList != null) {
          for (GoodsSkuParam paramsItem : paramsList) {
            Long cacheItemIndexparams = cache.get(paramsItem);
            if (cacheItemIndexparams == null) {
              cacheItemIndexparams = GoodsSkuParamRealmProxy.insertOrUpdate(realm, paramsItem, cache);
            }
            paramsOsList.b(cacheItemIndexparams);
          }
        }
      }

      String realmGet$paramsString = ((GoodsSkuRealmInterface) object).realmGet$paramsString();
      if (realmGet$paramsString != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.paramsStringIndex, rowIndex, realmGet$paramsString, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.paramsStringIndex, rowIndex, false);
      }
    }
  }

  /**
   * Builds a proxy bound to row, using the column info realm.z().a returns for GoodsSku. Unlike
   * copyOrUpdate, there is no try/finally, so the closing objectContext.a() is skipped if the
   * constructor throws.
   */
  private static GoodsSkuRealmProxy newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    objectContext.a(realm, row, realm.z().a(GoodsSku.class), false, Collections.<String> emptyList());
    GoodsSkuRealmProxy obj = new GoodsSkuRealmProxy();
    objectContext.a();
    return obj;
  }

  /**
   * Returns object itself when it is already bound to a realm with the same path. It throws
   * IllegalArgumentException when object is bound to a realm on another thread. Otherwise it
   * returns a cached result or hands off to update or copy. Example: update is true and no row has
   * id 42, so canUpdate becomes false and copy creates the row.
   */
  static GoodsSku copyOrUpdate(Realm realm, GoodsSkuColumnInfo columnInfo, GoodsSku object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
      // Checked before the path comparison, so an object from another thread is rejected even when
      // its realm has the same path.
      if (otherRealm.threadId != realm.threadId) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
      if (otherRealm.getPath().equals(realm.getPath())) {
        return object;
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache is consulted only after the managed checks, so a managed same-path object is
    // returned without being cached.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (GoodsSku) cachedRealmObject;
    }

    GoodsSku realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.b(GoodsSku.class);
      long pkColumnIndex = columnInfo.idIndex;
      // table.a returns -1 when no row holds this id, which makes the call fall back to copy.
      long rowIndex = table.a(pkColumnIndex, ((GoodsSkuRealmInterface) object).realmGet$id());
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        try {
          // The try/finally makes sure the closing objectContext.a() call runs even if the proxy
          // constructor throws.
          objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new GoodsSkuRealmProxy();
          // Cached before update runs, so the child list copies in update can find this object if
          // it is reached again.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.a();
        }
      }
    }

    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Creates a new row from newObject's scalar values, including id, and returns a proxy bound to
   * it. The params list cannot go into the builder, so it is filled through the new proxy
   * afterwards.
   */
  public static GoodsSku copy(Realm realm, GoodsSkuColumnInfo columnInfo, GoodsSku newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (GoodsSku) cachedRealmObject;
    }

    Table table = realm.b(GoodsSku.class);
    // Sized by maxColumnIndexValue from the column info, which must come from the same schema as
    // table.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

    builder.a(columnInfo.idIndex, newObject.realmGet$id());
    builder.a(columnInfo.skuCodeIndex, newObject.realmGet$skuCode());
    builder.a(columnInfo.productIdIndex, newObject.realmGet$productId());
    builder.a(columnInfo.spaceIdIndex, newObject.realmGet$spaceId());
    builder.a(columnInfo.pictureIndex, newObject.realmGet$picture());
    builder.a(columnInfo.stockIndex, newObject.realmGet$stock());
    builder.a(columnInfo.priceIndex, newObject.realmGet$price());
    builder.a(columnInfo.originPriceIndex, newObject.realmGet$originPrice());
    builder.a(columnInfo.skuParamIndex, newObject.realmGet$skuParam());
    builder.a(columnInfo.statusIndex, newObject.realmGet$status());
    builder.a(columnInfo.paramsStringIndex, newObject.realmGet$paramsString());

    // builder.s() yields the Row of the new object, which newProxyInstance wraps in a
    // GoodsSkuRealmProxy.
    GoodsSkuRealmProxy realmObjectCopy = newProxyInstance(realm, builder.s());
    // Cached before the list is copied, so child copies that reach newObject again get this proxy
    // instead of a second row.
    cache.put(newObject, realmObjectCopy);

    RealmList<GoodsSkuParam> paramsList = newObject.realmGet$params();
    // When newObject's list is null, the new row keeps whatever list the builder left and nothing
    // is cleared.
    if (paramsList != null) {
      RealmList<GoodsSkuParam> paramsRealmList = realmObjectCopy.realmGet$params();
      // Cleared before appending, so the result holds exactly the items of newObject's list, in
      // the same order.
      paramsRealmList.clear();
      for (int i = 0; i < paramsList.size(); i++) {
        GoodsSkuParam paramsItem = paramsList.get(i);
        GoodsSkuParam cacheparams = (GoodsSkuParam) cache.get(paramsItem);
        if (cacheparams != null) {
          paramsRealmList.add(cacheparams);
        } else {
          // Unlike update, which always passes true, this passes the caller's update flag on to
          // each GoodsSkuParam.
          paramsRealmList.add(GoodsSkuParamRealmProxy.copyOrUpdate(realm, (GoodsSkuParamRealmProxy.GoodsSkuParamColumnInfo) realm.z().a(GoodsSkuParam.class), paramsItem, update, cache, flags));
        }
      }
    }

    // The returned proxy is the same instance stored in the cache for newObject.
    return realmObjectCopy;
  }

}
