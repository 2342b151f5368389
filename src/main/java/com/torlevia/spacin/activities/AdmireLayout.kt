/*
 * Builds, with the Anko DSL, the screen's view tree as one vertical column: a 238dp image banner
 * with a back button, two tabs and a size line over a large amount, then a plain white header with
 * its own back button and size line, then a list. memberTier decides which header shows, and the
 * two are never visible together. language only changes where the "in total" wording sits around
 * the amount. The size, amount and list views get ids but no content here, and the back buttons
 * and tabs get ids but no click handlers here.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * 打赏页面布局
 */
class AdmireLayout(private val language: String, private val memberTier: Int) : AnkoComponent<AppCompatActivity> {

    /**
     * Returns the root vertical layout. Its three children stack in order: the banner header, the
     * plain header and the list container.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return ui.verticalLayout {
            relativeLayout {

                // A tier below 3 shows this banner, and the plain header's test below is the
                // reverse. For example, memberTier 2 shows the banner and hides the plain header,
                // while memberTier 3 does the opposite. GONE takes the hidden block out of layout,
                // so its fixed height leaves no gap.
                visibility = if (memberTier < 3) View.VISIBLE else View.GONE
                // Added first, so it is drawn first. The column added after it in the same
                // RelativeLayout is drawn over this center-cropped background.
                imageView {
                    imageResource = R.drawable.background_admire
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // Content column laid over the background image and pushed down 20dp.
                verticalLayout {
                    relativeLayout {
                        // Back button area for the banner header. It is 50dp tall, pinned left and
                        // centered in the 55dp bar; the 18dp margin around the arrow gives it a
                        // larger touch area.
                        linearLayout {
                            id = R.id.admire_quit
                            imageView {
                                imageResource = R.drawable.ic_back_arrow_white
                            }.lparams {
                                gravity = Gravity.CENTER
                                margin = dip(18)
                            }
                        }.lparams {
                            height = dip(50)
                            alignParentLeft()
                            centerVertically()
                        }

                        // Outer card that forms the tab track. Both tabs sit inside it and split
                        // its width.
                        cardView {
                            setCardBackgroundColor(parseColor("#B80F40"))
                            radius = dip(6).toFloat()
                            elevation = 0f
                            linearLayout {

                                // First tab. A near-white card with colored bold text, unlike the
                                // second tab, which matches the track color and has white text.
                                // Weight 0.5 on each tab gives each half of the row.
                                cardView {
                                    id = R.id.admire_space_tab
                                    setCardBackgroundColor(parseColor("#E6FFFFFF"))
                                    radius = dip(4).toFloat()
                                    elevation = 0f
                                    relativeLayout {
                                        textView {
                                            id = R.id.admire_space_tab_text
                                            text = ui.ctx.getString(R.string.admire_admiration_of_space)
                                            textColor = parseColor("#EC1453")
                                            textSize = 13f
                                            typeface = FontHolder.boldTypeface

                                        }.lparams {
                                            centerInParent()
                                        }

                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    // The tab is 28dp tall with a 2dp top margin inside the 32dp
                                    // track, which leaves 2dp below it (32 − 28 − 2). The left
                                    // margin only insets the outer edge.
                                    weight = 0.5f
                                    height = dip(28)
                                    topMargin = dip(2)
                                    leftMargin = dip(2)
                                }

                                // Second tab, built like the first but inset on the right edge so
                                // the pair stays symmetric.
                                cardView {
                                    id = R.id.admire_article_tab
                                    setCardBackgroundColor(parseColor("#B80F40"))
                                    radius = dip(4).toFloat()
                                    elevation = 0f
                                    relativeLayout {
                                        textView {
                                            id = R.id.admire_article_tab_text
                                            text = ui.ctx.getString(R.string.admire_admiration_of_article)
                                            textColor = parseColor("#FFFFFF")
                                            textSize = 13f

                                        }.lparams {
                                            centerInParent()
                                        }

                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    weight = 0.5f
                                    height = matchParent
                                    height = dip(28)
                                    topMargin = dip(2)
                                    rightMargin = dip(2)
                                }

                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(32)
                            margin = dip(52)
                            centerInParent()
                        }

                        // Called inside the bar's own block, this sets the layout params of the
                        // enclosing relativeLayout: a full-width 55dp bar.
                        lparams {
                            height = dip(55)
                            width = matchParent
                        }
                    }

                    // Size line for the banner header. Its text is left empty here.
                    textView {

                        id = R.id.admire_size_text
                        textColor = parseColor("#FFFFFF")
                        textSize = 13f
                    }.lparams {
                        gravity = Gravity.CENTER
                        topMargin = dip(38)

                    }

                    // Amount row with a prefix, the 38sp amount and a suffix. The 16sp labels sit
                    // at the bottom with a 4dp bottom margin so they line up near the foot of the
                    // large number.
                    linearLayout {

                        textView {
                            // For "en" the prefix is blank and "in total" goes after the unit,
                            // giving "[amount] unit + in total". Other languages give "in total
                            // [amount] unit".
                            if (language == "en") {
                                text = ""
                            } else {
                                text = ui.ctx.getString(R.string.admire_in_total)
                            }
                            textColor = parseColor("#FFFFFF")
                            textSize = 16f
                        }.lparams {
                            gravity = Gravity.BOTTOM
                            rightMargin = dip(4)
                            bottomMargin = dip(4)
                        }
                        textView {

                            // Amount value. Only its style is set here, and it has no text.
                            id = R.id.admire_amount_text
                            textColor = parseColor("#FFFFFF")
                            textSize = 38f
                            typeface = FontHolder.boldTypeface
                        }

                        textView {
                            if (language == "en") {
                                text = ui.ctx.getString(R.string.red_packet_unit) + ui.ctx.getString(R.string.admire_in_total)
                            } else {
                                text = ui.ctx.getString(R.string.red_packet_unit)
                            }
                            textColor = parseColor("#FFFFFF")
                            textSize = 16f
                        }.lparams {
                            gravity = Gravity.BOTTOM
                            leftMargin = dip(4)
                            bottomMargin = dip(4)
                        }

                    }.lparams {
                        // Centers the whole row horizontally under the size line.
                        gravity = Gravity.CENTER
                        topMargin = dip(9)

                    }

                }.lparams {
                    topMargin = dip(20)
                    height = matchParent
                    width = matchParent
                }
            }.lparams {
                // The banner has a fixed height of 238dp whatever its content needs.
                height = dip(238)
                width = matchParent
            }
            verticalLayout {

                // The exact inverse of the banner's test, so exactly one header is visible for any
                // memberTier.
                visibility = if (memberTier < 3) View.GONE else View.VISIBLE
                relativeLayout {

                    // Back button for the plain header. The inner layout carries the 50dp height,
                    // and the outer one is pinned left and vertically centered in the 55dp bar.
                    linearLayout {
                        id = R.id.admire_quit_normal_member
                        linearLayout {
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

                    // Title that reuses the space admiration string. It is one line, at most 250dp
                    // wide, and cut with an ellipsis at the end.
                    textView {
                        text = ui.ctx.getString(R.string.admire_admiration_of_space)
                        textColor = parseColor("#333333")
                        textSize = 18f
                        singleLine = true
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        // Centered both ways in the bar, so the title stays in the middle whatever
                        // the width of the back button.
                        centerHorizontally()
                        centerVertically()
                        centerInParent()
                    }

                    // Like the banner bar, this sets the enclosing bar to full width and 55dp
                    // high.
                    lparams {
                        height = dip(55)
                        width = matchParent
                    }
                }

                // Thin divider line. Anko's dip truncates to whole pixels, so 0.5dp gives 0px at
                // density 1.0 and 1px at density 3.0. maxOf keeps the line at least 1px on every
                // screen.
                view {
                    backgroundColor = parseColor("#E0E0E0")
                }.lparams {
                    width = matchParent
                    height = maxOf(1, dip(0.5f))
                }
                // A 36dp strip holding the gray size text, inset 16dp from the left.
                linearLayout {
                    textView {
                        // Size text for the plain header. It is left empty here, like its banner
                        // counterpart.
                        id = R.id.admire_size_text_normal_member
                        textColor = parseColor("#AAAAAA")
                        textSize = 13f
                    }.lparams {
                        gravity = Gravity.CENTER
                        leftMargin = dip(16)
                    }
                }.lparams {
                    height = dip(36)
                    width = matchParent
                }
                // Second divider, closing the size strip below in the same way.
                view {
                    backgroundColor = parseColor("#E0E0E0")
                }.lparams {
                    width = matchParent
                    height = maxOf(1, dip(0.5f))
                }
            }.lparams {
                width = matchParent
            }
            // List container. Its match_parent height in the root column gives it the space left
            // below whichever header is showing.
            verticalLayout {

                recyclerView {
                    id = R.id.admire_record_list
                    // Vertical list in normal top-to-bottom order, not reversed.
                    val mgr = LinearLayoutManager(this@recyclerView.context, RecyclerView.VERTICAL, false)
                    layoutManager = mgr
                    // With no item animator, items appear, change and move without the default
                    // animations.
                    itemAnimator = null

                }
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }

}
