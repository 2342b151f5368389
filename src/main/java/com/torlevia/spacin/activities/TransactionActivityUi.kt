/*
 * Builds the transaction screen's whole view tree in code with the Anko DSL for an
 * AppCompatActivity. From top to bottom it lays out a teal header with back and "more" tap areas,
 * a teal info panel holding two alternative sections that both start hidden, a two-tab switcher
 * for received and paid entries, a thin divider, and a list with an empty-state image. No
 * listeners or data are attached here; each interactive or data-bearing view gets an R.id so other
 * code can look it up after inflation, fill its text, attach clicks and toggle visibility. The
 * received tab starts in the selected style and the paid tab in the unselected one.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import android.widget.RelativeLayout.CENTER_IN_PARENT
import android.widget.RelativeLayout.CENTER_VERTICAL
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Stateless layout builder: each createView call builds a fresh view hierarchy and returns its
 * root, so nothing is kept between calls.
 */
class TransactionActivityUi: AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        // with(ui) makes the AnkoContext the receiver, so the verticalLayout below is added to it
        // as the root, and the value of the with block is that root view.
        return with(ui){
            verticalLayout{
                relativeLayout {
                    backgroundColor = parseColor("#72D1C8")
                    linearLayout{
                        // The id is on this wrapper rather than the image, so the tap target is
                        // the whole 50dp-tall block including the 18dp margins around the arrow.
                        linearLayout{
                            id = R.id.transaction_quit
                            imageView(R.drawable.ic_back_arrow_white).lparams {
                                margin = dip(18)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            height = dip(50)
                        }
                    }.lparams {
                        addRule(ALIGN_PARENT_LEFT)
                        addRule(CENTER_VERTICAL)
                    }

                    // A single line capped at 250dp with an end ellipsis keeps a long title from
                    // running under the back and "more" areas at the sides.
                    textView {
                        text = ctx.getString(R.string.transaction_title)
                        textColor = parseColor("#FFFFFFFF")
                        textSize = 18f
                        singleLine = true
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        // Centered in the bar on its own rules, so the title stays in the middle
                        // whatever width the side controls have.
                        addRule(CENTER_HORIZONTAL)
                        addRule(CENTER_VERTICAL)
                        addRule(CENTER_IN_PARENT)
                    }
                    // The id sits on the wrapper layout, so the full 50dp-tall box around the
                    // "more" text is the tap target.
                    linearLayout {
                        id = R.id.transaction_more
                        textView{
                            text = ctx.getString(R.string.more)
                            textColor = parseColor("#FFFFFFFF")
                            textSize = 16f
                        }.lparams {
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        width = wrapContent
                        height = dip(50)
                        addRule(ALIGN_PARENT_RIGHT)
                        addRule(CENTER_VERTICAL)
                        margin = dip(16)
                    }
                    // Called with the header layout as implicit receiver, so these params size the
                    // header itself: full width and 55dp tall, slightly taller than the 50dp
                    // controls it centers.
                    lparams {
                        width = matchParent
                        height = dip(55)
                    }
                }
                // Same teal as the header so the two read as one continuous block above the white
                // tabs and list.
                verticalLayout {
                    backgroundColor = parseColor("#72D1C8")
                    // Starts GONE, as does the unbind section below, so this panel takes no space
                    // from either until other code makes one visible.
                    verticalLayout {
                        visibility = View.GONE
                        id = R.id.transaction_bind_layout
                        // Fixed 70dp square with CENTER_CROP, so any avatar image fills the frame
                        // without distortion, cropping whatever overflows.
                        circleImageView {
                            id = R.id.transaction_alipay_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = dip(70)
                            height = dip(70)
                            topMargin = dip(24)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            // No text is set here; it stays empty until filled through this id.
                            id = R.id.transaction_alipay_username
                            textColor = parseColor("#FFFFFF")
                            textSize = 18f
                        }.lparams {
                            topMargin = dip(10)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            text = context.getString(R.string.transaction_auto_transfer_tips)
                            textColor = parseColor("#FFFFFF")
                            textSize = 13f
                            alpha = 0.6f
                        }.lparams {
                            topMargin = dip(12)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        width = matchParent
                        bottomMargin = dip(36)
                    }
                    verticalLayout {
                        id = R.id.transaction_unbind_layout
                        visibility = View.GONE
                        // Zero elevation and a 4dp radius give a flat rounded pill; the card only
                        // supplies the shape and the fill color.
                        cardView {
                            radius = dip(4).toFloat()
                            elevation = 0f
                            setCardBackgroundColor(parseColor("#FCD5A5"))
                            linearLayout {
                                // The click id is on the row inside the card, so the touchable
                                // area is the icon plus label, sized by their 20dp outer margins.
                                id = R.id.transaction_bind_alipay_button
                                imageView(R.drawable.ic_add_alipay).lparams {
                                    leftMargin = dip(20)
                                    rightMargin = dip(4)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = context.getString(R.string.transaction_link_alipay_account)
                                    textSize = 15f
                                    textColor = parseColor("#BE853F")
                                }.lparams() {
                                    rightMargin = dip(20)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = wrapContent
                                height = matchParent
                            }

                        }.lparams() {
                            width = wrapContent
                            height = dip(40)
                            gravity = Gravity.CENTER
                            topMargin = dip(15)
                        }

                        // Label, large amount and unit sit in one row; the two small texts use
                        // bottom gravity with a 4dp bottom margin so they line up near the foot of
                        // the 36sp number instead of its top.
                        linearLayout {
                            textView {
                                text = context.getString(R.string.transaction_wait_to_transfer)
                                textColor = parseColor("#FFFFFF")
                                textSize = 16f
                            }.lparams {
                                gravity = Gravity.BOTTOM
                                bottomMargin = dip(4)
                            }
                            textView {
                                // Empty until the amount is filled through this id.
                                id = R.id.transaction_wait_to_transfer_amount
                                textColor = parseColor("#FFFFFF")
                                textSize = 36f
                                typeface = FontHolder.boldTypeface
                            }.lparams { margin = dip(4) }
                            textView() {
                                text = context.getString(R.string.red_packet_unit)
                                textColor = parseColor("#FFFFFF")
                                textSize = 16f
                            }.lparams { gravity = Gravity.BOTTOM
                                bottomMargin = dip(4)}
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(12)
                        }
                        // gravity here centers the text inside its own box when it wraps to
                        // several lines; the lparams gravity centers the box within the column.
                        textView {
                            text = context.getString(R.string.transaction_link_alipay_account_tips)
                            textSize = 15f
                            textColor = parseColor("#FFFFFF")
                            alpha = 0.7f
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(16)
                            margin = dip(16)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            // Hidden and empty at start; it takes space only once given text and
                            // made visible through this id.
                            id = R.id.transaction_refund_transfer_amount
                            visibility = View.GONE
                            textSize = 15f
                            textColor = parseColor("#FFFFFF")
                            alpha = 0.7f
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(4)
                            margin = dip(16)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        width = matchParent
                        bottomMargin = dip(24)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
                // Tab bar: both halves use matchParent width with equal 0.5 weights, so the
                // 36dp-tall row is split into two equal halves.
                linearLayout {
                    relativeLayout{
                        // Whole half is the tap target; the id on the relative layout covers its
                        // full height and width, not just the label.
                        id = R.id.transaction_received_button
                        textView{
                            id = R.id.transaction_received_button_text
                            text = context.getString(R.string.transaction_received)
                            textColor = parseColor("#66C2B9")
                            textSize = 16f
                            // Bold teal text plus the visible underline below is the selected
                            // style; the paid tab uses the unselected style.
                            typeface = FontHolder.boldTypeface
                        }.lparams {
                            addRule(CENTER_IN_PARENT)
                        }
                        // Underline indicator 24dp wide and 3dp tall; a 1.5dp radius is half the
                        // height, so the ends are fully rounded. Bottom-aligned and centered under
                        // the label.
                        cardView {
                            id = R.id.transaction_received_button_tab
                            setCardBackgroundColor(parseColor("#66C2B9"))
                            radius = dip(1.5f).toFloat()
                            elevation = 0f
                        }.lparams {
                            height = dip(3)
                            width = dip(24)
                            addRule(CENTER_HORIZONTAL)
                            addRule(ALIGN_PARENT_BOTTOM)
                        }
                    }.lparams {
                        height = matchParent
                        width = matchParent
                        weight = 0.5f
                    }
                    relativeLayout{
                        // Unselected style: gray, non-bold text and an underline set to GONE.
                        // Changing the selected tab means swapping these colors, typeface and
                        // underline visibility between the two halves through their ids.
                        id = R.id.transaction_paid_button
                        textView{
                            id = R.id.transaction_paid_button_text
                            text = context.getString(R.string.transaction_paid)
                            textColor = parseColor("#AAAAAA")
                            textSize = 16f
                        }.lparams {
                            addRule(CENTER_IN_PARENT)
                        }
                        cardView {
                            id = R.id.transaction_paid_button_tab
                            visibility = View.GONE
                            setCardBackgroundColor(parseColor("#66C2B9"))
                            radius = dip(1.5f).toFloat()
                            elevation = 0f
                        }.lparams {
                            height = dip(3)
                            width = dip(24)
                            addRule(CENTER_HORIZONTAL)
                            addRule(ALIGN_PARENT_BOTTOM)
                        }
                    }.lparams {
                        height = matchParent
                        width = matchParent
                        weight = 0.5f
                    }
                }.lparams {
                    height = dip(36)
                    width = matchParent
                }
                view {
                    backgroundColor = parseColor("#E0E0E0")
                }.lparams {
                    // Anko's dip truncates to whole pixels, so half a dp can round down to
                    // nothing; at density 1.5, 0.5 × 1.5 = 0.75 becomes 0, and maxOf lifts it to
                    // 1px so the divider never disappears.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                }
                verticalLayout {
                    recyclerView {
                        id = R.id.transaction_list
                        // Vertical, non-reversed list, so the first item is at the top.
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        // With no item animator, inserts, removals and changes in the list are
                        // applied at once, without the default fade and move animations.
                        itemAnimator = null
                    }
                    // Placeholder shown below the list area; it starts GONE, so it is only seen
                    // when other code reveals it through this id.
                    imageView(R.drawable.empty_tweet) {
                        id = R.id.transaction_list_empty
                        visibility = View.GONE
                    }.lparams {
                        topMargin = dip(63)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                // Set last in the root block, this white background applies to the root vertical
                // layout and shows behind the tabs and the list.
                backgroundColor = Color.parseColor("#FFFFFF")
            }
        }
    }
}
