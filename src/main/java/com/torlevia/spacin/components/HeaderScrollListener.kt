package com.torlevia.spacin.components

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView

/**
 * Nothing happens on scroll state changes; loading is driven only from onScrolled.
 */
class HeaderScrollListener(private val loadMore: () -> Unit) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastChild = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
        if (lastChild != null) {
            val itemBottom = lastChild.top
            val parentBottom = recyclerView.paddingTop
            val position = recyclerView.layoutManager!!.getPosition(lastChild)
            // Load more only when the last attached child is the adapter's final item and its top
            // equals the list's top padding (both in the list's own coordinates); the callback runs
            // 1000 ms later on this thread's looper.
            if (itemBottom == parentBottom && position == recyclerView.layoutManager!!.itemCount - 1) {
                // 加载更多数据
                Handler().postDelayed({ loadMore() }, 1000)
            }
        }
    }
}
