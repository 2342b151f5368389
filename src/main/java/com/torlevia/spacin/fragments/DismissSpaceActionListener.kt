/*
 * Empty dialog callback used as the cancel action for space-join alerts.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

internal object DismissSpaceActionListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        /* empty */
    }
}
