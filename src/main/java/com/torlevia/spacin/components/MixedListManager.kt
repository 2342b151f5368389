/*
 * Holds two independent lists for a RecyclerView adapter: display items, which set the item count,
 * and Inner values that are read and replaced by index. Bulk adds and clear force a full
 * notifyDataSetChanged, but replacing one Inner sends no notification.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.adapter.viewholder.InnerExtraItem
import com.torlevia.spacin.services.Inner

class MixedListManager(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val items: MutableList<InnerExtraItem> = arrayListOf()
    private val inners: MutableList<Inner> = arrayListOf()

    fun getItem(index: Int): InnerExtraItem = items[index]

    fun getItemCount(): Int = items.size

    fun getInnerCount(): Int = inners.size

    /**
     * Hands out the backing list itself under a read-only type, so later adds, clears and
     * replacements show through to the caller.
     */
    fun getInners(): List<Inner> = inners

    fun addItems(items: Collection<InnerExtraItem>?) {
        if (items != null) {
            this.items.addAll(items)
            adapter.notifyDataSetChanged()
        }
    }

    fun addInners(inners: Collection<Inner>?) {
        if (inners != null) {
            this.inners.addAll(inners)
            adapter.notifyDataSetChanged()
        }
    }

    fun clear() {
        inners.clear()
        items.clear()
        adapter.notifyDataSetChanged()
    }

    fun getInner(index: Int): Inner = inners[index]

    /**
     * An index at or past the end is ignored silently instead of being appended.
     */
    fun setInner(index: Int, inner: Inner) {
        if (index >= inners.size) return
        inners[index] = inner
    }
}
