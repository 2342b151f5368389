/*
 * Dialog callback that calls kickAllRtcUsers on the owning activity whenever it is invoked.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

internal class DismissDialogHandler(private val activity: LiveOwnerActivity) : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) {
        activity.kickAllRtcUsers()
    }

}
