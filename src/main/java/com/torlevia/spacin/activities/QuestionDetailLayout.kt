/*
 * Builds the question detail screen in code with the Anko DSL, as a root RelativeLayout whose
 * children stack in declaration order. A scrolling content column fills the middle, with a top
 * margin of 55dp and a bottom margin of 60dp. These match the 55dp toolbar (back button and
 * centred title) and the 60dp shadowed bottom bar with an answer placeholder card. A last,
 * full-size, transparent layer hosts the red packet overlay's view, so it is drawn above
 * everything else. The ids set here (refresh layout, list, back button, answer card) let the
 * hosting activity find and wire these views.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.R
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.swipeRefreshLayout

/**
 * 问答详情视图
 */
class QuestionDetailLayout(private val redPacketShow: RedPacketOverlay) :
        AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return with(ui) {
            relativeLayout() {
                id = R.id.question_detail

                verticalLayout {
                    // The divider height is dip(0.5f) kept at 1px or more, because Anko's dip
                    // truncates: at density 1.0 it gives 0, so maxOf returns 1, and at density 3.0
                    // it gives 1.
                    view {
                        backgroundColor = "#F0F1F2".parseColor()
                    }.lparams(matchParent, maxOf(1, dip(0.5f)))


                    verticalLayout {
                        swipeRefreshLayout {
                            id = R.id.question_detail_refresh
                            verticalLayout {
                                isFocusable = true
                                isFocusableInTouchMode = true
                                recyclerView {
                                    id = R.id.question_detail_list
                                    backgroundColor = "#FFFFFFFF".parseColor()
                                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    // With no item animator, item changes are applied without
                                    // animation. setHasFixedSize holds because the list is
                                    // match_parent in both directions, so adapter changes never
                                    // alter its size.
                                    itemAnimator = null
                                    setHasFixedSize(true)
                                }.lparams(matchParent, matchParent)
                                // This call sets the wrapper's own layout params inside the swipe
                                // refresh layout, not the list's params.
                                lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams(matchParent) {
                        margin = dip(2)
                    }

                }.lparams {
                    height = matchParent
                    topMargin = dip(55)
                    bottomMargin = dip(60)
                }

                // The toolbar row and the title container share one 55dp RelativeLayout, so the
                // title is overlaid on the row that holds the 44dp back button.
                relativeLayout {
                    linearLayout {
                        id = R.id.inner_detail_toolbar
                        backgroundColor = "#FFFFFFFF".parseColor()
                        relativeLayout {
                            id = R.id.question_detail_quit

                            imageView {
                                imageResource = R.drawable.ic_back_arrow
                            }.lparams {
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                            }
                        }.lparams {
                            width = dip(44)
                            height = dip(44)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(matchParent, dip(55))

                    relativeLayout {
                        textView {
                            text = ui.ctx.getString(R.string.question_detail)
                            textColor = "#333333".parseColor()
                            textSize = 18f
                            singleLine = true
                            // With a single line and a 250dp cap, a long title is cut with a
                            // trailing ellipsis and does not run into the back button area.
                            maxWidth = dip(250)
                            ellipsize = TextUtils.TruncateAt.END
                            typeface = FontHolder.boldTypeface
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams(matchParent, dip(53)) {
                        // The 56dp side margins keep the centred title clear of the 44dp back
                        // button on the left, and keep it centred on the screen.
                        leftMargin = dip(56)
                        rightMargin = dip(56)
                    }
                }.lparams(matchParent, dip(55))

                // The bottom bar is 60dp tall and aligned to the parent bottom. Inside it, a 50dp
                // layout centres the 34dp card with 16dp margins.
                shadowView {
                    shadowRadius = dip(8)
                    shadowColor = "#1A000000".parseColor()
                    setShadowMargin(0, dip(10), 0, 0)

                    relativeLayout {

                        cardView {
                            // The card shows only placeholder text. It is an id'd tap target, not
                            // an input field.
                            id = R.id.question_detail_edit_answer
                            radius = dip(4).toFloat()
                            elevation = 0f
                            setCardBackgroundColor("#F4F5F6".parseColor())


                            relativeLayout {

                                textView {
                                    text = context.getString(R.string.question_answer_placeholder)
                                    textSize = 13f
                                    textColor = "#CCCCCC".parseColor()
                                }.lparams {
                                    centerVertically()
                                    leftMargin = dip(12)
                                }

                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }

                        }.lparams {
                            height = dip(34)
                            width = matchParent
                            margin = dip(16)
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }

                        // This sets the inner layout's own params within the shadow view.
                        lparams {
                            width = matchParent
                            height = dip(50)
                        }
                    }
                }.lparams(matchParent) {
                    height = dip(60)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }


                // Added last, so among the root's children it is drawn on top. Its size matches
                // the whole screen.
                relativeLayout {
                    // An ARGB value of 0 is fully transparent, so the content below stays visible
                    // wherever the overlay draws nothing.
                    backgroundColor = 0
                    addView(redPacketShow.getView())
                    // refresh runs once here, while the view is being built, right after the
                    // overlay's view is attached.
                    redPacketShow.refresh()
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }
}
