/*
 * Its operator invoke hands the bound Inner to the optional callback when called with a View; a
 * null callback does nothing.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View

import com.torlevia.spacin.services.Inner

class InnerCallbackAction(private val callback: ((inner:Inner) ->Unit)?,
                          private val inner: Inner) {
    operator fun invoke(v:View) {
        callback?.invoke(inner)
    }
}
