/*
 * Shows a red packet as a rounded red card inside a RelativeLayout, built in code with Anko
 * instead of inflated layout XML. A caller passes data to setRedPacket, which stores it in
 * redPacketData, removes the old children and adds a newly built card, so each call rebuilds the
 * whole view tree. The card builder reads redPacketData throughout, so it may only run after that
 * field is assigned. The card stacks a 66dp top strip (optional cover image, state icon, remark
 * text) over a 24dp light footer holding a title derived from the data.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.buildRedPacketTitle
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class RedPacketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Assigned only in setRedPacket; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var redPacketData: RedPacketData

    /**
     * Builds the red packet card; it is faded once the packet was grabbed or is no longer open.
     */
    private fun buildCardView(): View =
        AnkoContext.create(context).cardView {
            radius = dip(4).toFloat()
            elevation = 0f
            // Any nonzero status fades the card, as does isRob being true; only isRob false with
            // status 0 keeps full opacity.
            if (redPacketData.isRob || redPacketData.status != 0) {
                alpha = 0.4f
            }
            setCardBackgroundColor(parseColor("#E63242"))
            verticalLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                relativeLayout {
                    relativeLayout {
                        // GONE rather than INVISIBLE, so a packet with no cover reserves no space
                        // and the remark row has the strip to itself.
                        visibility = if (redPacketData.cover != null) View.VISIBLE else View.GONE
                        imageView {
                            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            loadImageDefault(redPacketData.cover)
                        }
                        // Added after the image, so the gradient drawable is drawn on top of the
                        // cover.
                        view {
                            backgroundResource = R.drawable.red_packet_cover_gradient
                            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                        }
                        // The cover block is pinned to the right edge at a fixed 190dp width and
                        // fills the strip's 66dp height.
                        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            width = dip(190)
                        }
                    }

                    linearLayout {
                        // This is the inverse of the fade condition: an open packet (not grabbed,
                        // status 0) gets the 38x46dp icon inside its own rounded red card, and
                        // every other state gets the bare 50x60dp robbed icon with a 10dp margin
                        // instead of 16dp.
                        if (!redPacketData.isRob && redPacketData.status == 0) {
                            cardView {
                                setCardBackgroundColor(parseColor("#E63242"))
                                radius = dip(4).toFloat()
                                imageView {
                                    imageResource = R.drawable.ic_red_packet
                                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                                }
                                layoutParams = LinearLayout.LayoutParams(dip(38), dip(46)).apply {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(16)
                                }
                            }
                        } else {
                            imageView {
                                imageResource = R.drawable.ic_red_packet_robbed
                                layoutParams = LinearLayout.LayoutParams(dip(50), dip(60)).apply {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(10)
                                }
                            }
                        }
                        textView {
                            text = redPacketData.remark
                            textColor = parseColor("#FCD5A5")
                            textSize = 15f
                            typeface = FontHolder.boldTypeface
                            // Long remarks stay on one line and end in an ellipsis rather than
                            // wrapping into the fixed 66dp strip.
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(10)
                            }
                        }
                        // The row fills the whole strip, so it is laid over the right-aligned
                        // cover and its icon and text start from the left edge.
                        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                    }
                    layoutParams = LinearLayout.LayoutParams(matchParent, dip(66))
                }
                linearLayout {
                    backgroundColor = parseColor("#FFDEB6")
                    textView {
                        // The footer text comes from the buildRedPacketTitle extension on the
                        // data, which is given the context.
                        text = redPacketData.buildRedPacketTitle(context)
                        textColor = parseColor("#AC2F15")
                        textSize = 12f
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            gravity = Gravity.CENTER
                            leftMargin = dip(16)
                        }
                    }
                    layoutParams = LinearLayout.LayoutParams(matchParent, dip(24))
                }
            }
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }

    /**
     * Clearing children before adding means repeated calls replace the card instead of stacking
     * several cards in this layout.
     */
    fun setRedPacket(redPacketData: RedPacketData) {
        this.redPacketData = redPacketData
        removeAllViews()
        addView(buildCardView())
    }
}
