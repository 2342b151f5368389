/*
 * Realm-storable payment record whose @Expose fields match the keys that parsePayment reads.
 * Amounts are kept both as integers and as ready-made display strings. Any field left unset keeps
 * its default: 0, an empty string, or the time the object was built.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class Payment : RealmObject() {

    @Expose
    var bizType: Int = 0

    /**
     * 本金
     */
    @Expose
    var actualAmount: Int = 0

    /**
     * 本金展示
     */
    @Expose
    var actualAmountStr: String = ""

    /**
     * 支付宝流水
     */
    @Expose
    var alipayTradeNo: String = ""

    /**
     * 优惠券码
     */
    @Expose
    var couponCode: String = ""

    /**
     * 创建时间
     */
    @Expose
    var createAt: Date = Date()

    /**
     * 折扣
     */
    @Expose
    var discountAmount: Int = 0

    /**
     * 折扣展示
     */
    @Expose
    var discountAmountStr: String = ""

    /**
     * 支付流水号
     */
    @Expose
    var id: String = ""

    /**
     * 支付方式
     */
    @Expose
    var payType: Int = 0

    /**
     * 退款
     */
    @Expose
    var refundTradeNo: String = ""

    @Expose
    var spaceId: Long = 0

    /**
     * Integer code copied as-is from JSON, as bizType and payType are; nothing in this class maps
     * it to a meaning.
     */
    @Expose
    var status: Int = 0

    /**
     * 原价
     */
    @Expose
    var totalAmount: Int = 0

    /**
     * 原价展示
     */
    @Expose
    var totalAmountStr: String = ""

    /**
     * 更新时间
     */
    @Expose
    var updateAt: Date = Date()

    /**
     * 用户ID
     */
    @Expose
    var userId: Long = 0
}
