/*
 * Describes a live-streaming room, reads it from JSON field by field and converts it to
 * LiveRoomData. parseLiveRoom fills only keys that are present, so missing keys keep the
 * constructor defaults, and the JSON key username maps to userName.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.util.hasJsonField

/**
 * 直播房间
 */
data class LiveRoom(
        var roomId: String? = null,
        var userId: Long = 0,
        var userName: String = "",
        var avatar: String = "",
        var pushUrl: String? = "",
        var liveUrl: String? = "",
        var liveId: String? = "",
        var spaceId: Long = 0,
        var obsFlag: Boolean = false,
        var showOnlineCntFlag: Boolean = false
)

/**
 * Null roomId, liveId, pushUrl and liveUrl become empty strings. Arguments are passed by position,
 * with spaceId third and userName fourth, so reordering either side silently swaps values of the
 * same type.
 */
fun LiveRoom.dataTransform(): LiveRoomData {
    return LiveRoomData(this.roomId.orEmpty(), this.userId, this.spaceId, this.userName, this.avatar, this.obsFlag,this.showOnlineCntFlag, this.liveId.orEmpty(), this.pushUrl.orEmpty(), this.liveUrl.orEmpty());
}

fun parseLiveRoom(data: JsonElement): LiveRoom {
    val jData = data.asJsonObject
    val room = LiveRoom()
    if (jData.hasJsonField("roomId")) {
        room.roomId = jData["roomId"].asString
    }
    if (jData.hasJsonField("userId")) {
        room.userId = jData["userId"].asLong
    }
    if (jData.hasJsonField("username")) {
        room.userName = jData["username"].asString
    }
    if (jData.hasJsonField("avatar")) {
        room.avatar = jData["avatar"].asString
    }
    if (jData.hasJsonField("liveId")) {
        room.liveId = jData["liveId"].asString
    }
    if (jData.hasJsonField("pushUrl")) {
        room.pushUrl = jData["pushUrl"].asString
    }
    if (jData.hasJsonField("liveUrl")) {
        room.liveUrl = jData["liveUrl"].asString
    }
    if (jData.hasJsonField("avatar")) {

        room.avatar = jData["avatar"].asString

    }
    if (jData.hasJsonField("avatar")) {
        room.avatar = jData["avatar"].asString
    }
    if (jData.hasJsonField("spaceId")) {
        room.spaceId = jData["spaceId"].asLong
    }
    // obsFlag and showOnlineCntFlag stay false unless the JSON supplies them.
    if (jData.hasJsonField("obsFlag")) {
        room.obsFlag = jData["obsFlag"].asBoolean
    }
    if (jData.hasJsonField("showOnlineCntFlag")) {
        room.showOnlineCntFlag = jData["showOnlineCntFlag"].asBoolean
    }
    return room
}
