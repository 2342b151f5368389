package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the list is scrolled down to its last row.
 */
class EndlessScrollListener(private val loadMore: () -> Unit) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls load more; the initial layout pass (dy == 0) does not.
        if (dy <= 0) return
        val layoutManager = recyclerView.layoutManager ?: return
        val lastChild = layoutManager.getChildAt(layoutManager.childCount - 1) ?: return
        if (layoutManager.getPosition(lastChild) == layoutManager.itemCount - 1) {
            loadMore()
        }
    }
}
