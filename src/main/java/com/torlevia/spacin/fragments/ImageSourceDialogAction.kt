/*
 * Shows a bottom selection sheet with the localized album and library labels, and passes both
 * strings to the listener so it can tell which choice was picked by its text.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.R

class ImageSourceDialogAction(
    private val fragment: SpaceDetailFragment
) : () -> Unit {

    override fun invoke() {
        val albumLabel = fragment.context!!.getString(R.string.select_form_album)
        val libraryLabel = fragment.context!!.getString(R.string.select_form_library)
        val labels = arrayListOf(albumLabel, libraryLabel)
        CommonBottomSelectFragment.show(
            fragment.requireActivity(),
            labels,
            ImageSourceSelectListener(albumLabel, fragment, libraryLabel)
        )
    }
}
