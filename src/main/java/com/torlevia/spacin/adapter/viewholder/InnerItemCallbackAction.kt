/*
 * Binds an Inner to a required callback, which every click calls with that Inner.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

private class InnerItemCallbackAction(
    private val callback: (Inner) -> Unit,
    private val inner: Inner
) {
    fun invoke(view: View) {
        callback(inner)
    }
}
