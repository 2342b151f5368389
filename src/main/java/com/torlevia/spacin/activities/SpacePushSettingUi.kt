/*
 * Builds the push-setting screen in code with Anko. The layout is a 55dp white title bar with a
 * back arrow on the left and a centred bold title, a hairline divider, then a scroll view. The
 * scroll view holds one white card with a vibration and tone row, plus an empty vertical
 * container. The views carrying ids (the back area, the row, its value text and the container) are
 * the ones code outside this layout can look up, and the value text and container are left empty
 * here.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SpacePushSettingUi : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            backgroundColor = parseColor("#F6F6F6")

            // title bar
            relativeLayout {
                backgroundColor = parseColor("#FFFFFF")
                // The outer layout pins the back control to the left edge and centres it
                // vertically in the bar.
                linearLayout {
                    linearLayout {
                        // The tap area is this inner layout, 50dp tall and as wide as the arrow
                        // plus 18dp of margin on each side.
                        id = R.id.space_push_setting_quit
                        imageView(R.drawable.ic_back_arrow).lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(18)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // Replaces the wrapContent height passed to lparams.
                        height = dip(50)
                    }
                }.lparams(wrapContent, wrapContent) {
                    alignParentLeft()
                    centerVertically()
                }
                // Single line with a 250dp cap and an end ellipsis, so a long title is cut short
                // instead of growing wider.
                textView {
                    text = ui.ctx.getString(R.string.settings_push_setting)
                    textColor = parseColor("#333333")
                    textSize = 18f
                    typeface = FontHolder.boldTypeface
                    singleLine = true
                    maxWidth = dip(250)
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(wrapContent, wrapContent) {
                    centerHorizontally()
                    centerVertically()
                    // centerInParent already sets both centring rules, so the two calls above it
                    // set the same rules again.
                    centerInParent()
                }
            }.lparams(matchParent, dip(55))

            view {
                backgroundColor = parseColor("#E6E6E6")
            }.lparams(matchParent, maxOf(1, dip(0.5f)))

            scrollView {
                // Only the scroll bar is hidden; scrolling still works.
                isVerticalScrollBarEnabled = false
                verticalLayout {
                    verticalLayout {
                        backgroundColor = parseColor("#FFFFFF")
                        view {
                            backgroundColor = parseColor("#E6E6E6")
                        }.lparams(matchParent, maxOf(1, dip(0.5f)))
                        // A 48dp row: the label takes all spare width through weight 1, followed
                        // by the value text and a 7 by 12dp arrow.
                        linearLayout {
                            id = R.id.space_push_setting_type
                            textView {
                                text = ui.ctx.getString(R.string.settings_push_vibration_tone)
                                textSize = 16f
                                textColor = parseColor("#FF555555")
                            }.lparams(matchParent, wrapContent) {
                                gravity = Gravity.CENTER
                                weight = 1f
                                leftMargin = dip(18)
                            }
                            textView {
                                // Has no text set here, so at first the row shows only the label
                                // and the arrow.
                                id = R.id.space_push_setting_type_text
                                textSize = 13f
                                textColor = parseColor("#CCCCCC")
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                                rightMargin = dip(8)
                            }
                            imageView(R.drawable.ic_arrow) {

                            }.lparams(dip(7), dip(12)) {
                                gravity = Gravity.CENTER
                                rightMargin = dip(15)
                            }
                        }.lparams(matchParent, dip(48))
                        // The bottom divider is inset 16dp from the left, unlike the full-width
                        // top one.
                        view {
                            backgroundColor = parseColor("#E6E6E6")
                        }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                            leftMargin = dip(16)
                        }
                    }.lparams(matchParent, wrapContent) {
                        // verticalMargin sets both the top and bottom margin to 16dp.
                        verticalMargin = dip(16)
                    }
                    verticalLayout {
                        // Empty, with wrapContent height, so it takes no height until children are
                        // added.
                        id = R.id.space_push_setting_space_list

                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent)

        }
    }
}
