/*
 * Click handler that passes its Inner to the optional callback and ignores the clicked view.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

class InnerClickInvoker(private val callback: ((inner: Inner) -> Unit)?, private val inner: Inner) {
    operator fun invoke(v:View) {
        callback?.invoke(inner)
    }
}
