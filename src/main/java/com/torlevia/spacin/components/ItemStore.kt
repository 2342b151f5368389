package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView

/**
 * The items of a TestItemAdapter, in order. Adding tells the adapter of the inserted rows.
 */
class ItemStore(private val adapter: RecyclerView.Adapter<*>) {
    private val items = ArrayList<SpaceItem>()

    fun addAll(collection: Collection<SpaceItem>) {
        val start = items.size
        items.addAll(collection)
        adapter.notifyItemRangeInserted(start, collection.size)
    }

    fun size(): Int = items.size

    fun get(position: Int): SpaceItem = items[position]
}
