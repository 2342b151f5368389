/*
 * Maps a chosen position to a value in list and passes it with the item to the fragment's
 * selection handler.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.Inner

class ItemSelectAction(
    private val fragment: InnerFragment,
    private val inner: Inner,
    private val list: List<Int>
) :
    (Int) -> Unit {

    override fun invoke(p1: Int) = selectItem(p1)

    /**
     * With list [3, 7], position 1 selects 7; a position outside list throws.
     */
    private fun selectItem(it: Int) {
        fragment.selectInnerItem(inner, list[it])
    }
}
