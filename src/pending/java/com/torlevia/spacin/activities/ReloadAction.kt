/*
 * Reloads according to the view model's reply state. When the state is -2, it builds the title,
 * tips and confirm text with buildInnerAlertTexts and shows an alert whose confirm button calls
 * reload through ConfirmReloadListener. For any other state it emits a result straight away,
 * without asking the user.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.buildInnerAlertTexts
import org.jetbrains.anko.alert

internal class ReloadAction(
    private val activity: QuestionDetailActivity,
    private val mode: Int,
    private val answerId: Long
) :
    () -> Unit {
    override fun invoke() {
        reload()
    }

    fun reload() {
        val questionId = activity.viewModel.getQuestionId()
        val isReplying = activity.viewModel.getReplyState()
        val detail = activity.viewModel.getDetail()
        if (isReplying == -2) {
            val (title, tips, confirmText) = buildInnerAlertTexts(
                activity,
                mode,
                questionId
            )
            activity.alert(
                tips,
                title,
                ReloadConfirmAlert(confirmText, activity, answerId, detail, mode)
            )
                .show()
        } else {
            // The emitted result has code 0 and pairs mode with the empty space data from
            // getEmptySpaceData, so observers of getSpaceDataResult receive it as though a load
            // had finished.
            val result = FrontResult<Pair<Int, SpaceData>>()
            val nullSpaceData = getEmptySpaceData()
            result.data = Pair(mode, nullSpaceData)
            result.code = 0
            activity.viewModel.getSpaceDataResult().emit(result)
        }
    }
}
