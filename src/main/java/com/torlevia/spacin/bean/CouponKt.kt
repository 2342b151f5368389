/*
 * Reads coupon JSON into a Coupon, and narrows a Coupon down to the four fields that CouponData
 * carries.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.CouponData
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

fun Coupon.dataTransform(): CouponData {
    return CouponData(
        id = this.id, code = this.code,
        inviteCode = this.inviteCode, leftQuota = this.leftQuota
    )
}

/**
 * Copies only the fields present in the JSON and keeps defaults otherwise. When a space object is
 * present, its inviteCode is read without a presence check.
 */
fun parseCoupon(data: JsonElement): Coupon {
    val json = data.asJsonObject
    val coupon = Coupon()
    if (json.hasJsonField("id")) {
        coupon.id = json["id"].asLong
    }
    if (json.hasJsonField("spaceId")) {
        coupon.spaceId = json["spaceId"].asLong
    }
    if (json.hasJsonField("createBy")) {
        coupon.createBy = json["createBy"].asLong
    }
    if (json.hasJsonField("code")) {
        coupon.code = json["code"].asString
    }
    if (json.hasJsonField("totalQuota")) {
        coupon.totalQuota = json["totalQuota"].asInt
    }
    if (json.hasJsonField("leftQuota")) {
        coupon.leftQuota = json["leftQuota"].asInt
    }
    // Dates arrive as strings parsed by parseDateTime; absent ones keep the construction time from
    // Date().
    if (json.hasJsonField("updateAt")) {
        coupon.updateAt = parseDateTime(json["updateAt"].asString)
    }
    if (json.hasJsonField("createAt")) {
        coupon.createAt = parseDateTime(json["createAt"].asString)
    }
    if (json.hasJsonField("space")) {
        coupon.inviteCode = data.asJsonObject["space"].asJsonObject["inviteCode"].asString
    }
    return coupon
}
