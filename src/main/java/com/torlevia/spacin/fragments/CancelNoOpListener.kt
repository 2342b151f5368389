/*
 * Dialog callback that receives the dialog interface and performs no action.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

internal object CancelNoOpListener : (DialogInterface) -> Unit {
    override operator fun invoke(dialog: DialogInterface) {
    }
}
