/*
 * Builds the favourites list screen: a white relative layout holding an empty FrameLayout with id
 * R.id.favour_list_frame, which other code can fill by that id, and a shadowed toolbar drawn on
 * top. The toolbar title is the favourites string followed by the count in parentheses. For
 * example, a count of 3 gives the string followed by "(3)".
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

/**
 * The count is used only in the title and is fixed when this UI is built, so the title does not
 * follow later changes to the count.
 */
class FavourListUI(private val favourCount: Int) : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.parseColor("#FFFFFF")
            verticalLayout {
                frameLayout {
                    id = R.id.favour_list_frame
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                // A 60dp top margin keeps the frame below the toolbar, which is added after it and
                // therefore drawn over it.
                topMargin = dip(60)
                width = matchParent
            }
            shadowView {
                toolbarTitleComponent {
                    val text = owner.getString(R.string.inner_detail_favour_list) + "($favourCount)"
                    setTitle(text)
                }
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }
    }

}
