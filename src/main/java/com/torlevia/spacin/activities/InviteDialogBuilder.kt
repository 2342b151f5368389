/*
 * Fills an invite alert with two buttons: join starts an RTC user-list lookup that decides whether
 * to enter RTC, and reject reports JOIN_FAILED to the RTC service.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.R
import org.jetbrains.anko.AlertBuilder

/** 邀请弹窗配置（join/reject 按钮） */
internal class InviteDialogBuilder(private val activity: LivePlayerActivity) : (org.jetbrains.anko.AlertBuilder<*>) -> Unit {
    override fun invoke(alert: org.jetbrains.anko.AlertBuilder<*>) {
        alert.positiveButton(activity.getString(R.string.live_invite_join), InviteJoinClickListener(activity))
        alert.negativeButton(activity.getString(R.string.live_invite_reject_join), InviteRejectClickListener(activity))
    }
}
