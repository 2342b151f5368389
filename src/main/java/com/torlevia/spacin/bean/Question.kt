/*
 * Models a question post stored with Realm and carries it from JSON to display data. parseQuestion
 * fills a Question from a JSON object, taking author fields from a nested "user" object or, when
 * that is absent, from the locally stored current user. updateQuestionImgUri then turns the stored
 * image keys into full URLs and, for a single picture, fetches that picture's size over the
 * network. dataTransform builds QuestionData and adds the display name, member role, last answer
 * and liker list. avatarUri is set only by updateQuestionImgUri, so a question that skips that
 * step shows the default avatar drawable.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date
import com.torlevia.spacin.api.OssImgApi
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.database.CurrentUserDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.UserRepository
import com.torlevia.spacin.repository.UserRepository as UserNameRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.extractSpaceId
import com.torlevia.spacin.util.formatDate
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import java.io.IOException

open class Question : RealmObject(), Cloneable {
    /**
     * id
     */
    @Expose
    var id: Long = 0

    @Expose
    var userId: Long = 0

    /**
     * 空间ID
     */
    @Expose
    var spaceId: Long = 0

    @Expose
    var spaceName: String? = ""

    @Expose
    var spaceInviteCode: String = ""

    @Expose
    var userName: String = ""

    /**
     * 用户头像
     */
    @Expose
    var avatar: String? = null

    /**
     * 用户头像URI
     */
    var avatarUri: String? = null

    /**
     * 用户列表
     */
    @Expose
    var userList: RealmList<User>? = null

    /**
     * 内容
     */
    @Expose
    var content: String = ""

    /**
     * 图片
     */
    @Expose
    var pictures: RealmList<String>? = null

    /**
     * 图片
     */
    var pictureUris: RealmList<String>? = null

    /**
     * 创建时间
     */
    @Expose
    var createAt: Date = Date()

    /**
     * 点赞数
     */
    @Expose
    var favourCnt: Int = 0

    /**
     * 是否被当前User点赞
     */
    @Expose
    var favourFlag: Boolean = false

    /**
     * 评论数
     */
    @Expose
    var answerCnt: Int = 0

    /**
     * Copied from the nested user's "status" and passed unchanged into QuestionData.
     */
    @Expose
    var userStatus: Int = 0

    /**
     * 用户是否被封禁
     */
    @Expose
    var userIsBanned: Boolean = false

    /**
     * Filled from the "answer" JSON key, with its image URIs already resolved by parseQuestion.
     */
    var lastAnswer: Answer? = null

    /**
     * Stays 0 unless updateQuestionImgUri gets an image-info body with an ImageWidth value.
     */
    var onlyImageWidth: Int = 0 //当只有一张图片的时候记录其大小

    var onlyImageHeight: Int = 0 //当只有一张图片的时候记录其大小

    /**
     * Stays empty unless the single picture is more than twice as tall as it is wide.
     */
    var onlyLongImageUrl: String = ""

    /**
     * Object.clone makes a shallow copy, so the clone shares the same RealmList and lastAnswer
     * references as the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}

/**
 * Renamed on the JVM because this extension and the top-level dataTransform(Question) would
 * otherwise compile to the same static signature in this file's class.
 */
@JvmName("questionDataTransform") fun Question.dataTransform(): QuestionData = dataTransform(this)

/**
 * Reads local repositories for the display name and member role, so its output depends on what is
 * stored on the device as well as on the question.
 */
