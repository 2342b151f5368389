/*
 * Keeps search comments in an in-memory list that a RecyclerView adapter reads by position. Each
 * append or clear refreshes the whole adapter.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SearchComment

class SearchCommentList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val items = mutableListOf<SearchComment>()

    fun addComments(comments: Collection<SearchComment>?) {
        // A null batch changes nothing, while an empty batch still refreshes the adapter.
        if (comments != null) {
            items.addAll(comments)
            adapter.notifyDataSetChanged()
        }
    }

    fun clearComments() {
        items.clear()
        adapter.notifyDataSetChanged()
    }

    fun getCount(): Int = items.size

    /**
     * A position outside 0 until getCount() throws IndexOutOfBoundsException.
     */
    fun getComment(position: Int): SearchComment = items[position]
}
