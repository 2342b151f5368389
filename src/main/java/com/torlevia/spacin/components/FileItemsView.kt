package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.BaseAdapter
import android.widget.ListView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView

class FileItemsView(context: Context) : ListView(context), AnkoComponent<Context> {

    companion object {
        // Touch event a file card's close button hands to its listener; the other events are the
        // attachment types (1..6) of a long press.
        const val FILE_CLOSE_BUTTON_TOUCHED = -1
    }

    /**
     * Brings the row at position into view after a file was removed.
     */
    fun goToPage(position: Int) {
        setSelection(position)
    }

    /**
     * Throws if no adapter is set or it is not a BaseAdapter.
     */
    fun refresh() {
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 0x7FFFFFFF shr 2 is 536870911, a bound far above any real height. The list therefore
        // measures every row, as needed inside a scrolling parent.
        val expandedHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.AT_MOST.inv() shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandedHeightSpec)
    }

    override fun createView(ui: AnkoContext<Context>): View = this
}

inline fun ViewManager.fileItemsView(init: FileItemsView.() -> Unit): FileItemsView {
    val fileItemsView = { ctx: Context -> FileItemsView(ctx) }
    // Theme 0 leaves the context's theme unchanged.
    return ankoView(fileItemsView, theme = 0, init = init)
}
