/*
 * Turns server JSON into Realm red packet records, adds a displayable avatar URL, and maps records
 * to RedPacketRecordData. parseRedPacketRecord copies only the fields present in the JSON, so any
 * absent field keeps its class default. updateRedPacketRecordImgUri then expands the stored avatar
 * path through OssImageManager into avatarUri. dataTransform reads avatarUri, so running it before
 * the URL step gives the default avatar drawable.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.torlevia.spacin.R
import com.torlevia.spacin.services.RedPacketRecordData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmObject
import java.util.Date

open class RedPacketRecord: RealmObject() {
    @Expose
    var id : Long = 0

    @Expose
    var userName:String = ""

    //用户头像地址 经过数据拼接
    var avatarUri:String?=null

    @Expose
    var avatar:String ?= null

    @Expose
    var createAt: Date = Date()

    @Expose
    var userId:Long = 0
    //转账金额
    @Expose
    var transAmount:Int = 0
    @Expose
    var transferMessage:String = ""
    @Expose
    var status:Int = 1
}

fun RedPacketRecord.dataTransform() = RedPacketRecordData(
        this.id,
        this.userId,
        this.userName,
        this.avatarUri,
        this.transAmount,
        this.transferMessage,
        this.status,
        this.createAt
).apply {
    // The label is needed because unqualified names inside apply resolve to the new
    // RedPacketRecordData first, so this checks the source record.
    if(this@dataTransform.avatarUri.isNullOrEmpty()){
        avatar=R.drawable.ic_default_avatar_square
    }
}

fun parseRedPacketRecord(data: JsonElement):RedPacketRecord{
    val root = data.asJsonObject
    val dst = RedPacketRecord()
    if (root.hasJsonField("id")){
        dst.id = root["id"].asLong
    }
    if (root.hasJsonField("createAt")){
        dst.createAt = parseDateTime(root["createAt"].asString)
    }
    if (root.hasJsonField("userId")){
        dst.userId = root["userId"].asLong
    }
    // The avatar path and user name come from the nested user object, not from the top level.
    if (root.hasJsonField("user")){
        root["user"].asJsonObject.let {
            if (it.hasJsonField("avatar")){
                dst.avatar = it["avatar"].asString
            }
            if (it.hasJsonField("userName")){
                dst.userName = it["userName"].asString
            }
        }
    }
    if (root.hasJsonField("transAmount")){
        dst.transAmount = root["transAmount"].asInt
    }
    if (root.hasJsonField("transferMessage")){
        dst.transferMessage = root["transferMessage"].asString
    }
    if (root.hasJsonField("status")){
        dst.status = root["status"].asInt
    }
    return dst
}

fun updateRedPacketRecordImgUri(redPacketRecord: RedPacketRecord){
    if (!redPacketRecord.avatar.isNullOrEmpty()){
        // If toFullUrl yields null, avatarUri keeps its previous value.
        OssImageManager.toFullUrl(redPacketRecord.avatar!!)?.let {
            redPacketRecord.avatarUri = it
        }
    }
}
