/*
 * Opens the collection detail screen for an inner that carries collection data; clicks on inners
 * without it do nothing.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.services.Inner

internal class OpenCollectionClick(
    private val collectionInner: Inner,
    private val useSpaceId: Boolean,
    private val holder: InnerViewHolder,
) : (View) -> Unit {
    override fun invoke(v: View) {
        collectionInner.collectionData?.let { collection ->
            val spaceId = if (useSpaceId) collectionInner.spaceId else 0L
            CollectionDetailActivity.start(
                holder.context,
                collection.id,
                spaceId,
                collection.spaceId
            )
        }
    }
}
