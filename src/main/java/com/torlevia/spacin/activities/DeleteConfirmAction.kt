/*
 * Adds buttons to an alert. Confirm runs LogoutConfirmListener, which deletes the question through
 * checkLoginAndExecute, and cancel runs DismissLogoutListener, which does nothing. Both labels
 * come from string resources.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

internal class DeleteConfirmAction(private val activity: QuestionDetailActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        showLogoutAlert(p1)
    }

    fun showLogoutAlert(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(
            activity.getString(R.string.confirm),
            LogoutConfirmListener(activity)
        )
        alert.negativeButton(activity.getString(R.string.cancel), DismissLogoutListener)
    }
}
