/*
 * Turns the answer to InviteJoinClickListener's user-list request into either a join attempt with
 * the room controller's join parameters or a JOIN_FAILED report.
 */
package com.torlevia.spacin.activities

import android.widget.Toast
import com.alibaba.dingpaas.rtc.ConfUserModel
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.base.model.PageModel
import com.aliyun.roompaas.rtc.exposable.RtcStreamConfig
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.torlevia.spacin.R

/** RTC 用户列表回调，活跃用户少于 5 人则 joinRtcWithConfig，否则提示并 reportJoinStatus(JOIN_FAILED) */
class RtcUserListCallback(private val activity: LivePlayerActivity) : Callback<PageModel<ConfUserModel>> {
    override fun onSuccess(pageModel: PageModel<ConfUserModel>) {
        // Only entries whose status equals ACTIVE are counted. For example, a page with 4 active
        // and 3 other users gives 4, so the join proceeds, while 5 active users take the full-room
        // branch.
        val countActiveUsers = pageModel.list.count { it.status == RtcUserStatus.ACTIVE.status }
        if (countActiveUsers < 5) {
            activity.rtcService?.joinRtcWithConfig(RtcStreamConfig(1080, 1920, false, 4), activity.roomController.getJoinParam())
        } else {
            Toast.makeText(activity, activity.getString(R.string.live_rtc_full), Toast.LENGTH_SHORT).show()
            activity.rtcService?.reportJoinStatus(RtcUserStatus.JOIN_FAILED, null)
        }
    }

    /**
     * A failed list request is handled like a full room: it reports JOIN_FAILED, but without the
     * toast.
     */
    override fun onError(message: String?) {
        activity.rtcService?.reportJoinStatus(RtcUserStatus.JOIN_FAILED, null)
    }
}
