/*
 * Leaves a live room once the user confirms: it stops playback, leaves RTC if joined, notifies the
 * plugin service and room channel, clears the render container and finishes the activity.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.aliyun.roompaas.base.exposable.PluginService
import com.torlevia.spacin.R

/** 确认离开：停止播放、退出 RTC 与房间、清空画面并关闭页面 */
internal class LeaveRoomOnConfirmListener(private val activity: LivePlayerActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.livePlayerService?.stopPlay()
        // Resetting isRtcJoined keeps later code from trying to leave RTC a second time.
        if (activity.isRtcJoined) {
            activity.rtcService?.leaveRtc(true)
            activity.isRtcJoined = false
        }
        (activity.rtcService as PluginService?)?.onLeaveRoom(true)
        activity.roomChannel?.leaveRoom(null)
        (activity.findViewById<View>(R.id.live_room_render_container) as? FrameLayout)?.removeAllViews()
        activity.finish()
    }
}
