package com.torlevia.spacin.util

import android.app.Activity
import android.webkit.JavascriptInterface

/**
 * Called from the article page script (window.doubleClickListener.clickDouble()) on a double tap.
 */
class DoubleClickBridge constructor(context: Activity, private val doubleClick: () -> Unit) {
    @JavascriptInterface
    fun clickDouble() {
        doubleClick.invoke()
    }
}
