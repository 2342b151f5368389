package com.torlevia.spacin.util

/**
 * The address of an uploaded picture's object path (OssImageManager.getImgUrl).
 */
object ImagePathHelper {
    fun getImageUrl(path: String): String? = OssImageManager.getImgUrl(path)
}
