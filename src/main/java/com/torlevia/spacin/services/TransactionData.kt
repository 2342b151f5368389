package com.torlevia.spacin.services

import java.util.Date

/**
 * 转账履历: one income or outcome bill as the bills screen shows it (Transaction.dataTransform).
 */
data class TransactionData(
    var id: Long,
    var userName: String,
    var spaceName: String,
    var transAmount: Int,
    var transferMessage: String,
    var status: Int,
    var refundType: Int,
    var type: Int,
    var createAt: Date,
    var redPacketId: Long,
    var spaceId: Long,
    var tweetId: Long,
    var bizType: Int,
    var articleTitle: String
)
