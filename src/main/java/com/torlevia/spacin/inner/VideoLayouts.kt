/*
 * Builds video thumbnails with a play button, plus a tag label, using Anko. Each call returns a
 * new view tree. Both video builders give the image R.id.imageView and the button
 * R.id.video_play_button, so callers can look them up the same way in either layout. The two
 * differ only in how the image is sized and how the button is centered.
 */
package com.torlevia.spacin.inner

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.R
import com.torlevia.spacin.components.blurLayout
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

object VideoLayouts {

    /**
     * 视频图片
     */
    fun createVideoFrame(context: Context): View {
        return with(AnkoContext.create(context)) {
            frameLayout {
                imageView {
                    id = R.id.imageView
                    // CENTER_CROP fills the frame's bounds and trims the overflow, so the height
                    // comes from the parent rather than from the picture.
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(width = matchParent, height = matchParent)

                cardView {
                    id = R.id.video_play_button
                    cardElevation = 0f
                    // A 20dp radius on a 40dp square card makes the button a circle.
                    radius = context.dip(20).toFloat()
                    // #4D000000 is translucent black in ARGB hex, which dims the image behind the
                    // button.
                    setCardBackgroundColor("#4D000000".parseColor())
                    blurLayout {
                        relativeLayout {
                            imageView { setImageResource(R.drawable.ic_video_play) }
                                    .lparams { centerInParent() }
                        }
                    }
                }.lparams {
                    width = context.dip(40)
                    height = context.dip(40)
                    // FrameLayout gravity CENTER places the button in the middle of the image.
                    gravity = Gravity.CENTER
                }
            }
        }
    }

    /**
     * 视频图片，宽度填满，高度随图片自适应
     */
    fun createVideoRelative(context: Context): View {
        return with(AnkoContext.create(context)) {
            relativeLayout {
                imageView {
                    id = R.id.imageView
                    // FIT_XY with adjustViewBounds and a wrap_content height lets the view keep
                    // the picture's aspect ratio at full width.
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                }.lparams(width = matchParent, height = wrapContent)

                cardView {
                    id = R.id.video_play_button
                    cardElevation = 0f
                    radius = context.dip(20).toFloat()
                    setCardBackgroundColor("#4D000000".parseColor())
                    blurLayout {
                        relativeLayout {
                            imageView { setImageResource(R.drawable.ic_video_play) }
                                    .lparams { centerInParent() }
                        }
                    }
                }.lparams {
                    width = context.dip(40)
                    height = context.dip(40)
                    // A RelativeLayout child is centered with centerInParent, where the frame
                    // variant uses gravity.
                    centerInParent()
                }
            }
        }
    }

    /**
     * Builds a white, centered label with 2dp padding. No text or background is set here.
     */
    fun createTagView(context: Context): View {
        return with(AnkoContext.create(context)) {
            textView {
                id = R.id.tv_tag
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                padding = context.dip(2)
            }
        }
    }
}
