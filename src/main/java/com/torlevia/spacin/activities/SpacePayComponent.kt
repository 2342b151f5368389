/*
 * Builds the payment details screen as an Anko view tree, with no data binding of its own. A root
 * RelativeLayout holds a content column pushed 55dp down and then a shadowed toolbar title. The
 * content stacks four blocks: an order summary, a one-line note, a payment detail card and a
 * refund row. Fixed labels are read from string resources through the owning activity. The value
 * TextViews are left empty and carry ids, so the activity that inflates this component can find
 * them and fill in the order data after createView returns.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 *@Description 支付
 */
class SpacePayComponent(private val language: String) : AnkoComponent<AppCompatActivity> {
    /**
     * Returns the root RelativeLayout. Children are added in source order, so the toolbar,
     * declared last, is drawn above the content column.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) =
            with(ui) {
                // A RelativeLayout lets the toolbar overlap the top of the content instead of
                // stacking beneath it.
                relativeLayout {
                    verticalLayout {
                        // Light grey behind the column shows in the gaps between the white blocks,
                        // such as the note and refund rows.
                        backgroundColor = parseColor("#F6F6F6")
                        //order summary
                        linearLayout {
                            // Two columns side by side. Left labels and right values are paired
                            // only by position and vertical spacing, so a change to one column's
                            // margins or text sizes must be mirrored in the other.
                            backgroundColor = parseColor("#FFFFFF")

                            verticalLayout {
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_type_charge)
                                    textColor = parseColor("#333333")
                                    textSize = 16f
                                }.lparams(wrapContent, wrapContent) {
                                    // The first label, the charge type, is a heading with no value
                                    // beside it.
                                    topMargin = dip(17)
                                }
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_price)
                                    textColor = parseColor("#AAAAAA")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(12)
                                }
                                textView {
                                    // This label is paired with the time value,
                                    // space_pay_msg_time, in the right column.
                                    text = ui.owner.getString(R.string.order_service_time)
                                    textColor = parseColor("#AAAAAA")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                            }.lparams {
                                // Only the exact string "en" selects the wider 130dp label column,
                                // for longer English labels. Any other value, including "en-US",
                                // gets 92dp.
                                if (language == "en") {
                                    width = dip(130)
                                } else {
                                    width = dip(92)
                                }
                                height = matchParent
                                leftMargin = dip(24)
                            }

                            // Value column, which fills whatever width the labels leave.
                            verticalLayout {

                                textView {
                                    id = R.id.space_pay_msg_price
                                    textColor = parseColor("#AAAAAA")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    // It starts at 50dp rather than 17dp because it has no entry
                                    // for the heading. 17dp plus a 16sp heading line plus 12dp
                                    // comes to roughly 50dp, so the price lines up with the second
                                    // label.
                                    topMargin = dip(50)
                                }

                                textView {
                                    // This is the last field of the summary block, whose height is
                                    // fixed at 119dp below rather than wrapping its content.
                                    id = R.id.space_pay_msg_time
                                    textColor = parseColor("#AAAAAA")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(matchParent, dip(119))

                        //info
                        linearLayout {
                            // Plain note row between the two white blocks. Its 24dp left margin
                            // matches the label columns so the text edges line up.
                            textView {
                                text = ui.owner.getString(R.string.space_pay_detail)
                                textSize = 12f
                                textColor = parseColor("#AAAAAA")
                            }.lparams {
                                gravity = Gravity.CENTER
                                leftMargin = dip(24)
                            }
                        }.lparams {
                            height = dip(33)
                            width = matchParent
                        }
                        //pay cards
                        linearLayout {
                            // Detail card: seven label rows on the left and seven id-bearing value
                            // rows on the right.
                            backgroundColor = parseColor("#FFFFFF")
                            verticalLayout {
                                //描述
                                textView {
                                    // The first row uses a 20dp top margin and every later row
                                    // uses 8dp. The value column repeats exactly these margins and
                                    // the 14sp size so each pair stays on one line.
                                    text = ui.owner.getString(R.string.space_pay_description)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(20)
                                }
                                //订单ID
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_order_number)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                //支付方式
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_payment_mothod)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                //支付时间
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_payment_time)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                //总金额
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_total_price)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                //优惠金额
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_discount)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                //实际支付
                                textView {
                                    text = ui.owner.getString(R.string.space_pay_total_payment)
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                            }.lparams {
                                // Same language-based width rule as the summary block, so both
                                // label columns share one left edge and one width.
                                if (language == "en") {
                                    width = dip(130)
                                }else {
                                    width = dip(92)
                                }
                                height = matchParent
                                leftMargin = dip(24)
                            }

                            verticalLayout {
                                textView {
                                    // The ids follow the label order: description, order id,
                                    // payment method, payment time, total, discount and actual
                                    // amount. The activity must write each value to the matching
                                    // id.
                                    id = R.id.space_pay_msg_description
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(20)
                                }
                                textView {
                                    // Order id value. If this text wraps to two lines, every later
                                    // value moves down while its label does not.
                                    id = R.id.space_pay_msg_order_id
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                textView {
                                    id = R.id.space_pay_msg_pay_type
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                textView {
                                    id = R.id.space_pay_msg_pay_create_time
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                textView {
                                    id = R.id.space_pay_msg_pay_total_amount
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                textView {
                                    id = R.id.space_pay_msg_pay_discount_amount
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                                textView {
                                    // The last value row. The block's height is fixed at 228dp and
                                    // does not grow with the text.
                                    id = R.id.space_pay_msg_pay_actual_amount
                                    textColor = parseColor("#555555")
                                    textSize = 14f
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(8)
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(matchParent, dip(228))

                        //refund tips
                        linearLayout {
                            // Refund tip text sits on the grey background, beside the refund
                            // button.
                            textView {
                                text = ui.owner.getString(R.string.space_pay_refund_tips)
                                textColor = parseColor("#AAAAAA")
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                // With weight 1 the tip text takes all width the fixed 88dp card
                                // does not use, so a long tip wraps instead of pushing the card
                                // off screen.
                                width = matchParent
                                weight = 1f
                                leftMargin = dip(24)
                            }

                            cardView {
                                // The card has an id but no click handler here, so the activity
                                // must look it up by this id to react to a refund tap.
                                id = R.id.space_pay_msg_refund
                                setCardBackgroundColor(parseColor("#FFFFFF"))
                                // CardView radius is a float in pixels, so 4dp is converted with
                                // dip and then to Float.
                                radius = context.dip(4).toFloat()
                                // Zero elevation keeps the card flat, with no shadow against the
                                // grey row.
                                elevation = 0f
                                relativeLayout {
                                    textView {
                                        text = ui.owner.getString(R.string.space_pay_refund)
                                        textColor = parseColor("#555555")
                                        textSize = 15f
                                    }.lparams {
                                        // The label is centered in a 88×32dp box, so longer
                                        // translations of the refund text have little room.
                                        centerInParent()
                                    }
                                }.lparams(matchParent, matchParent)
                            }.lparams(dip(88), dip(32)) {
                                rightMargin = dip(16)
                                // Vertically centers the card in the 64dp row. The 16dp right
                                // margin keeps it off the screen edge.
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            height = dip(64)
                            width = matchParent
                        }
                    }.lparams(matchParent, matchParent) {
                        // The 55dp offset reserves room for the toolbar drawn over the top of the
                        // RelativeLayout. Changing the toolbar height requires changing this
                        // margin.
                        topMargin = dip(55)
                    }
                    //toolbarTitle
                    shadowView {
                        // A fresh ToolbarTitleComponent for each createView call, kept in a local
                        // so the init block below can set its title.
                        val toolbarTitle = ToolbarTitleComponent()
                        // ankoView wraps the component's own view tree as a child of the shadow
                        // view. Theme 0 applies no theme override.
                        ankoView({ toolbarTitle.createView(AnkoContext.create(it)) }, 0) {
                            // The title is set inside the init block, after the toolbar view has
                            // been created by the factory lambda. Here owner is the activity from
                            // the outer AnkoContext.
                            toolbarTitle.setTitle(owner.getString(R.string.space_pay_type))
                        }
                        // The shadow radius and bottom margin are both 20dp, so the shadow has
                        // room below the toolbar.
                        shadowRadius = dip(20)
                        shadowMarginBottom = dip(20)
                        // The alpha byte 0x10 makes the shadow mostly transparent black.
                        shadowColor = parseColor("#10000000")
                    }
                }
            }
}
