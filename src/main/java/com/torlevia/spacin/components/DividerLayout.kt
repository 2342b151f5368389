/*
 * Builds a horizontal divider: a light grey frame layout that fills its parent's width and is one
 * pixel tall.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class DividerLayout : AnkoComponent<Context> {
    override fun createView(ui: AnkoContext<Context>): View {
        return with(ui) {
            frameLayout {
                backgroundColor = "#e6e6e6".parseColor()
                // The `wrapContent` arguments are replaced in the block, and `height = 1` is in
                // raw pixels, not dip.
                lparams(width = wrapContent, height = wrapContent) {
                    width = matchParent
                    height = 1
                }
            }
        }
    }

}
