package com.torlevia.spacin.components

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import java.util.Collections

/**
 * Adapter of a DragGridView: holds the items the grid shows and moves one of them when a dragged
 * cell is dropped on another position. Subclasses build the cells in createView.
 */
abstract class BaseDragAdapter<T>(list: List<T>) : BaseAdapter() {
    open var items: List<T> = list

    abstract fun createView(position: Int, convertView: View?, parent: ViewGroup?): View

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        createView(position, convertView, parent)

    /**
     * Moves the item at from to to, shifting the ones between. live is true for the steps made
     * while the finger is still down and false for the final drop; the grid is redrawn after each.
     */
    open fun moveItem(from: Int, to: Int, live: Boolean) {
        val list = items as? MutableList<T> ?: return
        if (from !in list.indices || to !in list.indices || from == to) return
        if (from < to) {
            for (i in from until to) Collections.swap(list, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(list, i, i - 1)
        }
        notifyDataSetChanged()
    }
}
