/*
 * Dialog callback that forwards the dialog to an empty handler, so it does nothing.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

internal object CancelDialogListener : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onClick(p1)
    }

    private fun onClick(dialog: DialogInterface) {}

}
