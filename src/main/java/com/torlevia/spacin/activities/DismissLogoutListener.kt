/*
 * Cancel-button callback of the alert built by DeleteConfirmAction; it ignores the dialog and does
 * nothing.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

internal object DismissLogoutListener :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onDismiss(p1)
    }

    fun onDismiss(dialog: DialogInterface) {
        //do nothing
    }
}
