/*
 * Click handler that passes its inner and false to an optional two-argument callback; a null
 * callback makes the click a no-op.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

internal class InnerBooleanFalseClick(
    private val callback: ((Inner, Boolean) -> Unit)?,
    private val inner: Inner,
) : (View) -> Unit {
    override fun invoke(it: View) {
        callback?.invoke(inner, false)
    }
}
