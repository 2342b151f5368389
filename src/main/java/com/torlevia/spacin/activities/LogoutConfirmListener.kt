package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.util.checkLoginAndExecute

/**
 * Positive-button callback of the delete-question alert.
 */
internal class LogoutConfirmListener(private val activity: QuestionDetailActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onConfirmLogout(p1)
    }

    fun onConfirmLogout(dialog: DialogInterface) {
        val afterLogin = ConfirmLogoutAction(activity)
        // The delete runs through checkLoginAndExecute, with true as the last argument.
        checkLoginAndExecute(activity, afterLogin, true)
    }
}
