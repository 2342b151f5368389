/*
 * Makes links in a TextView open only on a quick tap. A press on a ClickableSpan selects it and
 * records the time, and a release over a span within 500 ms runs its onClick. A press or release
 * elsewhere clears the selection, and it goes to LinkMovementMethod along with every other action.
 */
package com.torlevia.spacin.components

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class TapLinkMovementMethod : LinkMovementMethod() {
    companion object {
        private const val TAP_TIMEOUT = 500L
    }

    private var lastTapTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN -> {
                var x = event.x
                var y = event.y
                // The touch point is moved into layout coordinates, with padding removed and
                // scroll added, so the offset lookup finds the character under the finger.
                x -= widget.totalPaddingLeft.toFloat()
                y -= widget.totalPaddingTop.toFloat()
                x += widget.scrollX.toFloat()
                y += widget.scrollY.toFloat()
                val layout: Layout = widget.layout
                val line = layout.getLineForVertical(y.toInt())
                val off = layout.getOffsetForHorizontal(line, x)
                val links = buffer.getSpans(off, off, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
                            lastTapTime = System.currentTimeMillis()
                        }
                        // A release after 500 ms is still consumed but clicks nothing, so a long
                        // press does not open the link; the span clicked is the one under the
                        // release point.
                        MotionEvent.ACTION_UP -> if (System.currentTimeMillis() - lastTapTime < TAP_TIMEOUT) {
                            links[0].onClick(widget)
                        }
                    }
                    return true
                } else Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

}
