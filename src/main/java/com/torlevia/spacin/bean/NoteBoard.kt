/*
 * Holds one note-board message as a Realm object, with its sender and target user, text or image
 * content, send time and optional red packet, goods and order attachments. Fields marked @Expose
 * take part in Gson serialization.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class NoteBoard : RealmObject() {
    @Expose
    var id: Long = 0

    @Expose
    var spaceId: Long = 0

    @Expose
    var userId: Long = 0

    @Expose
    var senderId: Long = 0

    @Expose
    var senderName:String? = ""

    @Expose
    var senderStatus:Int=0

    @Expose
    var senderAvatar:String? = null

    /**
     * Set only by updateNoteBoardImgUri from senderAvatar; dataTransform shows a default drawable
     * while it is null or empty.
     */
    @Expose
    var senderAvatarUri:String? = null

    @Expose
    var userStatus:Int= 0

    @Expose
    var userName = ""

    @Expose
    var userAvatar:String? = null

    @Expose
    var userAvatarUri:String? = null

    @Expose
    var content:String? = ""

    @Expose
    var imageUri:String? = null

    @Expose
    var type = 1

    @Expose
    var messageType = 1

    @Expose
    var sendDate = Date()

    @Expose
    var redPacketId: Long? = null

    @Expose
    var redPacket: RedPacket? = null

    var spaceName =""

    @Expose
    var goods:Goods? = null

    @Expose
    var order:Order? = null

}
