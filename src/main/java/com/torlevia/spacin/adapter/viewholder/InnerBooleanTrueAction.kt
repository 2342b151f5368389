/*
 * View action that passes its inner and true to an optional callback, and does nothing when that
 * callback is null.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

internal class InnerBooleanTrueAction(
    private val callback: ((Inner, Boolean) -> Unit)?,
    private val inner: Inner
) : (View) -> Unit {
    override fun invoke(v: View) {
        callback?.invoke(inner, true)
    }
}
