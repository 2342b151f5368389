package debounce.click.listener

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click pass per [INTERVAL_MILLIS]: a click within that time of the
 * last click that passed is held back. Each instance keeps its own time.
 */
class Debouncing(private val listener: DebouncingListener) : View.OnClickListener {
    private var lastPassed = 0L
    private var passedOnce = false

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (passedOnce && now - lastPassed < INTERVAL_MILLIS) {
            listener.cancelClick(v)
        } else {
            passedOnce = true
            lastPassed = now
            listener.canClick(v)
        }
    }

    companion object {
        private const val INTERVAL_MILLIS = 1000L
    }
}
