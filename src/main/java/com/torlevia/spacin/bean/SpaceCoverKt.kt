/*
 * Builds SpaceCover objects from JSON and fills in their display URI; parsing leaves coverUri
 * null, so call updateSpaceCoverImgUri afterwards to derive it from coverUrl.
 */
@file:JvmName("SpaceCoverKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField

/**
 * 解析
 */
fun parseSpaceCover(data: JsonElement): SpaceCover {
    val jsonObject = data.asJsonObject
    val spaceCover = SpaceCover()
    if (jsonObject.hasJsonField("id")) spaceCover.id = jsonObject.get("id").asLong
    // The JSON keys are spelled catagory as they stand, and the thumbnail key feeds coverUrl.
    if (jsonObject.hasJsonField("catagoryNameEn")) spaceCover.nameEn = jsonObject.get("catagoryNameEn").asString
    if (jsonObject.hasJsonField("catagoryNameCn")) spaceCover.nameCn = jsonObject.get("catagoryNameCn").asString
    if (jsonObject.hasJsonField("thumbnail")) spaceCover.coverUrl = jsonObject.get("thumbnail").asString
    return spaceCover
}

/**
 * 更新图片uri
 */
fun SpaceCover.updateSpaceCoverImgUri() {
    if (!coverUrl.isNullOrEmpty()) {
        // When toFullUrl returns null, coverUri keeps its previous value.
        OssImageManager.toFullUrl(coverUrl!!)?.let { coverUri = it }
    }
}
