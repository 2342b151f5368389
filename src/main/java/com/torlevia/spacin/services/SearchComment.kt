package com.torlevia.spacin.services

/**
 * 搜索评论数据类
 *
 * @property id     评论 ID
 * @property spaceId 评论所属的空间 ID
 * @property spaceName 空间名称
 * @property innerId 评论所在的状态 ID
 * @property userName 评论者昵称
 * @property content 评论内容
 */
data class SearchComment(
    val id: Long,
    val spaceId: Long,
    val spaceName: String,
    val innerId: Long,
    var userName: String,
    /** 用户的空间角色 */
    var spaceRole: Int,
    var avatarUrl: String?,
    /** 评论者头像 */
    var avatar: Any?,
    var content: String = "",
    var imageUrl: String?,
    /** 评论配图 */
    var image: Any?,
    /** 配图宽度 */
    var imageWidth: Int,
    /** 配图高度 */
    var imageHeight: Int
)
