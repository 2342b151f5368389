/*
 * Handles the join button of an invite dialog by requesting the RTC user list, leaving
 * RtcUserListCallback to decide from the result whether to join.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.aliyun.roompaas.rtc.exposable.RtcUserParam

/** 接受邀请后请求 RTC 用户列表 */
internal class InviteJoinClickListener(private val activity: LivePlayerActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Only the first page of up to 200 users is requested, so active users beyond that page
        // are not counted.
        val param = RtcUserParam().apply {
            pageNum = 1
            pageSize = 200
        }
        activity.rtcService?.listRtcUser(param, RtcUserListCallback(activity))
    }
}
