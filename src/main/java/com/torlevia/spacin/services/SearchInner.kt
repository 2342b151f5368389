package com.torlevia.spacin.services

/**
 * 搜索状态/动态数据类
 *
 * @property id     状态 ID
 * @property spaceId 空间 ID
 * @property spaceName 空间名称
 * @property userName 发布者昵称
 * @property content 状态文字内容
 * @property images  图片列表
 * @property links   链接列表
 * @property appLinks 应用链接列表
 * @property redPacketId 红包 ID
 * @property videoCover 视频封面图片
 * @property articleCover 文章封面图片
 * @property collectionCover 收藏内容封面图片
 * @property deleted 该状态是否已被删除
 * @property sourceInner 原始状态
 */
data class SearchInner(
    val id: Long,
    val spaceId: Long,
    val spaceName: String,
    var userName: String,
    /** 用户的空间角色 */
    var spaceRole: Int,
    var avatarUrl: String?,
    /** 发布者头像 */
    var avatar: Any?,
    var content: String = "",
    var images: List<Any?>,
    var links: List<Link?>,
    var appLinks: List<AppLink?>,
    var files: List<FileData?>,
    var videoCover: Any?,
    var redPacketId: Long?,
    var articleCover: Any?,
    /** 收藏内容封面图片 */
    var collectionCover: Any?,
    /** 该状态是否已被删除 */
    var deleted: Boolean = false,
    /** 原始状态 */
    var sourceInner: SearchInner?
)
