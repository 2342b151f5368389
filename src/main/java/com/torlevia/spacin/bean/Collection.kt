package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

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
     * Non-null properties declared without a value must be set here, so a fresh object holds empty
     * strings and the current time, never null.
     */
    init {
        hashId = ""
        userName = ""
        title = ""
        createAt = Date()
        // point is stored as text and starts as "0.0".
        point = "0.0"
        // showCommentFlag is nullable but starts as true, not null.
        showCommentFlag = true
    }
}
