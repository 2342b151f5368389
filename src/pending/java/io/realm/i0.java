/*
 * Maps the AdmireRecord model onto a Realm table. i0 is a proxy whose getters and setters read and
 * write one table row, using the column keys held in the nested class a. b and newProxyInstance
 * fill the object context just before constructing a proxy and clear it afterwards.
 * realm$injectObjectContext copies the realm, row and column info from that context into
 * proxyState and columnInfo. The static methods copy unmanaged AdmireRecord values into the table,
 * and a shared cache map makes repeated references to the same source object resolve to one proxy
 * or row index.
 */
package io.realm;

import com.torlevia.spacin.bean.AdmireRecord;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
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

/**
 * Extends the model class, so b, a and update can return a proxy wherever an AdmireRecord is
 * expected.
 */
public class i0 extends AdmireRecord
    implements RealmObjectProxy, j0 {

  /**
   * Holds the table column key for each of the ten AdmireRecord properties, looked up by name in
   * the schema. Every getter, setter and static copy method reaches the row through these fields,
   * so adding a property means adding a field here, a lookup in the constructor and a line in the
   * copy method.
   */
  static final class a extends ColumnInfo {
    long idIndex;
    long userIdIndex;
    long spaceIdIndex;
    long tweetIdIndex;
    long userNameIndex;
    long avatarIndex;
    long avatarUriIndex;
    long articleTitleIndex;
    long transAmountIndex;
    long createAtIndex;
    /**
     * Read from the object schema rather than counted here, and passed to each OsObjectBuilder in
     * a and update.
     */
    long maxColumnIndex;

    a(OsSchemaInfo schemaInfo) {
      // The 10 matches the ten property lookups below and the 10 given to the schema builder in
      // createExpectedObjectSchemaInfo.
      super(10);
      // All ten lookups read from this one object schema, which is found under the table name
      // AdmireRecord.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("AdmireRecord");
      this.idIndex = a("id", "id", objectSchemaInfo);
      this.userIdIndex = a("userId", "userId", objectSchemaInfo);
      this.spaceIdIndex = a("spaceId", "spaceId", objectSchemaInfo);
      this.tweetIdIndex = a("tweetId", "tweetId", objectSchemaInfo);
      this.userNameIndex = a("userName", "userName", objectSchemaInfo);
      this.avatarIndex = a("avatar", "avatar", objectSchemaInfo);
      this.avatarUriIndex = a("avatarUri", "avatarUri", objectSchemaInfo);
      this.articleTitleIndex = a("articleTitle", "articleTitle", objectSchemaInfo);
      this.transAmountIndex = a("transAmount", "transAmount", objectSchemaInfo);
      this.createAtIndex = a("createAt", "createAt", objectSchemaInfo);
      this.maxColumnIndex = objectSchemaInfo.a();
    }

    @Override
    protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final i0.a src = (i0.a) rawSrc;
      final i0.a dst = (i0.a) rawDst;
      dst.idIndex = src.idIndex;
      dst.userIdIndex = src.userIdIndex;
      dst.spaceIdIndex = src.spaceIdIndex;
      dst.tweetIdIndex = src.tweetIdIndex;
      dst.userNameIndex = src.userNameIndex;
      dst.avatarIndex = src.avatarIndex;
      dst.avatarUriIndex = src.avatarUriIndex;
      dst.articleTitleIndex = src.articleTitleIndex;
      dst.transAmountIndex = src.transAmountIndex;
      dst.createAtIndex = src.createAtIndex;
      dst.maxColumnIndex = src.maxColumnIndex;
    }
  }

  /**
   * Built once when the class is initialized and returned unchanged by
   * getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Set only in realm$injectObjectContext, from the context's column info; every accessor uses it
   * to find its column.
   */
  private i0.a columnInfo;
  /**
   * Stays null until realm$injectObjectContext runs; after that, the early return there keeps the
   * first binding for the object's lifetime.
   */
  private ProxyState<AdmireRecord> proxyState;

  /**
   * b and newProxyInstance fill the object context before calling this and clear it afterwards.
   * The body only calls proxyState.i(), so proxyState must already be non-null when it runs.
   */
  i0() {
    proxyState.i();
  }

  @Override
  public void realm$injectObjectContext() {
    // Returns at once if the proxy is already bound, so a second call cannot rebind it to another
    // row.
    if (this.proxyState != null) {
      return;
    }
    // The context's column info is cast to i0.a, so it must have been built for this model, or the
    // cast throws.
    final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
    this.columnInfo = (i0.a) context.c();
    this.proxyState = new ProxyState<AdmireRecord>(this);
    // The remaining four context values are copied into the new state one after another, so it is
    // complete before this method returns.
    proxyState.a(context.e());
    proxyState.b(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$id() {
    // Like every getter, calls t() on the owning realm from proxyState.c() before reading the row
    // through the column key in columnInfo.
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.idIndex);
  }

  @Override
  public void realmSet$id(long value) {
    if (proxyState.f()) {
      // default value of the primary key is always ignored.
      return;
    }

    // This is a primary key field, don't allow to change it once set.
    proxyState.c().t();
    // Reached on every call where f() is false, even when value equals the stored id. The id can
    // therefore only be given when the row is created, as a and insertOrUpdate do.
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$userId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.userIdIndex);
  }

  @Override
  public void realmSet$userId(long value) {
    // When f() is true, the value goes to the row's Table together with the row index and a
    // trailing true, not through Row.setLong. If a() is false, the value is dropped without an
    // error. The other long setters follow the same pattern.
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
  @SuppressWarnings("cast")
  public long realmGet$spaceId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.spaceIdIndex);
  }

  @Override
  public void realmSet$spaceId(long value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    proxyState.d().setLong(columnInfo.spaceIdIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$tweetId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.tweetIdIndex);
  }

  @Override
  public void realmSet$tweetId(long value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      row.getTable().b(columnInfo.tweetIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    proxyState.d().setLong(columnInfo.tweetIdIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$userName() {
    proxyState.c().t();
    // Reads the string column by its key from columnInfo; the cast is only to the declared return
    // type.
    return (java.lang.String) proxyState.d().getString(columnInfo.userNameIndex);
  }

  @Override
  public void realmSet$userName(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      // The null check runs before the write in both branches, so a rejected call leaves the
      // stored userName unchanged. articleTitle and createAt follow the same rule.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
      }
      row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
    }
    proxyState.d().setString(columnInfo.userNameIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$avatar() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.avatarIndex);
  }

  @Override
  public void realmSet$avatar(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      if (value == null) {
        // avatar is the nullable counterpart: null is stored through this three-argument table
        // call, or Row.setNull below, instead of raising an error. avatarUri behaves the same way.
        row.getTable().a(columnInfo.avatarIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.avatarIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.avatarIndex);
      return;
    }
    proxyState.d().setString(columnInfo.avatarIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$avatarUri() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.avatarUriIndex);
  }

  @Override
  public void realmSet$avatarUri(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.avatarUriIndex);
      return;
    }
    proxyState.d().setString(columnInfo.avatarUriIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$articleTitle() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.articleTitleIndex);
  }

  @Override
  public void realmSet$articleTitle(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'articleTitle' to null.");
      }
      row.getTable().a(columnInfo.articleTitleIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'articleTitle' to null.");
    }
    proxyState.d().setString(columnInfo.articleTitleIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$transAmount() {
    proxyState.c().t();
    // The value is stored as a long and narrowed to int. A stored 4294967297 (2^32 + 1) would come
    // back as 1, while any value written by the int setter reads back unchanged.
    return (int) proxyState.d().getLong(columnInfo.transAmountIndex);
  }

  @Override
  public void realmSet$transAmount(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      // The int is widened to long for storage, so -5 is written as the long -5.
      row.getTable().b(columnInfo.transAmountIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    proxyState.d().setLong(columnInfo.transAmountIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public Date realmGet$createAt() {
    proxyState.c().t();
    // Returns the Date held by the row; both setter branches below refuse to store null in this
    // column.
    return (java.util.Date) proxyState.d().getDate(columnInfo.createAtIndex);
  }

  @Override
  public void realmSet$createAt(Date value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      final Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
      }
      row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
    }
    proxyState.d().setDate(columnInfo.createAtIndex, value);
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    // Lets the static methods reach this object's realm and row; b, insertOrUpdate and the
    // long-returning a compare realms through it.
    return proxyState;
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Declares the ten properties in the same order in which the column-key class looks them up;
    // the 10 matches the ten lines below.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AdmireRecord", 10, 0);
    // Only id has its first two flags set to true, matching the field whose setter is treated as a
    // primary key. The third flag is false only for avatar and avatarUri, the two setters that
    // accept null.
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    builder.a("userId", RealmFieldType.INTEGER, false, false, true);
    builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("tweetId", RealmFieldType.INTEGER, false, false, true);
    builder.a("userName", RealmFieldType.STRING, false, false, true);
    builder.a("avatar", RealmFieldType.STRING, false, false, false);
    builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
    builder.a("articleTitle", RealmFieldType.STRING, false, false, true);
    builder.a("transAmount", RealmFieldType.INTEGER, false, false, true);
    builder.a("createAt", RealmFieldType.DATE, false, false, true);
    return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Each call builds a fresh i0.a by looking up the columns in the given schema; nothing is cached
   * here.
   */
  public static i0.a createColumnInfo(OsSchemaInfo schemaInfo) {
    return new i0.a(schemaInfo);
  }

  /**
   * Returns a managed AdmireRecord for object. It returns object itself if it is already a proxy
   * of this realm, or the cached proxy if one exists. Otherwise it updates an existing row, when
   * update is true and the id is found, or inserts a new row through a.
   */
  @SuppressWarnings("cast")
  public static AdmireRecord b(Realm realm, i0.a columnInfo, AdmireRecord object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().c() != null) {
        BaseRealm otherRealm = proxy.realmGet$proxyState().c();
        // A proxy whose realm has a different a_4 is rejected before anything else. One whose y()
        // matches this realm's is returned unchanged, with no copy and no cache entry.
        if (otherRealm.a_4 != realm.a_4) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.y().equals(realm.y())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // Checked after the realm test, so a proxy already managed here never reaches the cache. An
    // unmanaged object seen earlier with the same cache resolves to the proxy made for it then.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (AdmireRecord) cachedRealmObject;
    }

    AdmireRecord realmObject = null;
    boolean canUpdate = update;
    // With update false, the lookup is skipped and a always inserts. With update true but no row
    // holding the id (for example id 7 absent, giving NO_MATCH), canUpdate drops to false and a
    // also inserts.
    if (canUpdate) {
      Table table = realm.b(AdmireRecord.class);
      long pkColumnIndex = columnInfo.idIndex;
      long rowIndex = table.a(pkColumnIndex, ((j0) object).realmGet$id());
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          // The context is filled for the found row so the new proxy binds to it, and the finally
          // block clears it even if construction throws.
          objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new i0();
          // The proxy is cached, keyed by the source object, before update writes the fields.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.a();
        }
      }
    }

    // The update path writes object's columns and returns the proxy just cached; the insert path
    // receives the original update flag.
    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
  }

  // Wraps the given row in a new proxy bound to the realm's column info.
  private static i0 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // The column info is taken from the realm for AdmireRecord.class rather than from a caller
    // argument.
    objectContext.a(realm, row, realm.z().a(AdmireRecord.class), false, Collections.<String>emptyList());
    i0 proxyObject = new i0();
    objectContext.a();
    return proxyObject;
  }

  /**
   * Inserts a new row with all ten columns from newObject, wraps it in a proxy and caches it.
   * Later references to the same source object that use this cache then return that proxy instead
   * of inserting again.
   */
  public static AdmireRecord a(Realm realm, i0.a columnInfo, AdmireRecord newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (AdmireRecord) cachedRealmObject;
    }

    j0 realmObjectSource = (j0) newObject;

    Table table = realm.b(AdmireRecord.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    // The id is queued with the other fields, so the inserted row carries the source object's id.
    builder.a(columnInfo.idIndex, realmObjectSource.realmGet$id());
    builder.a(columnInfo.userIdIndex, realmObjectSource.realmGet$userId());
    builder.a(columnInfo.spaceIdIndex, realmObjectSource.realmGet$spaceId());
    builder.a(columnInfo.tweetIdIndex, realmObjectSource.realmGet$tweetId());
    builder.a(columnInfo.userNameIndex, realmObjectSource.realmGet$userName());
    builder.a(columnInfo.avatarIndex, realmObjectSource.realmGet$avatar());
    builder.a(columnInfo.avatarUriIndex, realmObjectSource.realmGet$avatarUri());
    builder.a(columnInfo.articleTitleIndex, realmObjectSource.realmGet$articleTitle());
    builder.a(columnInfo.transAmountIndex, realmObjectSource.realmGet$transAmount());
    builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());

    // builder.s() yields the Row that the new proxy wraps; the ten values were queued by column
    // key above.
    i0 realmObjectCopy = newProxyInstance(realm, builder.s());
    cache.put(newObject, realmObjectCopy);
    return realmObjectCopy;
  }

  /**
   * For each object, finds the row holding its id or creates one with that id, then overwrites
   * every non-id column. cache maps each object to its row index, and any object already in cache
   * is skipped entirely.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.b(AdmireRecord.class);
    // The native table pointer and the column info are fetched once for the whole loop.
    long tableNativePtr = table.getNativePtr();
    i0.a columnInfo = (i0.a) realm.z().a(AdmireRecord.class);
    long pkColumnIndex = columnInfo.idIndex;
    AdmireRecord object = null;
    // An empty iterator writes nothing and leaves cache unchanged.
    while (objects.hasNext()) {
      object = (AdmireRecord) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          // A proxy already managed by this realm only has its row index recorded; none of its
          // columns are rewritten.
          if (proxy.realmGet$proxyState().c() != null && proxy.realmGet$proxyState().c().y().equals(realm.y())) {
            cache.put(object, proxy.realmGet$proxyState().d().getIndex());
            continue;
          }
        }
        Object primaryKeyValue = ((j0) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((j0) object).realmGet$id());
        }
        // A missing id creates a new row with that key. For example, id 42 not found gives
        // NO_MATCH, and the new row's index is what gets cached and written below.
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((j0) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((j0) object).realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((j0) object).realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, ((j0) object).realmGet$tweetId(), false);
        String realmGet$userName = ((j0) object).realmGet$userName();
        // Null strings are stored as null rather than skipped, so any existing value in that
        // column is cleared. The same holds for avatar, avatarUri, articleTitle and createAt.
        if (realmGet$userName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        String realmGet$avatar = ((j0) object).realmGet$avatar();
        if (realmGet$avatar != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
        }
        String realmGet$avatarUri = ((j0) object).realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
        }
        String realmGet$articleTitle = ((j0) object).realmGet$articleTitle();
        if (realmGet$articleTitle != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.articleTitleIndex, rowIndex, realmGet$articleTitle, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.articleTitleIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.transAmountIndex, rowIndex, ((j0) object).realmGet$transAmount(), false);
        java.util.Date realmGet$createAt = ((j0) object).realmGet$createAt();
        if (realmGet$createAt != null) {
          // The Date is stored as its getTime() milliseconds; for example, new Date(1500) becomes
          // 1500.
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Single-object form of insertOrUpdate that returns the row index. Unlike the loop, it does not
   * check cache first, so an object already present is written again and its entry is replaced.
   */
  public static long a(Realm realm, AdmireRecord object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      // A proxy of this realm returns its existing row index without writing or caching anything.
      if (proxy.realmGet$proxyState().c() != null && proxy.realmGet$proxyState().c().y().equals(realm.y())) {
        return proxy.realmGet$proxyState().d().getIndex();
      }
    }
    Table table = realm.b(AdmireRecord.class);
    long tableNativePtr = table.getNativePtr();
    i0.a columnInfo = (i0.a) realm.z().a(AdmireRecord.class);
    long pkColumnIndex = columnInfo.idIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((j0) object).realmGet$id();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((j0) object).realmGet$id());
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((j0) object).realmGet$id());
    }
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((j0) object).realmGet$userId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((j0) object).realmGet$spaceId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, ((j0) object).realmGet$tweetId(), false);
    String realmGet$userName = ((j0) object).realmGet$userName();
    if (realmGet$userName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
    }
    String realmGet$avatar = ((j0) object).realmGet$avatar();
    if (realmGet$avatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
    }
    String realmGet$avatarUri = ((j0) object).realmGet$avatarUri();
    if (realmGet$avatarUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
    }
    String realmGet$articleTitle = ((j0) object).realmGet$articleTitle();
    if (realmGet$articleTitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.articleTitleIndex, rowIndex, realmGet$articleTitle, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.articleTitleIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.transAmountIndex, rowIndex, ((j0) object).realmGet$transAmount(), false);
    java.util.Date realmGet$createAt = ((j0) object).realmGet$createAt();
    if (realmGet$createAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Queues all ten columns from newObject, id included, and finishes with builder.t() instead of
   * the s() that a uses. realmObject is not read, only returned as the result.
   */
  static AdmireRecord update(Realm realm, i0.a columnInfo, AdmireRecord realmObject, AdmireRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    j0 realmObjectSource = (j0) newObject;
    Table table = realm.b(AdmireRecord.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    builder.a(columnInfo.idIndex, realmObjectSource.realmGet$id());
    builder.a(columnInfo.userIdIndex, realmObjectSource.realmGet$userId());
    builder.a(columnInfo.spaceIdIndex, realmObjectSource.realmGet$spaceId());
    builder.a(columnInfo.tweetIdIndex, realmObjectSource.realmGet$tweetId());
    builder.a(columnInfo.userNameIndex, realmObjectSource.realmGet$userName());
    builder.a(columnInfo.avatarIndex, realmObjectSource.realmGet$avatar());
    builder.a(columnInfo.avatarUriIndex, realmObjectSource.realmGet$avatarUri());
    builder.a(columnInfo.articleTitleIndex, realmObjectSource.realmGet$articleTitle());
    builder.a(columnInfo.transAmountIndex, realmObjectSource.realmGet$transAmount());
    builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
    builder.t();
    return realmObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // An invalid object yields the fixed text before any getter touches its row.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Produces, for example, AdmireRecord = proxy[{id:1},{userId:2},...], with the properties in
    // schema order and each one wrapped in braces.
    StringBuilder stringBuilder = new StringBuilder("AdmireRecord = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userId:");
    stringBuilder.append(realmGet$userId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{spaceId:");
    stringBuilder.append(realmGet$spaceId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{tweetId:");
    stringBuilder.append(realmGet$tweetId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userName:");
    stringBuilder.append(realmGet$userName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{avatar:");
    // The two nullable columns print the word null when empty.
    stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{avatarUri:");
    stringBuilder.append(realmGet$avatarUri() != null ? realmGet$avatarUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{articleTitle:");
    stringBuilder.append(realmGet$articleTitle());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{transAmount:");
    stringBuilder.append(realmGet$transAmount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{createAt:");
    stringBuilder.append(realmGet$createAt());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public int hashCode() {
    // Hashes the same three values that equals compares, so equal proxies get equal hashes. Field
    // values play no part: the hash follows the row, not its contents.
    String realmName = proxyState.c().y();
    String tableName = proxyState.d().getTable().d();
    long rowIndex = proxyState.d().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into an int by XORing its halves: index 5 gives 5, and index
    // 4294967296 (2^32) gives 1.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // The classes must match exactly, so a plain AdmireRecord never equals a proxy, even when it
    // holds the same values.
    if (getClass() != o.getClass()) return false;

    i0 aAdmireRecord = (i0)o;

    String path = proxyState.c().y();
    String otherPath = aAdmireRecord.proxyState.c().y();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.d().getTable().d();
    String otherTableName = aAdmireRecord.proxyState.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Two proxies are equal when they share y(), the table name and the row index, that is, when
    // they refer to the same row.
    return proxyState.d().getIndex() == aAdmireRecord.proxyState.d().getIndex();
  }
}
