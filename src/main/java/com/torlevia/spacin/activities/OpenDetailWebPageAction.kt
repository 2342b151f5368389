/*
 * Invoking it launches WebActivity, passing the stored url and the type detail as intent extras.
 */
package com.torlevia.spacin.activities

import android.content.Intent

internal class OpenDetailWebPageAction(private val activity: LiveOwnerActivity, private val url: String?) {

    operator fun invoke() {
        val webDetailIntent = Intent(activity, WebActivity::class.java)
        // A null url is passed through as is.
        webDetailIntent.putExtra("url", url)
        webDetailIntent.putExtra("type", "detail")
        activity.startActivity(webDetailIntent)
    }
}
