/*
 * Handles a choice from an answer's options menu by matching the chosen label against three string
 * resources. Copy puts the answer content on the clipboard and shows a toast, delete opens a
 * confirmation alert built by DeleteAnswerAlert, and report hands ReportAnswerAction to
 * checkLoginAndExecute. A label that matches none of them does nothing.
 */
package com.torlevia.spacin.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.util.checkLoginAndExecute
import org.jetbrains.anko.alert

internal class AnswerMenuItemClick(
    private val options: List<String>,
    private val activity: QuestionDetailActivity,
    private val answer: AnswerData
) :
    (Int) -> Unit {
    override fun invoke(p1: Int) {
        onActionSelected(p1)
    }

    fun onActionSelected(index: Int) {
        // index must lie within options, or this throws. Matching is by the displayed text, so
        // options must hold the same localized strings that are compared below.
        val text = options[index]
        if (text == activity.getString(R.string.question_copy_answer)) {
            val myClipboard: ClipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val myClip: ClipData = ClipData.newPlainText("Label", answer.content)
            myClipboard.setPrimaryClip(myClip)
            val tips = activity.getString(R.string.inner_detail_copy_tips)
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show()
        } else if (text == activity.getString(R.string.question_delete_answer)) {
            val tips = activity.getString(R.string.question_answer_delete_tips)
            activity.alert(
                tips,
                null,
                DeleteAnswerAlert(activity, answer)
            ).show()
        } else if (text == activity.getString(R.string.question_report_answer)) {
            // Reporting goes through checkLoginAndExecute instead of opening the report screen
            // directly.
            val listener = ReportAnswerAction(activity, answer)
            checkLoginAndExecute(activity, listener, false)
        }

    }
}
