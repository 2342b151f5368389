/*
 * Converts comments between server JSON, the stored Comment bean and the CommentData used for
 * display. parseComment reads a JSON object into a Comment, recursing into parentComment and
 * resolving the parent's image and red packet URIs as it goes. updateCommentImgUri turns stored
 * paths into full picture and audio URIs and fetches the picture size over the network.
 * Comment.dataTransform reads those resolved URIs and looks up display names and space roles, so a
 * comment must go through updateCommentImgUri before it is transformed.
 * AnswerData.transformComment maps an answer into the same CommentData shape.
 */
package com.torlevia.spacin.bean

import com.torlevia.spacin.api.OssImgApi
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.database.CurrentUserDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.UserRepository as UserDao
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.extractSpaceId
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import java.io.IOException

/**
 * Builds display data recursively, one level per parentComment. Display names come from
 * UserRepository using AppState.recording, and index always starts at 0.
 */
fun Comment.dataTransform(): CommentData {
    val displayName = UserRepository.getDisplayName(this.userId, this.spaceId, this.userName, AppState.recording)
    // 封禁用户始终显示 userName
    val displayNameUsed = if (this.userIsBanned) this.userName else displayName
    // The role comes from the stored space membership; when no member record exists for this user
    // and space, it falls back to 3.
    val userSpaceRole =
        SpaceMemberRepository.getSpaceMember(this.spaceId, this.userId)?.role ?: 3

    return CommentData(
        id = this.id, tweetId = this.tweetId, userId = this.userId, userName = displayNameUsed!!,
        userStatus = this.userStatus, spaceRole = userSpaceRole, avatar = this.avatarUri,
        content = this.content, picture = this.pictureUri, pictureWidth = this.pictureWidth,
        pictureHeight = this.pictureHeight, audio = this.audioUri, targetId = this.targetId,
        targetName = UserRepository.getDisplayName(this.targetId, this.spaceId, this.targetName ?: "", AppState.recording),
        targetStatus = this.targetStatus, favoured = this.favoured, favoursCount = this.favoursCount,
        createAt = this.createAt, index = 0, parentCommentData = this.parentComment?.dataTransform(),
        deleted = this.deleted
    ).also {
        // Without a resolved avatar URI the default avatar drawable is used, so null and an empty
        // string are treated alike.
        if (this.avatarUri == null || this.avatarUri == "") {
            it.avatar = R.drawable.ic_default_avatar
        }
        // 同步红包数据
        it.redPacketId = this.redPacketId
        // The red packet is converted only when present, while redPacketId is copied even when the
        // packet itself is missing.
        if (this.redPacket != null) {
            it.redPacketData = this.redPacket!!.dataTransform()
        }
    }
}

/**
 * Fills a new Comment only from fields present in the JSON and leaves bean defaults elsewhere.
 * postID and spaceId come from the caller, not the JSON. The returned comment's own URIs are not
 * resolved here.
 */
@Throws(IOException::class)
fun parseComment(data: JsonElement, postID: Long, spaceId: Long): Comment {
    val json = data.asJsonObject
    val comment = Comment()
    if (json.hasJsonField("user")) {
        json["user"].asJsonObject.also { user ->
            if (user.hasJsonField("id")) {
                comment.userId = user["id"].asLong
            }
            if (user.hasJsonField("userName")) {
                comment.userName = user["userName"].asString
            }
            if (user.hasJsonField("status")) {
                comment.userStatus = user["status"].asInt
            }
            if (user.hasJsonField("blackFlag")) {
                comment.userIsBanned = user["blackFlag"].asBoolean
            }
            if (user.hasJsonField("avatar")) {
                comment.avatar = user["avatar"].asString
            }
        }
    } else {
        // Without a user object the author is taken to be the local user. With no token the author
        // fields are blanked; otherwise the stored record of the current user is used.
        if (ApiPath.token == null) {
            comment.userId = 0
            comment.userName = ""
            comment.avatar = null
            comment.userIsBanned = false
        } else {
            // The stored current user id wins over the token's id. If no stored user matches, the
            // author fields keep their defaults.
            val currentId = CurrentUserDao.getCurrentUserId() ?: ApiPath.token!!.userId
            val user = UserDao.getUser(currentId)
            if (user != null) {
                comment.userId = user.userId
                comment.userName = user.userName
                comment.avatar = user.avatar
                comment.userIsBanned = user.isBanned
            }
        }
    }
    if (json.hasJsonField("id")) {
        comment.id = json["id"].asLong
    }
    comment.tweetId = postID
    comment.spaceId = spaceId
    if (json.hasJsonField("content")) {
        comment.content = json["content"].asString
    } else {
        // Content defaults to an empty string, so it is never left unset when absent.
        comment.content = ""
    }
    if (json.hasJsonField("picture")) {
        comment.picture = json["picture"].asString
    }
    if (json.hasJsonField("audio")) {
        comment.audio = json["audio"].asString
    }
    if (json.hasJsonField("target")) {
        data.asJsonObject["target"].asJsonObject.also { target ->
            if (target.hasJsonField("id")) {
                comment.targetId = target["id"].asLong
            }
            if (target.hasJsonField("userName")) {
                comment.targetName = target["userName"].asString
            }
            if (target.hasJsonField("status")) {
                comment.targetStatus = target["status"].asInt
            }
        }
    }
    if (json.hasJsonField("favoured")) {
        comment.favoured = json["favoured"].asBoolean
    }
    if (json.hasJsonField("favoursCount")) {
        comment.favoursCount = json["favoursCount"].asInt
    }
    if (json.hasJsonField("deleted")) {
        comment.deleted = json["deleted"].asBoolean
    }
    if (json.hasJsonField("createAt")) {
        comment.createAt = parseDateTime(json["createAt"].asString)
    }
    if (json.hasJsonField("parentComment")) {
        // Parent comments are parsed with the same post and space ids, and their URIs are resolved
        // at once because dataTransform recurses into the parent.
        comment.parentComment = parseComment(json["parentComment"], postID, spaceId)
        updateCommentImgUri(comment.parentComment!!)
    }
    // 解析红包信息
    if (json.hasJsonField("redPacketId")) {
        comment.redPacketId = json["redPacketId"].asLong
    }
    if (json.hasJsonField("redPacket")) {
        comment.redPacket = parseRedPacket(json["redPacket"])
        // The red packet's image URIs are resolved as soon as it is parsed.
        updateRedPacketImgUri(comment.redPacket!!)
    }
    return comment
}

