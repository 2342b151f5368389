/*
 * Binds one footer row to a list's paging state. showFooterState takes one of the companion codes.
 * It first makes the layout and both side lines visible, then hides parts and sets that code's
 * text from string resources.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R

// Footer row of a paged list that shows the loading state.
class FooterViewHolder(view: View, private val context: Context) : RecyclerView.ViewHolder(view) {

    companion object {
        public const val HIDE_THE_FOOTER = 0
        public const val LOADING = 1
        public const val THE_END = 2
        public const val ERROR = 3
        public const val THE_START = 4
        public const val NO_MORE = 5
    }

    /**
     * Looked up with safe casts, so a layout lacking an id or using another view type leaves the
     * field null and its updates are skipped.
     */
    private val footerText: TextView?
    private val footerLayout: LinearLayout?
    private val rightLine: ImageView?
    private val leftLine: ImageView?

    init {
        footerText = view.findViewById<View>(R.id.footer) as? TextView
        footerLayout = view.findViewById<View>(R.id.footer_layout) as? LinearLayout
        rightLine = view.findViewById<View>(R.id.footer_right_line) as? ImageView
        leftLine = view.findViewById<View>(R.id.footer_left_line) as? ImageView
    }

    /**
     * A code outside the companion set changes nothing after the reset, which leaves the previous
     * text in place.
     */
    fun showFooterState(state: Int) {
        footerLayout?.visibility = View.VISIBLE
        rightLine?.visibility = View.VISIBLE
        leftLine?.visibility = View.VISIBLE
        when (state) {
            // Hides the whole row but leaves the text and its visibility as they were, so it shows
            // again under the next state.
            HIDE_THE_FOOTER -> footerLayout?.visibility = View.GONE
            LOADING         -> {
                footerText?.visibility = View.VISIBLE
                footerText?.text = context.getString(R.string.footer_loading)
            }
            THE_END         -> {
                footerText?.visibility = View.VISIBLE
                footerText?.text = context.getString(R.string.footer_end)
            }
            ERROR           -> {
                footerText?.visibility = View.VISIBLE
                footerText?.text = context.getString(R.string.error_loader_failed)
            }
            NO_MORE         -> {
                footerText?.visibility = View.VISIBLE
                footerText?.text = context.getString(R.string.footer_no_more)
            }
            // Same text as THE_END but without the side lines. Every call shows the lines
            // first, so a recycled holder gets them back in other states.
            THE_START       -> {
                footerText?.visibility = View.VISIBLE
                footerText?.text = context.getString(R.string.footer_end)
                rightLine?.visibility = View.GONE
                leftLine?.visibility = View.GONE
            }
        }
    }
}
