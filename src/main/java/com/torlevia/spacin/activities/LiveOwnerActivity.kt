/*
 * Runs the host's side of a live broadcast room for the space id passed in the intent. It creates
 * or resumes the live room, enters the room channel, and then goes one of two ways: in phone mode
 * it previews the camera and joins RTC, and in OBS mode it shows a push address and plays the
 * stream back. Rx observers bound in initViews receive the view model's results (room created,
 * live started, room deleted) and move the screen between these stages. onRoomDetailLoaded runs
 * from the enterRoom success callback and sets startReady, which the start button requires. Room,
 * chat, live and RTC event handlers feed the comment list, the flying hearts, the attachment cards
 * and four small co-host slots, and they share rtcStreamEvents, userIndexMap, userNames and
 * currentStreamEvent. Shutdown goes kickAllRtcUsers, then stopLiveAndLeave, then deleteRoom, whose
 * result finishes the activity.
 */
package com.torlevia.spacin.activities

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.roompaas.biz.RoomEngine
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.SampleChatEventHandler
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.chat.exposable.event.CommentEvent
import com.aliyun.roompaas.chat.exposable.event.CustomMessageEvent
import com.aliyun.roompaas.chat.exposable.event.LikeEvent
import com.aliyun.roompaas.live.SampleLiveEventHandler
import com.aliyun.roompaas.live.exposable.LivePlayerService
import com.aliyun.roompaas.live.exposable.LivePusherService
import com.aliyun.roompaas.live.exposable.LiveService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.daasuu.bl.BubbleLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.live.FlyHeartView
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.dip
import com.aliyun.roompaas.biz.SampleRoomEventHandler
import com.aliyun.roompaas.biz.exposable.event.RoomInOutEvent
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.torlevia.spacin.live.RtcUser
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alivc.rtc.AliRtcEngine
import com.aliyun.roompaas.base.callback.Callbacks
import com.aliyun.roompaas.base.util.CollectionUtil
import com.aliyun.roompaas.rtc.SampleRtcEventHandler
import com.aliyun.roompaas.rtc.exposable.RTCBypassPeerVideoConfig
import com.aliyun.roompaas.rtc.exposable.event.ConfApplyJoinChannelEvent
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.alibaba.dingpaas.chat.GetTopicInfoRsp
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.base.model.PageModel
import com.aliyun.roompaas.chat.CommentSortType
import com.aliyun.roompaas.chat.exposable.CommentParam
import com.aliyun.roompaas.player.AliLivePlayerConfig
import com.aliyun.roompaas.rtc.exposable.RtcStreamConfig
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.fragments.dialog.LiveMallDialogFragment
import com.torlevia.spacin.util.resolveUriPath
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.jetbrains.anko.alert
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import android.widget.EditText
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.LiveNoticeFragment
import com.torlevia.spacin.live.KeyboardLayoutHelper
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.setMargins
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView
import android.graphics.PixelFormat
import android.text.TextUtils
import android.view.SurfaceView
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import java.util.Date
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.webrtc.sdk.SophonSurfaceView
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.dingpaas.room.RoomDetail
import com.torlevia.spacin.repository.AliLiveRepository
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.services.SpaceMemberService
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.*
import android.text.InputFilter
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.components.fadingEdgeTopRecyclerView
import com.torlevia.spacin.live.flyHeartView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.toast

/**
 * Implements CommentQueue.CommentListener because showComments builds its CommentQueue with this
 * activity. The queue's results come back through onCommentReady, which pins one comment view in
 * viewNotice above the list.
 */
class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {

