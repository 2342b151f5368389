/*
 * On click, it passes only the userId of its Inner, not the Inner itself, to the optional
 * callback.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

private class InnerUserClickAction(
    private val callback: ((Long) -> Unit)?,
    private val inner: Inner
) {
    fun invoke(view: View) {
        callback?.invoke(inner.userId)
    }
}
