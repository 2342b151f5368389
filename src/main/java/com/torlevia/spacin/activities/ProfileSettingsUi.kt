/*
 * Builds, with Anko's view DSL, a settings screen of four titled on/off rows, each with a hint
 * line and a switch whose starting state comes from the constructor, stacked in a shadowed card
 * under a shadowed toolbar. createView nests a relativeLayout holding a vertical column pushed
 * 55dp down from the top. Each row is a horizontal linearLayout of a text column and a switch with
 * a fixed resource id, and thin grey dividers sit between rows. No references to the switches are
 * kept, so those ids are the handle for reaching them later. After the column is built, the
 * toolbar is added to the same relativeLayout through apply, so it comes last among its children
 * and is drawn above the column.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.*
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView

/**
 * Holds the four starting switch states; constructor order differs from screen order, since
 * messageChecked is the first parameter but drives the last row, while innerChecked,
 * commentChecked and noteBoardChecked fill rows one to three.
 */
class ProfileSettingsUi(
    private val messageChecked: Boolean,
    private val innerChecked: Boolean,
    private val commentChecked: Boolean,
    private val noteBoardChecked: Boolean
) : AnkoComponent<AppCompatActivity> {

    /**
     * Returns the root relativeLayout; every view below is created and attached inside the
     * with(ui) block, so owner is the activity used for string lookups.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return with(ui) {
            relativeLayout {
                verticalLayout {
                    verticalLayout {
                        // Wraps the rows in a card shadow of 10dp radius with 10dp of shadow space
                        // above and below; the colour is ARGB with alpha 0x10, a faint black.
                        shadowView {
                            setShadowRadius(dip(10))
                            setShadowColor(parseColor("#10000000"))
                            setShadowMarginBottom(dip(10))
                            setShadowMarginTop(dip(10))

                            verticalLayout {
                                linearLayout {
                                    // Width matchParent with weight 1f lets this text column take
                                    // whatever horizontal space the switch leaves, so long titles
                                    // wrap instead of pushing the switch off screen.
                                    verticalLayout {
                                        textView {
                                            text = owner.getString(R.string.space_profile_setting_inner)
                                            textSize = 16f
                                            textColor = parseColor("#FF555555")
                                        }
                                        textView {
                                            text = owner.getString(R.string.space_profile_setting_inner_tips)
                                            textSize = 12f
                                            textColor = parseColor("#CCCCCC")

                                        }.lparams {
                                            // Gap of 8dp between the 16sp title and the 12sp hint.
                                            topMargin = dip(8)
                                        }
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = matchParent
                                        leftMargin = dip(18)
                                        // Anko's verticalMargin sets both top and bottom margins,
                                        // giving each row 16dp of padding above and below its
                                        // text.
                                        verticalMargin = dip(16)
                                        weight = 1f
                                    }
                                    // The switch's id is what code outside this builder uses to
                                    // find this control; changing or reusing an id breaks that
                                    // lookup.
                                    switch {
                                        this.id = R.id.space_profile_setting_inner_switch
                                        // A minimum width of 53dp keeps every switch the same size
                                        // regardless of theme defaults.
                                        switchMinWidth = dip(53)
                                        isChecked = innerChecked
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                                // Divider between rows.
                                view {
                                    backgroundColor = parseColor("#E3E4E6")
                                }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                                linearLayout {
                                    verticalLayout {
                                        textView {
                                            text = owner.getString(R.string.space_profile_setting_comment)
                                            textSize = 16f
                                            textColor = parseColor("#FF555555")
                                        }
                                        textView {
                                            text = owner.getString(R.string.space_profile_setting_comment_tips)
                                            textSize = 12f
                                            textColor = parseColor("#CCCCCC")

                                        }.lparams {
                                            topMargin = dip(8)
                                        }
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = matchParent
                                        leftMargin = dip(18)
                                        verticalMargin = dip(16)
                                        weight = 1f
                                    }
                                    // Same row structure as above, bound to the comment strings
                                    // and commentChecked.
                                    switch {
                                        this.id = R.id.space_profile_setting_comment_switch
                                        switchMinWidth = dip(53)
                                        isChecked = commentChecked
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                                view {
                                    backgroundColor = parseColor("#E3E4E6")
                                }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                                linearLayout {
                                    verticalLayout {
                                        textView {
                                            text = owner.getString(R.string.space_profile_setting_note_board)
                                            textSize = 16f
                                            textColor = parseColor("#FF555555")
                                        }
                                        textView {
                                            text = owner.getString(R.string.space_profile_setting_note_board_tips)
                                            textSize = 12f
                                            textColor = parseColor("#CCCCCC")

                                        }.lparams {
                                            topMargin = dip(8)
                                        }
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = matchParent
                                        leftMargin = dip(18)
                                        verticalMargin = dip(16)
                                        weight = 1f
                                    }
                                    // Same row structure, bound to the note-board strings and
                                    // noteBoardChecked.
                                    switch {
                                        this.id = R.id.space_profile_setting_note_board_switch
                                        switchMinWidth = dip(53)
                                        isChecked = noteBoardChecked
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                                view {
                                    backgroundColor = parseColor("#E3E4E6")
                                }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                                // Last row takes its title and hint from the inner_detail_message
                                // strings rather than the space_profile_setting ones, and its
                                // switch reflects messageChecked.
                                linearLayout {
                                    verticalLayout {
                                        textView {
                                            text = owner.getString(R.string.inner_detail_message_no_disturb)
                                            textSize = 16f
                                            textColor = parseColor("#FF555555")
                                        }
                                        textView {
                                            text = owner.getString(R.string.inner_detail_message_no_disturb_tips)
                                            textSize = 12f
                                            textColor = parseColor("#CCCCCC")

                                        }.lparams {
                                            topMargin = dip(8)
                                        }
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = matchParent
                                        leftMargin = dip(18)
                                        verticalMargin = dip(16)
                                        weight = 1f
                                    }
                                    switch {
                                        // This id has no _setting_ segment, unlike the other three
                                        // switch ids.
                                        this.id = R.id.space_profile_message_switch
                                        switchMinWidth = dip(53)
                                        isChecked = messageChecked
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                                lparams(width = matchParent)
                            }
                        }.lparams(width = matchParent) {
                            topMargin = dip(6)
                        }
                    }
                }.lparams {
                    // Pushes the column 55dp down; the relativeLayout has no positioning rules, so
                    // both it and the later toolbar start at the top-left corner, and this margin
                    // is what keeps the rows from starting under the toolbar.
                    topMargin = dip(55)
                }
            }.apply {
                // Added after the column, so within the relativeLayout the toolbar is drawn over
                // anything that overlaps it.
                shadowView {
                    val toolbar = ToolbarTitleComponent()
                    // The factory builds the toolbar's view by calling createView on the same
                    // ToolbarTitleComponent with a fresh AnkoContext for this context, and theme 0
                    // means no theme override; the trailing block runs after that view exists, and
                    // the title is set there.
                    ankoView({ toolbar.createView(AnkoContext.create(it)) }, theme = 0) {
                        toolbar.setTitle(owner.getString(R.string.space_profile_push_setting))
                    }
                    // The toolbar shadow uses a 20dp radius and bottom margin, twice the card's
                    // 10dp, with the same faint colour.
                    setShadowRadius(dip(20))
                    setShadowMarginBottom(dip(20))
                    setShadowColor(parseColor("#10000000"))
                }
            }
        }
    }
}
