package com.torlevia.spacin.activities

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.alivc.rtc.AliRtcEngine
import com.aliyun.roompaas.base.callback.Callbacks
import com.aliyun.roompaas.base.util.CollectionUtil
import com.aliyun.roompaas.live.exposable.LivePusherService
import com.aliyun.roompaas.rtc.SampleRtcEventHandler
import com.aliyun.roompaas.rtc.exposable.RTCBypassPeerVideoConfig
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.aliyun.roompaas.rtc.exposable.event.ConfApplyJoinChannelEvent
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.daasuu.bl.BubbleLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.onClick

class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {

    companion object

    lateinit var commentList: RecyclerView
    private var pusherService: LivePusherService? = null
    val roomController = LiveRoomViewModel()
    private var curRtcIndex = 0
    private var createAt = 0L


    var focusedIndex = -1

    var rtcStreamEvents = mutableListOf<RtcStreamEvent>()
    var userIndexMap = mutableMapOf<String, Int>()
    var userNames = mutableMapOf<String, String>()
    private var leftVolume = 0.5f
    private var previewY = 0.5f
    private var liveMode = 1


    /**
     * The tick interval equals the total, so the timer fires only onFinish, once, 5 s after start.
     */
    private val noSignalRetryTimer = object : CountDownTimer(5000, 5000) {
        override fun onTick(p0: Long) {
        }

        override fun onFinish() {
            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            retryPlayLive()
        }
    }

