/*
 * Builds the feedback screen's view tree in code with Anko. A white RelativeLayout holds a content
 * column pushed 55dp down and, over it, a shadowed toolbar showing the feedback title. The column
 * has a 180dp rounded grey card wrapping a multi-line input, and below it a text view for tips.
 * The input and the tip view carry the ids feedback_content and feedback_tip_content so the
 * hosting activity can find them, since nothing here fills the tip or reads the text.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

class FeedbackPageUi : AnkoComponent<AppCompatActivity>{

    override fun createView(ui: AnkoContext<AppCompatActivity>): View {

        return ui.relativeLayout{

            verticalLayout {

                cardView {
                    setCardBackgroundColor("#F6F6F6".parseColor())
                    // Zero elevation keeps the card flat, so only its colour and the 6dp corner
                    // radius set it apart.
                    cardElevation = 0f
                    radius = dip(6).toFloat()

                    relativeLayout {
                        // Added first and sized to match the parent, this view draws the
                        // background drawable behind the edit text that is added after it.
                        view {
                            backgroundResource = R.drawable.background_feedback
                        }.lparams{
                            width = matchParent
                            height = matchParent
                        }

                        editText {
                            id = R.id.feedback_content
                            // Clearing the background removes the platform's default EditText
                            // styling, so only the card's drawable shows through.
                            background = null
                            // Top gravity starts the text in the upper corner of the 180dp box
                            // instead of centring it vertically.
                            gravity = Gravity.TOP
                            textSize = 15f
                            hint = ui.owner.getString(R.string.settings_feedback_placeholder)
                            hintTextColor = "#FFCCCCCC".parseColor()
                            textColor = "#FF333333".parseColor()
                            // Limits the input to at most 10 visible lines inside the card.
                            maxLines = 10

                        }.lparams{
                            verticalMargin = dip(4)
                            horizontalMargin = dip(19)
                        }
                    }
                }.lparams{
                    width = matchParent
                    height = dip(180)
                    horizontalMargin = dip(18)
                    topMargin = dip(18)
                }

                verticalLayout {
                    linearLayout {
                        textView {
                            id = R.id.feedback_tip_content
                            textSize = 13f
                            textColor = "#FF555555".parseColor()
                        }
                    }
                }.lparams{
                    topMargin = dip(10)
                    horizontalMargin = dip(18)
                }


            }.lparams{
                width = matchParent
                height = matchParent
                // The 55dp top margin leaves room for the toolbar, which sits in the same
                // RelativeLayout.
                topMargin = dip(55)
            }


            // Added after the column, so the RelativeLayout draws the toolbar on top of it.
            shadowView {

                toolbarTitleComponent{
                    setTitle(ui.owner.getString(R.string.settings_user_feedback))
                }

                setShadowRadius(dip(20).toFloat())
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }.apply {
            backgroundColor = Color.parseColor("#FFFFFF")
        }
    }
}
