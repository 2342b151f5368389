/*
 * Dialog OK callback that joins the current inner space with a fixed action type. The invite code
 * comes from the shared ObjectRef and is read at click time.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class SpaceInviteOkListener(
    private val fragment: VideoFragment,
    private val inviteCode: Ref.ObjectRef<String>,
    private val actionType: Int
) : (DialogInterface) -> Unit {
    override operator fun invoke(dialog: DialogInterface) {
        // The space id is read at click time, so the current inner item must be non-null then.
        fragment.viewModel.joinSpace(fragment.getCurrentInner()!!.spaceId, inviteCode.element, actionType)
    }
}
