/*
 * Keeps search inners in an in-memory list that a RecyclerView adapter reads by position. Each
 * append or clear refreshes the whole adapter.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SearchInner

class SearchInnerList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val items = mutableListOf<SearchInner>()

    fun addInners(inners: Collection<SearchInner>?) {
        // A null batch changes nothing, while an empty batch still refreshes the adapter.
        if (inners != null) {
            items.addAll(inners)
            adapter.notifyDataSetChanged()
        }
    }

    fun clearInners() {
        items.clear()
        adapter.notifyDataSetChanged()
    }

    fun getCount(): Int = items.size

    /**
     * A position outside 0 until getCount() throws IndexOutOfBoundsException.
     */
    fun getInner(position: Int): SearchInner = items[position]
}
