/*
 * Holds one red packet's sender, amounts, refund details, claim progress and status. It implements
 * Serializable, so the whole object, including its Date fields, can be written out together.
 */
package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

data class RedPacketData(
        var id: Long,
        var spaceId: Long,          //空间id
        var userId: Long,
        var userName: String?,      //发送者名称
        var avatar: Any?,           //发送者头像
        var cover: Any?,            //红包封面
        var createAt: Date,         //创建日期
        var orderTitle: String?,
        var remark: String?,        //留言
        var transAmount: Int,       //转账金额
        var refundAmount: Int?,     //退款金额
        var refundOrderId: String?, //退款单号
        var refundDate: Date?,      //退款时间
        var size: Int,              //红包个数
        var type: Int,              //发送类型
        var status: Int?,           //状态 0-正常 1-被领取完 2-过期 3-已抢完 4-已删除
        var isRob: Boolean,         //是否已领取
        var robCount: Int,          //已领取数量
        var deleted: Boolean
) : Serializable {
    /**
     * This named companion holds the codes that status takes. Because status is nullable, a null
     * value matches none of them.
     */
    companion object Status {

        const val STATUS_NORMAL = 0
        /**
         * Codes 1 and 3 are separate values, although the status comment describes both as the
         * packet being fully claimed.
         */
        const val STATUS_EMPTY = 1
        const val STATUS_EXPIRE = 2
        const val STATUS_ROBED = 3
        const val STATUS_DELETED = 4
    }
}
