package com.torlevia.spacin.components

import android.view.ViewGroup
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The footer row of a paged list (built with the list as owner): a centred text between two short
 * lines. FooterViewHolder looks its views up by these ids and sets the text for the list's state.
 */
class FooterComponent : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        return with(ui) {
            linearLayout {
                id = R.id.footer_layout
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(matchParent, dip(50))

                imageView {
                    id = R.id.footer_left_line
                    backgroundColor = Color.parseColor("#E6E6E6")
                }.lparams(dip(40), 1)

                textView {
                    id = R.id.footer
                    textSize = 12f
                    textColor = Color.parseColor("#999999")
                    text = ctx.getString(R.string.footer_loading)
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(10)
                    rightMargin = dip(10)
                }

                imageView {
                    id = R.id.footer_right_line
                    backgroundColor = Color.parseColor("#E6E6E6")
                }.lparams(dip(40), 1)
            }
        }
    }
}
