/*
 * Builds SpaceMember objects from server JSON and turns them into SpaceMemberData for display. The
 * expected order is parseSpaceMember, then updateSpaceMemberImgUri, then dataTransform.
 * updateSpaceMemberImgUri turns the raw avatar path into a full URL in avatarUri, and
 * dataTransform reads only avatarUri. Skipping the middle step leaves the default avatar.
 */
@file:JvmName("SpaceMemberKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField

fun SpaceMember.dataTransform(): SpaceMemberData {
    // The title comes from UserRepository rather than directly from userName. The !! below
    // requires getDisplayName to return non-null here; otherwise a NullPointerException is thrown.
    val displayName = UserRepository.getDisplayName(userId, spaceId, userName, AppState.recording)
    val memberData = SpaceMemberData(
        spaceMemberId = id,
        spaceId = spaceId,
        userId = userId,
        title = displayName!!,
        avatar = avatarUri,
        phone = phone,
        role = role,
        alias = alias,
        originName = userName,
        status = status,
        isDeleted = isDeleted
    )
    // A null or empty avatarUri is replaced by a drawable resource id, so the result's avatar
    // holds either a URL string or an Int resource.
    if (memberData.avatar == null || memberData.avatar == "") {
        memberData.avatar = R.drawable.ic_default_avatar
    }
    return memberData
}

/**
 * Each field is set only when hasJsonField accepts it, so absent fields keep the SpaceMember
 * defaults: 0, empty string, role 3 and null alias.
 */
fun parseSpaceMember(data: JsonElement): SpaceMember {
    val sphereMemberJsonObject = data.asJsonObject
    val spaceMember = SpaceMember()
    if (sphereMemberJsonObject.hasJsonField("id")) {
        spaceMember.id = sphereMemberJsonObject["id"].asLong
    }
    if (sphereMemberJsonObject.hasJsonField("spaceId")) {
        spaceMember.spaceId = sphereMemberJsonObject["spaceId"].asLong
    }
    if (sphereMemberJsonObject.hasJsonField("userId")) {
        spaceMember.userId = sphereMemberJsonObject["userId"].asLong
    }
    if (sphereMemberJsonObject.hasJsonField("role")) {
        spaceMember.role = sphereMemberJsonObject["role"].asInt
    }
    if (sphereMemberJsonObject.hasJsonField("alias")) {
        spaceMember.alias = sphereMemberJsonObject["alias"].asString
    }
    // Name, status, raw avatar path and phone come from the nested user object, not from the
    // member object itself.
    if (sphereMemberJsonObject.hasJsonField("user")) {
        val user = sphereMemberJsonObject["user"].asJsonObject
        if (user.hasJsonField("userName")) {
            spaceMember.userName = user["userName"].asString
        }
        if (user.hasJsonField("status")) {
            spaceMember.status = user["status"].asInt
        }
        if (user.hasJsonField("avatar")) {
            spaceMember.avatar = user["avatar"].asString
        }
        if (user.hasJsonField("phone")) {
            spaceMember.phone = user["phone"].asString
        }
    }
    if (sphereMemberJsonObject.hasJsonField("deleted")) {
        spaceMember.isDeleted = sphereMemberJsonObject["deleted"].asBoolean
    }
    return spaceMember
}

/**
 * SpaceMember头像图片转换到网络图片
 */
fun updateSpaceMemberImgUri(spaceMember: SpaceMember) {
    // avatarUri is left untouched when avatar is empty or when toFullUrl returns null.
    if (spaceMember.avatar != null && spaceMember.avatar != "") {
        OssImageManager.toFullUrl(spaceMember.avatar!!)?.let {
            spaceMember.avatarUri=it
        }

    }

}
