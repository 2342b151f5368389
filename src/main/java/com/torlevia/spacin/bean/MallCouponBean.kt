package com.torlevia.spacin.bean

import java.util.ArrayList

class MallCouponBean {

    /** ID */
    var id: String = ""

    /** 名称 */
    var name: String = ""

    /** 类型（0：折扣，1：减免，2：无门槛减免） */
    var type: Int = -1

    /** 是否已标记 */
    var fetchFlag = false

    /** 门槛金额 */
    var atLeastMoney = 0f

    /** 减少上限 */
    var maxQuota = 0f

    /** 减少金额 */
    var quota = 0F

    /** 折扣后生效额度 **/
    var extentRule = 0

    /**
     * Nullable, unlike most fields here, so readers must handle null as well as empty.
     */
    var startUseTime: String? = ""

    var endUseTime: String? = ""

    /** 固定时长 */
    var fixedTerm = 0

    /** 有效期类型(0:不限制 1:指定时间段 2:固定时长) */
    var validityType = 0

    var useRule = ""

    /** 已送出量 */
    var grantCount = 0

    /** 已领取量 */
    var receiveCount = 0

    /** 已使用 */
    var usedCount = 0

    var spaceId = 0L

    var spaceName: String? = ""

    /** 状态（0:正常 1:失效 2:过期） */
    var status = 0

    /** 使用限制（0:不限制 1:指定商品类型 2:指定商品 */
    var scopeType = 0

    /** 服务范围 */
    var productIds: ArrayList<String>? = null

    /** 使用场景（0:不限制 1：配送使用 2:自提使用） */
    var sceneType = 0

    /** 发放类型（0：商家发放 1：店铺券） */
    var distributeType = 0

    /**
     * Values for status: 0 normal, 1 invalid, 2 expired.
     */
    object Status {
        const val TYPE_NORMAL = 0

        const val TYPE_INVALID = 1

        const val TYPE_EXPIRE = 2
    }

    /**
     * Values for type. type defaults to -1, so an unset coupon matches none of these.
     */
    object Type {
        const val TYPE_DISCOUNT = 0

        const val TYPE_DECREMENT = 1

        const val TYPE_NO_THRESHOLD = 2
    }
}
