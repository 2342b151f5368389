/*
 * Fills an Anko alert for deleting one comment: confirm hands the comment to
 * DeleteCommentConfirmListener, and cancel uses CancelDialogListener.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.R
import com.torlevia.spacin.services.CommentData
import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

internal class DeleteCommentAlertBuilder(
    private val fragment: InnerDetailNewFragment,
    private val comment: CommentData,
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // Labels are read through the fragment's getString, so the fragment must be attached when
        // this runs.
        builder.positiveButton(
            fragment.getString(R.string.confirm),
            DeleteCommentConfirmListener(fragment, comment)
        )
        builder.negativeButton(
            fragment.getString(R.string.cancel),
            CancelDialogListener
        )
    }
}
