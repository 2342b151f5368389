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
 * Builds the view tree for one comment row with Anko's DSL. It only creates views, sizes them and
 * gives them ids; text, images and most content are left unset. The root is a RelativeLayout so
 * that the like layout added last can sit over the top-right corner of the row instead of taking a
 * place in the flow.
 */
class CommentItemUi : AnkoComponent<ViewGroup> {
    /**
     * with(ui) makes the AnkoContext the receiver, so the relativeLayout built inside becomes the
     * return value. Each call builds a fresh, unfilled tree.
     */
    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui){
        relativeLayout{

            // The content row comes first and the divider second in this stack, so the divider
            // always sits under the full height of the content, however tall it grows.
            verticalLayout{

                backgroundColor = "#FFFFFFFF".parseColor()

                linearLayout{

                    linearLayout{

                        // This row holds the avatar and the text column side by side. Its weight
                        // of 1 is set further down, since it has no width of its own.
                        id = R.id.inner_detail_comment_layout

                        // The avatar is a fixed 34dp square. With a 16dp left margin and a 6dp
                        // right margin, the text column starts 16 + 34 + 6 = 56dp from the row's
                        // left edge.
                        circleImageView{

                            id = R.id.inner_detail_comment_avatar
                            // A default image is set here, so the avatar shows a picture even if
                            // no other image is ever assigned.
                            imageResource = R.drawable.default_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP

                        }.lparams {
                            width = dip(34)
                            height = dip(34)
                            verticalMargin = dip(14)

                            leftMargin = dip(16)
                            rightMargin = dip(6)
                        }

                        // The text column takes the remaining width. Its 18dp right margin matches
                        // the divider's right margin, so their right edges line up.
                        verticalLayout{

                            linearLayout{

                                linearLayout{

                                    // The username slot is an empty LinearLayout rather than a
                                    // TextView, so any name or badge shown here has to be added as
                                    // child views. wrapContent lets it shrink to those children,
                                    // with 10dp before the date.
                                    id = R.id.inner_detail_comment_username

                                }.lparams {
                                    width = wrapContent
                                    rightMargin = dip(10)
                                }

                                textView{

                                    id = R.id.inner_detail_comment_date
                                    textColor = "#FFAAAAAA".parseColor()
                                    textSize = 11f

                                }.lparams{
                                    // The date, like count and icon all get a 1dp top margin, so
                                    // they stay on the same baseline offset in the header row.
                                    topMargin = dip(1)
                                }

                                // spacer that pushes the like count to the end of the row
                                view{
                                }.lparams {
                                    weight = 1f
                                    // The 1dp height keeps the spacer from adding to the header
                                    // row's height; only its weight matters.
                                    height = dip(1)
                                }

                                // The like count and thumb icon are grouped, so the spacer pushes
                                // them together to the right end. Both use Gravity.TOP, so they
                                // align at the top edge.
                                linearLayout{

                                    textView {
                                        id = R.id.inner_detail_comment_like_count
                                        textColor = "#FFAAAAAA".parseColor()
                                        textSize = 11f
                                        typeface = FontHolder.defaultTypeface

                                    }.lparams {
                                        rightMargin = dip(3)
                                        gravity = Gravity.TOP
                                    }

                                    imageView{

                                        id = R.id.inner_detail_comment_like_icon
                                        imageResource = R.drawable.ic_thumb_up

                                    }.lparams {
                                        width = dip(14)
                                        height = dip(12)
                                        gravity = Gravity.TOP
                                    }
                                }
                                .lparams {
                                    topMargin = dip(1)
                                    height = wrapContent
                                    width = wrapContent
                                }

                            }.lparams{
                                // The header row needs matchParent width for the spacer to work.
                                // With wrapContent there would be no leftover space for the weight
                                // to absorb, and the like group would not reach the right edge.
                                width = matchParent

                            }

                            // The card has an 8dp radius and zero elevation, so it draws as a
                            // flat, tinted, rounded bubble with no shadow. Everything inside it is
                            // stacked vertically.
                            cardView{

                                id = R.id.inner_detail_comment_content_card

                                cardElevation = 0f
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#FFF0F1F2".parseColor())

                                verticalLayout{

                                    id = R.id.inner_detail_comment_content_layout

                                    textView{
                                        // autoLinkMask set to WEB_URLS makes the TextView turn web
                                        // addresses into clickable links whenever text is set.
                                        // Those links use the blue link color.
                                        id = R.id.inner_detail_comment
                                        textSize = 13f
                                        textColor = "#FF333333".parseColor()
                                        typeface = FontHolder.defaultTypeface
                                        autoLinkMask = Linkify.WEB_URLS
                                        setLinkTextColor("#2F85FC".parseColor())
                                    }.lparams {
                                        width = matchParent
                                        height = wrapContent
                                        bottomMargin = dip(10)
                                        horizontalMargin = dip(10)
                                    }

                                    textView{

                                        // This second text view is GONE at first, so it takes no
                                        // space. It has no lparams call, so unlike the main
                                        // comment text it gets no margins.
                                        id = R.id.inner_detail_original_comment
                                        visibility = View.GONE

                                        textSize = 13f
                                        textColor = "#FF333333".parseColor()
                                        typeface = FontHolder.defaultTypeface
                                        autoLinkMask = Linkify.WEB_URLS
                                        setLinkTextColor("#2F85FC".parseColor())

                                    }

                                    linearLayout{

                                        id = R.id.inner_detail_comment_picture_layout

                                        imageView{
                                            // The picture starts at 0 by 0 dp and takes no visible
                                            // space until its layout params are given a real size.
                                            id = R.id.inner_detail_comment_picture
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }.lparams {
                                            width = dip(0)
                                            height = dip(0)
                                        }

                                    }.lparams {
                                        bottomMargin = dip(10)
                                        horizontalMargin = dip(10)
                                    }

                                    cardView {

                                        // The audio pill is hidden at first. It is 36dp tall with
                                        // an 18dp corner radius, which is half its height, so both
                                        // ends are fully rounded.
                                        id = R.id.inner_detail_comment_audio
                                        visibility = View.GONE

                                        elevation = 0f
                                        radius = dip(18).toFloat()
                                        setCardBackgroundColor("#FFFFFF".parseColor())

                                        linearLayout{

                                            imageView {
                                                id = R.id.inner_detail_comment_audio_play_icon
                                                imageResource = R.drawable.ic_audio_play_green

                                            }.lparams {
                                                width = dip(12)
                                                leftMargin = dip(14)
                                                gravity = Gravity.CENTER
                                            }

                                            // This is a 68dp by 2dp progress track. RelativeLayout
                                            // draws later children above earlier ones, so the fill
                                            // bar covers the faint track. A fill width of w dp
                                            // covers w/68 of the track; for example, 34dp shows
                                            // half.
                                            relativeLayout{

                                                linearLayout {
                                                    // The track uses the fill's RGB digits with a
                                                    // leading 40 alpha byte, so it reads as a faint
                                                    // version of the same green.
                                                    backgroundColor = "#4066C2B9".parseColor()

                                                }.lparams(width = dip(68), height = dip(2))

                                                linearLayout{
                                                    id = R.id.inner_detail_comment_audio_play_progress

                                                    backgroundColor = "#66C2B9".parseColor()

                                                }.lparams{
                                                    // The fill starts at zero width, so no progress
                                                    // shows until the width is changed.
                                                    width = dip(0)
                                                    height = dip(2)
                                                }

                                            }.lparams{
                                                width = dip(68)
                                                height = dip(2)
                                                leftMargin = dip(6)
                                                gravity = Gravity.CENTER
                                            }

                                            textView {

                                                id = R.id.inner_detail_comment_audio_play_time

                                                // "00:00" is the text shown until a real time is
                                                // assigned.
                                                text = "00:00"

                                                textColor = "#66C2B9".parseColor()
                                                textSize = 14f

                                            }.lparams {
                                                leftMargin = dip(6)
                                                gravity = Gravity.CENTER
                                            }

                                        }

                                    }.lparams{
                                        width = dip(155)
                                        height = dip(36)
                                        bottomMargin = dip(10)
                                        horizontalMargin = dip(10)
                                    }

                                    // The red packet view is hidden at first and is given a fixed
                                    // 90dp height across the full card width.
                                    redPacketView {

                                        id = R.id.inner_detail_comment_red_packet

                                        visibility = View.GONE

                                    }.lparams {
                                        width = matchParent
                                        height = dip(90)
                                        horizontalMargin = dip(10)
                                        bottomMargin = dip(14)
                                    }

                                    cardView {

                                        // The reply quote card sits last in the content stack.
                                        id = R.id.inner_detail_comment_reply_card
                                        radius = dip(3).toFloat()
                                        setCardBackgroundColor("#E6E6E6".parseColor())
                                        elevation = 0f

                                        textView {

                                            id = R.id.inner_detail_comment_reply_content
                                            textColor = "#AAAAAA".parseColor()
                                            textSize = 13f


                                        }.lparams {
                                            width = matchParent
                                            verticalMargin = dip(3)
                                            horizontalMargin = dip(8)
                                        }

                                    }.lparams{
                                        width = matchParent
                                        height = wrapContent
                                        // The negative top margin pulls the card up into the
                                        // previous view's bottom margin. In a vertical
                                        // LinearLayout those margins add, so after the picture
                                        // layout's 10dp bottom margin the gap is 10 − 4 = 6dp.
                                        topMargin = dip(-4)
                                        horizontalMargin = dip(10)
                                        bottomMargin = dip(8)

                                    }

                                }.lparams {
                                    // The comment text has no top margin of its own. This 10dp
                                    // margin on the content stack gives the space between the
                                    // card's top edge and the text.
                                    topMargin = dip(10)
                                    width = matchParent

                                }

                            }.lparams{
                                width = matchParent
                                height = wrapContent
                                // This 12dp margin separates the header row (name, date, likes)
                                // from the content card.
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
                        // The row has no width of its own; weight 1 inside the outer horizontal
                        // LinearLayout makes it fill the available width.
                        weight = 1f
                    }

                }.lparams{
                    width = matchParent
                    height = wrapContent
                }

                // This is a hairline divider drawn with a mostly transparent black.
                view{
                    backgroundColor = "#1A000000".parseColor()
                }.lparams {
                    // Anko's dip(Float) truncates value × density to an Int. On a 1.0 or 1.5
                    // density screen, 0.5dp gives 0 pixels and the line would vanish; maxOf keeps
                    // it at least 1 pixel. At density 2.0 it gives 1 pixel.
                    height = maxOf(1, dip(0.5f))
                    rightMargin = dip(18)
                    // The divider starts 50dp from the left, a little before the text column at
                    // 56dp, and ends 18dp from the right, in line with the text column.
                    leftMargin = dip(50)
                }

            }

            linearLayout{
                // This empty 40dp square is added after the content stack, so it draws over it. It
                // spans 5–45dp from the top and 10–50dp from the right edge. That overlaps the
                // like count and icon, which end 18dp from the right in a header row starting 14dp
                // down.
                id = R.id.inner_detail_comment_like_layout
            }.lparams{

                width = dip(40)
                height = dip(40)
                alignParentRight()
                topMargin = dip(5)
                rightMargin = dip(10)
            }

        }

    }


}
