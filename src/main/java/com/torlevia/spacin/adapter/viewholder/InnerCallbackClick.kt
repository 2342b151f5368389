/*
 * Click handler that passes its fixed inner to a required callback, ignoring which view was
 * clicked.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

internal class InnerCallbackClick(
    private val callback: (Inner) -> Unit,
    private val inner: Inner,
) : (View) -> Unit {
    override fun invoke(it: View) {
        callback(inner)
    }
}
