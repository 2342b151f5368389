/*
 * Dialog cancel handler that clears the stored login state through the main activity when the
 * dialog is cancelled.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.util.clearLoginState

internal class LoginDialogCancelAction(
    private val activity: MainActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        clearLoginState(activity)
    }
}
