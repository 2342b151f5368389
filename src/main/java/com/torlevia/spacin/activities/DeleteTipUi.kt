/*
 * Builds a notice screen with Anko: a centered icon and a message under a shadowed title bar. Only
 * a deleteType of exactly "private" picks the important-tip icon and the ban-to-view text. Every
 * other value gets the deleted icon and the content-deleted message.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class DeleteTipUi(private val deleteType: String) : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            verticalLayout {
                imageView {
                    // The string comparison is case sensitive, so "Private" takes the deleted
                    // branch.
                    if (deleteType == "private") {
                        this.imageResource = R.drawable.ic_important_tip
                    } else {
                        this.imageResource = R.drawable.inner_deleted
                    }
                }.lparams{
                    width = dip(130)
                   // Width stays 130 dp in both cases; only the deleted icon is taller, at 140 dp.
                   height = if (deleteType == "private") dip(130) else dip(140)
                    topMargin = dip(80)
                    gravity = Gravity.CENTER
                }

                textView {
                    // Uses the same deleteType test as the icon, so image and text always come
                    // from the same branch.
                    if (deleteType == "private") {
                        this.text = owner.getString(R.string.inner_detail_ban_to_view)
                    } else {
                        this.text = owner.getString(R.string.messages_content_delete)
                    }
                    this.textSize = 16f
                    textColor = "#555555".parseColor()
                }.lparams{
                    topMargin = dip(18)
                    gravity = Gravity.CENTER
                }
            }.lparams {
                topMargin = dip(55)
                // Filling the parent with a 55 dp top margin keeps the content below the title
                // bar, which is the relative layout's later child and draws on top.
                height = matchParent
                width = matchParent
            }
            // Title bar inside a shadow container
            shadowView {
                val titleComponent = ToolbarTitleComponent()
                val titleView = titleComponent.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                titleComponent.setTitle("")
                AnkoInternals.addView(this, titleView)
                shadowRadius = dip(20)
                shadowMarginBottom = dip(1)
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
