/*
 * A suspend click handler whose body is empty, so any click is ignored.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

class RefreshEmptyClickHandler6 : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
    }
}
