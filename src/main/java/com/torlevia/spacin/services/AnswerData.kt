package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

/**
 * Data class AnswerData : Serializable {
 * val id: Long
 * var questionId: Long
 * var spaceId: Long
 * var userId: Long
 * var userName: String
 * var userStatus: Int
 * var spaceRole: Int
 * var avatar: Any?
 * var content: String?
 * var picture: String?
 * var pictureWidth: Int
 * var pictureHeight: Int
 * var audio: String?
 * var targetId: Long?
 * var targetName: String?
 * var targetStatus: Int
 * var favoured: Boolean?
 * var favoursCount: Int?
 * var createAt: Date
 * var index: Int
 * var parentAnswerData: AnswerData?
 * var deleted: Boolean
 * var redPacketId: Long?
 * var redPacketData: RedPacketData?
 * }
 */
data class AnswerData(
    val id: Long,
    var questionId: Long,
    var spaceId: Long,
    var userId: Long,
    var userName: String,
    var userStatus: Int,
    var spaceRole: Int,
    var avatar: Any?,
    var content: String?,
    var picture: String?,
    var pictureWidth: Int,
    var pictureHeight: Int,
    var audio: String?,
    var targetId: Long? = null,
    var targetName: String? = null,
    var targetStatus: Int,
    var favoured: Boolean? = false,
    var favoursCount: Int? = 0,
    var createAt: Date,
    var index: Int,
    var parentAnswerData: AnswerData? = null,
    var deleted: Boolean = false,
    var redPacketId: Long? = null,                     //绑定的红包 Id
    var redPacketData: RedPacketData? = null,            //绑定的红包信息
) : Serializable
