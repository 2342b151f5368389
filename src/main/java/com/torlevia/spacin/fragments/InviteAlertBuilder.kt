/*
 * Configures an Anko alert with two buttons. The positive button shows the given text and makes
 * SpaceInviteOkListener join using the shared invite code and the action type. The negative button
 * shows the fragment's cancel string and does nothing.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.R
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

internal class InviteAlertBuilder(
    private val positiveText: String,
    private val fragment: VideoFragment,
    private val inviteCode: Ref.ObjectRef<String>,
    private val actionType: Int
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.positiveButton(positiveText, SpaceInviteOkListener(fragment, inviteCode, actionType))
        it.negativeButton(fragment.getString(R.string.cancel), CancelNoOpListener)
    }
}
