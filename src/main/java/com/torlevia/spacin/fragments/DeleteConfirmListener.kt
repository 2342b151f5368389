/*
 * The confirm callback for deleting a comment, which sends the current inner and the comment id to
 * `deleteComment`.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.services.CommentData

/**
 * 删除评论确认事件
 */
class DeleteConfirmListener(private val fragment: CommentListFragment, private val data: CommentData) :
    (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // Throws if `inner` is null when the button is pressed.
        fragment.viewModel.deleteComment(fragment.inner!!, data.id)
    }

}
