/*
 * Dialog handler that skips the permission step and continues with the main activity's clipboard
 * check action.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

class PermissionDeniedAction(
    private val activity: MainActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface){
        activity.getClipboardCheckAction().invoke()
    }
}
