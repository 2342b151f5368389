/*
 * Keeps the recent and the other search results as two lists and exposes them as one index range,
 * with recent items first and the other items after them. Every change refreshes the whole
 * adapter.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SearchSpace

class SearchSpaceAdapterData(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val otherSpaces: MutableList<SearchSpace> = ArrayList()
    private val recentSpaces: MutableList<SearchSpace> = ArrayList()

    /**
     * A null collection is ignored without a refresh. Items are appended, and duplicates are kept.
     */
    fun addRecentSpaces(spaces: Collection<SearchSpace>?) {
        if (spaces != null) {
            recentSpaces.addAll(spaces)
            adapter.notifyDataSetChanged()
        }
    }

    fun addOtherSpaces(spaces: Collection<SearchSpace>?) {
        if (spaces != null) {
            otherSpaces.addAll(spaces)
            adapter.notifyDataSetChanged()
        }
    }

    fun getOtherCount(): Int {
        return otherSpaces.size
    }

    fun clearAll() {
        otherSpaces.clear()
        recentSpaces.clear()
        adapter.notifyDataSetChanged()
    }

    fun getRecentCount(): Int {
        return recentSpaces.size
    }

    /**
     * Indices past the recent items move into otherSpaces. For example, with 3 recent items, index
     * 4 returns otherSpaces[1]. An index past both lists throws.
     */
    fun getSpace(index: Int): SearchSpace {
        return if (index < recentSpaces.size) {
            recentSpaces[index]
        } else {
            otherSpaces[index - recentSpaces.size]
        }
    }
}
