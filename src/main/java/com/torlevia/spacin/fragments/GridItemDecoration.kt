/*
 * Adds the same horizontal gap on both sides of every RecyclerView item.
 */
package com.torlevia.spacin.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表项的左右间距
 */
class GridItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Only left and right are set. With spacing 8, neighbours in a row end up 16 apart, and edge
     * items sit 8 from the parent.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacing
        outRect.right = spacing
    }

}
