package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

/**
 * 富文本文章
 */
data class ArticleData(
    val id: Long,//id
    val spaceId: Long,//空间id
    var userId: Long,
    var innerId: Long,//空间内id
    var createAt: String,
    var updateAt: Date?,
    var publishTime: Date?,//发布时间
    var cover: Any? = null,//封面
    var authorName: String = "",//作者
    var content: String? = null,//文章内容
    var originalContent: String? = null,//原始文章内容
    var imageList:List<String> = emptyList(),//配图
    var description: String? = null,//描述
    var title: String? = null,//标题
    var status: Int, //状态
    var originalFlag: Boolean, //是否原创
    var admirationFlag:Boolean, //是否已赞
    var favourCount: Int,//点赞数
    var commentCount: Int,//评论数
    var showCommentFlag: Boolean //是否显示评论
) : Serializable {

    /**
     * 状态类属性
     */
    companion object Type {
        /**
         * 正常状态
         */
        const val STATUS_NORMAL = 1;
        /**
         * 屏蔽状态
         */
        const val STATUS_BLOCK = 2;
    }
}
