/*
 * Builds the red packet screen's whole view tree in code with the Anko DSL and returns it for an
 * activity to show. A red root holds a vertical column and, on top of it, a hidden dimmed overlay.
 * The column stacks three parts: a header with a default cover, a hidden custom cover and a bar
 * with back and rules buttons; a cream details block; and a record list that fills the rest. Many
 * views get no text, image or final visibility here, and those views carry resource ids so they
 * can be found after the tree is built.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Holds no state. Each call of createView builds a new tree, so any lookup by id has to be made on
 * the tree returned by the call in use.
 */
class RedPacketUI : AnkoComponent<AppCompatActivity> {
    /**
     * Children are added in drawing order. In a RelativeLayout a later child is drawn above an
     * earlier one. That is why the top bar comes after the covers and the bind overlay comes after
     * the main column.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        // with(ui) makes the AnkoContext the receiver, so the outer relativeLayout built inside it
        // becomes the returned root view.
        return with(ui) {
            // Root container. Its red fill shows wherever a child paints no background of its own,
            // such as the 73dp gap above the default cover and the area behind the top bar.
            relativeLayout {
                this.backgroundColor = "#E63242".parseColor()
                // Main column. It matches the root in both directions and sits beneath the bind
                // overlay, which is added after it.
                verticalLayout {
                    // Header stack. No child has a placement rule, so each is placed from the top
                    // edge by its margin alone: the custom cover at 0, the default cover at 73dp
                    // and the bar at 20dp.
                    relativeLayout() {
                        relativeLayout {
                            // Default cover, visible from the start. The 73dp top margin puts it
                            // just under the 55dp bar, which spans 20dp to 75dp, so the two
                            // overlap by 2dp.
                            this.id = R.id.red_packet_default_cover_layout
                            this.backgroundColor = "#FFF6EC".parseColor()
                            // FIT_XY stretches the corner artwork to the full width at a fixed
                            // 47dp height, whatever its own aspect ratio. The column added next
                            // also starts at the top edge and is drawn over this image.
                            imageView {
                                imageResource =
                                    R.drawable.ic_red_packet_top_corner
                                scaleType = ImageView.ScaleType.FIT_XY
                            }.lparams {
                                height = dip(47)
                                width = matchParent
                            }
                            // Content column of the default cover: avatar, name row and remark,
                            // each centered. Its 12dp bottom margin sets where the cover ends
                            // below the remark.
                            verticalLayout {
                                // CENTER_CROP fills the 70dp square without distortion by cropping
                                // the longer side of the picture. The 12dp top margin places it
                                // over the corner artwork.
                                circleImageView {
                                    this.id = R.id.red_packet_from_avatar
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = dip(70)
                                    height = dip(70)
                                    topMargin = dip(12)
                                    gravity = Gravity.CENTER
                                }
                                // Name row. The username is capped at 120dp and ellipsized at the
                                // end, so a long name is cut instead of pushing the suffix off the
                                // row. The suffix keeps its full width 3dp to the right.
                                linearLayout {
                                    textView {
                                        this.id = R.id.red_packet_from_username
                                        textColor = "#333333".parseColor()
                                        textSize = 18f
                                        maxWidth = dip(120)
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                        typeface = FontHolder.boldTypeface
                                    }
                                    textView {
                                        text = context.getString(R.string.red_packet_suffix)
                                        textColor = "#333333".parseColor()
                                        textSize = 18f
                                        typeface = FontHolder.boldTypeface
                                    }.lparams {
                                        leftMargin = dip(3)
                                    }
                                }.lparams {
                                    topMargin = dip(8)
                                    gravity = Gravity.CENTER
                                }
                                // Remark text, centered and wrapping within 16dp side margins. Its
                                // 14dp bottom margin plus the column's 12dp bottom margin set the
                                // space under the cover's content.
                                textView {
                                    this.id = R.id.red_packet_remark
                                    textColor = "#E0B584".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    topMargin = dip(8)
                                    bottomMargin = dip(14)
                                    horizontalMargin = dip(16)
                                    gravity = Gravity.CENTER
                                }

                            }.lparams {
                                width = matchParent
                                bottomMargin = dip(12)
                            }
                        }.lparams {
                            width = matchParent
                            topMargin = dip(73)
                        }
                        // Custom cover, GONE at the start. It takes no space, so the header's
                        // height comes from the default cover and the bar until this visibility is
                        // changed.
                        relativeLayout {
                            this.visibility = View.GONE
                            this.id = R.id.red_packet_customize_cover_layout
                            imageView() {
                                this.id = R.id.red_packet_customize_cover_image
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = matchParent
                                // The image height is 43.5% of the display height in dp, turned
                                // back into pixels by dip. For an 800dp tall display that is
                                // 348dp.
                                height = dip(context.getDisplayHeightDp() * 0.435f)
                            }
                            imageView {
                                imageResource = R.drawable.red_packet_background_yellow
                                scaleType = ImageView.ScaleType.FIT_XY
                            }.lparams {
                                height = dip(50)
                                // The 50dp yellow strip is moved up so its bottom edge meets the
                                // image's bottom edge. In the 800dp example it runs from 298dp to
                                // 348dp and lies over the lower part of the image.
                                topMargin = dip(context.getDisplayHeightDp() * 0.435f - 50)
                                width = matchParent
                            }
                            verticalLayout {
                                this.backgroundColor = "#FFF6EC".parseColor()
                                textView {
                                    this.id = R.id.red_packet_customize_cover_remark
                                    textColor = "#E0B584".parseColor()
                                    textSize = 18f
                                    gravity = Gravity.CENTER
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    topMargin = dip(6)
                                    horizontalMargin = dip(16)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = matchParent
                                // The remark block starts exactly where the image ends, because it
                                // uses the same computed height as its top margin and has no other
                                // placement rule.
                                topMargin = dip(context.getDisplayHeightDp() * 0.435f)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        // Top bar: back button on the left, title in the middle, rules button on
                        // the right. Each is centered vertically in the 55dp height.
                        relativeLayout() {
                            linearLayout() {
                                linearLayout() {
                                    // The id is on this 50dp high row, not on the arrow. With 18dp
                                    // on each side of the icon, the row found by this id is a much
                                    // larger touch area than the image.
                                    this.id = R.id.red_packet_quit
                                    imageView {
                                        imageResource =
                                            R.drawable.ic_back_arrow_white
                                    }.lparams {
                                        horizontalMargin = dip(18)
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams() {
                                    height = dip(50)
                                }
                            }.lparams {
                                addRule(
                                    RelativeLayout.ALIGN_PARENT_LEFT
                                )
                                addRule(
                                    RelativeLayout.CENTER_VERTICAL
                                )
                            }
                            // Title with no id and empty text here. It is kept to one line and
                            // capped at 250dp, so a long title is cut with an ellipsis instead of
                            // growing toward the buttons.
                            textView {
                                text = ""
                                textColor = "#FFFFFFFF".parseColor()
                                textSize = 18f
                                singleLine = true
                                maxWidth = dip(250)
                                ellipsize =
                                    TextUtils.TruncateAt.END
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                addRule(
                                    RelativeLayout.CENTER_HORIZONTAL
                                )
                                addRule(
                                    RelativeLayout.CENTER_VERTICAL
                                )
                                addRule(
                                    RelativeLayout.CENTER_IN_PARENT
                                )
                            }
                            linearLayout() {
                                linearLayout() {
                                    // The id is on the 50dp row around the label. The 16dp right
                                    // margin keeps the text off the screen edge, and the row makes
                                    // the touch area taller than the text.
                                    this.id = R.id.red_packet_rules
                                    textView {
                                        text =
                                            ui.ctx.getString(R.string.red_packet_rules)
                                        textSize = 16f
                                        textColor = "#FFFFFF".parseColor()
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(16)
                                    }
                                }.lparams {
                                    height = dip(50)
                                }
                            }.lparams {
                                addRule(
                                    RelativeLayout.ALIGN_PARENT_RIGHT
                                )
                                addRule(
                                    RelativeLayout.CENTER_VERTICAL
                                )
                            }
                        }.lparams {
                            height = dip(55)
                            width = matchParent
                            topMargin = dip(20)
                        }

                    }
                    // Details block under the header. It uses the same cream as the covers and
                    // takes only its content's height, leaving the rest to the record list.
                    verticalLayout {
                        this.backgroundColor = "#FFF6EC".parseColor()
                        //已领取,已发送,已过期详情
                        verticalLayout {
                            // Own-amount details, GONE at the start, so only the hairlines and
                            // receive tips below take space until this is shown.
                            visibility = View.GONE
                            this.id = R.id.red_packet_self_detail
                            linearLayout {
                                this.id = R.id.red_packet_self_amount_layout
                                textView() {
                                    this.id = R.id.red_packet_self_amount
                                    textColor = "#333333".parseColor()
                                    textSize = 50f
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    horizontalMargin = dip(4)
                                }
                                textView {
                                    text = context.getString(R.string.red_packet_unit)
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                }.lparams {
                                    // BOTTOM gravity drops the 16sp unit to the foot of the 50sp
                                    // amount row. The 6dp margin lifts it a little off that edge.
                                    gravity = Gravity.BOTTOM
                                    bottomMargin = dip(6)
                                }
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            // Two centered tip lines under the amount. The lower one is red and
                            // has no top margin, so it sits right under the grey one.
                            textView {
                                this.id = R.id.red_packet_self_detail_top_tips
                                textColor = "#BCAE9E".parseColor()
                                textSize = 14f
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(12)
                                horizontalMargin = dip(16)
                            }
                            textView {
                                this.id = R.id.red_packet_self_detail_bottom_tips
                                textColor = "#F43530".parseColor()
                                gravity = Gravity.CENTER
                                textSize = 14f
                            }.lparams {
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(16)
                            }
                        }
                        //压线
                        view {
                            this.id = R.id.red_packet_top_line
                            this.backgroundColor = "#E0E0E0".parseColor()
                        }.lparams {
                            width = matchParent
                            // dip(0.5f) truncates to whole pixels. At density 1.5 it gives 0,
                            // which maxOf raises to 1 pixel; at density 3 it gives 1, and at
                            // density 4 it gives 2.
                            height = maxOf(1, dip(0.5f))
                            // The 32dp top margin separates the line from the own-amount details.
                            // When those are GONE, the gap falls right under the header.
                            topMargin = dip(32)
                        }
                        //领取详情
                        linearLayout() {
                            // Receive tips: a grey line indented 16dp, and a red line that is GONE
                            // at the start and has 16dp on both sides. The 9dp above and below
                            // keep them clear of the two hairlines.
                            verticalLayout() {
                                textView {
                                    this.id = R.id.red_packet_rob_detail_tips
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 13f
                                }.lparams {
                                    leftMargin = dip(16)
                                }
                                textView {
                                    this.visibility = View.GONE
                                    this.id = R.id.red_packet_rob_detail_extra_tips
                                    textColor = "#F43530".parseColor()
                                    textSize = 13f
                                }.lparams {
                                    horizontalMargin = dip(16)
                                }
                            }.lparams {
                                width = matchParent
                                verticalMargin = dip(9)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        //压线
                        view {
                            // Closing hairline with no top margin. It sits right under the receive
                            // tips and marks where the record list begins.
                            this.id = R.id.red_packet_bottom_line
                            this.backgroundColor = "#E0E0E0".parseColor()
                        }.lparams {
                            width = matchParent
                            height = maxOf(1, dip(0.5f))
                        }
                    }.lparams {
                        width = matchParent
                    }
                    verticalLayout() {
                        backgroundColor = "#FFF6EC".parseColor()
                        // Record list. No adapter is set here, so it stays empty until one is
                        // attached to the view found by this id.
                        recyclerView {
                            this.id = R.id.red_packet_record_list
                            // Vertical and not reversed, so the first item is drawn at the top.
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // Setting the item animator to null turns off the default add, remove,
                            // move and change animations. Updated rows are then redrawn in place.
                            itemAnimator = null
                        }
                    }.lparams {
                        // Matching the column's height lets the list reach the bottom of the
                        // screen below the details. The cream wrapper shows under a short list.
                        height = matchParent
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                //绑定支付宝账号
                relativeLayout {
                    // Bind overlay, GONE at the start. As the root's last child, it covers the
                    // whole column when shown.
                    this.id = R.id.red_packet_bind_layout
                    this.visibility = View.GONE
                    // Partly transparent black dims the screen behind the card.
                    this.backgroundColor = "#66000000".parseColor()
                    // Consume clicks so they don't reach the views beneath the overlay
                    onNoDoubleClick { }
                    // The card has 10dp rounded corners and zero elevation, so it casts no shadow
                    // over the dimmed layer.
                    cardView {
                        setCardBackgroundColor("#FFF6EC".parseColor())
                        radius = dip(10).toFloat()
                        elevation = 0f
                        relativeLayout() {
                            verticalLayout() {
                                // Close control: a 40dp square pushed to the right by the column's
                                // RIGHT gravity, with the icon centered in it. The id is on the
                                // square, so the touch area is larger than the icon.
                                relativeLayout() {
                                    this.id = R.id.red_packet_bind_close
                                    imageView {
                                        imageResource =
                                            R.drawable.ic_brown_close
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = dip(40)
                                    height = dip(40)
                                    gravity = Gravity.RIGHT
                                }
                                // Same amount and unit pairing as in the own-amount details,
                                // placed 10dp below the close control.
                                linearLayout {
                                    textView {
                                        this.id = R.id.red_packet_bind_amount
                                        textColor = "#333333".parseColor()
                                        textSize = 50f
                                        typeface = FontHolder.boldTypeface
                                    }.lparams {
                                        horizontalMargin = dip(4)
                                    }
                                    textView {
                                        text = context.getString(R.string.red_packet_unit)
                                        textColor = "#333333".parseColor()
                                        textSize = 16f
                                    }.lparams {
                                        gravity = Gravity.BOTTOM
                                        bottomMargin = dip(6)
                                    }
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(10)
                                }
                                textView {
                                    text = ui.ctx.getString(R.string.red_packet_link_alipay_account_tips)
                                    textColor = "#BCAE9E".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(10)
                                    horizontalMargin = dip(10)
                                }
                                // The countdown tip has an id and starts with a fixed string, so
                                // its text can be found and replaced by id.
                                linearLayout {
                                    textView {
                                        this.id = R.id.red_packet_bind_countdown
                                        text = ui.ctx.getString(R.string.red_packet_link_countdown_tips)
                                        textColor = "#BCAE9E".parseColor()
                                        textSize = 14f
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(10)
                                }
                            }.lparams {
                                width = matchParent
                            }
                            // Action block anchored to the card's bottom edge with 55dp below it.
                            // The text column above grows from the top edge.
                            verticalLayout() {
                                // The button is a card 44dp high, inset 32dp on both sides, with
                                // 4dp corners and no elevation. Its inner RelativeLayout fills it
                                // so the label is centered both ways. The id is on the card, not
                                // the label.
                                cardView() {
                                    this.id = R.id.red_packet_bind_button
                                    setCardBackgroundColor("#E63242".parseColor())
                                    cardElevation = 0f
                                    radius = dip(4).toFloat()
                                    relativeLayout {
                                        textView {
                                            text = ui.ctx.getString(R.string.red_packet_link_alipay_account)
                                            textColor = "#FFFFFF".parseColor()
                                            textSize = 15f
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    height = dip(44)
                                    width = matchParent
                                    horizontalMargin = dip(32)
                                }
                                // Rules link text, centered 10dp under the button. The 55dp margin
                                // of the enclosing block lies below it.
                                textView {
                                    this.id = R.id.red_packet_bind_view_rules
                                    text = ui.ctx.getString(R.string.red_packet_view_rules)
                                    textColor = "#BCAE9E".parseColor()
                                    textSize = 13f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(10)
                                }
                            }.lparams {
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                bottomMargin = dip(55)
                                width = matchParent
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        // The card has a fixed 348dp height and is centered in the overlay with
                        // 37dp on each side. Its top column and bottom action block both have to
                        // fit inside that height.
                        height = dip(348)
                        horizontalMargin = dip(37)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }
}
