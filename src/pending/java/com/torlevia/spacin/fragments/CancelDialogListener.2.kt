package com.torlevia.spacin.fragments

import android.content.DialogInterface

/**
 * Shared singleton for the cancel button; it holds no state.
 */
internal object CancelDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        /* no-op */
    }
}
