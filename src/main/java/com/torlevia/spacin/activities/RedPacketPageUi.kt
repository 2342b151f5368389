/*
 * Builds the screen for putting together a red packet, as one view tree made with the Anko layout
 * DSL. The tree stacks a red header bar, a hairline divider and a cream body. The body holds a
 * hidden tips banner, cards for amount, quantity, description and cover, a large total readout and
 * a dimmed add button. The component keeps no view references and sets no listeners or text
 * watchers. The resource ids assigned here are the only handles to the views, so whatever drives
 * the page must look them up after createView returns.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Stateless component: each createView call builds a fresh tree for the given activity context,
 * with nothing cached between calls.
 */
internal class RedPacketPageUi : AnkoComponent<AppCompatActivity> {
    /**
     * Builds the whole hierarchy in one pass and returns the outer verticalLayout as the root;
     * children of each vertical layout appear top to bottom in declaration order.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return with(ui) {
            // Root stack of header, divider and body; the lparams call at the end of this block
            // sizes this root layout itself.
            verticalLayout {
                // Header bar: its three children are placed by RelativeLayout rules (left, center,
                // right), not by declaration order.
                relativeLayout {
                    backgroundColor = parseColor("#D2424F")
                    // The wrapping layout is only wrapContent and vertically centred, so the 50dp
                    // strip inside sits in the 55dp bar with 2.5dp above and below.
                    linearLayout {
                        linearLayout {
                            // The id is on the 50dp-high container, not on the label, so a lookup
                            // by this id gets the whole strip, including the label's 16dp left
                            // margin.
                            id = R.id.red_packet_close
                            textView {
                                text = ctx.getString(R.string.close)
                                textSize = 16.0f
                                textColor = parseColor("#FFFFFF")
                            }.lparams {
                                gravity = Gravity.CENTER
                                leftMargin = dip(16)
                            }
                        }.lparams {
                            height = dip(50)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        alignParentLeft()
                        centerVertically()
                    }
                    // Title is limited to one line of at most 250dp and ends in an ellipsis when
                    // longer, so a long string cannot spread under the side labels.
                    textView {
                        text = context.getString(R.string.red_packet_add)
                        textSize = 18.0f
                        textColor = parseColor("#FFFFFF")
                        singleLine = true
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        centerHorizontally()
                        centerVertically()
                        centerInParent()
                    }
                    // Mirror of the close strip on the right edge; the 16dp margin sits on the
                    // label's right side instead of its left.
                    linearLayout {
                        linearLayout {
                            // As with the close strip, the id marks the 50dp container rather than
                            // the text.
                            id = R.id.red_packet_rules
                            textView {
                                text = ctx.getString(R.string.red_packet_rules)
                                textSize = 16.0f
                                textColor = parseColor("#FFFFFF")
                            }.lparams {
                                gravity = Gravity.CENTER
                                rightMargin = dip(16)
                            }
                        }.lparams {
                            height = dip(50)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        alignParentRight()
                        centerVertically()
                    }
                    // With no explicit target, this lparams call sizes the header layout itself:
                    // full width and a fixed 55dp tall.
                    lparams {
                        height = dip(55)
                        width = matchParent
                    }
                }
                view {
                    backgroundColor = parseColor("#E6E6E6")
                }.lparams {
                    width = matchParent
                    // dip(0.5f) truncates to whole pixels: at density 1.5 it gives 0.75 → 0, so
                    // maxOf keeps the line at 1px; at density 4 it gives 2px.
                    height = maxOf(1, dip(0.5f))
                }
                // Body column: fixed-height cards first, then a weighted area that takes whatever
                // height is left, then the refund note at the bottom.
                verticalLayout {
                    backgroundColor = parseColor("#FFF6EC")
                    // The 34dp wrapper stays in the layout even while the banner inside it is
                    // GONE, so showing the banner does not push the cards below.
                    linearLayout {
                        relativeLayout {
                            id = R.id.red_packet_tips
                            backgroundColor = parseColor("#FCD5A5")
                            // Starts hidden; the message goes into red_packet_tips_text, centred
                            // inside the banner.
                            visibility = View.GONE
                            textView {
                                id = R.id.red_packet_tips_text
                                textColor = parseColor("#F43530")
                                textSize = 13.0f
                            }.lparams(wrapContent, wrapContent) {
                                centerInParent()
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams(matchParent, dip(34))
                    // Amount card: label, input and unit in one row inside a rounded white card
                    // with its shadow removed.
                    cardView {
                        radius = dip(8).toFloat()
                        setCardBackgroundColor(parseColor("#FFFFFF"))
                        elevation = 0.0f
                        linearLayout {
                            textView {
                                text = context.getString(R.string.red_packet_total)
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                            }.lparams {
                                gravity = Gravity.CENTER
                                // Weight 1 lets the label take all the width left over after the
                                // input and unit, so those two sit against the right edge.
                                weight = 1.0f
                                width = matchParent
                                leftMargin = dip(20)
                            }
                            editText {
                                id = R.id.red_packet_total_edit
                                // Clearing the background removes the default EditText underline,
                                // so the card is the field's only frame.
                                background = null
                                hint = context.getString(R.string.red_packet_total_placeholder)
                                hintTextColor = parseColor("#CCCCCC")
                                textSize = 15.0f
                                textColor = parseColor("#F43530")
                                gravity = Gravity.RIGHT
                                // Number keyboard with a decimal point allowed; only the text
                                // length is limited here.
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                // Caps the text at 8 characters, counting the point: "12345.67"
                                // fits, and a ninth character is rejected.
                                filters = arrayOf(InputFilter.LengthFilter(8))
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = context.getString(R.string.red_packet_unit)
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                            }.lparams {
                                gravity = Gravity.CENTER
                                rightMargin = dip(20)
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams {
                        width = matchParent
                        height = dip(54)
                        horizontalMargin = dip(18)
                    }
                    // The 38dp left margin is the card's 18dp margin plus the label's 20dp, so
                    // this note lines up with the "total" label above.
                    textView {
                        text = context.getString(R.string.red_packet_randomized)
                        textColor = parseColor("#E6BD8F")
                        textSize = 13.0f
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(38)
                        topMargin = dip(6)
                    }
                    // Quantity card has the same layout as the amount card, plus 15dp of space
                    // above.
                    cardView {
                        radius = dip(8).toFloat()
                        setCardBackgroundColor(parseColor("#FFFFFF"))
                        elevation = 0.0f
                        linearLayout {
                            textView {
                                text = context.getString(R.string.red_packet_quantity)
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                            }.lparams {
                                gravity = Gravity.CENTER
                                weight = 1.0f
                                width = matchParent
                                leftMargin = dip(20)
                            }
                            editText {
                                id = R.id.red_packet_number
                                background = null
                                hint = context.getString(R.string.red_packet_enter_number)
                                hintTextColor = parseColor("#CCCCCC")
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                                gravity = Gravity.RIGHT
                                // Whole numbers only, with no decimal flag.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                // Five characters allow quantities up to 99999.
                                filters = arrayOf(InputFilter.LengthFilter(5))
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = context.getString(R.string.red_packet_number_unit)
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                            }.lparams {
                                gravity = Gravity.CENTER
                                rightMargin = dip(20)
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams {
                        width = matchParent
                        height = dip(54)
                        horizontalMargin = dip(18)
                        topMargin = dip(15)
                    }
                    // Description card is taller, at 78dp, to give room for free text.
                    cardView {
                        radius = dip(8).toFloat()
                        setCardBackgroundColor(parseColor("#FFFFFF"))
                        elevation = 0.0f
                        editText {
                            background = null
                            id = R.id.red_packet_description
                            hint = context.getString(R.string.red_packet_description_placeholder)
                            hintTextColor = parseColor("#CCCCCC")
                            textSize = 15.0f
                            textColor = parseColor("#333333")
                            // Text starts at the top of the box instead of being centred
                            // vertically.
                            gravity = Gravity.TOP
                            // Description is limited to 50 characters.
                            filters = arrayOf(InputFilter.LengthFilter(50))
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            // Order matters: margin sets all four sides to 9dp, then
                            // horizontalMargin raises left and right to 18dp, leaving 9dp top and
                            // bottom (60dp of height in the 78dp card).
                            margin = dip(9)
                            horizontalMargin = dip(18)
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(78)
                        horizontalMargin = dip(18)
                        topMargin = dip(15)
                    }
                    // Cover card: the id is on the card itself, and inside it a hidden preview
                    // layer lies under the label row.
                    cardView {
                        radius = dip(8).toFloat()
                        setCardBackgroundColor(parseColor("#FFFFFF"))
                        elevation = 0.0f
                        id = R.id.red_packet_cover
                        relativeLayout {
                            relativeLayout {
                                // Hidden at first; when shown, it fills the right 200dp of the
                                // card behind the label and arrow.
                                visibility = View.GONE
                                id = R.id.red_packet_cover_customize
                                imageView {
                                    id = R.id.red_packet_cover_customize_image
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                                // Declared after the image, so the gradient is drawn over it.
                                view {
                                    backgroundResource = R.drawable.red_packet_cover_white_gradient
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(200)
                                height = matchParent
                                alignParentRight()
                            }
                            // Declared after the preview, so the label and arrow are drawn on top
                            // of any image shown there.
                            linearLayout {
                                textView {
                                    text = context.getString(R.string.red_packet_cover)
                                    textSize = 15.0f
                                    textColor = parseColor("#333333")
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    weight = 1.0f
                                    width = matchParent
                                    leftMargin = dip(20)
                                }
                                imageView {
                                    imageResource = R.drawable.ic_arrow
                                }.lparams(dip(7), dip(12)) {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(15)
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(matchParent, matchParent)
                    }.lparams {
                        width = matchParent
                        height = dip(54)
                        horizontalMargin = dip(18)
                        topMargin = dip(15)
                    }
                    // Weight 1 makes this area take the body height left between the cover card
                    // and the refund note.
                    relativeLayout {
                        verticalLayout {
                            linearLayout {
                                textView {
                                    text = "¥"
                                    textSize = 36.0f
                                    textColor = parseColor("#333333")
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                    // The bottom margin lifts the smaller currency sign slightly,
                                    // with 6dp of space before the number.
                                    bottomMargin = dip(2)
                                    rightMargin = dip(6)
                                }
                                textView {
                                    // Large amount readout, showing "0.00" until something else
                                    // sets its text under this id.
                                    id = R.id.red_packet_total
                                    text = "0.00"
                                    textSize = 50.0f
                                    textColor = parseColor("#333333")
                                    typeface = FontHolder.boldTypeface
                                }
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            cardView {
                                // The id is on the card, so the whole 188×44dp rounded area is
                                // what a lookup by this id returns.
                                id = R.id.red_packet_add_button
                                radius = dip(8).toFloat()
                                setCardBackgroundColor(parseColor("#D2424F"))
                                elevation = 0.0f
                                // Starts at 40% opacity, giving a dimmed look; nothing in this
                                // file changes that.
                                alpha = .4f
                                relativeLayout {
                                    textView {
                                        text = context.getString(R.string.red_packet_prepare)
                                        textColor = parseColor("#FFFFFF")
                                        textSize = 15.0f
                                    }.lparams(wrapContent, wrapContent) {
                                        centerInParent()
                                    }
                                }.lparams(matchParent, matchParent)
                            }.lparams(dip(188), dip(44)) {
                                // 50dp of space below the amount, centred horizontally in its
                                // column.
                                topMargin = dip(50)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            // RelativeLayout.LayoutParams has no gravity, so this centers the enclosing RelativeLayout's content
                            gravity = Gravity.CENTER
                        }
                    }.lparams(matchParent, matchParent) {
                        weight = 1.0f
                    }
                    // Refund note fixed at the bottom of the body, centred, with 25dp of space
                    // beneath it.
                    textView {
                        text = context.getString(R.string.red_packet_refund_tips)
                        textSize = 13.0f
                        textColor = parseColor("#E6BD8F")
                        gravity = Gravity.CENTER
                    }.lparams {
                        gravity = Gravity.CENTER
                        bottomMargin = dip(25)
                        horizontalMargin = dip(20)
                    }
                }.lparams(matchParent, matchParent)
                // Applies to the root: full size, with a 20dp top margin above the header.
                lparams {
                    width = matchParent
                    topMargin = dip(20)
                    height = matchParent
                }
            }
        }
    }
}
