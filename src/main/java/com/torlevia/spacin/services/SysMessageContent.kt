package com.torlevia.spacin.services

data class SysMessageContent(
    /**
     * 系统消息类型
     */
    var type: Int,
    /**
     * 空间名
     */
    var spaceName: String?,
    /**
     * 用户名
     */
    var userName: String?,
    /**
     * 内容
     */
    var content: String?
) {
    /**
     * These are the values for type. The codes jump from 10 to 24, and 11 through 23 have no
     * constant here.
     */
    companion object {
        const val JOIN = 1//加入空间
        const val QUIT = 2//退出空间
        const val REMOVE_MEMBER = 3//被移除出空间
        const val SET_ADMIN = 4//被设置为空间管理员
        const val REMOVE_ADMIN = 5//从管理员身份被移除
        const val MEMBER_LIMIT = 6//空间人数已达上限
        const val SPACE_EXPIRED = 7//空间已过期
        const val ASSIGN_CREATOR = 8//被指定为创建者
        const val INNER_DELETE = 9//空间内容被删除

        /**
         * 评论被删除
         */
        const val COMMENT_DELETE = 10
        /**
         * Codes 24 to 32 cover order events: new order, shipping, receipt and the after-sale
         * steps.
         */
        const val ORDER_NEW = 24//新的画单
        const val ORDER_APPLY_REFUND = 25//售后申请
        const val ORDER_CANCEL_REFUND = 26//售后申请被取消
        const val ORDER_RECEIVER = 27//已确认收货
        const val ORDER_SEND = 28//画单已发货
        const val ORDER_CANCEL = 29//商家取消售后
        const val ORDER_REFUND_DONE = 30//售后申请已结束
        const val ORDER_CONTINUE = 31//售后流程已继续
        const val ORDER_CANCEL_BY_USER = 32//用户取消售后
        /**
         * Work listing changes and invoice notices continue after the order codes, up to 35.
         */
        const val THOUGHT_REMOVED = 33//作品被下架
        const val THOUGHT_PUT_ON = 34//作品被上架
        const val INVOICE = 35//新的开票信息
    }
}
