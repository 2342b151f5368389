/*
 * Fills in the answer-deletion alert opened from the answer menu. The confirm button deletes the
 * answer through ConfirmDeleteListener, and the cancel button runs DismissDeleteListener, which
 * does nothing. Both button labels come from the activity's string resources.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.R
import com.torlevia.spacin.services.AnswerData
import org.jetbrains.anko.AlertBuilder

internal class DeleteAnswerAlert(
    private val activity: QuestionDetailActivity, private val answer: AnswerData
) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        showDeleteAlert(p1)
    }

    fun showDeleteAlert(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(
            activity.getString(R.string.confirm),
            ConfirmDeleteListener(activity, answer)
        )
        alert.negativeButton(activity.getString(R.string.cancel), DismissDeleteListener)
    }
}
