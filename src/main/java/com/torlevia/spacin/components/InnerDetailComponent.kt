/*
 * Builds an empty vertical layout that spans its parent's width; its height is left at the lparams
 * default.
 */
package com.torlevia.spacin.components

import android.view.View
import android.view.ViewGroup

import com.torlevia.spacin.R

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

class InnerDetailComponent : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        return with(ui) {
            verticalLayout {
                // The fixed id lets other code find this layout with findViewById once it is
                // built.
                id = R.id.inner_detail_layout
                lparams {
                    width = matchParent
                }
            }
        }
    }
}
