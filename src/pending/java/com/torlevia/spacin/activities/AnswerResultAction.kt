/*
 * Acts on a result code for an answer. A code of -1 shows a toast with a string from the settings
 * resources; any other code makes the answer the activity's selected answer and loads the answer
 * page with 12.
 */
package com.torlevia.spacin.activities

import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.AnswerData

class AnswerResultAction(
    val resultCode: Int,
    val activity: QuestionDetailActivity,
    val answer: AnswerData
) : () -> Unit {
    override fun invoke() {
        handleResult()
    }

    fun handleResult() {
        if (resultCode == -1) {
            val tips = activity.getString(R.string.settings_account_canceled_ban_reply)
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show()
        } else {
            activity.selectedAnswer = answer
            activity.loadAnswerPage(12)
        }
    }
}
