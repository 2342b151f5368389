/*
 * Dialog callback that asks the view model to join the current inner space. It reads the action
 * type from the shared IntRef only when clicked.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class SpaceActionConfirmListener(
    private val fragment: VideoFragment,
    private val actionType: Ref.IntRef
) : (DialogInterface) -> Unit {
    override operator fun invoke(dialog: DialogInterface) {
        fragment.viewModel.joinSpace(fragment.getCurrentInner()!!.spaceId, fragment.getCurrentInner()!!.spaceInviteCode, actionType.element)
    }
}
