package com.torlevia.spacin.activities

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.alibaba.dingpaas.room.RoomDetail
import com.alivc.rtc.AliRtcEngine
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.live.exposable.LivePlayerService
import com.aliyun.roompaas.player.AliLivePlayerConfig
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.LiveMallDialogFragment
import com.torlevia.spacin.fragments.dialog.LiveNoticeFragment
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUser
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.webrtc.sdk.SophonSurfaceView

class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {

    private var isRoomJoined = false

    /**
     * Read once when the activity is created; later changes to AppState.isActive are not picked up
     * here.
     */
    private var localAudioToggled = AppState.isActive
    private var isDrawerOpen = false

    // Last touch coordinates
    private var touchLastX = 0f; private var touchLastY = 0f

    private var newMessageCount = 0

    private val model = LiveViewModel()

    // 老师主流
    private var mainEvent: RtcStreamEvent? = null
    private var teacherEvent: RtcStreamEvent? = null
    private var lastEvent: RtcStreamEvent? = null

    private var heartXRatio: Float = 0.5f
    private var heartYRatio: Float = 0.5f

    // 所有流列表
    private var streamEvents: MutableList<RtcStreamEvent> = ArrayList()
    // 用户ID到索引的映射
    private var userIndexMap: MutableMap<String, Int> = LinkedHashMap()
    // Mutable map to hold user IDs and their nicknames.
    private var userNameMap: MutableMap<String, String> = LinkedHashMap()

    private var currentStreamIndex = -1
    private var layoutMode = 1
    private var currentOffset = 0

    private var liveController: RtcUserLoader? = null
    private var liveStateHelper: RemoteVideoRenderer? = null

    /**
     * 聊天服务
     */
    private var chatService: ChatService? = null

    /**
     * 房间信息
     */
    private var roomChannel: RoomChannel? = null

    /**
     * 直播服务
     */
    private var rtcService: RtcService? = null

    /**
     * 直播播放服务
     */
    private var livePlayerService: LivePlayerService? = null

    lateinit var commentRecycler: RecyclerView
    private var commentContainer: RelativeLayout? = null

