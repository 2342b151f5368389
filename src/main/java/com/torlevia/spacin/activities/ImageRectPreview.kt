/*
 * Opens the image preview at position, passing each image's URL together with the on-screen
 * rectangle of its view.
 */
package com.torlevia.spacin.activities

import android.graphics.Rect
import android.net.Uri
import android.widget.ImageView
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.util.showImagePreview

internal fun showImageRects(
    imageViews: List<ImageView>,
    question: QuestionData,
    activity: QuestionDetailActivity,
    position: Int
) {
    val imageInfo = ArrayList<ImageViewInfo>()
    for (i in imageViews.indices) {
        val rect = Rect()
        imageViews[i].getGlobalVisibleRect(rect)
        // question.images is read in step with imageViews, so it needs at least as many entries,
        // and each entry must be a String or the cast throws.
        val url = Uri.parse(question.images[i] as String).toString()
        imageInfo.add(ImageViewInfo(url, rect))
    }
    imageInfo.showImagePreview(activity, position)
}
