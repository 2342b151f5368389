/*
 * Serializable holder for a video's local, remote and cover references, plus its duration, size
 * and dimensions.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class VideoData(
    var localUri: String?,
    var path: String?,
    var url: String?,
    var coverBm: Any?,
    var cover: String?,
    var coverUri: String?,
    var duration: Int?,
    var fileSize: Int?,
    var width: Int?,
    var height: Int?
) : Serializable
