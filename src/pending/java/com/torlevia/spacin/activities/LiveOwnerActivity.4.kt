package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import com.aliyun.roompaas.live.exposable.LivePusherService
import com.aliyun.roompaas.player.AliLivePlayerConfig
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.RtcStreamConfig
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.fragments.dialog.LiveMallDialogFragment
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.resolveUriPath
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.jetbrains.anko.alert
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {
    companion object {
        private fun onBackClicked(activity: LiveOwnerActivity, o: Any) {
            activity.onBackPressed()
        }

        // A continued live joins RTC at once, a new one is started for the space first
        private fun onStartClicked(activity: LiveOwnerActivity, o: Any) {
            val isContinue = activity.intent.getBooleanExtra("isContinue", false)
            // Both flags must hold. Setting obsFlag before starting means later taps do nothing,
            // even ones that get past the one-second throttle.
            if (activity.startReady && !activity.obsFlag) {
                if (isContinue) {
                    activity.obsFlag = true
                    activity.joinRtc()
                    // Only the continued path cancels overTimeTimer here.
                    activity.overTimeTimer.cancel()
                } else {
                    activity.obsFlag = true
                    val spaceId = activity.intent.getLongExtra("spaceId", 0L)
                    // liveMode 1 passes false as the last startLive argument, and any other mode
                    // passes true.
                    if (activity.liveMode == 1) {
                        val state = activity.liveRoomState
                        state.startLive(state.liveId, spaceId, false)
                    } else {
                        val state = activity.liveRoomState
                        state.startLive(state.liveId, spaceId, true)
                    }
                }
            }
        }
    }

    private var rtcUserCount = 0
    var rtcUserCount2Placeholder = Unit
        private set
    private var roomEngine: RoomEngine? = null
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var rtcService: RtcService? = null
    private var livePlayerService: LivePlayerService? = null
    private var pusherService: LivePusherService? = null
    private var liveStateController: RtcUserLoader? = null
    private var contentLayout: RelativeLayout? = null
    private var startReady = false
    private var obsFlag = false
    private var micMuted = false
    var currentStreamEvent: RtcStreamEvent? = null
    var pendingStream: RtcStreamEvent? = null
    val liveRoomState = LiveRoomViewModel()

    var defaultFlag = AppState.active

    /*直播选择的用户下标*/
    var selectedIndex = -1

    var rtcStreamEvents: MutableList<RtcStreamEvent> = ArrayList()
    var userIndexMap: MutableMap<String, Int> = LinkedHashMap()
    var userNames: MutableMap<String, String> = LinkedHashMap()
    private var leftVolume = 0.5F
    private var previewY = 0.5F
    private var liveMode = 1

    lateinit var commentList: RecyclerView
    private var commentQueue: CommentQueue? = null

    /**
     * onPlayerError reads noSignalRetryTimer only when it is called. So the timer, though declared
     * below, is already set by the time any error arrives.
     */
    private val liveEventHandler: SampleLiveEventHandler = object : SampleLiveEventHandler() {
        override fun onPlayerError(info: ErrorInfo) {
            super.onPlayerError(info)
            LogUtils.logMessage("onPlayerError:" + Gson().toJson(info))
            // Each player error starts the five-second countdown again, and startPlayLive retries
            // when it runs out.
            noSignalRetryTimer.start()
        }
    }

    /**
     * Both values are 5000 ms, so the timer acts as one delay and onTick has nothing to do.
     * onDestroy cancels it so no retry runs after the activity is gone.
     */
    private val noSignalRetryTimer = object : CountDownTimer(5000L, 5000L) {
        override fun onFinish() {
            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            startPlayLive()
        }

        override fun onTick(v: Long) = Unit
    }

    private var createAt = 0L

    @SuppressLint("CheckResult")
    private fun bindObservers() {
        val activity = this
        // The handlers touch views, so results are moved to the main thread. bindToLifecycle drops
        // each subscription with the activity.
        liveRoomState.roomCreateObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<FrontResult>())
                .subscribe(Consumer<FrontResult> { result ->
                    applyRoomResult(activity, result)
                })
        liveRoomState.roomDeleteObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<FrontResult>())
                .subscribe(Consumer<FrontResult> { result ->
                    onRoomStopResult(activity, result)
                })
        liveRoomState.liveStartObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<FrontResult>())
                .subscribe(Consumer<FrontResult> { result ->
                    onRoomStartResult(activity, result)
                })
        liveRoomState.muteChangedObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Boolean>())
                .subscribe(Consumer<Boolean> {
                    onMutedChanged(activity, it)
                })
        liveRoomState.mirrorChangedObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Boolean>())
                .subscribe(Consumer<Boolean> {
                    setMicOn(activity, it)
                })
        liveRoomState.kickedUserObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Long>())
                .subscribe(Consumer<Long> {
                    removeUser(activity, it)
                })
        liveRoomState.attachmentObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<String>())
                .subscribe(Consumer<String> {
                    sendCustomMessage(activity, it)
                })
        liveRoomState.noticeObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<String>())
                .subscribe(Consumer<String> {
                    sendImageComment(activity, it)
                })
    }

    @SuppressLint("CheckResult")
    private fun bindViewClicks() {
        val activity = this
        // throttleFirst keeps the first tap and drops the rest for one second. The two tab
        // switches below use 200 ms instead.
        RxView.clicks(findViewById<View>(R.id.live_room_start_back))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    onBackClicked(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_start_button))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    onStartClicked(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_phone_swtich))
                .compose(bindToLifecycle<Any>()).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Any> {
                    selectPhoneTab(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_obs_swtich))
                .compose(bindToLifecycle<Any>()).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Any> {
                    selectObsTab(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_obs_confirm))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    hideObsSetting(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_obs_url_copy))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    onFinishRequested(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_new_message))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    scrollToLatestComment(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_bottom_send_button))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    sendTextComment(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_setting_button))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    loadLiveSettings(activity, it)
                })
        RxView.clicks(findViewById<View>(R.id.live_room_start_title))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    showLiveNotice(activity, it)
                })
        g.f.a.d.d.a(findViewById<View>(R.id.live_room_bottom_input_edit) as TextView)
                .subscribe(Consumer<g.f.a.d.e> {
                    onEditorAction(activity, it)
                })
    }

    /**
     * Loads only the first page of up to 100 comments, newest first. Errors from both calls are
     * ignored, so the list and like count stay as they were.
     */
    private fun loadChatData() {
        val commentParam = CommentParam()
        commentParam.pageNum = 1
        commentParam.pageSize = 100
        commentParam.sortType = CommentSortType.TIME_DESC
        chatService!!.listComment(commentParam, object : Callback<PageModel<CommentModel>> {
            override fun onSuccess(pageModel: PageModel<CommentModel>?) {
                updateComments(pageModel!!.list)
            }

            override fun onError(errorMsg: String) {
            }
        })

        chatService!!.getChatDetail(object : Callback<GetTopicInfoRsp> {
            override fun onSuccess(rsp: GetTopicInfoRsp) {
                (findViewById<View>(R.id.live_room_favour_count) as? TextView)?.text = rsp.likeCount.toString()
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    private fun initPreviewOrPlayer() {
        val isContinue = intent.getBooleanExtra("isContinue", false)
        // This local shadows the obsFlag field, which this method leaves unchanged.
        val obsFlag = intent.getBooleanExtra("obsFlag", false)
        liveRoomState.setStarted(obsFlag)
        // Only a continued live with the obsFlag extra pulls the existing stream. Every other case
        // shows a local RTC preview instead.
        if (isContinue && obsFlag) {
            (findViewById<View>(R.id.live_room_obs_tips) as? TextView)?.visibility = View.VISIBLE
            startPlayLive()
        } else {
            // Beauty settings are applied before the preview view is created and put into the
            // container.
            rtcService!!.setBasicFaceBeauty(true, previewY, leftVolume)
            replaceLayoutView(findViewById<View>(R.id.live_room_render_container) as? FrameLayout, rtcService!!.startRtcPreview())
        }
    }

    private fun startPlayLive() {
        val layout = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
        livePlayerService?.setViewContentMode(1)
        val configBuilder: AliLivePlayerConfig.Builder = AliLivePlayerConfig.Builder()
        configBuilder.setLowDelay(true)
        livePlayerService?.setPlayerConfig(AliLivePlayerConfig(configBuilder))
        // Errors are ignored here. Only onPlayerError triggers another attempt.
        livePlayerService?.tryPlay(object : Callback<View> {
            override fun onSuccess(view: View?) {
                // Clearing the container first means a retry replaces the old player view rather
                // than stacking a second one.
                layout?.removeAllViews()
                view?.let { layout?.addView(it) }
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * Uses the nickname held by liveRoomState at the moment of joining.
     */
    fun joinRtc() {
        rtcService!!.joinRtcWithConfig(RtcStreamConfig(1080, 1920, false, 4), liveRoomState.nickName)
    }

    fun kickAllRtcUsers() {
        // The keys are copied, so later changes to userNames do not alter the list being kicked.
        val userIds = ArrayList<String>()
        for (userId in userNames.keys) {
            userIds.add(userId)
        }
        if (userIds.isNotEmpty()) {
            // leaveRtc runs whether the kick succeeds or fails. With no users it runs at once
            // without a kick call.
            rtcService?.kickUserFromRtc(userIds.toList(), object : Callback<Void> {
                override fun onSuccess(result: Void?) {
                    leaveRtc()
                }

                override fun onError(errorMsg: String) {
                    leaveRtc()
                }
            })
        } else {
            leaveRtc()
        }
    }

    // Puts the linked streams back into the four small containers and the pending stream into the main one
    fun resetRtcLayout() {
        (findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)?.removeAllViews()
        // Only the first four streams get a small container. Any stream past the fourth matches no
        // branch and is not rendered.
        for (index in 0 until rtcStreamEvents.size) {
            when (index + 1) {
                1 -> renderRtcStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)
                2 -> renderRtcStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)
                3 -> renderRtcStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)
                4 -> renderRtcStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)
            }
        }
        // pendingStream must be set before this is called, or the !! below throws. It becomes the
        // current stream in the main container.
        val stream = pendingStream
        currentStreamEvent = stream
        renderRtcStream(stream!!, findViewById<View>(R.id.live_room_render_container) as? FrameLayout)
        // -1 means no linked user is selected.
        selectedIndex = -1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the image pick. Each picked URI is turned into a path and added as its
        // own attachment, in the order Matisse returns them.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            for (imageUri in Matisse.obtainResult(data)) {
                val attachImgPath = resolveUriPath(imageUri, this)
                liveRoomState.addAttachment(attachImgPath, this)
            }
        }
        // Every result, whatever its request code, is also passed to any open
        // LiveMallDialogFragment.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is LiveMallDialogFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        val message = getString(R.string.live_close_tips_content)
        // Back only asks. The activity finishes only on confirm, and cancel leaves the live
        // running.
        alert(message) {
            positiveButton(getString(R.string.confirm)) {
                finish()
            }
            negativeButton(getString(R.string.cancel)) {
            }
        }.show()
    }

    override fun onDestroy() {
        // The queue is released and cleared before anything else so no further comments are
        // delivered during teardown.
        commentQueue?.release()
        commentQueue = null
        // RTC users are kicked only when liveRoomState is not marked as started.
        if (!liveRoomState.isStarted) {
            kickAllRtcUsers()
        }
        noSignalRetryTimer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        // Pushing is paused before the superclass pause runs.
        pusherService?.pauseLive()
        super.onPause()
    }

}
