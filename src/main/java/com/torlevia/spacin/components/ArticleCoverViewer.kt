/*
 * Shows the article cover full screen when a message view is clicked, giving the preview the
 * thumbnail's visible screen bounds as its starting rectangle.
 */
package com.torlevia.spacin.components

import android.graphics.Rect
import android.view.View

import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.showImagePreview

class ArticleCoverViewer(
    private val holder: MessageViewHolder,
    private val inner: Inner,
    private val adapter: MessageAdapter
) {
    operator fun invoke(v: View) {
        val infoList = ArrayList<ImageViewInfo>()

        val rect = Rect()
        holder.messageImage!!.getGlobalVisibleRect(rect)
        // Throws if articleData is null or cover is not a String.
        val img = inner.articleData!!.cover as String
        val questionInfo = ImageViewInfo(img, rect)
        infoList.add(questionInfo)

        infoList.showImagePreview(v.context as android.app.Activity, 0, false, false)
    }
}
