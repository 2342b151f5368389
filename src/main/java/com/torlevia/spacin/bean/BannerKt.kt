/*
 * Converts banners between forms: parseBanner builds a Banner from JSON, and dataTransform copies
 * a Banner into a BannerData. Neither copies createAt or updateAt, so those keep their Banner
 * defaults.
 */
@file:JvmName("BannerKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.BannerData
import com.torlevia.spacin.util.hasJsonField

fun Banner.dataTransform(): BannerData = BannerData(
        id,
        imageUrl,
        redirectUrl,
        description,
        status,
        sort)

/**
 * Throws if data is not a JSON object; fields that hasJsonField rejects keep their defaults, so a
 * missing sort stays 0.
 */
fun parseBanner(data: JsonElement): Banner {
    val bannerData = data.asJsonObject
    return Banner().apply {
        if (bannerData.hasJsonField("id")) {
            id = bannerData["id"].asLong
        }
        if (bannerData.hasJsonField("imageUrl")) {
            imageUrl = bannerData["imageUrl"].asString
        }
        if (bannerData.hasJsonField("redirectUrl")) {
            redirectUrl = bannerData["redirectUrl"].asString
        }
        if (bannerData.hasJsonField("description")) {
            description = bannerData["description"].asString
        }
        if (bannerData.hasJsonField("status")) {
            status = bannerData["status"].asInt
        }
        if (bannerData.hasJsonField("sort")) {
            this.sort = bannerData["sort"].asInt
        }
    }
}
