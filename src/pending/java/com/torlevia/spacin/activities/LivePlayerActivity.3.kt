package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.alibaba.dingpaas.chat.CommentModel
import com.alibaba.dingpaas.chat.GetTopicInfoRsp
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.base.model.PageModel
import com.aliyun.roompaas.biz.RoomEngine
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.CommentSortType
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.chat.exposable.CommentParam
import com.aliyun.roompaas.live.SampleLiveEventHandler
import com.aliyun.roompaas.live.exposable.LivePlayerService
import com.aliyun.roompaas.live.exposable.LiveService
import com.aliyun.roompaas.live.exposable.event.LiveCommonEvent
import com.aliyun.roompaas.player.AliLivePlayerConfig
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.google.gson.Gson
import com.torlevia.spacin.R
import com.torlevia.spacin.AppState
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import g.f.a.c.b
import g.f.a.d.d
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional

class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener{
    private var hostStream: RtcStreamEvent? = null
    /**
     * Only this class changes the count, but others can read it.
     */
    var newMessageCount = 0
        private set
    private var isPaused = false
    private var heartXRatio = 0f
    private var heartYRatio = 0f
    private var favourCount = 0
    private var isMicMuted = false
    private var settingFragment: LiveSettingFragment? = null
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var liveService: LiveService? = null
    private var rtcService: RtcService? = null
    private var livePlayerService: LivePlayerService? = null
    private var rtcUserLoader: RtcUserLoader? = null
    private var remoteVideoRenderer: RemoteVideoRenderer? = null
    private var isCalling = false
    private var isLiveEnded = false
    private var pinnedStream: RtcStreamEvent? = null
    private var mainStream: RtcStreamEvent? = null
    val roomController = LiveChannelHolder()
    private var isLowLatency = AppState.isLowLatencyMode()
    private var selectedPosition = -1
    private var layoutMode = 1
    private var streamEvents: MutableList<RtcStreamEvent> = ArrayList()
    private var userIndexMap: MutableMap<String, Int> = LinkedHashMap()
    private var userNameMap: MutableMap<String, String> = LinkedHashMap()
    private var anchorXRatio = 0.5f
    private var anchorYRatio = 0.5f

    /**
     * Routes live events to the player: start plays, stop ends the room, errors schedule a retry,
     * and the first frame hides the placeholder.
     */
    private val liveEventHandler = object: SampleLiveEventHandler() {
        override fun onLiveStarted(event: LiveCommonEvent) {
            startPlayer()
        }

        override fun onLiveStopped(event: LiveCommonEvent) {
            // The no-start background is shown before the isLiveEnded check, so it appears even if
            // the end dialog is skipped.
            findOptional<RelativeLayout>(R.id.live_room_no_start_background)?.visibility = View.VISIBLE
            //结束其他一切状态和连接，显示关播提示
            if (!isLiveEnded) {
                setSwitchingLine(this@LivePlayerActivity, true)
                roomController.stop()
                this@LivePlayerActivity.alert(getString(R.string.live_end)) {
                    positiveButton(android.R.string.ok) {
                        finish()
                    }
                }.show()
            }
        }
        override fun onPlayerError(info: ErrorInfo) {
            super.onPlayerError(info)
            LogUtils.logJson("onPlayerError:" + Gson().toJson(info))
            // The replay is not immediate; it runs when noSignalTimer finishes, 5 s later.
            noSignalTimer.start()
        }

        override fun onRenderStart() {
            findOptional<RelativeLayout>(R.id.live_room_no_start_background)?.visibility = View.GONE
            // The RTC join button appears only when the "obsFlag" extra is absent or false.
            if(!intent.getBooleanExtra("obsFlag",false)){
                findOptional<CardView>(R.id.live_room_join_rtc_button)?.visibility = View.VISIBLE
            }
            // The view changes are made before the base handler runs.
            super.onRenderStart()
        }

    }

