/*
 * Builds the article screen's view tree in code with the Anko DSL and returns it as one
 * RelativeLayout. The tree has four parts: a swipe-to-refresh scrolling area holding an empty
 * vertical container, a 55 dp toolbar with back, title and more areas, a 50 dp comment bar pinned
 * to the bottom, and a white loading cover. The RelativeLayout draws its children in the order
 * they are declared, so the loading cover, added last, sits above the content and the comment bar.
 * Nothing is filled in or wired here apart from the comment bar's toast. The activity that
 * inflates this component must look up the ID-tagged views to add article content, set the title,
 * attach button handlers and hide the loading cover.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.support.v4.swipeRefreshLayout

/**
 * The owner type is AppCompatActivity because the code calls owner.getString and owner.toast on
 * the activity passed in through AnkoContext.
 */
class ArticleDraftUI : AnkoComponent<AppCompatActivity> {
    /**
     * with(ui) returns the value of its last expression, which is the root relativeLayout, so that
     * layout becomes the result of createView.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) =
            with(ui) {
                relativeLayout {
                    //base layout
                    swipeRefreshLayout{
                        // This refresh layout has no listener here; the ID is the only way for the
                        // activity to reach it and handle pull-to-refresh.
                        id = R.id.article_simple_refresh

                        nestedScrollView {
                            // NestedScrollView accepts only one direct child, so this vertical
                            // layout wraps all of the content.
                            verticalLayout {
                                // The container starts empty; article views must be added to it at
                                // runtime through this ID.
                                id = R.id.article_simple_layout
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        // The 55 dp top margin equals the toolbar height, so the scrolling content
                        // starts just below the toolbar instead of under it.
                        topMargin = dip(55)
                        // Keeps the end of the content clear of the 50 dp comment bar.
                        bottomMargin = dip(50)
                    }

                    //toolbar layout
                    relativeLayout {
                        relativeLayout {
                            // The back area is a 55 by 55 dp touch target with no click listener
                            // set here; the ID is how the activity attaches one.
                            id = R.id.article_simple_quit
                            imageView{
                                imageResource = R.drawable.ic_back_arrow
                            }.lparams {
                                // Centring on both axes places the arrow in the middle of the
                                // square, the same as centerInParent.
                                centerHorizontally()
                                centerVertically()
                            }
                        }.lparams {
                            width = dip(55)
                            height = dip(55)
                            alignParentLeft()
                        }

                        relativeLayout {
                            textView{
                                // The title has no text here; it is set through this ID once the
                                // article is known.
                                id = R.id.article_simple_title
                                textColor = "#333333".parseColor()
                                textSize = 18.0f
                                singleLine = true
                                // Combined with singleLine and ellipsize END, the 250 dp maximum
                                // width cuts a long title short with a trailing ellipsis.
                                maxWidth = dip(250)
                                ellipsize = TextUtils.TruncateAt.END
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            height = dip(55)
                            width = matchParent
                            // Each side button is 55 dp wide, so a 56 dp margin on both sides
                            // keeps the title area 1 dp clear of the back and more areas.
                            horizontalMargin = dip(56)
                        }

                        relativeLayout {
                            // Like the back area, the more area is only a square touch target with
                            // an icon; any menu has to be attached through this ID.
                            id = R.id.article_simple_more
                            imageView{
                                imageResource = R.drawable.ic_more
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = dip(55)
                            height = dip(55)
                            alignParentRight()
                        }

                        //line under toolbar
                        view{
                            backgroundColor = "#E3E4E5".parseColor()
                        }.lparams {
                            width = matchParent
                            // Anko's dip truncates to an int, so dip(0.5f) is 0 px at density 1.0
                            // or 1.5 (0.5 or 0.75 px) and 1 px at density 2.0. maxOf makes sure
                            // the divider is always at least 1 px tall.
                            height = maxOf(1, dip(0.5f))
                            alignParentBottom()
                        }

                    }.lparams {
                        width = matchParent
                        height = dip(55)
                    }

                    //bottom layout(the comment layout which cannot interact)
                    verticalLayout {
                        // The whole bar has a single handler that shows the cannot-interact
                        // message. None of the icons or counts inside it set listeners of their
                        // own, so the bar only looks like a comment bar and accepts no input.
                        onNoDoubleClick {
                            owner.toast(owner.getString(R.string.inner_detail_cannot_interact))
                        }

                        //top line
                        view{
                            backgroundColor = Color.parseColor("#E0E2E7")
                        }.lparams {
                            width = matchParent
                            // The same at-least-1-px rule as the toolbar divider keeps this top
                            // border visible on low-density screens.
                            height = maxOf(1, dip(0.5f))
                        }

                        //comment layout
                        linearLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            //comment field
                            linearLayout {
                                backgroundColor = "#0D000000".parseColor()
                                backgroundResource = R.drawable.border_inner_detail_layout
                                //comment hint text
                                textView {
                                    textSize = 13.0f
                                    textColor = "#FF333333".parseColor()
                                    includeFontPadding = false
                                    background = null
                                    // The text is never set, so only the hint shows. Because this
                                    // is a TextView and not an EditText, the field can't take
                                    // typing.
                                    hint = owner.getString(R.string.inner_detail_write_comment)
                                    //hint text color
                                    hintTextColor = "#FFCCCCCC".parseColor()
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    width = matchParent
                                    horizontalMargin = dip(10)
                                    // Weight 1 lets the hint text take the space left in the field
                                    // after its 10 dp margins on each side.
                                    weight = 1f
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                // Weight 1 gives the comment field the width left over after the
                                // wrap-content icon group on its right, so the field shrinks as
                                // the icons need more room.
                                weight = 1f
                                gravity = Gravity.CENTER_VERTICAL
                                verticalMargin = dip(8)
                                leftMargin = dip(10)
                                rightMargin = dip(12)
                            }

                            // The icon group holds three blocks for transmit, comment and favour.
                            // Each block is 50 dp tall and pairs a 20 by 18 dp icon with a count.
                            linearLayout {
                                backgroundColor = Color.parseColor("#FFFFFF")
                                //transmit layout
                                linearLayout {
                                    //transmit icon
                                    imageView{
                                        imageResource = R.drawable.ic_transmit
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }

                                    //transmit number
                                    linearLayout {
                                        backgroundColor = "#FFFFFF".parseColor()

                                        textView {
                                            // The count is a fixed "0" and its view has no ID, so
                                            // nothing in this layout can update it.
                                            text = "0"
                                            textSize = 11.0f
                                            textColor ="#AAAAAA".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(2)
                                        }

                                    }.lparams {
                                        height = dip(12)
                                        // The icon ends with a 2 dp right margin, and the -7.5 dp
                                        // left margin pulls the count 7.5 dp back from there. The
                                        // count therefore overlaps the icon's right edge by 5.5 dp
                                        // and reads as a small badge on it.
                                        leftMargin = dip(-7.5f)
                                        rightMargin = dip(5)
                                        width = wrapContent
                                        topMargin = dip(2)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }

                                }.lparams {
                                    rightMargin = dip(13)
                                    // Each icon block matches the 50 dp bar height, so its
                                    // center-vertical children line up with the comment field.
                                    height = dip(50)
                                }

                                //comment layout
                                linearLayout {
                                    //comment icon
                                    imageView{
                                        imageResource = R.drawable.ic_comment
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin =  dip(2)
                                    }

                                    //comment number
                                    linearLayout {
                                        backgroundColor = "#FFFFFF".parseColor()
                                        textView {
                                            text = "0"
                                            textSize = 11.0f
                                            textColor ="#AAAAAA".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(2)
                                        }

                                    }.lparams {
                                        height = dip(12)
                                        // The same -7.5 dp offset as the transmit count gives the
                                        // comment count the same badge position.
                                        leftMargin = dip(-7.5f)
                                        rightMargin = dip(5)
                                        topMargin = dip(2)
                                        width = wrapContent
                                        gravity = Gravity.CENTER_VERTICAL
                                    }

                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }

                                //favour icon layout
                                linearLayout {
                                    //favour icon
                                    imageView{
                                        // The favour icon starts in the not-favoured state, and
                                        // nothing here switches it.
                                        imageResource = R.drawable.ic_no_favour
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }

                                    //background of favour number
                                    cardView{
                                        // Zero elevation removes the card's shadow, which leaves
                                        // only the rounded white shape behind the number.
                                        cardElevation = 0f
                                        setCardBackgroundColor("#FFFFFF".parseColor())
                                        // A 7 dp corner radius is half of the inner row's 14 dp
                                        // height, so the ends are fully rounded into a pill shape.
                                        radius = dip(7).toFloat()
                                        //favour number
                                        linearLayout {
                                            textView {
                                                text = "0"
                                                textSize = 11.0f
                                                textColor = "#AAAAAA".parseColor()
                                            }.lparams {
                                                gravity = Gravity.LEFT
                                                // These sub-dp offsets nudge the digit within the
                                                // pill for optical centring; they are applied after
                                                // dip conversion and truncation, so on low-density
                                                // screens they may round to 0 px.
                                                leftMargin = dip(-0.6f)
                                                topMargin = dip(1)
                                            }

                                        }.lparams {
                                            height = dip(14)
                                            width = wrapContent
                                            rightMargin = dip(5)
                                            leftMargin = dip(5)
                                            gravity = Gravity.BOTTOM
                                        }

                                    }.lparams {
                                        // The -10.5 dp left margin pulls the pill farther over the
                                        // icon than the other counts are pulled, and the -3 dp
                                        // bottom margin lowers it toward the icon's lower edge.
                                        leftMargin = dip(-10.5f)
                                        bottomMargin = dip(-3f)
                                        height = wrapContent
                                        gravity = Gravity.CENTER_VERTICAL
                                    }

                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }

                            }.lparams {
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }

                        }.lparams {
                            width = matchParent
                            // This 50 dp height is the one the scrolling area's bottom margin
                            // keeps clear.
                            height = dip(50)
                        }

                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        // Pinned to the bottom of the root, the bar stays fixed while the content
                        // above it scrolls.
                        alignParentBottom()
                    }

                    //loading layout
                    relativeLayout {
                        // The loading cover is declared last, so it draws over the content and the
                        // comment bar, and its white background hides them until code holding this
                        // ID hides or removes it.
                        id = R.id.article_simple_loading_layout
                        backgroundColor = "#FFFFFF".parseColor()

                        //progress bar
                        swipeRefreshLayout{
                            // A SwipeRefreshLayout with isRefreshing set to true draws its
                            // circular progress spinner, which serves here as a loading indicator.
                            id = R.id.article_simple_loading_tag
                            // The cover starts with the spinner hidden, so the spinner only
                            // appears after code makes this view visible through its ID.
                            visibility = View.INVISIBLE
                            isRefreshing = true
                            // The empty child gives the SwipeRefreshLayout a view to use as its
                            // content target.
                            view{}
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }

                    }.lparams {
                        // The 55 dp top offset leaves the toolbar uncovered, so the back area can
                        // still be reached while loading; the match-parent height also covers the
                        // comment bar.
                        topMargin = dip(55)
                        width = matchParent
                        height = matchParent
                    }

                }
            }
}
