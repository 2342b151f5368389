/*
 * Suspend click action that opens CollectionDetailActivity for the collection holding the forward
 * source inner, or calls onFlagSet when failed is set.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._RelativeLayout

/**
 * 跳转到转发来源inner所属合集的详情页面
 */
class OpenSourceCollectionAction(private val onFlagSet: () -> Unit,
                                 private val layout: _RelativeLayout,
                                 private val inner: Inner
) : suspend (CoroutineScope, View, Boolean) -> Unit {

    override suspend fun invoke(p1: CoroutineScope, p2: View, failed: Boolean) {
        when {
            // The second id is the forwarding inner's spaceId and the third is the source
            // collection's spaceId. sourceInner and its collectionData must both be non-null here.
            failed -> onFlagSet()
            else -> CollectionDetailActivity.start(layout.context,
                    inner.sourceInner!!.collectionData!!.id,
                    inner.spaceId,
                    inner.sourceInner!!.collectionData!!.spaceId)
        }
    }
}
