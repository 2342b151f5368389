/*
 * Builds the question list screen for one space with Anko's layout DSL. A gray root RelativeLayout
 * holds a column containing the list and an empty-state card, a shadowed title bar drawn on top of
 * it, and a post button fixed near the bottom. The list and the empty card sit in separate
 * SwipeRefreshLayouts with their own ids. Both are created visible here, so the hosting activity
 * has to find them by id and choose which one to show and how refreshing loads data. The post
 * button opens NewInnerActivity for this space after a login check.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.view.Gravity
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * spaceId is read only when launching the post screen.
 */
class QuestionListUI(val spaceId: Long) : AnkoComponent<AppCompatActivity> {
    /**
     * with(ui) lets the nested builders use the owner activity's context. The outer relativeLayout
     * is the view this returns.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            backgroundColor = "#F0F1F2".parseColor()

            verticalLayout {
                swipeRefreshLayout {
                    id = R.id.question_refresh
                    recyclerView {
                        id = R.id.question_list
                        // 设置item为线性布局
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        // A null item animator turns off RecyclerView's default change animations,
                        // so items updated in place do not cross-fade.
                        itemAnimator = null
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    width = matchParent
                    height = matchParent
                }

                // The empty-state refresh layout is fixed at 305dp, the same height as the card
                // inside it.
                swipeRefreshLayout {
                    id = R.id.question_empty_refresh
                    cardView {
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        elevation = 0f

                        verticalLayout {
                            imageView {
                                imageResource = R.drawable.empty_tweet
                            }.lparams(width = wrapContent, height = wrapContent) {
                                topMargin = dip(63)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER
                            }

                            textView {
                                id = R.id.question_empty_item_tip
                                text = context.getString(R.string.question_empty_tips)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }

                        // Sets the card's own layout params from inside its builder. It fills the
                        // width and is 305dp tall, with a 16dp margin on every side except the
                        // top, which the next assignment lowers to 12dp.
                        lparams(width = wrapContent, height = wrapContent) {
                            width = matchParent
                            height = dip(305)
                            margin = dip(16)
                            topMargin = dip(12)
                        }
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    width = matchParent
                    height = dip(305)
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                // margin sets 8dp on every side, and topMargin then lifts only the top to 75dp.
                // That leaves room for the title bar, which is added later and so is drawn over
                // the column.
                margin = dip(8)
                topMargin = dip(75)
            }

            shadowView {
                // The title component is not a DSL builder, so its view is created against this
                // shadow view's context and then added by hand with AnkoInternals.addView.
                val component = ToolbarTitleComponent()
                val titleUI = component.createView(
                    AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
                )
                component.setTitle(owner.getString(R.string.question))
                AnkoInternals.addView(this, titleUI)
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                // In this ARGB literal the leading 10 is the alpha byte, which gives a faint black
                // shadow.
                shadowColor = "#10000000".parseColor()
            }

            cardView {
                setCardBackgroundColor("#66C2B9".parseColor())
                elevation = 0f
                // A 19dp radius on a 38dp-tall card is half the height, so the button gets fully
                // rounded ends.
                radius = dip(19).toFloat()

                relativeLayout {
                    textView {
                        textColor = "#FFFFFF".parseColor()
                        textSize = 13f
                        text = ui.owner.getString(R.string.question_post)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    // The launch runs only through checkLoginAndExecute. The intent passes
                    // postType 1 and this screen's spaceId as extras to NewInnerActivity.
                    onNoDoubleClick {
                        checkLoginAndExecute(context, {
                            val intent = Intent(context, NewInnerActivity::class.java)
                            intent.putExtra("postType", 1)
                            intent.putExtra("spaceId", spaceId)
                            context.startActivity(intent)
                        }, false)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    width = matchParent
                    height = matchParent
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                // Centers the 120 by 38dp button horizontally, 21dp above the bottom edge. Because
                // it is added last, it is drawn above the list.
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                width = dip(120)
                height = dip(38)
                bottomMargin = dip(21)
            }
        }
    }
}
