/*
 * Defines the Realm-stored SysMessage notification and its three conversions. parseSysMessage
 * reads a server JSON object, choosing which fields to read by the numeric type code.
 * updateSysMessageImgUri turns the raw avatar path into avatarUri and trims the nested tweet's
 * pictures to one full URL. dataTransform builds the SysMessageData shown to the user and reads
 * avatarUri, not avatar, so the calls are expected in that order. Question and answer images are
 * converted during parsing, while tweet images are converted only in updateSysMessageImgUri.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.torlevia.spacin.R
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.SysMessageContent
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.formatDateTime
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.isValidJson
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmList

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

    /**
     * Full avatar URL derived from avatar by updateSysMessageImgUri; it is not exposed to Gson.
     */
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

    /**
     * These three flags start false. Most branches only ever set them to true, but types 16 and 18
     * assign computed results directly.
     */
    @Expose
    var hasCommentImage: Boolean? = false

    @Expose
    var hasCommentAudio: Boolean? = false

    @Expose
    var hasCommentRedPacket: Boolean? = false

    @Expose
    var createAt: Date = Date()

    @Expose
    var extra: String = ""

    @Expose
    var orderId = 0L


    /**
     * Only the fallback parse branch sets this. When it is true, that branch also reads the
     * comment target into replyUserName.
     */
    @Expose
    var reply: Boolean? = null

    /**
     * Not exposed. spaceId may come from applyRecord, from the tweet or from the top-level field,
     * and the top-level field wins when it is present.
     */
    var spaceId: Long? = null

    var spaceName: String? = null

}

/**
 * 数据转换
 */
fun SysMessage.dataTransform() = SysMessageData(
    id = id,
    userId = userId,
    userName = UserRepository.getDisplayName(userId, spaceId ?: 0, userName, true),
    userStatus = userStatus,
    avatar = avatarUri,
    date = createAt.formatDateTime(),
    content = content,
    hasCommentImage = hasCommentImage,
    hasCommentAudio = hasCommentAudio,
    hasCommentRedPacket = hasCommentRedPacket,
    innerId = tweetId,
    spaceId = spaceId,
    spaceName = spaceName,
    innerDeleted = tweetDeleted,
    commentDeleted = commentDeleted,
    type = type,
    extra = extra,
    reply = reply,
    replyUserName = UserRepository.getDisplayName(replyUserId, spaceId ?: 0, replyUserName ?: "", true),
    replyStatus = replyStatus,
    orderId = orderId,
    tweetFavourId = tweetFavourId,
    applyId = applyId,
    applyStatus = applyStatus,
    inner = null, questionData = null, answerData = null
).apply {
    // Inside apply, names such as avatar resolve to the new SysMessageData, so the source message
    // is reached through this@dataTransform. A null or empty avatarUri falls back to the default
    // drawable id.
    if (this@dataTransform.avatarUri.isNullOrEmpty()) {
        avatar = R.drawable.ic_default_avatar
    }
    // Inside tweet.apply the Tweet is the innermost receiver, so dataTransform() converts the
    // nested tweet and the result goes to inner. inner, questionData and answerData stay null when
    // the nested object is absent.
    tweet?.apply {
        inner = dataTransform()
    }
    question?.apply {
        questionData = this.dataTransform()
    }
    answer?.apply {
        answerData = this.dataTransform()
    }
    // Only these types may carry JSON content. A null content or
    // plain text leaves sysMessageContent null.
    if (type == 1 || type == 7 || type == 9 || type == 8) {
        if (this@dataTransform.content?.isValidJson() == true) {//如果内容为json，则将内容存入sysMessageContent
            sysMessageContent = Gson().fromJson(this@dataTransform.content, SysMessageContent::class.java)
        }
    }
}

/**
 * 解析JSON
 */
