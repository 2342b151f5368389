/*
 * Uploads the local media of a goods being edited, writes the resulting remote keys back onto it,
 * and then posts true on the activity's submitSubject. The cover video and the detail video are
 * handled first, each uploaded along with a preview image. The list of image paths is then turned
 * into keys in order and split between cover images and pictures. All steps run one after another
 * inside invoke, whose parameter type is the block that Anko's async helpers take.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.graphics.Bitmap
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.extractSpaceId
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import com.torlevia.spacin.util.readVideoInfo
import com.torlevia.spacin.util.toVideo
import org.jetbrains.anko.AnkoAsyncContext

class MediaUploadTask(private val goods: Goods, private val uploadPaths: ArrayList<String>, private val spaceId: Long, private val context: Context, private val activity: EditGoodsActivity) : (AnkoAsyncContext<EditGoodsActivity>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<EditGoodsActivity>) {
        uploadMedia(asyncContext)
    }

    private fun uploadMedia(asyncContext: AnkoAsyncContext<EditGoodsActivity>) {
        val bucketUrl = OssImageManager.bucketUrl
        val uploadImage = ArrayList<String>()
        // Only videos whose url is not already under the remote video prefix are uploaded. Even
        // then, a video for which readVideoInfo already returns a url is left as is.
        goods.coverVideoData?.takeIf { it.url.isNotBlank() }?.apply {
            if (!url.contains("xiner/public/video/") && url.endsWith("") && !url.startsWith("xiner/public/")) {
                val data = readVideoInfo(url)
                if (data.url.isNullOrBlank()) {
                    val split = data.path!!.split("/")
                    // The extension is the part after the first dot of the file name:
                    // "/sdcard/clip.mp4" gives "mp4", so the key ends in the md5 of the path
                    // followed by ".mp4".
                    val fileNameParts = split[split.size - 1].split(".")
                    var destPath = String.format("xiner/public/video/tweet/%s/%s", md5OfTimestamp(spaceId), "${data.path!!.md5Hex()}.${fileNameParts[1]}")
                    val videoPath = OssImageManager.uploadImage(context, destPath, data.path!!, false)
                    data.url = videoPath
                    // The cover bitmap is saved as a PNG under the same md5 name and uploaded as a
                    // preview_ file next to the video.
                    val saveLinkImage = OssImageManager.saveLinkImage(data.coverBm!! as Bitmap, "${data.path!!.md5Hex()}.png")
                    destPath = String.format("xiner/public/video/tweet/%s/preview_%s", md5OfTimestamp(spaceId), "${data.path!!.md5Hex()}.png")
                    data.cover = OssImageManager.uploadImage(context, destPath, saveLinkImage, false)
                    // The goods field is replaced by a new Video built from the read data,
                    // carrying the new url and cover.
                    goods.coverVideoData = data.toVideo()
                }
            }
        }
        // Repeats the cover video steps, but writes to detailVideoData instead.
        goods.detailVideoData?.takeIf { it.url.isNotBlank() }?.apply {
            if (!url.contains("xiner/public/video/") && url.endsWith("") && !url.startsWith("xiner/public/")) {
                val data = readVideoInfo(url)
                if (data.url.isNullOrBlank()) {
                    val split = data.path!!.split("/")
                    val fileNameParts = split[split.size - 1].split(".")
                    var destPath = String.format("xiner/public/video/tweet/%s/%s", md5OfTimestamp(spaceId), "${data.path!!.md5Hex()}.${fileNameParts[1]}")
                    val videoPath = OssImageManager.uploadImage(context, destPath, data.path!!, false)
                    data.url = videoPath
                    val saveLinkImage = OssImageManager.saveLinkImage(data.coverBm!! as Bitmap, "${data.path!!.md5Hex()}.png")
                    destPath = String.format("xiner/public/video/tweet/%s/preview_%s", md5OfTimestamp(spaceId), "${data.path!!.md5Hex()}.png")
                    data.cover = OssImageManager.uploadImage(context, destPath, saveLinkImage, false)
                    goods.detailVideoData = data.toVideo()
                }
            }
        }
        if (uploadPaths.isNotEmpty()) {
            uploadPaths.indices.forEach {
                // Paths already under the remote image prefixes are kept unchanged, while paths
                // containing the bucket url are reduced by extractSpaceId without any upload.
                if (uploadPaths[it].contains("xiner/public/img/") || uploadPaths[it].contains("xiner/public/cns/")) {
                    uploadImage.add(uploadPaths[it])
                } else {
                    if (uploadPaths[it].contains(bucketUrl)) {
                        uploadImage.add(uploadPaths[it].extractSpaceId())
                        return@forEach
                    }
                    val imgOriginPath = uploadPaths[it].extractSpaceId()
                    val pathSegments = imgOriginPath.split(".")
                    // An empty origin path adds nothing, which moves every later entry one
                    // position earlier.
                    if (imgOriginPath != "") {
                        val uploadedImgPath: String
                        // GIFs keep their extension; any other image is uploaded under a .jpg key
                        // with the last upload flag set to true.
                        if (pathSegments[pathSegments.size - 1] == "gif") {
                            val destPath = String.format("xiner/public/img/tweet/%s/%s", md5OfTimestamp(spaceId), "${imgOriginPath.md5Hex()}.gif")
                            uploadedImgPath = OssImageManager.uploadImage(context, destPath, imgOriginPath, false)
                            // A failed upload keeps its empty key, so later images keep their position.
                            uploadImage.add(uploadedImgPath)
                        } else {
                            val destPath = String.format("xiner/public/img/tweet/%s/%s", md5OfTimestamp(spaceId), "${imgOriginPath.md5Hex()}.jpg")
                            uploadedImgPath = OssImageManager.uploadImage(context, destPath, imgOriginPath, true)
                            // A failed upload keeps its empty key, so later images keep their position.
                            uploadImage.add(uploadedImgPath)
                        }
                    }
                }
            }
            // The first localCoverImages.size entries become cover images and the rest become
            // pictures. For example, with 2 local covers and keys [a, b, c], a and b are covers
            // and c is a picture. Skipped entries still use up their index.
            uploadImage.forEachIndexed { index, path ->
                if (path == "") return@forEachIndexed
                if (index < goods.localCoverImages.size) {
                    goods.coverImages.add(path)
                } else {
                    goods.pictures.add(path)
                }
            }
        }
        // Posted once every step above has finished, including when there are no videos and
        // uploadPaths is empty.
        activity.submitSubject.post(true)
    }
}
