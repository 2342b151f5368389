/*
 * Realm-stored coupon with quota counts and timestamps. inviteCode has no @Expose, so Gson set to
 * require that annotation skips it, and parseCoupon fills it from the nested space object.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

/**
 * 优惠券的详情
 */
open class Coupon : RealmObject() {
    @Expose
    var id: Long = 0
    @Expose
    var spaceId: Long = 0
    @Expose
    var createBy: Long = 0
    @Expose
    var code: String = ""
    var inviteCode: String = ""
    @Expose
    var totalQuota: Int = 0
    @Expose
    var leftQuota: Int = 0
    @Expose
    var updateAt: Date = Date()
    @Expose
    var createAt: Date = Date()
}
