/*
 * Dialog listener that makes the fragment reload its item list, the same as the confirm and retry
 * listeners.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

class ReloadDialogAction(private val fragment: InnerFragment) : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onReload(it)

    private fun onReload(it: DialogInterface) {
        fragment.reloadInners()
    }
}
