package com.torlevia.spacin.components

/**
 * A DragGridView adapter whose cells may be fixed: a fixed cell (e.g. the add button) cannot be
 * dragged nor be a drop target.
 */
interface DragGridViewAdapter {
    fun getItem(position: Int): Any?

    fun isFixedItem(position: Int): Boolean
}
