/*
 * Tweet is a Realm-stored record that is also mapped by Gson. Fields marked @Expose are read and
 * written when Gson is set to honor that annotation, and the rest, such as local file paths and
 * display-only values, are kept only on the device. The init block gives every property declared
 * without an initializer a starting value, so a new instance is complete before any data is copied
 * in. clone() and toString() let callers copy an instance and log it.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date

/**
 * 推文这一层需要设计的对象
 */
open class Tweet : RealmObject(), Cloneable {

    @Expose
    var id: Long = 0      // 推文 id

    @Expose
    var userId: Long = 0  // 用户id

    @Expose
    var userName: String    // 用户名字
    @Expose
    var avatar: String ?= null       // 推文头像
    var avatarUri: String ?= null    // 本地头像地址

    /**
     * 发布的时间
     */
    @Expose
    var createAt: Date

    @Expose
    var spaceId: Long = 0
    @Expose
    var spaceInviteCode: String
    @Expose
    var spaceName: String ?= null
    @Expose
    var spaceCover: String ?= null
    @Expose
    var spaceApply: Boolean = false  // 是否可申请

    @Expose
    var content: String ?= null    // 推文文本内容

    @Expose
    var sourceId: Long ?= null       // 转发推文的所属推文

    /**
     * A forwarded tweet holds the original both as sourceId and as this nested Tweet.
     */
    @Expose
    var sourceTweet: Tweet ?= null      // 转发时候被转发的推文

    /**
     * Starts at 1 from the init block.
     */
    @Expose
    var sourceTweetType: Int         // transform 用于评论那里

    @Expose
    var sourceTweetDelete: Boolean ?= null   // 被转发的源推文是否被删除

    @Expose
    var parentId : Long ?= null      // 评论对应的推文id

    @Expose
    var article: Article ?= null      // 文章数据

    @Expose
    var collection : Collection ?= null     // 征集数据模型

    @Expose
    var favoured : Boolean?     // 是否收藏

    @Expose
    var favouriteId: Long ? = null      // 收藏的id

    @Expose
    var pushFlag: Boolean?

    @Expose
    var hotFlag: Boolean?     // 是否热门

    @Expose
    var favoursCount: Int?     // 点赞数量

    @Expose
    var commentsCount : Int?    // 评论数量

    @Expose
    var pictures :RealmList<String> ?= null      // 推文的图片列表

    /**
     * Not exposed, unlike pictures, so it stays on the device.
     */
    var pictureUris : RealmList<String> ?= null      // 推文图片的本地地址列表

    @Expose
    var video : String ?= null     // 视频的url地址标识串

    @Expose
    var productId: Long ?= null    // 产品id，标识有无产品

    @Expose
    var attachment: String ?= null      // 推文附件

    @Expose
    var userStatus: Int = 0         // 用户在空间的状态

    @Expose
    var userIsBanned: Boolean = false      // 用户是否禁言

    /**
     * 上锁推文售卖类型
     */
    @Expose
    var buyType: Int = 0

    @Expose
    var type: Int   // 推文类型

    @Expose
    var canForward: Boolean?     // 是否可以转推

    @Expose
    var canComment: Boolean?    //是否可以评论

    var stickIndex:Int ?= null      // 置顶序号

    @Expose
    var status: Int = 0     // 状态

    /**
     * Not exposed, and it starts at 0 from the init block.
     */
    var forwardCount: Int?      // 转发数量

    var viewCount: Int?

    var lastComment: Comment ?= null      // 最新的一条消息，最后一页的数据

    @Expose
    var redPacketId : Long ?= null      // 红包id

    @Expose
    var redPacket:RedPacket ?= null     // 红包

    /**
     * Nullable, but the init block sets it to an empty string, so it is only null if a caller
     * assigns null.
     */
    var hashId: String?      // 前端对于该推文的hashId

    @Expose
    var showCommentFlag: Boolean      // 是否显示评论

    var isNotice: Boolean = false              // 是否在动态通知中提及

    /**
     * 长图的地址
     */
    var onlyLongImageUrl: String
    /**
     * The width and height stay 0 until assigned.
     */
    var onlyImageWidth: Int = 0
    var onlyImageHeight: Int = 0
    var isStick: Boolean = false
    var isDeleted: Boolean = false

    /**
     * Runs after the property initializers above because it comes last in the class. Its values
     * therefore win: spaceName is declared as null but ends up as "".
     */
    init {
        spaceName = ""
        spaceInviteCode = ""
        sourceTweetType = 1
        userName = ""
        createAt = Date()
        favoured = false
        favoursCount = 0
        commentsCount = 0
        type = 1
        canForward = true
        canComment = true
        pushFlag = true
        hotFlag = true
        forwardCount = 0
        viewCount = 0
        hashId = ""
        onlyLongImageUrl = ""
        showCommentFlag = true
    }

    /**
     * Object.clone() makes a shallow copy, so the copy shares sourceTweet, article, pictures and
     * the other object fields with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Prints only a subset of fields, and sourceTweet is not among them, so nested tweets are not
     * printed.
     */
    override fun toString(): String {
        return "Tweet(id=$id, userId=$userId, userName=$userName, avatar=$avatar, " +
                "avatarUri=$avatarUri, createAt=$createAt, content=$content, " +
                "pictures=$pictures, pictureUris=$pictureUris, type=$type)"
    }
}
