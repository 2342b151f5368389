/*
 * Turns server JSON into NoteBoard records, resolves their stored avatar and image keys into URIs,
 * and maps a record to NoteBoardData for display. parseNoteBoard only stores raw avatar keys, and
 * the avatar URI fields that dataTransform reads are filled by updateNoteBoardImgUri. So that call
 * must come between parsing and transforming, or every avatar shows the default drawable.
 * dataTransform also asks UserRepository for display names and SpaceMemberRepository for space
 * roles.
 */
package com.torlevia.spacin.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.torlevia.spacin.R
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

/**
 * 公共函数：数据模型转换
 */
fun NoteBoard.dataTransform(currentUserId: Long): NoteBoardData {
    // Direction is 0 when the viewing user sent the message and 1 otherwise; for example,
    // currentUserId 5 with senderId 5 gives 0.
    val isSender = currentUserId == this.senderId
    val direction = if (isSender) {
        0
    } else {
        1
    }
    val userName = UserRepository.getDisplayName(this.userId, this.spaceId, this.userName,true)
    // A null senderName is passed on as an empty string, because getDisplayName takes a non-null
    // name here.
    val senderName = UserRepository.getDisplayName(this.senderId, this.spaceId, this.senderName ?: "",true)
    
    // 获取用户和发送者的空间角色
    val userMember = SpaceMemberRepository.getSpaceMember(this.spaceId, this.userId)
    // When no space member record is found, the role defaults to 3; the sender's role uses the
    // same rule.
    val userRole = userMember?.role ?: 3
    val senderMember = SpaceMemberRepository.getSpaceMember(this.spaceId, this.senderId)
    val senderRole = senderMember?.role ?: 3
    
    // 确保头像字段不会为null
    val leftAvatar: Any = this.senderAvatarUri?.takeIf { it.isNotEmpty() } ?: R.drawable.default_avatar
    val rightAvatar: Any = this.userAvatarUri?.takeIf { it.isNotEmpty() } ?: R.drawable.default_avatar
    
    val rightuserAvatar:Any=
        if(this.userId==0L){
            R.drawable.default_team_avatar
        }else{
            rightAvatar
        }
    
    // The argument after sendDate is always 0. The red packet goes through its own dataTransform,
    // and a missing packet stays null.
    return NoteBoardData(
        this.id, this.spaceId, this.userId,this.senderId, direction, this.messageType,
        userName, this.userStatus, userRole, rightuserAvatar,
        senderName, this.senderStatus, senderRole, leftAvatar,
        this.content, this.imageUri,
        this.sendDate, 0, this.redPacketId, this.redPacket?.let{it.dataTransform()},
        this.spaceName, this.goods, this.order
        )

}

/**
 * 解析笔记数据
 */
