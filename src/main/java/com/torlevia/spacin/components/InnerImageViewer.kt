/*
 * Previews just the first image of the inner on click, starting from the thumbnail's visible
 * bounds.
 */
package com.torlevia.spacin.components

import android.graphics.Rect
import android.view.View

import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.showImagePreview

class InnerImageViewer(
    private val holder: MessageViewHolder,
    private val inner: Inner,
    private val adapter: MessageAdapter
) {
    operator fun invoke(v: View) {
        val infoList = ArrayList<ImageViewInfo>()

        val rect = Rect()
        holder.messageImage!!.getGlobalVisibleRect(rect)
        // Needs images to be non-empty with a String first element; any further images are not
        // shown.
        infoList.add(ImageViewInfo(inner.images[0] as String, rect))

        infoList.showImagePreview(v.context as android.app.Activity, 0, false, false)
    }
}
