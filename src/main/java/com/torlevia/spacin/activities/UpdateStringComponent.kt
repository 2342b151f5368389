/*
 * Builds, with Anko, a one-field edit screen: a shadowed card holding a single-line text box
 * prefilled with value, optionally followed by a remaining-characters counter, plus a separate
 * shadowed toolbar that shows title. The key selects the hint, the length cap and whether the
 * counter appears. The owner of the AnkoContext is cast to UpdateStringActivity for strings, for
 * the window and for isLimit. So this component works only with that activity as owner; any other
 * owner throws ClassCastException.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.view.Gravity
import android.view.WindowManager

import com.torlevia.spacin.R
import com.torlevia.spacin.components.NameInputFilter
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class UpdateStringComponent(
    private val key: String, private val title: String, private val value: String) : AnkoComponent<Any> {

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            shadowView {
                shadowRadius = dip(20)
                shadowColor = "#10000000".parseColor()
                shadowMarginBottom = dip(20)
                shadowMarginTop = dip(20)

                verticalLayout {
                    linearLayout {
                        val input = editText {
                            id = R.id.update_string
                            setText(value)
                            singleLine = true
                            // Only description, myAlias and remark map to a localized hint string.
                            hint = when(key) {
                                "description" -> (owner as UpdateStringActivity).getString(R.string.personal_description_not_set)
                                "myAlias" -> (owner as UpdateStringActivity).getString(R.string.space_profile_alias_not_set)
                                "remark" -> (owner as UpdateStringActivity).getString(R.string.space_member_remark_not_set)
                                else -> ""
                            }
                            textSize = 16.0f
                            textColor = "#FF555555".parseColor()
                            setHintTextColor("#FFCCCCCC".parseColor())
                            // This must follow setText; it puts the cursor after the prefilled
                            // text, for example at index 5 for a five-character value.
                            setSelection(value.length)
                            isFocusable = true
                            isFocusableInTouchMode = true
                            background = null
                            // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE on the activity window
                            // opens the keyboard on this field when the screen shows.
                            requestFocus()
                            (owner as UpdateStringActivity).window.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                        }.lparams {
                            height = dip(45)
                            width = matchParent
                            horizontalMargin = dip(16f)
                        }
                        if ((owner as UpdateStringActivity).isLimit()) {
                            // The one-element array replaces every filter on the field. userName
                            // and myAlias end up capped at 15 characters and all other keys at 20,
                            // so a remark can reach 20 characters.
                            val lengthFilters = arrayOfNulls<InputFilter>(1)
                            if (key != "userName" && key != "myAlias") {
                                lengthFilters[0] = InputFilter.LengthFilter(20)
                            } else {
                                // the name filter is replaced right away by the length limit
                                lengthFilters[0] = NameInputFilter(20)
                                lengthFilters[0] = InputFilter.LengthFilter(15)
                            }
                            input.filters = lengthFilters
                        }
                    }.lparams {
                        width = matchParent
                    }

                    // Only these two keys get a counter, and it is shown whether or not isLimit is
                    // true.
                    if (key == "description" || key == "spaceName") {
                        verticalLayout {
                            textView {
                                id = R.id.update_string_count
                                // The counter starts from a fixed budget of 20, so a 12-character
                                // value shows 8 and a 23-character value shows -3. Its id makes
                                // the view reachable by lookup.
                                text = (20 - value.length).toString()
                                textSize = 14.0f
                                textColor = "#FFCCCCCC".parseColor()
                            }.lparams {
                                gravity = Gravity.RIGHT
                                height = dip(25)
                                rightMargin = dip(25)
                            }
                        }.lparams {
                            width = matchParent
                        }
                    }

                    lparams {
                        width = matchParent
                    }
                }
            }.lparams {
                width = matchParent
                // The 60dp margin keeps the card below the toolbar. The toolbar is added later, so
                // it is drawn on top in this RelativeLayout.
                topMargin = dip(60)
            }

            shadowView {
                val titleBar = ToolbarTitleComponent()
                // ToolbarTitleComponent is a separate component rather than a DSL call. Its view
                // is built against this shadow view's context and then attached as the shadow
                // view's child through AnkoInternals.addView.
                val titleView = titleBar.createView(AnkoContext.create(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                titleBar.setTitle(title)
                AnkoInternals.addView(this, titleView)
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }
    }

}
