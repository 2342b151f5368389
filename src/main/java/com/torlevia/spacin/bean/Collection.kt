/*
 * Holds a Realm-stored collection record and turns server JSON into it and then into UI data.
 * parseCollection copies each JSON field it finds onto a new Collection and fills in its nested
 * comment. updateCollectionImgUri then derives coverUri and avatarUri from cover and avatar.
 * dataTransform turns the record into CollectionData. That last step falls back to default
 * drawables and reads the display name from UserRepository. Run updateCollectionImgUri before
 * dataTransform, or both images show their defaults.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date
import com.google.gson.JsonElement
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

open class Collection : RealmObject() {
    /**
     * 生效状态描述
     */
    @Expose
    var status:Int = 0

    /**
     * 删除标识符
     */
    @Expose
    var deleted:Boolean = false

    /**
     * 收藏ID
     */
    @Expose
    var id:Long = 0

    /**
     * hash ID
     */
    @Expose
    var hashId:String

    /**
     * 文选描述
     */
    @Expose
    var description:String? = null

    /**
     * 创建时间
     */
    @Expose
    var createAt:Date

    /**
     * 用户ID
     */
    @Expose
    var userId:Long = 0

    /**
     * 圈子ID
     */
    @Expose
    var spaceId:Long = 0

    /**
     * 标题
     */
    @Expose
    var title:String

    /**
     * 封腰图hash
     */
    @Expose
    var cover:String? = null

    /**
     * 收藏点赞
     */
    @Expose
    var point:String

    /**
     * 用户名
     */
    @Expose
    var userName:String

    /**
     * 用户状态
     */
    @Expose
    var userStatus:Int = 0

    /**
     * 用户头像
     */
    @Expose
    var avatar:String? = null

    /**
     * 封腰图多媒体ID hash
     */
    @Expose
    var coverUri:String? = null

    /**
     * 头像多媒体ID hash
     */
    var avatarUri:String? = null

    /**
     * 文选包含动态数
     */
    @Expose
    var articleCount:Int = 0

    /**
     * 评论数
     */
    @Expose
    var commentCount:Int = 0

    /**
     * 浏览数
     */
    @Expose
    var viewCount:Int = 0

    /**
     * 评论标识
     */
    @Expose
    var commentFlag:Boolean = false

    /**
     * 首次展示评论标识
     */
    @Expose
    var showCommentFlag:Boolean? = null

    /**
     * 最新更新时间
     */
    @Expose
    var updateAt:Date? = null

    /**
     * 最新评论详情
     */
    @Expose
    var comment:CollectionComment? = null

    /**
     * Non-null fields without initializers get their defaults here. point starts as "0.0",
     * matching the one-decimal text that parseCollection produces. showCommentFlag starts as true
     * even though its declaration allows null.
     */
    init {
        hashId = ""
        userName = ""
        title = ""
        createAt = Date()
        point = "0.0"
        showCommentFlag = true
    }
}

/**
 * Both images come out as mixed values: the URI string if present, otherwise a drawable resource
 * id, so CollectionData must accept either.
 */
fun Collection.dataTransform(): CollectionData {

    val coverUri =
        this.coverUri ?: R.drawable.default_collection
    val avatarUri =
        this.avatarUri ?: R.drawable.default_avatar
    //更新获取用户当前的圈圈名
    val userName: String? =
        UserRepository.getDisplayName(
            userId = this.userId,
            spaceId = this.spaceId,
            userName = this.userName,
            showAlias = AppState.recording
        )
    val collectionData = CollectionData(
        this.id,
        this.spaceId,
        this.hashId,
        this.userId,
        userName ?: "",
        userStatus = this.userStatus,
        avatar = avatarUri,
        deleted = this.deleted,
        title = this.title,
        description = this.description,
        coverUrl = coverUri,
        viewCount = this.viewCount,
        articleCount = this.articleCount,
        commentCount = this.commentCount,
        point = this.point,
        commentFlag = this.commentFlag,
        commentData = if (this.comment != null) {
            // The nested comment converts through CollectionComment.dataTransform, so the
            // comment's alias rule and avatar default apply here too.
            this.comment!!.dataTransform()
        } else {
            null
        },
        showCommentFlag = this.showCommentFlag ?: true
    )
    return collectionData

}

