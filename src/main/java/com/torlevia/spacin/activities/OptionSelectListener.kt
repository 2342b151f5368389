/*
 * Handles a tap in the question detail screen's option list by comparing the chosen label with
 * localized strings: delete first asks for confirmation, and share calls the activity directly.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.R

import org.jetbrains.anko.alert

internal class OptionSelectListener(private val options: List<String>, private val activity: QuestionDetailActivity) : (Int) -> Unit {

    override fun invoke(index: Int) {
        val option = options[index]
        if (option == activity.getString(R.string.delete)) {
            activity.alert(activity.getString(R.string.question_delete_tips), init = DeleteConfirmAction(activity)).show()
        } else if (option == activity.getString(R.string.share_question_to_wechat)) {
            activity.shareQuestionToWechat()
        }

    }
}
