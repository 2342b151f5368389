/*
 * Builds the personal-space screen as a RelativeLayout with two stacked layers. The lower layer is
 * a column pushed 83dp down that holds two swipe-to-refresh containers: one wraps a scrollable
 * list with the id space_list, and the other wraps an empty-state card with an image and a tip.
 * Both containers are match-parent inside the same vertical LinearLayout, so the first one takes
 * the whole height and the second one only gets space when the first is hidden. The upper layer is
 * a white strip followed by a shadowed title bar, drawn over the content.
 */
package com.torlevia.spacin.activities

import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class SpaceActivityUi : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            backgroundColor = "#F6F6F6".parseColor()
            verticalLayout {
                swipeRefreshLayout {
                    id = R.id.space_refresh
                    scrollView {
                        backgroundColor = "#F6F6F6".parseColor()
                        verticalLayout {
                            id = R.id.space_list
                        }
                        lparams(matchParent, matchParent)
                    }
                }.lparams(matchParent, matchParent) {
                    // A 4dp gap under the header and 7dp side insets frame the list.
                    topMargin = dip(4)
                    horizontalMargin = dip(7)
                }
                // Given zero height while the list container is visible, because the list
                // container above it already claims the full height of the column.
                swipeRefreshLayout {
                    id = R.id.space_empty_refresh
                    cardView {
                        backgroundColor = "#F6F6F6".parseColor()
                        verticalLayout {
                            imageView(R.drawable.empty_space) {

                            }.lparams {
                                topMargin = dip(100)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER

                            }
                            textView {
                                text = context.getString(R.string.collection_empty_tips)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(32)
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(50)
                            }
                            view {

                            }.lparams {
                                weight = 1f
                            }
                        }
                        // The empty-state card has a fixed 400dp height, whatever the screen size.
                        lparams {
                            height = dip(400)
                        }
                    }
                }.lparams(matchParent, matchParent)
            }.lparams {
                // The 83dp offset starts the content below the overlaid header instead of behind
                // it.
                topMargin = dip(83)
            }
            // Declared after the content column, so the RelativeLayout draws this header on top of
            // it.
            verticalLayout {
                view {
                    backgroundColor = "#FFFFFF".parseColor()
                }.lparams {
                    // A white 22dp strip sits above the title bar.
                    height = dip(22)
                    width = matchParent
                }
                shadowView {
                    // Title bar component built inside the shadow container
                    val titleComponent = ToolbarTitleComponent()
                    // ToolbarTitleComponent is a separate AnkoComponent, so its view is built with
                    // this container's context and added as a child by hand; a theme of 0 means no
                    // extra theme wrapping.
                    val titleView = titleComponent.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                    titleComponent.setTitle(owner.getString(R.string.personal_space))
                    AnkoInternals.addView(this, titleView)
                    // The shadow radius, bottom margin and color are set on the container after
                    // the title view has been added to it.
                    shadowRadius = dip(20)
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()
                }
            }
        }
    }
}
