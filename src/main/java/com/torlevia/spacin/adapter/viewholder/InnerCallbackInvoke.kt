/*
 * View handler that calls its non-null callback with the bound inner, whatever view triggers it.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

internal class InnerCallbackInvoke(
    private val callback: (Inner) -> Unit,
    private val inner: Inner
) : (View) -> Unit {
    override fun invoke(v: View) {
        callback(inner)
    }
}
