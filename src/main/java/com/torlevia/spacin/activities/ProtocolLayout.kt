/*
 * Lays out a document page as a full-screen white relative layout. A scrolling column holds a
 * markdown view, and a shadowed title bar is added after it so it draws over the top of the scroll
 * area. The title comes in through the constructor and is set on the toolbar component once its
 * view exists. The markdown content is left empty for code that finds protocol_text.
 */
package com.torlevia.spacin.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.markdownView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

/**
 * The document page: a title bar with [title] and, below it, the markdown view (id protocol_text)
 * that ProtocolActivity loads.
 */
class ProtocolLayout(private val title: String) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            backgroundColor = "#FFFFFF".parseColor()

            scrollView {
                verticalLayout {
                    markdownView {
                        id = R.id.protocol_text
                    }.lparams {
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                // Leaves room for the 55dp title bar drawn on top.
                topMargin = dip(55)
                width = matchParent
                height = matchParent
            }

            shadowView {
                val titleComponent = ToolbarTitleComponent()
                // ankoView builds the toolbar's view from a fresh AnkoContext and adds it to the
                // shadow view. setTitle runs in the init block, after createView has returned.
                ankoView({ titleComponent.createView(AnkoContext.create(it)) }, 0) {
                    titleComponent.setTitle(title)
                }
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }

            lparams(width = matchParent, height = matchParent)
        }
    }
}
