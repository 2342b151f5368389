/*
 * Hands each video string a web page passes in straight to the download callback.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.webkit.JavascriptInterface

class VideoClickBridge constructor(context: Activity, private val downloadVideo: (String) -> Unit) {
    @JavascriptInterface
    public fun clickVideo(video: String) {
        downloadVideo.invoke(video)
    }
}
