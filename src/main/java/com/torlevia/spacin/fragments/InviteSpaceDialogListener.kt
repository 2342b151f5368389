/*
 * Confirm callback that asks the fragment's view model to join the space carried in the result. It
 * uses the space's invite code and the first value of the fragment's selected item.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

internal class InviteSpaceDialogListener(private val fragment: HotsFragment, private val result: FrontResult<SpaceData>) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onConfirm(p1)
    }

    private fun onConfirm(dialog: DialogInterface) {
        // Throws if the result has no data or the space has no invite code.
        fragment.viewModel.joinSpaceFromInnerDetail(result.data!!.spaceId, result.data!!.invitedCode!!, fragment.selectInner.first, false)
    }

}
