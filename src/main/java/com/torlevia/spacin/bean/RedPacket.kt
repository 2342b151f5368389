/*
 * Realm model of a red packet, plus helpers that build, enrich and convert it. parseRedPacket
 * fills a fresh RedPacket from a JSON object. updateRedPacketImgUri then turns the stored avatar
 * and cover keys into full URLs in avatarUri and coverUri. dataTransform builds the RedPacketData
 * view from those URI fields, so the URI update has to run before the transform, or the cover will
 * be missing and the avatar will fall back to the default image.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date
import com.google.gson.JsonElement
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

open class RedPacket : RealmObject() {

    @Expose
    var id: Long = 0
    @Expose
    var spaceId: Long = 0
    @Expose
    var spaceName: String = ""
    @Expose
    var userId: Long = 0
    @Expose
    var userName: String = ""
    @Expose
    var cover: String? = null
    var coverUri: String? = null
    @Expose
    var avatar: String? = null
    var avatarUri: String? = null
    @Expose
    var orderTitle: String = ""
    @Expose
    var remark: String = ""
    @Expose
    var transAmount: Int = 0
    @Expose
    var refundOrderId: String? = null
    @Expose
    var refundAmount: Int? = null
    @Expose
    var robCount: Int = 0
    @Expose
    var refundDate: Date? = null
    @Expose
    var createAt = Date()
    @Expose
    var updateAt: Date? = null
    @Expose
    var size: Int = 1
    @Expose
    var type: Int = 1
    @Expose
    var status: Int? = 0
    @Expose
    var deleted = false
    @Expose
    var isRob: Boolean = false
}

/**
 * The display name comes from UserRepository.getDisplayName with the user id, space id, stored
 * userName and AppState.recording, not straight from userName.
 */
fun RedPacket.dataTransform() =RedPacketData(this.id, this.spaceId, this.userId,
    UserRepository.getDisplayName(this.userId,this.spaceId,this.userName,AppState.recording),
    this.avatarUri, this.coverUri, this.createAt!!,
    this.orderTitle, this.remark, this.transAmount, this.refundAmount, this.refundOrderId, this.refundDate,
    this.size, this.type, this.status, this.isRob, this.robCount, this.deleted
).apply {
    // An unresolved avatar, whether the key was absent or toFullUrl gave null, is replaced by the
    // bundled square default avatar drawable.
    if (this@dataTransform.avatarUri.isNullOrEmpty()){
        this.avatar = R.drawable.ic_default_avatar_square
    }
}



/**
 * Each field is copied only when hasJsonField reports it, so absent fields keep the class
 * defaults; for example, JSON without "size" yields size 1 and status 0.
 */
fun parseRedPacket(data: JsonElement):RedPacket{
    val root = data.asJsonObject
    val dst = RedPacket()
    if (root.hasJsonField("id")){
        dst.id = root["id"].asLong
    }
    if (root.hasJsonField("createAt")){
        dst.createAt = parseDateTime(root["createAt"].asString)
    }
    if (root.hasJsonField("updateAt")){
        dst.updateAt = parseDateTime(root["updateAt"].asString)
    }
    if (root.hasJsonField("userId")){
        dst.userId = root["userId"].asLong
    }
    // Avatar and userName come from the nested "user" object rather than the top level.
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
    if (root.hasJsonField("spaceId")){
        dst.spaceId = root["spaceId"].asLong
    }
    if (root.hasJsonField("orderTitle")){
        dst.orderTitle = root["orderTitle"].asString
    }
    if (root.hasJsonField("cover")){
        dst.cover = root["cover"].asString
    }
    if (root.hasJsonField("remark")){
        dst.remark = root["remark"].asString
    }
    if (root.hasJsonField("transAmount")){
        dst.transAmount = root["transAmount"].asInt
    }
    if (root.hasJsonField("size")){
        dst.size = root["size"].asInt
    }
    if (root.hasJsonField("type")){
        dst.type = root["type"].asInt
    }
    if (root.hasJsonField("refundAmount")){
        dst.refundAmount = root["refundAmount"].asInt
    }
    if (root.hasJsonField("refundOrderId")){
        dst.refundOrderId = root["refundOrderId"].asString
    }
    // An empty refundDate string is skipped, so refundDate stays null instead of being parsed.
    if (root.hasJsonField("refundDate")&&root["refundDate"].asString!=""){
        dst.refundDate = parseDateTime(root["refundDate"].asString)
    }
    if (root.hasJsonField("status")){
        dst.status = root["status"].asInt
    }
    // The JSON key robFlag maps onto isRob.
    if (root.hasJsonField("robFlag")){
        dst.isRob = root["robFlag"].asBoolean
    }
    if (root.hasJsonField("robCount")){
        dst.robCount = root["robCount"].asInt
    }
    if (root.hasJsonField("deleted")){
        dst.deleted = root["deleted"].asBoolean
    }
    return dst
}

/**
 * Each URI is overwritten only when its key is non-empty and toFullUrl returns non-null; otherwise
 * the previous URI value is kept.
 */
fun updateRedPacketImgUri(redPacket: RedPacket){
    if (!redPacket.avatar.isNullOrEmpty()){
        OssImageManager.toFullUrl(redPacket.avatar!!)?.let {
            redPacket.avatarUri = it
        }
    }
    if (!redPacket.cover.isNullOrEmpty()){
        OssImageManager.toFullUrl(redPacket.cover!!)?.let {
            redPacket.coverUri = it
        }
    }
}
