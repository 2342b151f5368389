/*
 * Builds the screen that shows the bound phone number and a button that leads to
 * PhoneChangeActivity. A RelativeLayout root holds a content column pushed down by a 55dp top
 * margin. After it comes a 55dp title bar with a back arrow, a centered bold title and a bottom
 * divider. The number comes in through the constructor and is shown as grey text on a light card.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.setStrokeText
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView

internal class PhoneLayout(private val phone: String) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout() {
            verticalLayout {
                textView {
                    text = owner.getString(R.string.phone_text)
                    textSize = 18f
                    textColor = "#000000".parseColor()
                    setStrokeText()
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(16)
                }
                cardView {
                    radius = dip(4).toFloat()
                    setCardBackgroundColor("#F0F1F2".parseColor())
                    elevation = 0f
                    //手机号
                    relativeLayout() {
                        textView {
                            id = R.id.phone_number
                            text = phone
                            textSize = 15f
                            textColor = "#AAAAAA".parseColor()
                        }.lparams(wrapContent, wrapContent) {
                            centerVertically()
                            leftMargin = dip(12)
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, dip(42)) {
                    // Leaves a 56dp gap below the caption before the 42dp-high number card.
                    topMargin = dip(56)
                }
                cardView {
                    radius = dip(4).toFloat()
                    setCardBackgroundColor("#66C2B9".parseColor())
                    elevation = 0f
                    // Tapping anywhere on the card, not only on its label, opens
                    // PhoneChangeActivity through the owner activity.
                    onNoDoubleClick {
                        owner.startActivity(context.intentFor<PhoneChangeActivity>())
                    }
                    //文字居中
                    relativeLayout {
                        textView {
                            text = owner.getString(R.string.phone_change)
                            textSize = 15f
                            textColor = "#FFFFFF".parseColor()
                        }.lparams(wrapContent, wrapContent) {
                            centerInParent()
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, dip(42)) {
                    // Sits 90dp below the number card.
                    topMargin = dip(90)
                }
            }.lparams(matchParent, matchParent) {
                // The 55dp top margin equals the title bar height, so the column starts right
                // under the bar. The 16dp margins keep it off both screen edges.
                topMargin = dip(55)
                horizontalMargin = dip(16)
            }
            //标题栏
            relativeLayout {
                linearLayout {
                    linearLayout {
                        // The back-arrow area is 50dp tall and has no listener in this layout. It
                        // can be found by its id.
                        id = R.id.phone_quit
                        imageView {
                            imageResource = R.drawable.ic_back_arrow
                        }.lparams {
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(18)
                        }
                    }.lparams(wrapContent, dip(50))
                }.lparams {
                    alignParentLeft()
                    centerVertically()
                }
                textView {
                    text = owner.getString(R.string.phone_title)
                    textColor = "#333333".parseColor()
                    textSize = 18f
                    singleLine = true
                    // With a single line and a 250dp cap, a long title is cut at the end with an
                    // ellipsis instead of wrapping into the arrow.
                    maxWidth = dip(250)
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    centerInParent()
                }
                //分割线
                view {
                    backgroundColor = "#F0F1F2".parseColor()
                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                    alignParentBottom()
                }
                lparams(matchParent, dip(55))
            }
            lparams(matchParent, matchParent)
        }
    }
}
