/*
 * Dialog confirm listener that joins the space named in an invite result, passing its space id and
 * invite code to the fragment's view model.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

class InviteJoinDialogAction(
    private val fragment: InnerFragment,
    private val result: FrontResult<SpaceData>
) :
    (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onInviteConfirm(it)

    private fun onInviteConfirm(it: DialogInterface) {
        // Each !! throws if the result has no data, has no invite code, or the fragment has no
        // view model; 5 and false are passed as they stand.
        fragment.getSpaceViewModel()!!.joinSpaceFromInnerDetail(
            result.data!!.spaceId,
            result.data!!.invitedCode!!,
            5,
            false
        )
    }
}
