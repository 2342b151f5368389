/*
 * On click, it hands its Inner and true to the optional callback. Without a callback nothing
 * happens.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

private class InnerLikeAction(
    private val callback: ((Inner, Boolean) -> Unit)?,
    private val inner: Inner
) {
    fun invoke(view: View) {
        callback?.invoke(inner, true)
    }
}
