/*
 * Holds one message-board entry: the receiving user and the sender, each with status, role and
 * avatar, plus content and optional red packet, goods or order data. type takes one of the Type
 * codes for how the entry arose, while messageType picks a MessageType code that decides which
 * payload field applies. Avatar and image fields are Any? so they can hold either a display string
 * or an Int value. As a data class, equals, hashCode and copy cover every constructor field,
 * including the mutable vars.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.Order

import java.util.Date

data class NoteBoardData(
        val id: Long,//活动Id
        val spaceId: Long, //团队Id
        val userId: Long,//用户Id
        val senderId: Long,//发送者Id
        val type: Int,
        /**
         * 消息类型
         * @see MessageType.TYPE_TEXT
         * @see MessageType.TYPE_IMAGE
         * @see MessageType.TYPE_RED_PACKET
         * @see MessageType.TYPE_GOODS
         * @see MessageType.TYPE_ORDER
         */
        var messageType: Int = 0,
        /**
         * 留言板用户（被打赏用户）
         */
        var userName: String? = "",
        var userStatus: Int = 0,// 用户账号状态 （0-正常 1-注销）
        var userSpaceRole: Int = 0, // 用户在团队中的角色
        var userAvatar: Any? = null,// 类型为String时为展示用头像，类型为Int(x,x)时为注销用户头像
        /**
         * 活动发布者（打赏者）
         */
        var senderName: String? = "",
        var senderStatus: Int = 0,// 用户账号状态 （0-正常 1-注销）
        var senderSpaceRole: Int = 0, // 用户在团队中的角色
        var senderAvatar: Any? = null,// 用户头像
        var content: String? = "",
        var image: Any? = null,// 类型为String时为展示用图片，类型为Int(x,x)时为注销用户默认提交图片
        var sendDate: Date? = null,
        var unreadCount: Int = 0,
        var redPacketId: Long? = null,
        var redPacketData: RedPacketData? = null,
        var spaceName: String? = null,
        /**
         * 类型为TYPE_GOODS时有效
         */
        var goods: Goods? = null,
        /**
         * 类型为TYPE_ORDER时有效
         */
        var order: Order? = null
) {

    /**
     * Named companion, so the codes are reachable as NoteBoardData.SEND or
     * NoteBoardData.Type.SEND.
     */
    companion object Type {
        const val SEND = 0
        const val REPLY = 1
        const val AUTO_REPLY = 2
        const val QUIT_SPACE = 3
        const val AUTO_REPLY_IN_TEAM = 4
        const val USER_CANCEL = 5
    }


    /**
     * Nested class used only as a namespace for codes starting at 1, so the default messageType 0
     * matches none of them.
     */
    class MessageType {
        companion object {
            /**
             * 文本消息
             */
            const val TYPE_TEXT = 1;

            /**
             * 图片消息
             */
            const val TYPE_IMAGE = 2;

            /**
             * 红包
             */
            const val TYPE_RED_PACKET = 3;

            /**
             * 商品
             */
            const val TYPE_GOODS = 4;

            /**
             * 订单
             */
            const val TYPE_ORDER = 5;
        }
    }

}
