/*
 * Holds one message record as a serializable Kotlin data class, with its nullable links to a
 * space, inner item, question, answer, order, favour and apply request. The companion object keeps
 * two sets of integer codes, one for message kinds and one for apply statuses. Nothing here checks
 * or converts values; every field is passed in whole through the constructor.
 */
package com.torlevia.spacin.services

import java.io.Serializable

/**
 * Java serialization needs every non-null field value to be serializable too, so an avatar held as
 * Any?, or Inner, QuestionData, AnswerData or SysMessageContent values, must also implement
 * Serializable or writing fails.
 */
data class SysMessageData(
    val id: Long,
    var userId: Long?,
    var userName: String?,
    var userStatus: Int,
    var avatar: Any? = null,
    var date: String,
    var content: String? = null,
    var hasCommentImage: Boolean? = false,
    var hasCommentAudio: Boolean? = false,
    var hasCommentRedPacket: Boolean? = false,
    var innerId: Long?,
    var spaceId: Long?,
    var spaceName: String?,
    var inner: Inner?,
    var questionData: QuestionData?,
    var answerData: AnswerData?,
    var innerDeleted: Boolean? = null,
    var commentDeleted: Boolean? = false,
    var type: Int,
    var extra: String,
    var reply: Boolean?,
    var replyUserName: String?,
    var replyStatus: Int,
    var orderId: Long?,
    var tweetFavourId: Long?,
    var sysMessageContent: SysMessageContent? = null,
    var applyId: Long?,
    var applyStatus: Int?
) : Serializable {
    /**
     * The two code sets share the numbers 1 and 2, so a code is only meaningful within its own
     * set.
     */
    companion object {
        const val SYSTEM = 1 //系统消息
        const val COMMENT = 2 //评论消息
        const val FAVOUR = 3 //点赞
        const val COMMENT_FAVOUR = 4 //评论点赞消息
        const val APPLY = 5 //申请加入消息
        const val APPLY_APPROVED = 6 //申请通过消息
        const val EXPIRE = 7 //过期消息
        const val INNER_DELETE = 8 //Tweet/Question/Answer/Article删除消息
        const val COMMENT_DELETE = 9 //评论删除消息
        const val ARTICLE_BLOCK = 10 //帖子屏蔽消息
        const val RED_PACKET_REFUND = 11 //红包退款消息
        const val RED_PACKET_DELETE = 12 //红包删除消息
        const val ARTICLE_ADMIRE = 13 //帖子赞赏消息
        const val QUESTION_CREATE = 14 //提问创建消息
        const val QUESTION_FAVOUR = 15 //提问点赞消息
        const val QUESTION_REMOVE = 16 //提问被删除消息
        const val ANSWER_CREATE = 17 //回答创建消息
        const val ANSWER_REMOVE = 18 //回答被删除消息
        const val ANSWER_FAVOUR = 19 //回答点赞消息

        //申请状态
        const val APPLY_STATUS_ACCEPT = 1
        /**
         * Apply statuses are the only negative code here, with -1 for expired next to 0, 1 and 2.
         */
        const val APPLY_STATUS_EXPIRE = -1
        const val APPLY_STATUS_REJECT = 2
        const val APPLY_STATUS_NORMAL = 0

    }

}
