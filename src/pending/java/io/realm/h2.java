/*
 * Declares read access to 29 values of one record: ids and counts as long or int, flags as
 * boolean, text and amounts as String, plus one Goods and one GoodsSku object.
 */
package io.realm;

import com.torlevia.spacin.bean.Goods;
import com.torlevia.spacin.bean.GoodsSku;

public interface h2 {
    public long realmGet$id();
    public String realmGet$payTradeNo();
    public String realmGet$outTradeNo();
    /**
     * Only this getter and the next return objects; every other getter returns a primitive or a
     * String.
     */
    public Goods realmGet$goods();
    public GoodsSku realmGet$sku();
    public long realmGet$buyerId();
    public long realmGet$spaceId();
    public long realmGet$brokerSpaceId();
    public int realmGet$deliveryType();
    public String realmGet$deliveryAddress();
    public String realmGet$receiverName();
    public String realmGet$receiverPhone();
    public String realmGet$remark();
    public String realmGet$cancelReason();
    public String realmGet$expressCompany();
    public String realmGet$expressNo();
    /**
     * Amounts come back as String, not as a number type, so callers must parse them.
     */
    public String realmGet$totalAmount();
    public String realmGet$payAmount();
    public int realmGet$quantity();
    public String realmGet$createAt();
    public String realmGet$sendTime();
    public String realmGet$receiveTime();
    public int realmGet$status();
    public int realmGet$invoiceStatus();
    public boolean realmGet$commentFlag();
    public int realmGet$refundStatus();
    public boolean realmGet$syncFlag();
    public String realmGet$deliveryTime();
    public String realmGet$timeLeftToPay();
}