fun parseNoteBoard(data: JsonElement): NoteBoard {
    // Each field is set only when hasJsonField finds it, so absent keys keep the NoteBoard
    // defaults; for example, sendDate stays at the construction time.
    val noteBoard = data.asJsonObject
    val noteBoardBean = NoteBoard()
    if (noteBoard.hasJsonField("id")) {
        val id = noteBoard.get("id").asLong
        noteBoardBean.id = id
    }

    if (noteBoard.hasJsonField("spaceId")) {
        val spaceId = noteBoard.get("spaceId").asLong
        noteBoardBean.spaceId = spaceId
    }

    if (noteBoard.hasJsonField("userId")) {
        val userId = noteBoard.get("userId").asLong
        noteBoardBean.userId = userId
    }

    if (noteBoard.hasJsonField("senderId")) {
        val senderId = noteBoard.get("senderId").asLong
        noteBoardBean.senderId = senderId
    }

    // Only raw avatar keys are stored here, not URIs.
    if (noteBoard.hasJsonField("sender")) {
        val sender = noteBoard.get("sender").asJsonObject
        if (sender.hasJsonField("userName")) {
            val senderName = sender.get("userName").asString
            noteBoardBean.senderName = senderName
        }
        if (sender.hasJsonField("status")) {
            val senderStatus = sender.get("status").asInt
            noteBoardBean.senderStatus = senderStatus
        }
        if (sender.hasJsonField("avatar")) {
            val senderAvatar = sender.get("avatar").asString
            noteBoardBean.senderAvatar = senderAvatar
        }
    }

    if (noteBoard.hasJsonField("user")) {
        val user = noteBoard.get("user").asJsonObject
        if (user.hasJsonField("userName")) {
            val userName = user.get("userName").asString
            noteBoardBean.userName = userName
        }
        if (user.hasJsonField("status")) {
            val userStatus = user.get("status").asInt
            noteBoardBean.userStatus = userStatus
        }
        if (user.hasJsonField("avatar")) {
            val userAvatar = user.get("avatar").asString
            noteBoardBean.userAvatar = userAvatar
        }
    }

    if (noteBoard.hasJsonField("content")) {
        val content = noteBoard.get("content").asString
        noteBoardBean.content = content
    }

    if (noteBoard.hasJsonField("type")) {
        val type = noteBoard.get("type").asInt
        noteBoardBean.type = type
        // The one JSON "type" value is copied into both type and messageType.
        noteBoardBean.messageType = type
    }

    if (noteBoard.hasJsonField("createAt")) {
        val createAt = noteBoard.get("createAt").asString
        noteBoardBean.sendDate = createAt.parseDateTime()
    }

    if (noteBoard.hasJsonField("redPacketId")) {
        val redPacketId = noteBoard.get("redPacketId").asLong
        noteBoardBean.redPacketId = redPacketId
    }

    if (noteBoard.hasJsonField("redPacket")) {
        val redPacket = noteBoard.get("redPacket")
        // The red packet's images are resolved here during parsing, unlike the note's own avatars.
        noteBoardBean.redPacket = parseRedPacket(redPacket)
        updateRedPacketImgUri(noteBoardBean.redPacket!!)
    }

    // Gson fills the goods fields it maps, then parseGoodsData reads the rest from the same JSON.
    // The spaceName becomes an empty string when there is no space data.
    if (noteBoard.hasJsonField("spu")) {
        val spu = noteBoard.get("spu").asJsonObject
        noteBoardBean.goods = Gson().fromJson(spu, Goods::class.java)
        noteBoardBean.goods?.let {
            it.parseGoodsData(spu)
            noteBoardBean.spaceName = it.spaceData?.spaceName ?:""
        }
    }
    // When both spu and product are present, product replaces goods, but spaceName keeps the value
    // taken from spu.
    if (noteBoard.hasJsonField("product")) {
        val product = noteBoard.get("product").asJsonObject
        noteBoardBean.goods = Gson().fromJson(product, Goods::class.java)
        noteBoardBean.goods?.parseGoodsData(product)
    }
    
    // An order is handled last, so its space name, or an empty string, overwrites any name set
    // from spu.
    if (noteBoard.hasJsonField("order")) {
        val order = noteBoard.get("order").asJsonObject
        noteBoardBean.order = Gson().fromJson(order, Order::class.java)
        noteBoardBean.order?.let {
            it.parseOtherData(order)
            noteBoardBean.spaceName = it.spaceData?.spaceName ?:""
        }
    }
    return noteBoardBean
}

/**
 * 更新笔记数据
 */
fun updateNoteBoardImgUri(noteBoard: NoteBoard) {
    // Each URI is replaced only when its key is non-empty and getLocalOrStyledUri returns
    // non-null; otherwise the earlier URI value stays.
    if (noteBoard.senderAvatar != null && noteBoard.senderAvatar != "") {
        val uri = OssImageManager.getLocalOrStyledUri(noteBoard.senderAvatar!!)
        if(uri!=null)
            noteBoard.senderAvatarUri = uri.toString()
    }
    if (noteBoard.userAvatar != null && noteBoard.userAvatar != "") {
        val uri = OssImageManager.getLocalOrStyledUri(noteBoard.userAvatar!!)
        if(uri!=null)
            noteBoard.userAvatarUri = uri.toString()
    }
    // For type 2 messages, content holds an image key, and the resolved image goes into imageUri.
    if (noteBoard.type == 2 && noteBoard.content != null && noteBoard.content != "") {
        val uri = OssImageManager.getLocalOrStyledUri(noteBoard.content!!)
        if(uri!=null)
            noteBoard.imageUri = uri.toString()
    }
}
