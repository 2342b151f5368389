/*
 * On click, it passes its Inner and true to the optional callback. A null callback skips the call.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

private class InnerFollowAction(
    private val callback: ((Inner, Boolean) -> Unit)?,
    private val inner: Inner
) {
    fun invoke(view: View) {
        callback?.invoke(inner, true)
    }
}
