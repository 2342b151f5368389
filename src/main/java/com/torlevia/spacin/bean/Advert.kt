/*
 * Defines the Realm-persisted advert, parses it from JSON field by field, and converts it to
 * AdvertData. It can also swap resourceUrl for a locally cached image URI. Fields missing from the
 * JSON keep their defaults: empty strings, zero duration, skipFlag true, and updateAt set to
 * construction time. updateAdvertImgUri overwrites resourceUrl in place, so after it runs the
 * field may hold a cached URI rather than the server value.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.torlevia.spacin.services.AdvertData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmObject
import java.util.Date

/**
 * 广告数据
 */


open class Advert : RealmObject() {
    // region 属性

    @Expose
    open var id = 0L

    @Expose
    open var title: String = ""

    @Expose
    open var remark: String = ""

    @Expose
    open var resourceUrl: String = ""

    /**
     * 跳转链接
     */
    @Expose
    open var redirectUrl: String = ""

    @Expose
    open var duration = 0

    @Expose
    open var skipFlag: Boolean = true

    @Expose
    open var updateAt: Date = Date()
    // endregion
}


/**
 * Passes every field except updateAt to AdvertData, in declaration order.
 */
fun Advert.dataTransform(): AdvertData {
    return AdvertData(
        this.id,
        this.title,
        this.remark,
        this.resourceUrl,
        this.redirectUrl,
        this.duration,
        this.skipFlag
    )
}


fun parseAdvert(data: JsonElement): Advert {
    val obj = data.asJsonObject

    //广告数据
    val advert = Advert()
    if (obj.hasJsonField("id")) {
        advert.id = obj["id"].asLong
    }
    if (obj.hasJsonField("title")) {
        advert.title = obj["title"].asString
    }
    if (obj.hasJsonField("remark")) {
        advert.remark = obj["remark"].asString
    }
    if (obj.hasJsonField("resourceUrl")) {
        advert.resourceUrl = obj["resourceUrl"].asString
    }
    if (obj.hasJsonField("redirectUrl")) {
        advert.redirectUrl = obj["redirectUrl"].asString
    }
    if (obj.hasJsonField("duration")) {
        advert.duration = obj["duration"].asInt
    }
    if (obj.hasJsonField("skipFlag")) {
        advert.skipFlag = obj["skipFlag"].asBoolean
    }
    if (obj.hasJsonField("updateAt")) {
        advert.updateAt = parseDateTime(obj["updateAt"].asString)
    }
    return advert
}

/**
 * resourceUrl is replaced only when the cache returns a non-null URI; otherwise the remote value
 * stays. An empty resourceUrl is never looked up.
 */
fun updateAdvertImgUri(advert: Advert) {
    if (advert.resourceUrl.isNotEmpty()) {
        val advertUri = OssImageManager.getCachedImageUri(advert.resourceUrl)
        if (advertUri != null) {
            advert.resourceUrl = advertUri.toString()
        }
    }
}
