/*
 * Click handler that ignores both its scope and view, so the click has no effect.
 */
package com.torlevia.spacin.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

class MainUiCreateViewAction7 : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // 点击时不做处理
    }
}
