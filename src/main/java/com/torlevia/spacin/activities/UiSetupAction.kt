/*
 * Builds TestItemDetailActivity's content in code as a frame layout whose three children stack in
 * order. The black view fills the frame, the cover image is drawn over its top 250dp, and the name
 * text is drawn last, on top.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The sample detail screen: a dark backdrop (R.id.test_item_shadow) under the item's cover
 * (R.id.test_item_space_cover) and its name (R.id.test_item_space_name).
 */
class UiSetupAction : AnkoComponent<TestItemDetailActivity> {
    override fun createView(ui: AnkoContext<TestItemDetailActivity>): View {
        return with(ui) {
            frameLayout {
                view {
                    id = R.id.test_item_shadow
                    backgroundColor = Color.BLACK
                }.lparams(matchParent, matchParent)
                imageView {
                    id = R.id.test_item_space_cover
                    // CENTER_CROP fills the full width and the 250dp height, cropping whichever
                    // side of the image overflows.
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(matchParent, dip(250))
                textView {
                    id = R.id.test_item_space_name
                    textSize = 22f
                    textColor = Color.WHITE
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(14)
                    // 270dp is the 250dp cover height plus 20dp, so the name sits just below the
                    // image on the black backdrop rather than over it.
                    topMargin = dip(270)
                }
            }
        }
    }
}
