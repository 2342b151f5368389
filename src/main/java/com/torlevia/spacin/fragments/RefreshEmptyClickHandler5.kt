/*
 * A suspend click handler that takes a scope and view and does nothing.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

class RefreshEmptyClickHandler5 : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
    }
}
