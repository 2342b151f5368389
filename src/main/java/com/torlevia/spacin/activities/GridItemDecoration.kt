/*
 * Spaces RecyclerView items: each item gets 12dp below and 16dp on each side, and only the item at
 * adapter position 0 also gets 12dp above, so gaps between items stay 12dp.
 */
package com.torlevia.spacin.activities

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class GridItemDecoration(private val layout: _LinearLayout) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = layout.context.dip(12)
        }
        outRect.bottom = layout.context.dip(12)
        outRect.left = layout.context.dip(16)
        outRect.right = layout.context.dip(16)
    }
}
