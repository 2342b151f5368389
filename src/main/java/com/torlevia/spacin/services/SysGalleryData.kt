package com.torlevia.spacin.services

/**
 * Each instance is one gallery set. pageSize is carried alongside its list and is not derived from
 * it.
 */
data class SysGalleryData(
    var id: Long,//画集id
    var title: String,//画集标题
    var iconUrl: String,//画集图标
    var galleryList: List<GalleryData>,//画集列表
    var pageSize: Int
)
