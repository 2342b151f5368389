/*
 * Shows a page about goods specifications with a link the user can copy. A caller launches it
 * through start, which puts a boolean under the "flag" extra. initViews reads that extra into
 * hasSpecifications before it builds the layout, so the inner UI can choose between two
 * explanatory strings. The layout stacks a toolbar, a divider and a padded column. The column
 * holds the explanation, a boxed link, and a copy button that copies the same link and closes the
 * activity.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SpecificationsLinkActivity : RxReturnableActivity() {
    companion object {
        /**
         * Only the boolean is passed, and it is read back with a default of false, so a launch
         * that skips start shows the set-specifications text.
         */
        fun start(activity: Activity, flag: Boolean) {
            val intent = Intent(activity, SpecificationsLinkActivity::class.java)
            intent.putExtra("flag", flag)
            activity.startActivity(intent)
        }
    }

    /**
     * Must be set before setContentView, because the text is chosen once when the view is created
     * and is not updated later.
     */
    private var hasSpecifications = false
    override fun initViews() {
        hasSpecifications = intent.getBooleanExtra("flag", false)
        UI().setContentView(this)
    }

    /**
     * Declared inner so the click handler can call the activity's getString and finish directly.
     */
    inner class UI : AnkoComponent<SpecificationsLinkActivity> {
        override fun createView(ui: AnkoContext<SpecificationsLinkActivity>): View {
            // ui.owner is this activity, so context.hasSpecifications reads the field set in
            // initViews.
            val context = ui.owner
            return with(ui) {
                verticalLayout {
                    val toolbar = ToolbarTitleComponent()
                    // The toolbar component builds its own view from a new AnkoContext on the
                    // parent's context, and the 0 applies no theme override.
                    ankoView({ toolbar.createView(AnkoContext.create(it)) }, 0) {
                        toolbar.setTitle(context.getString(R.string.inner_shop_new_goods_specifications))
                    }
                    val divider = DividerLayout()
                    ankoView({ divider.createView(AnkoContext.create(it)) }, 0) {}
                    verticalLayout {
                        setPadding(dip(16), dip(16), dip(16), dip(16))
                        textView {
                            // True shows the has-specifications message; false or a missing extra
                            // shows the set-specifications one.
                            text = if (context.hasSpecifications)
                                context.getString(R.string.inner_shop_new_goods_has_specifications)
                            else
                                context.getString(R.string.inner_shop_new_goods_set_specifications)
                            textSize = 14f
                            textColor = "#555555".parseColor()
                        }
                        textView {
                            setPadding(dip(20), dip(20), dip(20), dip(20))
                            textSize = 15f
                            textColor = "#333333".parseColor()
                            // The copy button below repeats this literal, so changing the link
                            // means editing both places.
                            text = "https://console-gray.example"
                            minHeight = dip(80)
                            backgroundResource = R.drawable.background_key_value
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(16)
                            width = matchParent
                            height = wrapContent
                        }
                        textView {
                            id = R.id.tv_copy
                            textSize = 15f
                            textColor = Color.WHITE
                            text = context.getString(R.string.inner_detail_copy_url)
                            gravity = Gravity.CENTER
                            backgroundResource = R.drawable.background_button_cyan
                            verticalPadding = dip(10)
                            // Copies the link to the clipboard and closes the page
                            onNoDoubleClick {
                                val toast = getString(R.string.goods_sku_link_copied)
                                KeyboardUtil.copyToClipboard(
                                    context, "https://console-gray.example", toast
                                )
                                // Finishing right after the copy returns the user to the screen
                                // that launched this one.
                                finish()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(16)
                            width = matchParent
                            height = wrapContent
                        }
                    }
                }
            }
        }
    }
}
