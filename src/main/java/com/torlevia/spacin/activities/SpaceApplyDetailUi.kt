/*
 * Builds the detail screen for one space-application message with the Anko layout DSL, and every
 * shown value comes from the SysMessageData passed to the constructor. The root RelativeLayout
 * first holds a ScrollView with the cover, the applicant row, the message card and the action
 * area. It then adds a fixed header with a back arrow and a title; because the header comes later,
 * it is drawn over the scrolling content. applyStatus drives the branches: 0 shows the message in
 * dark text with reject and accept buttons, and any other value greys the message and shows a
 * dimmed status card instead.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView

/**
 * The message is only read while createView runs, and its values are copied into the views, so
 * later changes to applyMessage do not reach an already built tree.
 */
class SpaceApplyDetailUi(private val applyMessage: SysMessageData): AnkoComponent<AppCompatActivity>{
    /**
     * with(ui) makes the AnkoContext the receiver, so ctx, dip and the view builders below resolve
     * against it; the value returned is the outermost relativeLayout.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui){
        relativeLayout {
            backgroundColor = parseColor("#F6F6F6")
            scrollView {
                verticalLayout {

                    relativeLayout {
                        imageView {
                            id = R.id.space_apply_cover
                            loadImageObject(R.drawable.space_apply_background)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            // The height is a 4:3 share of the screen width in pixels, e.g. a
                            // 360dp-wide screen at density 3 gives dip(360) = 1080px, then 1080 *
                            // 3 / 4 = 810px; multiplying before the integer division keeps the
                            // result from losing precision early.
                            width = matchParent;height = dip(ctx.getScreenWidthDp()) * 3 / 4
                            alignParentTop()
                        }

                        // A 100dp gradient at the top of the cover, placed under the area the
                        // header fills (20dp top margin plus 55dp height ends at 75dp, inside this
                        // strip).
                        view{
                            backgroundResource = R.drawable.me_background_gradient
                        }.lparams {
                            width = matchParent; height = dip(100)
                        }

                        // Bottom-aligned 100dp strip over the lower cover; the spacer's weight
                        // takes all height left over by the title, so the title sits on the
                        // strip's bottom edge.
                        verticalLayout {
                            backgroundResource = R.drawable.apply_background_gradient
                            // Spacer that pushes the title to the bottom
                            view{

                            }.lparams {
                                weight = 1f
                            }

                            textView{
                                // No text is assigned here, so the title stays empty unless it is
                                // set later through this id.
                                id = R.id.space_apply_title
                                textSize = 20f
                                typeface = FontHolder.boldTypeface
                                maxWidth = dip(320)
                                setTextColor(parseColor("#FFFFFF"))
                            }.lparams {
                                leftMargin = dip(16)
                                bottomMargin = dip(16)
                            }
                        }.lparams {
                            width = matchParent; height = dip(100)
                            alignParentBottom()
                        }
                    }.lparams {
                        // Repeats the cover's formula so the container is exactly as tall as the
                        // image, which keeps the alignParentBottom strip on the image's lower
                        // edge.
                        width = matchParent; height = dip(ctx.getScreenWidthDp()) * 3 / 4
                    }

                    verticalLayout {
                        linearLayout {
                            circleImageView {
                                // getAvatarOrDefault receives both avatar and userStatus, so the
                                // picked image can depend on either value.
                                loadAvatarImage(getAvatarOrDefault(applyMessage.avatar, applyMessage.userStatus))
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(24); height = dip(24)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                // userName!! throws a NullPointerException when the message has no
                                // user name, which aborts createView; userStatus and ctx are
                                // passed so the shown name can vary with status.
                                text = getDisplayUserName(applyMessage.userName!!, applyMessage.userStatus, ctx)
                                setTextColor(parseColor("#555555"))
                                textSize = 12f
                                // With singleLine and END ellipsizing, a name wider than 120dp is
                                // cut and ends in an ellipsis instead of wrapping the row.
                                maxWidth = dip(120)
                                ellipsize = TextUtils.TruncateAt.END
                                singleLine = true
                            }.lparams {
                                leftMargin = dip(8); rightMargin = dip(4)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.space_apply_detail_message)
                                textSize = 12f
                                setTextColor(parseColor("#AAAAAA"))
                            }.lparams {
                                // Weight 1 gives this label all leftover row width, which pushes
                                // the date to the row's right end.
                                gravity = Gravity.CENTER; weight = 1f
                            }
                            textView {
                                // The date string is shown as stored; no formatting happens here.
                                text = applyMessage.date
                                textSize = 11f
                                setTextColor(parseColor("#AAAAAA"))
                            }.lparams {
                                gravity = Gravity.CENTER
                                rightMargin = dip(16)
                            }
                        }.lparams {
                            topMargin = dip(18)
                            bottomMargin = dip(8)
                            leftMargin = dip(16)
                            width = matchParent
                        }

                        shadowView {
                            setShadowRadius(dip(20).toFloat())
                            setShadowColor(parseColor("#10000000"))
                            setShadowMarginBottom(dip(10))
                            setShadowMarginTop(dip(10))
                            verticalLayout {
                                linearLayout {
                                    textView {
                                        text = applyMessage.content
                                        textSize = 16f
                                        // Only a pending application (status 0) shows its content
                                        // in the darker color; every other status, null included,
                                        // uses the lighter grey.
                                        if (applyMessage.applyStatus == 0)
                                            setTextColor(parseColor("#555555"))
                                        else
                                            setTextColor(parseColor("#CCCCCC"))
                                    }.lparams {
                                        width = matchParent
                                        topMargin = dip(16)
                                        margin = dip(16f)
                                    }
                                }.lparams {
                                    // The message box has a fixed 98dp height whatever the content
                                    // length.
                                    height = dip(98)
                                    width = matchParent
                                }

                                verticalLayout {
                                    textView {
                                        id = R.id.space_apply_content_count
                                        // A fixed literal; nothing here derives it from the
                                        // content's length.
                                        text = "0/36"
                                        textSize = 14f
                                        setTextColor(parseColor("#FFCCCCCC"))
                                    }.lparams {
                                        height = dip(25)
                                        gravity = Gravity.RIGHT
                                        rightMargin = dip(25)
                                    }
                                }.lparams {
                                    width = matchParent
                                }

                                // Params of this layout itself, set before it is added to the shadow view
                                lparams {
                                    width = matchParent
                                }
                            }
                        }.lparams {
                            width = matchParent
                        }

                        linearLayout {
                            // The buttons row is visible only for status 0, the exact opposite of
                            // the status card below, so at most one of the two is shown.
                            if (applyMessage.applyStatus == 0)
                                visibility = View.VISIBLE
                            else
                                visibility = View.GONE
                            cardView{
                                // Both buttons carry ids but no click listeners here, so their
                                // actions must be attached through these ids.
                                id = R.id.space_apply_reject
                                cardElevation = 0f
                                radius = dip(8).toFloat()
                                relativeLayout {
                                    backgroundResource = R.drawable.background_apply_detail_reject
                                    textView{
                                        text = ctx.getString(R.string.reject)
                                        textSize = 15f
                                        setTextColor(parseColor("#555555"))
                                    }.lparams {
                                        centerInParent()
                                        centerVertically()
                                    }
                                }
                            }.lparams {
                                // Equal 0.5 weights split the row width evenly between reject and
                                // accept.
                                weight = 0.5f; height = dip(44)
                                margin = dip(16)
                            }
                            cardView{
                                id = R.id.space_apply_accept
                                cardElevation = 0f
                                radius = dip(8).toFloat()
                                relativeLayout {
                                    backgroundResource = R.drawable.background_apply_space_button
                                    textView{
                                        text = ctx.getString(R.string.accept)
                                        textSize = 15f
                                        setTextColor(parseColor("#FFFFFF"))
                                    }.lparams {
                                        centerInParent()
                                        centerVertically()
                                    }
                                }
                            }.lparams {
                                weight = 0.5f; height = dip(44)
                                margin = dip(16)
                            }
                        }.lparams {
                            width = matchParent; height = dip(44)
                            topMargin = dip(22)
                        }
                        cardView {
                            // Alpha 0.4 dims the whole card, including its white label, to mark a
                            // decided application.
                            alpha = 0.4f
                            if(applyMessage.applyStatus == 0)
                                visibility = View.GONE
                            else
                                visibility = View.VISIBLE
                            cardElevation = 0f
                            radius  = dip(8).toFloat()
                            relativeLayout{
                                backgroundResource = R.drawable.background_apply_space_button
                                textView{
                                    // Maps -1, 2 and 1 to the expired, rejected and accepted
                                    // strings; a null status skips the let block and any other
                                    // number matches no branch, so the label then stays empty
                                    // while the card is visible.
                                    applyMessage.applyStatus?.let {
                                        if(it == -1)
                                            text = ctx.getString(R.string.space_apply_expired)
                                        else if(it == 2)
                                            text = ctx.getString(R.string.space_apply_reject)
                                        else if(it == 1)
                                            text = ctx.getString(R.string.space_apply_accepted)
                                    }
                                    textSize = 15f
                                    setTextColor(parseColor("#FFFFFF"))
                                }.lparams {
                                    centerInParent()
                                    centerVertically()
                                }
                            }
                        }.lparams {
                            width = matchParent;height = dip(44)
                            margin = dip(16); topMargin = dip(22)
                        }
                    }.lparams {
                        width = matchParent; height = matchParent
                    }

                    // Params of this layout itself, set before it is added to the scroll view
                    lparams {
                        width = matchParent; height = matchParent
                    }
                }
            }.lparams{
                width = matchParent; height = matchParent
            }

            // Added after the scroll view, so it is drawn on top and stays fixed while the content
            // scrolls beneath it.
            relativeLayout {
                linearLayout {
                    linearLayout {
                        // The 50dp-high container with an 18dp margin around the arrow gives a
                        // touch area larger than the icon; the id is the handle for a back action
                        // attached elsewhere.
                        id = R.id.space_apply_quit
                        imageView {
                            imageResource = R.drawable.ic_back_arrow_white
                        }.lparams {
                            gravity = Gravity.CENTER
                            margin = dip(18)
                        }
                    }.lparams {
                        height = dip(50)
                    }
                }.lparams {
                    centerVertically()
                    alignParentLeft()
                }
                textView{
                    text = ctx.getString(R.string.space_apply_detail_title)
                    setTextColor(parseColor("#FFFFFFFF"))
                    textSize = 18f
                    singleLine = true
                    // Long titles are held to one line of at most 250dp and end in an ellipsis,
                    // which leaves room for the back arrow on the left.
                    maxWidth = dip(250)
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    centerInParent()
                }

                // Params of this header itself, set before it is added to the root
                lparams{
                    height = dip(55)
                    width = matchParent
                    topMargin = dip(20)
                }
            }

            // The root fills the whole activity, so the scroll view and header measure against the
            // full screen.
            lparams(matchParent, matchParent)
        }
    }
}
