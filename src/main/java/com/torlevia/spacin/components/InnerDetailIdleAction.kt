/*
 * Suspend invoke operator that takes a scope and a view; its body is empty.
 */
package com.torlevia.spacin.components

import android.view.View
import kotlinx.coroutines.CoroutineScope

class InnerDetailIdleAction {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
    }
}
