/*
 * Builds the chat settings screen with Anko: a shadowed card with a notification label, a hint
 * line and a switch, under a shadowed title bar drawn on top. The switch starts in the state given
 * to the constructor. No listener is attached here, so other code has to find it by
 * R.id.note_board_setting_switch to read or react to it.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.switch
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

class ChatSettingUi(private val switchChecked: Boolean) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui:AnkoContext<AppCompatActivity>):View = with(ui){
        relativeLayout {
            verticalLayout {
                verticalLayout {
                    shadowView {
                        shadowRadius = dip(10)
                        shadowColor = "#10000000".parseColor()
                        shadowMarginBottom = dip(10)
                        shadowMarginTop = dip(10)
                        verticalLayout {
                            linearLayout{
                                verticalLayout {
                                    textView {
                                        text = owner.getString(R.string.chat_setting_notification)
                                        // textSize is in sp, so the label is 16 sp and the hint
                                        // below it 12 sp.
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }
                                    textView {
                                        text = owner.getString(R.string.chat_setting_notification_tip)
                                        textSize = 12f
                                        textColor = "#CCCCCC".parseColor()
                                    }.lparams{
                                        topMargin = dip(8)
                                    }
                                }.lparams{
                                    gravity = Gravity.CENTER
                                    width = matchParent
                                    leftMargin = dip(18)
                                    verticalMargin = dip(16)
                                    // With weight 1f the text column takes whatever width the
                                    // switch leaves in the row, which keeps the switch at the
                                    // right edge; verticalMargin sets both top and bottom margins
                                    // to 16 dp.
                                    weight = 1f
                                }

                                switch {
                                    id = R.id.note_board_setting_switch
                                    // Minimum track width of 53 dp, so the switch does not shrink
                                    // below that.
                                    switchMinWidth = dip(53)
                                    isChecked = switchChecked
                                }.lparams{
                                    // In a horizontal row only the vertical part of CENTER
                                    // applies, so the switch is centered vertically against the
                                    // two text lines.
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }
                                lparams{
                                    width = matchParent
                                }
                            }
                            lparams{
                                width = matchParent
                            }
                        }
                    }.lparams{
                        width = matchParent
                        topMargin = dip(6)

                    }
                }
            }.lparams{
                // 55 dp leaves room for the title bar, which is added after this layout and so is
                // drawn over the content.
                topMargin = dip(55)
            }

            // Title bar inside a shadow container
            shadowView {
                val titleComponent = ToolbarTitleComponent()
                // The toolbar is built in its own AnkoContext on this container's context and then
                // attached as its child; the title string is read through the activity's context.
                val titleView = titleComponent.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                titleComponent.setTitle(ui.owner.ctx.getString(R.string.chat_setting))
                AnkoInternals.addView(this, titleView)
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
