/*
 * Opens the collection detail screen for a collection inner, taking the optional space id from a
 * second inner rather than from the collection inner.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.services.Inner

internal class OpenCollectionWithSpaceClick(
    private val collectionInner: Inner,
    private val useSpaceId: Boolean,
    private val spaceInner: Inner,
    private val holder: InnerViewHolder,
) : (View) -> Unit {
    override fun invoke(v: View) {
        collectionInner.collectionData?.let { collection ->
            val spaceId = if (useSpaceId) spaceInner.spaceId else 0L
            CollectionDetailActivity.start(
                holder.context,
                collection.id,
                spaceId,
                collection.spaceId,
            )
        }
    }
}
