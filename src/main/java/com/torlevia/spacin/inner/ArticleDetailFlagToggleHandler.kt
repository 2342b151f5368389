/*
 * Signals completion when async is set; otherwise calls the toggle callback with true, but only if
 * the handler was built enabled.
 */
package com.torlevia.spacin.inner

import android.view.View
import kotlinx.coroutines.CoroutineScope

class ArticleDetailFlagToggleHandler(
    private val onComplete: () -> Unit,
    private val enabled: Boolean,
    private val onToggle: (Boolean) -> Unit
) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View, async: Boolean) {
        if (async) onComplete()
        else if (enabled) onToggle(true)
    }
}