    /**
     * Peer slots are 1-based throughout, matching the four render containers first to fourth.
     * Callers pass the value stored in userIndexMap.
     */
    private val rtcEventHandler = object : SampleRtcEventHandler() {

        // The owner fills the whole frame at layer 0. Each peer is a layer-1 tile in a right-hand
        // column 0.33 wide and 0.25 high. The peer at list index 2 sits at y = 0.25 * 2 = 0.5, and
        // index 3 reaches 0.75, touching the bottom edge.
        fun refreshBypassLayout() {
            val ret = mutableListOf<RTCBypassPeerVideoConfig>()
            ret.add(
                RTCBypassPeerVideoConfig(
                    0f, 0f, 1f, 1f, 0,
                    roomController.userId.toString()
                )
            )
            rtcStreamEvents.withIndex().forEach {
                ret.add(
                    RTCBypassPeerVideoConfig(
                        0.66f,
                        0.25f * it.index,
                        0.33f,
                        0.25f,
                        1,
                        it.value.userId
                    )
                )
            }
            getRtcService()!!.setCustomBypassLiveLayout(ret, object : Callbacks.Void() {
                override fun onSuccess() {
                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                }
            })
        }

        // The position is the 1-based slot. Each call toggles focusedIndex, so a second tap on a
        // focused slot clears it back to -1.
        fun swapToMainStream(position: Int) {
            // The guard allows position == size, because slot n reads rtcStreamEvents[n - 1].
            if (position > rtcStreamEvents.size) return
            focusedIndex = if (focusedIndex == -1) position else -1
            // Before the first swap there is no main stream yet. The local camera event built in
            // onRtcStreamIn is used in its place.
            if (currentStreamEvent == null) {
                currentStreamEvent = pendingStreamEvent
            }
            val mainContainer = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
            // the tapped stream and the main stream trade places
            val temp = rtcStreamEvents[position - 1]
            rtcStreamEvents[position - 1] = currentStreamEvent!!
            currentStreamEvent = temp
            renderStream(currentStreamEvent!!, mainContainer)
            rtcStreamEvents.withIndex().forEach {
                when (it.index + 1) {
                    1 -> {
                        renderStream(it.value, findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)
                    }
                    2 -> {
                        renderStream(it.value, findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)
                    }
                    3 -> {
                        renderStream(it.value, findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)
                    }
                    4 -> {
                        renderStream(it.value, findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)
                    }
                }
            }
        }

        override fun onRtcApplyJoinChannel(event: ConfApplyJoinChannelEvent?) {
            roomController.requestLoadUser()
            //加入申请
            val enterComment = CommentModel()
            enterComment.creatorNick = userNames[event!!.applyUser.userId]
            enterComment.content = getString(R.string.live_join_rtc_message)
            enterComment.type = 0
            appendComment(enterComment)
            rtcUserLoader?.setUserStatus(event.applyUser.userId, RtcUserStatus.APPLYING)
            (findViewById<View>(R.id.live_room_apply_bubble) as? BubbleLayout)?.visibility = View.VISIBLE
            // Cancelling before start makes each new request reset the bubble's countdown instead
            // of stacking timers.
            applyBubbleTimer.cancel()
            applyBubbleTimer.start()
        }

        override fun onRtcJoinRtcSuccess(view: View?) {
            getRtcService()!!.publishLocalVideo(true)
            getLivePusherService()!!.setPreviewMode(2)
            getLivePlayerService()!!.setViewContentMode(2)
            getRtcService()!!.setVideoStreamMirror(isObsEnabled)
            // The start layout is hidden and the top bar shown only after road publish reports
            // success.
            getRtcService()!!.startRoadPublish(Callbacks.Lambda<Void> { isSuccess: Boolean, _: Void?, _: String? ->
                if (isSuccess) {
                    (findViewById<View>(R.id.live_room_start_layout) as? LinearLayout)?.visibility = View.GONE
                    (findViewById<View>(R.id.live_room_start_top) as? LinearLayout)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text = "$curRtcIndex"
                    refreshBypassLayout()
                }
            })
        }

        override fun onRtcKickUser(event: ConfUserEvent) {
            roomController.requestLoadUser()
            if (CollectionUtil.isEmpty(event.userList)) {
                return
            }
            for (user in event.userList) {
                // Only users holding a slot are removed from the views and marked LEAVE. Unknown
                // users are ignored.
                if (userIndexMap.containsKey(user.userId)) {
                    //连麦人员在线
                    removeUser(user.userId)
                    removeUserIndex(user.userId)
                    refreshRtcViews()
                    //被踢或是中断
                    rtcUserLoader?.setUserStatus(user.userId, RtcUserStatus.LEAVE)
                }
            }
        }

        override fun onRtcLeaveUser(leaveUserEvent: ConfUserEvent) {
            roomController.requestLoadUser()
            if (CollectionUtil.isEmpty(leaveUserEvent.userList)) {
                return
            }
            for (user in leaveUserEvent.userList) {
                // A leave comment is posted for every listed user, even ones that never held a
                // slot.
                val enterComment = CommentModel()
                enterComment.creatorNick = userNames[user.userId]
                enterComment.content = getString(R.string.live_leave_rtc)
                enterComment.type = 0
                appendComment(enterComment)
                if (userIndexMap.containsKey(user.userId)) {
                    removeUser(user.userId)
                    removeUserIndex(user.userId)
                    //连麦人员在线
                    refreshRtcViews()
                    //被踢或是中断
                    rtcUserLoader?.setUserStatus(user.userId, RtcUserStatus.LEAVE)
                }
            }
            // The bypass layout is refreshed once after all removals, so it reflects the final
            // slot list.
            refreshBypassLayout()
        }

        override fun onRtcRemoteJoinFail(event: ConfUserEvent) {
            super.onRtcRemoteJoinFail(event)
            if (CollectionUtil.isEmpty(event.userList)) {
                return
            }
            for (user in event.userList) {
                rtcUserLoader?.setUserStatus(user.userId, RtcUserStatus.LEAVE)
            }
            roomController.requestLoadUser()
        }

        override fun onRtcRemoteJoinSuccess(event: ConfUserEvent?) {
            // The toast is skipped when the joiner reported first is the owner itself.
            if (event?.userList != null && event.userList.size > 0 && event.userList[0].userId != roomController.userId.toString()) {
                Toast.makeText(this@LiveOwnerActivity, getString(R.string.live_user_join_rtc_success), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onRtcStreamIn(event: RtcStreamEvent) {
            val userIndex = if (!userIndexMap.containsKey(event.userId)) {
                rtcStreamEvents.add(event)
                // The stored index is the list size after the add, so it is 1-based. The first
                // peer gets 1 and the fifth gets 5, which has no container below.
                userIndexMap[event.userId] = rtcStreamEvents.size
                roomController.requestLoadUser()
                rtcUserLoader?.setUserStatus(event.userId, RtcUserStatus.ACTIVE)
                refreshBypassLayout()
                rtcStreamEvents.size
            } else {
                indexOfUser(event.userId)
            }
            // This is built only once and stands for the owner's own camera when it is swapped out
            // of the main view.
            if (pendingStreamEvent == null) {
                pendingStreamEvent = RtcStreamEvent.Builder().setUserId(getRoomChannel2()!!.userId).setAliRtcVideoTrack(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera).setUserName("我").setLocalStream(true).setTeacher(true).setAliVideoCanvas(AliRtcEngine.AliRtcVideoCanvas()).build()
            }
            val container = when (userIndex) {
                1 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)?.also {
                        // The listener captures this userIndex, so a later tap swaps whatever
                        // stream then holds this slot.
                        it.onClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                2 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)?.also {
                        it.onClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                3 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)?.also {
                        it.onClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                4 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)?.also {
                        it.onClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                else -> {
                    null
                }
            }
            // A stream whose slot is currently focused by a swap goes to the main container
            // instead of its small slot.
            if (focusedIndex == userIndex || userIndex == 0) {
                renderStream(event, findViewById<View>(R.id.live_room_render_container) as? FrameLayout)
            } else {
                renderStream(event, container)
            }
        }
    }
}
