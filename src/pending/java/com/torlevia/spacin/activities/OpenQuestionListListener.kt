/*
 * Dialog callback that opens QuestionListActivity for the same space. It copies the spaceId extra
 * from the activity's intent, using 0 when the extra is absent, and adds FLAG_ACTIVITY_CLEAR_TOP
 * to the new intent.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import android.content.Intent

internal class OpenQuestionListListener(val activity: QuestionDetailActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        openQuestionList(p1)
    }

    fun openQuestionList(dialog: DialogInterface) {
        val spaceId = activity.intent.getLongExtra("spaceId", 0)
        val intent = Intent(activity, QuestionListActivity::class.java)
        intent.putExtra("spaceId", spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }
}
