/*
 * ListView that measures to the full height of all rows and builds its own adapter from the list
 * it is given.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

class ListItemsView : ListView, AnkoComponent<Context> {
    constructor(context: Context) : super(context)

    var listItems: List<ListItem>? = null
        set(value) {
            field = value
            adapter = SpaceListAdapter(field!!)
        }

    fun refresh() {
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is shifted right by 2 because the mode uses the top two bits, and AT_MOST lets
        // all rows be measured.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }

    override fun createView(ui: AnkoContext<Context>): View {
        return this
    }
}
