package ui.click.listener

import android.view.View

/**
 * Told by [DoubleClickListener] whether a tap was a single or a double click. The names stand the
 * other way round, as the first commit's implementations have them: a double click is told
 * onSingleClick, a single one onDoubleClick.
 */
interface DoubleClickCallback {
    fun onSingleClick(view: View)

    fun onDoubleClick(view: View)
}
