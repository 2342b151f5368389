/*
 * Fills an Anko alert for joining a space: the positive button, labelled confirmText, runs
 * ConfirmSpaceActionListener with the code and type, and cancel uses DismissSpaceActionListener.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

internal class SpaceActionAlertBuilder(
    private val confirmText: String,
    private val fragment: InnerDetailNewFragment,
    private val spaceCode: String,
    private val type: Int
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(
            confirmText,
            ConfirmSpaceActionListener(fragment, spaceCode, type)
        )
        // Only confirmText varies per call; the cancel label is a fixed resource string.
        builder.negativeButton(
            fragment.getString(R.string.cancel),
            DismissSpaceActionListener
        )
    }
}
