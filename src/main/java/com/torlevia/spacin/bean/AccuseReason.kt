/*
 * Maps one JSON object into a Reason, copying its id, English and Chinese reason text and sort
 * order. Any field that hasJsonField does not report present keeps the Reason's default value.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.util.hasJsonField

/**
 * 举报原因，mapper
 */
fun parseReason(data: JsonElement): Reason {
    val obj = data.asJsonObject
    //举报原因
    val reason = Reason()
    if (obj.hasJsonField("id")) {
        reason.reasonId = obj.get("id").asLong
    }
    if (obj.hasJsonField("reasonEn")){
        reason.reasonEn = obj["reasonEn"].asString
    }
    if (obj.hasJsonField("reasonCn")){
        reason.reasonCn = obj["reasonCn"].asString
    }
    if (obj.hasJsonField("sort")){
        reason.sort = obj["sort"].asInt
    }
    return reason
}
