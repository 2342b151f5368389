/*
 * Builds the message-center screen in code. A white vertical container holds a frame with id
 * message_frame, which is the slot other code fills with the message list. A shadowed toolbar is
 * laid over the top, and its title depends on unreadOnly.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

@Suppress("WeakerAccess")
class MessageCenterComponent(private val unreadOnly: Boolean) : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return with(ui) {
            relativeLayout {

                verticalLayout {
                    frameLayout {
                        id = R.id.message_frame
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                    backgroundColor = Color.parseColor("#FFFFFF")
                }.lparams {
                    // The 55dp top margin leaves room for the toolbar, which is added afterwards
                    // in the same relative layout and so is drawn above this container.
                    topMargin = dip(55)
                    width = matchParent
                }

                shadowView {
                    val toolbarTitle = ToolbarTitleComponent()
                    // The toolbar view is built outside the DSL from the shadow view's own
                    // context, which is why it must be attached by hand with addView below.
                    val toolbarView = toolbarTitle.createView(
                        AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
                    )
                    if (unreadOnly) {
                        // The owner is an AppCompatActivity, so the cast to Context always holds
                        // here.
                        toolbarTitle.setTitle((ui.owner as Context).getString(R.string.messages_unread_center_title))
                    } else {
                        toolbarTitle.setTitle((ui.owner as Context).getString(R.string.messages_center_title))
                    }
                    AnkoInternals.addView(this, toolbarView)
                    setShadowRadius(dip(20))
                    setShadowMarginBottom(dip(20))
                    setShadowColor(parseColor("#10000000"))
                }
            }
        }
    }
}
