/*
 * Opens ReportActivity for an answer, passing its id under the extra key "commentId", and adds
 * FLAG_ACTIVITY_NEW_TASK to the intent before starting it.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import com.torlevia.spacin.services.AnswerData

class ReportAnswerAction(
    private val activity: QuestionDetailActivity,
    private val answer: AnswerData
) : () -> Unit {
    override fun invoke() {
        startReport()
    }

    fun startReport() {
        val intent = Intent(activity, ReportActivity::class.java)
        intent.putExtra("commentId", answer.id)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
