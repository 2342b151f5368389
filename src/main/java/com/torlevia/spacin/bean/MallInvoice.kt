package com.torlevia.spacin.bean

/**
 * Every field has a non-null default, so unset fields read as 0 or an empty string.
 */
class MallInvoice{

    /** id */
    var id = 0L

    /** 状态（0未开 1已开） */
    var status = 0

    var orderId = 0L

    /**
     * Nullable and separate from orderId, so a null order does not mean orderId is 0.
     */
    var order: Order? = null

    /** 发票类型（0电票 1纸质） */
    var type = 0

    /** 发票抬头 */
    var title = ""

    /** 社会信用代码 */
    var taxNumber = ""

    /** 公司地址 */
    var companyAddress = ""

    /** 单价 */
    var amount = ""

    /** 申请时间 */
    var issueTime = ""

    /** 开票时间 */
    var createAt = ""

    /** 发票链接 */
    var fileUrl = ""

    /** 拒绝原因 */
    var reason = ""
}
