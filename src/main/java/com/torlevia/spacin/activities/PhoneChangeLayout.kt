/*
 * Builds a two-step phone-number change screen in code: a fixed 55dp header bar sits over a
 * vertical body offset by the same 55dp. The body holds a step-one block showing the current
 * number, a hidden step-two block with the new-number field, and an SMS-code row and error line
 * that sit outside both blocks. No listeners are attached here. Code that drives the screen
 * reaches the views through their resource ids, for example to switch between the step blocks,
 * show the error or enable the next action.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setStrokeText
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * The phone passed in is shown once at build time and is not kept in sync afterwards; it is
 * appended directly after the localized prefix, with no separator added.
 */
class PhoneChangeLayout(private val phone:String): AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {

                verticalLayout {
                    verticalLayout {
                        // Step one is visible from the start; its id lets it be hidden when the
                        // screen moves on.
                        id = R.id.phone_change_step_one
                        textView {
                            text = ui.owner.getString(R.string.phone_change_now_phone)+phone
                            textSize = 18f
                            textColor = "#000000".parseColor()
                            setStrokeText()
                        }.lparams{
                            topMargin = dip(16)
                        }

                        textView {
                            text = ui.owner.getString(R.string.phone_change_verify_tips)
                            textSize = 13f
                            textColor = "#AAAAAA".parseColor()
                        }.lparams{
                            topMargin = dip(30)
                        }
                    }

                    verticalLayout {
                        id = R.id.phone_change_step_two
                        // Step two starts GONE, so it takes no space until its visibility is
                        // changed through this id.
                        visibility = View.GONE
                        textView {
                            text = ui.owner.getString(R.string.phone_change_new_phone_tips)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 13f
                        }.lparams{
                            topMargin = dip(21)
                            rightMargin = dip(16)
                        }

                        cardView {
                            radius = dip(4).toFloat()
                            setCardBackgroundColor("#F0F1F2".parseColor())
                            elevation = 0f

                            relativeLayout {
                                editText {
                                    id = R.id.phone_change_new_phone
                                    hint = ui.owner.getString(R.string.login_phone)
                                    textColor = "#333333".parseColor()
                                    hintTextColor = "#AAAAAA".parseColor()
                                    textSize = 15f
                                    background =null
                                    // A numeric input type brings up a number keyboard. The length
                                    // filter drops any characters typed or pasted beyond the 11th.
                                    inputType = InputType.TYPE_CLASS_NUMBER
                                    filters = arrayOf(InputFilter.LengthFilter(11))
                                }.lparams {
                                    centerVertically()
                                    leftMargin = dip(6)
                                    width = matchParent
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams{
                            width= matchParent
                            height = dip(42)
                            topMargin = dip(8)
                        }

                    }


                        // Although indented like part of step two, this card is a direct child of
                        // the outer vertical layout, so the SMS-code row stays visible in both
                        // steps.
                        cardView {
                            radius = dip(4).toFloat()
                            setCardBackgroundColor("#F0F1F2".parseColor())
                            elevation = 0f

                            relativeLayout {
                                // Makes the wrapper itself able to take focus, in touch mode as
                                // well, alongside the code field.
                                isFocusable = true
                                isFocusableInTouchMode = true

                                editText {
                                    id = R.id.phone_change_sms_code
                                    hint = ui.owner.getString(R.string.login_smscode)
                                    textColor = "#333333".parseColor()
                                    hintTextColor = "#AAAAAA".parseColor()
                                    textSize = 15f
                                    background =null
                                    inputType = InputType.TYPE_CLASS_NUMBER
                                    // Limits the SMS code to 6 characters, using the same numeric
                                    // keyboard as the phone field.
                                    filters = arrayOf(InputFilter.LengthFilter(6))
                                }.lparams {
                                    centerVertically()
                                    leftMargin = dip(6)
                                    // The fixed width leaves the right side for the 115dp button.
                                    // The whole row needs 6 + 200 + 115 + 6 = 327dp inside the
                                    // card.
                                    width = dip(200)
                                }

                                button {
                                    // Clearing the state-list animator removes the platform
                                    // button's default press elevation, so the button stays flat
                                    // inside the card.
                                    stateListAnimator = null
                                    id = R.id.get_sms_code
                                    text = context.getString(R.string.login_get_sms_code)
                                    setAllCaps(false)
                                    isEnabled = true
                                    textSize = 14f
                                    // Text color and background both come from state selectors, so
                                    // their look follows the enabled and pressed state rather than
                                    // fixed colors.
                                    setTextColor(resources.getColorStateList(R.color.botton_text_color_selector,null))
                                    background = context.getDrawable(R.drawable.botton_background_selector)
                                }.lparams {
                                    alignParentRight()
                                    centerVertically()
                                    width = dip(115)
                                    height = dip(38)
                                    rightMargin = dip(6)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams{
                            width= matchParent
                            height = dip(48)
                            topMargin = dip(8)
                        }

                        textView{
                            id =  R.id.phone_change_sms_code_error
                            // Hidden until a wrong code needs reporting; GONE means it adds no
                            // height while hidden.
                            visibility = View.GONE
                            text = ui.owner.getString(R.string.login_sms_code_error_tips)
                            textSize = 13f
                            textColor = "#E05858".parseColor()
                        }.lparams{
                            topMargin = dip(8)
                        }

                }.lparams {
                    // The order matters: margin sets all four sides to 16dp, then topMargin
                    // overrides only the top. The 55dp equals the header height, so the body
                    // starts just below the bar.
                    margin = dip(16)
                    topMargin = dip(55)
                    width = matchParent
                    height = matchParent
                }

                // The header is declared after the body, so it is drawn above it; the body's 55dp
                // top margin keeps the two from overlapping.
                relativeLayout {
                    linearLayout {
                        textView {
                            id = R.id.phone_change_close
                            text = ui.owner.getString(R.string.close)
                            textColor = "#333333".parseColor()
                            textSize = 15f
                        }.lparams{
                            leftMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                    }.lparams{
                        alignParentLeft()
                        centerVertically()
                        height = dip(50)
                    }

                    textView {
                        text = ui.owner.getString(R.string.phone_change)
                        textColor = "#333333".parseColor()
                        textSize = 18f
                        singleLine = true
                        // With a single line and end ellipsis, any title wider than 250dp is cut
                        // with an ellipsis instead of pushing into the side actions.
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams{
                        centerInParent()
                    }

                    linearLayout {
                        id = R.id.phone_change_next
                        // The dimmed alpha only changes the look; the view is not marked disabled
                        // here, so taps still reach it.
                        alpha = 0.4f
                        textView {
                            id = R.id.phone_change_next_text
                            text = ui.owner.getString(R.string.next_step)
                            textColor = "#66C2B9".parseColor()
                            textSize = 15f
                        }.lparams{
                            leftMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                    }.lparams{
                        alignParentRight()
                        centerVertically()
                        height = dip(50)
                        rightMargin = dip(16)
                    }

                    view{
                        backgroundColor = "#F0F1F2".parseColor()
                    }.lparams{
                        alignParentBottom()
                        width = matchParent
                        // Anko's dip truncates to whole pixels, so at density 1.0 dip(0.5f) is 0
                        // and the divider would vanish. maxOf keeps at least 1px, while at density
                        // 2.0 or 3.0 it gives 1px.
                        height = maxOf(1, dip(0.5f))
                    }

                }.lparams {
                    height = dip(55)
                    width = matchParent
                }

            // layout params of the root layout itself
            lparams(matchParent, matchParent)
        }

    }

}
