/*
 * Opens `ReportActivity` for one comment, passing its id as the "commentId" extra. It runs only
 * after the login check in `CommentMenuClickHandler`.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.services.CommentData

/**
 * 举报评论事件
 */
class ReportCommentAction(private val fragment: CommentListFragment, private val data: CommentData) :
    () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.context, ReportActivity::class.java).apply {
            // The label is needed because, inside `apply`, a bare `data` would resolve to the
            // Intent's own `data`.
            putExtra("commentId", this@ReportCommentAction.data.id)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
