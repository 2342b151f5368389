/*
 * Builds a vertical screen with a ToolbarTitleComponent at the top and, below it, an empty
 * full-size container with the id R.id.webview.
 */
package com.torlevia.spacin.activities

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class WebLayout : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            val toolbar = ToolbarTitleComponent()
            // The toolbar's view is created in a separate AnkoContext that does not set the
            // content view. It is added with theme 0 and given an empty title.
            ankoView({
                toolbar.createView(
                    AnkoContext.create(
                        it,
                        false
                    )
                )
            }, 0) { toolbar.setTitle("") }
            linearLayout {
                id = R.id.webview
            }.lparams(matchParent, matchParent)
        }
    }
}
