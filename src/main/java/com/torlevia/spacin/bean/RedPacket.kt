package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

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
    /**
     * createAt defaults to construction time, so an unset value reads as the moment the object was
     * created.
     */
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
