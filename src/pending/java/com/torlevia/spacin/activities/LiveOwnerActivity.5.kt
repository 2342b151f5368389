package com.torlevia.spacin.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.RoomEngine
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.live.SampleLiveEventHandler
import com.aliyun.roompaas.live.exposable.LivePlayerService
import com.aliyun.roompaas.live.exposable.LivePusherService
import com.aliyun.roompaas.live.exposable.LiveService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.google.gson.Gson
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.LiveNoticeFragment
import com.torlevia.spacin.live.KeyboardLayoutHelper
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.color
import com.torlevia.spacin.util.padding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {

    private val liveRoomState: LiveRoomViewModel = LiveRoomViewModel()
    private var defaultFlag: Boolean = AppState.active
    private val liveEventHandler = object : SampleLiveEventHandler() {
        override fun onPlayerError(info: ErrorInfo) {
            super.onPlayerError(info)
            LogUtils.logJson("onPlayerError:" + Gson().toJson(info))
            // A player error starts the no-signal retry timer instead of closing the room.
            noSignalRetryTimer.start()
        }
    }

    fun setPaused(pause: Boolean) {
        this.paused = pause
    }

    override fun initViews() {
        // Keeps the display awake for as long as this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val spaceDataById = liveRoomState.getSpaceDataById(spaceId)
        val title = spaceDataById?.title ?: ""
        liveRoomState.loadMemberTitle(spaceId)
        val isContinue = intent.getBooleanExtra("isContinue", false)
        val obsFlag = intent.getBooleanExtra("obsFlag", false)
        // This defaults to true when the extra is absent. It is later passed to the notice dialog
        // through setRtcEnabled.
        liveRoomState.isMuted = intent.getBooleanExtra("showOnlineCntFlag", true)

        LiveOwnerUi(title, isContinue, obsFlag).setContentView(this)

        g.e.a.b.d(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The content is laid out behind the status bar, while the stable flag keeps insets fixed
        // as bars show and hide.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.navigationBarColor = Color.BLACK
        roomEngine = RoomEngine.getInstance()
        commentListRecycler = find(R.id.live_room_message_panel)
        bindViewClicks()
        bindObservers()
        // Only an authenticated engine can create the room. If auth fails, a toast is shown and no
        // room is created.
        if (roomEngine!!.isLogin()) {
            val spaceId = intent.getLongExtra("spaceId", 0L)
            liveRoomState.createRoom(spaceId)
        } else {
            roomEngine!!.auth(liveRoomState.getUserId().toString(), object : Callback<Void?> {
                override fun onSuccess(result: Void?) {
                    val spaceId = intent.getLongExtra("spaceId", 0L)
                    getRoomController().createRoom(spaceId)
                }

                override fun onError(errorMsg: String) {
                    Toast.makeText(
                        this@LiveOwnerActivity,
                        getString(R.string.error_unkown),
                        Toast.LENGTH_SHORT
                    ).apply { show() }
                }
            })
        }

        val keyboardHelper = KeyboardLayoutHelper(this)
        keyboardHelper.addKeyboardListeners()
        keyboardHelper.addKeyboardListener(object : KeyboardLayoutHelper.OnKeyboardHeightListener {
            override fun onKeyboardHeight(height: Int) {
                // A height of 0 means the keyboard is hidden, so the base bottom paddings come
                // back. Otherwise the keyboard height is added to each bottom padding. For
                // example, the message panel gets dip(60) + height so it sits above the keyboard.
                if (height == 0) {
                    findOptional<LinearLayout>(R.id.live_room_bottom_input_layout)
                        ?.padding(0, 0, 0, dip(10))
                    findOptional<RecyclerView>(R.id.live_room_message_panel)
                        ?.padding(dip(13), 0, dip(96), dip(60))
                    findOptional<LinearLayout>(R.id.live_room_attachment)
                        ?.padding(0, 0, dip(6), dip(54))
                    findOptional<CardView>(R.id.live_room_bottom_send_button)?.visibility = View.GONE
                    findOptional<CardView>(R.id.live_room_favour_button)?.visibility = View.VISIBLE
                    findOptional<CardView>(R.id.live_room_setting_button)?.visibility = View.VISIBLE
                    // Changing the padding can push the newest comment out of view, so the list
                    // scrolls back to the last comment.
                    if (commentListRecycler.adapter != null) {
                        commentListRecycler.scrollToPosition((commentListRecycler.adapter as LiveCommentAdapter).getCommentCount() - 1)
                    }
                } else {
                    findOptional<LinearLayout>(R.id.live_room_bottom_input_layout)
                        ?.padding(0, 0, 0, dip(10) + height)

                    findOptional<RecyclerView>(R.id.live_room_message_panel)
                        ?.padding(dip(13), 0, dip(96), dip(60) + height)

                    findOptional<LinearLayout>(R.id.live_room_attachment)
                        ?.padding(0, 0, dip(6), dip(54) + height)

                    val sendButton = findOptional<CardView>(R.id.live_room_bottom_send_button)
                    val inputEditText =
                        findOptional<EditText>(R.id.live_room_bottom_input_edit)
                    val isEmpty = inputEditText?.text.toString().trim().isEmpty()
                    sendButton?.visibility = View.VISIBLE
                    sendButton?.isEnabled = !isEmpty
                    // The disabled look uses the same colour with an alpha byte of 0x33, matching
                    // isEnabled above.
                    sendButton?.setCardBackgroundColor(if (!isEmpty) "#66C2B9".color else "#3366C2B9".color)

                    findOptional<CardView>(R.id.live_room_favour_button)?.visibility = View.GONE

                    findOptional<CardView>(R.id.live_room_setting_button)?.visibility = View.GONE
                    if (commentListRecycler.adapter != null) {
                        commentListRecycler.scrollToPosition((commentListRecycler.adapter as LiveCommentAdapter).getCommentCount() - 1)
                    }
                }
            }
        })
    }


    /**
     * The pusher resumes before super.onResume(). Playback restarts only if the live had already
     * started.
     */
    override fun onResume() {
        livePusherService?.resumeLive()
        if (liveRoomState.getIsStarted()) {
            startPlayLive()
        }
        super.onResume()
    }

    /**
     * This copies the text of live_room_obs_url to the clipboard under the label "code", then
     * confirms with a toast.
     */
    fun isWindowTranslucent() {
        val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(
            ClipData.newPlainText(
                "code",
                findOptional<TextView>(R.id.live_room_obs_url)?.text.toString()
            )
        )
        Toast.makeText(
            this,
            getString(R.string.inner_detail_copy_tips),
            Toast.LENGTH_SHORT
        ).apply { show() }
    }

    /**
     * Pushing stops and RTC is left before the channel is left. The room is then deleted with the
     * current live id, image url and spaceId.
     */
    fun stopLiveAndLeave() {
        livePusherService?.stopLive(null)
        rtcService?.leaveRtc(true)
        rtcService?.let {
            it.onLeaveRoom(true)
        }
        roomChannel?.leaveRoom(null)
        val spaceId = intent.getLongExtra("spaceId", 0L)
        liveRoomState.deleteRoom(
            liveRoomState.getLiveId(),
            liveRoomState.getLiveImageUrl(),
            spaceId
        )
    }

    fun getGoodsCardTimer(): CountDownTimer {
        return goodsCardTimer
    }

    fun getApplyBubbleTimer(): CountDownTimer {
        return applyBubbleTimer
    }

    /**
     * Returns without side effects if the channel lookup fails. The !! calls throw if the channel
     * has no chat, live or RTC plugin.
     */
    private fun joinRoom(roomId: String) {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val result = RoomEngine.getInstance().getRoomChannel(roomId)
        if (!result.success) {
            return
        }
        roomChannel = result.value
        chatService = roomChannel!!.getPluginService(ChatService::class.java)
        liveService = roomChannel!!.getPluginService(LiveService::class.java)
        rtcService = roomChannel!!.getPluginService(RtcService::class.java)
        livePlayerService = liveService!!.playerService
        livePusherService = liveService!!.pusherService
        // A LinkedHashMap keeps the parameters in the order they are inserted.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["platform"] = "2"
        params["role"] = liveRoomState.getMemberRole(spaceId).toString()
        // The room detail is read only after entry succeeds. Failures of enterRoom have no
        // handling here.
        roomChannel!!.enterRoom(liveRoomState.getMemberTitle(), params, object : Callback<Void?> {
            override fun onSuccess(result: Void?) {
                val roomDetail = roomChannel!!.getRoomDetail()
                onRoomDetailLoaded(roomDetail)
            }

            override fun onError(errorMsg: String) {

            }

        })
        // Handlers are registered right after enterRoom is called, without waiting for its
        // callback.
        roomChannel!!.addEventHandler(roomEventHandler)
        chatService!!.addEventHandler(chatListener)
        liveService?.addEventHandler(liveEventHandler)
        rtcService!!.addEventHandler(rtcEventHandler)
        liveStateController = RtcUserLoader(roomChannel)
        remoteVideoRenderer = RemoteVideoRenderer(
            rtcService,
            liveRoomState.getUserId().toString()
        )
    }

    private var currentStreamEvent: RtcStreamEvent? = null

    var leftVolume2 = 0.5f
    var rightVolume = 0.5f
    var liveDuration = 0L

    /**
     * Returns the 1-based position of the last stream event whose userId matches uid, or 0 when
     * none matches. For events [A, B] and uid B the result is 2.
     */
    fun indexOfUser(uid: String): Int {
        var currentIndex = 0
        rtcStreamEvents.forEachIndexed { index, streamEvent ->
            if (streamEvent.userId == uid) {
                currentIndex = index + 1
            }
        }
        return currentIndex
    }

    /**
     * First, every entry flagged isTeacher is overwritten with currentStreamEvent, if one is set.
     * Then the last entry whose userId equals user is removed. An unknown user leaves the list
     * unchanged apart from that overwrite.
     */
    fun removeUser(user: String) {
        rtcStreamEvents.forEachIndexed { index, streamEvent ->
            if (streamEvent.isTeacher && currentStreamEvent != null) {
                rtcStreamEvents[index] = currentStreamEvent!!
            }
        }
        var targetIndex = -1
        rtcStreamEvents.forEachIndexed { index, streamEvent ->
            if (streamEvent.userId == user) {
                targetIndex = index
            }
        }
        if (targetIndex != -1) {
            rtcStreamEvents.removeAt(targetIndex)
        }
    }

    /**
     * uid must already be in userIndexMap, or the !! throws. Every index above the removed one
     * moves down by one so the indices stay contiguous. With {a=1, b=2, c=3}, removing b leaves
     * {a=1, c=2}.
     */
    fun removeUserIndex(uid: String) {
        val index = userIndexMap[uid]!!
        // Only existing keys are reassigned inside this loop, which is not a structural change to
        // the LinkedHashMap, so iterating its keys here does not throw
        // ConcurrentModificationException.
        userIndexMap.keys.forEach {
            if (userIndexMap[it]!! > index) {
                userIndexMap[it] = userIndexMap[it]!! - 1
            }
        }
        userIndexMap.remove(uid)
    }

    private var liveMode = 1
    var pendingStream: RtcStreamEvent? = null


    private var roomEngine: RoomEngine? = null
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var liveService: LiveService? = null
    private var rtcService: RtcService? = null
    private var livePlayerService: LivePlayerService? = null
    private var livePusherService: LivePusherService? = null
    private var liveStateController: RtcUserLoader? = null
    private var remoteVideoRenderer: RemoteVideoRenderer? = null
    private var micMuted = false

    private var contentLayout: RelativeLayout? = null

    lateinit var commentListRecycler: RecyclerView

    companion object {

        /**
         * The goods list is fetched on the io scheduler and delivered on the main thread.
         * bindToLifecycle drops the result once the activity's lifecycle ends, so the fragment is
         * never shown on a finished activity.
         */
        private fun loadLiveSettings(activity: LiveOwnerActivity, ignored: Any?) {
            val spaceId = activity.intent.getLongExtra("spaceId", 0L)
            MallRepository.getLatestGoodsList(spaceId, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle<LogicResult>())
                .subscribe { result: LogicResult ->
                    showSettingFragment(activity, spaceId, result)
                }
        }

        private fun showLiveNotice(activity: LiveOwnerActivity, ignored: Any?) {
            val spaceId = activity.intent.getLongExtra("spaceId", 0L)
            val obsFlag = activity.intent.getBooleanExtra("obsFlag", false)
            val title = activity.liveRoomState.getSpaceDataById(spaceId)?.title ?: ""

            LiveNoticeFragment().apply {
                setRtcEnabled(activity.liveRoomState.isMuted)
                setManager(true)
                setLiveUserController(activity.liveStateController)
                setRoomChannel(activity.roomChannel)
                setNotice(title)
                setRoomId(spaceId)
                setRtcService(activity.rtcService)
                setUserMap(activity.userIndexMap)
                setOwner(true)
                // Joining is allowed when OBS streaming is on or liveMode is 2.
                setAllowJoin(obsFlag || activity.liveMode == 2)
                show(activity.supportFragmentManager, "Dialog")
            }
        }
    }
    private var paused: Boolean = false
    private var selectedIndex = -1
    private var rtcStreamEvents: ArrayList<RtcStreamEvent> = ArrayList()
    /**
     * Maps a user id to its display index. removeUserIndex keeps these values contiguous.
     */
    private val userIndexMap: LinkedHashMap<String, Int> = linkedMapOf()
}
