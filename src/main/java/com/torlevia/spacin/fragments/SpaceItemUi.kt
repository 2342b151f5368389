/*
 * Builds one space row with Anko's view DSL: a flat white card with rounded corners, 122dp tall,
 * holding a horizontal row. The left side is a 98dp square rounded card that shows a cropped cover
 * image. The right side fills the rest of the width and holds a hidden verification badge, a bold
 * title of up to two lines, and a chooser icon pinned to the bottom-right. The views a caller
 * needs to fill or toggle get ids, so they can be found after the view is built. `with(ui)`
 * returns its last expression, which here is the outer card.
 */
package com.torlevia.spacin.fragments

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class SpaceItemUi : AnkoComponent<ViewGroup> {

    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
        cardView {
            id = R.id.space_item
            // `dip(8)` turns 8dp into pixels for the screen density. Zero elevation keeps the card
            // flat with no shadow.
            radius = dip(8).toFloat()
            cardElevation = 0f
            setCardBackgroundColor("#FFFFFF".parseColor())

            linearLayout {
                cardView {
                    radius = dip(8).toFloat()
                    // This inner card gives the cover its own 8dp rounded frame inside the outer
                    // card.
                    elevation = 0f

                    relativeLayout {
                        imageView {
                            id = R.id.space_choose_cover
                            imageResource = R.drawable.space_default_cover
                            // `CENTER_CROP` scales the image, keeping its aspect ratio, until it
                            // covers the whole 98dp square, then trims what overflows.
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    // The 98dp square sits in a 122dp card, so centring it leaves (122 − 98) / 2 =
                    // 12dp above and below. That matches the 12dp left margin.
                    width = dip(98)
                    height = dip(98)
                    gravity = Gravity.CENTER
                    leftMargin = dip(12)
                }

                relativeLayout {
                    imageView {
                        // The badge starts hidden, and a GONE view takes no space in the layout.
                        visibility = View.GONE
                        id = R.id.space_choose_cert_tag
                        imageResource = R.drawable.ic_enterprise_verification
                    }.lparams {
                        height = dip(16)
                        width = dip(16)
                        topMargin = dip(3)
                    }

                    textView {
                        id = R.id.space_choose_title
                        typeface = FontHolder.boldTypeface
                        textSize = 17f
                        // Long titles stop at two lines and end with an ellipsis. The 20dp right
                        // margin keeps text off the right edge.
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                        textColor = "#333333".parseColor()
                    }.lparams {
                        rightMargin = dip(20)
                    }

                    imageView {
                        imageResource = R.drawable.ic_no_choose
                        id = R.id.space_choose_chooser
                    }.lparams {
                        width = dip(18)
                        height = dip(18)
                        // These two rules pin the chooser to the bottom-right corner of this
                        // column, 12dp in from the right.
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = dip(12)
                    }
                }.lparams {
                    leftMargin = dip(12)
                    width = matchParent
                    height = matchParent
                    // Weight 1 lets this column take the width left over after the 98dp cover and
                    // its margin.
                    weight = 1f
                    // A 12dp top and bottom margin inside the 122dp card leaves 98dp of height,
                    // the same as the cover. So the chooser's bottom edge lines up with the
                    // cover's bottom edge.
                    verticalMargin = dip(12)
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            // The root card gets its params set directly. The width and height passed to the
            // constructor are overwritten at once.
            layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = dip(122)
                // `margin` sets all four sides to 16dp. The top and bottom lines after it must run
                // later so that they narrow those two sides to 6dp.
                margin = dip(16)
                topMargin = dip(6)
                bottomMargin = dip(6)
            }
        }
    }
}
