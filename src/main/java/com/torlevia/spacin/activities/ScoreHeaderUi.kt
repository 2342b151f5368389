/*
 * Builds a score page as one RelativeLayout whose children are placed only by top margins. A 297dp
 * teal band shows the score number and label over a centred background image. Below it, a scroll
 * view holds the markdown view with id protocol_text. A 55dp top bar, added last so it draws over
 * the band, has a back arrow at the left and a centred title. Nothing here fills the markdown text
 * or attaches a click listener, so the ids are the only handles for code outside this layout.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.markdownView
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setStrokeText
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * score is only turned into text, so zero or negative values are shown exactly as given.
 */
class ScoreHeaderUi(private val score : Int) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        // The three children have no rules relative to each other, so each starts at the parent's
        // top and is shifted down by its own topMargin; later children draw above earlier ones.
        return ui.relativeLayout {
            verticalLayout {
                backgroundColor = "#72D1C8".parseColor()

                relativeLayout {
                    imageView {
                        imageResource = R.drawable.ic_score_background
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    // This block spans the full width and is centred in the 222dp area, and each
                    // text inside it is centred on its own.
                    verticalLayout {
                        textView {
                            text = score.toString()
                            textSize = 44f
                            textColor = "#66C2B9".parseColor()
                            setStrokeText()
                        }.lparams {
                            gravity = Gravity.CENTER
                        }

                        textView {
                            text = ui.owner.getString(R.string.score)
                            textSize = 14f
                            textColor = "#66C2B9".parseColor()
                        }.lparams {
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                        width = matchParent
                    }
                }.lparams {
                    // A 75dp offset plus a 222dp height reaches 297dp, which is exactly the bottom
                    // of the band sized below.
                    topMargin = dip(75)
                    width = matchParent
                    height = dip(222)
                }
            }.lparams {
                width = matchParent
                height = dip(297)
            }

            scrollView {
                verticalLayout {
                    markdownView {
                        // No content is set here; text reaches this view only through code that
                        // finds it by this id.
                        id = R.id.protocol_text
                    }.lparams {
                        width = matchParent
                    }
                }.lparams {
                    height = matchParent
                    width = matchParent
                }
            }.lparams {
                // This equals the band's 297dp height, so the scrollable text begins right where
                // the band ends instead of under it.
                topMargin = dip(297)
                height = matchParent
                width = matchParent
            }

            relativeLayout {
                linearLayout {
                    linearLayout {
                        // The id sits on this 50dp-tall wrapper rather than on the arrow image,
                        // and no click handling is attached in this class.
                        id = R.id.score_quit

                        imageView {
                            imageResource = R.drawable.ic_back_arrow_white
                        }.lparams {
                            gravity = Gravity.CENTER
                            margin = dip(18)
                        }
                    }.lparams {
                        height = dip(50)
                    }
                }.lparams {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }

                textView {
                    text = ui.owner.getString(R.string.score)
                    textColor = "#FFFFFF".parseColor()
                    textSize = 18f
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }.lparams {
                // With a 20dp margin and a 55dp height, the bar covers 20 to 75dp. That places it
                // over the band but above the score block, which starts at 75dp.
                topMargin = dip(20)
                height = dip(55)
                width = matchParent
            }
        }
    }
}
