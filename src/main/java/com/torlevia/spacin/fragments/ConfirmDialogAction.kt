/*
 * Dialog callback that reads the space id from the host activity's intent and passes it, with
 * true, to the view model's setNote.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

class ConfirmDialogAction(
    private val fragment: ContactSellerFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // A missing extra yields 0L.
        val spaceId = fragment.requireActivity().intent.getLongExtra("spaceId", 0L)
        val viewModel = ContactSellerFragment.getViewModel(fragment)
        viewModel.setNote(spaceId, true)
    }
}