    fun stopPlayback() {
        // Leave the RTC session and switch back to the live player.
        if (isRoomJoined) {
            rtcService?.publishLocalVideo(false)
            rtcService?.leaveRtc(true)
            isRoomJoined = false
        }
        val joinRtcSign = findViewById<View>(R.id.live_room_join_rtc_button_sign) as? ImageView
        joinRtcSign?.imageResource = R.drawable.ic_live_call
        livePlayerService?.setViewContentMode(1)

        // Low-delay config is applied before tryPlay so the new playback uses it.
        val config = AliLivePlayerConfig.Builder()
        config.setLowDelay(true)
        livePlayerService?.setPlayerConfig(AliLivePlayerConfig(config))

        // Playback errors are ignored, leaving the current views as they are.
        livePlayerService?.tryPlay(object : Callback<View> {
            override fun onSuccess(view: View?) {
                setRoomJoined(false)
                addCommentView(view)
                handleProductImageOnStateChange()
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    fun getCountdownTimer(): CountDownTimer = hideGoodsTimer

    private fun loadSpaceStatus(unit: Any?) {
        // Missing extras fall back to 0 for both ids.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val ownerUserId = intent.getLongExtra("ownerUserId", 0L)
        MallRepository.fetch(spaceId, 0L)
            .b(io.reactivex.d0.a.b())
            .a(io.reactivex.u.c.a.a())
            .a(bindToLifecycle())
            .a(io.reactivex.x.f_2<LogicResult> { result ->
                handleSpaceResult(spaceId, ownerUserId, result)
            })
    }

    private fun showNoticeDialog(unit: Any?) {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        // The title is empty when the model has no space for this id.
        val title = model.getSpace(spaceId)?.title ?: ""
        val fragment = LiveNoticeFragment()
        fragment.setRoomId(model.getRoomId())
        fragment.setLiveId(model.getLiveId())
        fragment.setRtcUserLoader(liveController)
        fragment.setRoomChannel(roomChannel)
        fragment.setSpaceTitle(title)
        fragment.setSpaceId(spaceId)
        // The notice dialog opens read-only in this activity.
        fragment.setEditable(false)
        fragment.show(supportFragmentManager, "Dialog")
    }

    fun removeUserStream(userId: String) {
        // Teacher entries are replaced by the main stream
        for (i in streamEvents.indices) {
            if (streamEvents[i].isTeacher) {
                if (mainEvent != null) {
                    streamEvents[i] = mainEvent!!
                }
            }
        }
        // Only the last matching entry is removed. With [a, b, a], removing a leaves [a, b].
        var index = -1
        for (i in streamEvents.indices) {
            if (streamEvents[i].userId == userId) {
                index = i
            }
        }
        if (index != -1) {
            streamEvents.removeAt(index)
        }
    }

    fun removeUserIndex(userId: String) {
        // Shift down the indexes behind the removed user
        val removedIndex = userIndexMap[userId]!!
        // Overwriting an existing key is not a structural change, so updating values while
        // iterating the keys does not throw ConcurrentModificationException.
        for (key in userIndexMap.keys) {
            if (userIndexMap[key]!! > removedIndex) {
                userIndexMap[key] = userIndexMap[key]!! - 1
            }
        }
        userIndexMap.remove(userId)
    }

    fun setHeartXRatio(ratio: Float) {
        heartXRatio = ratio
    }

    /**
     * Returns the 1-based position of the user's last stream, or 0 if none.
     */
    fun getStreamPosition(userId: String): Int {
        // With streams [a, b, a], user a gives 3 and an unknown user gives 0.
        var position = 0
        for (i in streamEvents.indices) {
            if (streamEvents[i].userId == userId) {
                position = i + 1
            }
        }
        return position
    }

    private fun recordTouchPosition(v: View, event: MotionEvent): Boolean {
        // Only the release point is kept, in coordinates relative to the touched view.
        if (event.action == MotionEvent.ACTION_UP) {
            // Record last up coordinates
            touchLastX = event.x
            touchLastY = event.y
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }

    private fun createCommentView(comment: CommentModel): View {
        return AnkoContext.create(this).cardView {
            id = R.id.live_comment
            radius = dip(12).toFloat()
            elevation = 0f
            setCardBackgroundColor(parseColor("#7F66C2B9"))
            relativeLayout {
                textView {
                    id = R.id.live_comment_text
                    textSize = 14f
                    textColor = parseColor("#F0F1F2")
                    // Shown as "nick: content", for example "nick: hello".
                    text = comment.creatorNick + ": " + comment.content
                }.lparams {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                    horizontalMargin = dip(10)
                    verticalMargin = dip(2)
                }
            }
            lparams {
                width = wrapContent
                height = wrapContent
                margin = dip(3)
            }
        }
    }

    /**
     * 滚动到最新评论
     */
    private fun scrollToLatestComment(unit: Any?) {
        val newMessage = findViewById<View>(R.id.live_room_new_message) as? CardView
        newMessage?.visibility = View.GONE
        val adapter = commentRecycler.adapter as LiveCommentAdapter
        commentRecycler.scrollToPosition(adapter.commentCount - 1)
    }

    private fun sendChatMessage(text: String) {
        // Empty text never reaches the chat service.
        if (TextUtils.isEmpty(text)) {
            return
        }

        // Throws if the chat service has not been set. On error the input keeps its text.
        chatService!!.sendComment(text, object : Callback<String> {
            override fun onSuccess(data: String?) {
                val inputEdit = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
                // The input is cleared only after the comment is accepted.
                inputEdit?.setText("")
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * Loads RTC users and stores their nicknames.
     */
    private fun loadRtcUsers(isOwner: Boolean) {
        liveController!!.loadUsers(isOwner, object : Callback<List<RtcUser>> {
            override fun onSuccess(data: List<RtcUser>) {
                data.forEach { user ->
                    userNameMap[user.userId] = user.nick
                }
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    private fun updateMallButton(isShow: Boolean) {
        val mallButton: View? = findViewById(R.id.live_room_mall_button)
        mallButton?.isVisible = isShow
        val spaceId = intent.getLongExtra("spaceId", 0)

        // Each call replaces the previous listener. spaceId is read from the intent at call time,
        // 0 if absent.
        mallButton?.setNoDoubleClickListener { _, _ ->
            LiveMallDialogFragment.show(this, spaceId)
        }
    }

    private fun showRoomTips(roomDetail: RoomDetail?) {
        // 展示提示语
        val modelList = mutableListOf<CommentModel>()
        // 先展示提示语
        modelList.add(CommentModel().apply {
            creatorNick = getString(R.string.live_load_system_tips_title)
            content = getString(R.string.live_load_system_tips)
        })

        // 评论区 展示公告
        val roomTips = roomDetail?.roomInfo?.notice
        if (roomTips != "") {
            modelList.add(CommentModel().apply {
                creatorNick = getString(R.string.live_notice)
                content = roomDetail?.roomInfo?.notice
            })
        }

        addComments(modelList)
    }

    fun setNewMessageCount(i: Int) {
        newMessageCount = i
    }

    fun setHeartYRatio(ratio: Float) {
        heartYRatio = ratio
    }

    fun setupRenderView(event: RtcStreamEvent, layout: FrameLayout?) {
        val surfaceView: SurfaceView = SophonSurfaceView(baseContext)
        // -3 is PixelFormat.TRANSLUCENT.
        surfaceView.holder.setFormat(-3)
        surfaceView.setZOrderOnTop(false)
        // The main render container stays below overlaid small windows
        if (layout != null && layout.id == R.id.live_room_render_container) {
            surfaceView.setZOrderMediaOverlay(false)
        } else {
            surfaceView.setZOrderMediaOverlay(true)
        }
        val canvas = event.aliVideoCanvas
        canvas.view = surfaceView
        canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill
        // Clearing first keeps one surface per container when a stream is re-rendered into it.
        layout?.removeAllViews()
        // The surface fills the container: -1 is MATCH_PARENT for both width and height.
        layout?.addView(surfaceView, -1, -1)
        val videoCanvas = event.aliVideoCanvas
        // For a local stream the preview starts only after its canvas is registered.
        if (event.isLocalStream) {
            rtcService!!.setLocalViewConfig(videoCanvas, event.aliRtcVideoTrack)
            rtcService!!.startPreview()
        } else {
            val videoTrack = event.aliRtcVideoTrack
            // A remote user publishing both camera and screen is rendered from the screen track
            // only. Every other track value is passed through unchanged.
            val track = if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen
            } else {
                videoTrack
            }
            rtcService!!.setRemoteViewConfig(videoCanvas, event.userId, track)
            // The renderer helper is notified only for remote streams, after their view config is
            // set.
            liveStateHelper?.onRemoteUser(event.userId)
            liveStateHelper?.onRemoteStream(event)
        }
    }

    private fun onSendClick(unit: Any?) {
        val inputEdit = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
        // Newlines are removed before trimming: "  hi\n there " becomes "hi there".
        val content = inputEdit?.text.toString().replace("\n", "").trim()
        if (content.trim() != "") {
            sendChatMessage(content)
        } else {
            KeyboardUtil.hideKeyboard(this, inputEdit!!)
            toast(getString(R.string.content_empty))
        }
    }
}
