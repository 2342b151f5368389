/*
 * Opens a preview of a list of image paths. Each path is turned into a full URL and paired with
 * the clicked view's on-screen rectangle, and the list is then passed to showImagePreview.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.graphics.Rect
import android.widget.ImageView
import com.torlevia.spacin.components.ImageViewInfo

/**
 * 查看图片列表
 * @receiver 点击的图片View
 * @param activity Activity实例
 * @param imageUrls 图片URL列表
 * @param position 当前点击的图片位置
 */
fun ImageView.showImageViewer(activity: Activity, imageUrls: List<String>?, position: Int) {
    if (imageUrls.isNullOrEmpty()) return

    val imageList = ArrayList<ImageViewInfo>()
    val bounds = Rect()
    getGlobalVisibleRect(bounds)

    for (imagePath in imageUrls) {
        val resolvedPath = resolveImagePath(imagePath)
        imageList.add(ImageViewInfo(resolvedPath, bounds))
    }

    // 所有图片使用相同的bounds
    imageList.showImagePreview(activity, position, false, false)
}

/**
 * 解析图片路径（用于预览）
 * - 空路径、本地存储路径、http链接或已包含Bucket地址：直接使用
 * - 其他情况：拼接Bucket地址
 */
fun resolveImagePath(imagePath: String): String {
    // A relative path like "a/b.jpg" gets the bucket URL prepended; the "http" test also lets
    // https links through unchanged.
    if(imagePath.isNotEmpty() &&
        !(imagePath.contains("/storage/"))
        && !imagePath.startsWith("http")
        && !imagePath.contains(OssImageManager.bucketUrl)){
        return OssImageManager.bucketUrl + imagePath
    }
    return imagePath
}

/**
 * Holder through which callers reach the two functions above as ImageViewerHelper.x(...).
 */
object ImageViewerHelper {
    fun showImageViewer(imageView: ImageView, activity: Activity, imageUrls: List<String>?, position: Int) =
        imageView.showImageViewer(activity, imageUrls, position)

    /**
     * Fully qualified so that the call reaches the top-level function; an unqualified name here
     * would resolve to this member and call itself.
     */
    fun resolveImagePath(imagePath: String): String = com.torlevia.spacin.util.resolveImagePath(imagePath)
}
