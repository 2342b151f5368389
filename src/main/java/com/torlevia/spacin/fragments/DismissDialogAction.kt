/*
 * Shared singleton dialog callback; invoking it delegates to a handler whose body is empty.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

object DismissDialogAction : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onDismiss(it)

    private fun onDismiss(it: DialogInterface) {
    }
}
