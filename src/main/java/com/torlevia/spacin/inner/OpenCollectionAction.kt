/*
 * Suspend click action that opens CollectionDetailActivity for the collection this inner belongs
 * to, or calls onFlagSet when failed is set.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._RelativeLayout

/**
 * 跳转inner所属合集的详情页面
 */
class OpenCollectionAction(private val onFlagSet: () -> Unit,
                           private val layout: _RelativeLayout,
                           private val inner: Inner
) : suspend (CoroutineScope, View, Boolean) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View, failed: Boolean) {
        when {
            // collectionData must be non-null when failed is false, because both of its reads use
            // !!. The second argument is the inner's own spaceId and the third is the collection's
            // spaceId.
            failed -> onFlagSet()
            else -> CollectionDetailActivity.start(layout.context, inner.collectionData!!.id, inner.spaceId, inner.collectionData!!.spaceId)
        }
    }
}
