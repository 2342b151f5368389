/*
 * Builds the account-cancellation screen in code with Anko: a toolbar title, a hairline divider, a
 * scrollable notice area and a bottom section holding an agreement checkbox and a request button.
 * The notice area takes weight 1, so it gets whatever height the other parts leave, and the bottom
 * section stays pinned under it while the notice scrolls. Only the checkbox, the agreement text
 * and the button get ids, so those are the views outside code can reach. All text comes from
 * string resources read through the owning activity.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class AccountCancellationPage : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            backgroundColor = Color.parseColor("#FFFFFF")

            // Title bar
            val titleComponent = ToolbarTitleComponent()
            // The factory builds the toolbar view first and the init lambda then runs on it, so
            // setTitle is called after createView has set up the component; theme 0 applies no
            // extra theme.
            ankoView({ ctx -> titleComponent.createView(AnkoContext.create(ctx)) }, 0) {
                titleComponent.setTitle(owner.getString(R.string.settings_account_cancellation))
            }

            // Divider: a 0.5 dip line in black at alpha 0x10, roughly 6 percent opacity, between
            // the toolbar and the content.
            view {
                backgroundColor = "#10000000".parseColor()
            }.lparams {
                width = matchParent
                height = dip(0.5F)
            }

            verticalLayout {
                scrollView {
                    isVerticalScrollBarEnabled = false

                    verticalLayout {

                        imageView(R.drawable.ic_important_tip).lparams {
                            gravity = Gravity.CENTER
                            width = dip(130)
                            height = dip(130)
                            verticalMargin = dip(24)
                        }

                        textView(owner.getString(R.string.settings_important_notice)) {
                            textSize = 18f
                            typeface = FontHolder.defaultTypeface
                            textColor = "#555555".parseColor()
                        }.lparams {
                            gravity = Gravity.CENTER
                            bottomMargin = dip(16)
                        }

                        textView(owner.getString(R.string.settings_important_notice_detail)) {
                            textSize = 14f
                            // The 26 is extra spacing added in pixels, not dip, with a multiplier
                            // of 1, so the gap does not scale with screen density.
                            setLineSpacing(26f, 1f)
                            textColor = "#777777".parseColor()
                        }.lparams {
                            width = matchParent
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        horizontalMargin = dip(16)
                        width = matchParent
                        height = wrapContent
                        bottomMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                width = matchParent
                height = matchParent
                // With match_parent height plus weight 1, this section ends up as the parent
                // height minus the other children's heights, which keeps the bottom section on
                // screen.
                weight = 1f
            }

            verticalLayout {
                linearLayout {
                    checkBox {
                        id = R.id.account_cancel_notice_button
                        // Scaling draws the checkbox at 80 percent but does not change its
                        // measured size, so it keeps its full layout footprint; the 2 dip top
                        // margin nudges it down beside the text.
                        scaleX = 0.8f
                        scaleY = 0.8f
                    }.lparams {
                        topMargin = dip(2)
                    }

                    textView {
                        id = R.id.account_cancel_protocol
                        typeface = FontHolder.defaultTypeface

                        // The tips and the notice are joined into one HTML string with the notice
                        // inside a font tag, so only the notice shows in the accent colour and the
                        // rest uses the 333333 colour set below; SPANNABLE keeps the text as a
                        // Spannable whose spans can be changed later.
                        setText(Html.fromHtml(owner.getString(R.string.settings_cancellation_notice_tips)
                                + "<font color='#66C2B9'>" + owner.getString(R.string.settings_cancellation_notice) + "</font>"),
                            TextView.BufferType.SPANNABLE)

                        textColor = "#333333".parseColor()
                        textSize = 14f
                    }.lparams {
                        gravity = Gravity.CENTER
                        width = matchParent
                    }

                }.lparams {
                    gravity = Gravity.CENTER
                    width = wrapContent
                    topMargin = dip(8)
                }

                button {
                    id = R.id.account_cancel_request_button
                    // Clearing the state list animator removes the button's default press
                    // elevation animation and shadow.
                    stateListAnimator = null
                    text = context.getString(R.string.settings_request_cancellation)
                    textSize = 17f
                    setAllCaps(false)
                    // Created disabled, so it cannot be tapped until some code sets isEnabled to
                    // true; text colour and background are state selectors, so they can differ
                    // between disabled and enabled.
                    isEnabled = false
                    setTextColor(resources.getColorStateList(R.color.botton_text_color_selector, null))
                    background = context.getDrawable(R.drawable.botton_background_selector)
                }.lparams {
                    width = matchParent
                    height = dip(44)
                    gravity = Gravity.CENTER_HORIZONTAL
                    verticalMargin = dip(14)
                }
            }.lparams {
                horizontalMargin = dip(16)
                width = matchParent
            }
        }
    }
}
