/*
 * Confirm callback that joins the space held in a FrontResult, with its invitedCode and type 5.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

internal class InviteConfirmListener(
    private val fragment: InnerDetailNewFragment,
    private val result: FrontResult<SpaceData>
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // data and invitedCode must be non-null here.
        fragment.innerDetailVM.joinSpace(
            result.data!!.spaceId,
            result.data!!.invitedCode!!,
            5
        )
    }
}
