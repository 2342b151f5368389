package com.torlevia.spacin.util

import android.app.Activity
import android.webkit.JavascriptInterface

/**
 * Called from the article page's script (window.doubleClickListener) on a double tap; the
 * callback runs on the activity's main thread.
 */
class DoubleClickBridge constructor(private val activity: Activity, private val onDoubleClick: () -> Unit) {
    @JavascriptInterface
    fun clickDouble() {
        activity.runOnUiThread { onDoubleClick.invoke() }
    }
}
