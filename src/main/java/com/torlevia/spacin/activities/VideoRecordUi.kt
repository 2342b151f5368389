/*
 * Builds the video recording screen with the Anko DSL as one RelativeLayout: a full-screen camera
 * view first, then overlaid controls, because later RelativeLayout children draw above earlier
 * ones. The overlays are a bottom-centred timer and record button column, a beauty seek bar panel,
 * beauty, camera-switch and quit buttons, delete and complete buttons, and a focus indicator. Only
 * the initial state is set here. The timer, seek bar panel, delete and complete controls start
 * GONE, and the focus indicator starts INVISIBLE. The seek bar panel gets an empty click handler,
 * and no other listeners are attached. Each control gets an R.id so it can be looked up by id.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.bubbleSeekBar
import com.torlevia.spacin.components.cameraView
import com.torlevia.spacin.components.circularProgressView
import com.torlevia.spacin.components.focusImageView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The language value is compared exactly with "en". Any other value, including an empty string,
 * selects the _cn drawable variants.
 */
class VideoRecordUi(private val language: String) : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            // These are the root's own layout params. It fills its parent, with a 20dp top margin.
            lparams {
                topMargin = dip(20)
                width = matchParent
                height = matchParent
            }

            // A black backdrop sits behind the camera view, so any area the preview does not cover
            // shows black.
            relativeLayout {
                backgroundColor = parseColor("#000000")

                cameraView {
                    id = R.id.video_record_camera
                }.lparams {
                    width = matchParent
                    height = matchParent
                    centerInParent()
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            // The column is 74dp wide, centred, and 22dp above the bottom, with the timer row
            // above the record button. Its height wraps, so while the timer is GONE only the 74dp
            // button takes up space.
            verticalLayout {
                relativeLayout {
                    id = R.id.video_record_time_layout
                    visibility = View.GONE
                    // The dot is 4dp square with a 2dp corner radius, which is half its side, so
                    // it draws as a circle. Elevation 0 removes the card's shadow.
                    cardView {
                        id = R.id.video_record_time_point
                        visibility = View.GONE
                        setCardBackgroundColor(parseColor("#66C2B9"))
                        radius = dip(2).toFloat()
                        elevation = 0F
                    }.lparams {
                        width = dip(4)
                        height = dip(4)
                        centerVertically()
                    }

                    textView {
                        id = R.id.video_record_time
                        text = "00:00"
                        textColor = parseColor("#FFFFFF")
                        textSize = 14F
                    }.lparams {
                        horizontalMargin = dip(8)
                        centerVertically()
                    }
                }.lparams {
                    // Gravity CENTER centres the timer row horizontally inside the 74dp column.
                    bottomMargin = dip(8)
                    gravity = Gravity.CENTER
                }
                // The shadow image fills the whole 74dp box, and the 70dp progress button is
                // centred in it. This leaves a 2dp band on each side where the shadow shows.
                relativeLayout {
                    imageView {
                        id = R.id.video_record_button_shadow
                        imageResource = R.drawable.ic_video_record_shadow
                    }.lparams{
                        width = matchParent
                        height = matchParent
                    }
                    circularProgressView {
                        id = R.id.video_record_button
                        backgroundResource = R.drawable.ic_video_record
                        stroke = 4F
                    }.lparams {
                        width = dip(70)
                        height = dip(70)
                        centerInParent()
                    }
                }.lparams {
                    width = dip(74)
                    height = dip(74)
                }
            }.lparams {
                width = dip(74)
                height = wrapContent
                centerHorizontally()
                bottomMargin = dip(22)
                alignParentBottom()
            }

            // The beauty panel is hidden at first. Its 110dp bottom margin puts it above the
            // record column, whose top sits at most 22 + 74 = 96dp from the bottom while the timer
            // is hidden.
            relativeLayout {
                id = R.id.video_record_beauty_seek_bar_layout
                visibility = View.GONE
                // empty handler so taps on this area are consumed
                onClick { }

                bubbleSeekBar {
                    id = R.id.video_record_beauty_seek_bar
                    // The range is 0 to 100, split into 10 sections of 10 units each, and it
                    // starts at 30.
                    val builder = configBuilder
                    builder.min(0F)
                    builder.max(100F)
                    builder.progress(30F)
                    builder.sectionCount(10)
                    builder.trackColor(parseColor("#50D8D8D8"))
                    builder.secondTrackColor(parseColor("#FFFFFF"))
                    builder.thumbColor(parseColor("#FFFFFF"))
                    // A colour int of 0 is fully transparent.
                    builder.bubbleColor(0)
                    builder.bubbleTextSize(15)
                    builder.showSectionMark()
                    builder.autoAdjustSectionMark()
                    builder.build()
                }.lparams {
                    // A fixed 255dp bar is centred in the full-width, 60dp-high panel.
                    width = dip(255)
                    centerInParent()
                }
            }.lparams {
                height = dip(60)
                width = matchParent
                bottomMargin = dip(110)
                alignParentBottom()
                centerHorizontally()
            }

            // The beauty button sits at the bottom-left. It uses the same 22dp bottom margin as
            // the record column, so their bottoms line up.
            verticalLayout {
                id = R.id.video_record_beauty_button

                imageView {
                    if (language == "en") {
                        imageResource = R.drawable.ic_beauty_en
                    } else {
                        imageResource = R.drawable.ic_beauty_cn
                    }
                }.lparams {
                    width = dip(40)
                    height = dip(51)
                    gravity = Gravity.CENTER
                }
            }.lparams {
                alignParentBottom()
                width = wrapContent
                leftMargin = dip(60)
                bottomMargin = dip(22)
            }

            // The camera-switch button sits at the top-right, 17dp down and 18dp in.
            verticalLayout {
                id = R.id.video_record_change_button

                imageView {
                    if (language == "en") {
                        imageResource = R.drawable.ic_camera_change_en
                    } else {
                        imageResource = R.drawable.ic_camera_change_cn
                    }
                }.lparams {
                    width = dip(40)
                    height = dip(51)
                    gravity = Gravity.CENTER
                }
            }.lparams {
                alignParentRight()
                width = wrapContent
                topMargin = dip(17)
                rightMargin = dip(18)
            }

            // With no alignment rules, the quit button lands at the top-left. Its 64 by 66dp box
            // gives a larger tap area than the 32dp icon.
            relativeLayout{
                id = R.id.video_record_quit_button

                imageView {
                    imageResource = R.drawable.ic_close_white_shadow
                }.lparams{
                    width = dip(32)
                    height = dip(32)
                    centerInParent()
                }
            }.lparams {
                height = dip(66)
                width = dip(64)
            }

            // This 90dp row is pinned to the bottom-right with 22dp margins. It holds the delete
            // and complete buttons, both hidden at first, with 17dp between them.
            linearLayout {
                verticalLayout {
                    id = R.id.video_record_delete_button
                    visibility = View.GONE
                    imageView {
                        if (language == "en") {
                            imageResource = R.drawable.ic_video_delete_en
                        } else {
                            imageResource = R.drawable.ic_video_delete_cn
                        }
                    }.lparams {
                        width = dip(40)
                        height = dip(51)
                        gravity = Gravity.CENTER
                    }
                }
                verticalLayout {
                    id = R.id.video_record_complete_button
                    visibility = View.GONE
                    imageView {
                        imageResource = R.drawable.ic_video_finish
                    }.lparams {
                        width = dip(32)
                        height = dip(32)
                        gravity = Gravity.CENTER
                    }

                    textView{
                        // The single-space text reserves one 12sp line under the finish icon.
                        text = " "
                        textColor = parseColor("#FFFFFF")
                        textSize = 12F
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    leftMargin = dip(17)
                }
            }.lparams {
                alignParentRight()
                width = dip(90)
                bottomMargin = dip(22)
                rightMargin = dip(22)
                alignParentBottom()
            }

            // The indicator is drawn last, so it is above every other view. INVISIBLE keeps its
            // 75dp box laid out at the top-left. The three drawables given are the focusing,
            // focused and focus-failed images.
            focusImageView {
                id = R.id.video_record_focus_button
                visibility = View.INVISIBLE
                setFocusImg(R.drawable.focus_focusing)
                setFocusSucceedImg(R.drawable.focus_focused)
                setFocusFailedImg(R.drawable.focus_focus_failed)
            }.lparams {
                width = dip(75)
                height = dip(75)
            }

        }
    }

}
