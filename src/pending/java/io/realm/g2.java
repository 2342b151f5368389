/*
 * Maps the Order model onto a Realm table: g2 is a managed Order whose accessors read and write
 * the columns of one row instead of Java fields. OrderColumnInfo looks up each field's column
 * index once from the open schema, and every accessor and static writer passes those indexes to
 * Row and Table calls. copy, copyOrUpdate and update build rows through OsObjectBuilder and
 * connect the goods and sku links. The two insertOrUpdate methods write columns directly through
 * native Table calls and return or cache row indexes. Every path shares a cache keyed by the
 * source object, so an object already handled in a call tree is reused instead of being written
 * again.
 */
package io.realm;

import com.torlevia.spacin.bean.Goods;
import com.torlevia.spacin.bean.GoodsSku;
import com.torlevia.spacin.bean.Order;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Extends Order so it can be handed out wherever an Order is expected. It implements
 * RealmObjectProxy so the static copy and insert paths can tell managed instances apart and reach
 * their proxyState. The accessors here read and write only through proxyState and the row behind
 * it; they never touch inherited Order fields.
 */
public class g2 extends Order
    implements RealmObjectProxy, h2 {

  /**
   * Holds the column index of each Order field in the open realm's table, resolved by name once,
   * so the accessors do not look up names on each call. The indexes come from the live schema and
   * are not assumed from declaration order.
   */
  static final class OrderColumnInfo extends ColumnInfo {
    /**
     * Each index field pairs with the Order field of the same name and is passed as the column
     * argument to Row and Table calls, and to the builder in copy and update.
     */
    long idIndex;
    long spaceIdIndex;
    long brokerSpaceIdIndex;
    long buyerIdIndex;
    long createAtIndex;
    long statusIndex;
    long refundStatusIndex;
    long payAmountIndex;
    long totalAmountIndex;
    long quantityIndex;
    long expressCompanyIndex;
    long expressNoIndex;
    long deliveryAddressIndex;
    long deliveryTimeIndex;
    long deliveryTypeIndex;
    long payTradeNoIndex;
    long outTradeNoIndex;
    long receiverNameIndex;
    long receiverPhoneIndex;
    long remarkIndex;
    long commentFlagIndex;
    /**
     * The two link columns: reads use isNullLink and getLink on them, and writes use setLink,
     * nullifyLink or their Table and native counterparts.
     */
    long goodsIndex;
    long skuIndex;
    long cancelReasonIndex;
    long receiveTimeIndex;
    long sendTimeIndex;
    long timeLeftToPayIndex;
    long syncFlagIndex;
    long invoiceStatusIndex;
    // Value read from the object schema and handed to OsObjectBuilder together with the table
    long schemaKey;

    /**
     * 29 equals the number of index fields filled below and the number of fields declared in
     * createExpectedObjectSchemaInfo. Each this.a call receives the field name twice plus the
     * Order object schema, and its result goes into the matching field; schemaKey is read last
     * from the same object schema.
     */
    OrderColumnInfo(OsSchemaInfo schemaInfo) {
      super(29);
      // The object schema is fetched by the class name "Order", the same name
      // createExpectedObjectSchemaInfo passes to its builder.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Order");
      this.idIndex = this.a("id", "id", objectSchemaInfo);
      this.spaceIdIndex = this.a("spaceId", "spaceId", objectSchemaInfo);
      this.brokerSpaceIdIndex = this.a("brokerSpaceId", "brokerSpaceId", objectSchemaInfo);
      this.buyerIdIndex = this.a("buyerId", "buyerId", objectSchemaInfo);
      this.createAtIndex = this.a("createAt", "createAt", objectSchemaInfo);
      this.statusIndex = this.a("status", "status", objectSchemaInfo);
      this.refundStatusIndex = this.a("refundStatus", "refundStatus", objectSchemaInfo);
      this.payAmountIndex = this.a("payAmount", "payAmount", objectSchemaInfo);
      this.totalAmountIndex = this.a("totalAmount", "totalAmount", objectSchemaInfo);
      this.quantityIndex = this.a("quantity", "quantity", objectSchemaInfo);
      this.expressCompanyIndex = this.a("expressCompany", "expressCompany", objectSchemaInfo);
      this.expressNoIndex = this.a("expressNo", "expressNo", objectSchemaInfo);
      this.deliveryAddressIndex = this.a("deliveryAddress", "deliveryAddress", objectSchemaInfo);
      this.deliveryTimeIndex = this.a("deliveryTime", "deliveryTime", objectSchemaInfo);
      this.deliveryTypeIndex = this.a("deliveryType", "deliveryType", objectSchemaInfo);
      this.payTradeNoIndex = this.a("payTradeNo", "payTradeNo", objectSchemaInfo);
      this.outTradeNoIndex = this.a("outTradeNo", "outTradeNo", objectSchemaInfo);
      this.receiverNameIndex = this.a("receiverName", "receiverName", objectSchemaInfo);
      this.receiverPhoneIndex = this.a("receiverPhone", "receiverPhone", objectSchemaInfo);
      this.remarkIndex = this.a("remark", "remark", objectSchemaInfo);
      this.commentFlagIndex = this.a("commentFlag", "commentFlag", objectSchemaInfo);
      this.goodsIndex = this.a("goods", "goods", objectSchemaInfo);
      this.skuIndex = this.a("sku", "sku", objectSchemaInfo);
      this.cancelReasonIndex = this.a("cancelReason", "cancelReason", objectSchemaInfo);
      this.receiveTimeIndex = this.a("receiveTime", "receiveTime", objectSchemaInfo);
      this.sendTimeIndex = this.a("sendTime", "sendTime", objectSchemaInfo);
      this.timeLeftToPayIndex = this.a("timeLeftToPay", "timeLeftToPay", objectSchemaInfo);
      this.syncFlagIndex = this.a("syncFlag", "syncFlag", objectSchemaInfo);
      this.invoiceStatusIndex = this.a("invoiceStatus", "invoiceStatus", objectSchemaInfo);
      this.schemaKey = objectSchemaInfo.a();
    }

    /**
     * Copies all 29 indexes and schemaKey from one OrderColumnInfo into another. Both arguments
     * are downcast, so any other ColumnInfo subclass causes a ClassCastException. A field added to
     * the class also needs a line here, or the destination keeps its old value for that field.
     */
    @Override
    protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final OrderColumnInfo src = (OrderColumnInfo) rawSrc;
      final OrderColumnInfo dst = (OrderColumnInfo) rawDst;
      dst.idIndex = src.idIndex;
      dst.spaceIdIndex = src.spaceIdIndex;
      dst.brokerSpaceIdIndex = src.brokerSpaceIdIndex;
      dst.buyerIdIndex = src.buyerIdIndex;
      dst.createAtIndex = src.createAtIndex;
      dst.statusIndex = src.statusIndex;
      dst.refundStatusIndex = src.refundStatusIndex;
      dst.payAmountIndex = src.payAmountIndex;
      dst.totalAmountIndex = src.totalAmountIndex;
      dst.quantityIndex = src.quantityIndex;
      dst.expressCompanyIndex = src.expressCompanyIndex;
      dst.expressNoIndex = src.expressNoIndex;
      dst.deliveryAddressIndex = src.deliveryAddressIndex;
      dst.deliveryTimeIndex = src.deliveryTimeIndex;
      dst.deliveryTypeIndex = src.deliveryTypeIndex;
      dst.payTradeNoIndex = src.payTradeNoIndex;
      dst.outTradeNoIndex = src.outTradeNoIndex;
      dst.receiverNameIndex = src.receiverNameIndex;
      dst.receiverPhoneIndex = src.receiverPhoneIndex;
      dst.remarkIndex = src.remarkIndex;
      dst.commentFlagIndex = src.commentFlagIndex;
      dst.goodsIndex = src.goodsIndex;
      dst.skuIndex = src.skuIndex;
      dst.cancelReasonIndex = src.cancelReasonIndex;
      dst.receiveTimeIndex = src.receiveTimeIndex;
      dst.sendTimeIndex = src.sendTimeIndex;
      dst.timeLeftToPayIndex = src.timeLeftToPayIndex;
      dst.syncFlagIndex = src.syncFlagIndex;
      dst.invoiceStatusIndex = src.invoiceStatusIndex;
      dst.schemaKey = src.schemaKey;
    }
  }

  /**
   * Built once when the class is initialised and shared by every call to
   * getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo EXPECTED_SCHEMA_INFO = createExpectedObjectSchemaInfo();

  /**
   * Both fields stay null until realm$injectObjectContext fills them, and every accessor
   * dereferences them with no null check, so a proxy used before injection fails with
   * NullPointerException.
   */
  private OrderColumnInfo columnInfo;
  private ProxyState<Order> proxyState;

  /**
   * Calls proxyState.i() with no null check, so proxyState must be non-null when this body runs;
   * the only assignment of it shown here is in realm$injectObjectContext.
   */
  g2() {
    this.proxyState.i();
  }

  /**
   * Takes effect once per proxy: once proxyState is set, later calls return at once. The column
   * info and every value handed to the new ProxyState come from the context returned by
   * BaseRealm.i.get(), so that context must be filled before the proxy is built, as
   * newProxyInstance and copyOrUpdate do.
   */
  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }

    final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
    this.columnInfo = (OrderColumnInfo) context.c();
    this.proxyState = new ProxyState<Order>(this);
    proxyState.a(context.e());
    proxyState.b(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  /**
   * Like every getter here, this calls proxyState.c().t() before touching the row and then reads
   * the column through its cached index. id is the primary-key column, the first field declared in
   * createExpectedObjectSchemaInfo.
   */
  @Override
  @SuppressWarnings("cast")
  public long realmGet$id() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.idIndex);
  }

  /**
   * The primary key cannot change once the row exists. When proxyState.f() is true the new value
   * is dropped without effect; otherwise proxyState.c().t() runs and a RealmException is thrown,
   * so no branch ever writes the id column.
   */
  @Override
  public void realmSet$id(long value) {
    if (proxyState.f()) {
      return;
    } else {
      proxyState.c().t();
      throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$spaceId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.spaceIdIndex);
  }

  /**
   * Every setter below follows this three-way pattern. If proxyState.f() is true and
   * proxyState.a() is false, nothing is written. If both are true, the value goes through the
   * row's Table with the row index and a trailing true. If f() is false, proxyState.c().t() runs
   * and the Row setter writes directly.
   */
  @Override
  public void realmSet$spaceId(long value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // The row index is read from the Row on each call rather than kept in the proxy; Table.b
      // receives the column, that index, the long value and true.
      row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.spaceIdIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$brokerSpaceId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.brokerSpaceIdIndex);
  }

  /**
   * When proxyState.a() is false the call returns silently, so the caller gets no sign that the
   * value was dropped.
   */
  @Override
  public void realmSet$brokerSpaceId(long value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.brokerSpaceIdIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.brokerSpaceIdIndex, value);
    }
  }

  /**
   * A plain long column with no range check: any long, including zero and negatives, is stored as
   * given.
   */
  @Override
  @SuppressWarnings("cast")
  public long realmGet$buyerId() {
    proxyState.c().t();
    return (long) proxyState.d().getLong(columnInfo.buyerIdIndex);
  }

  @Override
  public void realmSet$buyerId(long value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.buyerIdIndex, row.getIndex(), value, true);
    } else {
      // In this branch the write goes straight to the proxy's own Row rather than through its
      // Table.
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.buyerIdIndex, value);
    }
  }

  @Override
  public String realmGet$createAt() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.createAtIndex);
  }

  /**
   * Required string: null is rejected with IllegalArgumentException in both branches. In the f()
   * branch the null check comes after the proxyState.a() check, so when a() is false even a null
   * is ignored rather than rejected. In the other branch proxyState.c().t() runs before the null
   * check.
   */
  @Override
  public void realmSet$createAt(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
      }
      // Strings go through the Table.a overload, ints and longs through Table.b, and booleans
      // through Table.a with a boolean; the value's static type selects the overload.
      row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
      }
      proxyState.d().setString(columnInfo.createAtIndex, value);
    }
  }

  /**
   * The column is stored as a long and narrowed with an int cast, which keeps only the low 32
   * bits: a stored 4294967297 would come back as 1. Values written by realmSet$status are ints, so
   * they come back unchanged.
   */
  @Override
  @SuppressWarnings("cast")
  public int realmGet$status() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.statusIndex);
  }

  /**
   * The int is widened to long for both Table.b and Row.setLong, so a value such as -1 is stored
   * as -1L with its sign kept.
   */
  @Override
  public void realmSet$status(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.statusIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.statusIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$refundStatus() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.refundStatusIndex);
  }

  /**
   * Int setter with no validation: any int, including negatives, is stored.
   */
  @Override
  public void realmSet$refundStatus(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.refundStatusIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.refundStatusIndex, value);
    }
  }

  /**
   * Amounts are kept as strings, so nothing here parses, rounds or checks them as numbers on read
   * or write.
   */
  @Override
  public String realmGet$payAmount() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.payAmountIndex);
  }

  /**
   * Same required-string rules as realmSet$createAt; an empty string passes the null check and is
   * stored as is.
   */
  @Override
  public void realmSet$payAmount(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'payAmount' to null.");
      }
      row.getTable().a(columnInfo.payAmountIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'payAmount' to null.");
      }
      proxyState.d().setString(columnInfo.payAmountIndex, value);
    }
  }

  @Override
  public String realmGet$totalAmount() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.totalAmountIndex);
  }

  @Override
  public void realmSet$totalAmount(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'totalAmount' to null.");
      }
      row.getTable().a(columnInfo.totalAmountIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'totalAmount' to null.");
      }
      proxyState.d().setString(columnInfo.totalAmountIndex, value);
    }
  }

  /**
   * Narrowed from the stored long in the same way as realmGet$status.
   */
  @Override
  @SuppressWarnings("cast")
  public int realmGet$quantity() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.quantityIndex);
  }

  @Override
  public void realmSet$quantity(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.quantityIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.quantityIndex, value);
    }
  }

  @Override
  public String realmGet$expressCompany() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.expressCompanyIndex);
  }

  /**
   * From here to realmSet$remark, each required-string setter repeats the createAt rules; only the
   * column index and the field name in the exception message differ.
   */
  @Override
  public void realmSet$expressCompany(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'expressCompany' to null.");
      }
      row.getTable().a(columnInfo.expressCompanyIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'expressCompany' to null.");
      }
      proxyState.d().setString(columnInfo.expressCompanyIndex, value);
    }
  }

  @Override
  public String realmGet$expressNo() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.expressNoIndex);
  }

  @Override
  public void realmSet$expressNo(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'expressNo' to null.");
      }
      row.getTable().a(columnInfo.expressNoIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'expressNo' to null.");
      }
      proxyState.d().setString(columnInfo.expressNoIndex, value);
    }
  }

  @Override
  public String realmGet$deliveryAddress() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.deliveryAddressIndex);
  }

  @Override
  public void realmSet$deliveryAddress(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'deliveryAddress' to null.");
      }
      row.getTable().a(columnInfo.deliveryAddressIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'deliveryAddress' to null.");
      }
      proxyState.d().setString(columnInfo.deliveryAddressIndex, value);
    }
  }

  @Override
  public String realmGet$deliveryTime() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.deliveryTimeIndex);
  }

  @Override
  public void realmSet$deliveryTime(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'deliveryTime' to null.");
      }
      row.getTable().a(columnInfo.deliveryTimeIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'deliveryTime' to null.");
      }
      proxyState.d().setString(columnInfo.deliveryTimeIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$deliveryType() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.deliveryTypeIndex);
  }

  @Override
  public void realmSet$deliveryType(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.deliveryTypeIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.deliveryTypeIndex, value);
    }
  }

  @Override
  public String realmGet$payTradeNo() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.payTradeNoIndex);
  }

  @Override
  public void realmSet$payTradeNo(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'payTradeNo' to null.");
      }
      row.getTable().a(columnInfo.payTradeNoIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'payTradeNo' to null.");
      }
      proxyState.d().setString(columnInfo.payTradeNoIndex, value);
    }
  }

  @Override
  public String realmGet$outTradeNo() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.outTradeNoIndex);
  }

  @Override
  public void realmSet$outTradeNo(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'outTradeNo' to null.");
      }
      row.getTable().a(columnInfo.outTradeNoIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'outTradeNo' to null.");
      }
      proxyState.d().setString(columnInfo.outTradeNoIndex, value);
    }
  }

  @Override
  public String realmGet$receiverName() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.receiverNameIndex);
  }

  @Override
  public void realmSet$receiverName(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'receiverName' to null.");
      }
      row.getTable().a(columnInfo.receiverNameIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'receiverName' to null.");
      }
      proxyState.d().setString(columnInfo.receiverNameIndex, value);
    }
  }

  @Override
  public String realmGet$receiverPhone() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.receiverPhoneIndex);
  }

  @Override
  public void realmSet$receiverPhone(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'receiverPhone' to null.");
      }
      row.getTable().a(columnInfo.receiverPhoneIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'receiverPhone' to null.");
      }
      proxyState.d().setString(columnInfo.receiverPhoneIndex, value);
    }
  }

  @Override
  public String realmGet$remark() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.remarkIndex);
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
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'remark' to null.");
      }
      proxyState.d().setString(columnInfo.remarkIndex, value);
    }
  }

  /**
   * Boolean column read with Row.getBoolean; the cast on a boolean result changes nothing.
   */
  @Override
  public boolean realmGet$commentFlag() {
    proxyState.c().t();
    return (boolean) proxyState.d().getBoolean(columnInfo.commentFlagIndex);
  }

  /**
   * Boolean setter: there is no null case, so only the f()/a() gating and the Table or Row write
   * remain.
   */
  @Override
  public void realmSet$commentFlag(boolean value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // Boolean writes use the Table.a overload that takes a boolean, not the String overload used
      // for text columns.
      row.getTable().a(columnInfo.commentFlagIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setBoolean(columnInfo.commentFlagIndex, value);
    }
  }

  /**
   * Returns null when the link column is empty. Otherwise the linked row index from getLink is
   * passed to proxyState.c().a with Goods.class, false and an empty list, and that call's result
   * is returned.
   */
  @Override
  public Goods realmGet$goods() {
    proxyState.c().t();
    if (proxyState.d().isNullLink(columnInfo.goodsIndex)) {
      return null;
    }
    return proxyState.c().a(Goods.class, proxyState.d().getLink(columnInfo.goodsIndex), false, Collections.<String>emptyList());
  }

  /**
   * This link setter adds two steps to the f() branch. It returns early when proxyState.b()
   * contains "goods". An unmanaged value is first passed to the Realm's a method with an empty
   * ImportFlag array and replaced by its result, so the row index is read from what that call
   * returns.
   */
  @Override
  public void realmSet$goods(Goods value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      // The check uses the literal field name, so renaming the field without changing this string
      // would stop the early return from matching.
      if (proxyState.b().contains("goods")) {
        return;
      }
      // proxyState.c() is cast to Realm here, so this branch needs that concrete type and would
      // throw ClassCastException for any other BaseRealm.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
      }
      Row row = proxyState.d();
      // A null value clears the link with nullifyLink instead of writing a row index; nothing here
      // deletes the Goods row that was linked.
      if (value == null) {
        row.nullifyLink(columnInfo.goodsIndex);
      } else {
        // In both branches proxyState.a(value) is called before the link is written, and the
        // target's row index is then read from the target's own proxyState.
        proxyState.a(value);
        row.getTable().a(columnInfo.goodsIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
      }
    } else {
      // No import happens outside the f() branch: value is cast straight to RealmObjectProxy, so
      // it must already be a proxy.
      proxyState.c().t();
      if (value == null) {
        proxyState.d().nullifyLink(columnInfo.goodsIndex);
      } else {
        proxyState.a(value);
        proxyState.d().setLink(columnInfo.goodsIndex, ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex());
      }
    }
  }

  /**
   * Mirrors realmGet$goods for the GoodsSku link column, with the same null result for an empty
   * link.
   */
  @Override
  public GoodsSku realmGet$sku() {
    proxyState.c().t();
    if (proxyState.d().isNullLink(columnInfo.skuIndex)) {
      return null;
    }
    return proxyState.c().a(GoodsSku.class, proxyState.d().getLink(columnInfo.skuIndex), false, Collections.<String>emptyList());
  }

  /**
   * Same steps as realmSet$goods: it checks the name "sku" in proxyState.b(), passes an unmanaged
   * value through the Realm's a method, and links by the GoodsSku proxy's row index.
   */
  @Override
  public void realmSet$sku(GoodsSku value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      if (proxyState.b().contains("sku")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
      }
      Row row = proxyState.d();
      if (value == null) {
        row.nullifyLink(columnInfo.skuIndex);
      } else {
        proxyState.a(value);
        row.getTable().a(columnInfo.skuIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex(), true);
      }
    } else {
      proxyState.c().t();
      if (value == null) {
        proxyState.d().nullifyLink(columnInfo.skuIndex);
      } else {
        proxyState.a(value);
        proxyState.d().setLink(columnInfo.skuIndex, ((RealmObjectProxy)value).realmGet$proxyState().d().getIndex());
      }
    }
  }

  /**
   * Required like the other strings, so an order with no cancel reason still needs a non-null
   * value; an empty string passes the check.
   */
  @Override
  public String realmGet$cancelReason() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.cancelReasonIndex);
  }

  @Override
  public void realmSet$cancelReason(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'cancelReason' to null.");
      }
      row.getTable().a(columnInfo.cancelReasonIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'cancelReason' to null.");
      }
      proxyState.d().setString(columnInfo.cancelReasonIndex, value);
    }
  }

  /**
   * One of only two nullable string columns, so this getter can return null. In its schema entry
   * the last flag is false, where every required string has true.
   */
  @Override
  public String realmGet$receiveTime() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.receiveTimeIndex);
  }

  /**
   * Nullable string: null is accepted instead of rejected. In the f() branch it goes through the
   * Table's a overload that takes no value; otherwise it goes through Row.setNull. Non-null values
   * follow the normal string path.
   */
  @Override
  public void realmSet$receiveTime(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.receiveTimeIndex, row.getIndex(), true);
      } else {
        row.getTable().a(columnInfo.receiveTimeIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.c().t();
      if (value == null) {
        proxyState.d().setNull(columnInfo.receiveTimeIndex);
      } else {
        proxyState.d().setString(columnInfo.receiveTimeIndex, value);
      }
    }
  }

  @Override
  public String realmGet$sendTime() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.sendTimeIndex);
  }

  /**
   * Same nullable handling as realmSet$receiveTime: no exception for null, and null goes through
   * the valueless Table.a overload or Row.setNull.
   */
  @Override
  public void realmSet$sendTime(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        row.getTable().a(columnInfo.sendTimeIndex, row.getIndex(), true);
      } else {
        row.getTable().a(columnInfo.sendTimeIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.c().t();
      if (value == null) {
        proxyState.d().setNull(columnInfo.sendTimeIndex);
      } else {
        proxyState.d().setString(columnInfo.sendTimeIndex, value);
      }
    }
  }

  /**
   * Kept as a string, so nothing here counts it down or compares it. Unlike receiveTime and
   * sendTime, it is required, and its setter rejects null.
   */
  @Override
  public String realmGet$timeLeftToPay() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.timeLeftToPayIndex);
  }

  @Override
  public void realmSet$timeLeftToPay(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'timeLeftToPay' to null.");
      }
      row.getTable().a(columnInfo.timeLeftToPayIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'timeLeftToPay' to null.");
      }
      proxyState.d().setString(columnInfo.timeLeftToPayIndex, value);
    }
  }

  @Override
  public boolean realmGet$syncFlag() {
    proxyState.c().t();
    return (boolean) proxyState.d().getBoolean(columnInfo.syncFlagIndex);
  }

  /**
   * Same boolean pattern as realmSet$commentFlag, with no null or range case.
   */
  @Override
  public void realmSet$syncFlag(boolean value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().a(columnInfo.syncFlagIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setBoolean(columnInfo.syncFlagIndex, value);
    }
  }

  /**
   * Narrowed from the stored long like the other int fields; an int written through the setter
   * comes back unchanged.
   */
  @Override
  @SuppressWarnings("cast")
  public int realmGet$invoiceStatus() {
    proxyState.c().t();
    return (int) proxyState.d().getLong(columnInfo.invoiceStatusIndex);
  }

  @Override
  public void realmSet$invoiceStatus(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.invoiceStatusIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.invoiceStatusIndex, value);
    }
  }

  /**
   * Declares the 29 fields in order, with their types. Only id has true for all three trailing
   * flags. receiveTime and sendTime are the only fields whose last flag is false, and they match
   * the two setters that accept null. The two links give a target class name, "Goods" and
   * "GoodsSku", instead of flags.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("Order", 29, 0);
    // id alone is declared with true in the first two flags; realmSet$id and the primary-key
    // lookups in copyOrUpdate and insertOrUpdate treat it as the key column.
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("brokerSpaceId", RealmFieldType.INTEGER, false, false, true);
    builder.a("buyerId", RealmFieldType.INTEGER, false, false, true);
    builder.a("createAt", RealmFieldType.STRING, false, false, true);
    builder.a("status", RealmFieldType.INTEGER, false, false, true);
    builder.a("refundStatus", RealmFieldType.INTEGER, false, false, true);
    builder.a("payAmount", RealmFieldType.STRING, false, false, true);
    builder.a("totalAmount", RealmFieldType.STRING, false, false, true);
    builder.a("quantity", RealmFieldType.INTEGER, false, false, true);
    builder.a("expressCompany", RealmFieldType.STRING, false, false, true);
    builder.a("expressNo", RealmFieldType.STRING, false, false, true);
    builder.a("deliveryAddress", RealmFieldType.STRING, false, false, true);
    builder.a("deliveryTime", RealmFieldType.STRING, false, false, true);
    builder.a("deliveryType", RealmFieldType.INTEGER, false, false, true);
    builder.a("payTradeNo", RealmFieldType.STRING, false, false, true);
    builder.a("outTradeNo", RealmFieldType.STRING, false, false, true);
    builder.a("receiverName", RealmFieldType.STRING, false, false, true);
    builder.a("receiverPhone", RealmFieldType.STRING, false, false, true);
    builder.a("remark", RealmFieldType.STRING, false, false, true);
    builder.a("commentFlag", RealmFieldType.BOOLEAN, false, false, true);
    // Links carry no nullability flag here; the link setters and writers clear them with
    // nullifyLink when the value is null.
    builder.a("goods", RealmFieldType.OBJECT, "Goods");
    builder.a("sku", RealmFieldType.OBJECT, "GoodsSku");
    builder.a("cancelReason", RealmFieldType.STRING, false, false, true);
    builder.a("receiveTime", RealmFieldType.STRING, false, false, false);
    builder.a("sendTime", RealmFieldType.STRING, false, false, false);
    builder.a("timeLeftToPay", RealmFieldType.STRING, false, false, true);
    builder.a("syncFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.a("invoiceStatus", RealmFieldType.INTEGER, false, false, true);
    return builder.a();
  }

  /**
   * Returns the shared instance built at class initialisation instead of building a new schema on
   * each call.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return EXPECTED_SCHEMA_INFO;
  }

  /**
   * Builds new column info for the given schema; the indexes come from that schema, so two
   * different schemas can yield different indexes.
   */
  public static OrderColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new OrderColumnInfo(schemaInfo);
  }

  /**
   * Turns any Order into an object of this realm. An object already managed by a Realm whose y()
   * equals this realm's is returned unchanged, and one whose a_4 differs is refused. Otherwise a
   * cached result wins. With update true and a row already holding the same id, that row is
   * wrapped and overwritten by update; in every other case copy builds a new row. Example: update
   * true and id 42 absent means the lookup gives -1 and copy runs.
   */
  public static Order copyOrUpdate(Realm realm, OrderColumnInfo columnInfo, Order object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy
        && ((RealmObjectProxy) object).realmGet$proxyState().c() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
      // The a_4 check runs before the y() comparison, so an object whose a_4 differs is rejected
      // even when both realms report the same y().
      if (otherRealm.a_4 != realm.a_4) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
            " threads cannot be copied into this Realm instance.");
      }
      if (otherRealm.y().equals(realm.y())) {
        return object;
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // The cache is keyed by the source object, so a source already handled in this call tree maps
    // straight to its proxy with no lookup or write.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Order) cachedRealmObject;
    } else {
      Order realmObject = null;
      boolean canUpdate = update;
      if (canUpdate) {
        Table table = realm.b(Order.class);
        long pkColumnIndex = columnInfo.idIndex;
        // Looks up the row by primary key. A result of -1 means no row holds this id, and
        // canUpdate turns false, so copy runs even though update was requested.
        long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
        if (rowIndex == -1L) {
          canUpdate = false;
        } else {
          try {
            // The context is filled with the found row, the realm and this column info before new
            // g2(), so the proxy is built while they are set. objectContext.a() sits in finally,
            // so it runs even when construction throws.
            objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
            realmObject = new g2();
            // The proxy is cached before update runs, so a nested copy that comes back to this
            // same source reuses it.
            cache.put(object, (RealmObjectProxy) realmObject);
          } finally {
            objectContext.a();
          }
        }
      }
      // copy receives the caller's original update flag, which it passes on when copying the
      // linked Goods and GoodsSku.
      return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }
  }

  /**
   * Creates a new row for newObject. Every scalar and string field goes into one OsObjectBuilder,
   * builder.s() yields the Row that newProxyInstance wraps, and the links are set afterwards
   * through the new proxy's setters. The proxy is cached before the links are followed, so a
   * linked graph that leads back to newObject finds it in the cache instead of copying it again.
   */
  public static Order copy(Realm realm, OrderColumnInfo columnInfo, Order newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Order) cachedRealmObject;
    }
    Table table = realm.b(Order.class);
    // The builder is tied to the Order table and this column info's schemaKey; flags are passed
    // through unchanged.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaKey, flags);
    builder.a(columnInfo.idIndex, Long.valueOf(newObject.realmGet$id()));
    builder.a(columnInfo.spaceIdIndex, Long.valueOf(newObject.realmGet$spaceId()));
    builder.a(columnInfo.brokerSpaceIdIndex, Long.valueOf(newObject.realmGet$brokerSpaceId()));
    builder.a(columnInfo.buyerIdIndex, Long.valueOf(newObject.realmGet$buyerId()));
    builder.a(columnInfo.createAtIndex, newObject.realmGet$createAt());
    // int fields are boxed with Integer.valueOf and long fields with Long.valueOf, so each value
    // reaches the builder overload for its own boxed type.
    builder.a(columnInfo.statusIndex, Integer.valueOf(newObject.realmGet$status()));
    builder.a(columnInfo.refundStatusIndex, Integer.valueOf(newObject.realmGet$refundStatus()));
    builder.a(columnInfo.payAmountIndex, newObject.realmGet$payAmount());
    builder.a(columnInfo.totalAmountIndex, newObject.realmGet$totalAmount());
    builder.a(columnInfo.quantityIndex, Integer.valueOf(newObject.realmGet$quantity()));
    builder.a(columnInfo.expressCompanyIndex, newObject.realmGet$expressCompany());
    builder.a(columnInfo.expressNoIndex, newObject.realmGet$expressNo());
    builder.a(columnInfo.deliveryAddressIndex, newObject.realmGet$deliveryAddress());
    builder.a(columnInfo.deliveryTimeIndex, newObject.realmGet$deliveryTime());
    builder.a(columnInfo.deliveryTypeIndex, Integer.valueOf(newObject.realmGet$deliveryType()));
    builder.a(columnInfo.payTradeNoIndex, newObject.realmGet$payTradeNo());
    builder.a(columnInfo.outTradeNoIndex, newObject.realmGet$outTradeNo());
    builder.a(columnInfo.receiverNameIndex, newObject.realmGet$receiverName());
    builder.a(columnInfo.receiverPhoneIndex, newObject.realmGet$receiverPhone());
    builder.a(columnInfo.remarkIndex, newObject.realmGet$remark());
    builder.a(columnInfo.commentFlagIndex, Boolean.valueOf(newObject.realmGet$commentFlag()));
    builder.a(columnInfo.cancelReasonIndex, newObject.realmGet$cancelReason());
    builder.a(columnInfo.receiveTimeIndex, newObject.realmGet$receiveTime());
    builder.a(columnInfo.sendTimeIndex, newObject.realmGet$sendTime());
    builder.a(columnInfo.timeLeftToPayIndex, newObject.realmGet$timeLeftToPay());
    builder.a(columnInfo.syncFlagIndex, Boolean.valueOf(newObject.realmGet$syncFlag()));
    builder.a(columnInfo.invoiceStatusIndex, Integer.valueOf(newObject.realmGet$invoiceStatus()));
    // goods and sku are not in the builder. They are linked below on the returned proxy, after the
    // row exists and the proxy is cached.
    g2 realmObject = newProxyInstance(realm, builder.s());
    cache.put(newObject, realmObject);

    // A Goods already copied in this call tree is taken from the cache. Otherwise s1.copyOrUpdate
    // is called with the same update flag, cache and flags, and its result is linked. A null goods
    // is still passed to the setter, which clears the link.
    Goods goodsObj = newObject.realmGet$goods();
    if (goodsObj == null) {
      realmObject.realmSet$goods(null);
    } else {
      Goods cachegoods = (Goods) cache.get(goodsObj);
      if (cachegoods != null) {
        realmObject.realmSet$goods(cachegoods);
      } else {
        realmObject.realmSet$goods(s1.copyOrUpdate(realm, (s1.GoodsColumnInfo) realm.z().a(Goods.class), goodsObj, update, cache, flags));
      }
    }

    // Same handling for the sku link, with w1.copyOrUpdate on a cache miss.
    GoodsSku skuObj = newObject.realmGet$sku();
    if (skuObj == null) {
      realmObject.realmSet$sku(null);
    } else {
      GoodsSku cachesku = (GoodsSku) cache.get(skuObj);
      if (cachesku != null) {
        realmObject.realmSet$sku(cachesku);
      } else {
        realmObject.realmSet$sku(w1.copyOrUpdate(realm, (w1.GoodsSkuColumnInfo) realm.z().a(GoodsSku.class), skuObj, update, cache, flags));
      }
    }
    return realmObject;
  }

  /**
   * Wraps an existing row in a new proxy. The context is filled with the realm, the row and the
   * Order column info from realm.z(), the constructor runs while they are set, and
   * objectContext.a() is called afterwards.
   */
  private static g2 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    objectContext.a(realm, row, realm.z().a(Order.class), false, Collections.<String>emptyList());
    g2 proxy = new g2();
    objectContext.a();
    return proxy;
  }

  /**
   * Writes object into the Order table without creating a proxy and returns its row index. A proxy
   * already managed by a realm with the same y() returns its own row index and writes nothing.
   * Otherwise the row with the same id is reused or created, each column is set through native
   * Table calls, and links are resolved to row indexes through the cache or through s1 and w1
   * insertOrUpdate.
   */
  public static long insertOrUpdate(Realm realm, Order object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy
        && ((RealmObjectProxy) object).realmGet$proxyState().c() != null
        && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(Order.class);
    // The native pointer is read once and reused for every column write below.
    long tableNativePtr = table.getNativePtr();
    OrderColumnInfo columnInfo = (OrderColumnInfo) realm.z().a(Order.class);
    long pkColumnIndex = columnInfo.idIndex;
    long rowIndex = -1L;
    Object primaryKeyValue = object.realmGet$id();
    if (primaryKeyValue != null) {
      // Searches the id column for the object's id; -1 means no row matched.
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
    }
    if (rowIndex == -1L) {
      // A new row is created only when no row holds this id, so one id maps to one row. Inserting
      // id 7 twice makes the second call find the first call's row and write its values over them.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Long.valueOf(object.realmGet$id()));
    }
    // The index is cached before any link is followed, so a nested insert that meets this same
    // object through the cache finds the index instead of inserting it again.
    cache.put(object, rowIndex);
    // localId is reused for every integer column, and int fields are widened to long: a status of
    // 3 is written as 3L.
    long localId = object.realmGet$spaceId();
    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, localId, false);
    localId = object.realmGet$brokerSpaceId();
    Table.nativeSetLong(tableNativePtr, columnInfo.brokerSpaceIdIndex, rowIndex, localId, false);
    localId = object.realmGet$buyerId();
    Table.nativeSetLong(tableNativePtr, columnInfo.buyerIdIndex, rowIndex, localId, false);
    String localCreateAt = object.realmGet$createAt();
    // Unlike the proxy setters, this path does not reject a null required string; it passes the
    // null to nativeSetNull.
    if (localCreateAt != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.createAtIndex, rowIndex, localCreateAt, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
    }
    localId = object.realmGet$status();
    Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, localId, false);
    localId = object.realmGet$refundStatus();
    Table.nativeSetLong(tableNativePtr, columnInfo.refundStatusIndex, rowIndex, localId, false);
    String localPayAmount = object.realmGet$payAmount();
    if (localPayAmount != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.payAmountIndex, rowIndex, localPayAmount, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.payAmountIndex, rowIndex, false);
    }
    String localTotalAmount = object.realmGet$totalAmount();
    if (localTotalAmount != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.totalAmountIndex, rowIndex, localTotalAmount, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.totalAmountIndex, rowIndex, false);
    }
    localId = object.realmGet$quantity();
    Table.nativeSetLong(tableNativePtr, columnInfo.quantityIndex, rowIndex, localId, false);
    String localExpressCompany = object.realmGet$expressCompany();
    if (localExpressCompany != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.expressCompanyIndex, rowIndex, localExpressCompany, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.expressCompanyIndex, rowIndex, false);
    }
    String localExpressNo = object.realmGet$expressNo();
    if (localExpressNo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.expressNoIndex, rowIndex, localExpressNo, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.expressNoIndex, rowIndex, false);
    }
    String localDeliveryAddress = object.realmGet$deliveryAddress();
    if (localDeliveryAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.deliveryAddressIndex, rowIndex, localDeliveryAddress, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.deliveryAddressIndex, rowIndex, false);
    }
    String localDeliveryTime = object.realmGet$deliveryTime();
    if (localDeliveryTime != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.deliveryTimeIndex, rowIndex, localDeliveryTime, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.deliveryTimeIndex, rowIndex, false);
    }
    localId = object.realmGet$deliveryType();
    Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTypeIndex, rowIndex, localId, false);
    String localPayTradeNo = object.realmGet$payTradeNo();
    if (localPayTradeNo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.payTradeNoIndex, rowIndex, localPayTradeNo, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.payTradeNoIndex, rowIndex, false);
    }
    String localOutTradeNo = object.realmGet$outTradeNo();
    if (localOutTradeNo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.outTradeNoIndex, rowIndex, localOutTradeNo, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.outTradeNoIndex, rowIndex, false);
    }
    String localReceiverName = object.realmGet$receiverName();
    if (localReceiverName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.receiverNameIndex, rowIndex, localReceiverName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.receiverNameIndex, rowIndex, false);
    }
    String localReceiverPhone = object.realmGet$receiverPhone();
    if (localReceiverPhone != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.receiverPhoneIndex, rowIndex, localReceiverPhone, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.receiverPhoneIndex, rowIndex, false);
    }
    String localRemark = object.realmGet$remark();
    if (localRemark != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, localRemark, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
    }
    boolean localCommentFlag = object.realmGet$commentFlag();
    Table.nativeSetBoolean(tableNativePtr, columnInfo.commentFlagIndex, rowIndex, localCommentFlag, false);

    // A linked Goods is first looked up in the cache, and s1.insertOrUpdate is called only on a
    // miss; the index found is stored as the link. A null goods clears the link, so an update also
    // removes a link stored before.
    Goods goodsObj = object.realmGet$goods();
    if (goodsObj != null) {
      Long cacheItemIndexgoods = cache.get(goodsObj);
      if (cacheItemIndexgoods == null) {
        cacheItemIndexgoods = s1.insertOrUpdate(realm, goodsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.goodsIndex, rowIndex, cacheItemIndexgoods, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.goodsIndex, rowIndex);
    }

    // Same resolution for the sku link, with w1.insertOrUpdate on a cache miss.
    GoodsSku skuObj = object.realmGet$sku();
    if (skuObj != null) {
      Long cacheItemIndexsku = cache.get(skuObj);
      if (cacheItemIndexsku == null) {
        cacheItemIndexsku = w1.insertOrUpdate(realm, skuObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.skuIndex, rowIndex, cacheItemIndexsku, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.skuIndex, rowIndex);
    }
    String localCancelReason = object.realmGet$cancelReason();
    if (localCancelReason != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.cancelReasonIndex, rowIndex, localCancelReason, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.cancelReasonIndex, rowIndex, false);
    }
    // The nullable strings take the same null path, nativeSetNull, as the required ones here.
    String localReceiveTime = object.realmGet$receiveTime();
    if (localReceiveTime != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.receiveTimeIndex, rowIndex, localReceiveTime, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.receiveTimeIndex, rowIndex, false);
    }
    String localSendTime = object.realmGet$sendTime();
    if (localSendTime != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.sendTimeIndex, rowIndex, localSendTime, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.sendTimeIndex, rowIndex, false);
    }
    String localTimeLeftToPay = object.realmGet$timeLeftToPay();
    if (localTimeLeftToPay != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.timeLeftToPayIndex, rowIndex, localTimeLeftToPay, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.timeLeftToPayIndex, rowIndex, false);
    }
    boolean localSyncFlag = object.realmGet$syncFlag();
    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncFlagIndex, rowIndex, localSyncFlag, false);
    localId = object.realmGet$invoiceStatus();
    Table.nativeSetLong(tableNativePtr, columnInfo.invoiceStatusIndex, rowIndex, localId, false);
    // The index returned is the one cached above, whether the row already existed or was just
    // created.
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate: the table, the native pointer and the column info are fetched
   * once for all objects. Objects already in the cache are skipped. Managed objects of this realm
   * only record their row index, and every other object goes through the same find-or-create step
   * and column writes as the single version. Nothing is returned; callers read the indexes from
   * cache.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.b(Order.class);
    long tableNativePtr = table.getNativePtr();
    OrderColumnInfo columnInfo = (OrderColumnInfo) realm.z().a(Order.class);
    long pkColumnIndex = columnInfo.idIndex;
    Order objectCast = null;
    while (objects.hasNext()) {
      // Each element is cast to Order, so an iterator that yields any other RealmModel fails with
      // ClassCastException.
      objectCast = (Order) objects.next();
      // This check means an object repeated in the iterator, or one the caller had already cached,
      // is written only once.
      if(cache.containsKey(objectCast)) {
        continue;
      }
      if (objectCast instanceof RealmObjectProxy
          && ((RealmObjectProxy) objectCast).realmGet$proxyState().c() != null
          && ((RealmObjectProxy) objectCast).realmGet$proxyState().c().y().equals(realm.y())) {
        // A managed object of this realm needs no writes; only its existing row index is recorded.
        cache.put(objectCast, ((RealmObjectProxy) objectCast).realmGet$proxyState().d().getIndex());
        continue;
      }
      long rowIndex = -1L;
      Object primaryKeyValue = objectCast.realmGet$id();
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, objectCast.realmGet$id());
      }
      if (rowIndex == -1L) {
        // The primitive id is passed here without Long.valueOf, and autoboxing gives the same Long
        // as in the single version.
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, objectCast.realmGet$id());
      }
      cache.put(objectCast, rowIndex);
      long localId = objectCast.realmGet$spaceId();
      Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, localId, false);
      localId = objectCast.realmGet$brokerSpaceId();
      Table.nativeSetLong(tableNativePtr, columnInfo.brokerSpaceIdIndex, rowIndex, localId, false);
      localId = objectCast.realmGet$buyerId();
      Table.nativeSetLong(tableNativePtr, columnInfo.buyerIdIndex, rowIndex, localId, false);
      String localCreateAt = objectCast.realmGet$createAt();
      if (localCreateAt != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.createAtIndex, rowIndex, localCreateAt, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
      }
      localId = objectCast.realmGet$status();
      Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, localId, false);
      localId = objectCast.realmGet$refundStatus();
      Table.nativeSetLong(tableNativePtr, columnInfo.refundStatusIndex, rowIndex, localId, false);
      String localPayAmount = objectCast.realmGet$payAmount();
      if (localPayAmount != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.payAmountIndex, rowIndex, localPayAmount, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.payAmountIndex, rowIndex, false);
      }
      String localTotalAmount = objectCast.realmGet$totalAmount();
      if (localTotalAmount != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.totalAmountIndex, rowIndex, localTotalAmount, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.totalAmountIndex, rowIndex, false);
      }
      localId = objectCast.realmGet$quantity();
      Table.nativeSetLong(tableNativePtr, columnInfo.quantityIndex, rowIndex, localId, false);
      String localExpressCompany = objectCast.realmGet$expressCompany();
      if (localExpressCompany != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.expressCompanyIndex, rowIndex, localExpressCompany, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.expressCompanyIndex, rowIndex, false);
      }
      String localExpressNo = objectCast.realmGet$expressNo();
      if (localExpressNo != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.expressNoIndex, rowIndex, localExpressNo, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.expressNoIndex, rowIndex, false);
      }
      String localDeliveryAddress = objectCast.realmGet$deliveryAddress();
      if (localDeliveryAddress != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.deliveryAddressIndex, rowIndex, localDeliveryAddress, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.deliveryAddressIndex, rowIndex, false);
      }
      String localDeliveryTime = objectCast.realmGet$deliveryTime();
      if (localDeliveryTime != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.deliveryTimeIndex, rowIndex, localDeliveryTime, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.deliveryTimeIndex, rowIndex, false);
      }
      localId = objectCast.realmGet$deliveryType();
      Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTypeIndex, rowIndex, localId, false);
      String localPayTradeNo = objectCast.realmGet$payTradeNo();
      if (localPayTradeNo != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.payTradeNoIndex, rowIndex, localPayTradeNo, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.payTradeNoIndex, rowIndex, false);
      }
      String localOutTradeNo = objectCast.realmGet$outTradeNo();
      if (localOutTradeNo != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.outTradeNoIndex, rowIndex, localOutTradeNo, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.outTradeNoIndex, rowIndex, false);
      }
      String localReceiverName = objectCast.realmGet$receiverName();
      if (localReceiverName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.receiverNameIndex, rowIndex, localReceiverName, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.receiverNameIndex, rowIndex, false);
      }
      String localReceiverPhone = objectCast.realmGet$receiverPhone();
      if (localReceiverPhone != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.receiverPhoneIndex, rowIndex, localReceiverPhone, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.receiverPhoneIndex, rowIndex, false);
      }
      String localRemark = objectCast.realmGet$remark();
      if (localRemark != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, localRemark, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
      }
      boolean localCommentFlag = objectCast.realmGet$commentFlag();
      Table.nativeSetBoolean(tableNativePtr, columnInfo.commentFlagIndex, rowIndex, localCommentFlag, false);

      // Links are resolved as in the single version; the shared cache lets objects later in the
      // iterator reuse Goods and GoodsSku indexes written for earlier ones.
      Goods goodsObj = objectCast.realmGet$goods();
      if (goodsObj != null) {
        Long cacheItemIndexgoods = cache.get(goodsObj);
        if (cacheItemIndexgoods == null) {
          cacheItemIndexgoods = s1.insertOrUpdate(realm, goodsObj, cache);
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.goodsIndex, rowIndex, cacheItemIndexgoods, false);
      } else {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.goodsIndex, rowIndex);
      }

      GoodsSku skuObj = objectCast.realmGet$sku();
      if (skuObj != null) {
        Long cacheItemIndexsku = cache.get(skuObj);
        if (cacheItemIndexsku == null) {
          cacheItemIndexsku = w1.insertOrUpdate(realm, skuObj, cache);
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.skuIndex, rowIndex, cacheItemIndexsku, false);
      } else {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.skuIndex, rowIndex);
      }
      String localCancelReason = objectCast.realmGet$cancelReason();
      if (localCancelReason != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.cancelReasonIndex, rowIndex, localCancelReason, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.cancelReasonIndex, rowIndex, false);
      }
      String localReceiveTime = objectCast.realmGet$receiveTime();
      if (localReceiveTime != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.receiveTimeIndex, rowIndex, localReceiveTime, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.receiveTimeIndex, rowIndex, false);
      }
      String localSendTime = objectCast.realmGet$sendTime();
      if (localSendTime != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.sendTimeIndex, rowIndex, localSendTime, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.sendTimeIndex, rowIndex, false);
      }
      String localTimeLeftToPay = objectCast.realmGet$timeLeftToPay();
      if (localTimeLeftToPay != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.timeLeftToPayIndex, rowIndex, localTimeLeftToPay, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.timeLeftToPayIndex, rowIndex, false);
      }
      boolean localSyncFlag = objectCast.realmGet$syncFlag();
      Table.nativeSetBoolean(tableNativePtr, columnInfo.syncFlagIndex, rowIndex, localSyncFlag, false);
      localId = objectCast.realmGet$invoiceStatus();
      // invoiceStatus is the last column written for each object, and then the loop moves on to
      // the next one.
      Table.nativeSetLong(tableNativePtr, columnInfo.invoiceStatusIndex, rowIndex, localId, false);
    }
  }

  /**
   * Overwrites an existing row with every field of newObject, read through the h2 interface.
   * Unlike copy, it puts the links into the same OsObjectBuilder. A null link goes to builder.j
   * with its column, a cached link is used as is, and any other link goes through s1 or w1
   * copyOrUpdate with update forced to true. After builder.t(), realmObject is returned as given.
   */
  static Order update(Realm realm, OrderColumnInfo columnInfo, Order realmObject, Order newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    h2 realmObjectSource = (h2) newObject;
    Table table = realm.b(Order.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaKey, flags);
    builder.a(columnInfo.idIndex, Long.valueOf(realmObjectSource.realmGet$id()));
    builder.a(columnInfo.spaceIdIndex, Long.valueOf(realmObjectSource.realmGet$spaceId()));
    builder.a(columnInfo.brokerSpaceIdIndex, Long.valueOf(realmObjectSource.realmGet$brokerSpaceId()));
    builder.a(columnInfo.buyerIdIndex, Long.valueOf(realmObjectSource.realmGet$buyerId()));
    builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
    builder.a(columnInfo.statusIndex, Integer.valueOf(realmObjectSource.realmGet$status()));
    builder.a(columnInfo.refundStatusIndex, Integer.valueOf(realmObjectSource.realmGet$refundStatus()));
    builder.a(columnInfo.payAmountIndex, realmObjectSource.realmGet$payAmount());
    builder.a(columnInfo.totalAmountIndex, realmObjectSource.realmGet$totalAmount());
    builder.a(columnInfo.quantityIndex, Integer.valueOf(realmObjectSource.realmGet$quantity()));
    builder.a(columnInfo.expressCompanyIndex, realmObjectSource.realmGet$expressCompany());
    builder.a(columnInfo.expressNoIndex, realmObjectSource.realmGet$expressNo());
    builder.a(columnInfo.deliveryAddressIndex, realmObjectSource.realmGet$deliveryAddress());
    builder.a(columnInfo.deliveryTimeIndex, realmObjectSource.realmGet$deliveryTime());
    builder.a(columnInfo.deliveryTypeIndex, Integer.valueOf(realmObjectSource.realmGet$deliveryType()));
    builder.a(columnInfo.payTradeNoIndex, realmObjectSource.realmGet$payTradeNo());
    builder.a(columnInfo.outTradeNoIndex, realmObjectSource.realmGet$outTradeNo());
    builder.a(columnInfo.receiverNameIndex, realmObjectSource.realmGet$receiverName());
    builder.a(columnInfo.receiverPhoneIndex, realmObjectSource.realmGet$receiverPhone());
    builder.a(columnInfo.remarkIndex, realmObjectSource.realmGet$remark());
    builder.a(columnInfo.commentFlagIndex, Boolean.valueOf(realmObjectSource.realmGet$commentFlag()));
    Goods goodsObj = realmObjectSource.realmGet$goods();
    if (goodsObj == null) {
      builder.j(columnInfo.goodsIndex);
    } else {
      Goods cachegoods = (Goods) cache.get(goodsObj);
      if (cachegoods != null) {
        builder.a(columnInfo.goodsIndex, cachegoods);
      } else {
        // update is passed as true whatever the caller asked for, so a linked Goods with an
        // existing id is handed to s1.copyOrUpdate for update too.
        builder.a(columnInfo.goodsIndex, s1.copyOrUpdate(realm, (s1.GoodsColumnInfo) realm.z().a(Goods.class), goodsObj, true, cache, flags));
      }
    }
    GoodsSku skuObj = realmObjectSource.realmGet$sku();
    if (skuObj == null) {
      builder.j(columnInfo.skuIndex);
    } else {
      GoodsSku cachesku = (GoodsSku) cache.get(skuObj);
      if (cachesku != null) {
        builder.a(columnInfo.skuIndex, cachesku);
      } else {
        builder.a(columnInfo.skuIndex, w1.copyOrUpdate(realm, (w1.GoodsSkuColumnInfo) realm.z().a(GoodsSku.class), skuObj, true, cache, flags));
      }
    }
    builder.a(columnInfo.cancelReasonIndex, realmObjectSource.realmGet$cancelReason());
    builder.a(columnInfo.receiveTimeIndex, realmObjectSource.realmGet$receiveTime());
    builder.a(columnInfo.sendTimeIndex, realmObjectSource.realmGet$sendTime());
    builder.a(columnInfo.timeLeftToPayIndex, realmObjectSource.realmGet$timeLeftToPay());
    builder.a(columnInfo.syncFlagIndex, Boolean.valueOf(realmObjectSource.realmGet$syncFlag()));
    builder.a(columnInfo.invoiceStatusIndex, Integer.valueOf(realmObjectSource.realmGet$invoiceStatus()));
    // Every value, the links included, has been collected before builder.t() is called, and it is
    // called once.
    builder.t();
    return realmObject;
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Two proxies are equal when the y() values of their realms match, where both null counts as a
   * match, the d() values of their tables match, and they hold the same row index. The classes
   * must match exactly, so an unmanaged Order or any other subclass is never equal to a g2.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || g2.class != o.getClass()) return false;

    g2 aOrder = (g2)o;

    String path = proxyState.c().y();
    String otherPath = aOrder.proxyState.c().y();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.d().getTable().d();
    String otherTableName = aOrder.proxyState.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.d().getIndex() != aOrder.proxyState.d().getIndex()) return false;

    return true;
  }

  /**
   * Combines the same three parts as equals, so proxies that are equal get equal hashes. With a
   * null realm name, a null table name and row index 5: 17 becomes 527, then 16337, then 31 ×
   * 16337 + 5 = 506452. The XOR with the upper 32 bits folds a long index into an int.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.c().y();
    String tableName = proxyState.d().getTable().d();
    long rowIndex = proxyState.d().getIndex();

    int result = 17;
    result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
    result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Returns "Invalid object" when RealmObject.isValid rejects the proxy, since every getter reads
   * the row. Links print only their type name, so printing does not recurse into linked objects.
   * Output starts like "Order = proxy[{id:7},{spaceId:3},...", one braced pair per field,
   * separated by commas.
   */
  @Override
  public String toString() {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Order = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{spaceId:");
    stringBuilder.append(realmGet$spaceId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{brokerSpaceId:");
    stringBuilder.append(realmGet$brokerSpaceId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{buyerId:");
    stringBuilder.append(realmGet$buyerId());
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
    stringBuilder.append("{refundStatus:");
    stringBuilder.append(realmGet$refundStatus());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{payAmount:");
    stringBuilder.append(realmGet$payAmount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{totalAmount:");
    stringBuilder.append(realmGet$totalAmount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{quantity:");
    stringBuilder.append(realmGet$quantity());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{expressCompany:");
    stringBuilder.append(realmGet$expressCompany());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{expressNo:");
    stringBuilder.append(realmGet$expressNo());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{deliveryAddress:");
    stringBuilder.append(realmGet$deliveryAddress());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{deliveryTime:");
    stringBuilder.append(realmGet$deliveryTime());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{deliveryType:");
    stringBuilder.append(realmGet$deliveryType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{payTradeNo:");
    stringBuilder.append(realmGet$payTradeNo());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{outTradeNo:");
    stringBuilder.append(realmGet$outTradeNo());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{receiverName:");
    stringBuilder.append(realmGet$receiverName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{receiverPhone:");
    stringBuilder.append(realmGet$receiverPhone());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{remark:");
    stringBuilder.append(realmGet$remark());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{commentFlag:");
    stringBuilder.append(realmGet$commentFlag());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{goods:");
    stringBuilder.append(realmGet$goods() != null ? "Goods" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{sku:");
    stringBuilder.append(realmGet$sku() != null ? "GoodsSku" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{cancelReason:");
    stringBuilder.append(realmGet$cancelReason());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{receiveTime:");
    // The nullable fields print the text null when empty, so the output keeps the same shape
    // either way.
    stringBuilder.append(realmGet$receiveTime() != null ? realmGet$receiveTime() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{sendTime:");
    stringBuilder.append(realmGet$sendTime() != null ? realmGet$sendTime() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{timeLeftToPay:");
    stringBuilder.append(realmGet$timeLeftToPay());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{syncFlag:");
    stringBuilder.append(realmGet$syncFlag());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{invoiceStatus:");
    stringBuilder.append(realmGet$invoiceStatus());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
