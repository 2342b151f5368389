/*
 * Forwards each invoke to the click callback with a null id, without using scope or view.
 */
package com.torlevia.spacin.inner

import android.view.View
import kotlinx.coroutines.CoroutineScope

class ArticleDetailClickHandler(private val onClick: (Long?) -> Unit) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        onClick(null)
    }
}
