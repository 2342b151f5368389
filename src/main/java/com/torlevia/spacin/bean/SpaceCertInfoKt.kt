/*
 * Converts certification records both ways: parseSpaceCertInfo builds a SpaceCertInfo from a JSON
 * object field by field, and dataTransform copies a stored record into the SpaceCertInfoData form.
 */
@file:JvmName("SpaceCertInfoKt")

package com.torlevia.spacin.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.torlevia.spacin.services.SpaceCertInfoData
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

/**
 * 转换数据
 */
fun SpaceCertInfo.dataTransform(): SpaceCertInfoData {
    // Arguments are positional, so their order must match the SpaceCertInfoData constructor.
    return SpaceCertInfoData(id,spaceId,type,description,createAt,updateAt,expireAt,certification)
}

/**
 * <p>
 * 类功能描述: 类型转化
 * </p>
 */
fun parseSpaceCertInfo(data: JsonElement): SpaceCertInfo? {
    // Throws if the element is not a JSON object; the function itself returns no null value
    // despite its return type.
    val jsonObject = data.asJsonObject
    val spaceCertInfo = SpaceCertInfo()
    if (jsonObject.hasJsonField("id")) spaceCertInfo.id = jsonObject.get("id").asLong
    if (jsonObject.hasJsonField("spaceId")) spaceCertInfo.spaceId = jsonObject.get("spaceId").asLong
    if (jsonObject.hasJsonField("type")) spaceCertInfo.type = jsonObject.get("type").asInt
    if (jsonObject.hasJsonField("description")) spaceCertInfo.description = jsonObject.get("description").asString
    // Absent keys keep the constructor defaults, so a record with no expireAt key expires at the
    // time of parsing.
    if (jsonObject.hasJsonField("createAt")) spaceCertInfo.createAt = jsonObject.get("createAt").asString.parseDateTime()
    if (jsonObject.hasJsonField("updateAt")) spaceCertInfo.updateAt = jsonObject.get("updateAt").asString.parseDateTime()
    if (jsonObject.hasJsonField("expireAt")) spaceCertInfo.expireAt = jsonObject.get("expireAt").asString.parseDateTime()
    if (jsonObject.hasJsonField("certification")) spaceCertInfo.certification = Gson().fromJson(jsonObject.get("certification"), Certification::class.java)
    return spaceCertInfo
}
