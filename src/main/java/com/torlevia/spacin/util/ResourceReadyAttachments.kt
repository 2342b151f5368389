/*
 * Handles a tap on an image attachment. A double click with onFallback set runs onFallback. Any
 * other tap reports the Inner through onInner and logs an analytics event. It then pairs each
 * view's on-screen bounds with its image URL, and either shows a toast when clicks are banned or
 * opens the image preview at index.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope

class ResourceReadyAttachments(
    private val onFallback: (() -> Unit)?,
    private val onInner: ((Inner) -> Unit)?,
    private val inner: Inner,
    private val source: String,
    private val activity: Activity,
    private val views: List<ImageView>,
    private val banClick: Boolean,
    private val index: Int
) {
    var isDoubleClick = false

    suspend fun createAndInvoke(scope: CoroutineScope, targetView: View, isDoubleClick: Boolean) {
        this.isDoubleClick = isDoubleClick
        // 双击时执行 onFallback，否则打开图片预览
        if (isDoubleClick && onFallback != null) {
            onFallback.invoke()
        } else {
            onInner?.invoke(inner)
            // The event name depends on source: "list" gives "open_attachment_innerList", and any
            // other value makes takeIf return null, so the elvis picks
            // "open_attachment_innerDetail".
            AnalyticsReporter.logEvent(activity, "open_attachment_innerList".takeIf { source == "list" } ?: "open_attachment_innerDetail", mutableMapOf("attachmentType" to "image"))

            var images= mutableListOf<ImageViewInfo>()
            // Each views[ix] is paired with inner.images[ix], so images needs at least as many
            // entries as views, each a String. Otherwise the index or the cast throws.
            views.forEachIndexed { ix, _ ->
                val bounds = Rect()
                val imageView = views[ix]
                // Fills bounds with the part of the view visible on screen, in global coordinates.
                imageView.getGlobalVisibleRect(bounds)
                val thumbUrl = Uri.parse(inner.images[ix] as String).toString()
                val imgInfo= ImageViewInfo(thumbUrl, bounds)
                images.add(imgInfo)

            }

            // onInner and the analytics event have already run, even when the preview is then
            // refused.
            if (banClick){
                Toast.makeText(activity, activity.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT).show()
            }
            else
                (images as ArrayList<ImageViewInfo>).showImagePreview(activity, index)
        }
    }
}
