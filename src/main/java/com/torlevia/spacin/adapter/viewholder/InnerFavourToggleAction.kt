/*
 * On click, it hands its Inner and false to the optional callback, if one is set.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

private class InnerFavourToggleAction(
    private val callback: ((Inner, Boolean) -> Unit)?,
    private val inner: Inner
) {
    fun invoke(view: View) {
        callback?.invoke(inner, false)
    }
}
