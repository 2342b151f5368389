/*
 * Builds the report screen in code with Anko: a scrolling column with an instruction label, a thin
 * separator, a ListView of reasons and a hidden free-text box, all under a shadowed header with a
 * back control and a submit label. The ListView, text container, editor, counter, back control and
 * submit label get ids so they can be looked up after inflation. The text container starts GONE,
 * so showing the box means changing its visibility. The editor is capped at 150 characters by an
 * InputFilter. The counter is only initialised to "0/150" here and nothing in this file updates
 * it. The header is added after the scroll view, so it draws on top. The scroll view's 55dp top
 * margin equals the header's 55dp height, so scrolled content starts just below the bar.
 */
package com.torlevia.spacin.activities

import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.listView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

class ReportReasonComponent : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return with(ui) {
            relativeLayout {
                backgroundColor = "#FFF6F6F6".parseColor()

                nestedScrollView {
                    isVerticalScrollBarEnabled = false

                    verticalLayout {

                        textView {
                            text = owner.getString(R.string.report_choose_reason)
                            textSize = 13f
                            textColor = "#AAAAAA".parseColor()
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(22)
                            leftMargin = dip(15)
                        }

                        view {
                            backgroundColor = "#1A000000".parseColor()
                        }.lparams {
                            // Anko's dip(Float) truncates to an int. At density 1.5, 0.5 × 1.5 =
                            // 0.75 becomes 0, so maxOf forces at least one pixel and the line
                            // never vanishes. At density 3.0 it gives 1.
                            height = maxOf(1, dip(0.5f))
                            width = matchParent
                            topMargin = dip(10)
                        }

                        verticalLayout {
                            listView {
                                id = R.id.report_reason_list
                                // The divider uses the same colour value and the same
                                // at-least-one-pixel height as the separator above, so every line
                                // in the list matches it.
                                divider = ColorDrawable(0x1A000000)
                                dividerHeight = maxOf(1, dip(0.5f))
                            }
                        }

                        relativeLayout {
                            id = R.id.report_reason_content_layout
                            // The container starts GONE, so the fixed 174dp height and its margins
                            // take no space until something makes it visible.
                            visibility = View.GONE
                            backgroundColor = "#FFFFFF".parseColor()

                            editText {
                                id = R.id.report_reason_content
                                hint = context.getString(R.string.report_placeholder)
                                hintTextColor = "#CCCCCC".parseColor()
                                textColor = "#333333".parseColor()
                                textSize = 14f
                                // A null background removes the EditText's default underline,
                                // leaving the container's white fill as the visible box.
                                background = null
                                // keep the surrounding scroll view from taking over touches on the text field
                                setOnTouchListener { v, event ->
                                    v.parent.requestDisallowInterceptTouchEvent(true)
                                    // Returning false means the listener does not consume the
                                    // event, so the EditText still handles its own cursor
                                    // placement, selection and internal scrolling.
                                    false
                                }
                            }.lparams(wrapContent, wrapContent) {
                                margin = dip(16)
                                topMargin = dip(14)
                                bottomMargin = dip(32)
                                width = matchParent
                            }.apply {
                                // lparams returns the EditText itself, so apply here acts on the
                                // view and sets the 150-character limit. That number matches the
                                // denominator of the counter text below.
                                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(150))
                            }

                            textView {
                                id = R.id.report_reason_content_count
                                text = "0/150"
                                textSize = 12f
                                textColor = "#CCCCCC".parseColor()
                            }.lparams(wrapContent, wrapContent) {
                                bottomMargin = dip(10)
                                rightMargin = dip(16)
                                // The counter is pinned to the container's bottom-right corner.
                                // The editor's 32dp bottom margin keeps its text from overlapping
                                // the counter, which sits 10dp from the bottom.
                                alignParentRight()
                                alignParentBottom()
                            }

                        }.lparams(wrapContent, wrapContent) {
                            height = dip(174)
                            width = matchParent
                            topMargin = dip(8)
                            bottomMargin = dip(32)
                        }

                    }.lparams {
                        width = matchParent
                    }

                }.lparams(wrapContent, wrapContent) {
                    width = matchParent
                    height = matchParent
                    topMargin = dip(55)
                }

                shadowView {
                    relativeLayout {
                        linearLayout {
                            linearLayout {
                                // Wrapping the arrow in a 50dp-tall layout with 18dp margins
                                // around the image gives the back control a tap area larger than
                                // the icon.
                                id = R.id.accuse_quit

                                imageView {
                                    imageResource = R.drawable.ic_back_arrow
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    margin = dip(18)
                                }
                            }.lparams {
                                height = dip(50)
                            }
                        }.lparams {
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            text = owner.getString(R.string.report_title)
                            textColor = "#FF333333".parseColor()
                            textSize = 18f
                            typeface = FontHolder.boldTypeface
                        }.lparams {
                            // These rules centre the title on the whole header rather than in the
                            // space between the back control and the submit label.
                            centerHorizontally()
                            centerVertically()
                            centerInParent()
                        }

                        textView {
                            id = R.id.accuse_send
                            text = owner.getString(R.string.submit)
                            textSize = 16f
                            textColor = "#6666C2B9".parseColor()
                        }.lparams {
                            alignParentRight()
                            centerVertically()
                            rightMargin = dip(18)
                        }

                        // Inside the relativeLayout block, this unqualified lparams applies to
                        // that relativeLayout within the shadow view and sizes the header bar to
                        // full width by 55dp.
                        lparams {
                            height = dip(55)
                            width = matchParent
                        }
                    }

                    // The radius and bottom margin are both 20dp, so the shadow's reserved space
                    // below the bar matches how far it spreads.
                    shadowRadius = dip(20)
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()
                }
            }

        }
    }

}
