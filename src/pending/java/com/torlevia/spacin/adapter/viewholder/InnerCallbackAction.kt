package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

/**
 * Binds one Inner so a click delivers it; the clicked view is ignored.
 */
private class InnerCallbackAction(
    private val callback: (Inner) -> Unit,
    private val inner: Inner
) {
    fun invoke(view: View) {
        callback(inner)
    }
}
