/*
 * Holds one certification record of a space as a Realm object, with an optional nested
 * certification that stays null until it is set.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

/**
 * <p>
 * 类功能描述: 空间认证信息
 * </p>
 */
open class SpaceCertInfo : RealmObject() {

    @Expose
    var id: Long = 0

    //空间id
    @Expose
    var spaceId: Long = 0

    /**
     * 认证类型
     */
    @Expose
    var type: Int = 0

    //说明
    @Expose
    var description: String

    //创建时间
    @Expose
    var createAt: Date

    //更新时间
    @Expose
    var updateAt: Date

    //认证过期时间
    @Expose
    var expireAt: Date

    //认证信息
    @Expose
    var certification: Certification? = null

    /**
     * Defaults are the empty string and the construction time, so any date left unparsed reads as
     * "now".
     */
    init {
        description = ""
        createAt = Date()
        updateAt = Date()
        expireAt = Date()
    }
}
