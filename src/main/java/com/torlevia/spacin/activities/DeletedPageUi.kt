/*
 * Builds, with Anko, the screen shown for a deleted item: a centred illustration, a tip message
 * and a full-width back button stacked in one column, with a toolbar titled from R.string.detail
 * laid over the top. The deleteType string picks the illustration, its height and the message, so
 * one component serves the "space", "inner", "article" and "comment" cases.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * The image and the message test different cases, so an unlisted deleteType gets the inner_deleted
 * image but the space profile message.
 */
class DeletedPageUi(private val deleteType: String) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return ui.relativeLayout {
            verticalLayout {
                imageView {
                    // Only "space" gets space_deleted; every other type, including "article" and
                    // "comment", reuses inner_deleted.
                    imageResource = if (deleteType == "space") R.drawable.space_deleted else R.drawable.inner_deleted
                }.lparams {
                    width = dip(130)
                    // Example: "space" gives a 130 by 130 dp image, while "comment" gives 130 by
                    // 140 dp for the inner_deleted drawable.
                    height = if (deleteType == "space") dip(130) else dip(140)
                    topMargin = dip(80)
                    gravity = Gravity.CENTER
                }
                textView {
                    // "space" has no branch of its own and reaches else, which shows the space
                    // profile tip.
                    when (deleteType) {
                        "inner" -> text = ui.owner.getString(R.string.messages_inner_delete_tips)
                        "article" -> text = ui.owner.getString(R.string.messages_article_delete_tips)
                        "comment" -> text = ui.owner.getString(R.string.messages_comment_delete_tips)
                        else -> text = ui.owner.getString(R.string.space_profile_deleted_tips)
                    }
                    textSize = 16f
                    textColor = "#555555".parseColor()

                }.lparams {
                    topMargin = dip(18)
                    gravity = Gravity.CENTER
                }
                cardView {
                    // No click listener is set in this layout, so this id is the only handle other
                    // code has on the back button.
                    id = R.id.inner_deleted_back_button
                    cardElevation = 0F
                    setRadius(dip(8).toFloat())
                    relativeLayout {
                        backgroundResource = R.drawable.background_apply_space_button
                        textView {
                            text = ui.owner.getString(R.string.back)
                            textSize = 15f
                            textColor = "#FFFFFF".parseColor()
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = dip(44)
                    horizontalMargin = dip(16)
                    topMargin = dip(88)
                }
            }.lparams {
                width = matchParent
                height = matchParent
                // Pushes the column 55 dp down so it starts below the toolbar at the top of the
                // parent RelativeLayout.
                topMargin = dip(55)
            }
            // Added after the column, so the RelativeLayout draws it above the content.
            shadowView {
                with(ToolbarTitleComponent()) {
                    ankoView({ createView(AnkoContext.create(it)) }, 0) {
                        setTitle(ui.owner.getString(R.string.detail))
                    }
                }

                shadowRadius = dip(20).toFloat()
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
