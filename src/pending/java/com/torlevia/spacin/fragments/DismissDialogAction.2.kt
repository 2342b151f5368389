package com.torlevia.spacin.fragments

import android.content.DialogInterface

/**
 * A stateless no-op, so one shared instance serves every dialog.
 */
object DismissDialogAction : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onDismiss(it)

    private fun onDismiss(it: DialogInterface) {
    }
}
