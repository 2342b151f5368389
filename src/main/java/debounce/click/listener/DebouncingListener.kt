package debounce.click.listener

import android.view.View

/**
 * Told of each click that [Debouncing] receives: [canClick] for a click that passes, [cancelClick]
 * for one that comes too soon after the last one that passed.
 */
interface DebouncingListener {
    fun cancelClick(view: View)

    fun canClick(view: View)
}
