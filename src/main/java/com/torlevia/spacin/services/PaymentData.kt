/*
 * A Serializable record of one payment, with amounts kept as preformatted strings and the payment
 * channel as an integer code.
 */
package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

data class PaymentData(
    val id: String,
    val payType: Int,
    val createAt: Date,
    val totalAmountStr: String,
    val discountAmountStr: String,
    val actualAmountStr: String,
) : Serializable {
    /**
     * Named integer codes meant for payType.
     */
    companion object PayType {
        const val COUPON = 0
        const val WECHAT = 1
        const val ALIPAY = 2
        const val DOUYIN_WECHAT = 4
        const val DOUYIN_ALIPAY = 5
    }
}
