package com.torlevia.spacin.services

/**
 * 搜索问答数据类
 *
 * @property id     问题 ID
 * @property spaceId 问题所属的空间 ID
 * @property content 问题内容
 * @property images  问题附带的图片列表
 * @property answerCnt 已有回答数，0 表示尚无回答
 */
data class SearchQuestion(
    val id: Long,
    val spaceId: Long,
    var content: String = "",
    var spaceName: String = "",
    var images: List<Any?>,
    var answerCnt: Int = 0
)
