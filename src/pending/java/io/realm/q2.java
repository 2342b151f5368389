package io.realm;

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

/**
 * Extends RedPacket so a proxy can be returned wherever a RedPacket is expected, yet every
 * accessor goes to the stored row rather than to inherited fields. insertOrUpdate casts each
 * incoming object to r2 to call its accessors, so every element it receives must implement r2.
 */
public class q2 extends RedPacket
    implements RealmObjectProxy, r2 {

  /**
   * Holds one long column index per RedPacket field plus maxColumnIndexValue. Every getter,
   * setter, builder call and native write in q2 addresses a column only through these indexes, so
   * a field missing here cannot be read or written at all.
   */
  static final class a extends ColumnInfo {
    /**
     * Index of the primary key column; copyOrUpdate and both insertOrUpdate methods search this
     * column for an existing row with the same id.
     */
    long idIndex;
    long userIdIndex;
    long userNameIndex;
    long avatarIndex;
    long avatarUriIndex;
    long spaceIdIndex;
    long spaceNameIndex;
    long coverIndex;
    long coverUriIndex;
    long orderTitleIndex;
    long remarkIndex;
    long transAmountIndex;
    long refundAmountIndex;
    long refundOrderIdIndex;
    long refundDateIndex;
    long createAtIndex;
    long updateAtIndex;
    long sizeIndex;
    long typeIndex;
    long statusIndex;
    long isRobIndex;
    long robCountIndex;
    long deletedIndex;
    /**
     * Taken from objectSchemaInfo.a() once all columns are registered, and passed as the second
     * argument of every OsObjectBuilder created in copy and update.
     */
    long maxColumnIndexValue;

    a(OsSchemaInfo schemaInfo) {
      // The 23 passed to super equals the 23 addColumnDetails calls below and the 23 properties
      // declared in createExpectedObjectSchemaInfo; adding a field means changing all three places
      // and the copy method a(src, dst).
      super(23);
      // Uses the same "RedPacket" name string that createExpectedObjectSchemaInfo builds with, so
      // both describe one table.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RedPacket");
      // Each call passes the same string as Java name and column name, so field and stored column
      // names are identical for all 23 columns.
      this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
      this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
      this.userNameIndex = addColumnDetails("userName", "userName", objectSchemaInfo);
      this.avatarIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
      this.avatarUriIndex = addColumnDetails("avatarUri", "avatarUri", objectSchemaInfo);
      this.spaceIdIndex = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
      this.spaceNameIndex = addColumnDetails("spaceName", "spaceName", objectSchemaInfo);
      this.coverIndex = addColumnDetails("cover", "cover", objectSchemaInfo);
      this.coverUriIndex = addColumnDetails("coverUri", "coverUri", objectSchemaInfo);
      this.orderTitleIndex = addColumnDetails("orderTitle", "orderTitle", objectSchemaInfo);
      this.remarkIndex = addColumnDetails("remark", "remark", objectSchemaInfo);
      this.transAmountIndex = addColumnDetails("transAmount", "transAmount", objectSchemaInfo);
      this.refundAmountIndex = addColumnDetails("refundAmount", "refundAmount", objectSchemaInfo);
      this.refundOrderIdIndex = addColumnDetails("refundOrderId", "refundOrderId", objectSchemaInfo);
      this.refundDateIndex = addColumnDetails("refundDate", "refundDate", objectSchemaInfo);
      this.createAtIndex = addColumnDetails("createAt", "createAt", objectSchemaInfo);
      this.updateAtIndex = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);
      this.sizeIndex = addColumnDetails("size", "size", objectSchemaInfo);
      this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
      this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
      this.isRobIndex = addColumnDetails("isRob", "isRob", objectSchemaInfo);
      this.robCountIndex = addColumnDetails("robCount", "robCount", objectSchemaInfo);
      this.deletedIndex = addColumnDetails("deleted", "deleted", objectSchemaInfo);
      // Read after the last column is registered, so it reflects the schema entry that produced
      // every index above.
      this.maxColumnIndexValue = objectSchemaInfo.a();
    }

    @Override
    protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final a src = (a) rawSrc;
      final a dst = (a) rawDst;
      dst.idIndex = src.idIndex;
      dst.userIdIndex = src.userIdIndex;
      dst.userNameIndex = src.userNameIndex;
      dst.avatarIndex = src.avatarIndex;
      dst.avatarUriIndex = src.avatarUriIndex;
      dst.spaceIdIndex = src.spaceIdIndex;
      dst.spaceNameIndex = src.spaceNameIndex;
      dst.coverIndex = src.coverIndex;
      dst.coverUriIndex = src.coverUriIndex;
      dst.orderTitleIndex = src.orderTitleIndex;
      dst.remarkIndex = src.remarkIndex;
      dst.transAmountIndex = src.transAmountIndex;
      dst.refundAmountIndex = src.refundAmountIndex;
      dst.refundOrderIdIndex = src.refundOrderIdIndex;
      dst.refundDateIndex = src.refundDateIndex;
      dst.createAtIndex = src.createAtIndex;
      dst.updateAtIndex = src.updateAtIndex;
      dst.sizeIndex = src.sizeIndex;
      dst.typeIndex = src.typeIndex;
      dst.statusIndex = src.statusIndex;
      dst.isRobIndex = src.isRobIndex;
      dst.robCountIndex = src.robCountIndex;
      dst.deletedIndex = src.deletedIndex;
      // maxColumnIndexValue is copied as well, so builders made from dst get the same second
      // argument as those made from src.
      dst.maxColumnIndexValue = src.maxColumnIndexValue;
    }
  }

  /**
   * Built once when q2 is initialised; getExpectedObjectSchemaInfo hands out this same instance on
   * every call instead of building a new one.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Null until realm$injectObjectContext runs; afterwards it is the a instance obtained from
   * context.c(), and all column indexes used by this instance come from it.
   */
  private a columnInfo;
  /**
   * Shared by every accessor: proxyState.c() is called before each read or write, and
   * proxyState.d() supplies the Row that holds this object's values.
   */
  private ProxyState<RedPacket> proxyState;

  /**
   * proxyState has no initializer, so the i() call below completes only if proxyState was already
   * assigned while the RedPacket constructor ran; realm$injectObjectContext is the only method
   * here that assigns it.
   */
  q2() {
    proxyState.i();
  }

  @Override
  public void realm$injectObjectContext() {
    // Returning when proxyState is set makes the method run its body at most once per instance, so
    // a second call cannot replace columnInfo or proxyState with values from a different context.
    if (this.proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
    // The cast requires the context to carry an a instance; copyOrUpdate and newProxyInstance
    // supply one in the five-argument objectContext.a(...) call made just before constructing q2.
    this.columnInfo = (a) context.c();
    // proxyState is built with this proxy as its owner and then receives four values from the
    // context, through overloads a, b, a and a chosen by argument type, so the order of these
    // calls follows the context getters e, f, b and d.
    this.proxyState = new ProxyState<RedPacket>(this);
    proxyState.a(context.e());
    proxyState.b(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  @Override
  public long realmGet$id() {
    // Every getter calls proxyState.c().t() before touching the row, then reads the cell at this
    // field's index from the Row given by proxyState.d().
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.idIndex);
  }

  @Override
  public void realmSet$id(long value) {
    // When proxyState.f() is true the call returns silently and nothing is written; otherwise t()
    // runs and the method always throws, so id is only ever written when a row is created, by the
    // builder in copy or by createRowWithPrimaryKey.
    if (proxyState.f()) {
      return;
    }
    proxyState.c().t();
    // Primary Key on Realm Object cannot be changed after object is created.
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  public long realmGet$userId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.userIdIndex);
  }

  @Override
  public void realmSet$userId(long value) {
    // Setters take one of two routes. With proxyState.f() true they write through the row's Table
    // using the row index and a trailing true, and only when proxyState.a() is also true,
    // otherwise they return without writing; with f() false they call t() and write through the
    // Row directly.
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // The b overload receives the long column index, the row index and the value; every integer
      // column, including the int and Integer fields, goes through b.
      row.getTable().b(columnInfo.userIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    // The cast is a no-op for a long field; int fields use the same setLong call after widening.
    proxyState.d().setLong(columnInfo.userIdIndex, (long) value);
  }

  @Override
  public String realmGet$userName() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.userNameIndex);
  }

  @Override
  public void realmSet$userName(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // With f() true and a() false the method has already returned, so a null value there is
      // ignored rather than rejected; the exception is thrown only when a write would otherwise
      // happen.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
      }
      // The four-argument a overload with a String writes the text; the three-argument form
      // a(column, row, true) is the one used for null in nullable columns.
      row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    // The null check comes after t(), so whatever t() enforces is applied before a null is
    // rejected.
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
    }
    proxyState.d().setString(columnInfo.userNameIndex, value);
  }

  @Override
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
      Row row = proxyState.d();
      // avatar accepts null: instead of throwing it takes the three-argument a(column, row, true)
      // overload, while a non-null value takes the String overload below.
      if (value == null) {
        row.getTable().a(columnInfo.avatarIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.avatarIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      // setNull clears the cell, and realmGet$avatar then returns whatever getString gives for
      // that cell; toString prints "null" for it.
      proxyState.d().setNull(columnInfo.avatarIndex);
      return;
    }
    proxyState.d().setString(columnInfo.avatarIndex, value);
  }

  @Override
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
      Row row = proxyState.d();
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
      Row row = proxyState.d();
      // spaceId is a long, so the value reaches b without widening, unlike transAmount, size, type
      // and robCount.
      row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setLong(columnInfo.spaceIdIndex, (long) value);
  }

  @Override
  public String realmGet$spaceName() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.spaceNameIndex);
  }

  @Override
  public void realmSet$spaceName(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // spaceName is one of five columns that reject null in both routes, together with userName,
      // orderTitle, remark and createAt.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'spaceName' to null.");
      }
      row.getTable().a(columnInfo.spaceNameIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'spaceName' to null.");
    }
    proxyState.d().setString(columnInfo.spaceNameIndex, value);
  }

  @Override
  public String realmGet$cover() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.coverIndex);
  }

  @Override
  public void realmSet$cover(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.coverIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.coverIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.coverIndex);
      return;
    }
    proxyState.d().setString(columnInfo.coverIndex, value);
  }

  @Override
  public String realmGet$coverUri() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.coverUriIndex);
  }

  @Override
  public void realmSet$coverUri(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.coverUriIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.coverUriIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.coverUriIndex);
      return;
    }
    proxyState.d().setString(columnInfo.coverUriIndex, value);
  }

  @Override
  public String realmGet$orderTitle() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.orderTitleIndex);
  }

  @Override
  public void realmSet$orderTitle(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        // orderTitle follows the same non-null rule as userName; the last flag for this column in
        // createExpectedObjectSchemaInfo is true.
        throw new IllegalArgumentException("Trying to set non-nullable field 'orderTitle' to null.");
      }
      row.getTable().a(columnInfo.orderTitleIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'orderTitle' to null.");
    }
    proxyState.d().setString(columnInfo.orderTitleIndex, value);
  }

  @Override
  public String realmGet$remark() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.remarkIndex);
  }

  @Override
  public void realmSet$remark(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'remark' to null.");
      }
      row.getTable().a(columnInfo.remarkIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'remark' to null.");
    }
    proxyState.d().setString(columnInfo.remarkIndex, value);
  }

  @Override
  public int realmGet$transAmount() {
    proxyState.c().t();
    // The stored value is a long narrowed to int, keeping the low 32 bits: a cell holding
    // 4294967297 reads as 1. Values written by this class's setters are ints widened to long, so
    // they read back unchanged.
    return (int) proxyState.d().getLong(columnInfo.transAmountIndex);
  }

  @Override
  public void realmSet$transAmount(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.transAmountIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    // An int such as -5 widens to the long -5, so sign is kept when stored.
    proxyState.d().setLong(columnInfo.transAmountIndex, (long) value);
  }

  @Override
  public Integer realmGet$refundAmount() {
    proxyState.c().t();
    // isNull is checked first so an empty cell returns null rather than a number; columns declared
    // with the last flag true, such as transAmount, have no such check.
    if (proxyState.d().isNull(columnInfo.refundAmountIndex)) {
      return null;
    }
    return (int) proxyState.d().getLong(columnInfo.refundAmountIndex);
  }

  @Override
  public void realmSet$refundAmount(Integer value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.refundAmountIndex, row.getIndex(), true);
        return;
      }
      // intValue() is reached only after the null check, since unboxing a null Integer would throw
      // NullPointerException; the int is then widened into b's long parameter.
      row.getTable().b(columnInfo.refundAmountIndex, row.getIndex(), value.intValue(), true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.refundAmountIndex);
      return;
    }
    // A non-null Integer of 7 is stored as the long 7; null has already returned after setNull.
    proxyState.d().setLong(columnInfo.refundAmountIndex, value.intValue());
  }

  @Override
  public String realmGet$refundOrderId() {
    proxyState.c().t();
    return (java.lang.String) proxyState.d().getString(columnInfo.refundOrderIdIndex);
  }

  @Override
  public void realmSet$refundOrderId(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.refundOrderIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.refundOrderIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.refundOrderIdIndex);
      return;
    }
    proxyState.d().setString(columnInfo.refundOrderIdIndex, value);
  }

  @Override
  public Date realmGet$refundDate() {
    proxyState.c().t();
    // refundDate, updateAt, refundAmount and status are the getters that check isNull, matching
    // the four setters among them that store null instead of throwing.
    if (proxyState.d().isNull(columnInfo.refundDateIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.d().getDate(columnInfo.refundDateIndex);
  }

  @Override
  public void realmSet$refundDate(Date value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.refundDateIndex, row.getIndex(), true);
        return;
      }
      // The Date overload of a writes the timestamp; null took the three-argument form just above.
      row.getTable().a(columnInfo.refundDateIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.refundDateIndex);
      return;
    }
    proxyState.d().setDate(columnInfo.refundDateIndex, value);
  }

  @Override
  public Date realmGet$createAt() {
    proxyState.c().t();
    // No isNull check here, unlike refundDate and updateAt; createAt's setters reject null, so the
    // getter assumes a value is present.
    return (java.util.Date) proxyState.d().getDate(columnInfo.createAtIndex);
  }

  @Override
  public void realmSet$createAt(Date value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // Rejected in the f() route too, but only once a() is true; with a() false the method has
      // already returned.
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
  public Date realmGet$updateAt() {
    proxyState.c().t();
    if (proxyState.d().isNull(columnInfo.updateAtIndex)) {
      return null;
    }
    // Returns the Date read from the row; the null case has already returned null above.
    return (java.util.Date) proxyState.d().getDate(columnInfo.updateAtIndex);
  }

  @Override
  public void realmSet$updateAt(Date value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.updateAtIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.updateAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.updateAtIndex);
      return;
    }
    proxyState.d().setDate(columnInfo.updateAtIndex, value);
  }

  @Override
  public int realmGet$size() {
    proxyState.c().t();
    // size is an int column stored as a long; a stored 2147483648 would read as -2147483648 after
    // the cast.
    return (int) proxyState.d().getLong(columnInfo.sizeIndex);
  }

  @Override
  public void realmSet$size(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.sizeIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setLong(columnInfo.sizeIndex, (long) value);
  }

  @Override
  public int realmGet$type() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.typeIndex);
  }

  @Override
  public void realmSet$type(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.typeIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setLong(columnInfo.typeIndex, (long) value);
  }

  @Override
  public Integer realmGet$status() {
    proxyState.c().t();
    // Same isNull-first pattern as refundAmount, so status can report no value as well as a
    // number.
    if (proxyState.d().isNull(columnInfo.statusIndex)) {
      return null;
    }
    return (int) proxyState.d().getLong(columnInfo.statusIndex);
  }

  @Override
  public void realmSet$status(Integer value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.statusIndex, row.getIndex(), true);
        return;
      }
      // An Integer of 3 is unboxed to 3 and stored; the null branch above never reaches this
      // unboxing.
      row.getTable().b(columnInfo.statusIndex, row.getIndex(), value.intValue(), true);
      return;
    }
    proxyState.c().t();
    if (value == null) {
      proxyState.d().setNull(columnInfo.statusIndex);
      return;
    }
    proxyState.d().setLong(columnInfo.statusIndex, value.intValue());
  }

  @Override
  public boolean realmGet$isRob() {
    proxyState.c().t();
    // Booleans are read with getBoolean; the cast is a no-op on the primitive result.
    return (boolean) proxyState.d().getBoolean(columnInfo.isRobIndex);
  }

  @Override
  public void realmSet$isRob(boolean value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // The boolean overload of a is chosen by argument type, the same name used for String, Date
      // and null writes.
      row.getTable().a(columnInfo.isRobIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setBoolean(columnInfo.isRobIndex, (boolean) value);
  }

  @Override
  public int realmGet$robCount() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.robCountIndex);
  }

  @Override
  public void realmSet$robCount(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.robCountIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setLong(columnInfo.robCountIndex, (long) value);
  }

  @Override
  public boolean realmGet$deleted() {
    proxyState.c().t();
    return (boolean) proxyState.d().getBoolean(columnInfo.deletedIndex);
  }

  @Override
  public void realmSet$deleted(boolean value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // deleted is written like isRob; both are primitive booleans so neither setter has a null
      // case.
      row.getTable().a(columnInfo.deletedIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.c().t();
    proxyState.d().setBoolean(columnInfo.deletedIndex, (boolean) value);
  }

  /**
   * Declares the 23 columns of the "RedPacket" table in the same order a registers them; each
   * builder.a call gives name, column type and three flags.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // The 23 must equal the number of builder.a calls below; the third argument is 0 and no other
    // kind of entry is added.
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("RedPacket", 23, 0);
    // id is the only column with its first two flags true, and is the column idIndex points at and
    // that copyOrUpdate and insertOrUpdate search by.
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    // The last flag is true for every column whose setter rejects null or takes a primitive, and
    // false for every column whose setter stores null; userId is a primitive long.
    builder.a("userId", RealmFieldType.INTEGER, false, false, true);
    builder.a("userName", RealmFieldType.STRING, false, false, true);
    // avatar has the last flag false, matching its setter storing null and toString printing
    // "null" for it.
    builder.a("avatar", RealmFieldType.STRING, false, false, false);
    builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
    builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("spaceName", RealmFieldType.STRING, false, false, true);
    builder.a("cover", RealmFieldType.STRING, false, false, false);
    builder.a("coverUri", RealmFieldType.STRING, false, false, false);
    builder.a("orderTitle", RealmFieldType.STRING, false, false, true);
    builder.a("remark", RealmFieldType.STRING, false, false, true);
    builder.a("transAmount", RealmFieldType.INTEGER, false, false, true);
    // refundAmount is INTEGER like the int fields, but its last flag is false, matching the
    // Integer accessors that allow null.
    builder.a("refundAmount", RealmFieldType.INTEGER, false, false, false);
    builder.a("refundOrderId", RealmFieldType.STRING, false, false, false);
    // DATE columns carry java.util.Date values; insertOrUpdate writes them as getTime()
    // milliseconds.
    builder.a("refundDate", RealmFieldType.DATE, false, false, false);
    builder.a("createAt", RealmFieldType.DATE, false, false, true);
    builder.a("updateAt", RealmFieldType.DATE, false, false, false);
    builder.a("size", RealmFieldType.INTEGER, false, false, true);
    builder.a("type", RealmFieldType.INTEGER, false, false, true);
    builder.a("status", RealmFieldType.INTEGER, false, false, false);
    // isRob and deleted are the only BOOLEAN columns, read with getBoolean and written with the
    // boolean overloads.
    builder.a("isRob", RealmFieldType.BOOLEAN, false, false, true);
    builder.a("robCount", RealmFieldType.INTEGER, false, false, true);
    builder.a("deleted", RealmFieldType.BOOLEAN, false, false, true);
    // builder.a() produces the OsObjectSchemaInfo kept in expectedObjectSchemaInfo.
    return builder.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Builds a fresh a each call by resolving all 23 column indexes from the given schema.
   */
  public static a createColumnInfo(OsSchemaInfo schemaInfo) {
    return new a(schemaInfo);
  }

  /**
   * Turns any RedPacket into a managed one in realm. Objects already managed by the same realm
   * path are returned unchanged, cached inputs return their earlier result, and otherwise the id
   * decides between overwriting an existing row via update and creating a new one via copy.
   */
  public static RedPacket copyOrUpdate(Realm realm, a columnInfo,
      RedPacket object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
      // Only proxies whose proxyState.c() is non-null reach the checks below; an unmanaged
      // RedPacket skips straight to the cache lookup.
      if (realmObjectProxy.realmGet$proxyState().c() != null) {
        BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().c();
        // If the two realms' a_4 values differ the copy is refused with this exception before
        // anything is written.
        if (otherRealm.a_4 != realm.a_4) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching y() on both realms means the object already lives here, so it is returned as
        // is, without a cache entry or a new row.
        if (otherRealm.y().equals(realm.y())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // Lookup by the source object: the same input seen earlier in this operation returns the
    // managed object created then, so a shared reference does not produce a second row.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (RedPacket) cachedRealmObject;
    }

    RedPacket realmObject = null;
    // canUpdate starts as the caller's flag and is cleared when no row has the object's id,
    // sending the call to copy instead.
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.b(RedPacket.class);
      long pkColumnIndex = columnInfo.idIndex;
      // table.a searches the primary key column for the id; -1L is treated as no match. Example:
      // id 42 absent gives -1, so canUpdate becomes false and copy creates the row.
      long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        try {
          // The matched row, fetched with table.f(rowIndex), goes into the context just before the
          // q2 is built; the finally block calls objectContext.a() even if construction throws.
          objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new q2();
          // The proxy is cached before update runs, so a later lookup of the same input in this
          // operation returns it.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.a();
        }
      }
    }

    // The update path returns the proxy for the existing row; the copy path receives the original
    // update flag and builds a new row.
    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Creates a new row from an unmanaged RedPacket by loading all 23 values, id included, into an
   * OsObjectBuilder and wrapping the resulting row in a proxy.
   */
  public static RedPacket copy(Realm realm, a columnInfo, RedPacket newObject,
      boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // A cached source object returns its earlier managed copy without touching the table.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (RedPacket) cachedRealmObject;
    }

    Table table = realm.b(RedPacket.class);
    // The builder targets the RedPacket table and receives maxColumnIndexValue and the caller's
    // import flags.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

    // Add all non-"object reference" fields
    builder.a(columnInfo.idIndex, newObject.realmGet$id());
    builder.a(columnInfo.userIdIndex, newObject.realmGet$userId());
    builder.a(columnInfo.userNameIndex, newObject.realmGet$userName());
    builder.a(columnInfo.avatarIndex, newObject.realmGet$avatar());
    builder.a(columnInfo.avatarUriIndex, newObject.realmGet$avatarUri());
    builder.a(columnInfo.spaceIdIndex, newObject.realmGet$spaceId());
    builder.a(columnInfo.spaceNameIndex, newObject.realmGet$spaceName());
    builder.a(columnInfo.coverIndex, newObject.realmGet$cover());
    builder.a(columnInfo.coverUriIndex, newObject.realmGet$coverUri());
    builder.a(columnInfo.orderTitleIndex, newObject.realmGet$orderTitle());
    builder.a(columnInfo.remarkIndex, newObject.realmGet$remark());
    builder.a(columnInfo.transAmountIndex, newObject.realmGet$transAmount());
    // refundAmount, status, refundDate, updateAt and the nullable strings are passed as read, so a
    // null in the source reaches the builder as null.
    builder.a(columnInfo.refundAmountIndex, newObject.realmGet$refundAmount());
    builder.a(columnInfo.refundOrderIdIndex, newObject.realmGet$refundOrderId());
    builder.a(columnInfo.refundDateIndex, newObject.realmGet$refundDate());
    builder.a(columnInfo.createAtIndex, newObject.realmGet$createAt());
    builder.a(columnInfo.updateAtIndex, newObject.realmGet$updateAt());
    builder.a(columnInfo.sizeIndex, newObject.realmGet$size());
    builder.a(columnInfo.typeIndex, newObject.realmGet$type());
    builder.a(columnInfo.statusIndex, newObject.realmGet$status());
    builder.a(columnInfo.isRobIndex, newObject.realmGet$isRob());
    builder.a(columnInfo.robCountIndex, newObject.realmGet$robCount());
    builder.a(columnInfo.deletedIndex, newObject.realmGet$deleted());

    // Create the underlying row and wrap it in a managed proxy
    q2 managedCopy = newProxyInstance(realm, builder.s());
    // Caching after creation means a repeated reference to newObject within this operation
    // resolves to this same managed copy.
    cache.put(newObject, managedCopy);
    return managedCopy;
  }

  /**
   * Wraps an existing row in a new q2; the column info comes from realm.z().a(RedPacket.class),
   * not from a caller's argument.
   */
  private static q2 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // The context is given realm, row and column info immediately before construction, which is
    // when realm$injectObjectContext reads its values.
    objectContext.a(realm, row, realm.z().a(RedPacket.class), false, Collections.<String> emptyList());
    q2 proxyObject = new q2();
    // Called once construction returns; unlike copyOrUpdate this call is not inside a finally
    // block.
    objectContext.a();
    return proxyObject;
  }

  /**
   * Writes every object from the iterator straight into table cells without creating proxies,
   * recording each object's row index in cache.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.b(RedPacket.class);
    // The native pointer is read once and reused for every native write in the loop.
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.z().a(RedPacket.class);
    long pkColumnIndex = columnInfo.idIndex;
    while (objects.hasNext()) {
      RedPacket object = (RedPacket) objects.next();
      // A duplicate in the iterator, or an object already handled by an earlier call sharing this
      // cache, is skipped, so its first write stands.
      if(cache.containsKey(object)) {
        continue;
      }
      // An object already managed by a realm with the same y() is not rewritten; only its existing
      // row index is recorded.
      if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
        cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
        continue;
      }
      long rowIndex = -1L;
      Object primaryKeyValue = ((r2) object).realmGet$id();
      // realmGet$id() returns a long, and a boxed long is never null, so the search below always
      // runs.
      if (primaryKeyValue != null) {
        // A result of -1L means no row has this id, and the next step creates one keyed by it.
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((r2) object).realmGet$id());
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((r2) object).realmGet$id());
      }
      // The row index is cached before any field is written, so the mapping exists even for a row
      // whose later writes fail.
      cache.put(object, rowIndex);
      // Every write passes false as the last argument, unlike the trailing true used by the
      // setters' f() route.
      Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((r2) object).realmGet$userId(), false);
      String realmGet$userName = ((r2) object).realmGet$userName();
      if (realmGet$userName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
      }
      String realmGet$avatar = ((r2) object).realmGet$avatar();
      if (realmGet$avatar != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
      }
      String realmGet$avatarUri = ((r2) object).realmGet$avatarUri();
      if (realmGet$avatarUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((r2) object).realmGet$spaceId(), false);
      String realmGet$spaceName = ((r2) object).realmGet$spaceName();
      if (realmGet$spaceName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, realmGet$spaceName, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, false);
      }
      String realmGet$cover = ((r2) object).realmGet$cover();
      if (realmGet$cover != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.coverIndex, rowIndex, false);
      }
      String realmGet$coverUri = ((r2) object).realmGet$coverUri();
      if (realmGet$coverUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.coverUriIndex, rowIndex, realmGet$coverUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.coverUriIndex, rowIndex, false);
      }
      String realmGet$orderTitle = ((r2) object).realmGet$orderTitle();
      if (realmGet$orderTitle != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.orderTitleIndex, rowIndex, realmGet$orderTitle, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.orderTitleIndex, rowIndex, false);
      }
      String realmGet$remark = ((r2) object).realmGet$remark();
      if (realmGet$remark != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
      }
      // transAmount is an int widened to long for nativeSetLong, so a value of 250 is stored as
      // 250.
      Table.nativeSetLong(tableNativePtr, columnInfo.transAmountIndex, rowIndex, ((r2) object).realmGet$transAmount(), false);
      Integer realmGet$refundAmount = ((r2) object).realmGet$refundAmount();
      if (realmGet$refundAmount != null) {
        // longValue() runs only for a non-null Integer; null goes to nativeSetNull instead.
        Table.nativeSetLong(tableNativePtr, columnInfo.refundAmountIndex, rowIndex, realmGet$refundAmount.longValue(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.refundAmountIndex, rowIndex, false);
      }
      String realmGet$refundOrderId = ((r2) object).realmGet$refundOrderId();
      if (realmGet$refundOrderId != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.refundOrderIdIndex, rowIndex, realmGet$refundOrderId, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.refundOrderIdIndex, rowIndex, false);
      }
      Date realmGet$refundDate = ((r2) object).realmGet$refundDate();
      if (realmGet$refundDate != null) {
        // Dates are written as milliseconds from getTime(); new Date(1500) is stored as 1500.
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.refundDateIndex, rowIndex, realmGet$refundDate.getTime(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.refundDateIndex, rowIndex, false);
      }
      Date realmGet$createAt = ((r2) object).realmGet$createAt();
      if (realmGet$createAt != null) {
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
      }
      Date realmGet$updateAt = ((r2) object).realmGet$updateAt();
      if (realmGet$updateAt != null) {
        Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, realmGet$updateAt.getTime(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
      }
      Table.nativeSetLong(tableNativePtr, columnInfo.sizeIndex, rowIndex, ((r2) object).realmGet$size(), false);
      Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((r2) object).realmGet$type(), false);
      Integer realmGet$status = ((r2) object).realmGet$status();
      if (realmGet$status != null) {
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$status.longValue(), false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.statusIndex, rowIndex, false);
      }
      // isRob and deleted use nativeSetBoolean; no null branch is needed for primitives.
      Table.nativeSetBoolean(tableNativePtr, columnInfo.isRobIndex, rowIndex, ((r2) object).realmGet$isRob(), false);
      Table.nativeSetLong(tableNativePtr, columnInfo.robCountIndex, rowIndex, ((r2) object).realmGet$robCount(), false);
      // The id column is never written here, because the row was either found by its id or created
      // with it.
      Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, ((r2) object).realmGet$deleted(), false);
    }
  }

  /**
   * Single-object form of the loop above: it returns the row index instead of filling the cache
   * only, and it has no skip for objects already in cache.
   */
  public static long insertOrUpdate(Realm realm, RedPacket object,
      Map<RealmModel, Long> cache) {
    // A same-realm managed object returns its current row index at once, and unlike the loop
    // version nothing is added to cache.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(RedPacket.class);
    long tableNativePtr = table.getNativePtr();
    a columnInfo = (a) realm.z().a(RedPacket.class);
    long pkColumnIndex = columnInfo.idIndex;
    long rowIndex = -1L;
    // As in the loop, boxing the long id never gives null, so the search always runs.
    Object primaryKeyValue = object.realmGet$id();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
    }
    // The object is cached before the field writes, mapping it to the row found or created for its
    // id.
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, object.realmGet$userId(), false);
    String realmGet$userName = object.realmGet$userName();
    if (realmGet$userName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
    }
    String realmGet$avatar = object.realmGet$avatar();
    if (realmGet$avatar != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
    }
    String realmGet$avatarUri = object.realmGet$avatarUri();
    if (realmGet$avatarUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
    String realmGet$spaceName = object.realmGet$spaceName();
    if (realmGet$spaceName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, realmGet$spaceName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, false);
    }
    String realmGet$cover = object.realmGet$cover();
    if (realmGet$cover != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.coverIndex, rowIndex, realmGet$cover, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.coverIndex, rowIndex, false);
    }
    String realmGet$coverUri = object.realmGet$coverUri();
    if (realmGet$coverUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.coverUriIndex, rowIndex, realmGet$coverUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.coverUriIndex, rowIndex, false);
    }
    String realmGet$orderTitle = object.realmGet$orderTitle();
    if (realmGet$orderTitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.orderTitleIndex, rowIndex, realmGet$orderTitle, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.orderTitleIndex, rowIndex, false);
    }
    String realmGet$remark = object.realmGet$remark();
    if (realmGet$remark != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.transAmountIndex, rowIndex, object.realmGet$transAmount(), false);
    Integer realmGet$refundAmount = object.realmGet$refundAmount();
    if (realmGet$refundAmount != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.refundAmountIndex, rowIndex, realmGet$refundAmount.longValue(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.refundAmountIndex, rowIndex, false);
    }
    String realmGet$refundOrderId = object.realmGet$refundOrderId();
    if (realmGet$refundOrderId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.refundOrderIdIndex, rowIndex, realmGet$refundOrderId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.refundOrderIdIndex, rowIndex, false);
    }
    Date realmGet$refundDate = object.realmGet$refundDate();
    if (realmGet$refundDate != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.refundDateIndex, rowIndex, realmGet$refundDate.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.refundDateIndex, rowIndex, false);
    }
    Date realmGet$createAt = object.realmGet$createAt();
    if (realmGet$createAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
    }
    Date realmGet$updateAt = object.realmGet$updateAt();
    if (realmGet$updateAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.updateAtIndex, rowIndex, realmGet$updateAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.updateAtIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.sizeIndex, rowIndex, object.realmGet$size(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, object.realmGet$type(), false);
    Integer realmGet$status = object.realmGet$status();
    if (realmGet$status != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$status.longValue(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.statusIndex, rowIndex, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.isRobIndex, rowIndex, object.realmGet$isRob(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.robCountIndex, rowIndex, object.realmGet$robCount(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, object.realmGet$deleted(), false);
    // The index is that of the row holding this id, whether it already existed or was just
    // created.
    return rowIndex;
  }

  /**
   * Overwrites the row already matched in copyOrUpdate with every value from newObject and returns
   * realmObject, the proxy for that row, rather than a new object.
   */
  static RedPacket update(Realm realm, a columnInfo, RedPacket realmObject,
      RedPacket newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.b(RedPacket.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
    // id is passed along with all other values even though the matched row already holds the same
    // id.
    builder.a(columnInfo.idIndex, newObject.realmGet$id());
    builder.a(columnInfo.userIdIndex, newObject.realmGet$userId());
    builder.a(columnInfo.userNameIndex, newObject.realmGet$userName());
    builder.a(columnInfo.avatarIndex, newObject.realmGet$avatar());
    builder.a(columnInfo.avatarUriIndex, newObject.realmGet$avatarUri());
    builder.a(columnInfo.spaceIdIndex, newObject.realmGet$spaceId());
    builder.a(columnInfo.spaceNameIndex, newObject.realmGet$spaceName());
    builder.a(columnInfo.coverIndex, newObject.realmGet$cover());
    builder.a(columnInfo.coverUriIndex, newObject.realmGet$coverUri());
    builder.a(columnInfo.orderTitleIndex, newObject.realmGet$orderTitle());
    builder.a(columnInfo.remarkIndex, newObject.realmGet$remark());
    builder.a(columnInfo.transAmountIndex, newObject.realmGet$transAmount());
    builder.a(columnInfo.refundAmountIndex, newObject.realmGet$refundAmount());
    builder.a(columnInfo.refundOrderIdIndex, newObject.realmGet$refundOrderId());
    builder.a(columnInfo.refundDateIndex, newObject.realmGet$refundDate());
    builder.a(columnInfo.createAtIndex, newObject.realmGet$createAt());
    builder.a(columnInfo.updateAtIndex, newObject.realmGet$updateAt());
    builder.a(columnInfo.sizeIndex, newObject.realmGet$size());
    builder.a(columnInfo.typeIndex, newObject.realmGet$type());
    builder.a(columnInfo.statusIndex, newObject.realmGet$status());
    builder.a(columnInfo.isRobIndex, newObject.realmGet$isRob());
    builder.a(columnInfo.robCountIndex, newObject.realmGet$robCount());
    builder.a(columnInfo.deletedIndex, newObject.realmGet$deleted());
    // All values go through builder.t() in one call after every field has been added.
    builder.t();
    // The returned proxy is the one copyOrUpdate already placed in the cache, so callers and later
    // cache hits see the same instance.
    return realmObject;
  }

  /**
   * copyOrUpdate and both insertOrUpdate methods read c() and d() from the object this returns, to
   * test realm membership and get row indexes.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // An object that fails RealmObject.isValid prints "Invalid object" and no getter is called.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Output has the form RedPacket = proxy[{id:7},{userId:3},...,{deleted:false}], one braced
    // name:value pair per column in schema order, separated by commas.
    StringBuilder stringBuilder = new StringBuilder("RedPacket = proxy[");
    stringBuilder.append("{");
    stringBuilder.append("id");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("userId");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$userId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("userName");
    stringBuilder.append(":");
    // Required strings are appended directly; StringBuilder writes "null" for a null String, so
    // the text matches the explicit "null" used for nullable fields.
    stringBuilder.append(realmGet$userName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("avatar");
    stringBuilder.append(":");
    // Nullable getters are called twice, once for the test and once for the value, so each such
    // field reads its cell twice.
    stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("avatarUri");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$avatarUri() != null ? realmGet$avatarUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("spaceId");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$spaceId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("spaceName");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$spaceName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("cover");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$cover() != null ? realmGet$cover() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("coverUri");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$coverUri() != null ? realmGet$coverUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("orderTitle");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$orderTitle());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("remark");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$remark());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("transAmount");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$transAmount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("refundAmount");
    stringBuilder.append(":");
    // The cast makes both branches of the conditional Object-typed, so append(Object) prints the
    // Integer or the string "null".
    stringBuilder.append(realmGet$refundAmount() != null ? (Object) realmGet$refundAmount() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("refundOrderId");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$refundOrderId() != null ? realmGet$refundOrderId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("refundDate");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$refundDate() != null ? (Object) realmGet$refundDate() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("createAt");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$createAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("updateAt");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$updateAt() != null ? (Object) realmGet$updateAt() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("size");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$size());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("type");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$type());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("status");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$status() != null ? (Object) realmGet$status() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("isRob");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$isRob());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("robCount");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$robCount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("deleted");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$deleted());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Built from the same three values equals compares: realm path, table name and row index, so
   * equal proxies give equal hashes.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.c().y();
    String tableName = proxyState.d().getTable().d();
    long rowIndex = proxyState.d().getIndex();

    // Standard 17-and-31 combination; a null path or table name contributes 0.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the long row index into an int by XORing its halves: row 5 gives 5, row 4294967299
    // gives 3 XOR 1, which is 2.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires exactly q2, so an unmanaged RedPacket never equals a proxy even with identical
    // field values.
    if (o == null || q2.class != o.getClass()) return false;

    q2 aRedPacket = (q2)o;

    String path = proxyState.c().y();
    String otherPath = aRedPacket.proxyState.c().y();
    // Null-safe comparison: two null paths count as equal, one null and one non-null do not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.d().getTable().d();
    String otherTableName = aRedPacket.proxyState.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Two proxies for the same row of the same table and realm path are equal even when they are
    // distinct instances.
    if (proxyState.d().getIndex() != aRedPacket.proxyState.d().getIndex()) return false;

    return true;
  }
}