/**
 * Maps an answer to CommentData field by field, with questionId used as tweetId. The parent
 * answer, when present, is converted recursively into parentCommentData.
 */
fun AnswerData.transformComment(): CommentData {
    return CommentData(
        id = this.id, tweetId = this.questionId, userId = this.userId, userName = this.userName,
        userStatus = this.userStatus, spaceRole = this.spaceRole, avatar = this.avatar,
        content = this.content, picture = this.picture, pictureWidth = this.pictureWidth,
        pictureHeight = this.pictureHeight, audio = this.audio, targetId = this.targetId,
        targetName = this.targetName, targetStatus = this.targetStatus, favoured = this.favoured,
        favoursCount = this.favoursCount, createAt = this.createAt, index = 0, parentCommentData = null,
        deleted = this.deleted
    ).also {
        // 同步红包数据
        it.redPacketId = this.redPacketId
        if (this.redPacketData != null) {
            it.redPacketData = this.redPacketData
        }
        if (this.parentAnswerData != null) {
            it.parentCommentData = this.parentAnswerData!!.transformComment()
        }
    }
}

/**
 * Resolves stored paths into full URIs in place. The image info request runs synchronously through
 * execute(), so this blocks the calling thread and must run off the Android main thread.
 */
@Throws(IOException::class)
fun updateCommentImgUri(comment: Comment) {
    if (comment.avatar != null && comment.avatar!!.isNotEmpty()) {
        OssImageManager.toFullUrl(comment.avatar!!)?.let {
            comment.avatarUri = it
        }
    }
    if (comment.picture != null && comment.picture!!.isNotEmpty()) {
        // A path that OssImageManager can't turn into a full URL leaves pictureUri unchanged.
        val pictureUri = OssImageManager.toFullUrl(comment.picture!!)
        pictureUri?.let {
            comment.pictureUri = it
        }
        // The noCache: prefix is stripped before extractSpaceId. The response is read for
        // ImageWidth.value and ImageHeight.value, and a missing body or field leaves the size
        // untouched.
        val imgInfo = OssImgApi.factory.fetchImage(
            pictureUri!!.replace("noCache:", "").extractSpaceId(), "image/info"
        ).execute().body()
        if (imgInfo != null) {
            if (imgInfo.hasJsonField("ImageWidth")) {
                imgInfo["ImageWidth"].asJsonObject.let { width ->
                    if (width.hasJsonField("value")) {
                        comment.pictureWidth = width["value"].asInt
                    }
                }
            }
            if (imgInfo.hasJsonField("ImageHeight")) {
                imgInfo["ImageHeight"].asJsonObject.let { height ->
                    if (height.hasJsonField("value")) {
                        comment.pictureHeight = height["value"].asInt
                    }
                }
            }
        }
    }
    if (comment.audio != null && comment.audio!!.isNotEmpty()) {
        // Audio paths are converted with no extra arguments; a null result leaves audioUri as it
        // was.
        AudioUriHelper.toUri(comment.audio!!, null, null)?.let { audioUri ->
            comment.audioUri = audioUri.toString()
        }
    }
}
