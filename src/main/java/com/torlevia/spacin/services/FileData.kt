/*
 * Serializable file entry whose path and url may be null; the companion names the download states
 * 0 to 2 for downloadType.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class FileData(
    var title: String,
    var path: String? = null,
    var url: String? = null,
    var type: String,
    var color: String,
    var size: String,
    var downloadType: Int
) : Serializable {
    companion object fileType {
        const val UN_DOWNLOAD = 0
        const val DOWNLOADING = 1
        const val DOWNLOADED = 2
    }
}
