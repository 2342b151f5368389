/*
 * Builds, with the Anko DSL, the view tree for a collection detail screen: one root RelativeLayout
 * whose children stack in the order they are declared, later ones drawing on top. The stack is a
 * content container, an opaque header, a deleted-content panel and a white-icon transparent
 * header. Views are created in their starting state: the list, the private banner, both titles and
 * the deleted panel are GONE, and the loading placeholder is shown. Other code finds these views
 * by their ids to switch them. The two headers cover the same 55dp bar below a 20dp top margin, so
 * setting their alpha values decides which one shows.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Only builds views; it holds no state and sets no listeners except the empty click handler on the
 * opaque header.
 */
class CollectionDetailUi : AnkoComponent<AppCompatActivity> {
    /**
     * with(ui) makes the nested builders attach to the AnkoContext, so the outer relativeLayout
     * becomes the returned root view.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            // The root uses the same grey as the lower part of the loading placeholder, so the
            // placeholder blends into the page.
            backgroundColor = "#F3F4F5".parseColor()
            relativeLayout {
                id = R.id.container
                // The list starts GONE while the loading placeholder fills the same area, and both
                // are matchParent, so only one of them should be visible at a time.
                swipeRefreshLayout {
                    id = R.id.collection_article_refresh
                    visibility = View.GONE
                    recyclerView {
                        id = R.id.collection_article_list
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        // With a null item animator, item changes are redrawn in place without
                        // change animations.
                        itemAnimator = null
                    }
                }.lparams(width = matchParent, height = matchParent)
                // The loading placeholder is a grey block as tall as the screen is wide, with the
                // rest of the height filled in the page grey.
                verticalLayout {
                    id = R.id.collection_article_loading
                    verticalLayout {
                        backgroundColor = "#E8E8E8".parseColor()
                    }.lparams(width = matchParent, height = dip(context.getScreenWidthDp()))
                    verticalLayout {
                        backgroundColor = "#F3F4F5".parseColor()
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent)
                // The corner radius of 19dp is half the 38dp card height, so the banner's ends are
                // fully rounded.
                cardView {
                    visibility = View.GONE
                    id = R.id.collection_article_private_view
                    setCardBackgroundColor("#66C2B9".parseColor())
                    radius = dip(19).toFloat()
                    cardElevation = 0f
                    relativeLayout {
                        linearLayout {
                            // The banner reads as fixed left text, then the space name, then fixed
                            // right text; the name alone has weight 1 and ends in an ellipsis, so
                            // a long name is cut short instead of pushing the right text out.
                            textView(ui.ctx.getString(R.string.join_space_view_comment_tips_left)) {
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }
                            textView {
                                id = R.id.collection_article_private_view_space_name
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(weight = 1f)
                            textView(ui.ctx.getString(R.string.join_space_view_collection_comment_tips_right)) {
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams()
                        }.lparams(width = wrapContent, height = wrapContent) {
                            centerInParent()
                            leftMargin = dip(26)
                            rightMargin = dip(26)
                        }
                    }.lparams(width = wrapContent, height = matchParent)
                }.lparams(width = wrapContent, height = dip(38)) {
                    bottomMargin = dip(8)
                    leftMargin = dip(12)
                    rightMargin = dip(12)
                    alignParentBottom()
                    centerHorizontally()
                }
            }.lparams(width = matchParent, height = matchParent)
            // The opaque header starts at alpha 0, so it is invisible; its 75dp height is the 20dp
            // top margin of the inner bar plus the bar's 55dp.
            relativeLayout {
                id = R.id.collection_detail_header
                alpha = 0f
                backgroundColor = "#FFFFFF".parseColor()
                // The handler does nothing; the header only takes the clicks itself.
                onNoDoubleClick { }
                relativeLayout {
                    linearLayout {
                        linearLayout {
                            id = R.id.collection_detail_quit
                            imageView {
                                id = R.id.collection_detail_quit_icon
                                imageResource = R.drawable.ic_back_arrow
                            }.lparams {
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(18)
                            }
                        }.lparams {
                            height = dip(50)
                        }
                    }.lparams {
                        alignParentLeft()
                        centerVertically()
                    }
                    textView {
                        visibility = View.GONE
                        id = R.id.collection_detail_title
                        textColor = "#333333".parseColor()
                        textSize = 18f
                        typeface = FontHolder.boldTypeface
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        // The 65dp side margins keep the centred title clear of the 50dp back and
                        // more buttons at both ends of the bar.
                        horizontalMargin = dip(65)
                        centerInParent()
                    }
                    linearLayout {
                        id = R.id.collection_detail_more
                        imageView {
                            imageResource = R.drawable.ic_more
                        }.lparams {
                            width = dip(23)
                            height = dip(21)
                            horizontalMargin = dip(15)
                            verticalMargin = dip(15)
                        }
                    }.lparams {
                        width = dip(50)
                        height = dip(50)
                        alignParentRight()
                        centerVertically()
                    }
                    view {
                        id = R.id.collection_detail_header_line
                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams {
                        width = matchParent
                        // Anko's dip(0.5f) truncates to 0 pixels at density 1, so maxOf keeps the
                        // divider at least 1 pixel high; at density 3 it is also 1.
                        height = maxOf(1, dip(0.5f))
                        alignParentBottom()
                    }
                }.lparams {
                    height = dip(55)
                    width = matchParent
                    topMargin = dip(20)
                }
            }.lparams {
                width = matchParent
                height = dip(75)
            }
            // The deleted panel is declared after the opaque header, so when it is shown it covers
            // the content and that header; the transparent header is declared later and stays
            // above it.
            verticalLayout {
                id = R.id.inner_collection_delete
                visibility = View.GONE
                backgroundColor = "#ffffff".parseColor()
                imageView {
                    imageResource = R.drawable.inner_deleted
                }.lparams {
                    width = dip(130)
                    height = dip(140)
                    gravity = Gravity.CENTER
                    topMargin = dip(120)
                }
                // The message sits 18dp below the 130x140 image, which itself starts 120dp below
                // the top of the panel.
                textView(ui.ctx.getString(R.string.messages_content_delete)) {
                    textSize = 16f
                    textColor = "#555555".parseColor()
                }.lparams {
                    topMargin = dip(18)
                    gravity = Gravity.CENTER
                    bottomMargin = dip(40)
                }
            }.lparams(width = matchParent, height = matchParent)


            // The transparent header matches the opaque header's inner bar exactly (55dp high,
            // 20dp top margin), uses white icons, and starts fully opaque, so at first it is the
            // header that shows.
            relativeLayout {
                id = R.id.collection_detail_transparent_header
                // A color value of 0 is fully transparent ARGB, so whatever lies beneath this
                // header shows through.
                backgroundColor = 0
                alpha = 1f
                linearLayout {
                    linearLayout {
                        id = R.id.collection_detail_transparent_quit
                        imageView {
                            id = R.id.imageView
                            imageResource = R.drawable.ic_back_arrow_white
                        }.lparams {
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(18)
                        }
                    }.lparams {
                        height = dip(50)
                    }
                }.lparams {
                    alignParentLeft()
                    centerVertically()
                }
                textView {
                    id = R.id.collection_detail_transparent_title
                    visibility = View.GONE
                    textColor = "#FFFFFF".parseColor()
                    textSize = 18f
                    typeface = FontHolder.boldTypeface
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    horizontalMargin = dip(65)
                    centerInParent()
                }
                linearLayout {
                    id = R.id.collection_detail_transparent_more
                    imageView {
                        imageResource = R.drawable.ic_more_white
                    }.lparams {
                        width = dip(23)
                        height = dip(21)
                        horizontalMargin = dip(15)
                        verticalMargin = dip(15)
                    }
                }.lparams {
                    width = dip(50)
                    height = dip(50)
                    alignParentRight()
                    centerVertically()
                }
            }.lparams {
                width = matchParent
                height = dip(55)
                topMargin = dip(20)
            }
        }
    }
}
