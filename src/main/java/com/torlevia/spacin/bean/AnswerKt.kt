/*
 * Converts answers between server JSON, the Realm Answer and the AnswerData view model.
 * parseAnswer builds an Answer from JSON and recurses into parentAnswer and redPacket. It resolves
 * image addresses only for those nested objects, so the caller must call updateAnswerImgUri on the
 * top-level answer. dataTransform reads the Uri fields, so updateAnswerImgUri must run before it,
 * or the avatar falls back to the default drawable and the picture and audio stay null.
 * transformAnswer builds the same view model from CommentData.
 */
@file:JvmName("AnswerKt")

package com.torlevia.spacin.bean

import com.torlevia.spacin.api.OssImgApi
import com.google.gson.JsonElement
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
 * Recurses through the parent chain, so each nested level runs its own repository lookups for
 * names and role.
 */
fun Answer.dataTransform(): AnswerData {
    val displayName = UserRepository.getDisplayName(userId, spaceId, userName, AppState.recording)
    //如果用户被拉黑，直接显示用户名
    val userNameShowed = if (userIsBanned) userName else displayName
    val user = SpaceMemberRepository.getSpaceMember(spaceId, userId)
    // When there is no member record for this spaceId and userId, the role falls back to 3.
    val userRole = user?.role ?: 3
    // A null targetName is passed as an empty string, so the display lookup always gets a fallback
    // name.
    val targetNameShowed = UserRepository.getDisplayName(targetId, spaceId, targetName ?: "", AppState.recording)
    val parentAnswerData = parentAnswer?.dataTransform()
    // The !! throws when the user is not banned and getDisplayName returned null.
    val answerData = AnswerData(id, questionId, spaceId, userId, userNameShowed!!,
        userStatus, userRole, avatarUri, content, pictureUri, pictureWidth, pictureHeight, audioUri,
        targetId, targetNameShowed, targetStatus, favoured, favoursCount, createAt, 0, parentAnswerData, deleted)
    // A null or empty avatarUri makes the view show the bundled default avatar drawable.
    if (avatarUri.isNullOrEmpty()) {
        answerData.avatar = R.drawable.ic_default_avatar
    }
    answerData.redPacketId = redPacketId
    redPacket?.let {
        answerData.redPacketData = it.dataTransform()
    }
    return answerData
}


/**
 * Fields missing from the JSON keep the Answer defaults. The exceptions are content, which becomes
 * "", and the author fields, which are filled from local data when there is no "user" object.
 */
@Throws(IOException::class)
fun parseAnswer(data: JsonElement): Answer {
    val answerData = data.asJsonObject
    val answer = Answer()
    if (answerData.hasJsonField("user")) {
        val userData = data.asJsonObject.get("user").asJsonObject
        if (userData.hasJsonField("id"))
            answer.userId = userData.get("id").asLong
        if (userData.hasJsonField("userName"))
            answer.userName = userData.get("userName").asString
        if (userData.hasJsonField("status"))
            answer.userStatus = userData.get("status").asInt
        if (userData.hasJsonField("blackFlag"))
            answer.userIsBanned = userData.get("blackFlag").asBoolean

        if (userData.hasJsonField("avatar"))
            answer.avatar = userData.get("avatar").asString
    } else {
        // Without a "user" object the answer is taken as the current user's. With no token, the
        // author fields are reset to anonymous defaults.
        if (ApiPath.token == null) {
            answer.userId = 0
            answer.userName = ""
            answer.avatar = null
            answer.userIsBanned = false
        } else {
            // The CurrentUserDao id is preferred over the token's. If no local user matches, the
            // author fields keep their defaults.
            val userId = CurrentUserDao.getCurrentUserId() ?: ApiPath.token!!.userId
            val user = UserDao.getUser(userId)
            if (user != null) {
                answer.userId = user.userId
                answer.userName = user.userName
                answer.avatar = user.avatar
                answer.userIsBanned = user.isBanned
            }
        }
    }

    if (answerData.hasJsonField("id"))
        answer.id = answerData.get("id").asLong
    if (answerData.hasJsonField("spaceId"))
        answer.spaceId = answerData.get("spaceId").asLong
    if (answerData.hasJsonField("questionId"))
        answer.questionId = answerData.get("questionId").asLong
    if (answerData.hasJsonField("content"))
        answer.content = answerData.get("content").asString
    else answer.content = ""
    if (answerData.hasJsonField("audio"))
        answer.audio = answerData.get("audio").asString
    if (answerData.hasJsonField("picture"))
        answer.picture = answerData.get("picture").asString
    if (answerData.hasJsonField("target")) {
        val userData = data.asJsonObject.get("target").asJsonObject
        if (userData.hasJsonField("id")) {
            val tempId = userData.get("id").asLong
            answer.targetId = tempId
        }
        if (userData.hasJsonField("userName"))
            answer.targetName = userData.get("userName").asString
        if (userData.hasJsonField("status"))
            answer.targetStatus = userData.get("status").asInt
    }
    if (answerData.hasJsonField("favourFlag"))
        answer.favoured = answerData.get("favourFlag").asBoolean
    if (answerData.hasJsonField("favourCnt"))
        answer.favoursCount = answerData.get("favourCnt").asInt
    if (answerData.hasJsonField("deleted"))
        answer.deleted = answerData.get("deleted").asBoolean
    // Without "createAt", the time stays at the moment the Answer was constructed.
    if (answerData.hasJsonField("createAt")) {
        val tempTime = answerData.get("createAt").asString
        answer.createAt = parseDateTime(tempTime)
    }

    // Recursive, and updateAnswerImgUri may make a network request for each nested parent that has
    // a picture.
    if (answerData.hasJsonField("parentAnswer")) {
        val jsParentAnswer = answerData.get("parentAnswer")
        val parentAnswer = parseAnswer(jsParentAnswer)
        answer.parentAnswer = parentAnswer
        parentAnswer.updateAnswerImgUri()
    }

    if (answerData.hasJsonField("redPacketId"))
        answer.redPacketId = answerData.get("redPacketId").asLong

    if (answerData.hasJsonField("redPacket")) {
        val jsRedPacket = answerData.get("redPacket")
        val redPacket = parseRedPacket(jsRedPacket)
        answer.redPacket = redPacket
        updateRedPacketImgUri(redPacket)
    }

    return answer
}


