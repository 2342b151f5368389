/*
 * Keeps three in-memory lists for a RecyclerView adapter: collection items, comments and mixed
 * extra items. It tells that adapter to redraw fully whenever any list grows. The adapter reads
 * counts and items back through the getters. Comment lookups use a flat position in which comments
 * come after all collection and mixed items, while collection and mixed lookups use their own
 * indexes.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.Inner

/**
 * Collection list holder
 */
class CollectionListHolder(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val collectionItems = ArrayList<CollectionItemData>()
    private val comments = ArrayList<CollectionCommentData>()
    private val mixedItems = ArrayList<CollectionExtraItem>()

    /**
     * Add items
     */
    fun addCollectionItems(data: Collection<CollectionItemData>?) {
        // A null batch is ignored and sends no refresh, but an empty batch still triggers
        // notifyDataSetChanged.
        if (data != null) {
            collectionItems.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Add items
     */
    fun addComments(data: Collection<CollectionCommentData>?) {
        if (data != null) {
            comments.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Add items for mixed list
     */
    fun addMixedItems(data: Collection<CollectionExtraItem>?) {
        if (data != null) {
            mixedItems.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the backing list itself, typed as read-only, so later additions and setComment calls
     * show through to whoever holds it.
     */
    fun getComments(): List<CollectionCommentData> = comments

    /**
     * Get mixed count
     */
    fun getMixedCount(): Int = mixedItems.size

    /**
     * Collections count
     */
    fun getTotalCount(): Int = collectionItems.size + comments.size + mixedItems.size


    /**
     * Get collection item at index
     */
    fun getCollectionItem(index: Int) = collectionItems[index]

    /**
     * Converts a flat adapter position to a comment index: with 3 collection items and 2 mixed
     * items, position 6 maps to comments[1].
     */
    fun getComment(index: Int) = comments[index - mixedItems.size - collectionItems.size]

    fun getMixedItem(index: Int) = mixedItems[index]

    /**
     * Set collection item inner detail
     */
    fun setItemInner(index: Int, inner: Inner) {
        // Indexes at or past the end are silently ignored. The item is changed in place, and no
        // adapter refresh is sent.
        if (index >= collectionItems.size) {
            return
        }
        collectionItems[index].inner = inner
    }

    /**
     * Count of collection items
     */
    fun getCollectionItemCount(): Int{
        return collectionItems.size
    }

    /**
     * Get collection items
     */
    fun getCollectionItems(): List<CollectionItemData> = collectionItems

    /**
     * Count of comments
     */
    fun getCommentCount(): Int = comments.size

    fun setComment(index: Int, commentData: CollectionCommentData){
        // Same bound check as setItemInner; the adapter is not notified, so a visible row changes
        // only after a later refresh.
        if (index >= comments.size) {
            return
        }
        comments[index] = commentData
    }
}
