/*
 * Builds the add-link dialog layout with the Anko DSL, top to bottom: a 55dp header row, a
 * hairline divider, a rounded card holding a single-line input and a remove button, then a guide
 * line. The header has a Cancel tap area on the left, a bold centered title and an Add button on
 * the right. The Cancel area, the Add button and its label, the input and the remove button get
 * resource ids so they can be looked up by id once the view is built; the other views get none.
 */
package com.torlevia.spacin.activities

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
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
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

class AddLinkDialogUi : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        verticalLayout {
            relativeLayout {
                linearLayout {
                    linearLayout {
                        id = R.id.add_link_back
                        textView {
                            text = owner.getString(R.string.cancel)
                            textSize = 16f
                            textColor = parseColor("#333333")
                        }.lparams {
                            gravity = Gravity.CENTER
                            leftMargin = dip(16)
                        }
                    }.lparams {
                        // Only the height is set, so the Cancel area is 50dp tall and as wide as
                        // its label plus the 16dp left margin.
                        height = dip(50)
                    }
                }.lparams {
                    alignParentLeft()
                    centerVertically()
                }
                textView {
                    text = owner.getString(R.string.new_inner_add_link)
                    textColor = parseColor("#333333")
                    textSize = 18f
                    singleLine = true
                    // A 250dp cap plus end ellipsizing keeps a long single-line title to one
                    // truncated row between the side controls.
                    maxWidth = dip(250)
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    centerHorizontally()
                    centerVertically()
                    // centerInParent already implies both rules above, so this is the rule that
                    // places the title.
                    centerInParent()
                }

                relativeLayout {
                    id = R.id.new_inner_add_link_button
                    textView {
                        id = R.id.new_inner_add_link_button_text
                        text = owner.getString(R.string.add)
                        textSize = 16f
                        textColor = parseColor("#6666C2B9")
                    }.lparams {
                        centerHorizontally()
                        centerVertically()
                    }
                }.lparams {
                    // A fixed 48dp square gives the small Add label a larger tap target, pinned to
                    // the right edge.
                    alignParentRight()
                    centerVertically()
                    height = dip(48)
                    width = dip(48)

                }
                // The header row spans the full width at a fixed 55dp.
                lparams {
                    width = matchParent
                    height = dip(55)
                }
            }

            view {
                backgroundColor = parseColor("#E6E6E6")
            }.lparams {
                width = matchParent
                // dip() truncates to whole pixels, so 0.5dp can come out as 0; the clamp keeps at
                // least 1px. Example: at density 1.0, dip(0.5f) is 0 and becomes 1; at density
                // 3.0, 1.5 truncates to 1.
                height = maxOf(1, dip(0.5f))
            }

            cardView {
                setCardBackgroundColor(parseColor("#0D000000"))
                // Zero elevation drops the card shadow, leaving only the tinted background and the
                // 4dp corner radius.
                elevation = 0f
                radius = dip(4).toFloat()
                linearLayout {
                    editText {
                        id = R.id.new_inner_new_link_content
                        hint = owner.getString(R.string.new_inner_add_link_placeholder)
                        hintTextColor = parseColor("#CCCCCC")
                        textSize = 15f
                        textColor = parseColor("#555555")
                        // Clearing the EditText background removes its default underline, so the
                        // card alone frames the input.
                        background = null
                        gravity = Gravity.CENTER_VERTICAL
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        width = matchParent
                        height = dip(40)
                        horizontalMargin = dip(10)
                        gravity=Gravity.CENTER
                        // In this horizontal row the weight shrinks the match-parent input,
                        // leaving room for the 40dp remove button beside it.
                        weight=1f
                    }
                    relativeLayout {
                        id = R.id.new_inner_add_link_remove_button
                        // A 10dp icon sits centered in a 40dp square, so the tap area is much
                        // larger than the glyph.
                        imageView(R.drawable.ic_delete_grey) {

                        }.lparams{
                            centerVertically()
                            centerHorizontally()
                            width=dip(10)
                            height=dip(10)
                        }
                    }.lparams{
                        height=dip(40)
                        width=dip(40)
                    }
                }
            }.lparams{
                width=matchParent
                height=dip(40)
                // The 16dp margin on every side insets the card, and the guide text below uses the
                // same 16dp side inset to line up with it.
                margin=dip(16)
            }

            textView{
                text=owner.getString(R.string.new_inner_add_link_guide)
                textSize=15f
                textColor= parseColor("#CCCCCC")
            }.lparams {
                horizontalMargin=dip(16)
            }
            // The dialog root fills its parent in both directions.
            lparams(matchParent, matchParent)
        }
    }
}
