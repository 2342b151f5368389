/*
 * Realm-stored user profile whose fields are mostly marked for Gson exposure. avatarUri and
 * backgroundUri have no Expose mark, so a Gson that filters on that annotation neither writes nor
 * reads them. They sit beside avatar and background as separately kept values. toString gives a
 * readable summary of part of the profile.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

/**
 * 用户信息
 */
open class User : RealmObject() {

    /**
     * 用户哈希id
     */
    @Expose
    var hashId: String = ""

    /**
     * 账户ID
     */
    @Expose
    var memberId: Long = 0

    /**
     * 用户名称
     */
    @Expose
    var userName: String = ""

    /**
     * 消息提醒类型
     */
    @Expose
    var pushNotifyType: Int = 1

    /**
     * 账户别名
     */
    @Expose
    var alias: String = ""


    /**
     * 积分
     */
    @Expose
    var credit: Int = 0

    @Expose
    var chargeFlag: Boolean = false

    /**
     * 是否被封禁
     */
    @Expose
    var isBanned: Boolean = false
    /**
     * 用户手机号
     */
    @Expose
    var phone: String? = null

    /**
     * 用户ID
     */
    @Expose
    var userId: Long = 0

    /**
     * 性别
     */
    @Expose
    var gender: Int? = null

    /**
     * 生日
     */
    @Expose
    var birthday: Date? = null

    /**
     * 头像
     */
    @Expose
    var avatar: String? = null

    /**
     * Has no Expose mark, so Gson set to exclude unmarked fields leaves it out of JSON in both
     * directions.
     */
    var avatarUri: String? = null

    /**
     * 描述
     */
    @Expose
    var description: String? = null

    /**
     * 背景
     */
    @Expose
    var background: String? = null

    /**
     * Has no Expose mark, so it is left out the same way as avatarUri.
     */
    var backgroundUri: String? = null

    /**
     * 个性签名
     */
    @Expose
    var signature: String? = null

    /**
     * 状态
     */
    @Expose
    var status: Int = 0

    /**
     * vip过期时间
     */
    @Expose
    var vipExpireAt: String? = null

    /**
     * 备注名称
     */
    @Expose
    var remarkName: String? = null

    /**
     * Prints userId, name, phone, gender, birthday and the image and description fields. It leaves
     * out hashId, memberId, alias, credit, status and the other flags.
     */
    override fun toString(): String {
        return "User(userId=$userId, userName=$userName, phone=$phone, gender=$gender, birthday=$birthday, avatar=$avatar, avatarUri=$avatarUri, description=$description, background=$background, backgroundUri=$backgroundUri)"
    }


}
