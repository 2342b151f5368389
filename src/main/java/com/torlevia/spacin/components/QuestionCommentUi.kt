/*
 * Builds, with Anko's layout DSL, the view tree for one comment row: an avatar beside a column
 * holding a header line (username slot, date, like count and icon) and a rounded content card,
 * then a thin divider, with an empty square layout laid over the row's top-right corner. The class
 * keeps no state, and each createView call inflates a fresh tree. Every view that shows data
 * carries an R.id and starts empty, hidden (GONE) or at zero size. Filling in text, images and
 * audio progress, and switching views on, is left to whatever code finds these ids after
 * createView returns.
 */
package com.torlevia.spacin.components

import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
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
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implements AnkoComponent so the whole row is built in code from a ViewGroup context, with no XML
 * layout.
 */
class QuestionCommentUi : AnkoComponent<ViewGroup> {

    /**
     * The root is a RelativeLayout so the like layout declared last can be pinned to the top-right
     * corner and drawn above the vertical content declared before it.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
        relativeLayout {
            verticalLayout {
                backgroundColor = "#FFFFFFFF".parseColor()
                linearLayout {
                    // Its weight of 1 inside the horizontal parent lets it take all the width, so
                    // the content column can use matchParent less the margins.
                    linearLayout {
                        id = R.id.question_detail_comment_layout

                        // The 34dp avatar with a 16dp left margin ends 50dp from the row's left
                        // edge, and the divider's 50dp left margin lines up with that. Its 14dp
                        // top margin matches the text column's top margin, so both start at the
                        // same height.
                        circleImageView {
                            id = R.id.question_detail_comment_avatar
                            imageResource = R.drawable.default_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP

                        }.lparams {
                            height = dip(34)
                            width = dip(34)
                            verticalMargin = dip(14)
                            leftMargin = dip(16)
                            rightMargin = dip(6)
                        }

                        verticalLayout {
                            linearLayout {
                                linearLayout {
                                    // This layout has no children here. With a wrapContent width
                                    // it only takes the room its later children need, and its 10dp
                                    // right margin keeps it apart from the date.
                                    id = R.id.question_detail_comment_username
                                }.lparams {
                                    rightMargin = dip(10)
                                    width = wrapContent
                                }

                                textView {
                                    id = R.id.question_detail_comment_date
                                    textSize = 11f
                                    textColor = "#FFAAAAAA".parseColor()
                                }.lparams {
                                    // The 1dp top margin nudges the 11sp date down relative to the
                                    // username slot.
                                    topMargin = dip(1)
                                }

                                // The header's wrap-sized views keep their own widths, and this
                                // 1dp-high view with weight 1 gets all the width left over.
                                view().lparams {
                                    height = dip(1)
                                    weight = 1f
                                }

                                linearLayout {
                                    textView {
                                        id = R.id.question_detail_comment_like_count
                                        typeface = FontHolder.defaultTypeface
                                        textSize = 11f
                                        textColor = "#FFAAAAAA".parseColor()
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.TOP
                                        rightMargin = dip(3)
                                    }


                                    imageView {
                                        id = R.id.question_detail_comment_like_icon
                                        imageResource = R.drawable.ic_thumb_up
                                    }.lparams {
                                        width = dip(14)
                                        height = dip(12)
                                        gravity = Gravity.TOP
                                    }
                                }.lparams {
                                    topMargin = dip(3)
                                    width = wrapContent
                                    height = wrapContent
                                }
                            }.lparams {
                                // The header row fills the width, so the spacer can push the like row to the end.
                                width = matchParent
                            }

                            // The card is flat (zero elevation) with 8dp corners, and its grey
                            // fill marks out the comment body from the white row.
                            cardView {
                                id = R.id.question_detail_comment_content_card
                                radius = dip(8).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FFF0F1F2".parseColor())

                                verticalLayout {
                                    id = R.id.question_detail_comment_content_layout

                                    textView {
                                        id = R.id.question_detail_comment
                                        typeface = FontHolder.defaultTypeface
                                        textColor = "#FF333333".parseColor()
                                        textSize = 13f
                                        // TextView applies the auto-link mask whenever text is
                                        // set. Because the mask is set here, before any text is
                                        // assigned, every web URL later put into this view becomes
                                        // a clickable link in the given link colour.
                                        autoLinkMask = Linkify.WEB_URLS
                                        setLinkTextColor("#2F85FC".parseColor())
                                    }.lparams {
                                        width = matchParent
                                        height = wrapContent
                                        bottomMargin = dip(10)
                                        horizontalMargin = dip(10)
                                    }
                                    // This view starts GONE and has no layout params of its own,
                                    // so it takes no space and uses the default wrap sizing until
                                    // it is made visible.
                                    textView {
                                        visibility = View.GONE
                                        id = R.id.question_detail_original_comment
                                        typeface = FontHolder.defaultTypeface
                                        textColor = "#FF333333".parseColor()
                                        textSize = 13f
                                        autoLinkMask = Linkify.WEB_URLS
                                        setLinkTextColor("#2F85FC".parseColor())
                                    }

                                    linearLayout {
                                        id = R.id.question_detail_comment_picture_layout
                                        // At 0 by 0dp the picture takes no space until its size is
                                        // changed. Its container's 10dp bottom margin still
                                        // applies, however, so an empty picture slot still adds
                                        // 10dp below the text.
                                        imageView {
                                            id = R.id.question_detail_comment_picture
                                            scaleType = ImageView.ScaleType.CENTER_CROP

                                        }.lparams {
                                            width = dip(0)
                                            height = dip(0)
                                        }
                                    }.lparams {
                                        bottomMargin = dip(10)
                                        horizontalMargin = dip(10)
                                    }

                                    // The 155 by 36dp card has a radius of 18dp, which is half its
                                    // height, so both ends are fully rounded into a pill. It stays
                                    // GONE until shown.
                                    cardView {
                                        id = R.id.question_detail_comment_audio
                                        radius = dip(18).toFloat()
                                        visibility = View.GONE
                                        elevation = 0f
                                        setCardBackgroundColor("#FFFFFF".parseColor())
                                        linearLayout {
                                            imageView {
                                                id = R.id.question_detail_comment_audio_play_icon
                                                imageResource = R.drawable.ic_audio_play_green
                                            }.lparams {
                                                leftMargin  = dip(14)
                                                width = dip(12)
                                                gravity = Gravity.CENTER
                                            }

                                            // The two 68 by 2dp-bounded bars overlap at the same
                                            // origin in this RelativeLayout. The faint bar is the
                                            // full track, and the solid bar drawn after it covers
                                            // the track from the left as its width grows. At 34dp,
                                            // for example, it covers half.
                                            relativeLayout {
                                                linearLayout {
                                                    backgroundColor = "#4066C2B9".parseColor()
                                                }.lparams {
                                                    width = dip(68)
                                                    height = dip(2)
                                                }

                                                // Its width starts at 0dp, so no progress shows
                                                // until the width is changed.
                                                linearLayout {
                                                    id = R.id.question_detail_comment_audio_play_progress
                                                    backgroundColor = "#66C2B9".parseColor()
                                                }.lparams {
                                                    width = dip(0)
                                                    height = dip(2)
                                                }
                                            }.lparams {
                                                width = dip(68)
                                                height = dip(2)
                                                leftMargin = dip(6)
                                                gravity = Gravity.CENTER
                                            }

                                            // The label starts as 00:00, so the pill shows a zero
                                            // time before any audio data is set.
                                            textView {
                                                id = R.id.question_detail_comment_audio_play_time
                                                text = "00:00"
                                                textColor = "#66C2B9".parseColor()
                                                textSize = 14f
                                            }.lparams {
                                                leftMargin = dip(6)
                                                gravity = Gravity.CENTER
                                            }
                                        }
                                    }.lparams {
                                        bottomMargin = dip(10)
                                        horizontalMargin = dip(10)
                                        width = dip(155)
                                        height = dip(36)
                                    }

                                    // The red packet view is 90dp tall when shown but starts GONE,
                                    // so it adds no height or margin to the card until made
                                    // visible.
                                    redPacketView {
                                        id = R.id.question_detail_comment_red_packet
                                        visibility = View.GONE
                                    }.lparams {
                                        width = matchParent
                                        height = dip(90)
                                        horizontalMargin = dip(10)
                                        bottomMargin = dip(14)
                                    }

                                    // The reply card has a topMargin of -4dp, which pulls it up
                                    // into the bottom margin of whichever visible view is above
                                    // it. After the comment text, for example, the 10dp gap
                                    // shrinks to 6dp.
                                    cardView {
                                        id = R.id.question_detail_comment_reply_card
                                        radius = dip(3).toFloat()
                                        setCardBackgroundColor("#E6E6E6".parseColor())
                                        elevation = 0f
                                        textView {
                                            id = R.id.question_detail_comment_reply_content
                                            textColor = "#AAAAAA".parseColor()
                                            textSize = 13f
                                        }.lparams {
                                            width = matchParent
                                            verticalMargin = dip(3)
                                            horizontalMargin = dip(8)
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = wrapContent
                                        horizontalMargin = dip(10)
                                        topMargin = dip(-4)
                                        bottomMargin = dip(8)
                                    }

                                }.lparams {
                                        topMargin = dip(10)
                                        width = matchParent
                                    }


                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                topMargin = dip(12)
                            }

                        }.lparams {
                            height = wrapContent
                            width = matchParent
                            verticalMargin = dip(14)
                            rightMargin = dip(18)
                        }

                    }.lparams {
                        height = wrapContent
                        weight = 1f
                    }

                }.lparams {
                    width = matchParent
                    height = wrapContent
                }

                // This view has no width set, so the divider's width comes from the default layout
                // params of its vertical parent.
                view {
                    backgroundColor = "#1A000000".parseColor()
                }.lparams {
                    rightMargin = dip(18)
                    leftMargin = dip(50)
                    // Anko's dip with a Float argument truncates the scaled value to an int. At
                    // density 1.5, for example, 0.5dp gives 0.75, which truncates to 0px, so maxOf
                    // keeps the line at least 1px high. At density 3 it gives 1px as well.
                    height = maxOf(1, dip(0.5f))
                }

            }

            // The layout is declared last under the RelativeLayout root, so it is drawn over the
            // row. It spans 10 to 50dp from the right edge and 5 to 45dp from the top. That area
            // covers the header's like count and icon, whose right edge sits 18dp from the right
            // and which begin about 17dp down (14dp column margin plus 3dp).
            linearLayout {
                id = R.id.question_detail_comment_like_layout
            }.lparams {
                width = dip(40)
                height = dip(40)
                rightMargin = dip(10)
                topMargin = dip(5)
                alignParentRight()
            }
        }
    }
}
