/*
 * Opens ReportActivity for one comment, passing its id under the "commentId" extra.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.services.CommentData

internal class InnerDetailReportCommentAction(
    private val fragment: InnerDetailNewFragment,
    private val comment: CommentData
) : () -> Unit {
    override fun invoke() {
        fragment.run {
            // Inside run, context and startActivity resolve to the fragment's own members.
            Intent(context, ReportActivity::class.java).apply {
                putExtra("commentId", comment.id)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let {
                startActivity(it)
            }
        }
    }
}
