/*
 * Confirm-button callback of the reload alert: it passes the stored answer id, detail and mode to
 * the view model's reload, and the dialog is unused.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

internal class ConfirmReloadListener(
    val activity: QuestionDetailActivity,
    val answerId: Long,
    val detail: String,
    val mode: Int
) :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onConfirmReload(p1)
    }

    fun onConfirmReload(dialog: DialogInterface) {
        activity.viewModel.reload(answerId, detail, mode)
    }
}
