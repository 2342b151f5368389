/*
 * Adds confirm and cancel buttons to the delete alert opened from the comment menu. Only the
 * confirm button, through `DeleteConfirmListener`, reaches the view model.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.R
import com.torlevia.spacin.services.CommentData
import org.jetbrains.anko.AlertBuilder

/**
 * 评论删除确认
 */
class DeleteCommentDialog(
    private val fragment: CommentListFragment, private val data: CommentData
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(fragment.getString(R.string.confirm), DeleteConfirmListener(fragment, data))
        builder.negativeButton(
            fragment.getString(R.string.cancel),
            DeleteCancelListener
        )
    }
}
