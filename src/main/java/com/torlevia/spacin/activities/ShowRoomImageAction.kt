/*
 * Invoking it opens showImagePreview at index 0 on a one-item list that pairs the stored url with
 * the room image view's visible bounds.
 */
package com.torlevia.spacin.activities

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.util.showImagePreview

internal class ShowRoomImageAction(private val activity: LiveOwnerActivity, private val url: String?) {

    operator fun invoke() {
        val array = ArrayList<ImageViewInfo>()
        val rect = Rect()
        val imageView = activity.findViewById<View>(R.id.live_room_image_view) as? ImageView
        // A missing or non-ImageView view leaves the rect empty.
        imageView?.getGlobalVisibleRect(rect)
        array.add(ImageViewInfo(url ?: "", rect))
        array.showImagePreview(activity, 0, false, false)
    }
}
