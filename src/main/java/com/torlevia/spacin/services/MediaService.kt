package com.torlevia.spacin.services

import androidx.annotation.WorkerThread
import com.torlevia.spacin.InnerApplication
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp

/**
 * Uploads a local picture to the image bucket and gives back its object key, which is what the
 * backend stores for goods media. A path that is already an object key is returned unchanged.
 */
object MediaService {

    /** Folder of the pictures of mall goods. */
    const val A_MALL_GOODS = "goods"

    /**
     * Blocks until the upload ends, so it runs off the main thread. An empty string means the
     * upload failed (as OssImageManager.uploadImage reports it).
     */
    @WorkerThread
    fun getUploadContent(path: String, type: String, userId: Long): String {
        if (path.isBlank() || path.startsWith("xiner/public/")) {
            return path
        }
        val extension = if (path.lowercase().endsWith(".gif")) "gif" else "jpg"
        val objectKey = String.format("xiner/public/img/%s/%s/%s", type, md5OfTimestamp(userId), "${path.md5Hex()}.$extension")
        return OssImageManager.uploadImage(InnerApplication.getContext(), objectKey, path, extension == "jpg")
    }
}
