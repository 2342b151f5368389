package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

class AppLinkItemsView(context: Context) : ListView(context), AnkoComponent<Context> {
    /**
     * Throws if no adapter is set or if the adapter is not a BaseAdapter.
     */
    fun refreshAdapter() {
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        this@AppLinkItemsView
    }

    // Measure with an unbounded height so the list shows all its items inside a scrolling parent
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureSpec keeps its mode in the top two bits, so shifting right by 2 gives the largest
        // size that fits.
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