/**
 * A field is set only when hasJsonField finds its key, so missing keys keep the defaults from
 * init. A present value of the wrong type makes the Gson accessor throw.
 */
fun parseCollection(data: JsonElement): Collection {
    val jo = data.asJsonObject

    val collection = Collection()

    if (jo.hasJsonField("id")) {
        collection.id = jo["id"].asLong
    }

    if (jo.hasJsonField("hashId")) {
        collection.hashId = jo["hashId"].asString
    }

    if (jo.hasJsonField("spaceId")) {
        collection.spaceId = jo["spaceId"].asLong
    }

    if (jo.hasJsonField("userId")) {
        collection.userId = jo["userId"].asLong
    }

    // The nested user object supplies the author's name, status and avatar. Its status goes to
    // userStatus, which is separate from the top-level status.
    if (jo.hasJsonField("user")) {
        val userObject = data.asJsonObject["user"].asJsonObject

        if (userObject.hasJsonField("userName")) {
            collection.userName = userObject["userName"].asString
        }
        if (userObject.hasJsonField("status")) {
            collection.userStatus = userObject["status"].asInt
        }


        if (userObject.hasJsonField("avatar")) {
            collection.avatar = userObject["avatar"].asString
        }
    }

    if (jo.hasJsonField("createAt")) {
        collection.createAt = parseDateTime(jo["createAt"].asString)
    }

    if (jo.hasJsonField("updateAt")) {
        collection.updateAt = parseDateTime(jo["updateAt"].asString)
    }

    if (jo.hasJsonField("title")) {
        // Line breaks become spaces so the title stays on one line, for example "a\nb" becomes "a
        // b".
        collection.title = jo["title"].asString.replace("\n", " ")
    }

    if (jo.hasJsonField("description")) {
        collection.description = jo["description"].asString
    }

    if (jo.hasJsonField("cover")) {
        collection.cover = jo["cover"].asString
    }

    if (jo.hasJsonField("status")) {
        collection.status = jo["status"].asInt
    }

    if (jo.hasJsonField("deleted")) {
        collection.deleted = jo["deleted"].asBoolean
    }

    if (jo.hasJsonField("viewCount")) {
        collection.viewCount = jo["viewCount"].asInt
    }

    if (jo.hasJsonField("articleCount")) {
        collection.articleCount = jo["articleCount"].asInt
    }

    // The JSON key is commentCnt, not commentCount.
    if (jo.hasJsonField("commentCnt")) {
        collection.commentCount = jo["commentCnt"].asInt
    }
    if (jo.hasJsonField("point")) {
        collection.point = jo["point"].asString
        // The value is rounded to a whole number and divided by 10, so "86.6" rounds to 87 and is
        // stored as "8.7". A non-numeric string throws NumberFormatException.
        collection.point = (Math.round(collection.point!!.toDouble()) / 10.0).toString()
    }
    if (jo.hasJsonField("commentFlag")) {
        collection.commentFlag = jo["commentFlag"].asBoolean
    }
    // The comment's avatar URI is filled in right away. The collection's own URIs wait for
    // updateCollectionImgUri.
    if (jo.hasJsonField("comment")) {
        val commentObject = jo["comment"].asJsonObject
        val collectionComment = parseCollectionComment(commentObject)
        updateCollectionCommentImgUri(collectionComment)
        collection.comment = collectionComment
    }
    if (jo.hasJsonField("showCommentFlag")) {
        collection.showCommentFlag = jo["showCommentFlag"].asBoolean
    }
    return collection
}


/**
 * cover is copied as it stands, while avatar is expanded through OssImageManager.toFullUrl. Null
 * or empty values leave the URI null, so dataTransform uses the default drawable.
 */
fun updateCollectionImgUri(collection: Collection) {
    if (collection.cover != null && !collection.cover.isNullOrEmpty()) {
        collection.coverUri = collection.cover
    }

    if (collection.avatar != null && !collection.avatar.isNullOrEmpty()) {
        collection.avatarUri = OssImageManager.toFullUrl(collection.avatar)
    }
}
