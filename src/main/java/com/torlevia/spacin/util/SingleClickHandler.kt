/*
 * Stores the given scope, then runs the wrapped suspend block with it, the held view and false as
 * the double-click flag.
 */
package com.torlevia.spacin.util

import android.view.View
import kotlinx.coroutines.CoroutineScope

class SingleClickHandler(
    private val block: suspend ((CoroutineScope, View, Boolean) -> Unit),
    private val view: View
) {

    private lateinit var scope: CoroutineScope
    suspend fun invokeBlock(scope: CoroutineScope) {
        this.scope = scope
        block.invoke(this.scope, view, false)
    }
}
