/*
 * Dialog retry listener that reloads the fragment's item list when pressed.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

class RetryDialogAction(private val fragment: InnerFragment) : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onRetry(it)

    private fun onRetry(it: DialogInterface) {
        fragment.reloadInners()
    }
}
