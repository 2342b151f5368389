package com.torlevia.spacin.activities

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.aliyun.roompaas.base.exposable.PluginService
import com.torlevia.spacin.R

/** 确认离开：停止播放、退出 RTC 与房间、清空画面并关闭页面 */
internal class LeaveRoomOnConfirmListener(private val activity: LivePlayerActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        getPlayerService(activity)?.stopPlay()
        // RTC is left and the joined flag cleared only when RTC is enabled; the teardown below
        // runs either way.
        if (isRtcEnabled(activity)) {
            getRtcService(activity)?.leaveRtc(true)
            setRtcJoined(activity, false)
        }
        (getRtcService(activity) as PluginService?)?.onLeaveRoom(true)
        getRoomChannel3(activity)?.leaveRoom(null)
        (activity.findViewById<View>(R.id.live_room_render_container) as? FrameLayout)?.removeAllViews()
        // Runs last, after all services have left.
        activity.finish()
    }
}
