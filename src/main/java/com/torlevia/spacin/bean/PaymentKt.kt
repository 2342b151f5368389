/*
 * Converts payments between a JSON object, the Realm Payment class and PaymentData. parsePayment
 * reads a JSON object key by key into a fresh Payment, and dataTransform projects that Payment
 * into PaymentData using only its display-ready fields.
 */
@file:JvmName("PaymentKt")

package com.torlevia.spacin.bean

import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import com.google.gson.JsonElement

/**
 * Carries only id, payType, createAt and the three *Str strings; the integer amounts, status,
 * coupon code and trade numbers are not passed on.
 */
fun Payment.dataTransform(): PaymentData = PaymentData(
    id,
    payType,
    createAt,
    totalAmountStr,
    discountAmountStr,
    actualAmountStr,
)

/**
 * Each key is copied only when hasJsonField reports it, so an absent key leaves the Payment
 * default in place; a present key of the wrong JSON type makes the Gson accessor throw.
 */
fun parsePayment(data: JsonElement): Payment {
    // Throws IllegalStateException when data is not a JSON object.
    val asJsonObject = data.asJsonObject

    // Created unmanaged; nothing here adds it to a Realm.
    val payment = Payment()
    if (asJsonObject.hasJsonField("id")) {
        payment.id = asJsonObject["id"].asString
    }
    if (asJsonObject.hasJsonField("alipayTradeNo")) {
        payment.alipayTradeNo = asJsonObject["alipayTradeNo"].asString
    }
    if (asJsonObject.hasJsonField("refundTradeNo")) {
        payment.refundTradeNo = asJsonObject["refundTradeNo"].asString
    }
    if (asJsonObject.hasJsonField("spaceId")) {
        payment.spaceId = asJsonObject["spaceId"].asLong
    }
    if (asJsonObject.hasJsonField("userId")) {
        payment.userId = asJsonObject["userId"].asLong
    }
    if (asJsonObject.hasJsonField("payType")) {
        payment.payType = asJsonObject["payType"].asInt
    }
    if (asJsonObject.hasJsonField("bizType")) {
        payment.bizType = asJsonObject["bizType"].asInt
    }
    if (asJsonObject.hasJsonField("status")) {
        payment.status = asJsonObject["status"].asInt
    }
    if (asJsonObject.hasJsonField("totalAmount")) {
        payment.totalAmount = asJsonObject["totalAmount"].asInt
    }
    if (asJsonObject.hasJsonField("discountAmount")) {
        payment.discountAmount = asJsonObject["discountAmount"].asInt
    }
    if (asJsonObject.hasJsonField("actualAmount")) {
        payment.actualAmount = asJsonObject["actualAmount"].asInt
    }
    if (asJsonObject.hasJsonField("couponCode")) {
        payment.couponCode = asJsonObject["couponCode"].asString
    }
    if (asJsonObject.hasJsonField("createAt")) {
        // Timestamps arrive as strings and go through parseDateTime, while amounts such as
        // totalAmount are read as whole Ints.
        payment.createAt = asJsonObject["createAt"].asString.parseDateTime()
    }
    if (asJsonObject.hasJsonField("updateAt")) {
        payment.updateAt = asJsonObject["updateAt"].asString.parseDateTime()
    }
    if (asJsonObject.hasJsonField("totalAmountStr")) {
        payment.totalAmountStr = asJsonObject["totalAmountStr"].asString
    }
    if (asJsonObject.hasJsonField("discountAmountStr")) {
        payment.discountAmountStr = asJsonObject["discountAmountStr"].asString
    }
    if (asJsonObject.hasJsonField("actualAmountStr")) {
        payment.actualAmountStr = asJsonObject["actualAmountStr"].asString
    }

    return payment
}
