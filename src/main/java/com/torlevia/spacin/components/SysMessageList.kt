/*
 * Backs an adapter whose rows are system messages followed by load items. Adapter positions 0 to
 * `messageCount` - 1 map to messages, and higher positions map to load items. Both getters and
 * `setLoadItem` use this mapping, and appending to either list makes the adapter redraw.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SysMessageData

class SysMessageList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val loadItems = mutableListOf<LoadItem>()
    private val messages = mutableListOf<SysMessageData>()

    fun addMessages(list: Collection<SysMessageData>?) {
        if (list != null) {
            messages.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    fun addLoadItems(list: Collection<LoadItem>?) {
        if (list != null) {
            loadItems.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    fun getMessage(position: Int): SysMessageData = messages[position]

    /**
     * Subtracts the message count to get the load-item index: with 3 messages, position 4 returns
     * `loadItems[1]`.
     */
    fun getLoadItem(position: Int): LoadItem = loadItems[position - messageCount]

    fun setLoadItem(position: Int, loadItem: LoadItem) {
        // Uses the same mapping as `getLoadItem`, throws when the position is out of range, and
        // does not notify the adapter.
        loadItems[position - messageCount] = loadItem
    }

    val messageCount: Int
        get() = messages.size

    val loadItemCount: Int
        get() = loadItems.size
}
