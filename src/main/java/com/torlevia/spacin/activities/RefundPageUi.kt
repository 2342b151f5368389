/*
 * Builds, with Anko, the refund request screen for one payment: a white panel stating the refund
 * amount and where the money returns, a reason heading over an empty list container, and a refund
 * button held at the bottom, with a toolbar titled after the refund action laid on top. Of the
 * constructor arguments only paymentData is read; the amount comes from actualAmountStr and the
 * destination from payType. The reason list and the button carry ids so the hosting activity can
 * find them after the view is built.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class RefundPageUi(language: String, private val paymentData: PaymentData) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return ui.relativeLayout {
            verticalLayout {
                backgroundColor = "#F6F6F6".parseColor()

                verticalLayout {
                    backgroundColor = "#FFFFFF".parseColor()
                    textView {
                        // The amount string is first put into the order_unit_contain_count format,
                        // then prefixed with the refund-amount label and a full-width colon,
                        // giving label：formatted amount.
                        text = ui.owner.getString(R.string.order_unit_contain_count).format(paymentData.actualAmountStr).let {
                            ui.owner.getString(R.string.space_pay_msg_refund_amount) + "：$it"
                        }
                        textColor = "#333333".parseColor()
                        textSize = 16f
                    }.lparams {
                        horizontalMargin = dip(24)
                        topMargin = dip(16)
                    }
                    textView {
                        // Types 1 and 4 name WeChat as the destination and 2 and 5 Alipay; any
                        // other payType sets no text, leaving this line empty.
                        when (paymentData.payType) {
                            1, 4 -> text = ui.owner.getString(R.string.space_pay_msg_refund_back_to_wechat)
                            2, 5 -> text = ui.owner.getString(R.string.space_pay_msg_refund_back_to_alipay)
                        }
                        textColor = "#AAAAAA".parseColor()
                        textSize = 14f
                    }.lparams {
                        horizontalMargin = dip(24)
                        topMargin = dip(12)
                    }
                }.lparams {
                    width = matchParent
                    // A fixed 93 dp height holds the two lines; the panel does not grow with its
                    // text.
                    height = dip(93)
                }

                linearLayout {
                    textView {
                        text = ui.owner.getString(R.string.space_pay_msg_refund_reason)
                        textColor = "#AAAAAA".parseColor()
                        textSize = 14f
                    }.lparams {
                        horizontalMargin = dip(24)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = dip(33)
                }

                verticalLayout {
                    // Created with no children; this id is how other code can reach it to add
                    // reason rows.
                    id = R.id.space_refund_reason_list
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }

                // Empty spacer: weight 1 makes it take all the height the other children leave,
                // which pushes the button bar to the bottom of the column.
                view {
                }.lparams {
                    width = matchParent
                    height = matchParent
                    weight = 1F
                }

                relativeLayout {
                    backgroundColor = "#FFFFFF".parseColor()
                    cardView {
                        id = R.id.space_refund_apply
                        setRadius(dip(4).toFloat())
                        // The button starts at 40% opacity, so it looks dimmed unless other code
                        // raises alpha.
                        alpha = 0.4f
                        setCardBackgroundColor("#66C2B9".parseColor())
                        // Zero elevation keeps the card flat inside the white bar.
                        elevation = 0F
                        relativeLayout {
                            textView {
                                text = ui.owner.getString(R.string.space_pay_refund)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(44)
                        horizontalMargin = dip(16)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(70)
                }
            }.lparams {
                width = matchParent
                height = matchParent
                // Leaves 55 dp at the top for the toolbar drawn by the shadowView below.
                topMargin = dip(55)
            }
            // Declared last, so it is drawn above the column inside the outer RelativeLayout.
            shadowView {
                with(ToolbarTitleComponent()) {
                    ankoView({ createView(AnkoContext.create(it)) }, 0) {
                        setTitle(ui.owner.getString(R.string.space_pay_refund))
                    }
                }

                shadowRadius = dip(20).toFloat()
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
