/*
 * Sets up an Anko alert with one confirm button whose click handler has an empty body, so pressing
 * it runs no app logic.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

/** 确认弹窗无操作版本 */
internal class ConfirmDialogBuilder(private val activity: LivePlayerActivity) : (org.jetbrains.anko.AlertBuilder<*>) -> Unit {
    override fun invoke(alert: org.jetbrains.anko.AlertBuilder<*>) {
        alert.positiveButton(activity.getString(R.string.confirm), NoOpDialogClickListener)
    }
}
