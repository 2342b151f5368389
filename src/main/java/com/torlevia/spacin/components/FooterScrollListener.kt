package com.torlevia.spacin.components

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView

/**
 * 用于底部上拉加载更多
 *
 */
class FooterScrollListener(private val loadMore : () -> Unit) : RecyclerView.OnScrollListener() {

    /**
     * Throws if there is no layout manager; does nothing if there is no attached child. Every scroll event at the end
     * posts another delayed call, so loadMore must tolerate repeats.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastChild = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1) ?: return
        val lastChildBottom = lastChild.bottom
        val recyclerViewBottom = recyclerView.bottom - recyclerView.paddingBottom
        val position = recyclerView.layoutManager!!.getPosition(lastChild)

        //到达底部
        if (position != 0 && position == ((recyclerView.layoutManager)!!.itemCount - 1)
            ) {

            Handler().postDelayed({
                loadMore()
            }, 1000)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }
}
