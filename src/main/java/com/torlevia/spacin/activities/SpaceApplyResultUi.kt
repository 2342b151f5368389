/*
 * Lays out, in code with Anko, the screen shown after a space application. A relative layout holds
 * a vertical column with an image, a tip, a time line and a confirm button. A shadowed toolbar is
 * added after the column, so it is drawn over the column's top. Two of the column's views start
 * GONE. Like the rest, they carry resource ids, so they can be looked up by id and shown.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SpaceApplyResultUi : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        with(ui) {
            return relativeLayout {
                verticalLayout {

                    // The success image shows by default, centred in the column at 80 dp below its
                    // top.
                    imageView {
                        id = R.id.space_apply_success_image
                        imageResource = R.drawable.space_apply_success
                    }.lparams(width = dip(130), height = dip(140)) {
                        topMargin = dip(80)
                        gravity =Gravity.CENTER
                    }

                    // This view is hidden by default and sits in the same column as the image
                    // above, but it is 130 dp square instead of 130 by 140.
                    imageView {
                        visibility = View.GONE
                        id = R.id.space_apply_approved_success_image
                        imageResource = R.drawable.space_apply_approved_success
                    }.lparams(width = dip(130), height = dip(130)) {
                        topMargin = dip(80)
                        gravity =Gravity.CENTER
                    }

                    textView {
                        id = R.id.space_apply_success_tip
                        text = ui.owner.getString(R.string.space_apply_success)
                        textSize = 16f
                        textColor = "#555555".parseColor()
                        gravity = Gravity.CENTER
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(18)
                        horizontalMargin = dip(24)
                        gravity = Gravity.CENTER
                    }

                    // The view has no text and starts GONE, so it takes no space in the column.
                    textView {
                        visibility = View.GONE
                        id = R.id.space_apply_success_time
                        textSize = 13f
                        textColor = "#AAAAAA".parseColor()
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(14)
                        gravity = Gravity.CENTER
                    }

                    // The card rounds the button's corners at 8 dp and has zero elevation, so it
                    // casts no shadow. It is 44 dp tall and inset 16 dp on each side.
                    cardView {
                        id = R.id.space_apply_success_sure
                        cardElevation = 0f
                        radius = context.dip(8).toFloat()
                        relativeLayout {
                            backgroundResource = R.drawable.background_apply_space_button
                            textView {
                                id = R.id.space_apply_success_sure_text
                                text = owner.getString(R.string.sure)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams(width = wrapContent, height = wrapContent) {
                                centerInParent()
                                centerVertically()
                            }
                        }
                    }.lparams(width = matchParent, height = dip(44)) {
                        horizontalMargin = dip(16)
                        topMargin = dip(88)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(55)
                    height = matchParent
                    width = matchParent
                }
                // This view is added last in the relative layout, so it draws above the column.
                // Its shadow radius and bottom margin are both 20 dp.
                shadowView {
                    toolbarTitleComponent {
                        setTitle(ui.owner.getString(R.string.space_apply_title))
                    }
                    shadowRadius = dip(20).toFloat()
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()
                }
            }

        }
    }

}
