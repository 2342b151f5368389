/*
 * A suspend click handler of a coroutine scope and view that ignores both arguments.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ClearControlClickAction4 : suspend (CoroutineScope, View) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View) {
        // This button click does nothing.
    }
}
