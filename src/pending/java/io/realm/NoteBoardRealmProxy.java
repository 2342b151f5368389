/*
 * Maps NoteBoard objects onto rows of a "NoteBoard" table with 22 columns. Each getter and setter
 * reads or writes the Row held in the proxy state, using column keys cached in the nested a class.
 * A proxy works only after realm$injectObjectContext pulls the realm, row and column info out of
 * the context in BaseRealm.i, which newProxyInstance and b fill in before constructing it. Copying
 * into a realm goes through b: it returns existing or cached proxies, finds a row by id when
 * updating, and otherwise creates one; both copy paths call q2, s1 and g2 for the three linked
 * objects. The insertOrUpdate paths instead write straight to the native table by row index,
 * sharing one cache of object-to-row indices so each object is written once and link cycles end.
 */
package io.realm;

import com.torlevia.spacin.bean.Goods;
import com.torlevia.spacin.bean.NoteBoard;
import com.torlevia.spacin.bean.Order;
import com.torlevia.spacin.bean.RedPacket;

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

@SuppressWarnings("all")
class e2 extends NoteBoard
    implements RealmObjectProxy, f2 {

  /**
   * Schema built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo;
   * its 22 properties must line up with the 22 column keys resolved in the nested a class.
   */
  private static final OsObjectSchemaInfo c = createExpectedObjectSchemaInfo();

  /**
   * Column keys for every field; null until realm$injectObjectContext copies them from the
   * context, so every accessor depends on injection having run first.
   */
  private e2.a a_4;
  /**
   * Stays null until realm$injectObjectContext runs, which also uses the non-null value to skip a
   * second injection. Across the accessors, b.c() yields a BaseRealm and b.d() the backing Row.
   */
  private ProxyState<NoteBoard> b;

  e2() {
    b.i();
  }

  /**
   * Reads the realm, row and column info from the context in BaseRealm.i and stores them in a_4
   * and b. The context must be filled in before the object is created; newProxyInstance and b do
   * that, constructing the proxy between filling the context and calling its no-argument a(). A
   * second call returns at once, so the first context wins.
   */
  @Override
  public void realm$injectObjectContext() {
    if (b != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
    // The cast needs the context to hold an e2.a; column info built for another table would throw
    // ClassCastException here.
    a_4 = (e2.a) context.c();
    b = new ProxyState<NoteBoard>(this);
    b.a(context.e());
    b.b(context.f());
    b.a(context.b());
    b.a(context.d());
  }

  /**
   * Each getter first calls t() on the realm from b.c() and then reads the column whose key sits
   * in a_4; a_4.f is the id column.
   */
  @Override
  @SuppressWarnings("cast")
  public long realmGet$id() {
    b.c().t();
    return (long) b.d().getLong(a_4.f);
  }

  /**
   * The value argument is never written on either branch: id reaches storage only when a row is
   * created, through the builder or createRowWithPrimaryKey, and on the other branch this call
   * always throws.
   */
  @Override
  public void realmSet$id(long value) {
    // The primary key may only be set while the object is under construction.
    if (!b.f()) {
      b.c().t();
      throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$spaceId() {
    b.c().t();
    return (long) b.d().getLong(a_4.g);
  }

  /**
   * Two write paths. When b.f() is true, the value goes to the Table with the row index and a
   * trailing true, and it is dropped when b.a() is false. Otherwise t() is called on the realm and
   * the value is written through the Row. The remaining scalar setters follow this same shape.
   */
  @Override
  public void realmSet$spaceId(long value) {
    if (b.f()) {
      if (!b.a()) {
        // Returning here leaves the column unchanged and raises nothing, so the caller cannot tell
        // the write was skipped.
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.g, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.g, (long) value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$userId() {
    b.c().t();
    return (long) b.d().getLong(a_4.h);
  }

  @Override
  public void realmSet$userId(long value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.h, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.h, (long) value);
    }
  }

  /**
   * Read through getString on the userName column; the setters on this class never store null into
   * it.
   */
  @Override
  public String realmGet$userName() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.i);
  }

  /**
   * userName is required: null throws IllegalArgumentException on both paths before anything is
   * written, so a failed call keeps the old value. The exception is b.f() true with b.a() false,
   * where the early return comes before the check and even null is ignored without error.
   */
  @Override
  public void realmSet$userName(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
      }
      row.getTable().a(a_4.i, row.getIndex(), value, true);
    } else {
      b.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
      }
      b.d().setString(a_4.i, (String) value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$userStatus() {
    b.c().t();
    // The integer column is narrowed to int on read, so only the low 32 bits survive; a stored
    // 4294967297 would come back as 1.
    return (int) b.d().getLong(a_4.j);
  }

  /**
   * The int widens to long before storage, so any int, negatives included, round-trips exactly
   * through realmGet$userStatus.
   */
  @Override
  public void realmSet$userStatus(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.j, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.j, (long) value);
    }
  }

  @Override
  public String realmGet$userAvatar() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.k);
  }

  /**
   * userAvatar is optional: null clears the cell through the three-argument Table.a or
   * Row.setNull, and non-null text is stored as given. The other optional string setters below use
   * this same pattern.
   */
  @Override
  public void realmSet$userAvatar(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.k, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.k, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.k);
      } else {
        b.d().setString(a_4.k, (String) value);
      }
    }
  }

  /**
   * Optional column, so this can return null; toString prints such a value as "null".
   */
  @Override
  public String realmGet$userAvatarUri() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.l);
  }

  @Override
  public void realmSet$userAvatarUri(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.l, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.l, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.l);
      } else {
        b.d().setString(a_4.l, (String) value);
      }
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$senderId() {
    b.c().t();
    return (long) b.d().getLong(a_4.m);
  }

  @Override
  public void realmSet$senderId(long value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.m, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.m, (long) value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$senderStatus() {
    b.c().t();
    return (int) b.d().getLong(a_4.n);
  }

  @Override
  public void realmSet$senderStatus(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.n, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.n, (long) value);
    }
  }

  @Override
  public String realmGet$senderName() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.o);
  }

  /**
   * senderName accepts null, unlike userName, matching its optional flag in the schema.
   */
  @Override
  public void realmSet$senderName(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.o, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.o, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.o);
      } else {
        b.d().setString(a_4.o, (String) value);
      }
    }
  }

  @Override
  public String realmGet$senderAvatar() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.p);
  }

  @Override
  public void realmSet$senderAvatar(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.p, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.p, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.p);
      } else {
        b.d().setString(a_4.p, (String) value);
      }
    }
  }

  @Override
  public String realmGet$senderAvatarUri() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.q);
  }

  @Override
  public void realmSet$senderAvatarUri(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.q, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.q, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.q);
      } else {
        b.d().setString(a_4.q, (String) value);
      }
    }
  }

  @Override
  public String realmGet$content() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.r);
  }

  @Override
  public void realmSet$content(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.r, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.r, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.r);
      } else {
        b.d().setString(a_4.r, (String) value);
      }
    }
  }

  @Override
  public String realmGet$imageUri() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.s);
  }

  @Override
  public void realmSet$imageUri(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.s, row.getIndex(), true);
      } else {
        row.getTable().a(a_4.s, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.s);
      } else {
        b.d().setString(a_4.s, (String) value);
      }
    }
  }

  /**
   * Narrowed to int on read, the same way as userStatus.
   */
  @Override
  @SuppressWarnings("cast")
  public int realmGet$type() {
    b.c().t();
    return (int) b.d().getLong(a_4.t);
  }

  @Override
  public void realmSet$type(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.t, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.t, (long) value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$messageType() {
    b.c().t();
    return (int) b.d().getLong(a_4.u);
  }

  @Override
  public void realmSet$messageType(int value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      row.getTable().b(a_4.u, row.getIndex(), value, true);
    } else {
      b.c().t();
      b.d().setLong(a_4.u, (long) value);
    }
  }

  /**
   * Returns the stored timestamp as a Date; the setter below rejects null for this required
   * column.
   */
  @Override
  public Date realmGet$sendDate() {
    b.c().t();
    return (java.util.Date) b.d().getDate(a_4.v);
  }

  /**
   * Same required-field rule as userName: a null Date throws before any write, except on the
   * early-return path.
   */
  @Override
  public void realmSet$sendDate(Date value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'sendDate' to null.");
      }
      row.getTable().a(a_4.v, row.getIndex(), value, true);
    } else {
      b.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'sendDate' to null.");
      }
      b.d().setDate(a_4.v, (Date) value);
    }
  }

  /**
   * redPacketId is nullable, so isNull is checked first, because getLong alone cannot signal an
   * empty cell; the long is then boxed into the returned Long.
   */
  @Override
  public Long realmGet$redPacketId() {
    b.c().t();
    if (b.d().isNull(a_4.w)) {
      return null;
    }
    return (java.lang.Long) b.d().getLong(a_4.w);
  }

  /**
   * Unboxing for setLong or Table.b happens only after the null test, so a null Long clears the
   * cell instead of throwing NullPointerException.
   */
  @Override
  public void realmSet$redPacketId(Long value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        row.getTable().a(a_4.w, row.getIndex(), true);
      } else {
        row.getTable().b(a_4.w, row.getIndex(), value, true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().setNull(a_4.w);
      } else {
        b.d().setLong(a_4.w, (long) value);
      }
    }
  }

  /**
   * A null link yields null; otherwise b.c().a gets RedPacket.class, the target row index from
   * getLink, false and an empty list, and its result is returned.
   */
  @Override
  public RedPacket realmGet$redPacket() {
    b.c().t();
    if (b.d().isNullLink(a_4.x)) {
      return null;
    }
    return b.c().a(RedPacket.class, b.d().getLink(a_4.x), false, Collections.<String>emptyList());
  }

  /**
   * On the b.f() branch the assignment is skipped when b.a() is false or when the list from b.b()
   * contains "redPacket". An unmanaged RedPacket is first copied through the realm's a with no
   * import flags, and the returned object, not the argument, is linked. The other branch makes no
   * copy, so the value must already be a RealmObjectProxy or the cast throws ClassCastException.
   */
  @Override
  public void realmSet$redPacket(RedPacket value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      if (b.b().contains("redPacket")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) b.c()).a(value, new ImportFlag[0]);
      }

      Row row = b.d();
      if (value == null) {
        row.nullifyLink(a_4.x);
      } else {
        // b.a(value) runs before the link is written, on both branches, with the same object whose
        // row index is stored.
        b.a(value);
        // The link holds only the target's row index, read from the target's own proxy state.
        row.getTable().a(a_4.x, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().nullifyLink(a_4.x);
      } else {
        b.a(value);
        b.d().setLink(a_4.x, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
      }
    }
  }

  @Override
  public Goods realmGet$goods() {
    b.c().t();
    if (b.d().isNullLink(a_4.y)) {
      return null;
    }
    return b.c().a(Goods.class, b.d().getLink(a_4.y), false, Collections.<String>emptyList());
  }

  /**
   * Same steps as realmSet$redPacket, using the goods column key and the field name "goods".
   */
  @Override
  public void realmSet$goods(Goods value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      if (b.b().contains("goods")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) b.c()).a(value, new ImportFlag[0]);
      }

      Row row = b.d();
      if (value == null) {
        row.nullifyLink(a_4.y);
      } else {
        b.a(value);
        row.getTable().a(a_4.y, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().nullifyLink(a_4.y);
      } else {
        b.a(value);
        b.d().setLink(a_4.y, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
      }
    }
  }

  @Override
  public Order realmGet$order() {
    b.c().t();
    if (b.d().isNullLink(a_4.z)) {
      return null;
    }
    return b.c().a(Order.class, b.d().getLink(a_4.z), false, Collections.<String>emptyList());
  }

  /**
   * Same steps as realmSet$redPacket, using the order column key and the field name "order".
   */
  @Override
  public void realmSet$order(Order value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      if (b.b().contains("order")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) b.c()).a(value, new ImportFlag[0]);
      }

      Row row = b.d();
      if (value == null) {
        row.nullifyLink(a_4.z);
      } else {
        b.a(value);
        row.getTable().a(a_4.z, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
      }
    } else {
      b.c().t();
      if (value == null) {
        b.d().nullifyLink(a_4.z);
      } else {
        b.a(value);
        b.d().setLink(a_4.z, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
      }
    }
  }

  @Override
  public String realmGet$spaceName() {
    b.c().t();
    return (java.lang.String) b.d().getString(a_4.A);
  }

  /**
   * spaceName is required and follows the same null rule as userName.
   */
  @Override
  public void realmSet$spaceName(String value) {
    if (b.f()) {
      if (!b.a()) {
        return;
      }
      Row row = b.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'spaceName' to null.");
      }
      row.getTable().a(a_4.A, row.getIndex(), value, true);
    } else {
      b.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'spaceName' to null.");
      }
      b.d().setString(a_4.A, (String) value);
    }
  }

  /**
   * Builds the expected schema for class "NoteBoard" with its properties in the same order as the
   * column keys in a. Only id has its first two flags set. The last flag is true for exactly the
   * columns whose getters return primitives or whose setters reject null, and false for the
   * optional strings and redPacketId. The three link properties name their target classes instead
   * of taking flags.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // 22 equals the number of builder.a calls below and the super(22) in the nested a class;
    // adding a field means changing all three.
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("NoteBoard", 22, 0);
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("userId", RealmFieldType.INTEGER, false, false, true);
    builder.a("userName", RealmFieldType.STRING, false, false, true);
    builder.a("userStatus", RealmFieldType.INTEGER, false, false, true);
    builder.a("userAvatar", RealmFieldType.STRING, false, false, false);
    builder.a("userAvatarUri", RealmFieldType.STRING, false, false, false);
    builder.a("senderId", RealmFieldType.INTEGER, false, false, true);
    builder.a("senderStatus", RealmFieldType.INTEGER, false, false, true);
    builder.a("senderName", RealmFieldType.STRING, false, false, false);
    builder.a("senderAvatar", RealmFieldType.STRING, false, false, false);
    builder.a("senderAvatarUri", RealmFieldType.STRING, false, false, false);
    builder.a("content", RealmFieldType.STRING, false, false, false);
    builder.a("imageUri", RealmFieldType.STRING, false, false, false);
    builder.a("type", RealmFieldType.INTEGER, false, false, true);
    builder.a("messageType", RealmFieldType.INTEGER, false, false, true);
    builder.a("sendDate", RealmFieldType.DATE, false, false, true);
    builder.a("redPacketId", RealmFieldType.INTEGER, false, false, false);
    builder.a("redPacket", RealmFieldType.OBJECT, "RedPacket");
    builder.a("goods", RealmFieldType.OBJECT, "Goods");
    builder.a("order", RealmFieldType.OBJECT, "Order");
    builder.a("spaceName", RealmFieldType.STRING, false, false, true);
    return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return c;
  }

  /**
   * Each call builds a fresh e2.a, resolving every column key against the given schema.
   */
  public static e2.a createColumnInfo(OsSchemaInfo schemaInfo) {
    return new e2.a(schemaInfo);
  }

  /**
   * Fills the context with the realm, the row and this table's column info, constructs the proxy
   * so realm$injectObjectContext can read them, then calls the context's no-argument a().
   */
  private static e2 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    objectContext.a(realm, row, realm.z().a(NoteBoard.class), false, Collections.<String>emptyList());
    e2 proxyObject = new e2();
    objectContext.a();
    return proxyObject;
  }

  /**
   * Entry point for copying one NoteBoard into realm. A proxy already attached to a realm is
   * checked first: if a_4 differs from realm's, IllegalArgumentException is thrown, and if y()
   * matches, the object itself is returned. Next the cache is consulted, so an object already
   * copied in this pass yields its earlier result. With update true the id is looked up; a hit
   * overwrites that row through the four-object overload of a, and a miss falls through to
   * creating a new row.
   */
  public static NoteBoard b(Realm realm, e2.a columnInfo, NoteBoard object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().c() != null) {
        BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
        if (otherRealm.a_4 != realm.a_4) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.y().equals(realm.y())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // The cache maps source objects to the proxies made for them during one copy; reusing an entry
    // keeps shared or circular links from being copied twice.
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
    if (cachedRealmObject != null) {
      return (NoteBoard) cachedRealmObject;
    }

    NoteBoard realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.b(NoteBoard.class);
      long pkColumnIndex = columnInfo.f;
      // Table.a returns -1 when no row has this id. For example, update with id 42 in an empty
      // table gives -1, so canUpdate turns false and the create path runs with update still true,
      // which is passed on to the linked copies.
      long rowIndex = table.a(pkColumnIndex, (long)((f2) object).realmGet$id());
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        try {
          objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new e2();
          // Cached before the fields are overwritten, so a link leading back to this object gets
          // this proxy instead of starting another lookup.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          // Inside finally, so the context gets its no-argument a() call even when constructing
          // the proxy throws.
          objectContext.a();
        }
      }
    }

    return (canUpdate) ? a(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Creates a new row from newObject's plain fields through OsObjectBuilder, wraps it in a proxy,
   * then sets the three links. A cache hit returns the earlier copy without touching the table.
   */
  public static NoteBoard a(Realm realm, e2.a columnInfo, NoteBoard newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
    if (cachedRealmObject != null) {
      return (NoteBoard) cachedRealmObject;
    }

    Table table = realm.b(NoteBoard.class);
    // Every scalar column goes into the builder before any row exists; the link columns x, y and z
    // are left out here and set afterwards through the proxy setters.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
    // ints go in as Integer and longs as Long, matching each getter's Java type; nullable values
    // are passed as they are, nulls included.
    builder.a(columnInfo.f, Long.valueOf(newObject.realmGet$id()));
    builder.a(columnInfo.g, Long.valueOf(newObject.realmGet$spaceId()));
    builder.a(columnInfo.h, Long.valueOf(newObject.realmGet$userId()));
    builder.a(columnInfo.i, newObject.realmGet$userName());
    builder.a(columnInfo.j, Integer.valueOf(newObject.realmGet$userStatus()));
    builder.a(columnInfo.k, newObject.realmGet$userAvatar());
    builder.a(columnInfo.l, newObject.realmGet$userAvatarUri());
    builder.a(columnInfo.m, Long.valueOf(newObject.realmGet$senderId()));
    builder.a(columnInfo.n, Integer.valueOf(newObject.realmGet$senderStatus()));
    builder.a(columnInfo.o, newObject.realmGet$senderName());
    builder.a(columnInfo.p, newObject.realmGet$senderAvatar());
    builder.a(columnInfo.q, newObject.realmGet$senderAvatarUri());
    builder.a(columnInfo.r, newObject.realmGet$content());
    builder.a(columnInfo.s, newObject.realmGet$imageUri());
    builder.a(columnInfo.t, Integer.valueOf(newObject.realmGet$type()));
    builder.a(columnInfo.u, Integer.valueOf(newObject.realmGet$messageType()));
    builder.a(columnInfo.v, newObject.realmGet$sendDate());
    builder.a(columnInfo.w, newObject.realmGet$redPacketId());
    builder.a(columnInfo.A, newObject.realmGet$spaceName());

    // builder.s() yields the Row that newProxyInstance wraps.
    e2 realmObjectCopy = newProxyInstance(realm, builder.s());
    // Registered before the links are copied, so a linked object pointing back at newObject
    // resolves to this copy instead of creating a second row.
    cache.put(newObject, realmObjectCopy);

    // Linked objects are copied after the row exists.
    RedPacket redPacketObj = newObject.realmGet$redPacket();
    if (redPacketObj == null) {
      // A null source link is still written explicitly, leaving the new row's link empty.
      realmObjectCopy.realmSet$redPacket(null);
    } else {
      RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
      if (cacheredPacket != null) {
        realmObjectCopy.realmSet$redPacket(cacheredPacket);
      } else {
        // Not copied yet: q2.b gets the same cache, flags and update flag, and its result is
        // stored in the link.
        realmObjectCopy.realmSet$redPacket(q2.b(realm, (q2.a) realm.z().a(RedPacket.class), redPacketObj, update, cache, flags));
      }
    }

    Goods goodsObj = newObject.realmGet$goods();
    if (goodsObj == null) {
      realmObjectCopy.realmSet$goods(null);
    } else {
      Goods cachegoods = (Goods) cache.get(goodsObj);
      if (cachegoods != null) {
        realmObjectCopy.realmSet$goods(cachegoods);
      } else {
        realmObjectCopy.realmSet$goods(s1.b(realm, (s1.a) realm.z().a(Goods.class), goodsObj, update, cache, flags));
      }
    }

    Order orderObj = newObject.realmGet$order();
    if (orderObj == null) {
      realmObjectCopy.realmSet$order(null);
    } else {
      Order cacheorder = (Order) cache.get(orderObj);
      if (cacheorder != null) {
        realmObjectCopy.realmSet$order(cacheorder);
      } else {
        realmObjectCopy.realmSet$order(g2.b(realm, (g2.a) realm.z().a(Order.class), orderObj, update, cache, flags));
      }
    }

    return realmObjectCopy;
  }

  /**
   * Writes one NoteBoard straight into the native table and returns its row index. An object
   * already managed by a realm whose y() matches returns its existing row index, with nothing
   * written and no cache entry added. Otherwise the row with the same id is reused or created, and
   * every column, links included, is overwritten.
   */
  public static long a(Realm realm, NoteBoard object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy
        && ((RealmObjectProxy)object).realmGet$proxyState().c() != null
        && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(NoteBoard.class);
    long tableNativePtr = table.getNativePtr();
    e2.a columnInfo = (e2.a) realm.z().a(NoteBoard.class);
    long pkColumnIndex = columnInfo.f;
    long rowIndex = -1L;
    Object primaryKeyValue = ((f2) object).realmGet$id();
    if (primaryKeyValue != null) {
      // nativeFindFirstInt gives -1 when no row holds this id, which leads to creating a new row
      // below.
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((f2) object).realmGet$id());
    }
    if (rowIndex == -1L) {
      // The new row is created with its id already set, so the id column never needs a separate
      // write.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((f2) object).realmGet$id());
    }
    // Cached before the links are written, so a cycle back to this object finds this row index
    // instead of inserting it again.
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((f2) object).realmGet$spaceId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((f2) object).realmGet$userId(), false);
    String realmGet$userName = ((f2) object).realmGet$userName();
    if (realmGet$userName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$userName, false);
    } else {
      // A null userName is passed to nativeSetNull here; this path has no Java-side null check
      // like the one in realmSet$userName.
      Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((f2) object).realmGet$userStatus(), false);
    String realmGet$userAvatar = ((f2) object).realmGet$userAvatar();
    if (realmGet$userAvatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$userAvatar, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
    }
    String realmGet$userAvatarUri = ((f2) object).realmGet$userAvatarUri();
    if (realmGet$userAvatarUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$userAvatarUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((f2) object).realmGet$senderId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, ((f2) object).realmGet$senderStatus(), false);
    String realmGet$senderName = ((f2) object).realmGet$senderName();
    if (realmGet$senderName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.o, rowIndex, realmGet$senderName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
    }
    String realmGet$senderAvatar = ((f2) object).realmGet$senderAvatar();
    if (realmGet$senderAvatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$senderAvatar, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
    }
    String realmGet$senderAvatarUri = ((f2) object).realmGet$senderAvatarUri();
    if (realmGet$senderAvatarUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, realmGet$senderAvatarUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
    }
    String realmGet$content = ((f2) object).realmGet$content();
    if (realmGet$content != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.r, rowIndex, realmGet$content, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
    }
    String realmGet$imageUri = ((f2) object).realmGet$imageUri();
    if (realmGet$imageUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.s, rowIndex, realmGet$imageUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.t, rowIndex, ((f2) object).realmGet$type(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.u, rowIndex, ((f2) object).realmGet$messageType(), false);
    Date realmGet$sendDate = ((f2) object).realmGet$sendDate();
    if (realmGet$sendDate != null) {
      // Stored as epoch milliseconds from getTime(); a Date 1500 ms after the epoch is written as
      // 1500.
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.v, rowIndex, realmGet$sendDate.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex, false);
    }
    Long realmGet$redPacketId = ((f2) object).realmGet$redPacketId();
    if (realmGet$redPacketId != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, realmGet$redPacketId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.w, rowIndex, false);
    }

    RedPacket redPacketObj = ((f2) object).realmGet$redPacket();
    if (redPacketObj != null) {
      // A linked object seen earlier in this pass reuses its row index; otherwise q2.a is called
      // with the same cache and its returned index is linked.
      Long cacheredPacket = cache.get(redPacketObj);
      if (cacheredPacket == null) {
        cacheredPacket = q2.a(realm, redPacketObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.x, rowIndex, cacheredPacket, false);
    } else {
      // A null link is cleared, so an update also removes any link the row had before.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.x, rowIndex);
    }

    Goods goodsObj = ((f2) object).realmGet$goods();
    if (goodsObj != null) {
      Long cachegoods = cache.get(goodsObj);
      if (cachegoods == null) {
        cachegoods = s1.a(realm, goodsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.y, rowIndex, cachegoods, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.y, rowIndex);
    }

    Order orderObj = ((f2) object).realmGet$order();
    if (orderObj != null) {
      Long cacheorder = cache.get(orderObj);
      if (cacheorder == null) {
        cacheorder = g2.a(realm, orderObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.z, rowIndex, cacheorder, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.z, rowIndex);
    }
    String realmGet$spaceName = ((f2) object).realmGet$spaceName();
    if (realmGet$spaceName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.A, rowIndex, realmGet$spaceName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.A, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of the single-object writer: the table, native pointer, column info and id column
   * key are fetched once and reused for every object. An object already in the cache is skipped
   * entirely, so an iterator that repeats an instance writes it only once. A managed object from a
   * realm with a matching y() only has its existing row index cached, and nothing is written for
   * it.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.b(NoteBoard.class);
    long tableNativePtr = table.getNativePtr();
    e2.a columnInfo = (e2.a) realm.z().a(NoteBoard.class);
    long pkColumnIndex = columnInfo.f;
    NoteBoard object = null;
    while (objects.hasNext()) {
      object = (NoteBoard) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy)object).realmGet$proxyState().c() != null
            && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
          // Unlike the single-object writer, this managed case is cached, so links to it later in
          // the batch reuse the index.
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
          continue;
        }
        long rowIndex = -1L;
        Object primaryKeyValue = ((f2) object).realmGet$id();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((f2) object).realmGet$id());
        }
        if (rowIndex == -1L) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((f2) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((f2) object).realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((f2) object).realmGet$userId(), false);
        String realmGet$userName = ((f2) object).realmGet$userName();
        if (realmGet$userName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$userName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((f2) object).realmGet$userStatus(), false);
        String realmGet$userAvatar = ((f2) object).realmGet$userAvatar();
        if (realmGet$userAvatar != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$userAvatar, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        String realmGet$userAvatarUri = ((f2) object).realmGet$userAvatarUri();
        if (realmGet$userAvatarUri != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$userAvatarUri, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((f2) object).realmGet$senderId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.n, rowIndex, ((f2) object).realmGet$senderStatus(), false);
        String realmGet$senderName = ((f2) object).realmGet$senderName();
        if (realmGet$senderName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.o, rowIndex, realmGet$senderName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
        }
        String realmGet$senderAvatar = ((f2) object).realmGet$senderAvatar();
        if (realmGet$senderAvatar != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$senderAvatar, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
        }
        String realmGet$senderAvatarUri = ((f2) object).realmGet$senderAvatarUri();
        if (realmGet$senderAvatarUri != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, realmGet$senderAvatarUri, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
        }
        String realmGet$content = ((f2) object).realmGet$content();
        if (realmGet$content != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.r, rowIndex, realmGet$content, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
        }
        String realmGet$imageUri = ((f2) object).realmGet$imageUri();
        if (realmGet$imageUri != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.s, rowIndex, realmGet$imageUri, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.t, rowIndex, ((f2) object).realmGet$type(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.u, rowIndex, ((f2) object).realmGet$messageType(), false);
        Date realmGet$sendDate = ((f2) object).realmGet$sendDate();
        if (realmGet$sendDate != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.v, rowIndex, realmGet$sendDate.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex, false);
        }
        Long realmGet$redPacketId = ((f2) object).realmGet$redPacketId();
        if (realmGet$redPacketId != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, realmGet$redPacketId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.w, rowIndex, false);
        }

        RedPacket redPacketObj = ((f2) object).realmGet$redPacket();
        if (redPacketObj != null) {
          Long cacheredPacket = cache.get(redPacketObj);
          if (cacheredPacket == null) {
            cacheredPacket = q2.a(realm, redPacketObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.x, rowIndex, cacheredPacket, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.x, rowIndex);
        }

        Goods goodsObj = ((f2) object).realmGet$goods();
        if (goodsObj != null) {
          Long cachegoods = cache.get(goodsObj);
          if (cachegoods == null) {
            cachegoods = s1.a(realm, goodsObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.y, rowIndex, cachegoods, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.y, rowIndex);
        }

        Order orderObj = ((f2) object).realmGet$order();
        if (orderObj != null) {
          Long cacheorder = cache.get(orderObj);
          if (cacheorder == null) {
            cacheorder = g2.a(realm, orderObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.z, rowIndex, cacheorder, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.z, rowIndex);
        }
        String realmGet$spaceName = ((f2) object).realmGet$spaceName();
        if (realmGet$spaceName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.A, rowIndex, realmGet$spaceName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.A, rowIndex, false);
        }
      }
    }
  }

  /**
   * Overwrites the row behind realmObject with every field of newObject, id included, through one
   * OsObjectBuilder, and returns realmObject, not newObject. Link columns go into the builder too:
   * null links through builder.j, known ones from the cache, and others through q2.b, s1.b or
   * g2.b.
   */
  static NoteBoard a(Realm realm, e2.a columnInfo, NoteBoard realmObject, NoteBoard newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    f2 realmObjectSource = (f2) newObject;
    Table table = realm.b(NoteBoard.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
    builder.a(columnInfo.f, Long.valueOf(realmObjectSource.realmGet$id()));
    builder.a(columnInfo.g, Long.valueOf(realmObjectSource.realmGet$spaceId()));
    builder.a(columnInfo.h, Long.valueOf(realmObjectSource.realmGet$userId()));
    builder.a(columnInfo.i, realmObjectSource.realmGet$userName());
    builder.a(columnInfo.j, Integer.valueOf(realmObjectSource.realmGet$userStatus()));
    builder.a(columnInfo.k, realmObjectSource.realmGet$userAvatar());
    builder.a(columnInfo.l, realmObjectSource.realmGet$userAvatarUri());
    builder.a(columnInfo.m, Long.valueOf(realmObjectSource.realmGet$senderId()));
    builder.a(columnInfo.n, Integer.valueOf(realmObjectSource.realmGet$senderStatus()));
    builder.a(columnInfo.o, realmObjectSource.realmGet$senderName());
    builder.a(columnInfo.p, realmObjectSource.realmGet$senderAvatar());
    builder.a(columnInfo.q, realmObjectSource.realmGet$senderAvatarUri());
    builder.a(columnInfo.r, realmObjectSource.realmGet$content());
    builder.a(columnInfo.s, realmObjectSource.realmGet$imageUri());
    builder.a(columnInfo.t, Integer.valueOf(realmObjectSource.realmGet$type()));
    builder.a(columnInfo.u, Integer.valueOf(realmObjectSource.realmGet$messageType()));
    builder.a(columnInfo.v, realmObjectSource.realmGet$sendDate());
    builder.a(columnInfo.w, realmObjectSource.realmGet$redPacketId());

    RedPacket redPacketObj = realmObjectSource.realmGet$redPacket();
    if (redPacketObj == null) {
      builder.j(columnInfo.x);
    } else {
      RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
      if (cacheredPacket != null) {
        builder.a(columnInfo.x, cacheredPacket);
      } else {
        // update is fixed to true here, whatever the outer call asked for, so a linked object with
        // a known id is overwritten as well.
        builder.a(columnInfo.x, q2.b(realm, (q2.a) realm.z().a(RedPacket.class), redPacketObj, true, cache, flags));
      }
    }

    Goods goodsObj = realmObjectSource.realmGet$goods();
    if (goodsObj == null) {
      builder.j(columnInfo.y);
    } else {
      Goods cachegoods = (Goods) cache.get(goodsObj);
      if (cachegoods != null) {
        builder.a(columnInfo.y, cachegoods);
      } else {
        builder.a(columnInfo.y, s1.b(realm, (s1.a) realm.z().a(Goods.class), goodsObj, true, cache, flags));
      }
    }

    Order orderObj = realmObjectSource.realmGet$order();
    if (orderObj == null) {
      builder.j(columnInfo.z);
    } else {
      Order cacheorder = (Order) cache.get(orderObj);
      if (cacheorder != null) {
        builder.a(columnInfo.z, cacheorder);
      } else {
        builder.a(columnInfo.z, g2.b(realm, (g2.a) realm.z().a(Order.class), orderObj, true, cache, flags));
      }
    }
    builder.a(columnInfo.A, realmObjectSource.realmGet$spaceName());
    // Called only after every link is resolved, so a linked copy that throws does so before this
    // point.
    builder.t();
    return realmObject;
  }

  /**
   * Returns "Invalid object" for a proxy that RealmObject.isValid rejects, before any getter runs.
   * Otherwise every field is listed in schema order as {name:value} joined by commas, e.g.
   * NoteBoard = proxy[{id:5},{spaceId:2},...]. Links print only their class name or "null", so a
   * cycle between linked objects cannot make this recurse.
   */
  @Override
  public String toString() {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("NoteBoard = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{spaceId:");
    stringBuilder.append(realmGet$spaceId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userId:");
    stringBuilder.append(realmGet$userId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userName:");
    stringBuilder.append(realmGet$userName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userStatus:");
    stringBuilder.append(realmGet$userStatus());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userAvatar:");
    stringBuilder.append(realmGet$userAvatar() != null ? realmGet$userAvatar() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userAvatarUri:");
    stringBuilder.append(realmGet$userAvatarUri() != null ? realmGet$userAvatarUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{senderId:");
    stringBuilder.append(realmGet$senderId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{senderStatus:");
    stringBuilder.append(realmGet$senderStatus());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{senderName:");
    stringBuilder.append(realmGet$senderName() != null ? realmGet$senderName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{senderAvatar:");
    stringBuilder.append(realmGet$senderAvatar() != null ? realmGet$senderAvatar() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{senderAvatarUri:");
    stringBuilder.append(realmGet$senderAvatarUri() != null ? realmGet$senderAvatarUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{content:");
    stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{imageUri:");
    stringBuilder.append(realmGet$imageUri() != null ? realmGet$imageUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{type:");
    stringBuilder.append(realmGet$type());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{messageType:");
    stringBuilder.append(realmGet$messageType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{sendDate:");
    stringBuilder.append(realmGet$sendDate());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{redPacketId:");
    stringBuilder.append(realmGet$redPacketId() != null ? realmGet$redPacketId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{redPacket:");
    stringBuilder.append(realmGet$redPacket() != null ? "RedPacket" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{goods:");
    stringBuilder.append(realmGet$goods() != null ? "Goods" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{order:");
    stringBuilder.append(realmGet$order() != null ? "Order" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{spaceName:");
    stringBuilder.append(realmGet$spaceName());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return b;
  }

  /**
   * Hashes the same three things equals compares: the string from b.c().y(), the table name, and
   * the row index, so equal proxies hash alike. A null string adds 0, and the long index is folded
   * into an int by xoring its halves; index 5 folds to 5, giving 31 * (31 * (31 * 17 + h1) + h2) +
   * 5.
   */
  @Override
  public int hashCode() {
    String realmName = b.c().y();
    String tableName = b.d().getTable().d();
    long rowIndex = b.d().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means a plain NoteBoard, or any other class, never equals a proxy,
    // even with the same field values.
    if (o == null || e2.class != o.getClass()) return false;

    e2 aNoteBoard = (e2)o;

    String path = b.c().y();
    String otherPath = aNoteBoard.b.c().y();
    // Null-safe comparison: two null strings match, and one null against a non-null does not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = b.d().getTable().d();
    String otherTableName = aNoteBoard.b.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Same realm string and table but a different row index means different objects, whatever
    // their field contents.
    if (b.d().getIndex() != aNoteBoard.b.d().getIndex()) return false;
    return true;
  }

  /**
   * Column keys for the NoteBoard table, one long per property in schema order: f for id through A
   * for spaceName, with x, y and z holding the three links. The setters, builders and native
   * writers all reach their columns through these fields.
   */
  static final class a extends ColumnInfo {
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
    long t;
    long u;
    long v;
    long w;
    long x;
    long y;
    long z;
    long A;
    // Column count handed to the object builder.
    long e;

    a(OsSchemaInfo schemaInfo) {
      // 22 matches the property count in createExpectedObjectSchemaInfo.
      super(22);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("NoteBoard");
      // addColumnDetails looks up the named property in the schema and returns its key; both names
      // are the same for every field here.
      this.f = addColumnDetails("id", "id", objectSchemaInfo);
      this.g = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
      this.h = addColumnDetails("userId", "userId", objectSchemaInfo);
      this.i = addColumnDetails("userName", "userName", objectSchemaInfo);
      this.j = addColumnDetails("userStatus", "userStatus", objectSchemaInfo);
      this.k = addColumnDetails("userAvatar", "userAvatar", objectSchemaInfo);
      this.l = addColumnDetails("userAvatarUri", "userAvatarUri", objectSchemaInfo);
      this.m = addColumnDetails("senderId", "senderId", objectSchemaInfo);
      this.n = addColumnDetails("senderStatus", "senderStatus", objectSchemaInfo);
      this.o = addColumnDetails("senderName", "senderName", objectSchemaInfo);
      this.p = addColumnDetails("senderAvatar", "senderAvatar", objectSchemaInfo);
      this.q = addColumnDetails("senderAvatarUri", "senderAvatarUri", objectSchemaInfo);
      this.r = addColumnDetails("content", "content", objectSchemaInfo);
      this.s = addColumnDetails("imageUri", "imageUri", objectSchemaInfo);
      this.t = addColumnDetails("type", "type", objectSchemaInfo);
      this.u = addColumnDetails("messageType", "messageType", objectSchemaInfo);
      this.v = addColumnDetails("sendDate", "sendDate", objectSchemaInfo);
      this.w = addColumnDetails("redPacketId", "redPacketId", objectSchemaInfo);
      this.x = addColumnDetails("redPacket", "redPacket", objectSchemaInfo);
      this.y = addColumnDetails("goods", "goods", objectSchemaInfo);
      this.z = addColumnDetails("order", "order", objectSchemaInfo);
      this.A = addColumnDetails("spaceName", "spaceName", objectSchemaInfo);
      this.e = objectSchemaInfo.a();
    }

    /**
     * Copies all 23 keys, e included, from src to dst; both must be e2.a or the casts throw
     * ClassCastException. A field added to the class must also be copied here, or dst keeps its
     * old key.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final e2.a srcInfo = (e2.a) src;
      final e2.a dstInfo = (e2.a) dst;
      dstInfo.f = srcInfo.f;
      dstInfo.g = srcInfo.g;
      dstInfo.h = srcInfo.h;
      dstInfo.i = srcInfo.i;
      dstInfo.j = srcInfo.j;
      dstInfo.k = srcInfo.k;
      dstInfo.l = srcInfo.l;
      dstInfo.m = srcInfo.m;
      dstInfo.n = srcInfo.n;
      dstInfo.o = srcInfo.o;
      dstInfo.p = srcInfo.p;
      dstInfo.q = srcInfo.q;
      dstInfo.r = srcInfo.r;
      dstInfo.s = srcInfo.s;
      dstInfo.t = srcInfo.t;
      dstInfo.u = srcInfo.u;
      dstInfo.v = srcInfo.v;
      dstInfo.w = srcInfo.w;
      dstInfo.x = srcInfo.x;
      dstInfo.y = srcInfo.y;
      dstInfo.z = srcInfo.z;
      dstInfo.A = srcInfo.A;
      dstInfo.e = srcInfo.e;
    }
  }
}