fun dataTransform(question: Question): QuestionData {
    val images = arrayListOf<String>()
    question.pictures?.forEach {
        // Each picture is passed through toFullUrl again here; a null result throws at the !!
        // operator.
        images.add(OssImageManager.toFullUrl(it)!!)
    }
    // Looks up the name for this user in this space, falls back to userName, and also passes
    // AppState.recording.
    val nick = UserNameRepository.getDisplayName(
        question.userId,
        question.spaceId,
        question.userName,
        AppState.recording
    )
    // A banned author is shown under the raw userName rather than the resolved display name.
    val nickName = if (question.userIsBanned) question.userName else nick
    // Defaults to role 3 when there is no local member record for this space and user.
    val memberRole =
        SpaceMemberRepository.getSpaceMember(question.spaceId, question.userId)?.role ?: 3
    val dto = QuestionData(
        question.id,
        question.spaceId,
        question.spaceName,
        question.spaceInviteCode,
        question.userId,
        question.userName,
        nickName!!,
        question.userStatus,
        memberRole,
        question.avatarUri,
        question.createAt.formatDate(),
        question.content,
        images,
        question.answerCnt
    )
    question.lastAnswer?.let {
        val answer = it.dataTransform()
        dto.lastAnswerData = answer
    }
    dto.favoured = question.favourFlag
    dto.favoursCount = question.favourCnt
    // dto.userList is only assigned when at least one liker exists; otherwise it keeps the
    // QuestionData default.
    if (question.userList != null && question.userList!!.size > 0) {
        val favours = arrayListOf<UserData>()
        question.userList!!.forEach {
            val favour = it.dataTransform()
            favours.add(favour)
        }
        dto.userList = favours
    }
    // 没有头像时使用默认头像
    if (question.avatarUri == null || question.avatarUri == "") {
        dto.avatar = R.drawable.ic_default_avatar
    }
    return dto
}

/**
 * Builds an unmanaged Question; picture keys stay as raw strings until updateQuestionImgUri runs
 * on it.
 */
@Throws(IOException::class)
fun parseQuestion(data: JsonElement): Question {
    val questionJson = data.asJsonObject
    val question = Question()
    if (questionJson.hasJsonField("user")) {
        // Author identity comes from the embedded user object, and only the keys that are present
        // are copied.
        val userJson = data.asJsonObject["user"].asJsonObject
        if (userJson.hasJsonField("id")) question.userId = userJson["id"].asLong
        if (userJson.hasJsonField("userName")) question.userName = userJson["userName"].asString
        if (userJson.hasJsonField("status")) question.userStatus = userJson["status"].asInt
        if (userJson.hasJsonField("blackFlag")) question.userIsBanned =
            userJson["blackFlag"].asBoolean
        if (userJson.hasJsonField("avatar")) question.avatar = userJson["avatar"].asString
    } else {
        // With no embedded user, the author is taken as the current user: first the stored current
        // id, then the token's userId, then 0. If no local user matches that id, the author fields
        // keep their defaults.
        val userId =
            CurrentUserDao.getCurrentUserId() ?: ApiPath.token?.userId ?: 0L
        val user = UserRepository.getUser(userId)
        if (user != null) {
            question.userId = user.userId
            question.userName = user.userName
            question.avatar = user.avatar
            question.userIsBanned = user.isBanned
        }
    }
    if (questionJson.hasJsonField("id")) question.id = questionJson["id"].asLong
    if (questionJson.hasJsonField("spaceId")) question.spaceId = questionJson["spaceId"].asLong
    if (questionJson.hasJsonField("answerCnt")) question.answerCnt =
        questionJson["answerCnt"].asInt
    if (questionJson.hasJsonField("favourCnt")) question.favourCnt =
        questionJson["favourCnt"].asInt
    if (questionJson.hasJsonField("favourFlag")) question.favourFlag =
        questionJson["favourFlag"].asBoolean
    // Uses the plain-function form of parseDateTime, which parsePayment calls as an extension.
    if (questionJson.hasJsonField("createAt")) question.createAt =
        parseDateTime(questionJson["createAt"].asString)
    if (questionJson.hasJsonField("content")) question.content =
        questionJson["content"].asString
    if (questionJson.hasJsonField("space")) {
        val space = questionJson["space"].asJsonObject
        if (space.hasJsonField("spaceName")) question.spaceName = space["spaceName"].asString
        if (space.hasJsonField("inviteCode")) question.spaceInviteCode =
            space["inviteCode"].asString
    }
    // An empty JSON array still yields an empty, non-null RealmList.
    if (questionJson.hasJsonField("pictures")) {
        val pictures = questionJson["pictures"].asJsonArray
        val picturesList = RealmList<String>()
        pictures.forEach { picturesList.add(it.asString) }
        question.pictures = picturesList
    }
    if (questionJson.hasJsonField("answer")) {
        val answerJson = questionJson["answer"]
        // The nested answer has its image URIs resolved right away, while the question's own
        // images wait for updateQuestionImgUri.
        val answer = parseAnswer(answerJson)
        question.lastAnswer = answer
        answer.updateAnswerImgUri()
    }
    if (questionJson.hasJsonField("userList")) {
        val userList = questionJson["userList"].asJsonArray
        val userListList = RealmList<User>()
        userList.forEach {
            val userJson = it.asJsonObject
            // Gson fills only the fields whose names match; id and blackFlag are copied by hand
            // into userId and isBanned because their JSON names differ.
            val user = Gson().fromJson(userJson, User::class.java)
            if (userJson.hasJsonField("id")) user.userId = userJson["id"].asLong
            if (userJson.hasJsonField("blackFlag")) user.isBanned =
                userJson["blackFlag"].asBoolean
            // Resolves each liker's image URI before the liker is added to the list.
            updateUserImgUri(user)
            userListList.add(user)
        }
        question.userList = userListList
    }
    return question
}

