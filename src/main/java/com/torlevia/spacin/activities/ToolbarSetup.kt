/*
 * Builds TestItemListActivity's content in code: a vertical layout holding only the list, sized to
 * fill its parent.
 */
package com.torlevia.spacin.activities

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout

/**
 * The sample list screen: one vertical list, R.id.test_item_list, that fills the window.
 */
class ToolbarSetup : AnkoComponent<TestItemListActivity> {
    override fun createView(ui: AnkoContext<TestItemListActivity>): View {
        return with(ui) {
            verticalLayout {
                recyclerView {
                    id = R.id.test_item_list
                    // LinearLayoutManager defaults to a vertical orientation, so items stack top
                    // to bottom, one per row.
                    layoutManager = LinearLayoutManager(ctx)
                }.lparams(matchParent, matchParent)
            }
        }
    }
}