/**
 * CommentData's avatar, picture and audio fill the slots that dataTransform gives to the resolved
 * Uri fields. tweetId becomes the questionId, and the role comes from spaceRole. No display-name
 * lookup or default avatar is applied.
 */
fun CommentData.transformAnswer(spaceId: Long): AnswerData {
    val answer = AnswerData(id, tweetId, spaceId, userId, userName, userStatus, spaceRole, avatar, content, picture, pictureWidth, pictureHeight,
        audio, targetId, targetName, targetStatus, favoured, favoursCount, createAt, 0, null, deleted)
    answer.redPacketId = redPacketId
    // When redPacketData is null, AnswerData keeps its own default instead of being set to null.
    if (redPacketData != null)
        answer.redPacketData = redPacketData

    // The parent comment is converted with the same spaceId, recursing down the whole chain.
    if (parentCommentData != null) {
        val parentAnswer = parentCommentData!!.transformAnswer(spaceId)
        answer.parentAnswerData = parentAnswer
    }
    return answer
}

/**
 * Turns the stored avatar, picture and audio keys into full addresses and fetches the picture's
 * dimensions. The request runs synchronously, so this must not be called on the main thread.
 */
@Throws(IOException::class)
fun Answer.updateAnswerImgUri() {
    // avatarUri changes only when toFullUrl returns a value, so an earlier address is kept
    // otherwise.
    if (!avatar.isNullOrEmpty()) {
        val uri = OssImageManager.toFullUrl(avatar!!)
        uri?.let {
            avatarUri = it
        }
    }

    if (!picture.isNullOrEmpty() && picture != "") {
        val uri = OssImageManager.toFullUrl(picture!!)
        uri?.let { thumbUri ->
            pictureUri = thumbUri
        }
        // Throws if toFullUrl returned null. Otherwise every "noCache:" is removed, and the result
        // goes through extractSpaceId before the "image/info" request.
        val url = uri!!.replace("noCache:", "").extractSpaceId()
        // A null body leaves the width and height at their current values.
        val result = OssImgApi.factory.fetchImage(url, "image/info").execute().body()
        result?.let {
            // The response nests each size under "value". For example,
            // {"ImageWidth":{"value":640}} sets pictureWidth to 640.
            if (it.asJsonObject.hasJsonField("ImageWidth")) {
                val widthJson = result.asJsonObject.get("ImageWidth").asJsonObject
                if (widthJson.hasJsonField("value")) {
                    pictureWidth = widthJson.get("value").asInt
                }
            }
            if (it.asJsonObject.hasJsonField("ImageHeight")) {
                val heightJson = result.asJsonObject.get("ImageHeight").asJsonObject
                if (heightJson.hasJsonField("value")) {
                    pictureHeight = heightJson.get("value").asInt
                }
            }
        }

    }
    if (!audio.isNullOrEmpty()) {
        // audioUri is stored as a string and only when toUri returns a non-null value.
        val audioUri = AudioUriHelper.toUri(audio!!, null, null)
        if (audioUri != null) {
            this.audioUri = audioUri.toString()
        }
    }
}
