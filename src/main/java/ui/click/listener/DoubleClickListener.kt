package ui.click.listener

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Tells single clicks from double clicks: a second click within [INTERVAL_MILLIS] of the first is
 * a double click; a first click with no second one in that time is reported, once the time is up,
 * as a single click (see [DoubleClickCallback] for which name is told which).
 */
class DoubleClickListener(private val callback: DoubleClickCallback) : View.OnClickListener {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun onClick(v: View) {
        val waiting = pending
        if (waiting != null) {
            handler.removeCallbacks(waiting)
            pending = null
            callback.onSingleClick(v)
        } else {
            val single = Runnable {
                pending = null
                callback.onDoubleClick(v)
            }
            pending = single
            handler.postDelayed(single, INTERVAL_MILLIS)
        }
    }

    companion object {
        private const val INTERVAL_MILLIS = 300L
    }
}
