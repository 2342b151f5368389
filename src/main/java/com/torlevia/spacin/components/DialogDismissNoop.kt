/*
 * Dialog button handler whose body performs no action when it is called.
 */
package com.torlevia.spacin.components

import android.content.DialogInterface

object DialogDismissNoop {
    fun onDismiss(dialog: DialogInterface) {
    }
}
