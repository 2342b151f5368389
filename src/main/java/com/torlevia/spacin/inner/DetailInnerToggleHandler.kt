/*
 * Signals completion when async is set; otherwise passes the inner fixed at construction, plus
 * false, to the toggle callback.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope

class DetailInnerToggleHandler(
    private val onComplete: () -> Unit,
    private val onToggle: (Inner, Boolean) -> Unit,
    private val inner: Inner
) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View, async: Boolean) {
        if (async) onComplete()
        else onToggle(inner, false)
    }
}
