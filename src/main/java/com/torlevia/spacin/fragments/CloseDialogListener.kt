/*
 * Dialog callback whose invoke passes the dialog to a handler with an empty body.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

internal object CloseDialogListener : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onClick(p1)
    }

    private fun onClick(dialog: DialogInterface) {}

}
