/*
 * Click handler that forwards its inner to an optional callback, skipping the call when the
 * callback is null.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

internal class InnerCallbackNullableClick(
    private val callback: ((Inner) -> Unit)?,
    private val inner: Inner
) : (View) -> Unit {
    override fun invoke(v: View) {
        callback?.invoke(inner)
    }
}
