/*
 * Holds the Inner items for a RecyclerView adapter, adding batches at either end and refreshing
 * the adapter after each add.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.Inner

class InnerItemList (private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private var items: MutableList<Inner> = mutableListOf()

    fun addItems(newItems: Collection<Inner>?, direction: String) {
        if (null == newItems) return

        // Only the exact string desc appends; any other value inserts the batch at index 0 in its
        // own order, so adding [A, B] to [C, D] gives [A, B, C, D].
        if (direction == "desc") {
            items.addAll(newItems)
        }else{
            items.addAll(0, newItems)
        }

        adapter.notifyDataSetChanged()
    }

    fun getCount(): Int {
        return items.size
    }

    fun getItem(index: Int): Inner {
        return items[index]
    }

    fun getItems(): MutableList<Inner> {
        return items
    }

    fun setItem(index: Int, inner: Inner) {
        if (index >= this.items.size) return
        items[index] = inner
    }
}
