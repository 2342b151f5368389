/*
 * Positive-button callback of the delete-answer alert: it asks the activity's view model to delete
 * this answer by its id, and the dialog argument is not used.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.services.AnswerData

internal class ConfirmDeleteListener(
    private val activity: QuestionDetailActivity,
    private val answer: AnswerData
) :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onConfirmDelete(p1)
    }

    fun onConfirmDelete(dialog: DialogInterface) {
        activity.viewModel.deleteAnswer(answer.id)
    }
}
