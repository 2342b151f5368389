/*
 * On confirm, joins the result's space through the fragment's view model, using the invite code
 * and selectInner.first.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

internal class JoinSpaceDialogListener(private val fragment: HotsFragment, private val result: FrontResult<SpaceData>) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onConfirm(p1)
    }

    private fun onConfirm(dialog: DialogInterface) {
        // Requires non-null data and a non-null invitedCode; either being null throws.
        fragment.viewModel.joinSpaceFromInnerDetail(result.data!!.spaceId, result.data!!.invitedCode!!, fragment.selectInner.first, false)
    }

}
