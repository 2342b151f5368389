/*
 * Holds a Realm-stored like record for a tweet and builds it from JSON. parseFavour copies each
 * field only when hasJsonField reports it present, and flattens the nested user object into
 * userId, userName, userStatus and avatar. updateFavourImgUri later derives avatarUri from avatar.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmObject
import java.util.Date

open class Favour : RealmObject() {
    @Expose
    var id: Long = 0

    @Expose
    var tweetId: Long = 0

    @Expose
    var userId: Long = 0

    @Expose
    var userName: String = ""

    /**
     * 0: 有效
     * 1表示该点赞信息为无效信息，因为在点赞用户表中已经查询不到该用户了
     */
    @Expose
    var userStatus: Int = 0

    @Expose
    var avatar: String? = null

    /**
     * Set only by updateFavourImgUri; parseFavour leaves it null.
     */
    var avatarUri: String? = null

    /**
     * Keeps the construction time when the JSON has no createAt field.
     */
    @Expose
    var createAt: Date = Date()

    override fun toString(): String {
        return "Favour(id=$id, tweetId=$tweetId, userId=$userId, userName=$userName, createAt=$createAt)"
    }
}

fun parseFavour(data: JsonElement): Favour {
    val favourData = data.asJsonObject
    val favour = Favour()
    if (favourData.hasJsonField("id"))
        favour.id = favourData["id"].asLong
    if (favourData.hasJsonField("tweetId"))
        favour.tweetId = favourData["tweetId"].asLong
    if (favourData.hasJsonField("user")) {
        // Reads the same object as favourData. Fields missing from user keep their defaults, so
        // userStatus stays 0 (valid).
        val userData = data.asJsonObject["user"].asJsonObject
        if (userData.hasJsonField("id"))
            favour.userId = userData["id"].asLong
        if (userData.hasJsonField("userName"))
            favour.userName = userData["userName"].asString
        if (userData.hasJsonField("status"))
            favour.userStatus = userData["status"].asInt
        if (userData.hasJsonField("avatar"))
            favour.avatar = userData["avatar"].asString
    }
    if (favourData.hasJsonField("createAt"))
        favour.createAt = parseDateTime(favourData["createAt"].asString)
    return favour
}

fun updateFavourImgUri(favour: Favour) {
    // Skips null or empty avatars, and a null from toFullUrl leaves any earlier avatarUri in
    // place.
    if (favour.avatar != null && favour.avatar != "") {
        OssImageManager.toFullUrl(favour.avatar!!)?.let {
            favour.avatarUri = it
        }
    }
}
