/*
 * Fills the join confirmation dialog opened by `CommentAccessCheck` with two buttons. One confirms
 * through `ConfirmActionListener` and the other cancels with no action.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

/**
 * 生成确认的对话框
 */
class ConfirmDialogBuilder(
    private val text: String,
    private val fragment: CommentListFragment,
    private val commentText: String,
    private val type: Int
) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // The positive label is the caller-supplied text, which is the third value from
        // `buildInnerAlertTexts`.
        builder.positiveButton(text, ConfirmActionListener(fragment, commentText, type))
        builder.negativeButton(
            fragment.getString(R.string.cancel),
            DialogCancelListener
        )
    }
}
