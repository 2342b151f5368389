/*
 * Handles the reject button of an invite dialog by reporting JOIN_FAILED to the RTC service, doing
 * nothing when rtcService is null.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus

/** 拒绝邀请时上报 JOIN_FAILED */
internal class InviteRejectClickListener(private val activity: LivePlayerActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.rtcService?.reportJoinStatus(RtcUserStatus.JOIN_FAILED, null)
    }
}
