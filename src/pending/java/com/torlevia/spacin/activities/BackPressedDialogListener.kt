/*
 * Dialog callback that ignores the dialog and runs the activity's back-press handling, just as if
 * the user had pressed back.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

internal class BackPressedDialogListener(val activity: QuestionDetailActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        onBackPressedDialog(p1)
    }

    fun onBackPressedDialog(dialog: DialogInterface) {
        activity.onBackPressed()
    }
}
