/*
 * Suspend click action with no failure flag that passes the forward source inner's spaceId to
 * onSpaceId, ignoring its scope and view arguments.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope

/**
 * 回调转发来源inner的spaceId,空间id
 */
class SpaceIdCallbackAction(private val onSpaceId: (Long) -> Unit, private val inner: Inner) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        onSpaceId(inner.sourceInner!!.spaceId)
    }
}
