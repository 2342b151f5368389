/*
 * Suspend invoke operator that accepts a scope and a view and does nothing.
 */
package com.torlevia.spacin.components

import android.view.View
import kotlinx.coroutines.CoroutineScope

class InnerDetailNoopAction {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
    }
}
