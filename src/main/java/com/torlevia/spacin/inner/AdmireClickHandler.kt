/*
 * Runs the supplied callback on each invoke, ignoring the given scope and view.
 */
package com.torlevia.spacin.inner

import android.view.View
import kotlinx.coroutines.CoroutineScope

class AdmireClickHandler(private val onClick: () -> Unit) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        onClick()
    }
}
