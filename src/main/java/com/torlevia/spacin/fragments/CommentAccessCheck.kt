/*
 * Decides whether to ask the user to confirm before joining a space. When the view model's comment
 * limit is -2 and `showTip` is false, it shows a dialog built by `ConfirmDialogBuilder`, whose
 * confirm button later calls `joinSpace`. Otherwise it skips the dialog and posts a successful
 * `FrontResult` straight to `joinSpaceSubject2`.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.buildInnerAlertTexts
import org.jetbrains.anko.alert
import kotlin.Pair

/**
 * 检查准入条件
 */
class CommentAccessCheck(
    private val type: Int,
    private val flag: Boolean,
    private val fragment: CommentListFragment
) : () -> Unit {
    override fun invoke() {
        // 为 true 时不弹出确认对话框
        val showTip = type == 3 && !flag
        // These `!!` reads run before the branch, so a null `inner`, `spaceName` or `commentText`
        // throws even when no dialog will be shown.
        val spaceName = fragment.inner!!.spaceName!!
        val accessLevel = fragment.viewModel.commentLimit
        val commentText = fragment.viewModel.commentText!!
        // Example: type 3 with flag false makes `showTip` true, so the code takes the else path
        // whatever the limit is. Type 3 with flag true and a limit of -2 shows the dialog.
        if (accessLevel == -2 && !showTip) {
            val (title, message, text) = buildInnerAlertTexts(fragment.requireContext(), type,
                spaceName)
            fragment.requireActivity().alert(
                message, title,
                ConfirmDialogBuilder(text, fragment, commentText, type)
            ).show()
        } else {
            val frontResult = FrontResult<Pair<Int, SpaceData?>>()
            // The result carries the type and an empty space object, with code 0.
            frontResult.data = Pair(type, getEmptySpaceData())
            frontResult.code = 0
            fragment.viewModel.joinSpaceSubject2.post(frontResult)
        }
    }
}
