/*
 * Pairs an optional local uri with an optional url; the companion limit evaluates to 71.
 */
package com.torlevia.spacin.services

data class GalleryData(
    var uri: String? = null,   //本地路径
    var url: String? = null    //网络路径
) {

    //最大相册图片张数
    companion object {
        const val GALLERY_MAX_SIZE = 70 + 1
    }


}
