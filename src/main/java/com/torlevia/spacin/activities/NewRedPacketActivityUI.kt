/*
 * Builds the red-packet form as one vertical column with Anko: a red title bar, a hidden limits
 * tip, cards for the total amount, the count, the greeting and the cover, then the large total,
 * the add button and the rules link. Views the activity needs get ids here, and the extension
 * properties at the end look them up again by those ids on NewRedPacketActivity. Two views start
 * hidden and the add button starts dimmed, so the screen first shows an empty form; any change to
 * that state happens outside this layout.
 */
package com.torlevia.spacin.activities

import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Layout of NewRedPacketActivity: total amount, count, greeting, cover, the total shown in large
 * type and the add button, with the limits tip and the rules link. Written from the ids and
 * strings the activity reads.
 */
class NewRedPacketActivityUI : AnkoComponent<AppCompatActivity> {
    /**
     * Returns the outer vertical layout built inside the AnkoContext; with(ui) makes each nested
     * builder add its view to the block around it, so the order of the blocks below is the order
     * on screen, top to bottom.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        verticalLayout {
            // The light grey shows between the cards, since each card sits on it with 16dp
            // margins.
            backgroundColor = parseColor("#F5F5F5")

            // A relative layout lets the close text pin to the left edge while the title stays
            // centred over the whole 50dp bar, whatever the width of the close text.
            relativeLayout {
                backgroundColor = parseColor("#D2424F")
                textView {
                    // Like the cover card and the rules link, this view has an id but no extension
                    // property below.
                    id = R.id.red_packet_close
                    text = context.getString(R.string.close)
                    textSize = 16f
                    textColor = parseColor("#FFFFFF")
                    // A matchParent height plus vertical gravity puts the text in the middle of
                    // the 50dp bar.
                    gravity = Gravity.CENTER_VERTICAL
                }.lparams(wrapContent, matchParent) {
                    alignParentLeft()
                    leftMargin = dip(16)
                }
                textView {
                    text = context.getString(R.string.red_packet)
                    textSize = 18f
                    textColor = parseColor("#FFFFFF")
                    typeface = FontHolder.boldTypeface
                }.lparams(wrapContent, wrapContent) {
                    centerInParent()
                }
            }.lparams(matchParent, dip(50))

            // Shown only while the amount or the count breaks a limit.
            linearLayout {
                id = R.id.red_packet_tips
                // GONE takes no space, so until the tip is shown the amount card follows the title
                // bar directly, with only its own 16dp margin between them.
                visibility = View.GONE
                gravity = Gravity.CENTER
                backgroundColor = parseColor("#FCD5A5")
                textView {
                    // The layout sets no text here, so the tip stays empty until it is filled
                    // through red_packet_tips_text.
                    id = R.id.red_packet_tips_text
                    textSize = 13f
                    textColor = parseColor("#F43530")
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(32))

            cardView {
                // radius takes pixels as a Float, so dip(6) is converted first; on a 3x screen
                // that gives 18f. Elevation 0 removes the shadow, leaving only the rounded corners
                // to set the card apart from the grey.
                radius = dip(6).toFloat()
                cardElevation = 0f
                relativeLayout {
                    textView {
                        text = context.getString(R.string.red_packet_total)
                        textSize = 16f
                        textColor = parseColor("#333333")
                    }.lparams(wrapContent, wrapContent) {
                        alignParentLeft()
                        centerVertically()
                        leftMargin = dip(16)
                    }
                    // The input and its unit text are grouped and pinned right, so the label on
                    // the left and the amount on the right share one 56dp row.
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        editText {
                            id = R.id.red_packet_total_edit
                            // A null background removes the field's own frame, leaving the card as
                            // the only border.
                            background = null
                            // With END gravity, typed text sits against the unit text and grows
                            // leftward inside the fixed 150dp width.
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            hint = context.getString(R.string.red_packet_total_placeholder)
                            hintTextColor = parseColor("#CCCCCC")
                            // The number class with the decimal flag allows a fractional amount
                            // such as 12.5 but no sign; the count field below takes whole numbers
                            // only.
                            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                            maxLines = 1
                            textSize = 16f
                        }.lparams(dip(150), wrapContent)
                        textView {
                            text = context.getString(R.string.red_packet_unit)
                            textSize = 16f
                            textColor = parseColor("#333333")
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, matchParent) {
                        alignParentRight()
                        rightMargin = dip(16)
                    }
                }.lparams(matchParent, dip(56))
            }.lparams(matchParent, wrapContent) {
                // margin sets all four sides to 16dp, which also spaces this card from the bar
                // above it.
                margin = dip(16)
            }

            cardView {
                radius = dip(6).toFloat()
                cardElevation = 0f
                relativeLayout {
                    textView {
                        text = context.getString(R.string.red_packet_quantity)
                        textSize = 16f
                        textColor = parseColor("#333333")
                    }.lparams(wrapContent, wrapContent) {
                        alignParentLeft()
                        centerVertically()
                        leftMargin = dip(16)
                    }
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        editText {
                            id = R.id.red_packet_number
                            background = null
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            hint = context.getString(R.string.red_packet_enter_number)
                            hintTextColor = parseColor("#CCCCCC")
                            // Without the decimal flag, a count such as 3 can be typed but 2.5
                            // cannot.
                            inputType = InputType.TYPE_CLASS_NUMBER
                            maxLines = 1
                            textSize = 16f
                        }.lparams(dip(150), wrapContent)
                        textView {
                            text = context.getString(R.string.red_packet_number_unit)
                            textSize = 16f
                            textColor = parseColor("#333333")
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, matchParent) {
                        alignParentRight()
                        rightMargin = dip(16)
                    }
                }.lparams(matchParent, dip(56))
            }.lparams(matchParent, wrapContent) {
                // Only side margins: the gap above comes from the amount card's 16dp bottom
                // margin.
                leftMargin = dip(16)
                rightMargin = dip(16)
            }

            cardView {
                radius = dip(6).toFloat()
                cardElevation = 0f
                editText {
                    id = R.id.red_packet_description
                    background = null
                    hint = context.getString(R.string.red_packet_description_placeholder)
                    hintTextColor = parseColor("#CCCCCC")
                    // maxLines caps the field's height at two lines; it does not cap how much text
                    // can be entered.
                    maxLines = 2
                    textSize = 16f
                }.lparams(matchParent, wrapContent) {
                    // Because the field has no background, this margin acts as the card's inner
                    // padding.
                    margin = dip(16)
                }
            }.lparams(matchParent, wrapContent) {
                margin = dip(16)
            }

            cardView {
                // The id sits on the whole card, so the full row, not just its label, is the view
                // found by it.
                id = R.id.red_packet_cover
                radius = dip(6).toFloat()
                cardElevation = 0f
                relativeLayout {
                    textView {
                        text = context.getString(R.string.red_packet_cover)
                        textSize = 16f
                        textColor = parseColor("#333333")
                    }.lparams(wrapContent, wrapContent) {
                        alignParentLeft()
                        centerVertically()
                        leftMargin = dip(16)
                    }
                    // Shown once a cover has been chosen on RedPacketCoverActivity.
                    linearLayout {
                        id = R.id.red_packet_cover_customize
                        // GONE leaves the label alone in the row until the group is made visible.
                        visibility = View.GONE
                        gravity = Gravity.CENTER_VERTICAL
                        imageView {
                            id = R.id.red_packet_cover_customize_image
                            // CENTER_CROP fills the 28x40dp frame and crops what does not fit; a
                            // square picture is scaled to 40dp wide and loses 6dp on each side.
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(28), dip(40))
                    }.lparams(wrapContent, matchParent) {
                        alignParentRight()
                        rightMargin = dip(16)
                    }
                }.lparams(matchParent, dip(56))
            }.lparams(matchParent, wrapContent) {
                leftMargin = dip(16)
                rightMargin = dip(16)
            }

            // A fixed "¥" sign and the total text are centred together as one group.
            linearLayout {
                gravity = Gravity.CENTER
                textView {
                    text = "¥"
                    textSize = 24f
                    textColor = parseColor("#333333")
                    typeface = FontHolder.boldTypeface
                }.lparams(wrapContent, wrapContent)
                textView {
                    id = R.id.red_packet_total
                    // The same placeholder string as the amount field's hint, so before any input
                    // the large total matches the empty field.
                    text = context.getString(R.string.red_packet_total_placeholder)
                    textSize = 40f
                    textColor = parseColor("#333333")
                    typeface = FontHolder.boldTypeface
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(32)
            }

            cardView {
                id = R.id.red_packet_add_button
                // Starts at 40% opacity; the layout sets no click listener or enabled state, so
                // those are left to code that finds the card through red_packet_add_button.
                alpha = 0.4f
                radius = dip(6).toFloat()
                cardElevation = 0f
                // CardView paints its rounded background itself, so the colour goes through
                // setCardBackgroundColor rather than backgroundColor.
                setCardBackgroundColor(parseColor("#D2424F"))
                textView {
                    text = context.getString(R.string.red_packet_add)
                    textSize = 16f
                    textColor = parseColor("#FFFFFF")
                    gravity = Gravity.CENTER
                }.lparams(matchParent, matchParent)
            }.lparams(dip(180), dip(46)) {
                // Fixed at 180x46dp and centred by layout gravity in the vertical parent.
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(24)
            }

            textView {
                id = R.id.red_packet_rules
                text = context.getString(R.string.red_packet_view_rules)
                textSize = 13f
                // The link colour differs from the grey body text; this view has an id but no
                // extension property.
                textColor = parseColor("#576B95")
                gravity = Gravity.CENTER
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(16)
            }
        }
    }
}

// The views of this layout, as NewRedPacketActivity reads them; null before setContentView.
internal val NewRedPacketActivity.red_packet_total_edit: EditText? get() = findViewById(R.id.red_packet_total_edit)
/**
 * Each read calls findViewById again, so nothing is cached, and each property returns the matching
 * view built above, typed as declared.
 */
internal val NewRedPacketActivity.red_packet_total: TextView? get() = findViewById(R.id.red_packet_total)
internal val NewRedPacketActivity.red_packet_number: EditText? get() = findViewById(R.id.red_packet_number)
internal val NewRedPacketActivity.red_packet_description: EditText? get() = findViewById(R.id.red_packet_description)
internal val NewRedPacketActivity.red_packet_tips: LinearLayout? get() = findViewById(R.id.red_packet_tips)
internal val NewRedPacketActivity.red_packet_tips_text: TextView? get() = findViewById(R.id.red_packet_tips_text)
/**
 * Declared as a plain View even though a LinearLayout is built for this id, so callers can only
 * change generic properties such as visibility.
 */
internal val NewRedPacketActivity.red_packet_cover_customize: View? get() = findViewById(R.id.red_packet_cover_customize)
internal val NewRedPacketActivity.red_packet_cover_customize_image: ImageView? get() = findViewById(R.id.red_packet_cover_customize_image)
/**
 * The add button is a CardView, read here only as a View.
 */
internal val NewRedPacketActivity.red_packet_add_button: View? get() = findViewById(R.id.red_packet_add_button)
