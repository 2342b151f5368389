/*
 * Holds an Alipay UID, nickname, avatar and userId as a Realm object. It parses them from a flat
 * JSON object and hands them to AlipayUserData, and any missing field stays an empty string or 0.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.util.hasJsonField
import io.realm.RealmObject

/**
 * 支付宝用户详情
 */
open class AlipayUser : RealmObject() {

    // region 用户信息

    /**
     * 支付宝账号
     */
    @Expose
    open var alipayUid: String = ""

    /**
     * 昵称
     */
    @Expose
    open var nickName: String = ""


    /**
     * 用户头像
     */
    @Expose
    open var avatar: String = ""

    /**
     * 用户id
     */
    @Expose
    open var userId = 0L

    // endregion
}


fun AlipayUser.dataTransform(): AlipayUserData {
    // AlipayUserData takes userId first, which differs from the class's declaration order, so keep
    // the argument order aligned with that constructor when changing either side.
    return AlipayUserData(this.userId, this.alipayUid, this.nickName, this.avatar)
}


fun parseAlipayUser(data: JsonElement): AlipayUser {
    val obj = data.asJsonObject

    //用户信息
    val user = AlipayUser()
    if (obj.hasJsonField("userId")) {
        user.userId = obj["userId"].asLong
    }

    if (obj.hasJsonField("alipayUid")) {
        user.alipayUid = obj["alipayUid"].asString
    }


    if (obj.hasJsonField("nickName")) {
        user.nickName = obj["nickName"].asString
    }

    // The avatar is stored exactly as received, with no URL resolution, unlike the admire record's
    // avatar.
    if (obj.hasJsonField("avatar")) {
        user.avatar = obj["avatar"].asString
    }
    return user
}
