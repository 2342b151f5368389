/*
 * Builds, with Anko, the layout for a note board list screen. It has a white full-width body
 * holding an empty frame, under a 55dp header with a back button on the left, a bold single-line
 * title in the middle and a settings button on the right, followed by a thin grey divider. Body
 * and header are siblings in one RelativeLayout. The header is added second, so it draws above the
 * body, and the body's 55dp top margin keeps its content clear of the header. The ids on the frame
 * and the two button rows make those views reachable by lookup once createView returns.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class NoteBoardListComponent : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            verticalLayout {
                frameLayout {
                    // The frame holds no children here; it fills the white body and is found
                    // through this id.
                    id = R.id.note_board_list_frame
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                backgroundColor = Color.parseColor("#FFFFFF")
            }.lparams {
                width = matchParent
                topMargin = dip(55)
            }

            verticalLayout {
                relativeLayout {
                    linearLayout {
                        // The id sits on the outer row rather than the arrow. The row is 50dp tall
                        // and the icon has 18dp margins on each side, so the row's bounds are
                        // larger than the arrow itself.
                        id = R.id.note_board_list_back
                        linearLayout {
                            imageView {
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
                        text = ui.owner.getString(R.string.chat_title)
                        textColor = "#333333".parseColor()
                        textSize = 18.0f
                        singleLine = true
                        // The 250dp cap keeps the title narrow between the two side buttons;
                        // longer text is cut to one line ending in an ellipsis.
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        centerHorizontally()
                        centerVertically()
                        centerInParent()
                    }

                    linearLayout {
                        id = R.id.note_board_list_setting
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_setting_black
                            }.lparams {
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(15)
                            }
                        }.lparams {
                            height = dip(50)
                        }
                    }.lparams {
                        alignParentRight()
                        centerVertically()
                    }

                    lparams {
                        width = matchParent
                        // This height matches the body's 55dp top margin, so header and body meet
                        // without overlapping.
                        height = dip(55)
                    }
                }

                view {
                    backgroundColor = "#E6E6E6".parseColor()
                }.lparams {
                    width = matchParent
                    // Anko's dip truncates, so dip(0.5f) is 0 pixels at density 1.0 (0.5 × 1) and
                    // maxOf lifts the divider to 1 pixel; at density 3.0 it gives 1 pixel anyway
                    // (1.5 truncated).
                    height = maxOf(1, dip(0.5f))
                }

            }

        }
    }
}
