/*
 * Fills an Anko alert with two buttons. The button labelled by title joins the current space with
 * the given type, and cancel does nothing.
 */
package com.torlevia.spacin.components

import android.content.DialogInterface
import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

class InnerAlertBuilder(
    private val title: String,
    private val fragment: InnerDetailBottom,
    private val spaceType: Int
) {
    fun buildAlert(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(title, InnerDialogConfirmAction(fragment, spaceType)::onConfirm)
        builder.negativeButton(fragment.activity.getString(R.string.cancel), DialogDismissNoop::onDismiss)
    }
}
