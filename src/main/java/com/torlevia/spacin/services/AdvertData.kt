package com.torlevia.spacin.services

/**
 * 广告数据
 */
data class AdvertData(
    var id: Long,
    var title: String,
    var remark: String,
    var resourceUrl: String,
    var redirectUrl: String,
    var duration: Int,
    var skipFlag: Boolean
)
