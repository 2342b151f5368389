@file:JvmName("GoodsCommentPageEntityKt")

package com.torlevia.spacin.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.torlevia.spacin.util.hasJsonField

/**
 * Builds one page from a paged response; every key is optional and absent keys leave defaults.
 */
fun parseGoodsCommentPageEntity(data: JsonElement): GoodsCommentPageEntity {
    val pageEntity = GoodsCommentPageEntity()
    val jsonObj = data.asJsonObject
    if (hasJsonField(jsonObj, "content")) {
        val array = jsonObj.getAsJsonArray("content")
        val rawComList =
            array.map {
                val map = Gson().fromJson(it, GoodsComment::class.java)
                if (hasJsonField(it.asJsonObject, "user")) {
                    val userElement = it.asJsonObject["user"]
                    // Gson maps the user object; its "id" is copied into userId, and nothing is
                    // set if user stayed null.
                    map.user?.userId = userElement.asJsonObject["id"].asLong
                }
                if (hasJsonField(it.asJsonObject, "video")) {
                    // The video field is itself a JSON string, parsed a second time by parseVideo.
                    val video = it.asJsonObject["video"].asString
                    if (!video.isNullOrBlank()) {
                        map.parseVideo(video)
                    }
                }
                map
            }
        pageEntity.commentList.addAll(rawComList)
    }
    if (hasJsonField(jsonObj, "last")) {
        // "last" true means the final page, so hasNext is its negation.
        pageEntity.hasNext = !jsonObj["last"].asBoolean
    }

    if (hasJsonField(jsonObj, "pageable")) {
        jsonObj.getAsJsonObject("pageable").let {
            if (hasJsonField(it, "pageNumber")) {
                pageEntity.pageNum = it["pageNumber"].asInt
            }
        }
    }
    if (hasJsonField(jsonObj, "totalElements")) {
        pageEntity.totalSize = jsonObj["totalElements"].asInt
    }
    return pageEntity
}
