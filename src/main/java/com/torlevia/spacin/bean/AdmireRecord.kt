/*
 * Defines the Realm-persisted admire record and parses it from JSON, where the user and tweet data
 * arrive in nested objects. It also resolves the avatar path to a full URL and converts the record
 * to AdmireRecordData. The calls are meant to run in order: parseAdmireRecord, then
 * updateAdmireRecordImgUri, then dataTransform. Only updateAdmireRecordImgUri fills avatarUri, and
 * dataTransform falls back to a default drawable while avatarUri is still empty.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import com.torlevia.spacin.R
import com.torlevia.spacin.services.AdmireRecordData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmObject
import java.util.Date
import com.google.gson.JsonElement

/**
 * 打赏记录
 */
open class AdmireRecord : RealmObject() {

    @Expose
    open var id = 0L

    @Expose
    open var userId = 0L

    @Expose
    open var spaceId = 0L

    @Expose
    open var tweetId = 0L

    @Expose
    open var avatar: String? = null

    /**
     * The parser never reads this field from JSON. It is filled only by updateAdmireRecordImgUri
     * from avatar.
     */
    open var avatarUri: String? = null

    @Expose
    open var userName: String = ""

    /**
     * Filled from the nested tweet.article.title, not from a top-level field.
     */
    open var articleTitle: String = ""

    @Expose
    open var transAmount = 0

    @Expose
    open var createAt: Date = Date()
}


/**
 * 转换为UI需要的数据
 */
fun AdmireRecord.dataTransform(): AdmireRecordData {
    val admireRecordData = AdmireRecordData(
        this.id,
        this.userId,
        this.spaceId,
        this.tweetId,
        this.userName,
        this.articleTitle,
        this.avatarUri,
        this.transAmount,
        this.createAt,
    )
    // When no full URL was resolved (null or empty), avatar is set to the default square avatar
    // drawable id, so the UI always has an image to show.
    if (this.avatarUri.isNullOrEmpty()) {
        admireRecordData.avatar = R.drawable.ic_default_avatar_square
    }
    return admireRecordData
}


/**
 * 解析打赏记录
 * @param data 打赏记录的JSON
 * @return AdmireRecord
 */
fun parseAdmireRecord(data: JsonElement): AdmireRecord {
    val obj = data.asJsonObject
    //数据实体
    val admireRecord = AdmireRecord()
    if (obj.hasJsonField("id")) {
        admireRecord.id = obj["id"].asLong
    }
    if (obj.hasJsonField("createAt")) {
        val createAt = obj["createAt"].asString
        // If the JSON has no createAt, the field keeps the time at which this object was
        // constructed.
        admireRecord.createAt = parseDateTime(createAt)
    }
    if (obj.hasJsonField("userId")) {
        admireRecord.userId = obj["userId"].asLong
    }
    if (obj.hasJsonField("spaceId")) {
        admireRecord.spaceId = obj["spaceId"].asLong
    }
    // User name and avatar come from the nested user object. When user is absent, userName stays
    // empty and avatar stays null.
    if (obj.hasJsonField("user")) {//打赏用户
        val user = obj["user"].asJsonObject
        if (user.hasJsonField("avatar")) {
            admireRecord.avatar = user["avatar"].asString
        }
        if (user.hasJsonField("userName")) {
            admireRecord.userName = user["userName"].asString
        }
    }
    // The tweet id comes from tweet.id and the title from tweet.article.title. A missing level
    // leaves tweetId at 0 and articleTitle empty.
    if (obj.hasJsonField("tweet")) {//打赏的Tweet记录
        val tweet = obj["tweet"].asJsonObject
        if (tweet.hasJsonField("id")) {
            admireRecord.tweetId = tweet["id"].asLong
        }
        if (tweet.hasJsonField("article")) {
            val article = tweet["article"].asJsonObject
            if (article.hasJsonField("title")) {
                admireRecord.articleTitle = article["title"].asString
            }
        }
    }
    if (obj.hasJsonField("transAmount")) {
        admireRecord.transAmount = obj["transAmount"].asInt
    }
    return admireRecord
}

/**
 * 计算头像的Uri
 * @param admireRecord AdmireRecord
 */
fun updateAdmireRecordImgUri(admireRecord: AdmireRecord) {
    // An empty or null avatar path is never resolved, so avatarUri stays as it was.
    if (!admireRecord.avatar.isNullOrEmpty()) {
        val avatarUri = OssImageManager.toFullUrl(admireRecord.avatar!!)
        // A null result from toFullUrl leaves avatarUri unchanged. On a freshly parsed record that
        // means null, which makes dataTransform use the default drawable.
        if (avatarUri != null) {
            admireRecord.avatarUri = avatarUri
        }
    }
}
