/*
 * Builds the row that offers older messages: a thin grey rule above a centred text label. The
 * rule's height is half a dip, rounded and kept to at least one pixel. The label has a fixed id so
 * code holding the row can find it.
 */
package com.torlevia.spacin.components

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class EarlierMessagesLayout : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        return with(ui) {
            verticalLayout() {
                view() {
                    backgroundColor = Color.parseColor("#E0E2E7")
                }.lparams(width = wrapContent, height = wrapContent) {
                    // Overrides the wrapContent height with half a dip (at least one pixel) to make a hairline rule.
                    height = maxOf(1, dip(.5f))
                }
                textView() {
                    // This id lets code holding the inflated row look up the label with
                    // `findViewById`.
                    id = R.id.message_load_layout
                    // The text comes from the context of the parent `ViewGroup` that owns this
                    // layout.
                    text = owner.context.getString(R.string.messages_view_earlier_message)
                    gravity = Gravity.CENTER_HORIZONTAL
                } .lparams(width = wrapContent, height = wrapContent) {
                    // An 8-dip margin on the left and right keeps the label text off the row's
                    // edges.
                    horizontalMargin = dip(8)
                    gravity = Gravity.CENTER
                }
            }
        }
    }
}
