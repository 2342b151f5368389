/*
 * Click handler for one collection card: it reads the collection at index and opens its detail
 * screen using the card's context.
 */
package com.torlevia.spacin.fragments

import android.view.View

import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.services.CollectionData

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.cardview.v7._CardView

class CollectionClickAction(
    private val card: _CardView,
    private val collections: List<CollectionData>,
    private val index: Int
) {

    /**
     * index must be a valid position in collections, otherwise the list lookup throws
     * IndexOutOfBoundsException.
     */
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        val collection = collections[index]
        collection.apply {
            CollectionDetailActivity.start(card.context, this.id, this.spaceId, this.spaceId)
        }
    }
}
