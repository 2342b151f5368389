/*
 * Builds, with the Anko DSL, the view tree of a screen where the user types a short text of at
 * most 36 characters and submits it. The root RelativeLayout stacks three layers in declaration
 * order: a header image whose height is three quarters of the screen width, a full-screen scroll
 * view whose content begins with a spacer so the form sits below the image, and a fixed 55dp top
 * bar with a back arrow and a title. Views meant for other code get ids, such as the title, input,
 * counter, submit card, quit area and scroll view. Apart from the Enter-key listener, this code
 * sets no listeners and never updates the counter.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * Holds no state, so every size is computed from the owner activity's screen width each time
 * createView runs.
 */
internal class SpaceApplyUi : AnkoComponent<AppCompatActivity> {
    /**
     * Checks only the keycode against KeyEvent.KEYCODE_ENTER (66), so both key-down and key-up
     * Enter events match; the view and actionId are not consulted.
     */
    private fun isEnterKey(view: TextView, actionId: Int, event: KeyEvent): Boolean = event.keyCode == 66

    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            id = R.id.space_apply
            // Same grey as the form background, so any area the scroll content does not cover
            // shows no visible seam.
            backgroundColor = "#F6F6F6".parseColor()
            relativeLayout {
                imageView {
                    imageResource = R.drawable.space_apply_background
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    width = matchParent
                    // Worked example: with a 360dp-wide screen at density 2, dip(360) is 720px,
                    // and 720 * 3 / 4 gives 540px; integer division drops any remainder.
                    height = (dip(ui.owner.getScreenWidthDp()) * 3 / 4)
                    alignParentTop()
                }
                // With no layout rules, this overlay sits at the parent's top-left, over the upper
                // 100dp of the image, because later RelativeLayout children draw on top.
                view {
                    backgroundResource = R.drawable.apply_background_reverse_gradient
                }.lparams {
                    width = matchParent
                    height = dip(100)
                }
            }.lparams {
                width = matchParent
                // Must stay equal to the image height above and to the spacer arithmetic below, or
                // the form would no longer start at the image's bottom edge.
                height = (dip(ui.owner.getScreenWidthDp()) * 3 / 4)
            }
            // Declared after the header, so the scrolling content draws over the image.
            verticalLayout {
                scrollView {
                    id = R.id.space_apply_scrollview
                    verticalLayout {
                        view {
                            //space
                        }.lparams {
                            // Header height minus the 100dp title band. In the 540px example at
                            // density 2, 540 - 200 = 340px of spacer plus the 200px band ends
                            // exactly at 540px, where the grey form begins.
                            height = (dip(ui.owner.getScreenWidthDp()) * 3 / 4) - dip(100)
                        }
                        // Fixed at 100dp. The weight-1 empty view takes all spare height, which
                        // pushes the title to the band's bottom edge, 16dp above it.
                        verticalLayout {
                            backgroundResource = R.drawable.apply_background_gradient
                            view {
                            }.lparams {
                                weight = 1f
                            }
                            textView {
                                // No text is assigned here, so the title shows nothing until code
                                // finds it by this id.
                                id = R.id.space_apply_title
                                textSize = 20f
                                typeface = FontHolder.defaultTypeface
                                maxWidth = dip(320)
                                textColor = "#FFFFFF".parseColor()
                            }.lparams {
                                leftMargin = dip(16)
                                bottomMargin = dip(16)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(100)
                        }
                        verticalLayout {
                            backgroundColor = "#F6F6F6".parseColor()
                            textView {
                                text = ui.owner.getString(R.string.space_apply_message)
                                textSize = 12f
                                textColor = "#AAAAAA".parseColor()
                            }.lparams {
                                topMargin = dip(18)
                                bottomMargin = dip(8)
                                leftMargin = dip(16)
                            }
                            verticalLayout {
                                backgroundColor = "#FFFFFF".parseColor()
                                view {
                                    backgroundColor = "#E3E4E6".parseColor()
                                }.lparams {
                                    width = matchParent
                                    // dip(0.5f) truncates to 0px at density 1, so maxOf keeps the
                                    // divider at least 1px tall; at density 3 it gives 1px.
                                    height = maxOf(1, dip(0.5f))
                                }
                                linearLayout {
                                    // The LengthFilter(36) set after lparams applies to this
                                    // EditText, because lparams returns the view. It caps input at
                                    // the 36 shown in the "0/36" counter.
                                    editText {
                                        id = R.id.space_apply_content
                                        hint = ui.owner.getString(R.string.space_apply_placeholder)
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                        setHintTextColor("#FFCCCCCC".parseColor())
                                        gravity = Gravity.TOP
                                        // Removing the background drops the default EditText
                                        // underline, so the grey dividers above and below frame
                                        // the field instead.
                                        background = null
                                        // The null check must come first, because isEnterKey takes
                                        // a non-null KeyEvent. IME actions arrive with a null
                                        // event, so they return false and keep default handling;
                                        // only an Enter key event is consumed.
                                        setOnEditorActionListener { textView, i, keyEvent ->
                                            keyEvent != null && isEnterKey(textView, i, keyEvent)
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = dip(82)
                                        horizontalMargin = dip(16f)
                                    }.filters = arrayOf<InputFilter>(
                                            InputFilter.LengthFilter(36))
                                }.lparams(width = matchParent)
                                verticalLayout {
                                    textView {
                                        id = R.id.space_apply_content_count
                                        // Static initial text; nothing in this tree changes it as
                                        // the user types.
                                        text = "0/36"
                                        textSize = 14f
                                        textColor = "#FFCCCCCC".parseColor()
                                    }.lparams {
                                        // Inside the vertical layout, RIGHT gravity pins the
                                        // counter to the right edge, 25dp in.
                                        gravity = Gravity.RIGHT
                                        height = dip(25)
                                        rightMargin = dip(25)
                                    }
                                }.lparams(width = matchParent)
                                view {
                                    backgroundColor = "#E3E4E6".parseColor()
                                }.lparams {
                                    width = matchParent
                                    height = maxOf(1, dip(0.5f))
                                }
                            }.lparams(width = matchParent)
                            cardView {
                                radius = dip(8).toFloat()
                                cardElevation = 0f
                                // The id is on the card rather than on the inner label, so the
                                // whole rounded 44dp button is the element that code can look up
                                // for clicks.
                                id = R.id.space_apply_submit
                                relativeLayout {
                                    textView {
                                        text = ui.owner.getString(R.string.submit)
                                        textSize = 15f
                                        textColor = "#FFFFFF".parseColor()
                                    }.lparams {
                                        centerInParent()
                                        centerVertically()
                                    }
                                    // Setting the background after adding the child label is fine,
                                    // since it only paints behind the label.
                                    backgroundResource = R.drawable.background_apply_space_button
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(44)
                                horizontalMargin = dip(16)
                                topMargin = dip(24)
                            }
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams(width = matchParent, height = matchParent)
            // Declared last, so this 55dp bar draws over the scroll view and stays in place while
            // the content scrolls beneath it.
            relativeLayout {
                linearLayout {
                    linearLayout {
                        // The id is on a 50dp-tall wrapper with 18dp of margin on each side of the
                        // arrow, so the tappable area is larger than the icon.
                        id = R.id.space_apply_quit
                        imageView {
                            imageResource = R.drawable.ic_back_arrow_white
                        }.lparams {
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(18)
                        }
                    }.lparams {
                        height = dip(50)
                    }
                }.lparams {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    centerVertically()
                }
                textView {
                    text = ui.owner.getString(R.string.space_apply_title)
                    textColor = "#FFFFFFFF".parseColor()
                    textSize = 18f
                    // A single line capped at 250dp and ellipsized at the end keeps a long
                    // centered title from running under the back arrow.
                    singleLine = true
                    maxWidth = dip(250)
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = FontHolder.defaultTypeface
                }.lparams {
                    centerHorizontally()
                    centerVertically()
                    centerInParent()
                }
            }.lparams {
                height = dip(55)
                width = matchParent
            }
            // Makes the root fill the activity, which the full-size scroll view and the
            // match-width layers rely on.
            lparams(width = matchParent, height = matchParent)
        }
    }
}
