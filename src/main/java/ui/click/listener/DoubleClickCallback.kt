package ui.click.listener

import android.view.View

/** Told by [DoubleClickListener] whether a tap was a single or a double click. */
interface DoubleClickCallback {
    fun onSingleClick(view: View)

    fun onDoubleClick(view: View)
}
