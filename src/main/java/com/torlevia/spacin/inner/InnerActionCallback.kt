/*
 * Suspend click callback that hands the forward source inner to onFlagUnset with true, or calls
 * onFlagSet when failed is set; scope and view are unused.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope

/**
 * 点击后回调转发来源inner
 */
class InnerActionCallback(private val onFlagSet: () -> Unit,
                          private val onFlagUnset: (Inner, Boolean) -> Unit,
                          private val inner: Inner) : suspend (CoroutineScope, View, Boolean) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View, failed: Boolean) {
        when {
            // On the success path sourceInner must be non-null, since !! throws otherwise.
            failed -> onFlagSet()
            else -> onFlagUnset(inner.sourceInner!!, true)
        }
    }

}
