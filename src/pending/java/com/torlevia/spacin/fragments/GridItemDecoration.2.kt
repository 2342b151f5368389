package com.torlevia.spacin.fragments

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 网格 item 左右间隔
 */
class GridItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both sides get the offset, so adjacent items sit two offsets apart.
        outRect.left = offset
        outRect.right = offset

    }
}
