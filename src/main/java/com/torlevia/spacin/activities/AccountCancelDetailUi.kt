/*
 * Builds the view tree for an account cancellation screen in code with the Anko DSL, with no XML
 * layout. It has a 55dp header with a back area and a title, a thin divider, and a body that
 * stacks three panels: a failure notice, an email entry form and an SMS code check. All three
 * panels start as GONE. The title, phone and failure texts are left empty, and the next and
 * confirm buttons start disabled. Each of these views carries an id so it can be found, filled in,
 * shown or enabled after the tree is built.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onFocusChange
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

/**
 * Keeps no state. Each call to createView builds a fresh, independent tree in the given context.
 */
class AccountCancelDetailUi : AnkoComponent<AppCompatActivity> {

    /**
     * The with(ui) receiver adds each view to the AnkoContext. The lambda's last expression, the
     * outer verticalLayout, becomes the root View that is returned.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        verticalLayout {

            verticalLayout {

                // The header row holds the back area pinned to the left and the title in the
                // centre. Both are centred vertically in the 55dp height set below.
                relativeLayout {

                    // The back id sits on this wrapper, not on the arrow image. The tappable area
                    // is therefore the arrow plus its 18dp margins on each side, at the inner
                    // row's 50dp height.
                    linearLayout {
                        id = R.id.account_cancel_detail_back

                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_back_arrow
                            }.lparams { gravity = Gravity.CENTER; horizontalMargin = dip(18) }
                        }.lparams {
                            height = dip(50)
                        }
                    }.lparams {
                        alignParentLeft()
                        centerVertically()
                    }

                    // The title has no text here. It stays on one line, at most 250dp wide, and
                    // ends in an ellipsis, so a long title stays clear of the back area.
                    textView {
                        id = R.id.account_cancel_detail_title
                        textColor = "#333333".parseColor()
                        textSize = 18F
                        singleLine = true
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        centerHorizontally()
                        centerVertically()
                        centerInParent()
                    }

                    // This lparams call sits inside the relativeLayout block, so it sets that
                    // layout's own size in its parent: 55dp high and full width.
                    lparams {
                        height = dip(55)
                        width = matchParent
                    }
                }

                // The divider's height in pixels is 0.5dp times the screen density, truncated to
                // an integer. On a density of 2.0 it is 1 pixel.
                view {
                    backgroundColor = "#E6E6E6".parseColor()
                }.lparams {
                    width = matchParent
                    height = dip(0.5F)
                }

            }

            verticalLayout {

                isVerticalScrollBarEnabled = false

                // Each panel below is match_parent high, so a visible panel fills the body. In a
                // vertical layout, a second visible panel would be pushed below the first.
                verticalLayout {

                    // 注销失败提示
                    relativeLayout {
                        // This is the failure panel. GONE means it takes no space until it is made
                        // visible by this id.
                        id = R.id.account_cancel_detail_fail
                        visibility = View.GONE

                        verticalLayout {
                            imageView {
                                imageResource = R.drawable.ic_important_tip
                            }.lparams {
                                gravity = Gravity.CENTER
                                width = dip(130)
                                height = dip(130)
                                // verticalMargin sets both the top and the bottom margin, giving
                                // 24dp above and below the 130dp icon.
                                verticalMargin = dip(24)
                            }

                            textView {
                                text = ctx.getString(R.string.settings_account_cancel_fail)
                                textSize = 18F
                                typeface = FontHolder.boldTypeface
                                textColor = "#555555".parseColor()
                            }.lparams {
                                bottomMargin = dip(16)
                                gravity = Gravity.CENTER
                            }

                            // This text is filled at runtime by id. setLineSpacing adds 26 pixels,
                            // not dp, between lines with a multiplier of 1, so the gap looks
                            // smaller on denser screens.
                            textView {
                                id = R.id.account_cancel_detail_fail_text
                                setLineSpacing(26F, 1F)
                                textSize = 14F
                                textColor = "#777777".parseColor()
                            }.lparams {
                                gravity = Gravity.CENTER
                                width = matchParent
                            }

                            relativeLayout {
                                imageView {
                                    imageResource = R.drawable.ic_tip
                                }.lparams {
                                    width = dip(16)
                                    height = dip(16)
                                    topMargin = dip(2)
                                }

                                textView {
                                    // This is a second runtime-filled text, placed next to the tip
                                    // icon inside a RelativeLayout. It uses the same 26 pixel line
                                    // spacing.
                                    id = R.id.account_cancel_detail_fail_space_text
                                    setLineSpacing(26F, 1F)
                                    textSize = 14F
                                    textColor = "#777777".parseColor()
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    width = matchParent
                                }

                            }

                            // This full-width row exists only so its single text can be aligned to
                            // the right edge, 2dp in.
                            relativeLayout {
                                textView {
                                    text = ctx.getString(R.string.spacin_team)
                                    setLineSpacing(26F, 1F)
                                    textSize = 14F
                                    textColor = "#777777".parseColor()
                                }.lparams {
                                    alignParentRight()
                                    rightMargin = dip(2)
                                }
                            }.lparams { width = matchParent }

                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }

                        // The close button is a CardView with 3dp corners and no elevation shadow.
                        // alignParentBottom pins it 16dp above the bottom of the failure panel. It
                        // is added after the full-height column, so it is drawn over that column
                        // where they overlap.
                        cardView {
                            id = R.id.account_cancel_detail_close_button
                            cardElevation = 0F
                            radius = dip(3).toFloat()

                            relativeLayout {
                                // The colour comes from this inner layout, not from the card, so
                                // the card background is never set.
                                backgroundColor = "#66C2B9".parseColor()

                                textView {
                                    text = ctx.getString(R.string.close)
                                    textSize = 15F
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    centerInParent()
                                    centerVertically()
                                }
                            }
                        }.lparams {
                            height = dip(44)
                            width = matchParent
                            bottomMargin = dip(16)
                            alignParentBottom()
                        }

                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    // 提交邮件
                    verticalLayout {
                        // This is the email panel, also GONE at first and switched on by id.
                        id = R.id.account_cancel_detail_email
                        visibility = View.GONE

                        textView {
                            text = ctx.getString(R.string.settings_account_cancel_email)
                            textSize = 20F
                            typeface = FontHolder.boldTypeface
                            textColor = "#000000".parseColor()
                        }.lparams {
                            topMargin = dip(16)
                        }

                        textView {
                            text = ctx.getString(R.string.settings_account_cancel_email_tips)
                            textSize = 14F
                            textColor = "#AAAAAA".parseColor()
                        }.lparams {
                            topMargin = dip(30)
                            bottomMargin = dip(8)
                        }

                        // The grey rounded box is fixed at 42dp high and holds the input.
                        cardView {
                            setCardBackgroundColor("#F0F1F2".parseColor())
                            cardElevation = 0F
                            radius = dip(6).toFloat()

                            editText {
                                id = R.id.account_cancel_detail_email_text
                                // Setting the background to null removes the EditText's default
                                // underline, so the card's grey shows through.
                                background = null
                                gravity = Gravity.TOP
                                textSize = 15f
                                hint = ctx.getString(R.string.settings_account_cancel_email_placeholder)
                                // The colour strings here include an alpha byte, FF, which means
                                // fully opaque.
                                hintTextColor = "#FFCCCCCC".parseColor()
                                textColor = "#FF333333".parseColor()
                                maxLines = 1
                            }.lparams {
                                verticalMargin = dip(2)
                                horizontalMargin = dip(12)
                            }

                        }.lparams { height = dip(42); width = matchParent }

                        // The next button starts disabled. The colour state list and background
                        // selector give it the disabled look until it is enabled by id.
                        button {
                            // A null stateListAnimator drops the default press and elevation
                            // animation that buttons get on newer platform versions.
                            stateListAnimator = null
                            id = R.id.account_cancel_detail_next_button
                            text = this.context.getString(R.string.next_step)
                            textSize = 17f
                            // This keeps the string's own casing instead of the button's default
                            // all-caps style.
                            setAllCaps(false)
                            isEnabled = false
                            setTextColor(resources.getColorStateList(R.color.botton_text_color_selector, null))
                            background = this.context.getDrawable(R.drawable.botton_background_selector)
                        }.lparams {
                            width = matchParent
                            height = dip(44)
                            gravity = Gravity.CENTER_HORIZONTAL
                            verticalMargin = dip(90)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    // SMS代码验证
                    verticalLayout {
                        // This is the SMS verification panel, GONE at first.
                        id = R.id.account_cancel_detail_sms_code
                        visibility = View.GONE

                        textView {
                            text = ctx.getString(R.string.settings_account_cancel_account_verification)
                            textSize = 20F
                            typeface = FontHolder.boldTypeface
                            textColor = "#000000".parseColor()
                        }.lparams {
                            topMargin = dip(16)
                        }

                        // 手机号码
                        textView {
                            // This shows the phone number, set at runtime through this id.
                            id = R.id.account_cancel_detail_phone
                            textSize = 14F
                            textColor = "#AAAAAA".parseColor()
                        }.lparams {
                            topMargin = dip(30)
                            bottomMargin = dip(8)
                        }

                        // The 48dp frame stacks a bordered image at 5% opacity behind the input
                        // row, which is drawn on top as the later child.
                        frameLayout {

                            imageView {
                                backgroundResource = R.drawable.border_login_layout
                                alpha = 0.05F
                            }

                            linearLayout {

                                linearLayout {

                                    // The EditText is kept in a val because lparams returns the
                                    // view itself. That lets the length filter be attached after
                                    // layout params are set.
                                    val smsCode = editText {
                                        id = R.id.sms_code
                                        hint = this.context.getString(R.string.login_smscode)
                                        // TYPE_CLASS_NUMBER brings up a numeric keyboard.
                                        inputType = InputType.TYPE_CLASS_NUMBER
                                        singleLine = true
                                        textSize = 15f
                                        textColor = Color.parseColor("#333333")
                                        setHintTextColor("#FFAAAAAA".parseColor())
                                        background = null
                                        // 获得焦点时隐藏提示文字
                                        onFocusChange { _, hasFocus ->
                                            if (hasFocus) {
                                                hint = ""
                                            } else {
                                                hint = context.getString(R.string.login_smscode)
                                            }
                                        }
                                    }.lparams {
                                        leftMargin = dip(12)
                                        gravity = Gravity.CENTER
                                        weight = 1F
                                    }
                                    // LengthFilter(6) trims inserted text so the field never goes
                                    // past 6 characters. For example, pasting 12345678 into an
                                    // empty field keeps 123456. Assigning the array replaces any
                                    // filters set before.
                                    smsCode.filters = arrayOf(InputFilter.LengthFilter(6))

                                    // The get-code button starts enabled, unlike the two submit
                                    // buttons. Its 38dp height plus 5dp margins above and below
                                    // adds up to the frame's 48dp.
                                    button {
                                        stateListAnimator = null
                                        id = R.id.get_sms_code
                                        text = this.context.getString(R.string.login_get_sms_code)
                                        setAllCaps(false)
                                        isEnabled = true
                                        textSize = 14F
                                        setTextColor(resources.getColorStateList(R.color.botton_text_color_selector, null))
                                        background = this.context.getDrawable(R.drawable.botton_background_selector)
                                    }.lparams {
                                        // The fixed 115dp width, plus the 5dp right margin, is
                                        // taken first. The EditText's weight of 1 then claims
                                        // whatever width is left.
                                        width = dip(115)
                                        verticalMargin = dip(5)
                                        rightMargin = dip(5)
                                        height = dip(38)
                                    }

                                }.lparams {
                                    // Weight 1 lets this row take the outer row's full width,
                                    // since it is the only weighted child.
                                    weight = 1F
                                    height = matchParent
                                }

                            }.lparams {
                                width = matchParent
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(48)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            // INVISIBLE, unlike GONE, still reserves the tip's space, so showing
                            // it later does not shift the confirm button down.
                            visibility = View.INVISIBLE
                            id = R.id.account_cancel_detail_sms_code_error_tips
                            text = ctx.getString(R.string.login_sms_code_error_tips)
                            textColor = "#E05858".parseColor()
                            textSize = 12F
                        }.lparams {
                            topMargin = dip(8)
                        }

                        // The confirm button starts disabled and is styled by the same selectors
                        // as the next button, so it looks disabled until enabled by id.
                        button {
                            stateListAnimator = null
                            id = R.id.account_cancel_detail_confirm_button
                            text = this.context.getString(R.string.settings_account_cancel_submit)
                            textSize = 17f
                            setAllCaps(false)
                            isEnabled = false
                            setTextColor(resources.getColorStateList(R.color.botton_text_color_selector, null))
                            background = this.context.getDrawable(R.drawable.botton_background_selector)
                        }.lparams {
                            width = matchParent
                            height = dip(44)
                            gravity = Gravity.CENTER_HORIZONTAL
                            // This gives 66dp above and 66dp below the confirm button.
                            verticalMargin = dip(66)
                        }

                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                }.lparams {
                    // This 16dp side inset applies to all three panels at once, which is why none
                    // of them sets its own horizontal margin.
                    horizontalMargin = dip(16)
                    width = matchParent
                    height = matchParent
                }

            }.lparams {
                width = matchParent
                height = matchParent
            }

            // This sets the root layout's own height in its container. The white background below
            // covers the whole screen behind the panels.
            lparams {
                height = matchParent
            }
            backgroundColor = Color.parseColor("#FFFFFF")
        }

    }

}
