/*
 * Builds the favours list screen in code with Anko. The root RelativeLayout stacks three layers in
 * child order: a content column, a header column with a shadowed toolbar title, and an empty
 * transparent layout on top. The content column holds two SwipeRefreshLayouts, one around the
 * RecyclerView and one around an empty-state image and tip. Each carries an id that code outside
 * this layout uses to find it. Neither is hidden here, so both start visible. The title string is
 * picked once, inside createView, from the constructor's listType and isOwn.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.swipeRefreshLayout

/**
 * listType is only compared against "sticky". When it matches, the sticky-block title is used and
 * isOwn is ignored. Any other value, including an empty string, falls through to the own/other
 * favour titles.
 */
class FavourListComponent(private val listType: String, private val isOwn: Boolean) : AnkoComponent<AppCompatActivity> {

    override fun createView(ui : AnkoContext<AppCompatActivity>): View {
        return with(ui) {
            relativeLayout {
                backgroundColor = "#F0F1F2".parseColor()

                verticalLayout {

                    swipeRefreshLayout {
                        id = R.id.inner_refresh
                        recyclerView {
                            id = R.id.inner_list
                            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            // A null itemAnimator turns off RecyclerView's default add, remove and
                            // change animations, so rebinding an item redraws it in place without
                            // a cross-fade.
                            itemAnimator = null
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    swipeRefreshLayout {
                        id = R.id.inner_empty_refresh
                        verticalLayout {
                            imageView() {
                                imageResource = R.drawable.empty_tweet
                            }.lparams {
                                topMargin = dip(63)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER
                            }

                            textView {
                                id = R.id.inner_empty_tweet_tip
                                text = owner.getString(R.string.personal_no_favours)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            // The weighted empty view takes the leftover height of the 400dp
                            // block, which keeps the image and tip packed at its top.
                            view().lparams {
                                weight = 1f
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(400)
                    }

                }.lparams {
                    margin = dip(8)
                    topMargin = dip(75)
                }

                verticalLayout {
                    view {
                        backgroundColor = "#FFFFFF".parseColor()
                    }.lparams {
                        height = dip(22)
                        width = matchParent
                    }

                    shadowView {
                        val titleComponent = ToolbarTitleComponent()
                        // The title view is created first and only added to the shadow view after
                        // setTitle has chosen its text.
                        val titleView = titleComponent.createView(AnkoContext.create(context))
                        // the title depends on the list type and on whose favours are shown
                        if (listType == "sticky") {
                            titleComponent.setTitle(owner.getString(R.string.inner_list_sticky_block))
                        }else {
                            if (isOwn) titleComponent.setTitle(owner.getString(R.string.personal_my_favour))
                            else titleComponent.setTitle(owner.getString(R.string.personal_other_favour))
                        }
                        addView(titleView)

                        // These shadow settings match those in the report screen's header, so both
                        // toolbars look the same.
                        shadowRadius = dip(20)
                        shadowMarginBottom = dip(20)
                        shadowColor = "#10000000".parseColor()
                    }
                }

                // This layout is added last and fills the parent, so it lies above the list and
                // header. It is transparent with no children of its own, so the content beneath
                // stays visible.
                relativeLayout {
                    id = R.id.inner_red_packet_layout
                    backgroundColor = Color.TRANSPARENT
                }.lparams {
                    height = matchParent
                    width = matchParent
                }

            }
        }
    }
}
