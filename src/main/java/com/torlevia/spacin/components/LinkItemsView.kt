/*
 * ListView that lays out all of its rows at full height instead of scrolling, for use inside
 * another scrolling parent.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

class LinkItemsView : ListView, AnkoComponent<Context> {
    constructor(context: Context) : super(context)

    fun refresh() {
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The top two bits of a measure spec hold the mode, so the size is shifted down to fit;
        // AT_MOST with this size lets every row be measured.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }

    override fun createView(ui: AnkoContext<Context>): View {
        return this
    }
}
