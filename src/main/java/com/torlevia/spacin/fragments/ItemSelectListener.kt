/*
 * Bottom-sheet listener that compares the picked content with two labels and calls requireJoinThen
 * with 14 or 13; other content does nothing.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment

internal class ItemSelectListener(
    private val firstLabel: String,
    private val fragment: InnerDetailNewFragment,
    private val secondLabel: String
) : CommonBottomSelectFragment.ItemSelectListener {
    override fun onItemSelected(code: Int, content: String) {
        // If both labels are equal, the first match wins.
        if (content == firstLabel) {
            fragment.requireJoinThen(14, fragment.innerDetailVM.showCommentEnabled)
        } else if (content == secondLabel) {
            fragment.requireJoinThen(13, fragment.innerDetailVM.showCommentEnabled)
        }
    }
}
