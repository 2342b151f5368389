/*
 * Holds the SpaceData list for a RecyclerView adapter. Bulk adds and clear refresh the whole
 * adapter, removal notifies a single row, and replacement notifies nothing.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SpaceData

class SpaceDataListManager(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val spaces: MutableList<SpaceData> = arrayListOf()

    fun setSpace(position: Int, spaceData: SpaceData) {
        if (position >= spaces.size) return
        spaces[position] = spaceData
    }

    fun removeSpace(position: Int) {
        spaces.removeAt(position)
        // Adapter positions sit one ahead of list indices, so removing spaces[0] notifies adapter
        // position 1.
        adapter.notifyItemRemoved(position + 1)
    }

    fun addSpaces(s: Collection<SpaceData>?) {
        if (s != null) {
            spaces.addAll(s)
            adapter.notifyDataSetChanged()
        }
    }

    fun getSpaceCount() = spaces.size

    fun clear() {
        spaces.clear()
        adapter.notifyDataSetChanged()
    }

    fun getSpace(position: Int): SpaceData = spaces[position]
}
