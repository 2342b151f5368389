/*
 * Converts a User into a UserData by passing its fields by position, and fills a user's avatarUri
 * from its avatar value through OssImageManager.
 */
@file:JvmName("UserKt")

package com.torlevia.spacin.bean

import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.OssImageManager

fun User.dataTransform(): UserData {
    return UserData(
        userId,
        hashId,
        credit,
        avatarUri,
        userName,
        phone,
        signature,
        description,
        backgroundUri,
        remarkName,
        birthday,
        gender,
        vipExpireAt,
        status,
        pushNotifyType,
        chargeFlag,
        isBanned
    )
}

/**
 * Leaves avatarUri unchanged when avatar is null or empty; call this before dataTransform, since
 * dataTransform copies avatarUri as it stands.
 */
fun updateUserImgUri(user: User) {
    if (!user.avatar.isNullOrEmpty()) {
        user.avatarUri = OssImageManager.toFullUrl(user.avatar)
    }
}
