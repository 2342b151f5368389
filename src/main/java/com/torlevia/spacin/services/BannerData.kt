package com.torlevia.spacin.services

/**
 * banner 数据
 * @param redirectUrl banner 跳转链接
 */
data class BannerData(
    var id: Long,
    var imageUrl: String,
    var redirectUrl: String,
    var description: String,
    var status: Int,
    var sort: Int
)
