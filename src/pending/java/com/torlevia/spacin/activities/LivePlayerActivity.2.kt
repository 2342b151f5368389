package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.alibaba.dingpaas.chat.CommentModel
import com.alivc.rtc.AliRtcEngine
import com.aliyun.roompaas.base.util.CollectionUtil
import com.aliyun.roompaas.live.exposable.LiveService
import com.aliyun.roompaas.rtc.SampleRtcEventHandler
import com.aliyun.roompaas.rtc.exposable.event.ConfHandleApplyEvent
import com.aliyun.roompaas.rtc.exposable.event.ConfInviteEvent
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.setNoDoubleClickListener
import org.jetbrains.anko.alert
import org.jetbrains.anko.imageResource

class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {

    private val roomController: LiveChannelHolder = LiveChannelHolder()
    private var liveService: LiveService? = null
    private var userIndexMap: MutableMap<String, Int> = mutableMapOf()
    private var liveController: RtcUserLoader? = null
    private var settingFragment: LiveSettingFragment? = null
    private var hasEnded = false

    private val rtcEventHandlerImpl = object : SampleRtcEventHandler() {

        // Swaps the clicked small window with the main render view and re-renders the small windows
        fun refreshRenderViews(position: Int) {
            // Positions are 1-based slot numbers, so a position equal to the list size is still
            // valid.
            if (position > getStreamEvents().size) {
                return
            }
            val renderView: FrameLayout? = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
            // The clicked event is read before its slot is overwritten with the current main
            // event, so the two streams trade places.
            val event: RtcStreamEvent = getStreamEvents()[position - 1]
            getStreamEvents()[position - 1] = getMainEvent()!!
            setTeacherStream(event)

            // With no focused slot, the clicked position becomes selected; otherwise the selection
            // is cleared, so clicks alternate between the two states.
            if (getFocusIndex() == -1) {
                setSelectedPosition(position)
            } else {
                setSelectedPosition(-1)
            }
            renderStream(getMainEvent()!!, renderView)

            // Only the first four entries have a small window; entries beyond the fourth are
            // skipped rather than rendered.
            for ((index, streamEvent) in getStreamEvents().withIndex()) {
                val container: FrameLayout? =
                    when (index + 1) {
                        1 -> findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout
                        2 -> findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout
                        3 -> findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout
                        4 -> findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout
                        else -> continue
                    }
                renderStream(streamEvent, container)
            }
        }

        override fun onRtcStreamIn(event: RtcStreamEvent) {
            // Any playback started by stopPlayRoad's counterpart is stopped before a live stream
            // is rendered.
            rtcService?.stopPlayRoad()
            //渲染视频
            var onClickPosition = 0
            var renderView: FrameLayout? = null
            if (event.isTeacher) {
                renderView = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
                setShareStream(event)
                setTeacherStream(getPendingEvent())
            } else{
                // A new user's slot is the list size after appending, which gives a 1-based index.
                // For example, with two guests already listed, the third gets slot 3 and the third
                // small container. A known user keeps the slot found by findStreamIndex.
                onClickPosition = if (!getUserIndexMap().containsKey(event.userId)) {
                    getStreamEvents().add(event)
                    getUserIndexMap()[event.userId] = getStreamEvents().size
                    getStreamEvents().size
                } else {
                    findStreamIndex(event.userId)
                }
                when (onClickPosition) {
                    1 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout
                        // The listener captures onClickPosition, which is not reassigned after
                        // this point, so each container swaps in its own slot.
                        renderView?.setNoDoubleClickListener { _, _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                    2 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout
                        renderView?.setNoDoubleClickListener { _, _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                    3 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout
                        renderView?.setNoDoubleClickListener { _, _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                    4 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout
                        renderView?.setNoDoubleClickListener { _, _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                }
                // A stream whose slot is currently focused, or that resolved to slot 0, goes to
                // the main container instead of a small window.
                if (getFocusIndex() == onClickPosition || onClickPosition == 0) {
                    renderView = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
                }
            }
            renderStream(event, renderView)
            //点击头像切换观看
            if (event.isTeacher) {
                // The layout mode holds the local user's 1-based slot, set on joining, so the
                // viewer's own camera is re-rendered into its small window whenever the teacher
                // stream arrives.
                val renders: FrameLayout? = when (getLayoutMode()) {
                    1 -> findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout
                    2 -> findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout
                    3 -> findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout
                    4 -> findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout
                    else -> null
                }
                renders?.setNoDoubleClickListener { _, _ ->
                    refreshRenderViews(getLayoutMode())
                }

                renderStream(selfStream!!, renders)
            }
        }

        override fun onRtcUserInvited(event: ConfInviteEvent) {
            val userList = event.calleeList
            if (CollectionUtil.isEmpty(userList)) {
                return
            }
            for (userModel in userList) {
                // Only an invite naming the current user opens the join dialog; invites for others
                // are ignored.
                if (TextUtils.equals(userModel.userId, roomChannel?.userId)) {
                    alert(
                        getString(R.string.live_invite_join_rtc_tips_content),
                        getString(R.string.live_invite_join_rtc_tips_title),
                        InviteDialogBuilder(this@LivePlayerActivity)
                    ).show()
                }
            }
        }

        override fun onRtcKickUser(event: ConfUserEvent) {
            val userList = event.userList
            if (CollectionUtil.isEmpty(userList)) {
                return
            }
            for (userModel in userList) {
                // A kick aimed at the current user ends playback. Kicks of other users are
                // reported as a leave comment in the chat.
                if (TextUtils.equals(userModel.userId, roomChannel!!.userId)) {
                    Toast.makeText(
                        this@LivePlayerActivity,
                        getString(R.string.live_kick_rtc),
                        Toast.LENGTH_SHORT
                    ).show()
                    stopPlayback()
                } else {
                    val comment = CommentModel()
                    comment.creatorNick =
                        if (userModel.userId == roomChannel?.roomDetail?.roomInfo?.ownerId) {
                            intent.getStringExtra("ownerName")
                        } else {
                            if (getUserNameMap().containsKey(userModel.userId)) {
                                getUserNameMap()[userModel.userId]
                            } else {
                                intent.getStringExtra("ownerName")
                            }
                        }
                    comment.content = getString(R.string.live_leave_rtc)
                    comment.type = 0
                    // Users without a slot produce no comment. Once the live has ended, a kick
                    // neither comments nor changes the layout.
                    if (getUserIndexMap().containsKey(userModel.userId) && !isLiveEnded()) {
                        appendComment(comment)
                        removeUserStream(userModel.userId)
                        removeUserIndex(userModel.userId)
                        // Streams are re-rendered only after both the stream and its index entry
                        // are removed, so the remaining slots are laid out from the updated list.
                        renderStreams()
                    }
                }
            }
        }

        override fun onRtcJoinRtcSuccess(view: View?) {
            Toast.makeText(
                this@LivePlayerActivity,
                getString(R.string.live_join_rtc_success),
                Toast.LENGTH_SHORT
            ).show()
            // The local stream is flagged local and non-teacher, so it always takes a small-window
            // slot rather than the main view.
            selfStream =
                RtcStreamEvent.Builder()
                    .setUserId(roomChannel?.userId)
                    .setAliRtcVideoTrack(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
                    .setUserName("我")
                    .setLocalStream(true)
                    .setTeacher(false)
                    .setAliVideoCanvas(AliRtcEngine.AliRtcVideoCanvas())
                    .build()
            rtcService!!.publishLocalVideo(true)
            //设置前置摄像头镜像透传到端上
            rtcService!!.setVideoStreamMirror(isLowLatency())
            // The index-map check keeps a repeated join callback from adding the local stream
            // twice.
            if (!getUserIndexMap().containsKey(selfStream!!.userId)) {
                getStreamEvents().add(selfStream!!)
                getUserIndexMap()[selfStream!!.userId] = getStreamEvents().size
                // The local user's slot equals the list size after appending. With two guests
                // present, the local user gets slot 3.
                setLayoutMode(getStreamEvents().size)
            }
            setRtcJoined(true)
            (findViewById<View>(R.id.live_room_join_rtc_button_sign) as? ImageView)?.let {
                it.imageResource = R.drawable.ic_live_close_call
            }
        }

        override fun onRtcLeaveUser(leaveUserEvent: ConfUserEvent) {
            val userList = leaveUserEvent.userList
            if (CollectionUtil.isEmpty(userList)) {
                return
            }
            for (userModel in userList) {
                val comment = CommentModel()
                comment.creatorNick =
                    if (userModel.userId == roomChannel?.roomDetail?.roomInfo?.ownerId) {
                        intent.getStringExtra("ownerName")
                    } else {
                        if (getUserNameMap().containsKey(userModel.userId)) {
                            getUserNameMap()[userModel.userId]
                        } else {
                            intent.getStringExtra("ownerName")
                        }
                    }
                comment.content = getString(R.string.live_leave_rtc)
                comment.type = 0
                // Unlike a kick, a leave is reported even after the live has ended, and it has no
                // branch for the current user.
                if (getUserIndexMap().containsKey(userModel.userId)) {
                    appendComment(comment)
                    removeUserStream(userModel.userId)
                    removeUserIndex(userModel.userId)
                    renderStreams()
                }
            }
        }

        override fun onRtcHandleApplyChannel(event: ConfHandleApplyEvent) {
            val userInfo = event.approve
            // Only a rejected application is surfaced here. An approval produces no message in
            // this handler.
            if (!userInfo) {
                Toast.makeText(
                    this@LivePlayerActivity, getString(R.string.live_reject_rtc_apply), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
