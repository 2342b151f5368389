/*
 * Builds the collections screen in code inside a relative layout on a light grey background. The
 * first child is a column offset 83dp from the top that holds two pull-to-refresh layouts. One
 * wraps the two-column grid of collections; the other wraps an empty-state card with an image and
 * a message. The second child is a header column: a 22dp white strip above the shadowed title
 * toolbar, drawn over the top of the content because it is added last.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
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
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * A user's collections: a two-column grid under a title bar, and an empty-state card in its own
 * refresh layout for when the user has none.
 */
class UserCollectionsUI : AnkoComponent<UserCollectionsActivity> {
    override fun createView(ui: AnkoContext<UserCollectionsActivity>) = with(ui) {
        relativeLayout {
            backgroundColor = "#F6F6F6".parseColor()
            verticalLayout {
                swipeRefreshLayout {
                    id = R.id.collection_refresh
                    recyclerView {
                        id = R.id.collection_list
                        // With a span count of 2, each item takes one of two equal columns, so
                        // items fill row by row, two per row.
                        layoutManager = GridLayoutManager(context, 2)
                        // With no item animator, changed or inserted items appear without the
                        // default fade and move animations.
                        itemAnimator = null
                    }
                }.lparams {
                    topMargin = dip(4)
                    horizontalMargin = dip(7)
                    width = matchParent
                    // Inside the vertical column this layout asks for the full height, so the
                    // empty-state layout below it only gets space when this one is hidden.
                    height = matchParent
                }

                swipeRefreshLayout {
                    id = R.id.collection_empty_refresh
                    cardView {
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        verticalLayout {
                            imageView {
                                imageResource = R.drawable.empty_space
                            }.lparams {
                                topMargin = dip(100)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = context.getString(R.string.collection_no_content)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(32)
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(50)
                            }
                        }
                    }.lparams {
                        // The card is fixed at 400dp tall; the 100dp top margin and the 150dp
                        // image, then the text 32dp lower, sit inside it.
                        height = dip(400)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                topMargin = dip(83)
                width = matchParent
                height = matchParent
            }

            verticalLayout {
                view {
                    backgroundColor = "#FFFFFF".parseColor()
                }.lparams {
                    width = matchParent
                    height = dip(22)
                }
                shadowView {
                    ToolbarTitleComponent().let {
                        // The toolbar is built from this layout's own context and added as the
                        // shadow view's child before the shadow size and colour are set.
                        val titleView = it.createView(AnkoContext.create(context))
                        it.setTitle(owner.getString(R.string.collection))
                        addView(titleView)
                    }
                    // A 20dp radius with a matching 20dp bottom margin leaves room below the
                    // toolbar for the shadow to be drawn.
                    shadowRadius = dip(20)
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()
                }
            }.lparams(width = matchParent, height = wrapContent)
        }
    }
}
