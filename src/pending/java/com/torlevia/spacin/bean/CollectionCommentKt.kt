@file:JvmName("CollectionCommentKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.R
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

/**
 * avatar is a URL string or the default avatar resource id. avatarUri is only filled by
 * updateCollectionCommentImgUri, so call that first or the default shows.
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
 * A field is copied only when hasJsonField accepts it. Otherwise the constructor default stays, so
 * missing fields give empty strings, zeros and the current time.
 */
fun parseCollectionComment(data: JsonElement): CollectionComment {
    val json = data.asJsonObject
    val collectionComment=CollectionComment()

    if(hasJsonField(json,"id")) collectionComment.id=json["id"].asLong
    // The JSON key is favouriteId, not collectionId.
    if(hasJsonField(json,"favouriteId")) collectionComment.collectionId=json["favouriteId"].asLong
    if(hasJsonField(json,"userId")) collectionComment.userId=json["userId"].asLong
    // Name, status, avatar and alias come from the nested user object, not the top level.
    if(hasJsonField(json,"user")){
        val jo= data.asJsonObject["user"].asJsonObject
        if(hasJsonField(jo,"userName")) collectionComment.userName=jo["userName"].asString
        if(hasJsonField(jo,"status")) collectionComment.userStatus=jo["status"].asInt
        if(hasJsonField(jo,"avatar")) collectionComment.avatar=jo["avatar"].asString
        if(hasJsonField(jo,"alias")) collectionComment.alias=jo["alias"].asString
    }
    if(hasJsonField(json,"star")) collectionComment.star=json["star"].asInt
    if(hasJsonField(json,"content")) collectionComment.content=json["content"].asString
    if(hasJsonField(json,"likeCnt")) collectionComment.likeCnt=json["likeCnt"].asInt
    if(hasJsonField(json,"likeFlag")) collectionComment.likeFlag=json["likeFlag"].asBoolean
    if(hasJsonField(json,"createAt")) collectionComment.createAt=parseDateTime(json["createAt"].asString)
    if(hasJsonField(json,"updateAt")) collectionComment.updateAt=parseDateTime(json["updateAt"].asString)

    return collectionComment
}

/**
 * A null or empty avatar leaves avatarUri unchanged.
 */
fun updateCollectionCommentImgUri(collectionComment: CollectionComment){
    if(!collectionComment.avatar.isNullOrEmpty())
        collectionComment.avatarUri= OssImageManager.toFullUrl(collectionComment.avatar!!)

}
