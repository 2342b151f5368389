/*
 * Builds the video screen's view tree in code with the Anko DSL, inside a black root
 * RelativeLayout. The tree has a full-screen RecyclerView list, a gradient header with back and
 * more buttons, a hidden seek-time label, a seek bar, thin cache and progress bars, a
 * write-comment row and a like overlay. Each interactive or updatable view gets a resource id so
 * that fragment code can look it up later. This class only creates views and attaches no
 * listeners. Because the root is a RelativeLayout, children added later draw on top of earlier
 * ones, so the header, bottom controls and like layout all sit over the list.
 */
package com.torlevia.spacin.fragments

import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment

import com.torlevia.spacin.R
import com.torlevia.spacin.components.likeLayout
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.parseColor

import kotlin.jvm.internal.Lambda

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.recyclerview.v7.recyclerView

/**
 * Implements the one-argument function type so that the shared instance can be passed wherever
 * Anko expects a builder of AnkoContext<Fragment>.
 */
internal class VideoFragmentLayout : Lambda<Unit>(1), (AnkoContext<Fragment>) -> Unit {
    override fun invoke(ui: AnkoContext<Fragment>): Unit = with(ui) {
        relativeLayout {
            backgroundColor = "#000000".parseColor()

            verticalLayout {
                recyclerView {
                    id = R.id.video_list
                    // Setting the item animator to null turns off RecyclerView change animations,
                    // so updating an item replaces its content in place.
                    itemAnimator = null
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {
                centerInParent()
            }
            // 头部渐变背景图
            view {
                // Added after the list so it draws over it, giving the top 105dp a gradient behind
                // the header buttons.
                backgroundResource = R.drawable.video_header_gradient
            }.lparams(width = matchParent, height = dip(105)) {
            }
            // 头部
            relativeLayout {
                linearLayout {
                    linearLayout {
                        // The id sits on the 50dp-tall wrapper rather than on the icon, and the
                        // icon's 18dp margin on every side enlarges the area that can be found and
                        // tapped.
                        id = R.id.video_quit
                        imageView(R.drawable.ic_back_arrow_white).lparams(width = wrapContent, height = wrapContent) {
                            margin = dip(18)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = wrapContent, height = dip(50)) {

                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    alignParentLeft()
                    centerVertically()
                }
                linearLayout {
                    linearLayout {
                        id = R.id.video_more
                        imageView(R.drawable.ic_more_white).lparams(width = wrapContent, height = wrapContent) {
                            margin = dip(18)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = wrapContent, height = dip(50)) {
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    alignParentRight()
                    centerVertically()
                }
            }.lparams(width = matchParent, height = dip(55)) {
                // The 20dp top margin plus the 55dp header height keeps the buttons inside the
                // 105dp gradient strip.
                topMargin = dip(20)
            }
            // 写评论
            view {
                // A 40dp translucent strip at the bottom that lies behind the 40dp write-comment
                // row of the bottom column.
                id = R.id.video_write_comment_shade
                backgroundColor = "#66000000".parseColor()
            }.lparams(width = matchParent, height = dip(40)) {
                alignParentBottom()
            }
            textView {
                id = R.id.video_seek_time
                // Starts GONE. Its 106dp bottom margin places it above the bottom controls,
                // matching the like layout's margin.
                visibility = View.GONE
                textColor = "#FFFFFF".parseColor()
                textSize = 18f
            }.lparams(width = wrapContent, height = wrapContent) {
                centerHorizontally()
                alignParentBottom()
                bottomMargin = dip(106)
            }
            seekBar {
                id = R.id.video_seek_bar
                // With no progress drawable and no thumb, the seek bar draws nothing and only
                // takes touches. The visible track comes from the cache and progress views below.
                progressDrawable = null
                thumb = null
                // A maximum of 100 makes progress a percentage.
                max = 100
                progress = 0
                setPaddingRelative(0, 0, 0, 0)
            }.lparams(width = wrapContent, height = dip(20)) {
                // Width is overridden to matchParent. With a 32dp bottom margin the 20dp bar spans
                // 32–52dp from the bottom, covering the 4dp progress row at 40–44dp.
                width = matchParent
                bottomMargin = dip(32)
                alignParentBottom()
            }

            verticalLayout {
                relativeLayout {
                    id = R.id.video_progress_bar_layout
                    view {
                        // Full-width 2dp line in a fainter white than the progress line drawn over
                        // it.
                        id = R.id.video_cache_bar
                        backgroundColor = "#33FFFFFF".parseColor()
                    }.lparams(width = wrapContent, height = dip(2)) {
                        width = matchParent
                        centerVertically()
                    }
                    view {
                        id = R.id.video_progress_bar
                        backgroundColor = "#80FFFFFF".parseColor()
                    }.lparams(width = wrapContent, height = dip(2)) {
                        // getScreenWidthDp() * 0f is 0, so the progress line starts with zero
                        // width.
                        width = dip(context.getScreenWidthDp() * 0f)
                        centerVertically()
                    }
                    cardView {
                        // A 2dp radius on a 4dp square card renders the point as a circle.
                        radius = dip(2).toFloat()
                        elevation = 0f
                        id = R.id.video_progress_bar_point
                        setCardBackgroundColor("#8CFFFFFF".parseColor())
                    }.lparams(width = wrapContent, height = wrapContent) {
                        width = dip(4)
                        height = dip(4)
                        // The 4dp point fills the 4dp-tall row when aligned to its bottom.
                        alignParentBottom()
                    }
                }.lparams(width = matchParent, height = dip(4))
                relativeLayout {
                    id = R.id.video_write_comment_layout
                    linearLayout {
                        imageView(R.drawable.ic_video_edit).lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                        textView(context.getString(R.string.inner_detail_write_comment)) {
                            id = R.id.video_write_comment_text
                            textColor = "#80FFFFFF".parseColor()
                            textSize = 14f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(4)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                    }
                    // A 25dp view with its own id along the bottom of the 40dp comment row. It
                    // adds no background or content of its own.
                    view {
                        id = R.id.video_write_comment
                    }.lparams(width = matchParent, height = dip(25)) {
                        alignParentBottom()
                    }
                }.lparams(width = matchParent, height = dip(40)) {

                }
            }.lparams(width = matchParent, height = wrapContent) {
                // Repeats the sizes given in lparams and then pins the 44dp column (4dp bars plus
                // 40dp row) to the bottom.
                width = matchParent
                height = wrapContent
                alignParentBottom()
            }
            // Added last so it draws over everything. Its 106dp bottom margin keeps it clear of
            // the bottom controls.
            likeLayout {

            }.lparams(width = matchParent, height = matchParent) {
                bottomMargin = dip(106)
            }
        }
    }

    companion object {
        /**
         * A single shared builder. The class holds no fields, so the same object can build the
         * layout each time.
         */
        val instance = VideoFragmentLayout()
    }
}
