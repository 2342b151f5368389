/*
 * A dialog confirm handler that joins a space from the inner detail screen. It passes the space
 * id, the invite code in the fetched result and the position of the selected inner.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

/**
 * 邀请码确认回调
 */
class InviteCodeConfirm(
    private val fragment: SpaceDetailInnerFragment,
    private val spaceId: Long,
    private val result: FrontResult<SpaceData>
) : Function1<DialogInterface, Unit> {

    override fun invoke(p1: DialogInterface) {
        // Throws if the result has no data, the data has no invite code, or no inner is selected.
        // The last argument is always false.
        fragment.getViewModel().joinSpaceFromInnerDetail(
            spaceId,
            result.data!!.invitedCode!!, fragment.getSelectedInner()!!.first, false
        )
    }
}
