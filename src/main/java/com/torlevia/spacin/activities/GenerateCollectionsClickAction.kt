/*
 * Click handler that opens the collection detail screen for one entry of a shared collection list,
 * chosen by an index fixed at construction.
 */
package com.torlevia.spacin.activities

import android.view.View
import com.torlevia.spacin.components.CircleShadowView
import com.torlevia.spacin.services.CollectionData
import kotlinx.coroutines.CoroutineScope

class GenerateCollectionsClickAction(
    private val shadowView: CircleShadowView,
    private val collections: MutableList<CollectionData>,
    private val index: Int
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // The list is read at click time, so the index must still be in range or indexing throws
        // IndexOutOfBoundsException.
        CollectionDetailActivity.start(shadowView.context, collections[index].id, null, collections[index].spaceId)
    }
}
