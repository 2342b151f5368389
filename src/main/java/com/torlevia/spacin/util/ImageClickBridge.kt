/*
 * Turns a web page's image tap into a native preview of every image in the given list, opening at
 * the tapped index, with each image starting from a zero-size point at the centre of the screen.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.graphics.Rect
import android.webkit.JavascriptInterface
import com.torlevia.spacin.components.ImageViewInfo

class ImageClickBridge constructor(private val activity: Activity, private val imageList: List<String>) {

    @JavascriptInterface
    public fun clickImage(index: String) {
        val list = ArrayList<ImageViewInfo>()
        imageList.forEach { imgUrl ->
            val rect = Rect()
            val defaultDisplay = activity.windowManager.defaultDisplay
            rect.left = defaultDisplay.width / 2
            rect.right = defaultDisplay.width / 2
            rect.top = defaultDisplay.height / 2
            rect.bottom = defaultDisplay.height / 2
            list.add(ImageViewInfo(imgUrl, rect))
        }
        // index arrives as text from the page, so toInt throws on non-numeric input.
        list.showImagePreview(activity, index.toInt())
    }
}
