/*
 * Reads a collection comment from JSON, builds its avatar URL and converts it into
 * CollectionCommentData. Call them in that order, as parseCollection does: parse, then fill the
 * avatar URI, then transform. Otherwise the default avatar is shown.
 */
@file:JvmName("CollectionCommentKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.R
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

/**
 * A non-empty alias is shown instead of userName. A null avatarUri becomes the default avatar
 * drawable. updateAt is not carried over.
 */
fun CollectionComment.dataTransform():CollectionCommentData{
    return CollectionCommentData(
        id=id,
        collectionId = collectionId,
        userId = userId,
        userName = if(alias!="") alias else userName,
        userStatus = userStatus,
        avatar = avatarUri?:R.drawable.default_avatar,
        star = star,
        content = content,
        likeCnt = likeCnt,
        likeFlag = likeFlag,
        createAt = createAt
    )
}

/**
 * The JSON key favouriteId becomes collectionId. The nested user object supplies name, status,
 * avatar and alias. Missing keys keep the defaults from init.
 */
fun parseCollectionComment(data: JsonElement): CollectionComment {
    val json = data.asJsonObject
    val collectionComment=CollectionComment()

    if(json.hasJsonField("id")) collectionComment.id=json["id"].asLong
    if(json.hasJsonField("favouriteId")) collectionComment.collectionId=json["favouriteId"].asLong
    if(json.hasJsonField("userId")) collectionComment.userId=json["userId"].asLong
    if(json.hasJsonField("user")){
        val jo= data.asJsonObject["user"].asJsonObject
        if(jo.hasJsonField("userName")) collectionComment.userName=jo["userName"].asString
        if(jo.hasJsonField("status")) collectionComment.userStatus=jo["status"].asInt
        if(jo.hasJsonField("avatar")) collectionComment.avatar=jo["avatar"].asString
        if(jo.hasJsonField("alias")) collectionComment.alias=jo["alias"].asString
    }
    if(json.hasJsonField("star")) collectionComment.star=json["star"].asInt
    if(json.hasJsonField("content")) collectionComment.content=json["content"].asString
    if(json.hasJsonField("likeCnt")) collectionComment.likeCnt=json["likeCnt"].asInt
    if(json.hasJsonField("likeFlag")) collectionComment.likeFlag=json["likeFlag"].asBoolean
    if(json.hasJsonField("createAt")) collectionComment.createAt=parseDateTime(json["createAt"].asString)
    if(json.hasJsonField("updateAt")) collectionComment.updateAt=parseDateTime(json["updateAt"].asString)

    return collectionComment
}

/**
 * A null or empty avatar leaves avatarUri null, which dataTransform turns into the default avatar.
 */
fun updateCollectionCommentImgUri(collectionComment: CollectionComment){
    if(!collectionComment.avatar.isNullOrEmpty())
        collectionComment.avatarUri= OssImageManager.toFullUrl(collectionComment.avatar!!)

}
