/*
 * Builds the coupon screen's view tree in code with the Anko DSL: a RelativeLayout holding a
 * vertical content column and a shadowed toolbar. The column holds a create button, an invite
 * quota line, a tip line and a scrollable list. The component sets no listeners or data. Instead
 * it tags three views with the ids space_coupon_generate, space_coupon_quota and space_coupon_list
 * so the owning activity can find them and attach behaviour and content.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * Holds no state, so each createView call builds a fresh hierarchy tied to the activity in ui.
 */
class CouponActivityUi : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {

        relativeLayout {
            verticalLayout {
                backgroundColor = "#F6F6F6".parseColor()

                // Acts as the create button but has only an id and no listener, so any click
                // handling has to be attached through space_coupon_generate.
                cardView {
                    radius = dip(4).toFloat()
                    elevation = 0f
                    setCardBackgroundColor("#66C2B9".parseColor())
                    id = R.id.space_coupon_generate

                    relativeLayout {
                        textView {
                            text = context.getString(R.string.coupon_create)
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
                    topMargin = dip(32)
                    width = dip(201)
                    height = dip(44)
                    // This is the LinearLayout gravity, which centres the fixed 201dp-wide card
                    // horizontally within the vertical column.
                    gravity = Gravity.CENTER
                }

                linearLayout {
                    textView {
                        text = context.getString(R.string.coupon_invite) + " : "
                        textSize = 12f
                        textColor = "#AAAAAA".parseColor()
                    }

                    // The quota value starts with no text and is placed right after the label in
                    // the same row.
                    textView {
                        id = R.id.space_coupon_quota
                        textSize = 12f
                        textColor = "#66C2B9".parseColor()
                    }
                }.lparams {
                    topMargin = dip(24)
                    gravity = Gravity.CENTER
                }


                textView {
                    text = context.getString(R.string.coupon_invite_tips)
                    textSize = 12f
                    textColor = "#AAAAAA".parseColor()
                }.lparams {
                    gravity = Gravity.CENTER
                }

                // The scroll view lets the list run past the screen height, and rows are added to
                // its inner layout.
                scrollView {

                    verticalLayout {
                        id = R.id.space_coupon_list
                    }

                }.lparams {
                    this.topMargin = dip(32)
                    width = matchParent
                    height = matchParent
                }

            }.lparams {
                // The 55dp offset leaves room for the toolbar, so the column's content starts
                // below it.
                topMargin = dip(55)
                height = matchParent
                width = matchParent
            }

            // Declared after the column, so the RelativeLayout draws it on top of the content.
            shadowView {
                toolbarTitleComponent {
                    // owner is the activity, so the title comes from that activity's resources.
                    setTitle(owner.getString(R.string.coupon_title))
                }
                shadowRadius = dip(20).toFloat()
                shadowMarginBottom=dip(20).toFloat()
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
