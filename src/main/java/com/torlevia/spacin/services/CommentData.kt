package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

// 评论可以回复说说，也可以回复评论，所以用 parentCommentData 来指定父评论
data class CommentData constructor(
    // 评论id
    val id: Long,
    var tweetId: Long,
    var userId: Long,
    var userName: String,
    var userStatus: Int,
    var spaceRole: Int,
    var avatar: Any?,
    // 文本、图片或语音
    var content: String?,
    var picture: String?,
    var pictureWidth: Int,
    var pictureHeight: Int,

    var audio: String?,
    var targetId: Long? = null,
    var targetName: String? = null,
    var targetStatus: Int,
    var favoured: Boolean? = false,
    var favoursCount: Int? = 0,

    var createAt: Date,
    // 在评论中的脚标
    var index: Int,

    // 父节点
    var parentCommentData: CommentData? = null,

    var deleted: Boolean = false,

    var redPacketId : Long? = null,
    var redPacketData : RedPacketData? = null
) : Serializable