    /**
     * Total time and tick interval are both 5000 ms, so onTick does nothing and the only effect is
     * one startPlayer retry 5 s after start().
     */
    private val noSignalTimer = object : CountDownTimer(5000, 5000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            startPlayer()
        }
    }

    @SuppressLint("CheckResult")
    private fun bindRxStreams(){
        // Each stream is moved to the main thread because its handler updates views, and
        // bindToLifecycle ends it with the activity.
        roomController.joinStateEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                setJoinState(this, it)
            }
        roomController.roomStatusEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                loadRoomStatus(this, it)
            }
        roomController.loadingEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                showLoading(this, it)
            }
        roomController.commentEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                setCommentContainer(this, it)
            }
    }

    @SuppressLint("CheckResult")
    private fun bindViews(){
        // throttleFirst keeps the first tap and drops further taps for 1 s.
        b.a(find<View>(R.id.live_room_start_back))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onBackClicked(this, it)
            }
        // Likes use a 100 ms window so quick repeated taps still count.
        b.a(find<View>(R.id.live_room_favour_button))
            .compose(bindToLifecycle())
            .throttleFirst(100, TimeUnit.MILLISECONDS)
            .subscribe {
                onLikeClicked(this, it)
            }

        b.a(find<View>(R.id.live_room_join_rtc_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onRtcButtonClicked(this, it)
            }
        d.a(find<TextView>(R.id.live_room_bottom_input_edit))
            .subscribe {
                onSendInput(this, it)
            }
        b.a(find<View>(R.id.live_room_bottom_send_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onSendClicked(this, it)
            }
        b.a(find<View>(R.id.live_room_new_message))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                scrollToLatestComment(this, it)
            }
        b.a(find<View>(R.id.live_room_setting_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                fetchSpaceInfo(this, it)
            }
        b.a(find<View>(R.id.live_room_start_title))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showNoticeDialog(this, it)
            }
    }


    /**
     * Fetches only the first page: the 100 newest comments, newest first. Both error callbacks
     * drop the failure.
     */
    private fun loadChatAndLikes(){
        val param = CommentParam().apply {
            pageNum = 1
            pageSize = 100
            sortType = CommentSortType.TIME_DESC
        }
        chatService?.listComment(param, object : Callback<PageModel<CommentModel>> {
            override fun onSuccess(pageModel: PageModel<CommentModel>?) {
                LivePlayerActivity.updateComments(this@LivePlayerActivity, pageModel!!.list)
            }

            override fun onError(errorMsg: String) {
            }
        })
        chatService!!.getChatDetail(object : Callback<GetTopicInfoRsp> {
            override fun onSuccess(rsp: GetTopicInfoRsp) {
                applyOnlineFlag(this@LivePlayerActivity, true)
                // Stores the server like count in favourCount as well as showing it.
                favourCount = rsp.likeCount
                findOptional<TextView>(R.id.live_room_favour_count)?.text = rsp.likeCount.toString()
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * Low delay is always set to true here. This runs when the live starts and again each time the
     * no-signal timer finishes.
     */
    private fun startPlayer() {
        val renderContainer = findOptional<FrameLayout>(R.id.live_room_render_container)
        livePlayerService?.setViewContentMode(1)
        val config = AliLivePlayerConfig.Builder().apply {
            setLowDelay(true)
        }
        livePlayerService?.setPlayerConfig(AliLivePlayerConfig(config))
        livePlayerService?.tryPlay(StreamViewCallback(renderContainer))
    }

    fun initRoom() {
        // spaceId is 0 when the extra is absent, and that value is used to get the role.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val roomId = intent.getStringExtra("roomId")
        val result = RoomEngine.getInstance().getRoomChannel(roomId)
        // If the channel lookup fails, no service, handler or loader is set, so the later ?. calls
        // on them do nothing.
        if (!result.success) {
            return
        }
        val channel = result.value
        roomChannel = channel
        chatService = channel?.getPluginService(ChatService::class.java)
        liveService = roomChannel?.getPluginService(LiveService::class.java)
        rtcService = roomChannel?.getPluginService(RtcService::class.java)
        livePlayerService = liveService?.playerService
        liveService?.pusherService
        val extension = LinkedHashMap<String, String>()
        // These extension values go with the enterRoom request, together with the nickname.
        extension["platform"] = "2"
        extension["role"] = roomController.getRole(spaceId).toString()
        roomChannel?.enterRoom(roomController.getNickName(), extension, object : Callback<Void> {
            override fun onSuccess(data: Void?) {
                // The room detail is read only after entering the room succeeds.
                updateRoomDetail(roomChannel!!.getRoomDetail())
            }

            override fun onError(errorMsg: String) {
                // 错误码1015：已被移出直播间
                if (errorMsg.split(",")[0].split(":")[1].trim().toInt() == 1015) {
                    this@LivePlayerActivity.alert(this@LivePlayerActivity.getString(R.string.live_be_removed_tips)) {
                        positiveButton(android.R.string.ok) {
                            finish()
                        }
                    }.show()
                }
            }
        })
        // Handlers are added right after enterRoom is requested, without waiting for its callback.
        roomChannel?.addEventHandler(roomEventHandler)
        chatService?.addEventHandler(chatEventHandler)
        rtcService?.addEventHandler(rtcEventHandler)
        liveService?.addEventHandler(liveEventHandler)
        rtcUserLoader = RtcUserLoader(roomChannel)
        remoteVideoRenderer = RemoteVideoRenderer(rtcService, roomController.getUserId().toString())
    }

    /**
     * Does nothing unless isCalling. The four containers are cleared first so earlier views don't
     * pile up when this runs again.
     */
    fun renderStreams() {
        if(isCalling){
            //支持rtc，渲染多流
            findOptional<FrameLayout>(R.id.live_room_rtc_render_container_first)?.removeAllViews()
            findOptional<FrameLayout>(R.id.live_room_rtc_render_container_second)?.removeAllViews()
            findOptional<FrameLayout>(R.id.live_room_rtc_render_container_third)?.removeAllViews()
            findOptional<FrameLayout>(R.id.live_room_rtc_render_container_fourth)?.removeAllViews()
            //最多4条流，按顺序渲染
            for (index in 0 until streamEvents.size) {
                when(1+index){
                    1->{
                        renderStream(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_first))
                    }
                    2->{
                        renderStream(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_second))
                    }
                    3->{
                        renderStream(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_third))
                    }
                    4->{
                        renderStream(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_fourth))
                    }
                }
            }
            //主屏通道，恢复主流
            pinnedStream = mainStream
            // mainStream must be non-null whenever isCalling is true, or this throws.
            renderStream(mainStream!!, findOptional<FrameLayout>(R.id.live_room_render_container))
            //恢复默认状态
            selectedPosition = -1
        }
    }
}