/**
 * Mutates the question in place, and the execute() call runs synchronously, so the calling thread
 * blocks for the network round trip when there is exactly one picture.
 */
@Throws(IOException::class)
fun updateQuestionImgUri(question: Question) {
    if (!question.avatar.isNullOrEmpty())
        question.avatarUri = OssImageManager.toFullUrl(question.avatar)
    if (!question.pictures.isNullOrEmpty()) {
        for (i in 0 until question.pictures!!.size) {
            // Replaces each stored key with its full URL in the same list slot, so pictures holds
            // URLs afterwards.
            question.pictures!![i] = OssImageManager.toFullUrl(question.pictures!![i])
        }
        // 当问题只有一张图片时需要读取图片的尺寸并作处理
        if (question.pictures!!.size == 1) {
            // The value extractSpaceId gives for the full URL is sent with "image/info" to
            // fetchImage; the JSON body is then read for ImageWidth.value and ImageHeight.value.
            val spaceId = question.pictures!![0]!!.extractSpaceId()
            val imgInfo = OssImgApi.factory.fetchImage(spaceId, "image/info")
                .execute().body()
            // A null body leaves both dimensions at 0 and skips the long-image handling.
            if (imgInfo != null) {
                if (imgInfo.asJsonObject.hasJsonField("ImageWidth")) {
                    val widthJson = imgInfo.asJsonObject["ImageWidth"].asJsonObject
                    if (widthJson.hasJsonField("value"))
                        question.onlyImageWidth = widthJson["value"].asInt
                }
                if (imgInfo.asJsonObject.hasJsonField("ImageHeight")) {
                    val heightJson = imgInfo.asJsonObject["ImageHeight"].asJsonObject
                    if (heightJson.hasJsonField("value"))
                        question.onlyImageHeight = heightJson["value"].asInt
                }
                // Float division compares the aspect ratio: width 600 and height 1500 give 2.5,
                // which passes. With width 0 and a positive height, the result is Infinity, which
                // also passes; with both 0, it is NaN, which fails.
                if (question.onlyImageHeight.toFloat() / question.onlyImageWidth > 2f) {
                    // Appends crop parameters that keep the full width and a height of three
                    // quarters of the width, for example w_600,h_450 for a width of 600.
                    question.onlyLongImageUrl = String.format(
                        "%s?x-oss-process=image/crop,w_%s,h_%s",
                        question.pictures!![0]!!,
                        question.onlyImageWidth.toString(),
                        (question.onlyImageWidth * 3 / 4).toString()
                    )
                }
            }
        }
    }
}
