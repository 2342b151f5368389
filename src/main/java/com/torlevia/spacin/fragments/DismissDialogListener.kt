/*
 * Dialog callback that ignores the dialog and does nothing when pressed.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

internal object DismissDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        /* no-op */
    }
}