fun JsonElement.parseSysMessage(createAt: Long) = SysMessage().apply {
    // Type is read first because every later branch is chosen by it. Next come id and createAt,
    // then the type-specific branch, and last the top-level spaceId, orderId and tweetFavourId.
    val o = asJsonObject
    //消息类型
    if (o.hasJsonField("type")) type = o["type"].asInt
    //消息ID
    if (o.hasJsonField("id")) id = o["id"].asLong
    //时间
    if (o.hasJsonField("createAt")) {
        val time = o["createAt"].asString
        // Without a createAt field, the message keeps the Date() set when the object was
        // constructed.
        this.createAt = time.parseDateTime()
    }
    // Types 1 and 7 carry only text content, which dataTransform later tries to read as JSON.
    if (type == 1 || type == 7) {
        //内容
        if (o.hasJsonField("content"))
            this.content = o["content"].asString
    } else if (type == 5) {
        //申请通知
        //申请记录
        if (o.hasJsonField("applyRecord")) {
            // For type 5, userId, spaceId and content come from applyRecord. Name, status and
            // avatar come from the separate user object.
            val apply = o["applyRecord"].asJsonObject
            if (apply.hasJsonField("id"))
                applyId = apply["id"].asLong
            if (apply.hasJsonField("content"))
                content = apply["content"].asString
            if (apply.hasJsonField("spaceId"))
                spaceId = apply["spaceId"].asLong
            if (apply.hasJsonField("userId"))
                userId = apply["userId"].asLong
            if (apply.hasJsonField("status"))
                applyStatus = apply["status"].asInt
        }
        //空间
        if (o.hasJsonField("space")) {
            val space = o["space"].asJsonObject
            if (space.hasJsonField("spaceName"))
                this.spaceName = space["spaceName"].asString
        }
        //用户
        if (o.hasJsonField("user")) {
            val user = o["user"].asJsonObject
            if (user.hasJsonField("userName"))
                userName = user["userName"].asString
            //备注
            if (user.hasJsonField("alias") && user["alias"].asString != "")
                // Reached only for a non-empty alias, which then replaces the userName read just
                // above. The order of these two reads decides which name wins.
                userName = user["alias"].asString
            if (user.hasJsonField("status"))
                userStatus = user["status"].asInt
            if (user.hasJsonField("avatar"))
                this.avatar = user["avatar"].asString
        }
    } else if (type == 6) {
        if (o.hasJsonField("spaceId"))
            this.spaceId = o["spaceId"].asLong
        if (o.hasJsonField("space")) {
            val space = o["space"].asJsonObject
            if (space.hasJsonField("spaceName"))
                this.spaceName = space["spaceName"].asString
        }
    } else if (type == 8) {
        //内容
        if (o.hasJsonField("content"))
            this.content = o["content"].asString
        //动态
        if (o.hasJsonField("tweet")) {
            val tweet = o["tweet"].asJsonObject
            if (tweet.hasJsonField("id"))
                this.tweetId = tweet["id"].asLong
            if (tweet.hasJsonField("spaceId"))
                this.spaceId = tweet["spaceId"].asLong
            if (tweet.hasJsonField("deleted")) {
                this.tweetDeleted = tweet["deleted"].asBoolean
            }
            // Besides the id, spaceId and deleted flag copied above, the whole tweet object is
            // parsed into a nested Tweet for dataTransform.
            this.tweet = parseTweet(tweet)
        }
    } else if (type == 9) {
        //内容
        if (o.hasJsonField("content"))
            this.content = o["content"].asString
        // obj and asJsonObject here are the same object as o, the receiver JsonElement.
        val obj = asJsonObject
        if (obj.hasJsonField("comment")) {
            val comment = asJsonObject["comment"].asJsonObject
            // A picture or audio counts only when its string is non-empty, while any redPacketId
            // field counts regardless of its value.
            if (comment.hasJsonField("picture") && comment["picture"].asString != "") {
                hasCommentImage = true
            }
            if (comment.hasJsonField("audio") && comment["audio"].asString != "") {
                hasCommentAudio = true
            }
            if (comment.hasJsonField("redPacketId")) {
                hasCommentRedPacket = true
            }
        }
    } else if (type == 10) {
        //内容
        if (o.hasJsonField("content"))
            this.content = o["content"].asString
    } else if (type == 11 || type == 12) {
        if (o.hasJsonField("extra"))
            this.extra = o["extra"].asString
    } else if (type == 14 || type == 15) {
        //问题
        if (o.hasJsonField("question")) {
            // The question's image paths are converted here at parse time, unlike tweet pictures,
            // which wait for updateSysMessageImgUri.
            val question = parseQuestion(o["question"].asJsonObject)
            updateQuestionImgUri(question)
            this.question = question
            //用户
            if (o.hasJsonField("user")) {
                val user = o["user"].asJsonObject
                if (user.hasJsonField("id"))
                    this.userId = user["id"].asLong
                if (user.hasJsonField("userName"))
                    userName = user["userName"].asString
                //备注
                if (user.hasJsonField("alias") && user["alias"].asString != "")
                    userName = user["alias"].asString
                if (user.hasJsonField("status"))
                    userStatus = user["status"].asInt
                if (user.hasJsonField("avatar"))
                    avatar = user["avatar"].asString
            }
        }
    } else if (type == 16) {
        //问题
        if (o.hasJsonField("question")) {
            // Type 16 keeps only a summary: the question's content and whether it has pictures;
            // the Question itself is not stored. The expression groups as (size or 0) > 0, so a
            // null pictures list gives false.
            val question = parseQuestion(o["question"].asJsonObject)
            this.content = question.content
            this.hasCommentImage = question.pictures?.size ?: 0 > 0
        }
    } else if (type == 17 || type == 19) {
        //问题
        if (o.hasJsonField("question")) {
            val question = parseQuestion(o["question"].asJsonObject)
            updateQuestionImgUri(question)
            this.question = question
        }
        //答案
        if (o.hasJsonField("answer")) {
            val answer = parseAnswer(o["answer"].asJsonObject)
            answer.updateAnswerImgUri()
            this.answer = answer
            //用户
            if (o.hasJsonField("user")) {
                val user = o["user"].asJsonObject
                if (user.hasJsonField("id"))
                    this.userId = user["id"].asLong
                if (user.hasJsonField("userName"))
                    userName = user["userName"].asString
                //备注
                if (user.hasJsonField("alias") && user["alias"].asString != "")
                    userName = user["alias"].asString
                if (user.hasJsonField("status"))
                    userStatus = user["status"].asInt
                if (user.hasJsonField("avatar"))
                    avatar = user["avatar"].asString
            }
        }
    } else if (type == 18) {
        //答案
        if (o.hasJsonField("answer")) {
            val answer = parseAnswer(o["answer"].asJsonObject)
            // Type 18 summarises the answer. Image counts only when picture is non-empty, while
            // audio and red packet count whenever the value is non-null.
            this.content = answer.content
            this.hasCommentImage = answer.picture != null && answer.picture != ""
            this.hasCommentAudio = answer.audio != null
            this.hasCommentRedPacket = answer.redPacketId != null
        }
    } else {
        //内容
        if (o.hasJsonField("content"))
            // Every type not matched above lands here; content, reply, user, tweet and comment are
            // each read if present.
            content = o["content"].asString
        //回复/提问
        if (o.hasJsonField("reply"))
            // reply must be read before the comment block, which uses it to decide whether to read
            // the reply target.
            reply = o["reply"].asBoolean
        //用户
        if (o.hasJsonField("user")) {
            val user = o["user"].asJsonObject
            if (user.hasJsonField("id"))
                userId = user["id"].asLong
            if (user.hasJsonField("userName"))
                userName = user["userName"].asString
            //备注
            if (user.hasJsonField("alias") && user["alias"].asString != "")
                userName = user["alias"].asString
            if (user.hasJsonField("status"))
                userStatus = user["status"].asInt
            if (user.hasJsonField("avatar"))
                avatar = user["avatar"].asString
        }
        //动态
        if (o.hasJsonField("tweet")) {
            val tweet = o["tweet"].asJsonObject
            if (tweet.hasJsonField("id"))
                tweetId = tweet["id"].asLong
            if (tweet.hasJsonField("spaceId"))
                spaceId = tweet["spaceId"].asLong
            if (tweet.hasJsonField("deleted")) {
                tweetDeleted = tweet["deleted"].asBoolean
            }
            this.tweet = parseTweet(tweet)
        }
        //评论
        if (o.hasJsonField("comment")) {
            val comment = o["comment"].asJsonObject
            if (comment.hasJsonField("picture") && comment["picture"].asString != "") {
                hasCommentImage = true
            }
            if (comment.hasJsonField("audio") && comment["audio"].asString != "") {
                hasCommentAudio = true
            }
            if (comment.hasJsonField("redPacketId")) {
                hasCommentRedPacket = true
            }
            if (o["comment"].asJsonObject.hasJsonField("user")) {
                // The comment's own user is read after the top-level user. When both are present,
                // its id, name, status and avatar win.
                val user = o["comment"].asJsonObject["user"].asJsonObject
                if (user.hasJsonField("id"))
                    this.userId = user["id"].asLong
                if (user.hasJsonField("userName"))
                    userName = user["userName"].asString
                //备注
                if (user.hasJsonField("alias") && user["alias"].asString != "")
                    userName = user["alias"].asString
                if (user.hasJsonField("status"))
                    userStatus = user["status"].asInt
                if (user.hasJsonField("avatar"))
                    avatar = user["avatar"].asString
            }
            //评论是否已删除
            if (o["comment"].asJsonObject.hasJsonField("deleted") && o["comment"].asJsonObject["deleted"].asString != "")
                // Reached only when deleted is present and its string form is non-empty; the same
                // element is then read again as a boolean.
                commentDeleted = o["comment"].asJsonObject["deleted"].asBoolean
            //给谁回复的
            if (reply == true && o["comment"].asJsonObject.hasJsonField("target")) {
                // The target is read only for replies. Its alias, when non-empty, replaces its
                // userName just as for the sender.
                val target = o["comment"].asJsonObject["target"].asJsonObject
                if (target.hasJsonField("userName"))
                    replyUserName = target["userName"].asString
                //备注
                if (target.hasJsonField("alias") && target["alias"].asString != "")
                    this.replyUserName = target["alias"].asString
                if (target.hasJsonField("id")) {
                    replyUserId = target["id"].asLong
                }
                if (target.hasJsonField("status")) {
                    replyStatus = target["status"].asInt
                }
            }
        }
    }
    //空间id
    if (o.hasJsonField("spaceId"))
        // Read after the branches, so a top-level spaceId overrides one taken from applyRecord or
        // the tweet.
        this.spaceId = o["spaceId"].asLong
    //订单id
    if (o.hasJsonField("orderId"))
        this.orderId = o["orderId"].asLong
    //动态互动ID
    if (o.hasJsonField("tweetFavourId"))
        this.tweetFavourId = o["tweetFavourId"].asLong
}

/**
 * 动态 图片 头像处理
 */
fun SysMessage.updateSysMessageImgUri() {
    // avatarUri is set only when avatar is non-empty and toFullUrl returns a value. Otherwise it
    // keeps its earlier value, which is null on a new message, and dataTransform then shows the
    // default avatar.
    if (this.avatar != null && this.avatar != "") {
        //转换头像
        OssImageManager.toFullUrl(this.avatar!!)?.apply {
            // The label is needed because inside apply, this is the URL string.
            this@updateSysMessageImgUri.avatarUri = this
        }

    }
    tweet?.apply {
        //处理动态图片
        if (!this.pictures.isNullOrEmpty()) {//只保留第一张图片的完整链接
            // The tweet's pictures are replaced in place by a list of at most one entry: the first
            // picture's full URL, or nothing if toFullUrl returns null. Later pictures are
            // dropped, and a null or empty list is left as it is.
            val uriList = RealmList<String>()
            OssImageManager.toFullUrl(this.pictures!![0])?.apply {
                uriList.add(this)
            }
            this.pictures = uriList
        }
    }

}
