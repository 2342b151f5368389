/*
 * The confirm-button callback of the join dialog. It passes the space id, the comment text and the
 * type to the view model's `joinSpace`.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

/**
 * 确认按钮回调
 */
class ConfirmActionListener(
    private val fragment: CommentListFragment,
    private val commentText: String,
    private val type: Int
) :
    (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // When `inner` is null, the space id sent is 0 and no exception is thrown.
        fragment.viewModel.joinSpace(
            fragment.inner?.spaceId ?: 0,
            commentText, type
        )
    }

}
