package com.torlevia.spacin.activities

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import com.alibaba.dingpaas.chat.CommentModel
import com.aliyun.roompaas.biz.SampleRoomEventHandler
import com.aliyun.roompaas.biz.exposable.event.RoomInOutEvent
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.live.RtcUser
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import android.widget.TextView

// This file shows part of the LiveOwnerActivity class. This part holds the no-signal retry timer,
// the companion object, and the room event handler that reacts to members entering and leaving
// and to room notice changes. It uses these members declared in other parts of the class:
// private fun appendComment(model: CommentModel)
// fun getLiveStateController(activity: LiveOwnerActivity): RtcUserLoader?
// private fun retryPlayLive()
// val roomController: LiveRoomViewModel
// val curRtcIndex: Int
// val userStreamIndex: MutableMap<String, Int>
// val userNames: MutableMap<String, String>
// fun refreshRtcViews()
// fun setCommentCount(i1: Int)
// fun removeUser(userId: String)
// fun removeUserIndex(userId: String)
class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {
    /**
     * Duration and interval are both 5000 ms, so onTick never does work and onFinish runs once, 5
     * s after start(), to retry playback. It does not restart itself.
     */
    private val noSignalRetryTimer = object : CountDownTimer(5000L, 5000L) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            retryPlayLive()
        }
    }

    private var createAt: Long = 0L

    val liveRoomState = LiveRoomViewModel()
    private var streamIndexMap: MutableMap<String, Int> = LinkedHashMap()
    private var previewY = 0.5f

    companion object

    private val roomEventHandler = object : SampleRoomEventHandler() {
        override fun onEnterOrLeaveRoom(event: RoomInOutEvent) {
            if (event.enter) {
                // toLong() throws NumberFormatException for a non-numeric id. The owner's own
                // entry adds no comment and does not change the count.
                if (event.userId.toLong() != roomController.userId) {
                    val model = CommentModel()
                    model.creatorNick = event.nick
                    model.content = getString(R.string.live_enter_room)
                    model.type = 1
                    // Handler() binds to the calling thread's looper and throws if that thread has
                    // none. The enter comment appears one second after the event.
                    Handler().postDelayed({
                        appendComment(model)
                    }, 1000L)

                    // 播放数新增，在首次加入时增加
                    if (!userNames.containsKey(event.userId)) {
                        setCommentCount(curRtcIndex + 1)
                        (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text =
                            curRtcIndex.toString()
                    }
                }
                // Every entering user, the owner included, is registered with status LEAVE. The !!
                // throws if no controller is available.
                var user = RtcUser()
                user.userId = event.userId
                user.nick = event.nick
                user.status = RtcUserStatus.LEAVE
                userNames[user.userId] = user.nick
                getLiveStateController(this@LiveOwnerActivity)!!.addUser(user)
            } else {
                val model = CommentModel()
                model.creatorNick = event.nick
                model.content = getString(R.string.live_leave_room)
                model.type = 1
                appendComment(model)
                // 退出后播放数减小
                setCommentCount(curRtcIndex - 1)
                (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text =
                    curRtcIndex.toString()

                // Only users holding a stream index lose their RTC views and get marked LEAVE.
                // Others just lose their name entry.
                if (userStreamIndex.containsKey(event.userId)) {
                    removeUser(event.userId)
                    removeUserIndex(event.userId)
                    refreshRtcViews()
                    getLiveStateController(this@LiveOwnerActivity)?.updateUserStatus(
                        event.userId,
                        RtcUserStatus.LEAVE
                    )
                } else {
                    userNames.remove(event.userId)
                }
                getLiveStateController(this@LiveOwnerActivity)!!.removeUser(event.userId)
            }
        }

        override fun onRoomNoticeChanged(content: String?) {
            val model = CommentModel()
            model.creatorNick = getString(R.string.live_notice)
            model.content = content
            appendComment(model)
            model.type = 0
            // A null notice still yields a comment, but it is stored here as an empty string.
            roomController.changeNotice(content ?: "")
        }

    }

}
