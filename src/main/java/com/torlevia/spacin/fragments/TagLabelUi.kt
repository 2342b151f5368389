/*
 * Builds a single-line tag label: a FrameLayout with the red border drawable around a text view.
 * The text is read from ref.element once, when the label is built. Changing ref.element afterwards
 * does not update a label that has already been built.
 */
package com.torlevia.spacin.fragments

import android.text.TextUtils
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/** Red bordered tag label showing a single line of text. */
class TagLabelUi(
    private val ref: Ref.ObjectRef<String>
) : (AnkoContext<Fragment>) -> Unit {
    override fun invoke(ui: AnkoContext<Fragment>) {
        ui.buildTagLabel()
    }

    private fun AnkoContext<Fragment>.buildTagLabel() = frameLayout {
        backgroundResource = R.drawable.border_tag_red
        horizontalPadding = dip(4)
        verticalPadding = dip(1)
        textView {
            text = ref.element
            textSize = 14f
            textColor = "#E71855".parseColor()
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
            // singleLine, END ellipsize and this cap work together, so a tag wider than 120 dp is
            // cut off with a trailing ellipsis.
            maxWidth = dip(120)
        }
        // The frame's own params are replaced by wrap-content margin params, which leave a 12 dp
        // gap to the right of the label.
        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            rightMargin = dip(12)
        }
    }
}
