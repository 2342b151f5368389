/*
 * Turns a paged JSON response into a GoodsCommentPageEntity. Gson maps each element of the content
 * array to a GoodsComment, which is then patched: the nested user id is copied onto the parsed
 * user, and a video string is parsed into the comment's video. Paging fields are read only when
 * present, so absent keys leave the entity's defaults.
 */
@file:JvmName("GoodsCommentPageEntityKt")

package com.torlevia.spacin.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.torlevia.spacin.util.hasJsonField

fun parseGoodsCommentPageEntity(data: JsonElement): GoodsCommentPageEntity {
    val pageEntity = GoodsCommentPageEntity()
    val jsonObj = data.asJsonObject
    if (jsonObj.hasJsonField("content")) {
        val array = jsonObj.getAsJsonArray("content")
        val rawComList =
            array.map {
                val map = Gson().fromJson(it, GoodsComment::class.java)
                if (it.asJsonObject.hasJsonField("user")) {
                    val userElement = it.asJsonObject["user"]
                    // This only takes effect if Gson produced a user object, because the safe call
                    // skips it otherwise.
                    map.user?.userId = userElement.asJsonObject["id"].asLong
                }
                if (it.asJsonObject.hasJsonField("video")) {
                    val video = it.asJsonObject["video"].asString
                    if (!video.isNullOrBlank()) {
                        map.parseVideo(video)
                    }
                }
                map
            }
        pageEntity.commentList.addAll(rawComList)
    }
    if (jsonObj.hasJsonField("last")) {
        // hasNext is the inverse of last, and without a last field it stays false.
        pageEntity.hasNext = !jsonObj["last"].asBoolean
    }

    if (jsonObj.hasJsonField("pageable")) {
        jsonObj.getAsJsonObject("pageable").let {
            if (it.hasJsonField("pageNumber")) {
                pageEntity.pageNum = it["pageNumber"].asInt
            }
        }
    }
    if (jsonObj.hasJsonField("totalElements")) {
        pageEntity.totalSize = jsonObj["totalElements"].asInt
    }
    return pageEntity
}
