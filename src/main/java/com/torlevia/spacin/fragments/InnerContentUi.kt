/*
 * Anko layout builder: a frame padded 12dp on top, left and bottom that holds a vertical,
 * non-reversed RecyclerView.
 */
package com.torlevia.spacin.fragments

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.topPadding

internal object InnerContentUi : (AnkoContext<Fragment>) -> Unit {
    override fun invoke(ui: AnkoContext<Fragment>) {
        with(ui) {
            frameLayout {
                topPadding = dip(12)
                leftPadding = dip(12)
                bottomPadding = dip(12)
                recyclerView {
                    // InnerContentFragment looks the list up by this id, so the two must match.
                    id = R.id.inner_list
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    // With no item animator, updated rows are redrawn in place instead of being
                    // animated.
                    itemAnimator = null
                }
            }
        }
    }

}
