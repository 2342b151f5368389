/*
 * Reacts only when async is set, by signalling completion; a non-async invoke does nothing.
 */
package com.torlevia.spacin.inner

import android.view.View
import kotlinx.coroutines.CoroutineScope

class DetailLoadHandler(private val onComplete: () -> Unit) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View, async: Boolean) {
        if (async) onComplete()
    }
}
