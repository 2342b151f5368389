package com.torlevia.spacin.services

/**
 * certFlag defaults to 0 when omitted; a cover may have a url, a uri or both.
 */
data class SearchSpace(
    val id: Long,
    //用户名
    var userName: String,
    //空间名
    var spaceName: String,
    //背景图url
    var coverUrl: String?,
    //背景图uri
    var coverUri: Any?,
    //认证状态/认证类型
    var certFlag: Int = 0
)
