/*
 * With async set it only signals completion; otherwise it calls the toggle callback with false.
 */
package com.torlevia.spacin.inner

import android.view.View
import kotlinx.coroutines.CoroutineScope

class ArticleDetailToggleHandler(
    private val onComplete: () -> Unit,
    private val onToggle: (Boolean) -> Unit
) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View, async: Boolean) {
        if (async) onComplete()
        else onToggle(false)
    }
}
