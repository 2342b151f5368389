package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class SysMessage : RealmObject() {

    @PrimaryKey
    @Expose
    var id: Long = 0

    @Expose
    var userId: Long = 0

    @Expose
    var userName: String = ""

    @Expose
    var avatar: String? = null

    var avatarUri: String? = null

    @Expose
    var userStatus: Int = 0

    @Expose
    var type: Int = 0

    @Expose
    var tweetId: Long? = null

    @Expose
    var applyId: Long? = null

    @Expose
    var applyStatus: Int? = null

    @Expose
    var replyUserId: Long? = null

    @Expose
    var replyUserName: String? = null

    @Expose
    var replyStatus: Int = 0

    @Expose
    var tweetDeleted: Boolean? = null

    @Expose
    var commentDeleted: Boolean? = null

    var question: Question? = null

    var tweet: Tweet? = null

    @Expose
    var content: String? = null

    @Expose
    var tweetFavourId: Long? = null

    var answer: Answer? = null

    @Expose
    var hasCommentImage: Boolean? = false

    @Expose
    var hasCommentAudio: Boolean? = false

    @Expose
    var hasCommentRedPacket: Boolean? = false

    /**
     * Defaults to the time of construction, never null.
     */
    @Expose
    var createAt: Date = Date()

    @Expose
    var extra: String = ""

    @Expose
    var orderId = 0L


    @Expose
    var reply: Boolean? = null

    var spaceId: Long? = null

    var spaceName: String? = null

}
