/*
 * Moves WeChat signing data between forms: parseWeChatSign builds a WeChatSign from a JSON object,
 * and dataTransform copies its seven fields into a WeChatSignData.
 */
@file:JvmName("WeChatSignKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.WeChatSignData
import com.torlevia.spacin.util.hasJsonField

fun WeChatSign.dataTransform(): WeChatSignData {
    val entity = this
    // Arguments are positional, so their order must match the WeChatSignData constructor.
    return WeChatSignData(
        entity.appid,
        entity.partnerid,
        entity.prepayid,
        entity.packageValue,
        entity.noncestr,
        entity.timestamp,
        entity.sign
    )
}

/**
 * Throws if the element is not a JSON object. A key that hasJsonField rejects leaves its field as
 * the empty default. The JSON keys partnerId and prepayId are camel-cased, unlike the fields they
 * fill.
 */
fun JsonElement.parseWeChatSign(): WeChatSign {
    val obj = this.asJsonObject
    val result = WeChatSign()
    if (obj.hasJsonField("appid")) {
        result.appid = obj["appid"].asString
    }

    if (obj.hasJsonField("partnerId")) {
        result.partnerid = obj["partnerId"].asString
    }

    if (obj.hasJsonField("prepayId")) {
        result.prepayid = obj["prepayId"].asString
    }

    if (obj.hasJsonField("packageValue")) {
        result.packageValue = obj["packageValue"].asString
    }

    if (obj.hasJsonField("noncestr")) {
        result.noncestr = obj["noncestr"].asString
    }

    if (obj.hasJsonField("timestamp")) {
        result.timestamp = obj["timestamp"].asString
    }

    if (obj.hasJsonField("sign")) {
        result.sign = obj["sign"].asString
    }
    return result
}