    /**
     * The helpers here take the activity explicitly and reach into its private state. The Rx
     * subscriptions in bindViewClicks and bindObservers call them, passing the activity captured
     * as a local.
     */
    companion object {
        // custom message types carried in the "type" field
        private const val TYPE_SPECIAL_MSG_KICKED_BY_HOST = 1
        /**
         * sendImageComment writes the literal 2 for its "type" instead of this constant, so the
         * two values must be changed together.
         */
        private const val TYPE_SPECIAL_MSG_SHARE_IMAGE = 2
        private const val TYPE_SPECIAL_MSG_SET_LINK = 3
        private const val TYPE_SPECIAL_MSG_SHARE_MINI_APP = 4
        private const val TYPE_SPECIAL_MSG_SHARE_GOODS = 5
        private const val TYPE_SPECIAL_MSG_BAN_CHAT = 7

        /**
         * Goes through onBackPressed, so the close card asks for confirmation before the screen
         * finishes and never closes it directly.
         */
        private fun onBackClicked(activity: LiveOwnerActivity, o: Any) {
            activity.onBackPressed()
        }

        // A continued live joins RTC at once, a new one is started for the space first
        private fun onStartClicked(activity: LiveOwnerActivity, o: Any) {
            val isContinue = activity.intent.getBooleanExtra("isContinue", false)
            // startReady becomes true only in onRoomDetailLoaded, after room entry succeeds.
            // Setting obsFlag here makes any further tap a no-op until onRoomStartResult's error
            // branch clears it. The 1-second click throttle alone would not stop a second start.
            if (activity.startReady && !activity.obsFlag) {
                if (isContinue) {
                    activity.obsFlag = true
                    activity.joinRtc()
                    activity.overTimeTimer.cancel()
                } else {
                    activity.obsFlag = true
                    val spaceId = activity.intent.getLongExtra("spaceId", 0L)
                    // Phone mode (liveMode 1) passes false as the last argument and any other mode
                    // passes true. The answer arrives on liveStartObservable and is handled by
                    // onRoomStartResult.
                    if (activity.liveMode == 1) {
                        val state = activity.liveRoomState
                        state.startLive(state.getLiveId(), spaceId, false)
                    } else {
                        val state = activity.liveRoomState
                        state.startLive(state.getLiveId(), spaceId, true)
                    }
                }
            }
        }

        /**
         * Fetches the space's latest goods on the io scheduler and opens the settings dialog on
         * the main thread. bindToLifecycle ends the request if the activity is destroyed first.
         * This differs from the member loadLiveSettings(Long), which only toggles the mall button.
         */
        private fun loadLiveSettings(activity: LiveOwnerActivity, ignored: Any?) {
            val spaceId = activity.intent.getLongExtra("spaceId", 0L)
            MallRepository.getLatestGoodsList(spaceId, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe { result ->
                    activity.showSettingFragment(spaceId, result)
                }
        }

        /**
         * Opens the notice dialog and hands it the room channel, the RTC service, the user loader
         * and userIndexMap, so it can act on users who hold a video slot. The title comes from the
         * cached space data and falls back to an empty string.
         */
        private fun showLiveNotice(activity: LiveOwnerActivity, ignored: Any?) {
            val spaceId = activity.intent.getLongExtra("spaceId", 0L)
            val obsFlag = activity.intent.getBooleanExtra("obsFlag", false)
            val title = activity.liveRoomState.getSpaceDataById(spaceId)?.title ?: ""

            LiveNoticeFragment().apply {
                // rtcEnabled is fed from the view model's muted flag. initViews seeds that flag
                // from the showOnlineCntFlag extra, and ban-chat messages update it.
                rtcEnabled = activity.liveRoomState.isMuted()
                manager = true
                liveUserController = activity.liveStateController
                roomChannel = activity.roomChannel
                notice = title
                roomId = spaceId
                rtcService = activity.rtcService
                userMap = activity.userIndexMap
                owner = true
                // Joining is allowed when the intent asked for OBS or when the OBS tab is
                // currently selected (liveMode 2). The intent extra is read here, not the obsFlag
                // field.
                allowJoin = obsFlag || activity.liveMode == 2
                show(activity.supportFragmentManager, "Dialog")
            }
        }

        /**
         * Code 0 carries a pair of strings. An empty first string sends the host straight into RTC
         * from the camera preview. A non-empty first string is shown as the OBS push address: the
         * camera preview is torn down and the screen switches to playing the live stream. Any
         * other code shows the API error and re-enables the start button.
         */
        private fun onRoomStartResult(
            activity: LiveOwnerActivity,
            result: FrontResult<Pair<String, String>>
        ) {
            when (result.code) {
                0 -> {
                    val urls = result.data
                    // A 0 code is assumed to carry data; a null payload throws here.
                    if (urls!!.first == "") {
                        activity.joinRtc()
                        activity.overTimeTimer.cancel()
                    } else {
                        // 成功
                        (activity.findViewById<View>(R.id.live_room_start_layout) as? LinearLayout)?.setVisibility(View.GONE)
                        (activity.findViewById<View>(R.id.live_room_obs_setting) as? CardView)?.setVisibility(View.VISIBLE)
                        (activity.findViewById<View>(R.id.live_room_obs_url) as? TextView)
                            ?.setText(urls.first)
                        (activity.findViewById<View>(R.id.live_room_obs_tips) as? TextView)
                            ?.setVisibility(View.VISIBLE)
                        // Needs joinRoom to have set rtcService; this path is reached only after
                        // the start button, which waits for startReady.
                        activity.rtcService!!.stopPreview()
                        (activity.findViewById<View>(R.id.live_room_render_container) as? FrameLayout)?.removeAllViews()
                        // Without this, the 9 min 30 s timer started in onRoomDetailLoaded would
                        // later kick every user and end the live that has just begun.
                        activity.overTimeTimer.cancel()

                        // 展示直播状态信息
                        activity.liveRoomState.setLiveImageUrl(urls.second)
                        // Marking the room started makes onResume restart playback and makes
                        // onDestroy skip kickAllRtcUsers. The second string stored above is later
                        // passed to deleteRoom by stopLiveAndLeave.
                        activity.liveRoomState.setStarted(true)
                        activity.startPlayLive()
                    }
                }
                else -> {
                    activity.showApiError(result.code, null, null)
                    // Clearing obsFlag lets the start button's guard in onStartClicked pass again,
                    // so the host can retry.
                    activity.obsFlag = false
                }
            }
        }

        /**
         * Both outcomes finish the screen and stop the overtime timer; a failure only adds the
         * error display.
         */
        private fun onRoomStopResult(activity: LiveOwnerActivity, result: FrontResult<Boolean>) {
            if (result.code == 0) {
                activity.finish()
                activity.overTimeTimer.cancel()
            } else {
                activity.finish()
                activity.overTimeTimer.cancel()
                activity.showApiError(result.code, null, null)
            }
        }

        /**
         * Fed by mirrorChangedObservable. defaultFlag goes to setVideoStreamMirror in
         * onRtcJoinRtcSuccess and to the settings dialog, so a change reaches the stream only on
         * the next RTC join.
         */
        private fun setMicOn(activity: LiveOwnerActivity, use: Boolean) {
            activity.defaultFlag = use
        }

        /**
         * Builds the same JSON shape that onCustomMessageReceived expects for a shared image.
         * sendCustomMessage records its createAt before sending, so the echo is displayed rather
         * than forwarded again. For example, a createAt of 1700 sent here leaves the field at
         * 1700, and the returning message with 1700 takes the display branch.
         */
        private fun sendImageComment(activity: LiveOwnerActivity, url: String?) {
            val currentTime = Date()
            val ja = JSONObject()
            ja["type"] = 2
            ja["createAt"] = currentTime.time
            ja["creatorOpenId"] = activity.liveRoomState.getUserId().toString()
            ja["imgURL"] = url
            val ext = ja.toJSONString()
            activity.sendCustomMessage(ext)
        }

        /**
         * Newlines are stripped and the text trimmed, so input like "  \n " counts as empty. Empty
         * text re-opens the keyboard and shows a toast; anything else goes to sendComment, which
         * clears the box only on success.
         */
        private fun sendTextComment(activity: LiveOwnerActivity, v: Any?) {
            val messageEdit = activity.findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
            var message = messageEdit?.text.toString().replace("\n", "").trim()
            if (message.trim() == "") {
                KeyboardUtil.showSoftInput(activity, messageEdit!!)
                val search = activity.getString(R.string.content_empty)
                val accountRemoved = Toast.makeText(activity, search, Toast.LENGTH_SHORT)
                accountRemoved.show()
            } else {
                activity.sendComment(message)
            }
        }

        /**
         * Bound to the copy label on the OBS card; it copies whatever text the push-address view
         * currently holds.
         */
        private fun onFinishRequested(activity: LiveOwnerActivity, v: Any?) {
            activity.copyObsUrl()
        }

        /**
         * Hides the new-message card and jumps to the newest row. The cast requires showComments
         * to have installed a LiveCommentAdapter first.
         */
        private fun scrollToLatestComment(activity: LiveOwnerActivity, v: Any?) {
            (activity.findViewById<View>(R.id.live_room_new_message) as? CardView)?.setVisibility(View.GONE)
            val adapter = activity.commentList.adapter as LiveCommentAdapter
            activity.commentList.scrollToPosition(adapter.getCommentCount() - 1)
        }
    }

    /**
     * Kept so sendCustomMessage can dismiss the dialog once an attachment is broadcast;
     * showSettingFragment replaces it on each open.
     */
    private var settingFragment: LiveSettingFragment? = null

    private var roomEngine: RoomEngine? = null
    /**
     * Public view model; liveRoomState below is a getter for this same instance, so both names
     * reach the same state.
     */
    val roomController = LiveRoomViewModel()
    /**
     * These service fields stay null until joinRoom gets a room channel. Most later uses force
     * them with !!, so those paths need joinRoom to have succeeded.
     */
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var liveService: LiveService? = null
    private var rtcService: RtcService? = null
    private var livePlayerService: LivePlayerService? = null
    private var pusherService: LivePusherService? = null

    /**
     * Built in joinRoom from the room channel. It tracks each room user's RtcUserStatus (LEAVE,
     * APPLYING, ACTIVE) and is also handed to the notice dialog.
     */
    private var liveStateController: RtcUserLoader? = null
    private var remoteVideoRenderer: RemoteVideoRenderer? = null

    /**
     * Drives the number shown in live_room_view_count. addRoomTips seeds it with onlineCount minus
     * one. A first-time room entry adds one, and every leave subtracts one: a seed of 4 followed
     * by one new entry and one leave shows 4 again.
     */
    var curRtcIndex = 0
    private var contentLayout: RelativeLayout? = null
    /**
     * Set by the scroll listener in showComments. showComment auto-scrolls only when this is true,
     * and otherwise raises the new-message card.
     */
    private var isAtBottom: Boolean = false
    /**
     * Assigned inside LiveOwnerUi.createView, so it exists only after setContentView in initViews;
     * reading it earlier throws.
     */
    lateinit var commentList: RecyclerView

    /**
     * Created lazily by showComments. Comments whose nick equals the live_notice string are queued
     * here instead of entering the list, and come back via onCommentReady.
     */
    private var noticeHelper: CommentQueue? = null
    /**
     * Set at the end of onRoomDetailLoaded; until then the start button does nothing.
     */
    private var startReady = false
    /**
     * Guards onStartClicked against repeated starts. It is also set when a 7001 result comes with
     * the obsFlag extra, and it is passed to the settings dialog.
     */
    private var obsFlag: Boolean = false
    private var micMuted: Boolean = false
    /**
     * The stream drawn in the main container. swapToMainStream trades it with a slot's stream, and
     * resetRtcLayout sets it back to pendingStream.
     */
    var currentStreamEvent: RtcStreamEvent? = null
    /**
     * Timestamp of the last custom message this host sent or forwarded. onCustomMessageReceived
     * compares incoming createAt values to it to choose between forwarding and displaying.
     */
    private var createAt: Long = 0L

    /**
     * The host's own local camera stream, flagged local and teacher. It is built once in
     * onRtcStreamIn when the first remote stream arrives, and is what resetRtcLayout returns to
     * the main container.
     */
    var pendingStream: RtcStreamEvent? = null

    private var appStateEnabled = AppState.enabled

    private var ratioX = 0.5f
    private var ratioY = 0.5f

    /**
     * A one-shot 3-second delay that hides the join-request bubble. onRtcApplyJoinChannel cancels
     * and restarts it, so every new request keeps the bubble up for another full 3 seconds.
     */
    private val applyBubbleTimer: CountDownTimer = object : CountDownTimer(3000, 3000) {
        override fun onFinish() {
            findViewById<BubbleLayout>(R.id.live_room_apply_bubble)?.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    /**
     * A 60-second one-shot. Each displayed attachment cancels and restarts it; when it finishes,
     * it hides the image, link and goods cards.
     */
    private val goodsCardTimer = object : CountDownTimer(60000, 60000) {
        override fun onFinish() {
            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    /**
     * 9 * 60 * 1000 + 30 * 1000 = 570,000 ms, which is 9 min 30 s after onRoomDetailLoaded starts
     * it. Unless the live start cancels it first, expiry shows a toast and kickAllRtcUsers ends
     * the live.
     */
    private val overTimeTimer = object : CountDownTimer(9 * 60 * 1000 + 30 * 1000, 9 * 60 * 1000 + 30 * 1000) {
        override fun onFinish() {
            Toast.makeText(this@LiveOwnerActivity, getString(R.string.live_over_time_tips), Toast.LENGTH_SHORT).show()
            kickAllRtcUsers()
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    /*直播选择的用户下标*/
    var selectedIndex = -1
    /**
     * Remote co-host streams in slot order: entry i sits in slot i + 1. userIndexMap must hold the
     * matching numbers, so the two are always updated together via removeUser and removeUserIndex.
     */
    private var rtcStreamEvents: MutableList<RtcStreamEvent> =  kotlin.collections.ArrayList()
    /**
     * Maps userId to a 1-based slot. removeUserIndex keeps the numbers contiguous when a user
     * leaves.
     */
    private var userIndexMap: MutableMap<String, Int> = kotlin.collections.LinkedHashMap()
    /**
     * Maps userId to nick for everyone seen entering or returned by loadRtcUsers. It supplies
     * nicks for RTC comments and the id list that kickAllRtcUsers kicks.
     */
    private var userNames: MutableMap<String, String> = kotlin.collections.LinkedHashMap()

    /** 直播模式 */
    private var mode = 1

    /**
     * A player error is logged and starts the 5-second retry timer, which calls startPlayLive
     * again.
     */
    private val liveEventHandler: SampleLiveEventHandler = object : SampleLiveEventHandler() {
        override fun onPlayerError(info: ErrorInfo) {
            super.onPlayerError(info)
            LogUtils.logMessage("onPlayerError:" + Gson().toJson(info))
            noSignalRetryTimer.start()
        }
    }

    /**
     * Declared after liveEventHandler but only referenced from inside its callback, which runs
     * after construction, so the initialisation order does not matter.
     */
    private val noSignalRetryTimer = object : CountDownTimer(5000L, 5000L) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            startPlayLive()
        }
    }

    /**
     * Chat callbacks: likes, plain comments, and the custom messages carrying kicks, chat bans and
     * the four attachment kinds.
     */
    private val chatListener = object  : SampleChatEventHandler() {

        // Shows the new like count, then posts six hearts (i = 0..5) at 0, 100, 200, 300, 400 and
        // 500 ms so they rise one after another.
        override fun onLikeReceived(event: LikeEvent) {
            findViewById<TextView>(R.id.live_room_favour_count)?.text = event.likeCount.toString()
            val delayMs = 100
            for (i in 0..5) {
                // The no-argument Handler binds to the calling thread's Looper, so this callback
                // must arrive on a thread that has one.
                Handler().postDelayed({
                    showFlyHeart()
                }, i * delayMs.toLong())

            }
        }

        private fun showFlyHeart() {
            val heartView = findViewById<FlyHeartView>(R.id.live_room_fly_heart_bottom_layout)
            heartView?.addHeart(dip(35))
        }

        // Plain chat comments get type 0; room enter and leave lines use type 1.
        override fun onCommentReceived(event: CommentEvent) {
            val commentModel =  CommentModel()
            commentModel.creatorNick = event.creatorNick
            commentModel.content = event.content
            commentModel.type = 0
            showComment(commentModel)
        }

        // The host both relays and shows these messages. A createAt different from the recorded
        // one is recorded and re-sent to everyone; when that broadcast returns with the same
        // createAt, it is displayed. For example, with the field at 4000, a viewer's image with
        // createAt 5000 is forwarded and the field becomes 5000; the echo with 5000 is then shown.
        // Messages the host sent itself were recorded in sendCustomMessage, so they display on
        // their first return.
        override fun onCustomMessageReceived(event: CustomMessageEvent?) {
            LogUtils.logJson(event)
            // A payload that is not a JSON object makes asJsonObject throw. A message without
            // "type" is ignored apart from the super call.
            val root = JsonParser().parse(event?.data).asJsonObject
            if (root.hasJsonField("type")) {
                when(root["type"].asInt) {
                    TYPE_SPECIAL_MSG_KICKED_BY_HOST -> {
                        //Owner 踢人: only for a sender who is the space's owner or an admin (role below 3)
                        val senderRole = SpaceMemberService.getMemberDataFromDb(intent.getLongExtra("spaceId", 0), event?.creatorId?.toLongOrNull() ?: 0)?.role ?: 3
                        // When the member lookup returns nothing, the role falls back to 3 and no
                        // kick is made. A creatorId that is not a number is looked up as 0.
                        if (senderRole < 3) {
                            val targetUid = root["targetId"].asString
                            roomChannel?.kickUser(targetUid.toString(), KickUserCallback())
                        }
                    }
                    TYPE_SPECIAL_MSG_BAN_CHAT -> {
                        // The display branch applies the ban flag through setMuted. The view-count
                        // row then shows when the flag or isChatEnabled() is true, the same rule
                        // onLiveRoomLoaded uses.
                        if (root["createAt"].asLong != createAt) {
                            createAt = root["createAt"].asLong
                            chatService?.sendCustomMessageToAll(event?.data, BanChatForwardCallback())
                        } else {
                            val flag = root["flag"].asBoolean
                            roomController.setMuted(flag)
                            findViewById<View>(R.id.live_room_view_count_view)?.visibility = if (flag || roomController.isChatEnabled()) View.VISIBLE else View.GONE
                        }
                    }
                    // Shows only the image card among the four attachment cards. Tapping it opens
                    // the full image, and the 60-second timer is restarted so the card stays up a
                    // full minute from the latest share.
                    TYPE_SPECIAL_MSG_SHARE_IMAGE -> {
                        if (root["createAt"].asLong != createAt) {
                            createAt = root["createAt"].asLong
                            chatService?.sendCustomMessageToAll(event?.data, ImageForwardCallback())
                        } else {
                            val cover = root["imgURL"].asString
                            findViewById<CardView>(R.id.live_room_image)?.visibility = View.VISIBLE
                            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                            findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                            // The stored path is expanded once, and the same full URL is used both
                            // for loading and for the tap action.
                            val fullUrl = OssImageManager.toFullUrl(cover)
                            findViewById<ImageView>(R.id.live_room_image_view)?.let {
                                it.loadImageObject(fullUrl)
                            }
                            findViewById<ImageView>(R.id.live_room_image_view)?.let {
                                it.onNoDoubleClick { ShowRoomImageAction(this@LiveOwnerActivity, fullUrl)() }
                            }

                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                        }
                    }
                    // Same relay-or-display split. The displayed link card shows the title and
                    // opens the url in a web page on tap.
                    TYPE_SPECIAL_MSG_SET_LINK -> {
                        if (root["createAt"].asLong != createAt) {
                            createAt = root["createAt"].asLong
                            chatService?.sendCustomMessageToAll(event?.data, LinkForwardCallback())
                        } else {
                            val title = root["title"].asString
                            val url = root["url"].asString
                            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                            findViewById<CardView>(R.id.live_room_link)?.visibility = View.VISIBLE
                            findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                            findViewById<TextView>(R.id.live_room_link_title)?.text = title
                            findViewById<CardView>(R.id.live_room_link)?.onNoDoubleClick { OpenDetailWebPageAction(this@LiveOwnerActivity, url)() }
                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                        }
                    }
                    // All four fields must be present; a missing one makes its read throw before
                    // any card changes.
                    TYPE_SPECIAL_MSG_SHARE_MINI_APP -> {
                        if (root["createAt"].asLong != createAt) {
                            createAt = root["createAt"].asLong
                            chatService?.sendCustomMessageToAll(event?.data, MiniAppForwardCallback())
                        } else {
                            val name = root["name"].asString
                            val appId = root["appId"].asString
                            val userName = root["originalId"].asString
                            val path = root["path"].asString
                            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                            findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.VISIBLE
                            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                            findViewById<TextView>(R.id.live_room_mini_app_title)?.text = name
                            findViewById<CardView>(R.id.live_room_mini_app)?.onNoDoubleClick { OpenMiniProgramAction(this@LiveOwnerActivity,
                                appId, userName, name, path)() }
                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                        }
                    }
                    // Goods shares also reveal the mall button through updateMallButton(true),
                    // even if the earlier product fetch found none. Tapping the card opens
                    // ordering for productId.
                    TYPE_SPECIAL_MSG_SHARE_GOODS -> {
                        if (root["createAt"].asLong != createAt) {
                            createAt = root["createAt"].asLong
                            chatService?.sendCustomMessageToAll(event?.data, GoodsForwardCallback())
                        } else {
                            intent.getLongExtra("spaceId", 0)
                            val name = root["name"].asString
                            val productId = root["productId"].asLong
                            val itemImage = root["cover"].asString

                            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                            findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                            val goodsView = findViewById<View>(R.id.goods_view_label)
                            goodsView?.visibility = View.VISIBLE
                            goodsView?.onNoDoubleClick { OpenCreateOrderAction(this@LiveOwnerActivity, productId)() }

                            findViewById<ImageView>(R.id.goods_image_cover)?.let {
                                it.loadImageWithPlaceholder(itemImage, R.drawable.space_default_cover)
                            }

                            findViewById<TextView>(R.id.goods_view_name)?.text = name
                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                            updateMallButton(true)
                        }
                    }
                }
            }
            super.onCustomMessageReceived(event)
        }
    }



    /**
     * Alias of roomController; both names reach the same view model.
     */
    private val liveRoomState: LiveRoomViewModel get() = roomController
    /**
     * Filled in onLiveRoomLoaded with the room id, push URL, OBS and online-count flags, and a
     * live URL per space; showSettingFragment reads them back.
     */
    private val roomState = LiveRoomState()

    private var streamIndexMap: MutableMap<String, Int> = LinkedHashMap()

    /**
     * Written by setVolumeRight and passed with leftVolume to setBasicFaceBeauty in
     * initPreviewOrPlayer, so it takes effect only when the preview starts.
     */
    private var previewY = 0.5f

    /**
     * Room membership events: they keep the viewer count, userNames and the slot layout in step,
     * and post enter/leave lines to the comments.
     */
    private val roomEventHandler = object : SampleRoomEventHandler() {
        // On enter, a user other than the host gets a delayed "entered" line. The count rises only
        // when userNames lacks the id, so a re-entry is not counted twice. Every entering user,
        // the host included, is registered with the loader as LEAVE, meaning not on mic.
        override fun onEnterOrLeaveRoom(event: RoomInOutEvent) {
            if (event.enter) {
                // The user id must parse as a Long, or this throws.
                if (event.userId.toLong() != roomController.getUserId()) {
                    val model = CommentModel()
                    model.creatorNick = event.nick
                    model.content = getString(R.string.live_enter_room)
                    model.type = 1
                    // Delayed 1 s before the line is added to the comment list.
                    Handler().postDelayed({
                        showComment(model)
                    }, 1000L)

                    // 播放数新增，在首次加入时增加
                    if (!userNames.containsKey(event.userId)) {
                        setRtcIndex(curRtcIndex + 1)
                        (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text =
                            curRtcIndex.toString()
                    }
                }
                var user = RtcUser()
                user.userId = event.userId
                user.nick = event.nick
                user.status = RtcUserStatus.LEAVE
                userNames[user.userId] = user.nick
                liveStateController!!.addUser(user)
            } else {
                // Each leave lowers the count by one with no first-visit check, so a count of 4
                // becomes 3.
                val model = CommentModel()
                model.creatorNick = event.nick
                model.content = getString(R.string.live_leave_room)
                model.type = 1
                showComment(model)
                // 退出后播放数减小
                setRtcIndex(curRtcIndex - 1)
                (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text =
                    curRtcIndex.toString()

                // A user who held a slot loses the stream, the slot number and their place in the
                // redrawn layout, but keeps their name. A user without a slot only has their name
                // dropped.
                if (userIndexMap.containsKey(event.userId)) {
                    removeUser(event.userId)
                    removeUserIndex(event.userId)
                    resetRtcLayout()
                    liveStateController?.updateStatus(
                        event.userId,
                        RtcUserStatus.LEAVE
                    )
                } else {
                    userNames.remove(event.userId)
                }
                liveStateController!!.removeUser(event.userId)
            }
        }

        // The notice line uses the live_notice nick, so showComment routes it to noticeHelper to
        // be pinned instead of listed. The view model then stores the new text, or "" for null.
        override fun onRoomNoticeChanged(content: String?) {
            val model = CommentModel()
            model.creatorNick = getString(R.string.live_notice)
            model.content = content
            showComment(model)
            model.type = 0
            roomController.changeNotice(content ?: "")
        }

    }

    /**
     * Toggled by swapToMainStream: the first tap stores the tapped slot and the next tap clears it
     * back to -1. onRtcStreamIn draws a stream whose slot equals it in the main container.
     */
    var focusedIndex = -1

    /**
     * Written by setVolumeLeft and passed as the last argument to setBasicFaceBeauty when the
     * preview starts.
     */
    private var leftVolume = 0.5f

    /**
     * 1 means the phone tab and 2 the OBS tab. The tabs set it, a 7001 result sets it from the
     * obsFlag extra, and onStartClicked and the dialogs read it.
     */
    private var liveMode = 1


    /**
     * RTC callbacks: join requests, joining, kicks, leaves and incoming streams. They keep the
     * slot lists, user statuses and the mixed bypass layout in step.
     */
    private val rtcEventHandler = object : SampleRtcEventHandler() {

        // Sends the mixed-stream layout. The host fills the whole frame (0, 0, 1, 1) on layer 0,
        // and each co-host is a 0.33 by 0.25 tile at x 0.66, stacked downward by list order on
        // layer 1. With three co-hosts the tiles start at y 0, 0.25 and 0.5.
        fun refreshBypassLayout() {
            val ret = mutableListOf<RTCBypassPeerVideoConfig>()
            ret.add(
                RTCBypassPeerVideoConfig(
                    0f, 0f, 1f, 1f, 0,
                    roomController.getUserId().toString()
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
            rtcService!!.setCustomBypassLiveLayout(ret, object : Callbacks.Void() {
                override fun onSuccess() {
                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                }
            })
        }

        // position is the 1-based slot that was tapped. The tapped stream and the main stream
        // trade places, then every slot is redrawn. For example, slots [A, B] with host H on main
        // and a tap on slot 2 give slots [A, H] with B on main.
        fun swapToMainStream(position: Int) {
            // Positions up to the list size pass. The slot click handlers only use positions 1 to
            // 4.
            if (position > rtcStreamEvents.size) return
            focusedIndex = if (focusedIndex == -1) position else -1
            // Before any swap the main stream is unset, so the host's own stream stands in for it.
            if (currentStreamEvent == null) {
                currentStreamEvent = pendingStream
            }
            val mainContainer = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
            // the tapped stream and the main stream trade places
            val temp = rtcStreamEvents[position - 1]
            // Whatever was in the main container moves into the tapped slot.
            rtcStreamEvents[position - 1] = currentStreamEvent!!
            currentStreamEvent = temp
            renderStream(currentStreamEvent!!, mainContainer)
            // Only the first four entries have a container; later entries are not drawn.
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

        // The nick comes from userNames and is null if the applicant was never seen entering or
        // loaded. The bubble shows for 3 s, restarted by each new request.
        override fun onRtcApplyJoinChannel(event: ConfApplyJoinChannelEvent?) {
            roomController.requestLoadUser()
            //加入申请
            val enterComment = CommentModel()
            enterComment.creatorNick = userNames[event!!.applyUser.userId]
            enterComment.content = getString(R.string.live_join_rtc_message)
            enterComment.type = 0
            showComment(enterComment)
            // Marks the applicant as APPLYING so the notice dialog can list pending requests.
            liveStateController?.updateStatus(event.applyUser.userId, RtcUserStatus.APPLYING)
            (findViewById<View>(R.id.live_room_apply_bubble) as? BubbleLayout)?.visibility = View.VISIBLE
            applyBubbleTimer.cancel()
            applyBubbleTimer.start()
        }

        // After joining RTC, local video is published and the display modes and mirror flag are
        // set before the bypass push starts. Only a successful push swaps the start panel for the
        // title row and sends the first bypass layout.
        override fun onRtcJoinRtcSuccess(view: View?) {
            rtcService!!.publishLocalVideo(true)
            livePusherService!!.setPreviewMode(2)
            livePlayerService!!.setViewContentMode(2)
            // defaultFlag holds the value last received from mirrorChangedObservable.
            rtcService!!.setVideoStreamMirror(defaultFlag)
            rtcService!!.startRoadPublish(Callbacks.Lambda<Void> { isSuccess: Boolean, _: Void?, _: String? ->
                if (isSuccess) {
                    (findViewById<View>(R.id.live_room_start_layout) as? LinearLayout)?.visibility = View.GONE
                    (findViewById<View>(R.id.live_room_start_top) as? LinearLayout)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text = "$curRtcIndex"
                    refreshBypassLayout()
                }
            })
        }

        // Only kicked users who hold a slot are removed from the stream list and index map; the
        // remaining slots are then redrawn.
        override fun onRtcKickUser(event: ConfUserEvent) {
            roomController.requestLoadUser()
            if (CollectionUtil.isEmpty(event.userList)) {
                return
            }
            for (user in event.userList) {
                if (userIndexMap.containsKey(user.userId)) {
                    //连麦人员在线
                    removeUser(user.userId)
                    removeUserIndex(user.userId)
                    resetRtcLayout()
                    //被踢或是中断
                    liveStateController?.updateStatus(user.userId, RtcUserStatus.LEAVE)
                }
            }
        }

        // Every listed user gets a "left mic" line. Users holding a slot are removed and the slots
        // redrawn. The bypass layout is sent once after the loop, so the mix matches the shortened
        // list.
        override fun onRtcLeaveUser(leaveUserEvent: ConfUserEvent) {
            roomController.requestLoadUser()
            if (CollectionUtil.isEmpty(leaveUserEvent.userList)) {
                return
            }
            for (user in leaveUserEvent.userList) {
                val enterComment = CommentModel()
                enterComment.creatorNick = userNames[user.userId]
                enterComment.content = getString(R.string.live_leave_rtc)
                enterComment.type = 0
                showComment(enterComment)
                if (userIndexMap.containsKey(user.userId)) {
                    removeUser(user.userId)
                    removeUserIndex(user.userId)
                    //连麦人员在线
                    resetRtcLayout()
                    //被踢或是中断
                    liveStateController?.updateStatus(user.userId, RtcUserStatus.LEAVE)
                }
            }
            refreshBypassLayout()
        }

        // Users whose join failed go back to LEAVE, then the user list is reloaded.
        override fun onRtcRemoteJoinFail(event: ConfUserEvent) {
            super.onRtcRemoteJoinFail(event)
            if (CollectionUtil.isEmpty(event.userList)) {
                return
            }
            for (user in event.userList) {
                liveStateController?.updateStatus(user.userId, RtcUserStatus.LEAVE)
            }
            roomController.requestLoadUser()
        }

        // Only the first user in the event is checked, and the toast is skipped when that user is
        // the host.
        override fun onRtcRemoteJoinSuccess(event: ConfUserEvent?) {
            if (event?.userList != null && event.userList.size > 0 && event.userList[0].userId != roomController.getUserId().toString()) {
                Toast.makeText(this@LiveOwnerActivity, getString(R.string.live_user_join_rtc_success), Toast.LENGTH_SHORT).show()
            }
        }

        // A new user is appended and given slot number equal to the new list size. A repeated
        // stream keeps its slot via indexOfUser. For example, from an empty list A gets 1, B gets
        // 2, and a second stream for A stays at 1.
        override fun onRtcStreamIn(event: RtcStreamEvent) {
            val userIndex = if (!userIndexMap.containsKey(event.userId)) {
                rtcStreamEvents.add(event)
                userIndexMap[event.userId] = rtcStreamEvents.size
                roomController.requestLoadUser()
                liveStateController?.updateStatus(event.userId, RtcUserStatus.ACTIVE)
                refreshBypassLayout()
                rtcStreamEvents.size
            } else {
                indexOfUser(event.userId)
            }
            // The host's own stream is built the first time any stream arrives. swapToMainStream
            // and resetRtcLayout rely on it from then on.
            if (pendingStream == null) {
                pendingStream = RtcStreamEvent.Builder().setUserId(roomChannel!!.userId).setAliRtcVideoTrack(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera).setUserName("我").setLocalStream(true).setTeacher(true).setAliVideoCanvas(AliRtcEngine.AliRtcVideoCanvas()).build()
            }
            // Slots 1 to 4 get their container and a click handler that swaps that slot with the
            // main stream. Slot 5 and above get null, so renderStream only sets up the canvas
            // without attaching a view.
            val container = when (userIndex) {
                1 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)?.also {
                        it.onNoDoubleClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                2 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)?.also {
                        it.onNoDoubleClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                3 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)?.also {
                        it.onNoDoubleClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                4 -> {
                    (findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)?.also {
                        it.onNoDoubleClick {
                            swapToMainStream(userIndex)
                        }
                    }
                }
                else -> {
                    null
                }
            }
            // A slot currently focused by a swap, or index 0 (user not found), is drawn in the
            // main container instead.
            if (focusedIndex == userIndex || userIndex == 0) {
                renderStream(event, findViewById<View>(R.id.live_room_render_container) as? FrameLayout)
            } else {
                renderStream(event, container)
            }
        }
    }

    private var rtcUserCount = 0

    var rtcUserCount2Placeholder = Unit
        private set
    /**
     * Initial mirror flag from AppState, later replaced via setMicOn.
     */
    private var defaultFlag = AppState.getDefaultFlag()
    private var commentQueue: CommentQueue? = null

    /**
     * Subscribes to every view-model result on the main thread, bound to the activity lifecycle.
     * initViews calls it before createRoom, so the creation result has a subscriber when it
     * arrives.
     */
    @SuppressLint("CheckResult")
    private fun bindObservers() {
        val activity = this
        liveRoomState.roomCreateObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(Consumer { result ->
                    onLiveRoomLoaded(result)
                })
        liveRoomState.roomDeleteObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(Consumer { result ->
                    onRoomStopResult(activity, result)
                })
        liveRoomState.liveStartObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(Consumer { result ->
                    onRoomStartResult(activity, result)
                })
        liveRoomState.muteChangedObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Boolean>())
                .subscribe(Consumer<Boolean> {
                    onMicMuteChanged(it)
                })
        liveRoomState.mirrorChangedObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Boolean>())
                .subscribe(Consumer<Boolean> {
                    setMicOn(activity, it)
                })
        // A user kicked from the notice dialog is dropped from the stream list, then kicked from
        // the room by id.
        liveRoomState.kickedUserObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Long>())
                .subscribe(Consumer<Long> {
                    removeUser(it.toString())
                    kickUser(it)
                })
        // Attachments chosen in the settings dialog are broadcast through sendCustomMessage, which
        // also dismisses that dialog.
        liveRoomState.attachmentObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<String>())
                .subscribe(Consumer<String> {
                    sendCustomMessage(it)
                })
        // Uploaded image URLs become share-image messages via sendImageComment.
        liveRoomState.noticeObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<String>())
                .subscribe(Consumer<String> {
                    sendImageComment(activity, it)
                })
    }

    /**
     * Every click stream is lifecycle-bound and throttled, to 1 s for actions and 200 ms for the
     * tab switches. Views are looked up by id, so this must run after setContentView.
     */
    @SuppressLint("CheckResult")
    private fun bindViewClicks() {
        val activity = this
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
                    selectPhoneTab()
                })
        RxView.clicks(findViewById<View>(R.id.live_room_obs_swtich))
                .compose(bindToLifecycle<Any>()).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Any> {
                    selectObsTab()
                })
        RxView.clicks(findViewById<View>(R.id.live_room_obs_confirm))
                .compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Consumer<Any> {
                    hideObsSetting()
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
        // The cast needs the input view to exist; IME actions are filtered to SEND inside
        // onEditorAction.
        RxTextView.editorActionEvents(findViewById<View>(R.id.live_room_bottom_input_edit) as TextView)
                .subscribe(Consumer<TextViewEditorActionEvent> {
                    onEditorAction(it)
                })
    }

    /**
     * Loads the newest 100 comments in TIME_DESC order and reverses them, so the oldest is on top.
     * For example, times 3, 2, 1 are shown as 1, 2, 3. showComments installs a fresh adapter, so
     * this page replaces the tips list shown earlier.
     */
    private fun loadChatData() {
        val commentParam = CommentParam()
        commentParam.pageNum = 1
        commentParam.pageSize = 100
        commentParam.sortType = CommentSortType.TIME_DESC
        chatService!!.listComment(commentParam, object : Callback<PageModel<CommentModel>> {
            override fun onSuccess(pageModel: PageModel<CommentModel>?) {
                showComments(pageModel!!.list.reversed())
            }

            override fun onError(errorMsg: String) {
            }
        })

        // Seeds the like counter from the chat topic; errors leave it at the layout's "0".
        chatService!!.getChatDetail(object : Callback<GetTopicInfoRsp> {
            override fun onSuccess(rsp: GetTopicInfoRsp) {
                (findViewById<View>(R.id.live_room_favour_count) as? TextView)?.text = rsp.likeCount.toString()
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * The started flag is set from the obsFlag extra. A continued OBS live shows the tips and
     * plays the stream. Everything else applies beauty settings and places the RTC camera preview
     * in the main container.
     */
    private fun initPreviewOrPlayer() {
        val isContinue = intent.getBooleanExtra("isContinue", false)
        val obsFlag = intent.getBooleanExtra("obsFlag", false)
        liveRoomState.setStarted(obsFlag)
        if (isContinue && obsFlag) {
            (findViewById<View>(R.id.live_room_obs_tips) as? TextView)?.visibility = View.VISIBLE
            startPlayLive()
        } else {
            rtcService!!.setBasicFaceBeauty(true, previewY, leftVolume)
            replaceLayoutView(findViewById<View>(R.id.live_room_render_container) as? FrameLayout, rtcService!!.startRtcPreview())
        }
    }

    /**
     * Plays the live stream with low delay and, on success, replaces whatever the main container
     * held with the player view. tryPlay errors are dropped here; player errors reported through
     * onPlayerError are retried by noSignalRetryTimer.
     */
    private fun startPlayLive() {
        val layout = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
        livePlayerService?.setViewContentMode(1)
        val configBuilder: AliLivePlayerConfig.Builder = AliLivePlayerConfig.Builder()
        configBuilder.setLowDelay(true)
        livePlayerService?.setPlayerConfig(AliLivePlayerConfig(configBuilder))
        livePlayerService?.tryPlay(object : Callback<View> {
            override fun onSuccess(view: View?) {
                layout?.removeAllViews()
                view?.let { layout?.addView(it) }
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * Joins with the host's display name; onRtcJoinRtcSuccess continues from there.
     */
    fun joinRtc() {
        rtcService!!.joinRtcWithConfig(RtcStreamConfig(1080, 1920, false, 4), liveRoomState.getSelfName())
    }

    /**
     * Kicks every id in userNames, which includes users who never went on mic. stopLiveAndLeave
     * runs on success, on error and when the list is empty, so the live is torn down in all three
     * cases.
     */
    fun kickAllRtcUsers() {
        val userIds = ArrayList<String>()
        for (userId in userNames.keys) {
            userIds.add(userId)
        }
        if (userIds.isNotEmpty()) {
            rtcService?.kickUserFromRtc(userIds.toList(), object : Callback<Void> {
                override fun onSuccess(result: Void?) {
                    stopLiveAndLeave()
                }

                override fun onError(errorMsg: String) {
                    stopLiveAndLeave()
                }
            })
        } else {
            stopLiveAndLeave()
        }
    }

    // Puts the linked streams back into the four small containers and the pending stream into the main one
    fun resetRtcLayout() {
        (findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)?.removeAllViews()
        // Slots are refilled from the list in order; entries past the fourth are not drawn.
        for (index in 0 until rtcStreamEvents.size) {
            when (index + 1) {
                1 -> renderStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)
                2 -> renderStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)
                3 -> renderStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)
                4 -> renderStream(rtcStreamEvents[index], findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)
            }
        }
        // Requires pendingStream to have been built, which onRtcStreamIn does the first time any
        // stream arrives.
        val stream = pendingStream
        currentStreamEvent = stream
        renderStream(stream!!, findViewById<View>(R.id.live_room_render_container) as? FrameLayout)
        // Clears the selection, since slot numbers may have shifted.
        selectedIndex = -1
    }

    /**
     * Request 0 returns Matisse picks; each URI is resolved to a file path and uploaded through
     * the view model. Every result, whatever its request code, is also passed to any attached
     * LiveMallDialogFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            for (imageUri in Matisse.obtainResult(data)) {
                val attachImgPath = imageUri.resolveUriPath(this)
                liveRoomState.uploadLiveImage(attachImgPath, this)
            }
        }
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is LiveMallDialogFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Finishing happens only on confirm; cancel leaves the live running.
     */
    override fun onBackPressed() {
        val message = getString(R.string.live_close_tips_content)
        alert(message) {
            positiveButton(getString(R.string.confirm)) {
                finish()
            }
            negativeButton(getString(R.string.cancel)) {
            }
        }.show()
    }

    /**
     * If the live never reached the started state, kickAllRtcUsers runs here and leads on to
     * stopLiveAndLeave and deleteRoom. Timers are cancelled so they cannot fire after destruction,
     * and each handler is removed from its service.
     */
    override fun onDestroy() {
        commentQueue?.release()
        commentQueue = null
        if (!liveRoomState.isStarted()) {
            kickAllRtcUsers()
        }
        noSignalRetryTimer.cancel()
        overTimeTimer.cancel()
        roomChannel?.removeEventHandler(roomEventHandler)
        chatService?.removeEventHandler(chatListener)
        liveService?.removeEventHandler(liveEventHandler)
        rtcService?.removeEventHandler(rtcEventHandler)
        super.onDestroy()
    }

    /**
     * Pauses pushing while in the background; onResume resumes it.
     */
    override fun onPause() {
        livePusherService?.pauseLive()
        super.onPause()
    }

    fun setPaused(pause: Boolean) {
        this.paused = pause
    }

    /**
     * Order matters here. The UI is built first so the lookups in bindViewClicks succeed, the
     * observers are bound next, and only then is the room created, immediately if already logged
     * in or after auth succeeds. The keyboard helper lifts the bottom controls by the keyboard
     * height.
     */
    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val spaceDataById = liveRoomState.getSpaceDataById(spaceId)
        val title = spaceDataById?.title ?: ""
        liveRoomState.loadMemberTitle(spaceId)
        val isContinue = intent.getBooleanExtra("isContinue", false)
        val obsFlag = intent.getBooleanExtra("obsFlag", false)
        // Defaults to true when the extra is absent.
        liveRoomState.setMuted(intent.getBooleanExtra("showOnlineCntFlag", true))

        // isContinue is passed as enablePhone, which hides the phone/OBS tabs for a continued
        // live.
        LiveOwnerUi(title, isContinue, obsFlag).setContentView(this)

        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Lets the layout extend under the translucent status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.navigationBarColor = Color.BLACK
        roomEngine = RoomEngine.getInstance()
        commentListRecycler = find(R.id.live_room_message_panel)
        bindViewClicks()
        bindObservers()
        if (roomEngine!!.isLogin()) {
            val spaceId = intent.getLongExtra("spaceId", 0L)
            liveRoomState.createRoom(spaceId)
        } else {
            // Authenticates with the user id as a string. On failure only a toast appears and no
            // room is created.
            roomEngine!!.auth(liveRoomState.getUserId().toString(), object : Callback<Void?> {
                override fun onSuccess(result: Void?) {
                    val spaceId = intent.getLongExtra("spaceId", 0L)
                    liveRoomState.createRoom(spaceId)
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
        keyboardHelper.start()
        keyboardHelper.setOnKeyboardHeightListener(object : KeyboardLayoutHelper.OnKeyboardHeightListener {
            override fun onKeyboardHeightChanged(height: Int) {
                // Height 0 means the keyboard closed. Margins go back to their base values (input
                // 10 dp, list 60 dp, attachments 54 dp from the bottom), the send button is
                // hidden, and the like and setting buttons return.
                if (height == 0) {
                    findOptional<LinearLayout>(R.id.live_room_bottom_input_layout)
                        ?.setMargins(0, 0, 0, dip(10))
                    findOptional<RecyclerView>(R.id.live_room_message_panel)
                        ?.setMargins(dip(13), 0, dip(96), dip(60))
                    findOptional<LinearLayout>(R.id.live_room_attachment)
                        ?.setMargins(0, 0, dip(6), dip(54))
                    findOptional<CardView>(R.id.live_room_bottom_send_button)?.visibility = View.GONE
                    findOptional<CardView>(R.id.live_room_favour_button)?.visibility = View.VISIBLE
                    findOptional<CardView>(R.id.live_room_setting_button)?.visibility = View.VISIBLE
                    if (commentListRecycler.adapter != null) {
                        commentListRecycler.scrollToPosition((commentListRecycler.adapter as LiveCommentAdapter).getCommentCount() - 1)
                    }
                } else {
                    // With the keyboard open, its height is added to each base bottom margin. For
                    // example, a 700 px keyboard puts the list at dip(60) + 700 from the bottom.
                    findOptional<LinearLayout>(R.id.live_room_bottom_input_layout)
                        ?.setMargins(0, 0, 0, dip(10) + height)

                    findOptional<RecyclerView>(R.id.live_room_message_panel)
                        ?.setMargins(dip(13), 0, dip(96), dip(60) + height)

                    findOptional<LinearLayout>(R.id.live_room_attachment)
                        ?.setMargins(0, 0, dip(6), dip(54) + height)

                    val sendButton = findOptional<CardView>(R.id.live_room_bottom_send_button)
                    val inputEditText =
                        findOptional<EditText>(R.id.live_room_bottom_input_edit)
                    val isEmpty = inputEditText?.text.toString().trim().isEmpty()
                    sendButton?.visibility = View.VISIBLE
                    sendButton?.isEnabled = !isEmpty
                    // An empty box disables the button and shows it in the same color with an
                    // added alpha byte.
                    sendButton?.setCardBackgroundColor(if (!isEmpty) "#66C2B9".parseColor() else "#3366C2B9".parseColor())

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
     * Resumes the pusher and, when started, restarts the player, whose view may have been released
     * while in the background.
     */
    override fun onResume() {
        livePusherService?.resumeLive()
        if (liveRoomState.isStarted()) {
            startPlayLive()
        }
        super.onResume()
    }

    /**
     * Copies the OBS address text under the label "code" and confirms with a toast.
     */
    fun copyObsUrl() {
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
     * Stops pushing, leaves RTC and the room, then asks to delete the room with the live id and
     * stored image URL. The result arrives through roomDeleteObservable in onRoomStopResult, which
     * finishes the screen.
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
     * Gets the room channel and its chat, live and RTC services, then enters the room with
     * platform and member role parameters. Room details are read only after entry succeeds. A
     * failed channel lookup returns silently with all services still null.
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
        // Sent with enterRoom: "platform" is the literal "2" and "role" is the member role for
        // this space, as a string.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["platform"] = "2"
        params["role"] = liveRoomState.getMemberRole(spaceId).toString()
        // The room detail is read only after entry succeeds. Failures of enterRoom show a
        // toast.
        roomChannel!!.enterRoom(liveRoomState.getMemberTitle(), params, object : Callback<Void?> {
            override fun onSuccess(result: Void?) {
                val roomDetail = roomChannel!!.getRoomDetail()
                onRoomDetailLoaded(roomDetail)
            }

            override fun onError(errorMsg: String) {
                Toast.makeText(this@LiveOwnerActivity, getString(R.string.error_unkown), Toast.LENGTH_SHORT).show()
            }

        })
        // Handlers are registered straight after the enterRoom call, without waiting for its
        // callback.
        roomChannel!!.addEventHandler(roomEventHandler)
        chatService!!.addEventHandler(chatListener)
        liveService?.addEventHandler(liveEventHandler)
        rtcService!!.addEventHandler(rtcEventHandler)
        // The user loader and remote renderer are created last. Room and RTC callbacks that use
        // them assume they already exist.
        liveStateController = RtcUserLoader(roomChannel)
        remoteVideoRenderer = RemoteVideoRenderer(
            rtcService,
            liveRoomState.getUserId().toString()
        )
    }

    var beautySkinLevel = 0.5f

    var beautyBrightLevel = 0.5f

    var liveDuration = 0L

    /**
     * Returns the 1-based slot of the last stream with this user id, or 0 if none. For [A, B], B
     * gives 2 and C gives 0.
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
     * First, any entry flagged teacher (the host's own stream, which swapToMainStream can move
     * into a slot) is overwritten with currentStreamEvent. Then the last entry for this user is
     * removed, so [A, B, C] becomes [A, C] for B.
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
     * The uid must be present or the !! throws. Every slot above the removed one moves down by
     * one: {A:1, B:2, C:3} without A becomes {B:1, C:2}. Values are reassigned only for existing
     * keys, so iterating the keys stays valid.
     */
    fun removeUserIndex(uid: String) {
        val index = userIndexMap[uid]!!
        userIndexMap.keys.forEach {
            if (userIndexMap[it]!! > index) {
                userIndexMap[it] = userIndexMap[it]!! - 1
            }
        }
        userIndexMap.remove(uid)
    }

    /**
     * The pusher field that joinRoom fills and that onPause, onResume, onRtcJoinRtcSuccess and
     * stopLiveAndLeave use.
     */
    private var livePusherService: LivePusherService? = null

    /**
     * The same comment RecyclerView as commentList, looked up by id in initViews for the keyboard
     * listener.
     */
    lateinit var commentListRecycler: RecyclerView

    private var paused: Boolean = false

    fun setSelectedPosition(index: Int) {
        selectedIndex = index
    }

    fun setVolumeLeft(volume: Float) {
        leftVolume = volume
    }

    fun setVolumeRight(volume: Float) {
        previewY = volume
    }

    fun setRtcIndex(index: Int) {
        curRtcIndex = index
    }

    /**
     * 设置房间开始时间
     */
    fun setLiveStartTime(time: Long) {
        // This writes the same createAt that onCustomMessageReceived compares, so a later message
        // carrying exactly this time is displayed instead of forwarded.
        createAt = time
    }

    /**
     * 发送评论
     */
    private fun sendComment(content: String) {
        // Blank text is ignored. On success the input box is cleared; errors are dropped and the
        // text stays in the box.
        if (!TextUtils.isEmpty(content)) {
            chatService!!.sendComment(content, object : Callback<String> {
                override fun onSuccess(data: String) {
                    (findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText)?.setText("")
                }

                override fun onError(error: String) {}
            })
        }
    }

    /**
     * 展示评论
     */
    private fun showComments(comments: List<CommentModel>) {
        // filter the tips comment first
        if (noticeHelper == null) {
            // Created once and reused across calls, so notices already queued survive a later
            // reload of the list.
            noticeHelper = CommentQueue(this)
        }
        val adapter =
            LiveCommentAdapter(this)
        // init comment list
        for (model in comments) {
            // Comments with the live_notice nick go to the pinned-notice queue; all others go into
            // the new adapter.
            if (model.creatorNick != getString(R.string.live_notice)) adapter.addComment(model) else noticeHelper?.addComment(
                model
            )
        }
        // Repeated calls would otherwise stack scroll listeners on the same list.
        commentList.clearOnScrollListeners()
        commentList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Takes the adapter position of the last laid-out child, which is the bottom-most
                // visible row.
                val lastPos = recyclerView.layoutManager!!.getPosition(
                    recyclerView.layoutManager!!.getChildAt(
                        recyclerView.layoutManager!!.childCount - 1
                    )!!
                )
                // Being within the last three rows counts as the bottom. With 20 items, lastPos 17
                // is at the bottom (17 > 16) and lastPos 16 is not.
                if (lastPos > recyclerView.layoutManager!!.itemCount - 4) {
                    setPaused(true)
                    isAtBottom = true
                    (findViewById<View>(R.id.live_room_new_message) as? CardView)?.visibility = View.GONE
                } else {
                    setPaused(false)
                    isAtBottom = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        // A fresh adapter replaces any earlier one, so comments shown before this call are
        // dropped.
        commentList.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        commentList.scrollToPosition(comments.size - 1)
    }

    /**
     * 加载连麦用户
     */
    private fun loadRtcUsers(hasMore: Boolean) {
        // Loaded users only fill userNames; their statuses stay with the loader.
        liveStateController!!.loadUsers(hasMore, object : Callback<List<RtcUser>> {
            override fun onSuccess(data: List<RtcUser>) {
                for (user in data) {
                    userNames[user.userId] = user.nick
                }
            }

            override fun onError(error: String) {}
        })
    }

    /**
     * Sets the visibility and binds the tap to open the space's mall dialog; the click is bound
     * even when the button is hidden.
     */
    private fun updateMallButton(visible: Boolean) {
        val view: View? = findViewById(R.id.live_room_mall_button)
        view?.visibility = if (visible) View.VISIBLE else View.GONE
        val spaceId = intent.getLongExtra("spaceId", 0L)
        view?.onNoDoubleClick {
            LiveMallDialogFragment.show(this@LiveOwnerActivity, spaceId)
        }
    }

    /**
     * Creates a new surface for every call and binds it to the event's canvas. The main
     * container's surface stays under media overlays, while slot surfaces are marked as media
     * overlays so they draw above it. A null layout still configures the canvas but attaches
     * nothing.
     */
    fun renderStream(event: RtcStreamEvent, layout: FrameLayout?) {
        val view: SurfaceView = SophonSurfaceView(baseContext)
        view.holder.setFormat(PixelFormat.TRANSLUCENT)
        view.setZOrderOnTop(false)
        if (layout != null && layout.id == R.id.live_room_render_container) {
            view.setZOrderMediaOverlay(false)
        } else {
            view.setZOrderMediaOverlay(true)
        }
        val aliVideoCanvas = event.aliVideoCanvas
        aliVideoCanvas.view = view
        aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill
        layout?.removeAllViews()
        layout?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The local stream restarts the camera preview in the new view. Remote streams bind by
        // user id and track, and the remote renderer is notified.
        if (event.isLocalStream) {
            rtcService!!.setLocalViewConfig(event.aliVideoCanvas, event.aliRtcVideoTrack)
            rtcService!!.startPreview()
        } else {
            // 同时有摄像头和屏幕流时，展示屏幕流
            val track =
                if (event.aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth)
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen
                else event.aliRtcVideoTrack
            rtcService!!.setRemoteViewConfig(event.aliVideoCanvas, event.userId, track)
            remoteVideoRenderer?.onRemoteUser(event.userId)
            remoteVideoRenderer?.onRemoteStream(event)
        }
    }

    /**
     * 评论视图
     *
     * @param comment 评论内容
     * @return 评论视图
     */
    private fun createCommentView(comment: CommentModel): View {
        // Builds the pinned-notice card as "nick: content" centred inside a rounded translucent
        // card.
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
                    text = comment.creatorNick + ": " + comment.content
                }.lparams {
                    centerInParent()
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
     * Clears the pinned area first, so at most one notice shows; a null model just clears it.
     */
    override fun onCommentReady(commentModel: CommentModel?) {
        viewNotice.removeAllViews()
        commentModel?.let {
            val view = this.createCommentView(commentModel)
            this.viewNotice.addView(view)
        }

    }

    /**
     * Assigned in LiveOwnerUi.createView.
     */
    private lateinit var viewNotice: RelativeLayout

    private var rtcStreamEvent: RtcStreamEvent? = null

    /**
     * Declared inner so createView can assign the activity's commentList and viewNotice while
     * setContentView runs.
     */
    inner class LiveOwnerUi(
        private val spaceName: String,
        private val enablePhone: Boolean,
        private val enableObs: Boolean
    ) : AnkoComponent<AppCompatActivity> {
        /**
         * Built from what the screen looks up: the video and the four RTC slots, the start panel
         * (phone/OBS tabs and start button), the OBS address card, the title card with the viewer
         * count and the join-request bubble, the comment list with its pinned notice, the
         * attachment row, the input bar and the heart layer. The start panel shows until the live
         * runs, the title row once it runs. A continued live keeps its mode, so its tabs are hidden.
         */
        override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
            // In this RelativeLayout later children draw above earlier ones, so the full-screen
            // render container comes first and every control lies on top of it.
            relativeLayout {
                backgroundColor = "#000000".parseColor()
                frameLayout {
                    id = R.id.live_room_render_container
                }.lparams(width = matchParent, height = matchParent)

                // A 125 dp column on the right split into four equal slots of weight 0.25, in the
                // order the slot ids are listed.
                verticalLayout {
                    for (slot in listOf(R.id.live_room_rtc_render_container_first, R.id.live_room_rtc_render_container_second,
                            R.id.live_room_rtc_render_container_third, R.id.live_room_rtc_render_container_fourth)) {
                        frameLayout {
                            id = slot
                        }.lparams(width = matchParent, height = matchParent) {
                            weight = 0.25f
                        }
                    }
                }.lparams(width = dip(125), height = matchParent) {
                    alignParentRight()
                }

                //评论列表
                commentList = fadingEdgeTopRecyclerView {
                    id = R.id.live_room_message_panel
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                        // Stacking from the end keeps a short list anchored at the bottom, just
                        // above the input bar.
                        stackFromEnd = true
                    }
                    fadingEdgeLength = dip(40)
                    itemAnimator = null
                    // Caps the list height at 192 dp.
                    mHeightMax = dip(192)
                }.lparams(width = matchParent, height = wrapContent) {
                    leftMargin = dip(13)
                    rightMargin = dip(96)
                    bottomMargin = dip(60)
                    alignParentBottom()
                }

                //评论置顶公告
                viewNotice = relativeLayout {
                    // The pinned notice sits directly above the list with the same left and right
                    // edges.
                    id = R.id.live_room_notice
                }.lparams(width = matchParent, height = wrapContent) {
                    above(R.id.live_room_message_panel)
                    sameLeft(R.id.live_room_message_panel)
                    sameRight(R.id.live_room_message_panel)
                }

                //新消息
                cardView {
                    // Hidden until a comment arrives while the list is not scrolled to the bottom.
                    visibility = View.GONE
                    id = R.id.live_room_new_message
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    radius = dip(12).toFloat()
                    elevation = 0f
                    textView {
                        text = context.getString(R.string.live_new_message)
                        textSize = 14f
                        textColor = "#66C2B9".parseColor()
                        gravity = Gravity.CENTER
                        horizontalPadding = dip(12)
                    }
                }.lparams(width = wrapContent, height = dip(24)) {
                    bottomMargin = dip(60)
                    leftMargin = dip(16)
                    alignParentBottom()
                }

                //标题, 人数, 连麦申请
                linearLayout {
                    // Stays hidden until startRoadPublish succeeds in onRtcJoinRtcSuccess.
                    id = R.id.live_room_start_top
                    visibility = View.GONE
                    orientation = LinearLayout.VERTICAL
                    cardView {
                        id = R.id.live_room_start_title
                        setCardBackgroundColor("#59000000".parseColor())
                        radius = dip(20).toFloat()
                        elevation = 0f
                        verticalLayout {
                            textView {
                                text = spaceName
                                textSize = 16f
                                textColor = "#FFFFFF".parseColor()
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                horizontalMargin = dip(20)
                                topMargin = dip(9)
                            }
                            linearLayout {
                                id = R.id.live_room_view_count_view
                                imageView {
                                    imageResource = R.drawable.ic_live_view_count
                                }.lparams(width = dip(16), height = dip(16)) {
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    id = R.id.live_room_view_count
                                    textColor = "#FFFFFF".parseColor()
                                    textSize = 13f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(6)
                                }
                            }.lparams {
                                topMargin = dip(4)
                                bottomMargin = dip(9)
                                horizontalMargin = dip(20)
                            }
                        }
                    }
                    ankoView({ BubbleLayout(it) }, 0) {
                        id = R.id.live_room_apply_bubble
                        visibility = View.GONE
                        textView {
                            text = context.getString(R.string.live_join_rtc_message)
                            textSize = 13f
                            textColor = "#333333".parseColor()
                            padding = dip(8)
                        }
                    }.lparams {
                        topMargin = dip(6)
                    }
                }.lparams {
                    leftMargin = dip(16)
                    topMargin = dip(8)
                    rightMargin = dip(100)
                }

                cardView {
                    id = R.id.live_room_start_back
                    radius = dip(16).toFloat()
                    setCardBackgroundColor("#59000000".parseColor())
                    elevation = 0f
                    imageView {
                        imageResource = R.drawable.ic_delete_white
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                }.lparams(width = dip(32), height = dip(32)) {
                    alignParentRight()
                    rightMargin = dip(16)
                    topMargin = dip(10)
                }

                //开播面板: 手机/OBS, 开始直播
                verticalLayout {
                    // onRoomStartResult and the RTC publish callback hide this panel once the live
                    // starts.
                    id = R.id.live_room_start_layout
                    gravity = Gravity.CENTER_HORIZONTAL
                    linearLayout {
                        // Hidden for a continued live (isContinue), where the mode is already
                        // fixed.
                        visibility = if (enablePhone) View.GONE else View.VISIBLE
                        verticalLayout {
                            textView {
                                id = R.id.live_room_phone_swtich
                                text = context.getString(R.string.live_mode_phone)
                                textSize = 18f
                                textColor = "#FFFFFF".parseColor()
                            }
                            view {
                                id = R.id.live_room_phone_swtich_line
                                backgroundColor = "#66C2B9".parseColor()
                            }.lparams(width = matchParent, height = dip(2)) {
                                topMargin = dip(4)
                            }
                        }.lparams {
                            rightMargin = dip(24)
                        }
                        verticalLayout {
                            textView {
                                id = R.id.live_room_obs_swtich
                                text = context.getString(R.string.live_mode_obs)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }
                            view {
                                id = R.id.live_room_obs_swtich_line
                                // The phone tab starts selected, matching liveMode's initial 1.
                                visibility = View.GONE
                                backgroundColor = "#66C2B9".parseColor()
                            }.lparams(width = matchParent, height = dip(2)) {
                                topMargin = dip(4)
                            }
                        }
                    }
                    cardView {
                        id = R.id.live_room_start_button
                        radius = dip(22).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#66C2B9".parseColor())
                        textView {
                            text = context.getString(R.string.live_start_live)
                            textSize = 16f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = dip(240), height = dip(44)) {
                        topMargin = dip(20)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    alignParentBottom()
                    bottomMargin = dip(80)
                }

                //OBS 推流地址
                cardView {
                    // Shown by onRoomStartResult when a push address comes back, and hidden by the
                    // confirm label.
                    id = R.id.live_room_obs_setting
                    visibility = View.GONE
                    radius = dip(12).toFloat()
                    elevation = 0f
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    verticalLayout {
                        padding = dip(16)
                        textView {
                            text = context.getString(R.string.live_setting_push_url)
                            textSize = 14f
                            textColor = "#333333".parseColor()
                        }
                        textView {
                            id = R.id.live_room_obs_url
                            textSize = 13f
                            textColor = "#666666".parseColor()
                        }.lparams {
                            verticalMargin = dip(8)
                        }
                        linearLayout {
                            gravity = Gravity.END
                            textView {
                                id = R.id.live_room_obs_url_copy
                                text = context.getString(R.string.copy)
                                textSize = 15f
                                textColor = "#66C2B9".parseColor()
                            }.lparams {
                                rightMargin = dip(24)
                            }
                            textView {
                                id = R.id.live_room_obs_confirm
                                text = context.getString(R.string.confirm)
                                textSize = 15f
                                textColor = "#66C2B9".parseColor()
                            }
                        }.lparams(width = matchParent)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    centerInParent()
                    horizontalMargin = dip(32)
                }

                textView {
                    // Shown for an OBS live while the stream plays in the background container.
                    id = R.id.live_room_obs_tips
                    visibility = View.GONE
                    text = context.getString(R.string.live_obs_tips)
                    textSize = 14f
                    textColor = "#FFFFFF".parseColor()
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent, height = wrapContent) {
                    centerInParent()
                    horizontalMargin = dip(32)
                }

                //第一行: 图片, 链接, 小程序, 商品
                linearLayout {
                    // One card per attachment kind; the custom-message handlers show one and hide
                    // the rest.
                    id = R.id.live_room_attachment
                    cardView {
                        id = R.id.live_room_image
                        visibility = View.GONE
                        radius = dip(8).toFloat()
                        imageView {
                            id = R.id.live_room_image_view
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }.lparams(width = dip(72), height = dip(96))
                    cardView {
                        id = R.id.live_room_link
                        visibility = View.GONE
                        radius = dip(8).toFloat()
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        verticalLayout {
                            imageView {
                                imageResource = R.drawable.ic_live_link
                            }.lparams(width = dip(18), height = dip(18)) {
                                gravity = Gravity.CENTER
                                topMargin = dip(8)
                            }
                            textView {
                                id = R.id.live_room_link_title
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                margin = dip(4)
                            }
                        }
                    }.lparams(width = dip(72), height = dip(82))
                    cardView {
                        id = R.id.live_room_mini_app
                        visibility = View.GONE
                        radius = dip(8).toFloat()
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        verticalLayout {
                            imageView {
                                imageResource = R.drawable.ic_live_mini_app
                            }.lparams(width = dip(32), height = dip(32)) {
                                gravity = Gravity.CENTER
                                topMargin = dip(4)
                            }
                            textView {
                                id = R.id.live_room_mini_app_title
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                margin = dip(4)
                            }
                        }
                    }.lparams(width = dip(72), height = dip(82))
                    cardView {
                        id = R.id.goods_view_label
                        visibility = View.GONE
                        radius = dip(8).toFloat()
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        verticalLayout {
                            padding = dip(4)
                            imageView {
                                id = R.id.goods_image_cover
                                imageResource = R.drawable.space_default_cover
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = dip(64), height = dip(44))
                            textView {
                                id = R.id.goods_view_name
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(width = dip(64))
                        }
                    }
                }.lparams {
                    alignParentBottom()
                    alignParentRight()
                    bottomMargin = dip(54)
                    rightMargin = dip(6)
                }

                //输入框, 商城, 设置, 点赞, 发送
                linearLayout {
                    id = R.id.live_room_bottom_input_layout
                    gravity = Gravity.CENTER_VERTICAL
                    cardView {
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        editText {
                            // SEND is the IME action that onEditorAction acts on.
                            id = R.id.live_room_bottom_input_edit
                            imeOptions = EditorInfo.IME_ACTION_SEND
                            textSize = 14f
                            textColor = "#FFFFFF".parseColor()
                            hintTextColor = "#F0F1F2".parseColor()
                            hint = context.getString(R.string.live_load_comment_placeholder)
                            background = null
                            singleLine = true
                            // Input is capped at 50 characters.
                            filters = arrayOf(InputFilter.LengthFilter(50))
                            horizontalPadding = dip(20)
                            addTextChangedListener(SendButtonTextWatcher(this@with))
                        }.lparams(width = matchParent, height = matchParent)
                    }.lparams(width = matchParent, height = dip(40)) {
                        horizontalMargin = dip(16)
                        weight = 1f
                    }
                    // The mall button starts hidden until updateMallButton shows it; the setting
                    // button is always visible.
                    for (button in listOf(R.id.live_room_mall_button to R.drawable.ic_live_mall_button,
                            R.id.live_room_setting_button to R.drawable.ic_live_setting)) {
                        cardView {
                            id = button.first
                            visibility = if (button.first == R.id.live_room_mall_button) View.GONE else View.VISIBLE
                            radius = dip(20).toFloat()
                            elevation = 0f
                            setCardBackgroundColor("#59000000".parseColor())
                            imageView {
                                imageResource = button.second
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                        }.lparams(width = dip(40), height = dip(40)) {
                            rightMargin = dip(16)
                        }
                    }
                    cardView {
                        id = R.id.live_room_favour_button
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            imageView {
                                imageResource = R.drawable.ic_heart_white
                            }.lparams(width = dip(24), height = dip(24)) {
                                leftMargin = dip(9)
                            }
                            textView {
                                id = R.id.live_room_favour_count
                                text = "0"
                                textSize = 16f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams {
                                leftMargin = dip(3)
                                rightMargin = dip(8)
                            }
                        }
                    }.lparams(width = wrapContent, height = dip(40)) {
                        rightMargin = dip(16)
                    }
                    cardView {
                        // Shown only while the keyboard is open.
                        visibility = View.GONE
                        id = R.id.live_room_bottom_send_button
                        radius = dip(4).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#66C2B9".parseColor())
                        textView {
                            text = context.getString(R.string.send)
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = dip(68), height = dip(40)) {
                        rightMargin = dip(16)
                    }
                }.lparams(width = matchParent) {
                    alignParentBottom()
                    bottomMargin = dip(10)
                }

                // Added last so the hearts draw over every other view.
                flyHeartView {
                    id = R.id.live_room_fly_heart_bottom_layout
                }.lparams(width = dip(100), height = dip(300)) {
                    alignParentRight()
                    alignParentBottom()
                    bottomMargin = dip(52)
                }
            }
        }
    }

    /**
     * Runs after room entry. It seeds the tips and viewer count, loads users, chat and like count,
     * starts the preview or player, checks products for the mall button, then opens the start
     * button and starts the overtime timer.
     */
    fun onRoomDetailLoaded(roomDetail: RoomDetail?) {
        addRoomTips(roomDetail)
        loadRtcUsers(true)
        loadChatData()
        initPreviewOrPlayer()
        loadLiveSettings(intent.getLongExtra("spaceId", 0))
        startReady = true
        overTimeTimer.start()
    }

    /**
     * Code 0 stores the new room's ids, URLs and flags, sets the view-count row, and enters the
     * room. 7001 enters the room and live given in the intent extras, with the mode taken from the
     * obsFlag extra. Any other code shows the API error and enters nothing.
     */
    private fun onLiveRoomLoaded(result: FrontResult<LiveRoomData>) {
        if (result.code == 0) {
            roomState.roomId = result.data!!.roomId
            liveRoomState.setLiveId(result.data!!.liveId)
            roomState.pushUrl = result.data!!.pushUrl
            roomState.obsFlag = result.data!!.obsFlag
            roomState.showOnlineCntFlag = result.data!!.showOnlineCntFlag
            roomState.setLiveUrl(result.data!!.spaceId, result.data!!.liveUrl)
            findViewById<View>(R.id.live_room_view_count_view)?.visibility =
                if (!liveRoomState.isMuted() && !liveRoomState.isChatEnabled())
                    View.GONE
                else
                    View.VISIBLE
            joinRoom(result.data!!.roomId)
        } else if (result.code == 7001) {
            // Here the OBS mode and obsFlag come from the intent, not from the server data.
            val obsExtra = intent.getBooleanExtra("obsFlag", false)
            liveMode = if (obsExtra) 2 else 1
            if (obsExtra) {
                obsFlag = true
            }
            roomState.roomId = intent.getStringExtra("roomId") ?: ""
            liveRoomState.setLiveId(intent.getStringExtra("liveId") ?: "")
            joinRoom(roomState.roomId)
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * Requires the adapter that showComments installs. Notices go to the pinned queue, and other
     * comments are appended and either scrolled to or flagged with the new-message card.
     */
    private fun showComment(commentModel: CommentModel) {
        val adapter = (commentList.adapter as LiveCommentAdapter)
        if (commentModel.creatorNick != getString(R.string.live_notice)) {
            adapter.addComment(commentModel)
            if (isAtBottom) {
                commentList.scrollToPosition(adapter.getCommentCount() - 1)
            } else {
                (findViewById<View>(R.id.live_room_new_message) as? CardView)?.visibility = View.VISIBLE
            }
        } else {
            noticeHelper?.addComment(commentModel)
        }

    }

    /**
     * The system tip comes first, then the room notice when it is not empty. showComments routes
     * the notice to the pinned queue.
     */
    private fun addRoomTips(roomDetail: RoomDetail?) {
        val list = mutableListOf<CommentModel>()
        CommentModel().apply {
            this.creatorNick = getString(R.string.live_load_system_tips_title)
            this.content = getString(R.string.live_load_system_tips)
            list.add(this)
        }
        // An onlineCount of 5 sets the viewer count to 4. Missing room info gives -1.
        curRtcIndex = (roomDetail?.roomInfo?.onlineCount?.toInt() ?: 0) - 1
        val notice = roomDetail?.roomInfo?.notice
        if (notice != "") {
            CommentModel().apply {
                this.creatorNick = getString(R.string.live_notice)
                this.content = roomDetail?.roomInfo?.notice
                list.add(this)
            }
        }
        showComments(list)
    }

    /**
     * Only stored, for the next settings dialog to show.
     */
    private fun onMicMuteChanged(muted: Boolean) {
        micMuted = muted
    }

    /**
     * Kicks from the room by numeric id, and toasts only on success.
     */
    private fun kickUser(userId: Long) {
        roomChannel?.kickUser(userId.toString(), object : Callback<Void> {
            override fun onSuccess(data: Void?) {
                this@LiveOwnerActivity.toast(getString(R.string.live_remove_success_tips))
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * The message must contain a numeric createAt. Recording it first makes the returning
     * broadcast take the display branch in onCustomMessageReceived. The settings dialog is then
     * closed and released.
     */
    private fun sendCustomMessage(message: String) {
        createAt = JsonParser().parse(message).asJsonObject.get("createAt").asLong
        chatService?.sendCustomMessageToAll(message, object : Callback<String> {
            override fun onSuccess(data: String?) {
            }

            override fun onError(errorMsg: String) {
            }
        })
        settingFragment?.dismissAllowingStateLoss()
        settingFragment = null
    }

    /**
     * Fetches the space's live products and shows the mall button only when the list is non-empty.
     */
    private fun loadLiveSettings(spaceId: Long) {
        AliLiveRepository.fetchLiveProducts(spaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe { result ->
                updateOnlineState(result)
            }
    }

    /**
     * A new dialog is built on each open. The mall entry is enabled only for code 0 with a
     * non-empty list, and the rest of the state is copied from the activity's current fields.
     */
    private fun showSettingFragment(spaceId: Long, result: LogicResult<*>) {
        settingFragment = LiveSettingFragment()
        if (result.code == 0) {
            val data = result.data as Collection<*>?
            if (!data.isNullOrEmpty()) {
                settingFragment?.mallEnabled = true
            }
        }
        settingFragment?.isMuted = liveRoomState.isMuted()
        settingFragment?.rtcService = rtcService
        settingFragment?.isOwner = true
        settingFragment?.isViewer = false
        settingFragment?.micMuted = micMuted
        settingFragment?.obsFlag = obsFlag
        settingFragment?.defaultFlag = defaultFlag
        settingFragment?.obsMode = liveMode == 2
        settingFragment?.roomId = roomState.roomId
        settingFragment?.pushUrl = roomState.pushUrl
        settingFragment?.liveUrl = roomState.liveUrl(spaceId)
        settingFragment?.show(supportFragmentManager, "Dialog")
    }

    /**
     * Enlarges the OBS label (18 sp against 15 sp), moves the underline, and switches liveMode to
     * 2 for the next start.
     */
    private fun selectObsTab() {
        (findViewById<View>(R.id.live_room_phone_swtich) as? TextView)?.textSize = 15f
        (findViewById<View>(R.id.live_room_obs_swtich) as? TextView)?.textSize = 18f
        findViewById<View>(R.id.live_room_phone_swtich_line)?.visibility = View.GONE
        findViewById<View>(R.id.live_room_obs_swtich_line)?.visibility = View.VISIBLE
        liveMode = 2
    }

    private fun hideObsSetting() {
        (findViewById<View>(R.id.live_room_obs_setting) as? CardView)?.visibility = View.GONE
    }

    /**
     * 获取产品列表
     */
    private fun updateOnlineState(result: LogicResult<*>) {
        if (result.code == 0) {
            //产品列表是否有值
            val enable = !(result.data as Collection<*>?).isNullOrEmpty()
            //更新UI
            updateMallButton(enable)

        }
    }

    /**
     * Either value being null leaves the container's current content untouched.
     */
    private fun replaceLayoutView(layout: FrameLayout?, view: View?) {
        if (view == null || layout == null) return
        layout.removeAllViews()
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Mirror of selectObsTab that switches back to phone mode (liveMode 1).
     */
    private fun selectPhoneTab() {
        (findViewById<View>(R.id.live_room_phone_swtich) as? TextView)?.textSize = 18f
        (findViewById<View>(R.id.live_room_obs_swtich) as? TextView)?.textSize = 15f
        findViewById<View>(R.id.live_room_phone_swtich_line)?.visibility = View.VISIBLE
        findViewById<View>(R.id.live_room_obs_swtich_line)?.visibility = View.GONE
        liveMode = 1
    }

    /**
     * Only the IME SEND action is handled. Empty text hides the keyboard and toasts, whereas the
     * send button re-opens it.
     */
    private fun onEditorAction(event: TextViewEditorActionEvent) {
        val editText = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
        val content = editText?.text.toString().replace("\n", "").trim()
        if (event.actionId() == EditorInfo.IME_ACTION_SEND) {
            if (content.trim() != "") {
                sendComment(content)
            } else {
                KeyboardUtil.hideKeyboard(this, editText!!)
                toast(getString(R.string.content_empty))
            }
        }
    }
}

/**
 * Answers the kick the owner's screen makes for a "kicked by host" message; the room tells the
 * handlers of its users, so nothing is left to do here.
 */
private class KickUserCallback : Callback<Void> {
    override fun onSuccess(data: Void?) {}
    override fun onError(errorMsg: String) {}
}

/**
 * The forwards below send a custom message once more to everyone in the room; it comes back to
 * the owner too, with the createAt already recorded, and is shown then.
 */
private class BanChatForwardCallback : Callback<String> {
    override fun onSuccess(data: String?) {}
    override fun onError(errorMsg: String) {}
}

/**
 * Passed by the share-image branch when it relays a message; neither result is acted on.
 */
private class ImageForwardCallback : Callback<String> {
    override fun onSuccess(data: String?) {}
    override fun onError(errorMsg: String) {}
}

/**
 * Passed by the link branch when it relays a message; neither result is acted on.
 */
private class LinkForwardCallback : Callback<String> {
    override fun onSuccess(data: String?) {}
    override fun onError(errorMsg: String) {}
}

/**
 * Passed by the mini-app branch when it relays a message; neither result is acted on.
 */
private class MiniAppForwardCallback : Callback<String> {
    override fun onSuccess(data: String?) {}
    override fun onError(errorMsg: String) {}
}

/**
 * Passed by the goods branch when it relays a message; neither result is acted on.
 */
private class GoodsForwardCallback : Callback<String> {
    override fun onSuccess(data: String?) {}
    override fun onError(errorMsg: String) {}
}
