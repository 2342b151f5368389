/*
 * Dialog cancel listener that receives the dialog and takes no action.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

object CancelDialogAction : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onCancel(it)

    private fun onCancel(it: DialogInterface) {
    }
}
