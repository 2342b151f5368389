/*
 * A dialog confirm handler that asks the fragment's view model to join the given space. It uses
 * the invite code carried in the result and the position of the currently selected inner.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

/**
 * 邀请码确认
 */
class InviteConfirm(
    private val fragment: SpaceDetailInnerFragment,
    private val spaceId: Long,
    private val result: FrontResult<SpaceData>
) : Function1<DialogInterface, Unit> {

    override fun invoke(p1: DialogInterface) {
        // The !! reads fail if the result lacks data or an invite code, or if the fragment has no
        // selected inner. The final flag is fixed at false.
        fragment.getViewModel().joinSpaceFromInnerDetail(
            spaceId,
            result.data!!.invitedCode!!, fragment.getSelectedInner()!!.first, false
        )
    }
}
