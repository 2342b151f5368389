/*
 * Click handler that sends the inner's userId, not the inner itself, to an optional callback; a
 * null callback means no action.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.services.Inner

internal class UserIdCallbackClick(
    private val callback: ((Long) -> Unit)?,
    private val inner: Inner,
) : (View) -> Unit {
    override fun invoke(v: View) {
        callback?.invoke(inner.userId)
    }
}
