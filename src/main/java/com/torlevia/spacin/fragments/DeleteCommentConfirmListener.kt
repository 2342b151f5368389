/*
 * Confirm-button callback that deletes one comment by passing its id to
 * innerDetailVM.deleteComment; the dialog argument is ignored.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.services.CommentData

internal class DeleteCommentConfirmListener(
    private val fragment: InnerDetailNewFragment,
    private val comment: CommentData
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.innerDetailVM.deleteComment(comment.id)
    }
}
