/*
 * Exposes clickDoc to page JavaScript through @JavascriptInterface and passes the url and file
 * name unchanged to the downloadDoc callback.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.webkit.JavascriptInterface

internal class JsDocumentBridge(context: Activity, private val downloadDoc: (String, String) -> Unit) {

    @JavascriptInterface
    fun clickDoc(url: String, fileName:String) {
        downloadDoc.invoke(url, fileName)
    }

}
