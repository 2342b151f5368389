/*
 * Maps the AlipayUser model onto a four-column table: a proxy whose getters and setters read and
 * write the row it is bound to, plus static helpers that copy, update or bulk-insert plain
 * AlipayUser objects. The nested class a resolves each field to a column index once, and the
 * accessors and helpers look up columns through it. realm$injectObjectContext takes its realm, row
 * and column info from a shared context object, which newProxyInstance and copyOrUpdate fill in
 * around the constructor call. Rows are keyed by userId, which copyOrUpdate and insertOrUpdate use
 * to find an existing row before creating a new one.
 */
package io.realm;

import com.torlevia.spacin.bean.AlipayUser;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class o0 extends AlipayUser
    implements RealmObjectProxy, p0 {

  /**
   * Holds the resolved column index of each AlipayUser field, looked up by name in the
   * "AlipayUser" schema entry.
   */
  static final class a extends ColumnInfo {
    long userIdColIndex;
    long alipayUidColIndex;
    long nickNameColIndex;
    long avatarColIndex;
    /**
     * Read from the schema, not counted here, and passed as the size argument to each
     * OsObjectBuilder in copy and update.
     */
    long maxColumnIndex;

    a(OsSchemaInfo schemaInfo) {
      // The 4 matches the four addColumnDetails calls below.
      super(4);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("AlipayUser");
      this.userIdColIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
      this.alipayUidColIndex = addColumnDetails("alipayUid", "alipayUid", objectSchemaInfo);
      this.nickNameColIndex = addColumnDetails("nickName", "nickName", objectSchemaInfo);
      this.avatarColIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
      this.maxColumnIndex = objectSchemaInfo.a();
    }

    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final a srcInfo = (a) src;
      final a dstInfo = (a) dst;
      dstInfo.userIdColIndex = srcInfo.userIdColIndex;
      dstInfo.alipayUidColIndex = srcInfo.alipayUidColIndex;
      dstInfo.nickNameColIndex = srcInfo.nickNameColIndex;
      dstInfo.avatarColIndex = srcInfo.avatarColIndex;
      dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
    }
  }

  /**
   * columnInfo and proxyState stay null until realm$injectObjectContext runs, and every accessor
   * dereferences both.
   */
  private a columnInfo;
  private ProxyState<AlipayUser> proxyState;

  o0() {
    proxyState.i();
  }

  @Override
  public void realm$injectObjectContext() {
    // Returns early on a second call, so the state set up the first time is never replaced.
    if (this.proxyState != null) {
      return;
    }

    // The realm, row, column info and the other values read here are whatever newProxyInstance or
    // copyOrUpdate stored just before constructing this proxy.
    final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
    this.columnInfo = (a) context.c();
    this.proxyState = new ProxyState<AlipayUser>(this);
    proxyState.a(context.e());
    proxyState.b(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  @SuppressWarnings("cast")
  @Override
  public long realmGet$userId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.userIdColIndex);
  }

  @Override
  public void realmSet$userId(long value) {
    // Only this branch returns quietly; otherwise any call throws, even when the new value equals
    // the stored one.
    if (proxyState.f()) {
      // The primary key is written when the row is created.
      return;
    }
    proxyState.c().t();
    throw new RealmException("Primary key field 'userId' cannot be changed after object was created.");
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$alipayUid() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.alipayUidColIndex);
  }

  @Override
  public void realmSet$alipayUid(String value) {
    if (proxyState.f()) {
      // When proxyState.f() is true but proxyState.a() is false, the value is dropped with no
      // write and no error.
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      // Null is rejected in both branches before anything is written, so the column never receives
      // null through this setter.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'alipayUid' to null.");
      }
      // In this branch the write goes through the row's table, using the row's index, not through
      // the row's own setter.
      row.getTable().a(columnInfo.alipayUidColIndex, row.getIndex(), value, true);
      return;
    }

    // The realm's t() is called before every read and before each direct row write in this class.
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'alipayUid' to null.");
    }
    proxyState.d().setString(columnInfo.alipayUidColIndex, value);
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$nickName() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.nickNameColIndex);
  }

  /**
   * Follows the same two-branch and null rules as realmSet$alipayUid, applied to the nickName
   * column.
   */
  @Override
  public void realmSet$nickName(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'nickName' to null.");
      }
      row.getTable().a(columnInfo.nickNameColIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'nickName' to null.");
    }
    proxyState.d().setString(columnInfo.nickNameColIndex, value);
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$avatar() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.avatarColIndex);
  }

  /**
   * Follows the same two-branch and null rules as realmSet$alipayUid, applied to the avatar
   * column.
   */
  @Override
  public void realmSet$avatar(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'avatar' to null.");
      }
      row.getTable().a(columnInfo.avatarColIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'avatar' to null.");
    }
    proxyState.d().setString(columnInfo.avatarColIndex, value);
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // Checked first so that no getter runs on a row that is no longer valid.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // For userId 7 the result reads "AlipayUser =
    // proxy[{userId:7},{alipayUid:…},{nickName:…},{avatar:…}]".
    StringBuilder stringBuilder = new StringBuilder("AlipayUser = proxy[");
    stringBuilder.append("{");
    stringBuilder.append("userId:");
    stringBuilder.append(realmGet$userId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("alipayUid:");
    stringBuilder.append(realmGet$alipayUid());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("nickName:");
    stringBuilder.append(realmGet$nickName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("avatar:");
    stringBuilder.append(realmGet$avatar());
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
    // Hashes the same three values that equals compares (realm string, table name, row index), so
    // equal proxies get equal hashes.
    String realmName = proxyState.c().y();
    String tableName = proxyState.d().getTable().d();
    long rowIndex = proxyState.d().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits: for rowIndex 2^32 + 2, rowIndex >>> 32 is 1, the XOR is
    // 2^32 + 3, and the int cast keeps 3.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same class, so a plain AlipayUser never equals a proxy.
    if (o == null || getClass() != o.getClass()) return false;
    o0 aAlipayUser = (o0)o;

    String path = proxyState.c().y();
    String otherPath = aAlipayUser.proxyState.c().y();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.d().getTable().d();
    String otherTableName = aAlipayUser.proxyState.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Two proxies are equal only when they match in realm string, table name and row index, not
    // field by field.
    if (proxyState.d().getIndex() != aAlipayUser.proxyState.d().getIndex()) return false;

    return true;
  }

  /**
   * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  public static a createColumnInfo(OsSchemaInfo schemaInfo) {
    return new a(schemaInfo);
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Declares the four properties in the same order that class a resolves them.
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("AlipayUser", 4, 0);
    builder.a("userId", RealmFieldType.INTEGER, true, true, true);
    builder.a("alipayUid", RealmFieldType.STRING, false, false, true);
    builder.a("nickName", RealmFieldType.STRING, false, false, true);
    builder.a("avatar", RealmFieldType.STRING, false, false, true);
    return builder.a();
  }

  private static o0 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // The context must be filled before the constructor runs, since realm$injectObjectContext
    // reads its state from it.
    objectContext.a(realm, row, realm.z().a(AlipayUser.class), false, Collections.<String>emptyList());
    o0 proxyObject = new o0();
    // Called right after construction, as copyOrUpdate does in its finally block.
    objectContext.a();
    return proxyObject;
  }

  public static AlipayUser copyOrUpdate(Realm realm, a columnInfo, AlipayUser object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {

    // A proxy is checked against the target realm before anything is copied.
    if (object instanceof RealmObjectProxy) {
      final RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
      final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().c();
      if (otherRealm != null) {
        // A proxy whose realm differs from the target in a_4 is refused with
        // IllegalArgumentException.
        if (otherRealm.a_4 != realm.a_4) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy whose realm returns the same y() string as the target is returned as is, with no
        // copy.
        if (otherRealm.y().equals(realm.y())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // A source object already handled in this call tree maps to one result, so shared references
    // are not copied twice.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (AlipayUser) cachedRealmObject;
    }

    AlipayUser realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.b(AlipayUser.class);
      long pkColumnIndex = columnInfo.userIdColIndex;
      // Looks up the row by userId; for example, with update true and no row holding userId 42,
      // canUpdate turns false and the object is copied as a new row.
      long rowIndex = table.a(pkColumnIndex, object.realmGet$userId());
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new o0();
          // Cached before update runs so later lookups of the same source reuse this proxy.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          // Runs in finally, so it follows the context setup even when constructing the proxy
          // throws.
          objectContext.a();
        }
      }
    }

    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  public static AlipayUser copy(Realm realm, a columnInfo, AlipayUser newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (AlipayUser) cachedRealmObject;
    }

    p0 realmObjectSource = (p0) newObject;
    Table table = realm.b(AlipayUser.class);
    // Collects all four values first and then writes them as one row through builder.s() below.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    builder.a(columnInfo.userIdColIndex, realmObjectSource.realmGet$userId());
    builder.a(columnInfo.alipayUidColIndex, realmObjectSource.realmGet$alipayUid());
    builder.a(columnInfo.nickNameColIndex, realmObjectSource.realmGet$nickName());
    builder.a(columnInfo.avatarColIndex, realmObjectSource.realmGet$avatar());

    // builder.s() yields the Row that the new proxy is bound to.
    o0 realmObject = newProxyInstance(realm, builder.s());
    // Cached after creation so a later reference to the same source object returns this proxy.
    cache.put(newObject, realmObject);
    return realmObject;
  }

  public static long insertOrUpdate(Realm realm, AlipayUser object, Map<RealmModel,Long> cache) {
    // An object already managed by this same realm is not written again; its current row index is
    // returned.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(AlipayUser.class);
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.z().a(AlipayUser.class);
    long pkColumnIndex = columnInfo.userIdColIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = object.realmGet$userId();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((p0) object).realmGet$userId());
    }
    if (rowIndex == Table.NO_MATCH) {
      // With no row holding this userId, a new row is created with that key, and the loop below
      // fills in the other columns.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((p0) object).realmGet$userId());
    }
    // Recorded before the column writes, mapping the source object to its row index.
    cache.put(object, rowIndex);
    String realmGet$alipayUid = ((p0)object).realmGet$alipayUid();
    // Each string column gets the value when it is non-null and an explicit null otherwise, so
    // earlier contents of a reused row are always overwritten.
    if (realmGet$alipayUid != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.alipayUidColIndex, rowIndex, realmGet$alipayUid, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.alipayUidColIndex, rowIndex, false);
    }
    String realmGet$nickName = ((p0)object).realmGet$nickName();
    if (realmGet$nickName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.nickNameColIndex, rowIndex, realmGet$nickName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.nickNameColIndex, rowIndex, false);
    }
    String realmGet$avatar = ((p0)object).realmGet$avatar();
    if (realmGet$avatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarColIndex, rowIndex, realmGet$avatar, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarColIndex, rowIndex, false);
    }
    // The returned index is the existing row found by userId or the one just created.
    return rowIndex;
  }

  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.b(AlipayUser.class);
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.z().a(AlipayUser.class);
    long pkColumnIndex = columnInfo.userIdColIndex;
    AlipayUser object = null;
    while (objects.hasNext()) {
      object = (AlipayUser) objects.next();
      // Objects already in the cache, including duplicates later in the iterator, are skipped
      // entirely, so each is written at most once per call.
      if(!cache.containsKey(object)) {
        // An object already managed by this realm only has its row index recorded; none of its
        // columns are written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object.realmGet$userId();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((p0) object).realmGet$userId());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((p0) object).realmGet$userId());
        }
        cache.put(object, rowIndex);
      // The same non-null or null writes as in the single-object insertOrUpdate, done for each
      // object that is not skipped above.
      String realmGet$alipayUid = ((p0)object).realmGet$alipayUid();
      if (realmGet$alipayUid != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.alipayUidColIndex, rowIndex, realmGet$alipayUid, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.alipayUidColIndex, rowIndex, false);
      }
      String realmGet$nickName = ((p0)object).realmGet$nickName();
      if (realmGet$nickName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.nickNameColIndex, rowIndex, realmGet$nickName, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.nickNameColIndex, rowIndex, false);
      }
      String realmGet$avatar = ((p0)object).realmGet$avatar();
      if (realmGet$avatar != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.avatarColIndex, rowIndex, realmGet$avatar, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.avatarColIndex, rowIndex, false);
      }
      }
    }
  }

  /**
   * Overwrites the row behind realmObject with every field of newObject, then returns realmObject
   * itself, not a new proxy.
   */
  static AlipayUser update(Realm realm, a columnInfo, AlipayUser realmObject, AlipayUser newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    p0 realmObjectTarget = (p0) realmObject;
    p0 realmObjectSource = (p0) newObject;
    Table table = realm.b(AlipayUser.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    // userId is written as well, with the same value that copyOrUpdate used to find this row.
    builder.a(columnInfo.userIdColIndex, realmObjectSource.realmGet$userId());
    builder.a(columnInfo.alipayUidColIndex, realmObjectSource.realmGet$alipayUid());
    builder.a(columnInfo.nickNameColIndex, realmObjectSource.realmGet$nickName());
    builder.a(columnInfo.avatarColIndex, realmObjectSource.realmGet$avatar());
    // The four collected values reach the row only when builder.t() runs.
    builder.t();
    return realmObject;
  }
}
