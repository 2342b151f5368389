package com.torlevia.spacin.fragments

import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment

internal class ItemSelectListener(
    private val firstLabel: String,
    private val fragment: InnerDetailNewFragment,
    private val secondLabel: String
) : CommonBottomSelectFragment.ItemSelectListener {
    /**
     * Matches on the displayed text and ignores code. Unmatched content does nothing, and equal
     * labels always take the first branch.
     */
    override fun onItemSelected(code: Int, content: String) {
        if (content == firstLabel) {
            fragment.refreshData(14, fragment.innerDetailVM.isShowCommentEnabled)
        } else if (content == secondLabel) {
            fragment.refreshData(13, fragment.innerDetailVM.isShowCommentEnabled)
        }
    }
}
