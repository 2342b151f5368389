/*
 * Holds one question as shown to the UI, with its space, author, content, images, answer count,
 * latest answer and favour state; QuestionService fills it from repository results through
 * dataTransform.
 */
package com.torlevia.spacin.services

data class QuestionData(
    val id: Long,
    val spaceId: Long,
    var spaceName: String? = "",
    var spaceInviteCode: String = "",
    val userId: Long,
    var originName: String,
    var userName: String,
    var userStatus: Int,
    var spaceRole: Int,
    var avatar: Any? = null,
    var date: String,
    var content: String = "", // 问题描述
    var images: List<Any>,
    var answerCnt: Int = 0,
    var lastAnswerData: AnswerData? = null,
    var favoured: Boolean = false,
    var favoursCount: Int = 0,
    var userList: List<UserData> = ArrayList(),
)
