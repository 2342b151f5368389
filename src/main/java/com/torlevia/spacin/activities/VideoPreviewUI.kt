/*
 * Builds the preview screen in code with Anko's DSL instead of an XML layout. Children of a
 * RelativeLayout are drawn in the order they are added, so the two buttons declared after the
 * full-screen preview container draw on top of it. Each child that is reached later is given an id
 * from R.id.
 */
package com.torlevia.spacin.activities

import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

/**
 * The recorded video's preview: the player's surface fills the screen (video_preview_view), with
 * the recorder's close button top-left and its finish button bottom-right.
 */
class VideoPreviewUI : AnkoComponent<AppCompatActivity> {
    /**
     * with(ui) makes the AnkoContext the receiver, so the outer relativeLayout call becomes the
     * root view that createView returns.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            backgroundColor = parseColor("#000000")

            // Has no children in this layout, and its own background is never set, so the black
            // root shows through wherever nothing is drawn into it.
            relativeLayout {
                id = R.id.video_preview_view
            }.lparams {
                width = matchParent
                height = matchParent
                centerInParent()
            }

            // No alignment rule is set, so RelativeLayout places this box at the top-left corner
            // with no margin.
            relativeLayout {
                id = R.id.video_preview_quit_button
                imageView {
                    imageResource = R.drawable.ic_close_white_shadow
                }.lparams {
                    width = dip(32)
                    height = dip(32)
                    centerInParent()
                }
            }.lparams {
                // The 64 by 66 dp box is the area that can be tapped, which is larger than the 32
                // dp icon centred inside it.
                height = dip(66)
                width = dip(64)
            }

            relativeLayout {
                id = R.id.video_preview_complete_button
                imageView {
                    imageResource = R.drawable.ic_video_finish
                }.lparams {
                    width = dip(32)
                    height = dip(32)
                    centerInParent()
                }
            }.lparams {
                // Same 64 by 66 dp box as the close button. It is pinned to the bottom-right
                // corner and kept 22 dp above the bottom edge and 12 dp in from the right edge.
                width = dip(64)
                height = dip(66)
                alignParentRight()
                alignParentBottom()
                bottomMargin = dip(22)
                rightMargin = dip(12)
            }
        }
    }
}
