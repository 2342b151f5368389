/*
 * Fills in the reload alert shown by ReloadAction. The confirm button, labelled with the supplied
 * confirmText, passes answerId, detail and mode to ConfirmReloadListener. The cancel button uses
 * the cancel string and DismissReloadListener, which does nothing.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

internal class ReloadConfirmAlert(
    val confirmText: String,
    val activity: QuestionDetailActivity,
    val answerId: Long,
    val detail: String,
    val mode: Int
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        showConfirmAlert(p1)
    }

    fun showConfirmAlert(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(
            confirmText,
            ConfirmReloadListener(activity, answerId, detail, mode)
        )
        alert.negativeButton(activity.getString(R.string.cancel), DismissReloadListener)
    }
}
