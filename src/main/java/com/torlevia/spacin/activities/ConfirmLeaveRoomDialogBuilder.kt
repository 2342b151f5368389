/*
 * Adds a confirm button to an Anko alert whose click runs LeaveRoomOnConfirmListener, which tears
 * down playback, RTC and the room, then finishes the activity.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

/** 确认离开房间弹窗 */
internal class ConfirmLeaveRoomDialogBuilder(private val activity: LivePlayerActivity) : (org.jetbrains.anko.AlertBuilder<*>) -> Unit {
    override fun invoke(alert: org.jetbrains.anko.AlertBuilder<*>) {
        alert.positiveButton(activity.getString(R.string.confirm), LeaveRoomOnConfirmListener(activity))
    }
}
