/*
 * Runs the join step for the fragment's current inner item. When the view model's flow page is -2,
 * it shows a confirmation alert whose OK button calls joinSpace. On any other page it posts a
 * result to joinSpaceSubject directly, without calling joinSpace.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.buildInnerAlertTexts
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert

internal class InviteResultAction(
    private val fragment: VideoFragment,
    private val actionType: Int
) : () -> Unit {
    override operator fun invoke() {
        performInvite()
    }

    private fun performInvite() {
        // The current inner item, its space name and its invite code must all be non-null, or this
        // throws.
        val spaceName = fragment.getCurrentInner()!!.spaceName!!
        val page = fragment.viewModel.getFlowPage()
        val inviteCode = Ref.ObjectRef<String>()
        inviteCode.element = fragment.getCurrentInner()!!.spaceInviteCode!!
        if (page == -2) {
            val (title, message, positiveText) = buildInnerAlertTexts(fragment.context!!, actionType, spaceName)
            val builder = InviteAlertBuilder(positiveText, fragment, inviteCode, actionType)
            fragment.requireActivity().alert(message, title, builder).show()
        } else {
            // The posted result carries code 0 and pairs the action type with empty space data.
            val result = FrontResult<Pair<Int, SpaceData?>>()
            result.data = actionType to getEmptySpaceData()
            result.code = 0
            fragment.viewModel.joinSpaceSubject.post(result)
        }
    }
}
