/*
 * Shows a success screen after a submission, with the strings and the next screen chosen by
 * submitType. The value "feedback" uses the feedback texts and title, and its confirm button
 * returns to SettingsActivity. Any other value uses the report texts. Its confirm button opens
 * ReportActivity with the extra isGoBack set to true, but only through checkLoginAndExecute. The
 * content sits 55dp down, and a shadowView holding a ToolbarTitleComponent is added afterwards at
 * the top.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * The comparisons below are exact string matches, so any other spelling or letter case of
 * "feedback" takes the report branch.
 */
class SubmitSuccessUI(val submitType : String) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return ui.relativeLayout {
            relativeLayout {
                imageView {
                    imageResource = R.drawable.submit_success
                }.lparams {
                    height = dip(140)
                    width = dip(136)
                    topMargin = dip(80)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }

                textView {

                    if(submitType == "feedback")
                        text = ui.owner.getString(R.string.settings_thank_for_feedback)
                    else
                        text = ui.owner.getString(R.string.report_thank_for_report)

                    gravity = Gravity.CENTER_HORIZONTAL
                    textSize = 16f
                    textColor = "#555555".parseColor()
                }.lparams {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // margin first sets all four sides to 30dp, and the next line then replaces
                    // only the top. Swapping the two lines would reset the top to 30dp.
                    margin = dip(30)
                    // The design value 300 is passed through scaleHeightFromDesign before being
                    // converted with dip. The button below uses 366 the same way, which keeps it
                    // under this text.
                    topMargin = dip(ui.owner.scaleHeightFromDesign(300))
                }

                cardView {
                    // With zero elevation the card casts no shadow, so only its 4dp rounded
                    // corners and teal fill show.
                    cardElevation = 0f
                    radius = dip(4).toFloat()
                    setCardBackgroundColor("#66C2B9".parseColor())

                    relativeLayout {

                        textView {
                            text = ui.owner.getString(R.string.confirm)
                            textColor = "#FFFFFF".parseColor()
                            textSize = 17f
                        }.lparams {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }
                    }

                    // clearTop adds the standard clear-top flag. If the target activity is already
                    // in the task, the activities above it are closed rather than a new copy being
                    // stacked.
                    onNoDoubleClick {
                        if(submitType == "feedback")
                            ui.owner.startActivity(ui.intentFor<SettingsActivity>().clearTop())
                        else {
                            // The report path runs only through checkLoginAndExecute, with false
                            // as its third argument, while the feedback path starts its activity
                            // directly.
                            checkLoginAndExecute(ui.owner, {
                                val intent = Intent(ui.owner, ReportActivity::class.java)
                                intent.putExtra("isGoBack", true)
                                ui.owner.startActivity(intent.clearTop())
                            }, false)
                        }
                    }

                }.lparams {
                    margin = dip(24)
                    width = matchParent
                    height = dip(48)
                    topMargin = dip(ui.owner.scaleHeightFromDesign(366))
                }
            }.lparams {
                // The shadowView added after this block has no lparams here, so it sits at the
                // parent's top and draws over this area.
                topMargin = dip(55)
                height = matchParent
                width = matchParent
            }

            shadowView {
                // The toolbar title is built in its own context and added into the shadow view
                val titleComponent = ToolbarTitleComponent()
                // ankoView creates the component's view first and then runs this lambda, so
                // setTitle acts on views that already exist.
                ankoView({ titleComponent.createView(AnkoContext.create(it)) }, 0) {
                    if(submitType == "feedback"){
                        titleComponent.setTitle(ui.owner.getString(R.string.settings_user_feedback))
                    }else{
                        titleComponent.setTitle(ui.owner.getString(R.string.report_title))
                    }
                }
                setShadowRadius(dip(20).toFloat())
                shadowMarginBottom = dip(20)
                // The colour is ARGB with alpha 0x10, a faint black.
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
