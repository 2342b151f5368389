package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Stateless; the invoke extension can only be called with a CoroutineScope receiver.
 */
internal class CreateViewClickHandler {
    // Clicks are accepted but trigger no action.
    suspend fun CoroutineScope.invoke(it: View) {
    }
}
