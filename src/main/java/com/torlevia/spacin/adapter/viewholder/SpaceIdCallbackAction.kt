/*
 * Click handler that passes its Inner's spaceId to the optional callback; with a null callback the
 * click does nothing.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

class SpaceIdCallbackAction(private val callback: ((spaceId: Long) -> Unit)?,
                            private val inner: Inner) {
    operator fun invoke(v:View){
        callback?.invoke(inner.spaceId)
    }
}
