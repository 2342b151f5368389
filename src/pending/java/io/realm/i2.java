/*
 * Backs OssToken objects stored in Realm. An i2 instance wraps one row through the ProxyState b,
 * and its getters and setters read and write that row using the column keys held in the nested
 * class a. Static methods move unmanaged objects into the table: a and b copy them through
 * OsObjectBuilder, and b first looks up an existing row by id when update is set. insertOrUpdate
 * and the long-returning a write cells directly and record row indexes in a cache. A proxy must be
 * built while BaseRealm.objectContext holds its realm, row and column info, because
 * realm$injectObjectContext reads them from there.
 */
package io.realm;

import com.torlevia.spacin.bean.OssToken;

import io.realm.exceptions.RealmException;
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

public class i2 extends OssToken
    implements RealmObjectProxy, j2 {

  // Column keys of the OssToken table.
  static final class a extends io.realm.internal.c {

    /**
     * f holds the id column key, which every lookup below treats as the primary key. g to j hold
     * accessKeyId, accessKeySecret, securityToken and expiration, in that order.
     */
    long f;
    long g;
    long h;
    long i;
    long j;
    /**
     * e comes from the schema itself rather than from a named column, and it is passed to each
     * OsObjectBuilder along with the table.
     */
    long e;

    a(OsSchemaInfo schemaInfo) {
      // Five matches the number of columns registered below. Each addColumnDetails call looks the
      // name up in the OssToken schema and returns its key.
      super(5);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("OssToken");
      this.f = addColumnDetails("id", "id", objectSchemaInfo);
      this.g = addColumnDetails("accessKeyId", "accessKeyId", objectSchemaInfo);
      this.h = addColumnDetails("accessKeySecret", "accessKeySecret", objectSchemaInfo);
      this.i = addColumnDetails("securityToken", "securityToken", objectSchemaInfo);
      this.j = addColumnDetails("expiration", "expiration", objectSchemaInfo);
      this.e = objectSchemaInfo.a();
    }

    /**
     * Copies all six keys, e included, from one instance into another. Both arguments must be
     * i2.a, or the casts throw ClassCastException.
     */
    @Override
    protected final void a(io.realm.internal.c rawSrcColumnInfo, io.realm.internal.c rawDstColumnInfo) {
      final i2.a src = (i2.a) rawSrcColumnInfo;
      final i2.a dst = (i2.a) rawDstColumnInfo;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
      dst.i = src.i;
      dst.j = src.j;
      dst.e = src.e;
    }
  }

  /**
   * Built once when the class loads, and the same instance is returned by
   * getExpectedObjectSchemaInfo on every call.
   */
  private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();

  /**
   * Column keys for this proxy's table, filled in by realm$injectObjectContext.
   */
  private i2.a a_4;

  /**
   * Links this proxy to its realm and row. It stays null until realm$injectObjectContext assigns
   * it, and every getter and setter dereferences it.
   */
  private ProxyState<OssToken> b;

  i2() {
    // b must already be set when this runs. realm$injectObjectContext is the only method shown
    // that assigns it, and the object context is populated before each new i2() below.
    b.i();
  }

  // Copies an unmanaged object into a new row.
  public static OssToken a(Realm realm, i2.a columnInfo,
      OssToken
          object, boolean update,
      Map<z, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // Returning the cached proxy means an object reached twice during one copy maps to a single
    // row instead of two.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (OssToken) cachedRealmObject;
    }

    final Table table = realm.getTable(OssToken.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
    // All five fields are written, id included, so the new row takes its primary key from the
    // object.
    builder.a(columnInfo.f, object.realmGet$id());
    builder.a(columnInfo.g, object.realmGet$accessKeyId());
    builder.a(columnInfo.h, object.realmGet$accessKeySecret());
    builder.a(columnInfo.i, object.realmGet$securityToken());
    builder.a(columnInfo.j, object.realmGet$expiration());

    // builder.s() yields the new row, which newProxyInstance wraps. The cache entry is added only
    // after that row exists.
    i2 realmObjectCopy = newProxyInstance(realm, builder.s());
    cache.put(object, realmObjectCopy);

    return realmObjectCopy;
  }

  // Returns a managed copy, updating the existing row with the same id when update is set.
  public static OssToken b(Realm realm, i2.a columnInfo,
      OssToken
          object, boolean update,
      Map<z, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // An already managed object is handled before the cache is checked. One from another thread is
    // rejected, one from a realm with the same path is returned as is, and one from a different
    // path is copied like an unmanaged object.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      ProxyState proxyState = proxy.realmGet$proxyState();
      if (proxyState.c() != null) {
        BaseRealm otherRealm = proxyState.c();
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (OssToken) cachedRealmObject;
    }

    i2 realmObject = null;
    // canUpdate starts as update and is cleared when no row has the id, so the last line falls
    // back to a plain copy. Example: with update set and id 7 present, the row holding 7 is
    // overwritten and its proxy returned; with id 7 absent, a new row is created.
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(OssToken.class);
      long pkColumnIndex = columnInfo.f;
      long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          // The context must hold the found row while new i2() runs, so that the proxy binds to
          // that row. The finally block clears the context even if construction throws.
          objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new i2();
          // Caching before the overwrite lets later references to the same object reuse this
          // proxy.
          cache.put(object, realmObject);
        } finally {
          objectContext.a();
        }
      }
    }

    return (canUpdate) ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
  }

  public static i2.a createColumnInfo(OsSchemaInfo osSchemaInfo) {
    return new i2.a(osSchemaInfo);
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("OssToken", 5, 0);
        // id is the only property declared with all three flags set, and it is the column that the
        // lookups below search. The other four properties have all flags false.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("accessKeyId", RealmFieldType.STRING, false, false, false);
        builder.a("accessKeySecret", RealmFieldType.STRING, false, false, false);
        builder.a("securityToken", RealmFieldType.STRING, false, false, false);
        builder.a("expiration", RealmFieldType.DATE, false, false, false);
        return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return c;
  }

  /**
   * Writes each object from the iterator without creating proxies, and fills cache with entries
   * mapping each object to its row index. Objects already in cache are skipped, so an object
   * repeated in the iterator is written once.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends z> objects, Map<z, Long> cache) {
    Table table = realm.getTable(OssToken.class);
    long tableNativePtr = table.getNativePtr();
    i2.a columnInfo = (i2.a) realm.getSchema().getColumnInfo(OssToken.class);
    long pkColumnIndex = columnInfo.f;
    z object = null;
    while (objects.hasNext()) {
      object = (OssToken) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy) {
          RealmObjectProxy objectProxy = (RealmObjectProxy) object;
          // A proxy that already lives in this realm (same path) is not rewritten. Only its
          // current row index is recorded.
          if (objectProxy.realmGet$proxyState().c() != null && objectProxy.realmGet$proxyState().c().getPath().equals(realm.getPath())) {
            cache.put(object, objectProxy.realmGet$proxyState().d().getIndex());
            continue;
          }
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((j2) object).realmGet$id();
        if (primaryKeyValue != null) {
          // Looks the row up by id. If nothing matches, a row is created with that id, so an
          // existing id is updated in place.
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((j2) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((j2) object).realmGet$id());
        }
        // The index is cached before the fields are written.
        cache.put(object, rowIndex);
        String realmGet$accessKeyId = ((j2) object).realmGet$accessKeyId();
        if (realmGet$accessKeyId != null) {
          // Each nullable column is set with its value when non-null, and with setNull otherwise.
          Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$accessKeyId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
        }
        String realmGet$accessKeySecret = ((j2) object).realmGet$accessKeySecret();
        if (realmGet$accessKeySecret != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$accessKeySecret, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        String realmGet$securityToken = ((j2) object).realmGet$securityToken();
        if (realmGet$securityToken != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$securityToken, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        java.util.Date realmGet$expiration = ((j2) object).realmGet$expiration();
        if (realmGet$expiration != null) {
          // Dates are stored as milliseconds since the epoch, taken from getTime().
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.j, rowIndex, realmGet$expiration.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
      }
    }
  }

  /**
   * Fills the thread's object context so the constructor can inject the realm, row and column
   * info, then clears it once the proxy exists.
   */
  private static i2 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    objectContext.a(realm, row, realm.getSchema().getColumnInfo(OssToken.class), false, Collections.<String> emptyList());
    i2 obj = new i2();
    objectContext.a();
    return obj;
  }

  /**
   * Two proxies are equal only when they share realm path, table name and row index. Field values
   * are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || i2.class != o.getClass()) return false;

    i2 aOssToken = (i2)o;

    String path = b.c().getPath();
    String otherPath = aOssToken.b.c().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = b.d().getTable().d();
    String otherTableName = aOssToken.b.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (b.d().getIndex() != aOssToken.b.d().getIndex()) return false;

    return true;
  }

  /**
   * Combines the same three values as equals, using the 17 and 31 scheme. The row index is folded
   * to int by XOR of its high and low 32 bits, so index 5 contributes 5 and index 2^32 contributes
   * 1.
   */
  @Override
  public int hashCode() {
    String path = b.c().getPath();
    String tableName = b.d().getTable().d();
    long rowIndex = b.d().getIndex();

    int result = 17;
    result = 31 * result + ((path != null) ? path.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Does its work only once per proxy; later calls return early. It reads the column info, realm,
   * row and other state from the thread's object context, so that context must be filled in first,
   * as newProxyInstance and b do.
   */
  @Override
  public void realm$injectObjectContext() {
    if (this.b != null) {
      return;
    }

    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.a_4 = (i2.a) context.c();
    this.b = new ProxyState<OssToken>(this);
    b.a(context.e());
    b.b(context.f());
    b.a(context.b());
    b.a(context.d());
  }

  /**
   * Each getter checks that the realm is still valid before it reads the row cell through its
   * column key from a_4.
   */
  @Override
  public String realmGet$accessKeyId() {
    b.c().checkIfValid();
    return (java.lang.String) b.d().getString(a_4.g);
  }

  @Override
  public String realmGet$accessKeySecret() {
    b.c().checkIfValid();
    return (java.lang.String) b.d().getString(a_4.h);
  }

  @Override
  public Date realmGet$expiration() {
    b.c().checkIfValid();
    // Null is checked first, so a null cell yields null instead of a date.
    if (b.d().isNull(a_4.j)) {
      return null;
    }
    return (java.util.Date) b.d().getDate(a_4.j);
  }

  @Override
  public int realmGet$id() {
    b.c().checkIfValid();
    // The column is read as a long and narrowed to int.
    return (int) b.d().getLong(a_4.f);
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return b;
  }

  @Override
  public String realmGet$securityToken() {
    b.c().checkIfValid();
    return (java.lang.String) b.d().getString(a_4.i);
  }

  /**
   * During construction the cell is written straight through the table, but only when b.a() allows
   * it. Otherwise the setter checks validity, clears the cell with setNull for null, and stores
   * any other value as a string.
   */
  @Override
  public void realmSet$accessKeyId(String value) {
    if (b.isUnderConstruction()) {
      // default value of the field is used.
      if (!b.a()) {
        return;
      }
      final Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.g, row.getIndex(),  true);
      } else {
        row.getTable().a(a_4.g, row.getIndex(), value,  true);
      }
      return;
    }
    b.c().checkIfValid();
    if (value == null) {
        b.d().setNull(a_4.g);
      return;
    }
    b.d().setString(a_4.g, (String) value);
  }

  /**
   * Follows the same pattern as realmSet$accessKeyId, for the accessKeySecret column.
   */
  @Override
  public void realmSet$accessKeySecret(String value) {
    if (b.isUnderConstruction()) {
      // default value of the field is used.
      if (!b.a()) {
        return;
      }
      final Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.h, row.getIndex(),  true);
      } else {
        row.getTable().a(a_4.h, row.getIndex(), value,  true);
      }
      return;
    }
    b.c().checkIfValid();
    if (value == null) {
        b.d().setNull(a_4.h);
      return;
    }
    b.d().setString(a_4.h, (String) value);
  }

  /**
   * Follows the same pattern with dates; a null value clears the expiration cell.
   */
  @Override
  public void realmSet$expiration(Date value) {
    if (b.isUnderConstruction()) {
      // default value of the field is used.
      if (!b.a()) {
        return;
      }
      final Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.j, row.getIndex(),  true);
      } else {
        row.getTable().a(a_4.j, row.getIndex(), value,  true);
      }
      return;
    }
    b.c().checkIfValid();
    if (value == null) {
        b.d().setNull(a_4.j);
      return;
    }
    b.d().setDate(a_4.j, (java.util.Date) value);
  }

  /**
   * The primary key cannot change. During construction the call is ignored, and on a live object
   * it checks validity and then always throws RealmException.
   */
  @Override
  public void realmSet$id(int value) {
    if (b.isUnderConstruction()) {
      return;
    }
    b.c().checkIfValid();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  /**
   * Follows the same pattern as realmSet$accessKeyId, for the securityToken column.
   */
  @Override
  public void realmSet$securityToken(String value) {
    if (b.isUnderConstruction()) {
      // default value of the field is used.
      if (!b.a()) {
        return;
      }
      final Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.i, row.getIndex(),  true);
      } else {
        row.getTable().a(a_4.i, row.getIndex(), value,  true);
      }
      return;
    }
    b.c().checkIfValid();
    if (value == null) {
        b.d().setNull(a_4.i);
      return;
    }
    b.d().setString(a_4.i, (String) value);
  }

  // Inserts or updates the row for this object and returns its index.
  public static long a(Realm realm, OssToken object, Map<z, Long> cache) {
    // A proxy already in this realm is not written, and its current row index is returned. Unlike
    // insertOrUpdate, this method does not check cache before writing.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy objectProxy = (RealmObjectProxy) object;
      if (objectProxy.realmGet$proxyState().c() != null && objectProxy.realmGet$proxyState().c().getPath().equals(realm.getPath())) {
        return objectProxy.realmGet$proxyState().d().getIndex();
      }
    }
    Table table = realm.getTable(OssToken.class);
    long tableNativePtr = table.getNativePtr();
    i2.a columnInfo = (i2.a) realm.getSchema().getColumnInfo(OssToken.class);
    long pkColumnIndex = columnInfo.f;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = object.realmGet$id();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
    }
    // A missing id creates a new row with that id. An existing row is overwritten cell by cell
    // below.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
    }
    cache.put(object, rowIndex);
    String realmGet$accessKeyId = object.realmGet$accessKeyId();
    if (realmGet$accessKeyId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$accessKeyId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
    }
    String realmGet$accessKeySecret = object.realmGet$accessKeySecret();
    if (realmGet$accessKeySecret != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$accessKeySecret, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
    }
    String realmGet$securityToken = object.realmGet$securityToken();
    if (realmGet$securityToken != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$securityToken, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
    }
    java.util.Date realmGet$expiration = object.realmGet$expiration();
    if (realmGet$expiration != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.j, rowIndex, realmGet$expiration.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
    }
    return rowIndex;
  }

  // Overwrites the existing row of realmObject with the values of newObject.
  static OssToken a(Realm realm, i2.a columnInfo, OssToken realmObject, OssToken newObject, Map<z, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.getTable(OssToken.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
    // All values, id included, come from newObject. realmObject is not read here and is only
    // returned, so callers get back the proxy made in b.
    builder.a(columnInfo.f, newObject.realmGet$id());
    builder.a(columnInfo.g, newObject.realmGet$accessKeyId());
    builder.a(columnInfo.h, newObject.realmGet$accessKeySecret());
    builder.a(columnInfo.i, newObject.realmGet$securityToken());
    builder.a(columnInfo.j, newObject.realmGet$expiration());
    // builder.t() applies the collected values. Unlike the copy path, no new proxy is made.
    builder.t();
    return realmObject;
  }

}
