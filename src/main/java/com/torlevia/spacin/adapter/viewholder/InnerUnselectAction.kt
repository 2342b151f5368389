/*
 * Click handler that reports its Inner to the optional selection callback with false, and does
 * nothing when no callback is set.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

class InnerUnselectAction(private val callback: ((inner: Inner, select: Boolean) -> Unit)?,
                          private val inner: Inner) {
    operator fun invoke(v:View) {
        callback?.invoke(inner, false)
    }
}
