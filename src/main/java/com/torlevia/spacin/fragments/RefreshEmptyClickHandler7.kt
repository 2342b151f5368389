/*
 * A suspend click handler that ignores both arguments and performs no action.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

class RefreshEmptyClickHandler7 : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
    }
}
