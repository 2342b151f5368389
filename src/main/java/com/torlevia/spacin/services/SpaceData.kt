package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

/**
 * Java serialization writes every field, so any non-null value in cover, lastInner, lastQuestion
 * or certInfo must itself be Serializable, or writing the object fails.
 */
data class SpaceData(
    var spaceId: Long,
    val creatorId: Long,
    val status: Int,
    var cover: Any?,
    var cropCoverUrl: String,
    var introduction: String?,
    var title: String,
    var isStick: Boolean?,       // 是否置顶
    var silence: Boolean?,       // 消息免打扰
    var innerPush: Boolean?,     // 大厅消息推送
    var commentPush: Boolean?,   // 大厅留言消息推送
    var notePush: Boolean?,      // 小黑板留言消息推送
    var hasNewInnerTip: Boolean?, // 大厅新消息
    var hasNewQuestionTip: Boolean?,
    var unreadMessageCnt: Int?,
    var applyUnreadMessageCnt: Int? = 0, // 待回复的问题数量
    var invitedCode: String?,
    var lastInner: Inner?,
    var lastQuestion: QuestionData?,
    var mainColor: String?,
    var apply: Boolean?,
    var applyTime: String?,
    var bannedToPost: Boolean?,  // 禁言开关
    var canLeaveNote: Boolean?,  // 小黑板主动留言
    var unreadNoteCnt: Int? = 0, // 小黑板未读数
    var admirationFlag: Boolean?, // 打赏
    var certFlag: Int,        // 企业认证标记，1:企业，2:认证，0:未认证
    var certInfo: SpaceCertInfoData?,
    var preset: Boolean = false, // true-预设空间 false-正常空间
    var type: Int,  // 1. 免费空间 2. 收费空间
    var serviceExpireDate: String, // 空间服务到期时间
    var chargePrice: String,  // 空间收费价格
    var createAt: Date?,       // 创建时间
    var liveFlag: Boolean,
    var isBanned: Boolean,    // 是否被封禁
    var askFlag: Boolean = false,
    var mallCategoryFlag: Boolean = false,
    var showAddressFlag: Boolean = false,  // 显示地址信息
    var wxminiFlag: Boolean = false,
    var role: Int? = null,
    var invoiceFlag:Boolean=false,//发票
) : Serializable {
    // Values for status, which is a val and cannot change after construction.
    object Status { // 空间状态
        const val EXPIRE = -1   // 失效
        const val NORMAL = 0    // 正常
        const val NO_JOIN = -2   // 未加入
    }

    // Values for certFlag; NONE is 0 and the other two are positive.
    object CertFlag {   // 空间认证状态
        const val NONE = 0     // 未认证
        const val ENTERPRISE = 1   // 企业
        const val PERSONAL = 2     // 认证
    }

    // Values for type; neither constant is 0.
    object Type {
        const val FREE = 1   // 免费
        const val CHARGE = 2  // 收费
    }
}
