package com.torlevia.spacin.util

/**
 * A resource field that lists several images in one string, comma-separated object paths.
 */
object ResourceUrlHelper {
    /**
     * The full address of each path, in order; blank entries are dropped.
     */
    fun splitUrls(resourceUrl: String?): List<String> =
        resourceUrl.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .mapNotNull { OssImageManager.toFullUrl(it) }
}
