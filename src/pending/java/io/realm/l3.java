/*
 * Maps the Transaction model onto a 14-column table in a Realm database. Each instance reads and
 * writes one row at column keys held in nested class a, and static methods copy plain Transaction
 * objects into the table, matching rows by the id column. Per-object state b is made in
 * realm$injectObjectContext from BaseRealm.objectContext. The copy paths here call
 * objectContext.a(realm, row, columnInfo, ...) right before each new l3() and objectContext.a()
 * right after. Equality and hashing follow realm, table and row, not field values.
 */
package io.realm;

import com.torlevia.spacin.bean.Transaction;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class l3 extends Transaction
    implements RealmObjectProxy, m3 {

  /**
   * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance
   * every time.
   */
  private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();

  /**
   * Column keys for this object's table, cast from the context in realm$injectObjectContext. Every
   * getter and setter indexes the row with one of its fields, so it must be set before any of them
   * runs.
   */
  private a a_4;
  /**
   * Stays null until realm$injectObjectContext runs, which uses that null as its test for whether
   * injection is still needed.
   */
  private ProxyState<Transaction> b;

  l3() {
    // b has no field initializer, so a value stored during the superclass constructor is still
    // present here; if none was stored, this call throws NullPointerException.
    b.i();
  }

  @SuppressWarnings("cast")
  @Override
  public void realm$injectObjectContext() {
    // The early return makes injection happen once; a second call keeps the first ProxyState and
    // column info.
    if (this.b != null) {
      return;
    }

    // The context must already hold this object's realm, row and column info, which the copy paths
    // below arrange around each new l3(); context.c() is cast to a, matching the columnInfo they
    // pass in.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.a_4 = (a) context.c();
    // The ProxyState must exist before the four context values below are handed to it.
    this.b = new ProxyState<>(this);
    b.a(context.e());
    b.b(context.f());
    b.a(context.b());
    b.a(context.d());
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$id() {
    // Every getter calls b.c().t() on the owning realm before reading, then reads the row b.d() at
    // the column key kept in a_4.
    b.c().t();
    return (long) b.d().getLong(a_4.f);
  }

  @Override
  public void realmSet$id(long value) {
    // When b.f() is true the call is ignored and the id stays as it is. Otherwise it always throws
    // after b.c().t(), so the id can only be given when the row is created, as the copy methods
    // do.
    if (b.f()) {
      // Primary Key
      return;
    }
    b.c().t();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$userName() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.g);
  }

  @Override
  public void realmSet$userName(String value) {
    // Setters take one of two paths. When b.f() is true they write through the row's table using
    // the row index, and do nothing at all if b.a() is false. Otherwise they call b.c().t() and
    // write straight to the row.
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      // In both paths the null check comes before any write, so a rejected null leaves the stored
      // value untouched.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
      }
      row.getTable().a(a_4.g, row.getIndex(), (String) value, true);
      return;
    }
    b.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
    }
    b.d().setString(a_4.g, (String) value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$spaceName() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.h);
  }

  @Override
  public void realmSet$spaceName(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'spaceName' to null.");
      }
      row.getTable().a(a_4.h, row.getIndex(), (String) value, true);
      return;
    }
    b.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'spaceName' to null.");
    }
    b.d().setString(a_4.h, (String) value);
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$transAmount() {
    b.c().t();
    // The column holds a long, and the cast keeps only the low 32 bits: a stored 4294967297 reads
    // back as 1.
    return (int) b.d().getLong(a_4.i);
  }

  @Override
  public void realmSet$transAmount(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      // Primitive fields need no null check; the int is passed on as a long column value.
      row.getTable().b(a_4.i, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    // Widening int to long loses nothing, so any int written here reads back unchanged through
    // realmGet$transAmount.
    b.d().setLong(a_4.i, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$transferMessage() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.j);
  }

  @Override
  public void realmSet$transferMessage(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'transferMessage' to null.");
      }
      row.getTable().a(a_4.j, row.getIndex(), (String) value, true);
      return;
    }
    b.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'transferMessage' to null.");
    }
    b.d().setString(a_4.j, (String) value);
  }

  @Override
  @SuppressWarnings("cast")
  public Date realmGet$createAt() {
    b.c().t();
    // createAt is a DATE column; the copy methods below store it as getTime() milliseconds.
    return (java.util.Date) b.d().getDate(a_4.k);
  }

  @Override
  public void realmSet$createAt(Date value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
      }
      // The Date overload of the table writer is used here, after the same null rule as the String
      // fields.
      row.getTable().a(a_4.k, row.getIndex(), (Date) value, true);
      return;
    }
    b.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
    }
    b.d().setDate(a_4.k, (Date) value);
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$status() {
    b.c().t();
    return (int) b.d().getLong(a_4.l);
  }

  @Override
  public void realmSet$status(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      // status, like every int field in this class, is stored in an INTEGER column as a long.
      row.getTable().b(a_4.l, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.l, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$redPacketId() {
    b.c().t();
    return (long) b.d().getLong(a_4.m);
  }

  @Override
  public void realmSet$redPacketId(long value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      // Long fields such as redPacketId are stored at full width, so unlike the int fields they
      // round-trip any value.
      row.getTable().b(a_4.m, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.m, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$spaceId() {
    b.c().t();
    return (long) b.d().getLong(a_4.n);
  }

  @Override
  public void realmSet$spaceId(long value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      row.getTable().b(a_4.n, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.n, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$tweetId() {
    b.c().t();
    return (long) b.d().getLong(a_4.o);
  }

  @Override
  public void realmSet$tweetId(long value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      row.getTable().b(a_4.o, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.o, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$refundType() {
    b.c().t();
    return (int) b.d().getLong(a_4.p);
  }

  @Override
  public void realmSet$refundType(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      row.getTable().b(a_4.p, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.p, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$type() {
    b.c().t();
    return (int) b.d().getLong(a_4.q);
  }

  @Override
  public void realmSet$type(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      row.getTable().b(a_4.q, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.q, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$bizType() {
    b.c().t();
    return (int) b.d().getLong(a_4.r);
  }

  @Override
  public void realmSet$bizType(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      row.getTable().b(a_4.r, row.getIndex(), value, true);
      return;
    }
    b.c().t();
    b.d().setLong(a_4.r, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$articleTitle() {
    b.c().t();
    // articleTitle is the last of the 14 columns, key s in class a.
    return (java.lang.String) b.d().getString(a_4.s);
  }

  @Override
  public void realmSet$articleTitle(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      final io.realm.internal.Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'articleTitle' to null.");
      }
      row.getTable().a(a_4.s, row.getIndex(), (String) value, true);
      return;
    }
    b.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'articleTitle' to null.");
    }
    b.d().setString(a_4.s, (String) value);
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // "Transaction" names the table. The 14 matches the number of builder.a calls below and the
    // super(14) in class a.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Transaction", 14, 0);
    // id is the only column whose second and third flags are true. Every column has its last flag
    // true, and the setters above likewise reject null for each String and Date field.
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    builder.a("userName", RealmFieldType.STRING, false, false, true);
    builder.a("spaceName", RealmFieldType.STRING, false, false, true);
    builder.a("transAmount", RealmFieldType.INTEGER, false, false, true);
    builder.a("transferMessage", RealmFieldType.STRING, false, false, true);
    builder.a("createAt", RealmFieldType.DATE, false, false, true);
    builder.a("status", RealmFieldType.INTEGER, false, false, true);
    builder.a("redPacketId", RealmFieldType.INTEGER, false, false, true);
    builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("tweetId", RealmFieldType.INTEGER, false, false, true);
    builder.a("refundType", RealmFieldType.INTEGER, false, false, true);
    builder.a("type", RealmFieldType.INTEGER, false, false, true);
    builder.a("bizType", RealmFieldType.INTEGER, false, false, true);
    builder.a("articleTitle", RealmFieldType.STRING, false, false, true);
    // builder.a() turns the collected columns into the schema info stored once in c.
    return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    // The same static instance is returned on every call, not a new one.
    return c;
  }

  public static a createColumnInfo(OsSchemaInfo schemaInfo) {
    // Each call builds a new a whose column keys are read from the schemaInfo passed in.
    return new a(schemaInfo);
  }

  // Returns a managed object, updating the row with the same id when update is set and such a row exists.
  public static Transaction b(Realm realm, a columnInfo,
      Transaction object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // An object already tied to a realm is never copied. One from another thread is rejected, and
    // one whose realm y() equals this realm's is returned as is; objects of a different realm on
    // the same thread fall through and are copied.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().c() != null) {
        BaseRealm otherRealm = proxy.realmGet$proxyState().c();
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.y().equals(realm.y())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps each source object to the proxy already made for it in this copy, so reaching
    // the same source twice yields one managed object.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Transaction) cachedRealmObject;
    }

    Transaction realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.b(Transaction.class);
      // Despite its name, pkColumnIndex holds the result of looking up object's id in the id
      // column f. It is either NO_MATCH or the match that table.f turns into a row below.
      long pkColumnIndex = table.a(columnInfo.f, object.realmGet$id());
      if (pkColumnIndex == Table.NO_MATCH) {
        // No row has this id, so the code below creates a new one as if update were false.
        canUpdate = false;
      } else {
        try {
          // The proxy constructor takes its realm, row and column info from objectContext, so they
          // are stored before new l3(). The finally block calls objectContext.a() even if
          // construction throws.
          objectContext.a(realm, table.f(pkColumnIndex),
                  columnInfo, false, Collections.<String> emptyList());
          realmObject = new io.realm.l3();
          // Cached under the source object so later lookups in this copy return this proxy.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.a();
        }
      }
    }
    // Example: with update true and id 7 already stored, the existing row is overwritten and its
    // proxy returned. With update false, or no row holding id 7, a new row is created.
    return canUpdate ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
  }

  // Creates a new managed row holding the values of the given object.
  public static Transaction a(Realm realm, a columnInfo, Transaction newObject,
      boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // A source object already copied in this pass returns its proxy instead of inserting a second
    // row with the same id.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Transaction) cachedRealmObject;
    }

    // Every one of the 14 columns gets a value, id first, for this realm's Transaction table.
    OsObjectBuilder builder = new OsObjectBuilder(realm.b(Transaction.class), columnInfo.e, flags);
    // The id goes in with the other values, so the new row is created with its primary key already
    // set.
    builder.a(columnInfo.f, newObject.realmGet$id());
    builder.a(columnInfo.g, newObject.realmGet$userName());
    builder.a(columnInfo.h, newObject.realmGet$spaceName());
    builder.a(columnInfo.i, newObject.realmGet$transAmount());
    builder.a(columnInfo.j, newObject.realmGet$transferMessage());
    builder.a(columnInfo.k, newObject.realmGet$createAt());
    builder.a(columnInfo.l, newObject.realmGet$status());
    builder.a(columnInfo.m, newObject.realmGet$redPacketId());
    builder.a(columnInfo.n, newObject.realmGet$spaceId());
    builder.a(columnInfo.o, newObject.realmGet$tweetId());
    builder.a(columnInfo.p, newObject.realmGet$refundType());
    builder.a(columnInfo.q, newObject.realmGet$type());
    builder.a(columnInfo.r, newObject.realmGet$bizType());
    builder.a(columnInfo.s, newObject.realmGet$articleTitle());

    // builder.s() yields the row that the new proxy wraps.
    l3 transactionRealmProxy = newProxyInstance(realm, builder.s());
    // Cached so a second reference to newObject in the same copy reuses this proxy.
    cache.put(newObject, transactionRealmProxy);
    return transactionRealmProxy;
  }

  private static l3 newProxyInstance(BaseRealm realm, io.realm.internal.Row row) {
    // Follows the same context pattern as b, but takes column info from the realm's own lookup,
    // realm.z().a(Transaction.class), instead of a caller.
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    objectContext.a(realm, row, realm.z().a(Transaction.class), false, Collections.<String> emptyList());
    l3 proxy = new l3();
    objectContext.a();
    return proxy;
  }

  // Writes the object into the row with its id, creating that row if needed, and returns the row index.
  public static long a(Realm realm, Transaction object,
      Map<RealmModel, Long> cache) {
    // A managed object whose realm y() matches already has a row here, so its index is returned
    // and nothing is written.
    if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().c() != null
        && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(Transaction.class);
    long tableNativePtr = table.getNativePtr();
    // Column info comes from the realm itself, so this method needs no caller-supplied a.
    a columnInfo = (a) realm.z().a(Transaction.class);
    long pkColumnIndex = columnInfo.f;
    // Boxing a long never yields null, so the lookup below always runs; the id is then read again
    // for the search.
    Object primaryKeyValue = object.realmGet$id();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue != null) {
      // Searches the id column for an equal value; NO_MATCH means no row holds this id yet.
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((m3) object).realmGet$id());
    }
    if (rowIndex == Table.NO_MATCH) {
      // Only when no row matched is a row created with the id set. A found row is reused, so this
      // method inserts or updates by id.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((m3) object).realmGet$id());
    }
    // The row index is recorded before the fields are written, so the cache already maps this
    // object even if a later write throws.
    cache.put(object, rowIndex);
    String realmGet$userName = ((m3) object).realmGet$userName();
    // A null String goes to nativeSetNull instead of being skipped, so the column is written for
    // an existing row as well.
    if (realmGet$userName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$userName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
    }
    String realmGet$spaceName = ((m3) object).realmGet$spaceName();
    if (realmGet$spaceName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$spaceName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
    }
    // Primitive fields are always written, so a default 0 in the source overwrites whatever an
    // existing row held.
    Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((m3) object).realmGet$transAmount(), false);
    String realmGet$transferMessage = ((m3) object).realmGet$transferMessage();
    if (realmGet$transferMessage != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$transferMessage, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
    }
    Date realmGet$createAt = ((m3) object).realmGet$createAt();
    if (realmGet$createAt != null) {
      // Dates are stored as getTime() milliseconds since the epoch: new Date(1500) is written as
      // 1500.
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.k, rowIndex, realmGet$createAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, ((m3) object).realmGet$status(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((m3) object).realmGet$redPacketId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, ((m3) object).realmGet$spaceId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((m3) object).realmGet$tweetId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((m3) object).realmGet$refundType(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((m3) object).realmGet$type(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((m3) object).realmGet$bizType(), false);
    String realmGet$articleTitle = ((m3) object).realmGet$articleTitle();
    if (realmGet$articleTitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.s, rowIndex, realmGet$articleTitle, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
    }
    // The same index that was put into the cache.
    return rowIndex;
  }

  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    // Table, native pointer and column info are looked up once and reused for every object in the
    // iterator.
    Table table = realm.b(Transaction.class);
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.z().a(Transaction.class);
    long pkColumnIndex = columnInfo.f;
    Transaction object = null;
    while (objects.hasNext()) {
      // Every element must be a Transaction; any other model type fails this cast with
      // ClassCastException.
      object = (Transaction) objects.next();
      // Objects already in the cache are skipped, so an object listed twice, or handled by an
      // earlier call sharing the cache, is written only once.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().c() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
          // A managed object of this realm is only recorded with its own row index; its fields are
          // not rewritten.
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
          continue;
        }
        // Same id lookup as the single-object method: boxing never gives null, so
        // nativeFindFirstInt always runs.
        Object primaryKeyValue = object.realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((m3) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
          // A later element that is a different object with the same id finds this row and
          // overwrites it, so the last one wins.
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((m3) object).realmGet$id());
        }
        // Recorded before the writes, as in the single-object method.
        cache.put(object, rowIndex);
        String realmGet$userName = ((m3) object).realmGet$userName();
        if (realmGet$userName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$userName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
        }
        String realmGet$spaceName = ((m3) object).realmGet$spaceName();
        if (realmGet$spaceName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$spaceName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((m3) object).realmGet$transAmount(), false);
        String realmGet$transferMessage = ((m3) object).realmGet$transferMessage();
        if (realmGet$transferMessage != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$transferMessage, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
        Date realmGet$createAt = ((m3) object).realmGet$createAt();
        if (realmGet$createAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.k, rowIndex, realmGet$createAt.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        // As above, every primitive column is written, zeros included.
        Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, ((m3) object).realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((m3) object).realmGet$redPacketId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, ((m3) object).realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((m3) object).realmGet$tweetId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((m3) object).realmGet$refundType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((m3) object).realmGet$type(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((m3) object).realmGet$bizType(), false);
        String realmGet$articleTitle = ((m3) object).realmGet$articleTitle();
        if (realmGet$articleTitle != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.s, rowIndex, realmGet$articleTitle, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
        }
      }
    }
  }

  // Overwrites the existing row of realmObject with the values of newObject.
  static Transaction a(Realm realm, a columnInfo, Transaction realmObject,
      Transaction newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // Collects newObject's values for all 14 columns, id included, and builder.t() applies them.
    // realmObject, the proxy b created on the row matching newObject's id, is returned as given.
    OsObjectBuilder builder = new OsObjectBuilder(realm.b(Transaction.class), columnInfo.e, flags);
    builder.a(columnInfo.f, newObject.realmGet$id());
    builder.a(columnInfo.g, newObject.realmGet$userName());
    builder.a(columnInfo.h, newObject.realmGet$spaceName());
    builder.a(columnInfo.i, newObject.realmGet$transAmount());
    builder.a(columnInfo.j, newObject.realmGet$transferMessage());
    builder.a(columnInfo.k, newObject.realmGet$createAt());
    builder.a(columnInfo.l, newObject.realmGet$status());
    builder.a(columnInfo.m, newObject.realmGet$redPacketId());
    builder.a(columnInfo.n, newObject.realmGet$spaceId());
    builder.a(columnInfo.o, newObject.realmGet$tweetId());
    builder.a(columnInfo.p, newObject.realmGet$refundType());
    builder.a(columnInfo.q, newObject.realmGet$type());
    builder.a(columnInfo.r, newObject.realmGet$bizType());
    builder.a(columnInfo.s, newObject.realmGet$articleTitle());
    builder.t();
    return realmObject;
  }

  @Override
  public String toString() {
    // When RealmObject.isValid is false, the method returns "Invalid object" without reading any
    // column.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Output looks like Transaction = proxy[{id:7},{userName:...},...], with fields in schema
    // order and createAt printed by Date.toString.
    StringBuilder stringBuilder = new StringBuilder("Transaction = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userName:");
    stringBuilder.append(realmGet$userName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{spaceName:");
    stringBuilder.append(realmGet$spaceName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{transAmount:");
    stringBuilder.append(realmGet$transAmount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{transferMessage:");
    stringBuilder.append(realmGet$transferMessage());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{createAt:");
    stringBuilder.append(realmGet$createAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{status:");
    stringBuilder.append(realmGet$status());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{redPacketId:");
    stringBuilder.append(realmGet$redPacketId());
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
    stringBuilder.append("{refundType:");
    stringBuilder.append(realmGet$refundType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{type:");
    stringBuilder.append(realmGet$type());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{bizType:");
    stringBuilder.append(realmGet$bizType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{articleTitle:");
    stringBuilder.append(realmGet$articleTitle());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    // Returns b as is, which is null before realm$injectObjectContext has run.
    return b;
  }

  @Override
  public int hashCode() {
    // The hash uses the realm's y() string, the table's d() string and the row index, never field
    // values. Two proxies on one row hash the same, and writing a field leaves the hash unchanged.
    String realmName = b.c().y();
    String tableName = b.d().getTable().d();
    long rowIndex = b.d().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits as Long.hashCode does: row 5 gives 5, and row 4294967296
    // gives 1.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // The classes must match exactly, so only another l3 can be equal; a plain Transaction with
    // equal fields never is.
    if (l3.class != o.getClass()) return false;
    l3 aTransaction = (l3)o;

    String path = b.c().y();
    String otherPath = aTransaction.b.c().y();
    // Null y() strings on both sides count as equal.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = b.d().getTable().d();
    String otherTableName = aTransaction.b.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Compares the same three parts that hashCode uses, so equal objects always hash alike.
    if (b.d().getIndex() != aTransaction.b.d().getIndex()) return false;

    return true;
  }

  /**
   * Holds the column key of each Transaction field in the opened schema; proxies keep the instance
   * from their context in a_4.
   */
  static final class a extends io.realm.internal.ColumnInfo {
    /**
     * Set last from objectSchemaInfo.a() and passed with the table to every OsObjectBuilder in
     * this class.
     */
    long e;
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

    a(OsSchemaInfo schemaInfo) {
      // 14 is the column count, matching the fields f through s.
      super(14);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Transaction");
      // addColumnDetails takes the Java field name and the column name, identical here, and its
      // result is kept as that field's key.
      this.f = addColumnDetails("id", "id", objectSchemaInfo);
      this.g = addColumnDetails("userName", "userName", objectSchemaInfo);
      this.h = addColumnDetails("spaceName", "spaceName", objectSchemaInfo);
      this.i = addColumnDetails("transAmount", "transAmount", objectSchemaInfo);
      this.j = addColumnDetails("transferMessage", "transferMessage", objectSchemaInfo);
      this.k = addColumnDetails("createAt", "createAt", objectSchemaInfo);
      this.l = addColumnDetails("status", "status", objectSchemaInfo);
      this.m = addColumnDetails("redPacketId", "redPacketId", objectSchemaInfo);
      this.n = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
      this.o = addColumnDetails("tweetId", "tweetId", objectSchemaInfo);
      this.p = addColumnDetails("refundType", "refundType", objectSchemaInfo);
      this.q = addColumnDetails("type", "type", objectSchemaInfo);
      this.r = addColumnDetails("bizType", "bizType", objectSchemaInfo);
      this.s = addColumnDetails("articleTitle", "articleTitle", objectSchemaInfo);
      // Read only after all 14 columns are registered.
      this.e = objectSchemaInfo.a();
    }

    @Override
    protected final void copy(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
      // Both arguments must be instances of a; any other ColumnInfo type fails the cast.
      final a src = (a) rawSrc;
      final a dst = (a) rawDst;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
      dst.i = src.i;
      dst.j = src.j;
      dst.k = src.k;
      dst.l = src.l;
      dst.m = src.m;
      dst.n = src.n;
      dst.o = src.o;
      dst.p = src.p;
      dst.q = src.q;
      dst.r = src.r;
      dst.s = src.s;
      // All 15 fields are copied, e included. A new column needs a line here as well as in the
      // constructor, the schema builder and each writer above.
      dst.e = src.e;
    }
  }
}
