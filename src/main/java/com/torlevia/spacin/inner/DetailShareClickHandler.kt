/*
 * Each invoke calls the share callback with a null id, ignoring scope and view.
 */
package com.torlevia.spacin.inner

import android.view.View
import kotlinx.coroutines.CoroutineScope

class DetailShareClickHandler(private val onShare: (Long?) -> Unit) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        onShare(null)
    }
}
