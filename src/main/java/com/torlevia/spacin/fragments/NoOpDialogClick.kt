/*
 * A dialog click handler whose invoke takes the dialog and does nothing.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

/**
 * 无操作
 */
object NoOpDialogClick : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
    }
}
