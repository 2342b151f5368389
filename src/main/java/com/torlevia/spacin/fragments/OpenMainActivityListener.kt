/*
 * Dialog callback that launches MainActivity through AnkoInternals.createIntent with no extras.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import android.content.Intent
import com.torlevia.spacin.activities.MainActivity
import org.jetbrains.anko.internals.AnkoInternals

internal class OpenMainActivityListener(private val fragment: InnerDetailNewFragment) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AnkoInternals.createIntent(
            fragment.requireActivity(),
            MainActivity::class.java,
            arrayOf<Pair<String, Any?>>()
        ).apply {
            // CLEAR_TASK works only together with NEW_TASK, so both are set; the current task is
            // cleared before MainActivity starts.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.let {
            fragment.startActivity(it)
        }
    }
}
