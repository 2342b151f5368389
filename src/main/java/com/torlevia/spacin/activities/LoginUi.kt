/*
 * Builds the login screen as an Anko view tree: a background image sized to fill the screen, a
 * scrollable form with phone and SMS code fields, a get-code button, a tips line, a login button,
 * a hidden record list overlay, and bottom links to the user agreement, the privacy policy and a
 * filing number. LoginUI creates the views and assigns their ids. Both buttons start disabled and
 * the record overlay starts hidden. The only handlers attached here are two focus listeners and
 * three click listeners. Focus changes on the two fields are reported through changeFocus, and the
 * phone field shows or hides the row held in clearLayout.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.getScreenHeightPx
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * Anko component for the login screen. changeFocus is called with 0 when the phone field gains
 * focus and with 1 when the SMS code field gains focus, so the owner can react to whichever field
 * is active.
 */
class LoginUI(val changeFocus: (Int) -> Unit) : AnkoComponent<AppCompatActivity> {

    /**
     * Holds the row with the clear icon next to the phone field. It is null until createView runs
     * and is reassigned each time createView runs. It can only be set from inside this class,
     * because the phone focus handler depends on it.
     */
    var clearLayout: LinearLayout? = null
        private set

    /**
     * Returns the root RelativeLayout, because it is the last expression in the with(ui) block.
     */
    @SuppressLint("ObjectAnimatorBinding")
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        // The root RelativeLayout stacks the background, the scroll view, the bottom terms row and
        // the filing number, and later children draw on top of earlier ones.
        relativeLayout {
            id = R.id.login_layout
            linearLayout {
                imageView {
                    imageResource = R.drawable.login_background
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    // The image is as wide as the screen and as tall as ctx.getScreenHeightPx()
                    // plus StatusBarUtil.getStatusBarHeight(ctx). CENTER_CROP scales it with its
                    // aspect ratio kept and crops whatever overflows.
                    width = ctx.getScreenWidthPx()
                    height = ctx.getScreenHeightPx() + StatusBarUtil.getStatusBarHeight(ctx)
                }
            }.lparams {
                width = matchParent
                height = matchParent
                centerHorizontally()
                centerVertically()
            }

            // The form sits in a ScrollView so it can still be reached when the keyboard or a
            // short screen leaves less height than the content needs.
            scrollView {
                id = R.id.login_scroll
                verticalLayout {
                    // This centres every child horizontally, unless the child sets its own layout
                    // gravity.
                    gravity = Gravity.CENTER_HORIZONTAL
                    //关闭按钮
                    relativeLayout {
                        // The close box has no click handler here and is found through its id.
                        id = R.id.login_close
                        imageView {
                            imageResource = R.drawable.ic_delete_black
                        }.lparams {
                            // This centres the icon inside the 34dp box, so the touch area is
                            // bigger than the icon.
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams {
                        margin = dip(14)
                        height = dip(34)
                        width = dip(34)
                        // In a LinearLayout, layout gravity START overrides the parent's
                        // CENTER_HORIZONTAL, so the close box sits at the start edge while the
                        // logo and slogan stay centred.
                        gravity = Gravity.START
                    }
                    //logo
                    imageView {
                        id = R.id.login_logo
                        imageResource = R.drawable.ic_logo
                    }.lparams {
                        height = dip(80)
                        width = dip(80)
                        topMargin = dip(40)
                        bottomMargin = dip(20)
                    }
                    //slogan
                    imageView {
                        id = R.id.login_slogan
                        imageResource = R.drawable.ic_slogan
                    }.lparams {
                        height = dip(19)
                        width = dip(74)
                        // The 87dp bottom margin is the gap between the slogan and the input
                        // boxes.
                        bottomMargin = dip(87)
                    }
                    // This RelativeLayout holds the form column and the record overlay in the same
                    // space, so the overlay can cover the fields when it is shown.
                    relativeLayout {
                        verticalLayout {
                            verticalLayout {
                                // In a FrameLayout the children stack, so the input row lies on
                                // top of the border image.
                                frameLayout {
                                    imageView {
                                        backgroundResource = R.drawable.border_login_layout
                                        // The border drawable is drawn at 5% opacity and acts as a
                                        // faint box behind the phone row.
                                        alpha = 0.05f
                                    }
                                    linearLayout {
                                        linearLayout {
                                            imageView {
                                                backgroundResource = R.drawable.ic_login_user
                                            }.lparams {
                                                // The 18dp by 20dp icon has 13dp margins left and
                                                // right and 12dp margins top and bottom, so it fills
                                                // its 44dp by 44dp box: 18 + 26 = 44 and 20 + 24 =
                                                // 44.
                                                width = dip(18)
                                                height = dip(20)
                                                verticalMargin = dip(12)
                                                horizontalMargin = dip(13)
                                            }
                                        }.lparams {
                                            width = dip(44)
                                            height = dip(44)
                                            // The 2dp vertical margins on the 44dp box make 48dp,
                                            // the height of the input frame.
                                            verticalMargin = dip(2)
                                            leftMargin = dip(4)
                                        }
                                        linearLayout {
                                            // The container can take focus, and a ViewGroup by
                                            // default takes focus before its descendants. A focus
                                            // request that reaches it can therefore stop there
                                            // instead of in the phone field.
                                            isFocusableInTouchMode = true
                                            isFocusable = true
                                            editText {
                                                id = R.id.phone
                                                hint = context.getString(R.string.login_phone)
                                                // TYPE_CLASS_PHONE brings up the phone-number
                                                // keypad.
                                                inputType = EditorInfo.TYPE_CLASS_PHONE
                                                singleLine = true
                                                textSize = 15f
                                                textColor = Color.parseColor("#333333")
                                                // Removing the default EditText background leaves
                                                // only the frame's border drawable as the field
                                                // outline.
                                                background = null
                                                setHintTextColor("#FFAAAAAA".parseColor())
                                                // On focus the hint is cleared, the owner is told
                                                // with index 0, and the clear row is shown. On
                                                // losing focus the hint is restored and the clear
                                                // row is hidden again.
                                                onFocusChange { _, hasFocus ->
                                                    if (hasFocus) {
                                                        hint = ""
                                                        changeFocus.invoke(0)
                                                        // clearLayout is assigned further down in this same
                                                        // createView call, while the tree is being built, so
                                                        // it is already set when this field can gain focus.
                                                        clearLayout!!.visibility =
                                                            View.VISIBLE
                                                    } else {
                                                        hint = context.getString(R.string.login_phone)
                                                        clearLayout!!.visibility =
                                                            View.GONE
                                                    }
                                                }
                                            }.lparams {
                                                leftMargin = dip(2)
                                                gravity = Gravity.CENTER
                                                // With weight 1 the field takes all the row width
                                                // left over after the icon box and the 36dp clear
                                                // row.
                                                weight = 1f
                                            }.apply {
                                                // LengthFilter cuts input to 11 characters in total.
                                                // Pasting 15 digits into an empty field keeps only
                                                // the first 11.
                                                filters =
                                                    arrayOf(InputFilter.LengthFilter(11))
                                            }
                                        }.lparams {
                                            height = matchParent
                                            weight = 1f
                                        }
                                        //清除
                                        linearLayout {
                                            // The clear row starts hidden and appears only while
                                            // the phone field has focus. No click handler is
                                            // attached to it here.
                                            visibility = View.GONE
                                            id = R.id.login_clear
                                            imageView {
                                                backgroundResource = R.drawable.ic_delete_content
                                            }.lparams {
                                                width = dip(10)
                                                height = dip(10)
                                                // The 10dp icon plus 19dp above and below fills the
                                                // 48dp row height (10 + 38 = 48). The left and right
                                                // margins of 10dp and 16dp plus the icon fill the
                                                // 36dp row width (10 + 10 + 16 = 36).
                                                verticalMargin = dip(19)
                                                rightMargin = dip(16)
                                                leftMargin = dip(10)
                                            }
                                        }.lparams {
                                            height = matchParent
                                            width = dip(36)
                                        }.apply {
                                            // This stores the row so the phone focus handler above
                                            // can toggle its visibility.
                                            clearLayout = this
                                        }
                                    }
                                }.lparams {
                                    // Every input box and the login button are 327dp wide by 48dp
                                    // tall, so they line up in one column.
                                    width = dip(327)
                                    height = dip(48)
                                    gravity = Gravity.CENTER
                                }
                                frameLayout {
                                    imageView {
                                        backgroundResource = R.drawable.border_login_layout
                                        alpha = 0.05f
                                    }
                                    linearLayout {
                                        linearLayout {
                                            imageView {
                                                backgroundResource = R.drawable.ic_password
                                            }.lparams {
                                                width = dip(18)
                                                height = dip(20)
                                                verticalMargin = dip(12)
                                                horizontalMargin = dip(13)
                                            }
                                        }.lparams {
                                            width = dip(44)
                                            height = dip(44)
                                            verticalMargin = dip(2)
                                            leftMargin = dip(4)
                                        }
                                        // Unlike the phone row, this container is not made
                                        // focusable.
                                        linearLayout {
                                            editText {
                                                id = R.id.sms_code
                                                hint = context.getString(R.string.login_smscode)
                                                // TYPE_CLASS_NUMBER brings up the numeric keypad for
                                                // the SMS code.
                                                inputType = EditorInfo.TYPE_CLASS_NUMBER
                                                singleLine = true
                                                textSize = 15f
                                                textColor = Color.parseColor("#333333")
                                                setHintTextColor("#FFAAAAAA".parseColor())
                                                background = null
                                                // On focus the hint is cleared and the owner is told
                                                // with index 1. On losing focus the hint is
                                                // restored. This field does not touch clearLayout.
                                                onFocusChange { _, hasFocus ->
                                                    if (hasFocus) {
                                                        hint = ""
                                                        changeFocus.invoke(1)
                                                    } else {
                                                        hint = context.getString(R.string.login_smscode)
                                                    }
                                                }
                                            }.lparams {
                                                leftMargin = dip(2)
                                                gravity = Gravity.CENTER
                                                weight = 1f
                                            }.apply {
                                                // The SMS code is capped at 6 characters.
                                                filters =
                                                    arrayOf(InputFilter.LengthFilter(6))
                                            }
                                            button {
                                                // Setting stateListAnimator to null removes the
                                                // default button elevation animation on press, so
                                                // the button stays flat against the box.
                                                stateListAnimator = null
                                                id = R.id.get_sms_code
                                                text = context.getString(R.string.login_get_sms_code)
                                                // Turning off all caps shows the label as written
                                                // instead of in the default uppercase button style.
                                                setAllCaps(false)
                                                // The button starts disabled. Its text colour and
                                                // background come from selector resources, so it can
                                                // look different in each state.
                                                isEnabled = false
                                                textSize = 14f
                                                setTextColor(
                                                    resources.getColorStateList(
                                                        R.color.botton_text_color_selector,
                                                        null
                                                    )
                                                )
                                                background =
                                                    context.getDrawable(R.drawable.botton_background_selector)
                                            }.lparams {
                                                width = dip(115)
                                                // The 38dp button plus 5dp above and below fills the
                                                // 48dp box (38 + 10 = 48). With its fixed 115dp
                                                // width, the weighted code field takes the rest of
                                                // the row.
                                                verticalMargin = dip(5)
                                                rightMargin = dip(5)
                                                height = dip(38)
                                            }
                                        }.lparams {
                                            weight = 1f
                                            height = matchParent
                                        }
                                    }.lparams {
                                        width = matchParent
                                    }
                                }.lparams {
                                    width = dip(327)
                                    height = dip(48)
                                    topMargin = dip(18)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = matchParent
                                gravity = Gravity.CENTER_HORIZONTAL
                                bottomMargin = dip(6)
                            }
                            // The tips line starts with empty text.
                            textView {
                                id = R.id.login_tips
                                text = ""
                                textColor = "#A5A5A5".parseColor()
                                textSize = 12f
                            }.lparams {
                                // The fixed 14dp height reserves the same space whether or not
                                // tips text is set, so showing a tip does not move the login
                                // button.
                                height = dip(14)
                                width = dip(327)
                                bottomMargin = dip(16)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            button {
                                stateListAnimator = null
                                id = R.id.login
                                text = context.getString(R.string.login_login)
                                textSize = 17f
                                setAllCaps(false)
                                // Like the get-code button, login starts disabled, and its look
                                // comes from the same selectors.
                                isEnabled = false
                                setTextColor(
                                    resources.getColorStateList(
                                        R.color.botton_text_color_selector,
                                        null
                                    )
                                )
                                background = context.getDrawable(R.drawable.botton_background_selector)
                            }.lparams {
                                width = dip(327)
                                height = dip(48)
                                bottomMargin = dip(10)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        // This overlay is declared after the form column in the same
                        // RelativeLayout, so it draws above the fields when it is made visible. It
                        // starts GONE and has corners of 4dp, a 14dp shadow radius and a 10dp
                        // shadow margin on every side.
                        shadowView {
                            id = R.id.login_record_layout
                            visibility = View.GONE
                            setCornerRadius(
                                dip(4).toFloat(),
                                dip(4).toFloat(),
                                dip(4).toFloat(),
                                dip(4).toFloat()
                            )
                            setShadowRadius(dip(14).toFloat())
                            setShadowColor("#14000000".parseColor())
                            setShadowMargin(dip(10), dip(10), dip(10), dip(10))
                            verticalLayout {
                                // The entries of this list are not created in this builder. It is
                                // reached through its id.
                                id = R.id.login_record_list
                                lparams {
                                    width = matchParent
                                    height = wrapContent
                                }
                            }
                        }.lparams {
                            width = dip(348)
                            height = wrapContent
                            // The 46dp top margin puts the overlay's top near the lower part of
                            // the phone box instead of over the logo area, because it is measured
                            // from the top of the form column.
                            topMargin = dip(46)
                            centerHorizontally()
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
            }.lparams {
                centerHorizontally()
                width = matchParent
            }

            //底部条款
            linearLayout {
                // The terms row is placed above the filing number through the ABOVE rule further
                // down. RelativeLayout resolves that sibling id even though the filing text is
                // declared later.
                id = R.id.login_bottom_tips
                //选择框
                relativeLayout {
                    // The 30dp box gives the 18dp radio icon a larger touch area. No click handler
                    // or selection state is attached here; the icon starts as the unselected
                    // drawable.
                    id = R.id.login_click_protocol
                    imageView {
                        id = R.id.login_click_protocol_button
                        imageResource = R.drawable.ic_radio_no_select
                    }.lparams {
                        width = dip(18)
                        height = dip(18)
                        centerInParent()
                    }
                }.lparams {
                    height = dip(30)
                    width = dip(30)
                    gravity = Gravity.CENTER
                }
                textView {
                    text = ctx.getString(R.string.login_agree_protocol)
                    textSize = 12f
                    textColor = "#A5A5A5".parseColor()
                }.lparams {
                    gravity = Gravity.CENTER
                }
                textView {
                    // The agreement title is wrapped in 《 》 brackets and drawn in the accent
                    // colour to mark it as tappable.
                    text = "《${ctx.getString(R.string.settings_about_user_agreement)}》"
                    textSize = 12f
                    textColor = "#66C2B9".parseColor()
                    // A tap opens ProtocolActivity with the protocolType extra set to
                    // USER_AGREEMENT. The privacy link below does the same with PRIVACY_POLICY, so
                    // ProtocolActivity tells the two apart by that string alone.
                    onClick {
                        val intent = Intent(ctx, ProtocolActivity::class.java)
                        intent.putExtra("protocolType", "USER_AGREEMENT")
                        // FLAG_ACTIVITY_NEW_TASK is added before startActivity is called on ctx,
                        // which is cast to the AppCompatActivity type that the component is
                        // declared for.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        (ctx as AppCompatActivity).startActivity(intent)
                    }
                }.lparams {
                    gravity = Gravity.CENTER
                }
                textView {
                    text = ctx.getString(R.string.and)
                    textSize = 12f
                    textColor = "#A5A5A5".parseColor()
                }.lparams {
                    gravity = Gravity.CENTER
                }
                textView {
                    text = "《${ctx.getString(R.string.settings_about_privacy_policy)}》"
                    textSize = 12f
                    textColor = "#66C2B9".parseColor()
                    onClick {
                        val intent = Intent(ctx, ProtocolActivity::class.java)
                        intent.putExtra("protocolType", "PRIVACY_POLICY")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        (ctx as AppCompatActivity).startActivity(intent)
                    }
                }.lparams {
                    gravity = Gravity.CENTER
                }
            }.lparams {
                centerHorizontally()
                // The ABOVE rule stacks this row directly on top of tv_filings.
                addRule(RelativeLayout.ABOVE, R.id.tv_filings)
            }

            //备案号
            textView {
                id = R.id.tv_filings
                // The filing number is a literal string and is not taken from resources.
                text = "粤ICP备2021065541号-3A"
                textSize = 12f
                textColor = "#666666".parseColor()
                // A tap sends an ACTION_VIEW intent for the fixed web address, so whichever app
                // handles web links opens it. The handler is registered through onNoDoubleClick
                // instead of onClick.
                onNoDoubleClick {
                    (ctx as AppCompatActivity).startActivity(Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse("http://beian.miit.gov.cn")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
            }.lparams {
                bottomMargin = dip(20)
                centerHorizontally()
                // The filing text is pinned 20dp above the bottom edge of the root layout, and the
                // terms row stacks above it.
                alignParentBottom()
            }
            // This makes the root RelativeLayout fill its parent.
            lparams(matchParent, matchParent)
        }
    }
}
