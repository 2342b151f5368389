/*
 * Holds one article as a Realm-persisted object that parseArticle fills from server JSON and
 * updateArticleImgUri then enriches. Fields marked @Expose are seen by Gson when it is set to
 * honour that annotation; authorName and coverUri lack it.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date

/**
 * 动态文章
 */
open class Article : RealmObject() {
    @Expose
    var id: Long = 0

    @Expose
    var userId: Long = 0

    @Expose
    var tweetId: Long = 0

    @Expose
    var spaceId: Long = 0

    @Expose
    var status: Int = 1

    @Expose
    var createAt: Date = Date()

    @Expose
    var updateAt: Date? = null

    @Expose
    var title: String? = null       //标题

    @Expose
    var description: String? = null      //描述

    @Expose
    var publishTime: Date? = null

    var authorName = ""

    @Expose
    var cover: String? = null       //封面图

    /**
     * Full cover URL rebuilt from cover by updateArticleImgUri; when it stays null, dataTransform
     * shows a default drawable instead.
     */
    var coverUri: String? = null     //封面图url

    @Expose
    var content: String? = null      //内容

    @Expose
    var originalContent: String? = null      //内容

    @Expose
    var videoList = RealmList<String>()     //视频列表

    @Expose
    var imageList = RealmList<String>()     //图片列表

    @Expose
    var originalFlag: Boolean = false       //是否是原创

    @Expose
    var favourCount: Int = 0

    @Expose
    var commentCount: Int = 0

    @Expose
    var admirationFlag: Boolean = false       //是否已经赞过

    @Expose
    var showCommentFlag: Boolean = true       //是否允许评论
}
