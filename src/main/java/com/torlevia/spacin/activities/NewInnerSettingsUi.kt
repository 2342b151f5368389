/*
 * Builds, with Anko, a settings screen of four labelled switch rows under a shadowed toolbar whose
 * title is the setting string. Each switch starts checked from the matching InnerSetting field and
 * carries a resource id, so code holding the built view can find it by id. The enabled flag
 * affects only the hotspot row, which is dimmed and ignores taps when enabled is false. The other
 * three rows do not read it. createView reads the constructor values once, and nothing here writes
 * back to innerSetting.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.switch
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * Holds the two inputs that createView reads. Showing other values needs a new instance, since
 * nothing here rebinds the switches after they are built.
 */
class NewInnerSettingsUi(private val enabled: Boolean, private val innerSetting: InnerSetting)
    : AnkoComponent<AppCompatActivity> {
    /**
     * Returns the root RelativeLayout. Children added later in a RelativeLayout draw over earlier
     * ones, which is why the toolbar block comes after the content column.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            backgroundColor = parseColor("#F6F6F6")

            // Content column. Its 55dp top margin, set after its block, keeps the rows below the
            // toolbar, which sits at the same top edge of the parent.
            verticalLayout {

                verticalLayout {

                    // Card around the four rows. It leaves 5dp above and below, equal to its
                    // shadow radius.
                    shadowView {
                        shadowRadius = dip(5)
                        shadowColor = parseColor("#E3E4E6")
                        shadowMarginBottom = dip(5)
                        shadowMarginTop = dip(5)

                        verticalLayout {
                            //allow forward
                            linearLayout {

                                textView {
                                    text = owner.getString(R.string.can_forward)
                                    textSize = 16f
                                    textColor = parseColor("#FF555555")
                                }.lparams {
                                    width = matchParent
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(18)
                                    // A label with full width and weight 1 takes whatever row
                                    // width is left once the switch is measured, which pushes the
                                    // switch to the right edge.
                                    weight = 1f

                                }

                                switch {
                                    // This id is the way to find the switch from outside this
                                    // builder. The other three switches each get their own id in
                                    // the same way.
                                    this.id = com.torlevia.spacin.R.id.new_inner_forward_switch
                                    switchMinWidth = dip(53)
                                    // This sets only the starting state. Toggling the switch
                                    // changes the view but not innerSetting.
                                    isChecked = innerSetting.canForward
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }

                                // Called with no target inside the row's own block, this sizes the
                                // row itself: full width and 48dp tall.
                                lparams {
                                    width = matchParent
                                    height = dip(48)
                                }
                            }


                            view {
                                backgroundColor = parseColor("#24000000")
                            }.lparams {
                                // Anko's dip truncates to whole pixels, so dip(0.5f) is 0 at
                                // density 1 (0.5 becomes 0), and maxOf keeps the divider at least
                                // 1px. At density 3 it is 1px as well (1.5 becomes 1).
                                height = maxOf(1, dip(0.5f))
                                width = matchParent
                            }

                            //show comment
                            linearLayout {

                                textView {
                                    text = owner.getString(R.string.show_comment)
                                    textSize = 16f
                                    textColor = parseColor("#FF555555")
                                }.lparams {
                                    width = matchParent
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(18)

                                    weight = 1f
                                }

                                switch {
                                    this.id = com.torlevia.spacin.R.id.new_inner_can_comment
                                    switchMinWidth = dip(53)
                                    isChecked = innerSetting.showCommentFlag
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }

                                lparams {
                                    width = matchParent
                                    height = dip(48)
                                }
                            }

                            view {
                                backgroundColor = parseColor("#24000000")
                            }.lparams {
                                height = maxOf(1, dip(0.5f))
                                width = matchParent
                            }

                            //show in hotspot
                            linearLayout {

                                // Alpha applies to the whole row, so the label and the switch both
                                // render at 40% opacity when enabled is false. This change is only
                                // visual.
                                if (enabled) {
                                    alpha = 1.0f
                                } else {
                                    alpha = 0.4f
                                }

                                textView {
                                    text = owner.getString(R.string.can_hot)
                                    textSize = 16f
                                    textColor = parseColor("#FF555555")
                                }.lparams {
                                    width = matchParent
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(18)

                                    weight = 1f
                                }


                                switch {
                                    // When enabled is false the switch ignores taps. It still
                                    // shows innerSetting.canHot, so a disabled row can appear
                                    // checked.
                                    isClickable = enabled
                                    this.id = com.torlevia.spacin.R.id.new_inner_hot_switch
                                    switchMinWidth = dip(53)
                                    isChecked = innerSetting.canHot

                                }.lparams {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }

                                lparams {
                                    width = matchParent
                                    height = dip(48)

                                }
                            }

                            view {
                                backgroundColor = parseColor("#24000000")
                            }.lparams {
                                height = maxOf(1, dip(0.5f))
                                width = matchParent
                            }


                            //allow push to circlr
                            linearLayout {

                                textView {
                                    text = owner.getString(R.string.can_push)
                                    textSize = 16f
                                    textColor = parseColor("#FF555555")
                                }.lparams {
                                    width = matchParent
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(18)
                                    weight = 1f
                                }

                                switch {
                                    this.id = com.torlevia.spacin.R.id.new_inner_push_switch
                                    switchMinWidth = dip(53)
                                    isChecked = innerSetting.canPush
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }

                                lparams {
                                    width = matchParent
                                    height = dip(48)
                                }
                            }


                        }
                    }.lparams {
                        // Makes the card full width, 6dp below the top of the content column.
                        width = matchParent
                        topMargin = dip(6)
                    }

                }


            }.lparams {
                topMargin = dip(55)
            }

            // Toolbar with its own shadow. It is added last so that it draws above the content
            // column sharing its top position.
            shadowView {
                toolbarTitleComponent {
                    // ui.owner is the activity, so the title comes from its resources.
                    setTitle(ui.owner.ctx.getString(R.string.setting))
                }

                // This shadow is wider and fainter than the card's, and the 20dp bottom margin
                // leaves room for it below the toolbar.
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                shadowColor = parseColor("#10000000")
            }


        }


    }
}
