/*
 * Dialog confirm listener that makes the fragment reload its item list when pressed.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

class InnerConfirmDialogAction(private val fragment: InnerFragment) : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onConfirm(it)

    private fun onConfirm(it: DialogInterface) {
        fragment.reloadInners()
    }
}
