package widget.click.listener

import android.os.SystemClock
import android.view.View

/**
 * Runs [onDoubleClick] when a view is clicked twice within [INTERVAL_MILLIS]; single clicks do
 * nothing.
 */
class DoubleClickListener(private val onDoubleClick: (View) -> Unit) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick <= INTERVAL_MILLIS) {
            lastClick = 0L
            onDoubleClick(v)
        } else {
            lastClick = now
        }
    }

    companion object {
        private const val INTERVAL_MILLIS = 300L
    }
}
