/*
 * Holds one coupon record of a user as plain mutable fields, with nested constant sets that name
 * the codes used by the type and status fields.
 */
package com.torlevia.spacin.bean

import java.util.ArrayList

class UserCouponBean {

    var atLeastMoney: Float = 0f
    var checkUser: Long? = 0L
    var checkUserName: String? = ""
    var couponName: String = ""
    var couponTemplateId: String = ""
    var fetchTime: String = ""
    var fetchUserName: String = ""
    var fetchUserPhone: String = ""
    var grantCount: Int = 0
    var id: String = ""
    var invalidTime: String? = ""
    var quota: Float = 0f
    var scopeType: Int = 0
    var sceneType: Int = 0
    var spaceId: Long = 0
    var spaceName: String? = ""
    var status: Int = 0
    /**
     * Starts at -1, outside the Type codes 0 to 2, so an unset coupon matches none of them.
     */
    var type: Int = -1
    var useRule: String = ""
    var useTime: String? = ""
    var userId: Long = 0
    var validEndTime: String? = ""
    var validStartTime: String? = ""
    var usableFlag: Boolean = false //使用标记
    /**
     * Stays null until set, unlike the string fields, which default to empty text.
     */
    var productIds: ArrayList<String>? = null

    object Type {
        const val TYPE_DISCOUNT = 0
        const val TYPE_DECREMENT = 1
        const val TYPE_NO_THRESHOLD = 2
    }

    /**
     * Codes from 0 to 3; TYPE_NORMAL equals the status field's default of 0, so a fresh bean reads
     * as normal.
     */
    object Status {
        const val TYPE_NORMAL = 0
        const val TYPE_USED = 1
        const val TYPE_EXPIRE = 2
        const val TYPE_INVALID = 3

    }


}
