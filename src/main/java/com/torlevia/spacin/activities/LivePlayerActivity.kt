package com.torlevia.spacin.activities

import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.aliyun.roompaas.biz.RoomEngine
import com.aliyun.roompaas.biz.SampleRoomEventHandler
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.biz.exposable.event.KickUserEvent
import com.aliyun.roompaas.biz.exposable.event.RoomInOutEvent
import com.aliyun.roompaas.chat.SampleChatEventHandler
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.chat.exposable.event.CommentEvent
import com.aliyun.roompaas.chat.exposable.event.CustomMessageEvent
import com.aliyun.roompaas.chat.exposable.event.LikeEvent
import com.aliyun.roompaas.live.exposable.LivePlayerService
import com.aliyun.roompaas.live.exposable.LiveService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.google.gson.JsonParser
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.live.FlyHeartView
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUser
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.onNoDoubleClick
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivity
import android.widget.FrameLayout
import android.widget.Toast
import com.alivc.rtc.AliRtcEngine
import com.aliyun.roompaas.base.util.CollectionUtil
import com.aliyun.roompaas.rtc.SampleRtcEventHandler
import com.aliyun.roompaas.rtc.exposable.event.ConfHandleApplyEvent
import com.aliyun.roompaas.rtc.exposable.event.ConfInviteEvent
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent
import org.jetbrains.anko.imageResource
import android.annotation.SuppressLint
import com.alibaba.dingpaas.chat.GetTopicInfoRsp
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.base.model.PageModel
import com.aliyun.roompaas.chat.CommentSortType
import com.aliyun.roompaas.chat.exposable.CommentParam
import com.aliyun.roompaas.live.SampleLiveEventHandler
import com.aliyun.roompaas.live.exposable.event.LiveCommonEvent
import com.aliyun.roompaas.player.AliLivePlayerConfig
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import android.content.Intent
import android.graphics.Color
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import com.torlevia.spacin.fragments.dialog.LiveMallDialogFragment
import com.torlevia.spacin.live.KeyboardLayoutHelper
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.setDebouncedClickListener
import com.torlevia.spacin.util.setMargins
import com.zhihu.matisse.Matisse
import org.jetbrains.anko.setContentView
import android.view.MotionEvent
import android.view.SurfaceView
import androidx.core.view.isVisible
import com.alibaba.dingpaas.room.RoomDetail
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.LiveNoticeFragment
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.KeyboardUtil
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.webrtc.sdk.SophonSurfaceView
import com.alibaba.fastjson.JSONObject
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.torlevia.spacin.bean.LiveRoom
import com.torlevia.spacin.repository.AliLiveRepository
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import android.text.InputFilter
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.components.fadingEdgeTopRecyclerView
import com.torlevia.spacin.live.flyHeartView
import org.jetbrains.anko.*

/**
 * Player side of a live room. It reacts to room, chat and like events by updating comments, the
 * viewer count, stream layout and short-lived link or goods cards.
 *
 * Player screen for a live room. Its view tree is built in code with Anko by LivePlayerLayout, and
 * the activity also acts as a CommentQueue listener.
 */
class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {

    // Shared room helper. It supplies the current user's id, role and nickname for entering the
    // room, holds the online-count flag, is released or stopped when the live ends, and emits the
    // four event streams that bindRxStreams routes to the companion handlers.
    val roomController: LiveChannelHolder = LiveChannelHolder()
    lateinit var recyclerView: RecyclerView
    // Settings sheet, created fresh by showSettings each time the settings button is pressed.
    // sendOwnerMessage dismisses it and clears this reference, so a later open always builds a new
    // instance.
    private var settingFragment: LiveSettingFragment? = null
    // Engine singleton taken in initViews. Its login state decides whether initRoom runs at once
    // or only after auth succeeds.
    private var roomEngine: RoomEngine? = null
    /**
     * 房间信息
     */
    internal var roomChannel: RoomChannel? = null
    /**
     * 聊天服务
     */
    private var chatService: ChatService? = null
    // Live plugin of the channel. It supplies livePlayerService and receives liveEventHandler;
    // both are set in initRoom and stay null if getting the channel fails.
    private var liveService: LiveService? = null
    /**
     * 直播服务
     */
    internal var rtcService: RtcService? = null
    /**
     * 直播播放服务
     */
    internal var livePlayerService: LivePlayerService? = null
    // Created in initRoom from the channel, so it is non-null only after that call. It tracks room
    // users through addUser, removeUser and updateStatus, loads users for loadRtcUsers and is
    // handed to the notice dialog. The room handlers reach it with !!.
    private var liveController: RtcUserLoader? = null
    private var videoRenderer: RemoteVideoRenderer? = null
    private var renderLayout: RelativeLayout? = null
    // True from a successful call join until stopPlayback. It gates renderStreams, picks the leave
    // or apply tip on the call button and the argument given to applyRtc, decides whether
    // onDestroy leaves the call, and disables camera switching in the settings sheet while false.
    private var isCalling: Boolean = false
    // Set by the comment list's scroll listener when the last visible row is among the last three
    // items. While true, addComment scrolls to each new comment; while false, it shows the
    // new-message chip instead.
    private var autoScroll = false
    // Guard that makes the end-of-live teardown and dialog run once, whether the owner leaves the
    // room or the live-stopped event arrives. Once set, onRtcKickUser no longer adds leave
    // comments or removes slots.
    private var isLiveEnded: Boolean = false
    private var stateEnabled: Boolean = AppState.enabled
    private var streamEvent: RtcStreamEvent? = null


    // Stays -1 in the code shown. With -1, refreshRenderViews records the clicked slot in
    // selectedPosition, and onRtcStreamIn sends a guest stream to the main container only when its
    // position is 0, because no position equals -1.
    private var focusIndex: Int = -1
    private var lastEvent: RtcStreamEvent? =null
    private var currentEvent: RtcStreamEvent? = null
    private var lineIndex: Int = 1
    // 所有流列表
    private var streamEvents: MutableList<RtcStreamEvent> = ArrayList()
    // 用户ID到索引的映射
    private var userIndexMap: MutableMap<String, Int> = LinkedHashMap()
    // Mutable map to hold user IDs and their nicknames.
    private var userNameMap: MutableMap<String, String> = LinkedHashMap()
    // Last like total received from the chat service. onLikeReceived only updates the counter and
    // plays hearts when an event carries a different total, so a repeated total is ignored.
    private var pendingCount: Int = 0
    private var chatVisible: Boolean = false
    private var ratioX: Float = 0.5f
    private var ratioY: Float = 0.5f
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    // Viewer count shown in live_room_view_count. updateRoomDetail sets it to the online count
    // minus one. Each enter by another user not yet in userNameMap raises it by one, and every
    // leave event lowers it by one.
    var bottomOffset: Int = 0
    private var goodsShown: Boolean = false
    // One-shot 60-second timer with its interval equal to its duration, so onTick has nothing to
    // do. Each card message calls cancel then start, so a card stays for 60 s after the latest
    // message, and onFinish then hides all four attachment cards together.
    val hideGoodsTimer = object : CountDownTimer(60 * 1000, 60 * 1000) {
        override fun onFinish() {
            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
            findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    private val roomEventHandler = object : SampleRoomEventHandler() {
        // Enter events add a delayed comment, count new users and register them with the user
        // loader. Leave events add a comment, lower the count, end the live if the owner left, and
        // free the user's call slot or forget their nickname.
        override fun onEnterOrLeaveRoom(event: RoomInOutEvent) {
            if (event.enter) {
                //房间有人进入
                val commentModel = CommentModel().apply {
                    creatorNick = event.nick
                    content = getString(R.string.live_enter_room)
                    type = 1
                }
                // The enter comment is added one second later on the current thread's looper,
                // while the leave comment below is added immediately.
                Handler().postDelayed({
                    addComment(commentModel)
                }, 1000)
                // The viewer's own id and users already in userNameMap are not counted. A second
                // enter event for the same user, or a user already loaded by loadRtcUsers,
                // therefore does not raise the count again.
                if (event.userId != roomController.getSelfId().toString() && !userNameMap.containsKey(event.userId)) {
                    bottomOffset = bottomOffset + 1
                    findViewById<TextView>(R.id.live_room_view_count)?.text = bottomOffset.toString()
                }
                //有新的用户进入
                val rtcUser = RtcUser().apply {
                    userId = event.userId
                    nick = event.nick
                    status = RtcUserStatus.LEAVE
                }

                userNameMap[rtcUser.userId] = rtcUser.nick

                liveController!!.addUser(rtcUser)
            } else {
                //房间有人离开
                val commentModel = CommentModel().apply {
                    creatorNick = event.nick
                    content = getString(R.string.live_leave_room)
                    type = 1
                }
                addComment(commentModel)
                // Only the owner's leave ends the live here. The no-start cover shows on every
                // owner leave, but the isLiveEnded guard makes the release, slot reset and dialog
                // happen once, and the dialog's OK closes the screen.
                if (event.userId == roomChannel?.roomDetail?.roomInfo?.ownerId) {
                    //直播主播离开直播，退出
                    findViewById<RelativeLayout>(R.id.live_room_no_start_background)?.visibility = View.VISIBLE
                    if (!isLiveEnded) {
                        isLiveEnded = true
                        roomController.release()
                        resetRenderContainers()
                        alert(getString(R.string.live_end)) {
                            okButton { finish() }
                        }.show()
                    }
                }
                // Lowered on every leave event, whoever the user is.
                bottomOffset = bottomOffset - 1
                findViewById<TextView>(R.id.live_room_view_count)?.text = bottomOffset.toString()
                // Only a user holding a slot loses their stream and slot here; the windows are
                // then redrawn and their loader status set to LEAVE. removeUserIndex reads the map
                // entry with !!, so it must stay inside this containsKey check. Users without a
                // slot only lose their stored nickname.
                if (userIndexMap.containsKey(event.userId)) {
                    removeUserStream(event.userId)
                    removeUserIndex(event.userId)
                    renderStreams()
                    liveController?.updateStatus(event.userId, RtcUserStatus.LEAVE)
                } else {
                    userNameMap.remove(event.userId)
                }
                liveController!!.removeUser(event.userId)
            }
        }

        // The notice comment uses the live_notice nick, so addComment sends it to the pinned
        // notice queue rather than the comment list.
        override fun onRoomNoticeChanged(content: String?) {
            //房间公告
            val commentModel = CommentModel().apply {
                creatorNick = getString(R.string.live_notice)
                this.content = content
                type = 0
            }
            addComment(commentModel)
        }

        // Reacts only when the kicked user is this viewer; the dialog's OK closes the screen.
        // roomChannel is read with !!, which holds because this handler is registered in initRoom
        // after the channel is set.
        override fun onRoomUserKicked(event: KickUserEvent?) {
            val userId = event?.kickUser
            if (TextUtils.equals(userId, roomChannel!!.userId)) {
                alert(this@LivePlayerActivity.getString(R.string.live_be_removed_tips)) {
                    okButton { finish() }
                }.show()
            }
        }
    }

    private val chatEventHandler = object : SampleChatEventHandler() {
        // Plain chat comments keep the sender's nickname and go through addComment, so they follow
        // the list or raise the new-message chip depending on autoScroll.
        override fun onCommentReceived(event: CommentEvent) {
            val commentModel = CommentModel().apply {
                creatorNick = event.creatorNick
                content = event.content
                type = 0
            }
            addComment(commentModel)
        }


        // event.data is parsed as a JSON object and its integer type field picks a branch;
        // messages without a type field are only logged. Types 2, 3, 4 and 5 each show one card of
        // the attachment column, hide the other three and restart the 60-second hide timer, while
        // type 7 only sets the online-count flag. Other types change nothing.
        override fun onCustomMessageReceived(event: CustomMessageEvent?) {
            //自定义消息
            LogUtils.logJson(event)
            val json = JsonParser().parse(event?.data).asJsonObject
            if (json.hasJsonField("type")) {
                when (json.get("type").asInt) {
                    2 -> {


                        // imgURL goes through OssImageManager.toFullUrl once, and the resulting
                        // URL is both loaded into the card and opened in a browser when the image
                        // is tapped.
                        val cover = json.get("imgURL").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.VISIBLE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                        val url = OssImageManager.toFullUrl(cover)
                        findViewById<ImageView>(R.id.live_room_image_view)?.loadImageObject(url)
                        findViewById<ImageView>(R.id.live_room_image_view)?.onNoDoubleClick(handler = {
                            browse(url)
                        })

                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                    }

                    // After setOnline(flag), the view-count row is hidden only when flag is false
                    // and the controller also reports not online; every other combination shows
                    // it.
                    7 -> {
                        val flag = json.get("flag").asBoolean
                        roomController.setOnline(flag)
                       this@LivePlayerActivity.findViewById<View>(R.id.live_room_view_count_view)?.visibility = if (!flag && !roomController.isOnline()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    }
                    // Link card. Its title is shown under the link icon, and tapping the card
                    // opens url in a browser.
                    3-> {
                        val title = json.get("title").asString
                        val url = json.get("url").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.VISIBLE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                        findViewById<TextView>(R.id.live_room_link_title)?.text = title
                        findViewById<CardView>(R.id.live_room_link)?.onNoDoubleClick(handler = {
                            browse(url)
                        })
                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                    }
                    // Mini-program card. Tapping it builds a WeChat API object for the message's
                    // appId and sends a launch request with originalId as the user name and path
                    // as the page path.
                    4->{
                        val title = json.get("name").asString
                        val appId = json.get("appId").asString
                        val originalId = json.get("originalId").asString
                        val pagePath=json.get("path").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                        findViewById<TextView>(R.id.live_room_mini_app_title)?.text = title
                        findViewById<CardView>(R.id.live_room_mini_app)?.onNoDoubleClick(handler = {
                            val api = WXAPIFactory.createWXAPI(this@LivePlayerActivity, appId)
                            api.sendReq(WXLaunchMiniProgram.Req().apply {
                                userName = originalId
                                path = pagePath
                            })
                        })
                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                    }
                    // Goods card. It shows the name and cover, falling back to
                    // space_default_cover, and tapping it opens GoodsDetailActivity with
                    // productId.
                    5->{
                        val spaceId = this@LivePlayerActivity.intent.getLongExtra("spaceId", 0)
                        val goodsName = json.get("name").asString
                        val goodsId = json.get("productId").asLong
                        val cover = json.get("cover").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.goods_view_label)?.onNoDoubleClick(handler = {
                            startActivity<GoodsDetailActivity>("productId" to goodsId)
                        })
                        findViewById<ImageView>(R.id.goods_image_cover)?.loadImageWithPlaceholder(cover,R.drawable.space_default_cover)
                        findViewById<TextView>(R.id.goods_view_name)?.text = goodsName
                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                        goodsShown = true
                    }
                }

            }
            super.onCustomMessageReceived(event)
        }

        // likeCount is a total. When it changes, the counter shows the new total and six hearts
        // start in the bottom heart view at 0, 100, 200, 300, 400 and 500 ms.
        override fun onLikeReceived(event: LikeEvent) {
            if (event.likeCount != pendingCount) {
                chatVisible = true
                pendingCount = event.likeCount
                findViewById<TextView>(R.id.live_room_favour_count)?.text = "$pendingCount"
                for (i in 0 until 6) {
                    Handler().postDelayed({
                        val bottomFlyHeartView: FlyHeartView? = this@LivePlayerActivity.findViewById(R.id.live_room_fly_heart_bottom_layout)
                        bottomFlyHeartView?.addHeart(dip(35))
                    }, i * 100L)
                }

            }
        }
    }
    private var commentQueue: CommentQueue? = null

    // Set only when the live-stopped event arrives. It blocks the call button with a toast and is
    // passed to the settings sheet as liveEnded.
    private var hasEnded = false

    // Call events: incoming streams, invitations, kicks, join success, leaves and apply results.
    // Each keeps streamEvents, userIndexMap and the windows in step.
    private val rtcEventHandlerImpl = object : SampleRtcEventHandler() {

        // Swaps the clicked small window with the main render view and re-renders the small windows
        fun refreshRenderViews(position: Int) {
            if (position > streamEvents.size) {
                return
            }
            val renderView: FrameLayout? = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
            val event: RtcStreamEvent = streamEvents[position - 1]
            streamEvents[position - 1] = mainEvent!!
            teacherEvent = event
            mainEvent = event

            // With focusIndex at -1 the clicked slot is stored in selectedPosition; renderStreams
            // sets it back to -1.
            if (focusIndex == -1) {
                selectedPosition = position
            } else {
                selectedPosition = -1
            }
            setupRenderView(mainEvent!!, renderView)

            for ((index, streamEvent) in streamEvents.withIndex()) {
                val container: FrameLayout? =
                    when (index + 1) {
                        1 -> findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout
                        2 -> findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout
                        3 -> findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout
                        4 -> findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout
                        else -> continue
                    }
                setupRenderView(streamEvent, container)
            }
        }

        // Calls stopPlayRoad first, then picks a container. The teacher stream goes to the main
        // container and becomes both mainEvent and mainStream. A guest stream gets a slot,
        // appended if the user is new or otherwise its current position, and a click that swaps it
        // into the main view.
        override fun onRtcStreamIn(event: RtcStreamEvent) {
            rtcService?.stopPlayRoad()
            //渲染视频
            var onClickPosition = 0
            var renderView: FrameLayout? = null
            if (event.isTeacher) {
                renderView = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
                mainEvent = event
                mainStream = mainEvent
            } else{
                // New users are appended, so their position is the new list size; with two entries
                // already present, a third user gets position 3 and the third window.
                onClickPosition = if (!userIndexMap.containsKey(event.userId)) {
                    streamEvents.add(event)
                    userIndexMap[event.userId] = streamEvents.size
                    streamEvents.size
                } else {
                    getStreamPosition(event.userId)
                }
                // Positions above four leave renderView null, and setupRenderView then configures
                // the canvas without attaching a surface anywhere.
                when (onClickPosition) {
                    1 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout
                        renderView?.onNoDoubleClick { _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                    2 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout
                        renderView?.onNoDoubleClick { _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                    3 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout
                        renderView?.onNoDoubleClick { _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                    4 -> {
                        renderView = findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout
                        renderView?.onNoDoubleClick { _ ->
                            refreshRenderViews(onClickPosition)
                        }
                    }
                }
                // Position 0, meaning the user has no entry, or a position equal to focusIndex
                // draws the stream in the main container instead of a slot.
                if (focusIndex == onClickPosition || onClickPosition == 0) {
                    renderView = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
                }
            }
            setupRenderView(event, renderView)
            //点击头像切换观看
            if (event.isTeacher) {
                val renders: FrameLayout? = when (layoutMode) {
                    1 -> findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout
                    2 -> findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout
                    3 -> findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout
                    4 -> findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout
                    else -> null
                }
                renders?.onNoDoubleClick { _ ->
                    refreshRenderViews(layoutMode)
                }

                setupRenderView(selfStream!!, renders)
            }
        }

        // An empty callee list returns early. An invite dialog is shown for each callee entry
        // whose id matches this viewer.
        override fun onRtcUserInvited(event: ConfInviteEvent) {
            val userList = event.calleeList
            if (CollectionUtil.isEmpty(userList)) {
                return
            }
            for (userModel in userList) {
                if (TextUtils.equals(userModel.userId, roomChannel?.userId)) {
                    alert(
                        getString(R.string.live_invite_join_rtc_tips_content),
                        getString(R.string.live_invite_join_rtc_tips_title),
                        InviteDialogBuilder(this@LivePlayerActivity)
                    ).show()
                }
            }
        }

        // When this viewer is kicked, a toast shows and stopPlayback leaves the call and restores
        // the player. For other users, a leave comment is named with the ownerName extra for the
        // owner, the stored nickname, or ownerName as fallback. Their slot is removed and the
        // windows redrawn only if they hold a slot and the live has not ended.
        override fun onRtcKickUser(event: ConfUserEvent) {
            val userList = event.userList
            if (CollectionUtil.isEmpty(userList)) {
                return
            }
            for (userModel in userList) {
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
                            if (userNameMap.containsKey(userModel.userId)) {
                                userNameMap[userModel.userId]
                            } else {
                                intent.getStringExtra("ownerName")
                            }
                        }
                    comment.content = getString(R.string.live_leave_rtc)
                    comment.type = 0
                    if (userIndexMap.containsKey(userModel.userId) && !isLiveEnded) {
                        addComment(comment)
                        removeUserStream(userModel.userId)
                        removeUserIndex(userModel.userId)
                        renderStreams()
                    }
                }
            }
        }

        // Builds a local camera stream event for this viewer and publishes local video. The event
        // is appended to streamEvents only once, and layoutMode records its 1-based slot for
        // onRtcStreamIn. Then both call flags are set and the button icon changes to hang-up.
        override fun onRtcJoinRtcSuccess(view: View?) {
            Toast.makeText(
                this@LivePlayerActivity,
                getString(R.string.live_join_rtc_success),
                Toast.LENGTH_SHORT
            ).show()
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
            rtcService!!.setVideoStreamMirror(isLowLatency)
            // A repeat join success does not append a second entry or move layoutMode.
            if (!userIndexMap.containsKey(selfStream!!.userId)) {
                streamEvents.add(selfStream!!)
                userIndexMap[selfStream!!.userId] = streamEvents.size
                layoutMode = streamEvents.size
            }
            isRtcJoined = true
            isCalling = true
            (findViewById<View>(R.id.live_room_join_rtc_button_sign) as? ImageView)?.let {
                it.imageResource = R.drawable.ic_live_close_call
            }
        }

        // Names users the same way as onRtcKickUser. Users without a slot get neither a comment
        // nor a redraw, and unlike the kick path this does not check isLiveEnded.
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
                        if (userNameMap.containsKey(userModel.userId)) {
                            userNameMap[userModel.userId]
                        } else {
                            intent.getStringExtra("ownerName")
                        }
                    }
                comment.content = getString(R.string.live_leave_rtc)
                comment.type = 0
                if (userIndexMap.containsKey(userModel.userId)) {
                    addComment(comment)
                    removeUserStream(userModel.userId)
                    removeUserIndex(userModel.userId)
                    renderStreams()
                }
            }
        }

        // Only a rejection is reported to the viewer; an approval shows nothing here.
        override fun onRtcHandleApplyChannel(event: ConfHandleApplyEvent) {
            val userInfo = event.approve
            if (!userInfo) {
                Toast.makeText(
                    this@LivePlayerActivity, getString(R.string.live_reject_rtc_apply), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private var hostStream: RtcStreamEvent? = null

    var newMessageCount = 0
        private set

    private var isPaused = false
    // Read-only view of heartRatio, which setHeartXRatio writes.
    val heartXRatio: Float
        get() = heartRatio
    private var heartYRatio: Float = 0.5f


    // Local like total. It is seeded from the chat detail, raised by one for each own like from
    // the button or a double tap, and shown in the like counter.
    private var favourCount = 0

    private var isMicMuted = false

    // Smoothing and brightening levels (0 to 1) that the beauty sheet restores and writes back.
    var beautySkinLevel = 0.5f
    var beautyBrightLevel = 0.5f

    // Built in initRoom with the rtc service and this user's id. setupRenderView reports each
    // remote user and stream to it.
    private var remoteVideoRenderer: RemoteVideoRenderer? = null

    private var pinnedStream: RtcStreamEvent? = null

    // This viewer's camera stream, created on call join success. onRtcStreamIn reads it with !!
    // when the teacher stream arrives.
    private var selfStream: RtcStreamEvent? = null

    // Copy of the teacher stream. renderStreams reads it with !! to redraw the main container, so
    // it must be set before any call-time redraw.
    private var mainStream: RtcStreamEvent? = null

    // Read once at creation; on call join it becomes the local video mirror setting.
    private var isLowLatency = AppState.isLowLatencyMode()

    // Slot last clicked while focusIndex is -1; renderStreams resets it to -1.
    private var selectedPosition = -1

    // 1-based slot of the viewer's own stream, set to the list size on call join; it defaults to
    // 1.
    private var layoutMode = 1

    private var anchorXRatio = 0.5f

    private var anchorYRatio = 0.5f

    // Live lifecycle: a start plays the stream, a stop ends the screen once, player errors retry
    // after five seconds, and the first rendered frame hides the cover.
    private val liveEventHandler = object: SampleLiveEventHandler() {
        override fun onLiveStarted(event: LiveCommonEvent) {
            startPlayer()
        }

        // Unlike the owner-leave path, this also sets hasEnded and calls roomController.stop
        // rather than release. It does not reset the slots.
        override fun onLiveStopped(event: LiveCommonEvent) {
            findOptional<RelativeLayout>(R.id.live_room_no_start_background)?.visibility = View.VISIBLE
            //结束其他一切状态和连接，显示关播提示
            if (!isLiveEnded) {
                isLiveEnded = true
                hasEnded = true
                roomController.stop()
                this@LivePlayerActivity.alert(getString(R.string.live_end)) {
                    positiveButton(android.R.string.ok) {
                        finish()
                    }
                }.show()
            }
        }
        // Each player error starts the 5-second noSignalTimer, whose finish calls startPlayer
        // again, so repeated errors keep retrying about every five seconds.
        override fun onPlayerError(info: ErrorInfo) {
            super.onPlayerError(info)
            LogUtils.logJson("onPlayerError:" + Gson().toJson(info))
            noSignalTimer.start()
        }

        // When rendering begins the no-start cover hides and, unless the obsFlag extra is true,
        // the call button appears.
        override fun onRenderStart() {
            findOptional<RelativeLayout>(R.id.live_room_no_start_background)?.visibility = View.GONE
            if(!intent.getBooleanExtra("obsFlag",false)){
                findOptional<CardView>(R.id.live_room_join_rtc_button)?.visibility = View.VISIBLE
            }
            super.onRenderStart()
        }

    }

    // One-shot 5-second timer, started by onPlayerError and cancelled in onDestroy.
    private val noSignalTimer = object : CountDownTimer(5000, 5000) {
        override fun onFinish() {

            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            startPlayer()
        }

        override fun onTick(millisUntilFinished: Long) {

        }

    }

    @SuppressLint("CheckResult")
    private fun bindRxStreams(){
        roomController.joinStateEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onAudioStateChanged(this, it)
            }
        roomController.roomStatusEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                sendUserCommand(this, it)
            }
        roomController.loadingEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                sendImageMessage(this, it)
            }
        roomController.commentEvents().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                sendOwnerMessage(this, it)
            }
    }

    @SuppressLint("CheckResult")
    private fun bindViews(){
        RxView.clicks(find<View>(R.id.live_room_start_back))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onBackClicked(this, it)
            }
        RxView.clicks(find<View>(R.id.live_room_favour_button))
            .compose(bindToLifecycle())
            .throttleFirst(100, TimeUnit.MILLISECONDS)
            .subscribe {
                onLikeClicked(this, it)
            }

        RxView.clicks(find<View>(R.id.live_room_join_rtc_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onRtcButtonClicked(this, it)
            }
        RxTextView.editorActionEvents(find<TextView>(R.id.live_room_bottom_input_edit))
            .subscribe {
                onSendInput(this, it)
            }
        RxView.clicks(find<View>(R.id.live_room_bottom_send_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onSendClick(it)
            }
        RxView.clicks(find<View>(R.id.live_room_new_message))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                scrollToLatestComment(it)
            }
        RxView.clicks(find<View>(R.id.live_room_setting_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The settings button first loads the latest goods list and opens the sheet only
                // when that request returns.
                loadSpaceStatus(it)
            }
        RxView.clicks(find<View>(R.id.live_room_start_title))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Tapping the title card opens the notice dialog.
                showNoticeDialog(it)
            }
    }


    // Fetches the newest 100 comments, time descending, and reverses them so the oldest comes
    // first, since the list shows the newest at the bottom. It then reads the like total and only
    // then allows liking. Errors are ignored, so if the detail fails canLike stays false.
    private fun loadChatAndLikes(){
        val param = CommentParam().apply {
            pageNum = 1
            pageSize = 100
            sortType = CommentSortType.TIME_DESC
        }
        chatService?.listComment(param, object : Callback<PageModel<CommentModel>> {
            override fun onSuccess(pageModel: PageModel<CommentModel>?) {
                // addCommentsToAdapter casts the list's adapter, which showRoomTips installs
                // through addComments; updateRoomDetail calls showRoomTips before this load.
                addCommentsToAdapter(pageModel!!.list.reversed().toMutableList())
            }

            override fun onError(errorMsg: String) {
            }
        })
        chatService!!.getChatDetail(object : Callback<GetTopicInfoRsp> {
            override fun onSuccess(rsp: GetTopicInfoRsp) {
                canLike = true
                favourCount = rsp.likeCount
                findOptional<TextView>(R.id.live_room_favour_count)?.text = rsp.likeCount.toString()
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    // Sets the content mode and a low-delay config, then asks the player service to play.
    // StreamViewCallback puts the returned view into the main container. Runs on room entry, on
    // live start and on each no-signal retry.
    private fun startPlayer() {
        val renderContainer = findOptional<FrameLayout>(R.id.live_room_render_container)
        livePlayerService?.setViewContentMode(1)
        val config = AliLivePlayerConfig.Builder().apply {
            setLowDelay(true)
        }
        livePlayerService?.setPlayerConfig(AliLivePlayerConfig(config))
        livePlayerService?.tryPlay(StreamViewCallback(renderContainer))
    }

    // Needs a logged-in engine. It reads roomId, gets the channel (returning silently on failure)
    // and takes its chat, live and RTC services. It then enters the room with the nickname and an
    // extension carrying platform and role, registers the four handlers, and creates the user
    // loader and remote renderer.
    fun initRoom() {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val roomId = intent.getStringExtra("roomId")
        val result = RoomEngine.getInstance().getRoomChannel(roomId)
        if (!result.success) {
            return
        }
        val channel = result.value
        roomChannel = channel
        chatService = channel?.getPluginService(ChatService::class.java)
        roomController.chatService = chatService
        liveService = roomChannel?.getPluginService(LiveService::class.java)
        rtcService = roomChannel?.getPluginService(RtcService::class.java)
        livePlayerService = liveService?.playerService
        liveService?.pusherService
        val extension = LinkedHashMap<String, String>()
        extension["platform"] = "2"
        // The role sent with the enter call comes from the controller for this space id.
        extension["role"] = roomController.getRole(spaceId).toString()
        roomChannel?.enterRoom(roomController.getNickName(), extension, object : Callback<Void> {
            override fun onSuccess(data: Void?) {
                // On success the channel's room detail drives updateRoomDetail.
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
        roomChannel?.addEventHandler(roomEventHandler)
        chatService?.addEventHandler(chatEventHandler)
        rtcService?.addEventHandler(rtcEventHandlerImpl)
        liveService?.addEventHandler(liveEventHandler)
        liveController = RtcUserLoader(roomChannel)
        remoteVideoRenderer = RemoteVideoRenderer(rtcService, roomController.getUserId().toString())
    }

    // Acts only during a call. It empties the four slots, draws the first four streamEvents in
    // order, draws mainStream in the main container and clears selectedPosition. Callers update
    // streamEvents and userIndexMap before calling it.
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
                        setupRenderView(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_first))
                    }
                    2->{
                        setupRenderView(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_second))
                    }
                    3->{
                        setupRenderView(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_third))
                    }
                    4->{
                        setupRenderView(streamEvents[index], findOptional<FrameLayout>(R.id.live_room_rtc_render_container_fourth))
                    }
                }
            }
            //主屏通道，恢复主流
            pinnedStream = mainStream
            setupRenderView(mainStream!!, findOptional<FrameLayout>(R.id.live_room_render_container))
            //恢复默认状态
            selectedPosition = -1
        }
    }

    // Empties the four slots and gives each an empty debounced click handler. Runs when the owner
    // leaves and after stopPlayback's player restart succeeds.
    fun resetRenderContainers() {
        (findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_first) as? FrameLayout)?.setDebouncedClickListener { _, _ ->
        }
        (findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_second) as? FrameLayout)?.setDebouncedClickListener { _, _ ->
        }
        (findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_third) as? FrameLayout)?.setDebouncedClickListener { _, _ ->
        }
        (findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)?.removeAllViews()
        (findViewById<View>(R.id.live_room_rtc_render_container_fourth) as? FrameLayout)?.setDebouncedClickListener { _, _ ->
        }
    }

    // Request code 0 with RESULT_OK carries images picked with Matisse; each is resolved to a path
    // and sent through the controller. Every result, whatever its code, is also forwarded to any
    // LiveMallDialogFragment that is present.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Matisse.obtainResult(data).forEach { imageUri ->
                roomController.sendImage(imageUri.resolveUriPath(this), this)
            }
        }
        supportFragmentManager.fragments.forEach {
            if (it is LiveMallDialogFragment)
                it.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Adds one heart to the bottom heart view; the like paths call it six times, 100 ms apart.
    private fun playFlyHeartAnimation() {
        val flyHeartBottomLayout =
            findViewById<View>(R.id.live_room_fly_heart_bottom_layout) as? FlyHeartView
        flyHeartBottomLayout?.addHeart(dip(35))
    }

    // False until the chat detail loads; before that the like button and double tap do nothing.
    private var canLike = false

    private var isLiked = false

    // Queue for notice comments, created by addComments on first use with this activity as its
    // listener. onCommentReady shows what it releases, and onDestroy releases it.
    private var heartbeatHelper: CommentQueue? = null

    private var heartRatio = 0.5f

    // The comment list. Its adapter is set only by addComments, and the other comment methods cast
    // it to LiveCommentAdapter.
    lateinit var commentListRecycler: RecyclerView

    // Order matters. The space data is read and the room info requested, then the Anko layout is
    // set so the lookups below succeed. Clicks and streams are bound before the room is joined, at
    // once or after auth, and last a keyboard helper moves the bottom views.
    override fun initViews() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val id = intent.getLongExtra("spaceId", 0)

        val data = roomController.getSpaceData(id)

        val title = data?.title ?: ""

        // The cached space entry is cleared after its title has been read for the layout.
        roomController.clearSpaceCache(id)
        // isFirstEntry is true while the stored enter count for this space is below three, that is
        // for counts 0, 1 and 2.
        roomController.isFirstEntry = roomController.getEnterCount(this, id) < 3

        roomController.enterChecked = false
        loadRoomInfo(id)

        LivePlayerLayout(title).setContentView(this@LivePlayerActivity)

        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.navigationBarColor = Color.BLACK

        // The main render container doubles as the root view. Once liking is allowed, a double tap
        // on it flies a heart at the last touch point, sends a like, bumps and shows the local
        // count, and plays six bottom hearts 100 ms apart.
        setActivityRootView(findViewById(R.id.live_room_render_container))
        (getActivityRootView())?.setDebouncedClickListener { _, isDoubleClick ->
            if (isDoubleClick && canLike) {
                (findViewById<View>(R.id.live_room_fly_heart_layout) as? FlyHeartView)?.flyHeart(
                    touchLastX,
                    touchLastY
                )
                chatService?.sendLike()
                favourCount = favourCount + 1
                (findViewById<View>(R.id.live_room_favour_image) as? ImageView)?.imageResource =
                    R.drawable.ic_live_heart
                (findViewById<View>(R.id.live_room_favour_count) as? TextView)?.text =
                    favourCount.toString()
                for (i in 0..5) {
                    Handler().postDelayed({
                        playFlyHeartAnimation()
                    }, i * 100L)
                }
            }
        }
        (getActivityRootView())?.setOnTouchListener { _, event ->
            touchLastX = event.x
            touchLastY = event.y
            // Returning false leaves the touch unconsumed, so the view's click handling, and with
            // it the double-tap detection, still receives it.
            false
        }

        //房间初始化
        roomEngine = RoomEngine.getInstance()

        // These lookups must come before the room is joined, because entry callbacks add comments
        // to this list.
        commentListRecycler = find(R.id.live_room_message_panel)
        viewNotice = find(R.id.live_room_notice)
        bindViews()
        bindRxStreams()
        //房间登陆
        if (roomEngine!!.isLogin()) {
            initRoom()
        } else {
            // Without a login, the current user id is authenticated first; on error nothing
            // further happens and the room is never entered.
            roomEngine!!.auth(roomController.getUserId().toString(), object : Callback<Void?> {
                override fun onSuccess(data: Void?) {
                    initRoom()
                }

                override fun onError(errorMsg: String) {
                }

            })
        }

        // Moves the input bar, comment list and attachment panel above the soft keyboard
        val keyboardLayoutHelper = KeyboardLayoutHelper(this)
        keyboardLayoutHelper.start()
        keyboardLayoutHelper.setOnKeyboardHeightListener(object :
            KeyboardLayoutHelper.OnKeyboardHeightListener {
            override fun onKeyboardHeightChanged(systemKeyboardHeight: Int) {

                // A height of 0 means the keyboard closed: the default margins return, the send
                // button hides, and like and settings show again. Otherwise each margin grows by
                // the keyboard height, so a 300 px keyboard lifts the input bar to 10dp plus 300
                // px, and send replaces like and settings.
                if (systemKeyboardHeight == 0) {
                    (findViewById<View>(R.id.live_room_bottom_input_layout) as? LinearLayout)?.setMargins(
                        0, 0, 0, dip(10)
                    )
                    (findViewById<View>(R.id.live_room_message_panel) as? RecyclerView)?.setMargins(
                        dip(13), 0, dip(96), dip(60)
                    )
                    (findViewById<View>(R.id.live_room_attachment) as? LinearLayout)?.setMargins(
                        0, 0, dip(6), dip(54)
                    )
                    (findViewById<View>(R.id.live_room_bottom_send_button) as? CardView)?.visibility = View.GONE
                    (findViewById<View>(R.id.live_room_favour_button) as? CardView)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.live_room_setting_button) as? CardView)?.visibility = View.VISIBLE
                    // The list is scrolled to its last comment after the margin change; the null
                    // check covers a keyboard change before addComments has run.
                    if (commentListRecycler.adapter != null) {
                        commentListRecycler.scrollToPosition(
                            (commentListRecycler.adapter as LiveCommentAdapter).getCommentCount() - 1
                        )
                    }
                } else {
                    (findViewById<View>(R.id.live_room_bottom_input_layout) as? LinearLayout)?.setMargins(
                        0, 0, 0, dip(10) + systemKeyboardHeight
                    )
                    (findViewById<View>(R.id.live_room_message_panel) as? RecyclerView)?.setMargins(
                        dip(13), 0, dip(96), dip(60) + systemKeyboardHeight
                    )
                    (findViewById<View>(R.id.live_room_attachment) as? LinearLayout)?.setMargins(
                        0, 0, dip(6), dip(54) + systemKeyboardHeight
                    )
                    val sendButton = findViewById<View>(R.id.live_room_bottom_send_button) as? CardView
                    val inputEdit = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
                    // The send button is always shown while the keyboard is up, but it is enabled
                    // and fully coloured only when the trimmed input is non-blank. Blank input
                    // gets a translucent shade of the same colour.
                    val isBlank = (inputEdit?.text).toString().trim().isEmpty()
                    sendButton?.visibility = View.VISIBLE
                    sendButton?.isEnabled = !isBlank
                    sendButton?.setCardBackgroundColor(
                        if (isBlank) parseColor(
                            "#3366C2B9"
                        ) else parseColor("#66C2B9")
                    )
                    (findViewById<View>(R.id.live_room_favour_button) as? CardView)?.visibility = View.GONE
                    (findViewById<View>(R.id.live_room_setting_button) as? CardView)?.visibility = View.GONE
                    if (commentListRecycler.adapter != null) {
                        commentListRecycler.scrollToPosition(
                            (commentListRecycler.adapter as LiveCommentAdapter).getCommentCount() - 1
                        )
                    }
                }
            }
        })
    }


    // Teardown order: notice queue, player, the call if one is active, RTC room state, room leave,
    // then the retry timer, with super last.
    override fun onDestroy() {
        heartbeatHelper?.release()
        heartbeatHelper = null
        livePlayerService?.stopPlay()
        if (isCalling) {
            rtcService?.leaveRtc(true)
            isCalling = false
        }
        rtcService?.onLeaveRoom(true)
        roomChannel?.leaveRoom(null)
        noSignalTimer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        // The player pauses with the activity and resumes in onResume.
        livePlayerService?.pausePlay()
        super.onPause()
    }

    override fun onResume() {
        livePlayerService?.resumePlay()
        super.onResume()
    }

    // Back always asks before closing; the top close button also routes here.
    override fun onBackPressed() {
        alert(getString(R.string.live_leave_tips_content)) {
            positiveButton(getString(R.string.confirm)) { finish() }
            negativeButton(getString(R.string.cancel)) { }
        }.show()
    }

    // Set from whether the live product list is non-empty, and cleared when stopPlayback's player
    // restart succeeds.
    private var isRoomJoined = false

    private var localAudioToggled = AppState.active

    private var isDrawerOpen = false

    // Last touch coordinates
    private var touchLastX = 0f; private var touchLastY = 0f

    // Used by showNoticeDialog to look up the space title.
    private val model = LiveViewModel()

    // 老师主流
    private var mainEvent: RtcStreamEvent? = null

    private var teacherEvent: RtcStreamEvent? = null

    private var currentStreamIndex = -1

    private var currentOffset = 0

    lateinit var commentRecycler: RecyclerView

    private var commentContainer: RelativeLayout? = null

    // Runs when this viewer is kicked from the call. While joined it stops publishing before
    // leaving the call. It then resets the button icon and restarts the live player with low
    // delay; on success the player view replaces the main container's content and the slots are
    // cleared.
    fun stopPlayback() {
        // Leave the RTC session and switch back to the live player.
        if (isRtcJoined) {
            rtcService?.publishLocalVideo(false)
            rtcService?.leaveRtc(true)
            isRtcJoined = false
            isCalling = false
        }
        val joinRtcSign = findViewById<View>(R.id.live_room_join_rtc_button_sign) as? ImageView
        joinRtcSign?.imageResource = R.drawable.ic_live_call
        livePlayerService?.setViewContentMode(1)

        val config = AliLivePlayerConfig.Builder()
        config.setLowDelay(true)
        livePlayerService?.setPlayerConfig(AliLivePlayerConfig(config))

        livePlayerService?.tryPlay(object : Callback<View> {
            override fun onSuccess(view: View?) {
                isRoomJoined = false
                setRenderView(view)
                resetRenderContainers()
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    // Exposes the 60-second attachment hide timer.
    fun getCountdownTimer(): CountDownTimer = hideGoodsTimer

    // Fetches the latest goods list on the io scheduler and opens the settings sheet on the main
    // thread with the result, so mallEnabled reflects whether any goods exist.
    private fun loadSpaceStatus(unit: Any?) {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val ownerUserId = intent.getLongExtra("ownerUserId", 0L)
        MallRepository.getLatestGoodsList(spaceId, 0L)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<*>> { result ->
                showSettings(this, spaceId, ownerUserId, result)
            })
    }

    // Opens the notice dialog as a non-owner, passing the user loader and channel. The notice text
    // is the space title from the view model, or empty when the space is not cached.
    private fun showNoticeDialog(unit: Any?) {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val title = model.getSpace(spaceId)?.title ?: ""
        val fragment = LiveNoticeFragment()
        fragment.liveUserController = liveController
        fragment.roomChannel = roomChannel
        fragment.notice = title
        fragment.roomId = spaceId
        fragment.owner = false
        fragment.show(supportFragmentManager, "Dialog")
    }

    // Removes the last entry for userId and leaves the list unchanged if none matches. Before
    // that, every teacher entry is replaced by mainEvent when mainEvent is set.
    fun removeUserStream(userId: String) {
        // Teacher entries are replaced by the main stream
        for (i in streamEvents.indices) {
            if (streamEvents[i].isTeacher) {
                if (mainEvent != null) {
                    streamEvents[i] = mainEvent!!
                }
            }
        }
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

    // Needs the user in the map, since the entry is read with !!. For a:1, b:2, c:3, removing b
    // turns c into 2, matching the shift removeUserStream makes in the list.
    fun removeUserIndex(userId: String) {
        // Shift down the indexes behind the removed user
        val removedIndex = userIndexMap[userId]!!
        for (key in userIndexMap.keys) {
            if (userIndexMap[key]!! > removedIndex) {
                userIndexMap[key] = userIndexMap[key]!! - 1
            }
        }
        userIndexMap.remove(userId)
    }

    fun setHeartXRatio(ratio: Float) {
        heartRatio = ratio
    }

    /**
     * Returns the 1-based position of the user's last stream, or 0 if none.
     */
    fun getStreamPosition(userId: String): Int {
        var position = 0
        for (i in streamEvents.indices) {
            if (streamEvents[i].userId == userId) {
                position = i + 1
            }
        }
        return position
    }

    private fun recordTouchPosition(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Record last up coordinates
            touchLastX = event.x
            touchLastY = event.y
        }
        return false
    }

    // Builds the pinned notice pill: a rounded translucent card with "nick: content" centred
    // inside it.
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
        // Hides the new-message chip and jumps to the last comment; the cast needs the adapter
        // installed by addComments.
        val newMessage = findViewById<View>(R.id.live_room_new_message) as? CardView
        newMessage?.visibility = View.GONE
        val adapter = commentListRecycler.adapter as LiveCommentAdapter
        commentListRecycler.scrollToPosition(adapter.getCommentCount() - 1)
    }

    // Empty text returns early. The input is cleared only after the service accepts the comment,
    // so a failed send keeps the typed text.
    private fun sendChatMessage(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        chatService!!.sendComment(text, object : Callback<String> {
            override fun onSuccess(data: String?) {
                val inputEdit = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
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
        // Each loaded user's nickname overwrites any earlier entry; an error leaves the map as it
        // is.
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

    // Shows or hides the mall button; the click that opens the mall dialog for this space is set
    // either way.
    private fun updateMallButton(isShow: Boolean) {
        val mallButton: View? = findViewById(R.id.live_room_mall_button)
        mallButton?.isVisible = isShow
        val spaceId = intent.getLongExtra("spaceId", 0)

        mallButton?.onNoDoubleClick { _ ->
            LiveMallDialogFragment.show(this@LivePlayerActivity, spaceId)
        }
    }

    // Builds the first entries of the list: a system tip, plus the room notice when it is
    // non-empty. Passing them to addComments installs the adapter, and the notice, which carries
    // the live_notice nick, goes to the pinned queue rather than the list.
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
        if (!roomTips.isNullOrEmpty()) {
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

    // Creates a new surface on every call and replaces the layout's content with it at full size.
    // The main container gets a surface that is not a media overlay, while the small windows get
    // one that is. Local streams are set up for preview; remote ones get a remote view config,
    // with a both-track stream shown as its screen track, and are reported to the renderer. A null
    // layout still configures the canvas, but the surface is not attached.
    fun setupRenderView(event: RtcStreamEvent, layout: FrameLayout?) {
        val surfaceView: SurfaceView = SophonSurfaceView(baseContext)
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
        layout?.removeAllViews()
        layout?.addView(surfaceView, -1, -1)
        val videoCanvas = event.aliVideoCanvas
        if (event.isLocalStream) {
            rtcService!!.setLocalViewConfig(videoCanvas, event.aliRtcVideoTrack)
            rtcService!!.startPreview()
        } else {
            val videoTrack = event.aliRtcVideoTrack
            val track = if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen
            } else {
                videoTrack
            }
            rtcService!!.setRemoteViewConfig(videoCanvas, event.userId, track)
            remoteVideoRenderer?.onRemoteUser(event.userId)
            remoteVideoRenderer?.onRemoteStream(event)
        }
    }

    // Newlines are removed and the text trimmed. Empty input hides the keyboard and shows a toast
    // instead of sending.
    private fun onSendClick(unit: Any?) {
        val inputEdit = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
        val content = inputEdit?.text.toString().replace("\n", "").trim()
        if (content.trim() != "") {
            sendChatMessage(content)
        } else {
            KeyboardUtil.hideKeyboard(this, inputEdit!!)
            toast(getString(R.string.content_empty))
        }
    }

    private lateinit var viewNotice: RelativeLayout

    private var audioEnabled = AppState.active

    // Creates the notice queue on first use and installs a new LiveCommentAdapter on every call,
    // which replaces any earlier adapter along with its comments. Notices go to the queue instead
    // of the list. Clearing the scroll listeners first keeps a single listener on the list.
    private fun addComments(result: MutableList<CommentModel>) {
        if (null == heartbeatHelper)
            heartbeatHelper = CommentQueue(this)
        val adapter = LiveCommentAdapter(this)
        for (comment in result) {
            if (comment.creatorNick != getString(R.string.live_notice))
                adapter.addComment(comment)
            else
                heartbeatHelper?.addComment(comment)
        }
        commentListRecycler.apply {
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Keep following new comments while the last visible item is near the end
                    val last = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                    val lastIndex = recyclerView.layoutManager!!.getPosition(last!!)
                    // For example, with 10 items, a last visible position of 7, 8 or 9 keeps
                    // autoScroll on and hides the new-message chip.
                    if (lastIndex > (recyclerView.layoutManager!!.itemCount - 4)) {
                        autoScroll = true
                        (this@LivePlayerActivity.findViewById<View>(R.id.live_room_new_message) as? CardView)
                            ?.visibility = View.GONE
                    } else {
                        autoScroll = false
                    }
                }
            })
            this.adapter = adapter
        }
        adapter.notifyDataSetChanged()
        commentListRecycler.scrollToPosition(result.size - 1)
    }

    // Runs once room entry succeeds. Tips come first because they install the adapter that the
    // comment load needs; users, comments and likes, the player and the product list follow. The
    // viewer count is the channel's online count minus one for this viewer, so 5 online shows 4,
    // and 0 is used when the count is missing.
    fun updateRoomDetail(detail: RoomDetail) {
        showRoomTips(detail)
        var count = 0
        loadRtcUsers(false)
        loadChatAndLikes()
        startPlayer()
        loadRoomStatus(intent.getLongExtra("spaceId", 0))
        count = (roomChannel?.roomDetail?.roomInfo?.onlineCount ?: 0) - 1
        bottomOffset = count
        (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text = bottomOffset.toString()
    }

    // Needs the adapter from addComments. Non-notice comments join the list and then either scroll
    // to the bottom or show the new-message chip, depending on autoScroll; notices go to the
    // pinned queue.
    private fun addComment(comment: CommentModel) {
        val adapter = commentListRecycler.adapter as LiveCommentAdapter
        if (comment.creatorNick != getString(R.string.live_notice)) {
            adapter.addComment(comment)
            if (autoScroll)
                commentListRecycler.scrollToPosition(adapter.getCommentCount() - 1)
            else
                (findViewById<View>(R.id.live_room_new_message) as? CardView)?.visibility = View.VISIBLE
        } else {
            heartbeatHelper?.addComment(comment)
        }
    }

    // Appends the comments in order, sends notices to the queue, and always jumps to the bottom
    // regardless of autoScroll.
    private fun addCommentsToAdapter(result: MutableList<CommentModel>) {
        val adapter = commentListRecycler.adapter as LiveCommentAdapter
        for (comment in result) {
            if (comment.creatorNick != getString(R.string.live_notice))
                adapter.addComment(comment)
            else
                heartbeatHelper?.addComment(comment)
        }
        commentListRecycler.scrollToPosition(adapter.getCommentCount() - 1)
    }

    // CommentQueue callback. The notice area holds at most one view, replaced by each ready
    // comment, and a null comment leaves it empty.
    override fun onCommentReady(comment: CommentModel?) {
        viewNotice.removeAllViews()
        comment?.let { viewNotice.addView(createCommentView(it)) }
    }


    // true asks to join the call and false cancels the request; only a success shows a toast, and
    // errors are ignored.
    private fun applyRtc(isApply: Boolean) {
        rtcService?.applyJoinRtc(isApply, object : Callback<Void> {
            override fun onError(errorMsg: String) {
            }

            override fun onSuccess(s: Void?) {
                Toast.makeText(this@LivePlayerActivity, getString(
                    if (isApply) R.string.live_apply_rtc_success else R.string.live_cancel_rtc_success),
                    Toast.LENGTH_SHORT).show()
            }
        })

    }

    // Fetches the room detail through AliLiveRepository; applyOnlineFlag uses it to show or hide
    // the view-count row.
    private fun loadRoomInfo(id: Long) {
        AliLiveRepository.requestLiveRoomDetail(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe(Consumer<LogicResult<*>> {
                applyOnlineFlag(this, it)
            })
    }

    // Loads the live product list; a non-empty list shows the mall button.
    private fun loadRoomStatus(id: Long) {
        AliLiveRepository.fetchLiveProducts(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe(Consumer<LogicResult<*>> {
                onRoomStatusLoaded(this, it)
            })
    }


    // A null view leaves the container untouched.
    private fun setRenderView(view: View?) {
        val parentLayout = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
        view?.let {
            parentLayout?.apply {
                removeAllViews()
                addView(it, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onKeyboardShown() {
    }

    override fun onKeyboardHidden() {

    }

    inner class LivePlayerLayout(val spaceName: String) : AnkoComponent<LivePlayerActivity> {
        /**
         * Builds the whole screen in code. The root's children are drawn in order, so later ones
         * lie above earlier ones: the main render container, the no-start cover, the slot column,
         * the list, the notice, the chip, the top bar and buttons, the attachment column, the
         * input row, and finally the two heart layers.
         */
        override fun createView(ui: AnkoContext<LivePlayerActivity>): View = with(ui) {
            relativeLayout {

                //全局背景
                backgroundColor = "#000000".parseColor()
                //本地渲染窗口
                frameLayout {
                    id = R.id.live_room_render_container

                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // The grey cover shows until rendering starts and again when the live ends.
                relativeLayout {
                    id = R.id.live_room_no_start_background
                    backgroundColor = "#CCCCCC".parseColor()
                    verticalLayout {
                        imageView {
                            backgroundResource = R.drawable.live_no_start_bg
                        }.lparams {
                            width = dip(250)
                            height = dip(125)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            id = R.id.live_room_no_start_text
                            text = owner.getString(R.string.live_no_start)
                            textSize = 17f
                            textColor = "#FFFFFF".parseColor()
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(10)
                        }
                    }.lparams {
                        centerInParent()
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // Four slots of equal weight, each a quarter of the height, in a 125dp column on
                // the right edge; slot 1 is at the top.
                verticalLayout {
                    backgroundColor = Color.TRANSPARENT
                    frameLayout {
                        backgroundColor = Color.TRANSPARENT
                        id = R.id.live_room_rtc_render_container_first
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }

                    frameLayout {
                        id = R.id.live_room_rtc_render_container_second
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }


                    frameLayout {
                        id = R.id.live_room_rtc_render_container_third
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }

                    frameLayout {
                        id = R.id.live_room_rtc_render_container_fourth
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }

                }.lparams {
                    width = dip(125)
                    height = matchParent
                    alignParentRight()
                }

                //评论列表
                val messageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                    stackFromEnd = true
                }
                // mHeightMax caps the list at 192dp. The 60dp bottom margin is the value the
                // keyboard listener restores or raises.
                fadingEdgeTopRecyclerView {
                    id = R.id.live_room_message_panel
                    layoutManager = messageLayoutManager
                    fadingEdgeLength = dip(40)
                    itemAnimator = null
                    mHeightMax = dip(192)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    leftMargin = dip(13)
                    rightMargin = dip(96)
                    bottomMargin = dip(60)
                    alignParentBottom()
                }

                //评论置顶公告
                commentContainer = relativeLayout {
                    id = R.id.live_room_notice
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    above(R.id.live_room_message_panel)
                    sameLeft(R.id.live_room_message_panel)
                    sameRight(R.id.live_room_message_panel)
                }

                //新消息
                cardView {
                    visibility = View.GONE
                    id = R.id.live_room_new_message
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    radius = dip(12).toFloat()
                    elevation = 0f
                    relativeLayout {
                        textView {
                            text = context.getString(R.string.live_new_message)
                            textSize = 14f
                            textColor = "#66C2B9".parseColor()
                        }.lparams {
                            horizontalMargin = dip(12)
                            centerInParent()
                        }
                    }.lparams {
                        width = wrapContent
                        height = matchParent
                    }
                }.lparams {
                    width = wrapContent
                    height = dip(24)
                    bottomMargin = dip(60)
                    leftMargin = dip(16)
                    alignParentBottom()
                }

                /*上半部分*/
                //标题和更多信息
                linearLayout {
                    id = R.id.live_room_start_top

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
                                // Visibility is decided once at build time from the owner or admin
                                // role; type-7 messages and applyOnlineFlag change it later.
                                visibility = if (roomController.isOwner() || roomController.isAdmin()) {
                                    View.VISIBLE
                                }else{
                                    View.GONE
                                }
                                id = R.id.live_room_view_count_view
                                imageView {
                                    imageResource =
                                        R.drawable.ic_live_view_count
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    width = dip(16)
                                    height = dip(16)
                                }

                                textView {
                                    id = R.id.live_room_view_count
                                    textColor = "#FFFFFF".parseColor()
                                    textSize = 13f
                                } .lparams{
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(6)
                                }

                            }.lparams {
                                topMargin = dip(4)
                                horizontalMargin = dip(20)
                            }

                            view().lparams {
                                width = dip(1)
                                height = dip(9)
                            }
                        }
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    leftMargin = dip(16)
                    topMargin = dip(8)
                    rightMargin = dip(100)
                }

                verticalLayout {

                    cardView {
                        id = R.id.live_room_start_back
                        radius = dip(16).toFloat()
                        setCardBackgroundColor("#59000000".parseColor())
                        elevation = 0f
                        relativeLayout {
                            imageView {

                                imageResource =
                                    R.drawable.ic_delete_white

                            }.lparams {
                                width = dip(12)
                                height = dip(12)
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(32)
                        height = dip(32)
                        bottomMargin = dip(25)
                    }

                    //连麦按钮
                    cardView {
                        radius = dip(16).toFloat()
                        setCardBackgroundColor("#59000000".parseColor())
                        elevation = 0f
                        id = R.id.live_room_join_rtc_button
                        // Hidden until the first frame renders, and kept hidden when the obsFlag
                        // extra is true.
                        visibility = View.GONE
                        relativeLayout {
                            imageView {
                                id = R.id.live_room_join_rtc_button_sign
                                imageResource =
                                    R.drawable.ic_live_call
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(32)
                        height = dip(32)
                    }

                }.lparams {
                    alignParentRight()
                    rightMargin = dip(16)
                    topMargin = dip(10)
                }

                /*下半部分*/

                //第一行:商品标签, 小程序, 链接, 图片
                linearLayout {
                    // All four cards start hidden, and custom messages show one at a time. The
                    // 54dp bottom margin is the value the keyboard listener restores or raises.
                    id = R.id.live_room_attachment
                    cardView {
                        id = R.id.live_room_image
                        visibility = View.GONE
                        radius = dip(8).toFloat()
                        cardElevation = 10f
                        imageView {
                            id = R.id.live_room_image_view
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(72)
                        height = dip(96)
                        topMargin = dip(6)
                    }
                    //链接
                    cardView {
                        id = R.id.live_room_link
                        visibility = View.GONE
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        cardElevation = 10f

                        verticalLayout {
                            cardView {
                                radius = dip(8).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#4697FA".parseColor())
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_live_link
                                    }.lparams {
                                        width = dip(18)
                                        height = dip(18)
                                        centerInParent()
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(44)
                                gravity = Gravity.CENTER
                                topMargin = dip(4)
                            }
                            textView {
                                id = R.id.live_room_link_title
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                width = matchParent
                                topMargin = dip(2)
                                horizontalMargin = dip(4)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        topMargin = dip(16)
                        width = dip(72)
                        height = dip(82)
                    }

                    //小程序
                    cardView {
                        id = R.id.live_room_mini_app
                        visibility = View.GONE
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        cardElevation = 10f
                        verticalLayout {
                            cardView {
                                radius = dip(8).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#6267F0".parseColor())
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_live_mini_app
                                    }.lparams {
                                        width = dip(32)
                                        height = dip(32)
                                        centerInParent()
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(44)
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
                                width = matchParent
                                topMargin = dip(2)
                                horizontalMargin = dip(4)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        topMargin = dip(16)
                        width = dip(72)
                        height = dip(82)
                    }

                    cardView {
                        id = R.id.goods_view_label
                        visibility = View.GONE
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        cardElevation = 0f
                        verticalLayout {
                            padding = dip(4)
                            //商品封面
                            cardView {
                                radius = dip(5).toFloat()
                                cardElevation = 0f
                                imageView {
                                    id = R.id.goods_image_cover
                                    imageResource = R.drawable.space_default_cover
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(44)
                            }
                            textView {
                                id = R.id.goods_view_name
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                margin = dip(2)
                                width = dip(64)
                                height = wrapContent
                            }
                            textView {
                                textColor = "#ffffff".parseColor()
                                text = this@LivePlayerActivity.getString(R.string.live_goods_buy_now)
                                textSize = 12f
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.background_button_text_orange
                            }.lparams {
                                width = dip(64)
                                height = dip(22)
                            }
                        }
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        bottomMargin = dip(10)
                        rightMargin = dip(6)
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    }

                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    alignParentBottom()
                    alignParentRight()
                    bottomMargin = dip(54)
                    rightMargin = dip(6)
                    //最小尺寸设置在根布局上
                    minimumHeight = dip(108)
                    minimumWidth = dip(84)
                }

                //输入框
                val sendButtonWidth = 68

                linearLayout {
                    id = R.id.live_room_bottom_input_layout

                    val size = 20
                    cardView {
                        radius = dip(size).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        relativeLayout {
                            editText {
                                id = R.id.live_room_bottom_input_edit
                                imeOptions = EditorInfo.IME_ACTION_SEND
                                textSize = 14f
                                textColor = "#FFFFFF".parseColor()
                                hintTextColor = "#F0F1F2".parseColor()
                                hint = owner.getString(R.string.live_load_comment_placeholder)
                                background = null
                                singleLine = true
                                // Input is capped at 50 characters. The send action on the
                                // keyboard goes to onSendInput.
                                filters = arrayOf(InputFilter.LengthFilter(50))
                                addTextChangedListener(SendButtonTextWatcher(this@with))

                            }.lparams {
                                centerVertically()
                                width = matchParent
                                horizontalMargin = dip(size)

                            }

                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(size * 2)
                        horizontalMargin = dip(16)
                        weight = 1f
                    }
                    //商城
                    cardView {
                        id = R.id.live_room_mall_button
                        // Hidden until the product list comes back non-empty.
                        visibility = View.GONE
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        relativeLayout {
                            backgroundColor = Color.TRANSPARENT
                            imageView {
                                imageResource =
                                    R.drawable.ic_live_mall_button
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        rightMargin = dip(16)
                    }

                    //设置
                    cardView {
                        id = R.id.live_room_setting_button
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        relativeLayout {
                            backgroundColor = Color.TRANSPARENT
                            imageView {
                                imageResource =
                                    R.drawable.ic_live_setting
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        rightMargin = dip(16)
                    }


                    //点赞
                    cardView {

                        id = R.id.live_room_favour_button
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        linearLayout {
                            backgroundColor = Color.TRANSPARENT
                            imageView {
                                id = R.id.live_room_favour_image
                                imageResource =
                                    R.drawable.ic_heart_white
                            }.lparams {
                                width = dip(24)
                                height = dip(24)
                                gravity = Gravity.CENTER
                                leftMargin = dip(9f)
                            }

                            //点赞数
                            textView {
                                id = R.id.live_room_favour_count
                                text = "0"
                                textSize = 16f
                                textColor = "#FFFFFF".parseColor()
                            }
                                .lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(3f)
                                    rightMargin = dip(8)
                                }
                        }.lparams {
                            width = wrapContent
                            height = matchParent
                        }
                    }.lparams {
                        width = wrapContent
                        height = dip(40)
                        rightMargin = dip(16)

                    }

                    //发送
                    cardView {
                        // Hidden until the keyboard opens, when it takes the place of the like and
                        // settings buttons.
                        visibility = View.GONE
                        id = R.id.live_room_bottom_send_button
                        radius = dip(4).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#66C2B9".parseColor())
                        textView {
                            text = owner.getString(R.string.send)
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                        }.lparams {
                            height = matchParent
                            width = matchParent
                        }
                    }.lparams {
                        width = dip(sendButtonWidth)
                        height = dip(40)
                        rightMargin = dip(16)
                    }
                }.lparams {
                    width = matchParent
                    alignParentBottom()
                    bottomMargin = dip(10)
                }

                // Full-screen layer for double-tap hearts at the touch point. The layer below it,
                // 100 by 300dp at the bottom right, takes the hearts from the like button and from
                // received likes.
                flyHeartView {
                    id = R.id.live_room_fly_heart_layout
                }.lparams {
                    centerInParent()
                    width = matchParent
                    height = matchParent
                }

                flyHeartView {
                    id = R.id.live_room_fly_heart_bottom_layout
                }.lparams {
                    alignParentRight()
                    alignParentBottom()
                    bottomMargin = dip(52)
                    width = dip(100)
                    height = dip(300)
                }

            }

        }
    }
    // Handlers take the activity as a parameter, which lets the Rx subscriptions and callbacks
    // reach its private state.
    companion object {

        @JvmStatic
        private fun onRtcButtonClicked(
            activity: LivePlayerActivity,
            @Suppress("UNUSED_PARAMETER") v: Any?,
        ) {
            // Once the live has ended, only a toast shows. Otherwise a confirm dialog, with the
            // leave or apply tip chosen by isCalling, calls applyRtc with the opposite of
            // isCalling.
            if (activity.hasEnded) {
                Toast.makeText(activity, activity.getString(R.string.live_end), Toast.LENGTH_SHORT).show()
                return
            }
            val tips = activity.getString(
                if (activity.isCalling) R.string.live_leave_rtc_tips else R.string.live_apply_rtc_tips
            )
            activity.alert(tips) {
                val confirm = activity.getString(R.string.confirm)
                positiveButton(confirm) { dialog ->
                    dialog.dismiss()
                    activity.applyRtc(!activity.isCalling)
                }
                val cancel = activity.getString(R.string.cancel)
                negativeButton(cancel) { dialog -> dialog.dismiss() }
            }.show()
        }

        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        private fun onBackClicked(activity: LivePlayerActivity, v: Any?) {
            activity.onBackPressed()
        }

        @JvmStatic
        private fun onAudioStateChanged(activity: LivePlayerActivity, enabled: Boolean) {
            activity.audioEnabled = enabled
        }

        @JvmStatic
        private fun showSettings(activity: LivePlayerActivity, uid: Long, pid: Long, result: LogicResult<*>) {
            activity.settingFragment = LiveSettingFragment()

            (0 == result.code).let {
                if (it && !(result.data as Collection<*>?).isNullOrEmpty()) {
                    activity.settingFragment?.mallEnabled = true
                }
            }
            activity.settingFragment?.isMuted = activity.roomController.isOnlineCountShown()
            activity.settingFragment?.rtcService = activity.rtcService
            activity.settingFragment?.isOwner = false
            activity.settingFragment?.linkEnabled = activity.roomController.getRoleLevel(uid) < 3
            activity.settingFragment?.liveEnded = activity.hasEnded
            activity.settingFragment?.cameraSwitchDisabled = !activity.isCalling
            activity.settingFragment?.linkEnabled = activity.roomController.isLinkEnabled()
            activity.settingFragment?.defaultFlag = activity.audioEnabled
            activity.settingFragment?.spaceData = activity.roomController.getSpaceData(uid, pid)
            activity.settingFragment?.liveTitle = activity.roomController.getLiveTitle(uid)
            activity.settingFragment?.show(activity.supportFragmentManager, "Dialog")
        }

        @JvmStatic
        private fun onLikeClicked(
            activity: LivePlayerActivity,
            @Suppress("UNUSED_PARAMETER") v: Any?,
        ) {
            if (activity.canLike) {
                activity.chatService?.sendLike()
                activity.favourCount++
                (activity.findViewById<View>(R.id.live_room_favour_image) as? ImageView)?.let {
                    it.imageResource = R.drawable.ic_live_heart
                }
                (activity.findViewById<View>(R.id.live_room_favour_count) as? TextView)?.text =
                    activity.favourCount.toString()
                for (entry in 0 until 6) {
                    Handler().postDelayed({
                        activity.playFlyHeartAnimation()
                    }, (entry * 100).toLong())
                }
            }
        }

        /**
         * Null data leaves the row as it is. Otherwise the online flag comes from
         * showOnlineCntFlag, and the row shows if the online count is shown or chat is enabled.
         */
        private fun applyOnlineFlag(
            activity: LivePlayerActivity,
            result: LogicResult<*>,
        ) {
            result.data?.let {
                val hc = activity.roomController
                hc.setOnline((it as LiveRoom?)?.showOnlineCntFlag == true)
                activity.findViewById<View?>(R.id.live_room_view_count_view)?.let { roomView ->
                    roomView.visibility =
                        if (hc.isOnlineCountShown() || hc.isChatEnabled()) View.VISIBLE else View.GONE
                }
            }
        }

        @JvmStatic
        private fun onRoomStatusLoaded(
            activity: LivePlayerActivity,
            result: LogicResult<*>,
        ) {
            if (0 == result.code) {
                activity.isRoomJoined = !(result.data as Collection<*>?).isNullOrEmpty()
                activity.updateMallButton(!(result.data as Collection<*>?).isNullOrEmpty())
            }
        }

        @JvmStatic
        private fun sendOwnerMessage(activity: LivePlayerActivity, content: String) {
            activity.chatService?.sendCustomMessageToUsers(
                content, listOf(activity.roomChannel?.roomDetail?.roomInfo?.ownerId),
                object : Callback<String> {
                    override fun onSuccess(result: String?) {
                    }

                    override fun onError(errorMsg: String) {
                    }
                })
            activity.settingFragment?.dismissAllowingStateLoss()
            activity.settingFragment = null
        }

        @JvmStatic
        private fun sendImageMessage(activity: LivePlayerActivity, imageUrl: String) {
            val contentStr = JSONObject().apply {
                put("type", 2)
                put("createAt", Date().time)
                put("creatorOpenId", activity.roomController.getUserOpenId().toString())
                put("imgURL", imageUrl)
            }.toJSONString()
            activity.roomController.sendCustomMessage(contentStr)
        }

        @JvmStatic
        private fun onSendInput(activity: LivePlayerActivity, input: TextViewEditorActionEvent) {
            val editText = activity.findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
            val message = editText?.text.toString().replace("\n", "").let { it.trim() }
            // 4 is EditorInfo.IME_ACTION_SEND
            if (input.actionId() == 4) {
                if (message.trim() != "") {
                    activity.sendChatMessage(message)
                } else {
                    KeyboardUtil.hideKeyboard(activity, editText!!)
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.content_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        @JvmStatic
        private fun sendUserCommand(activity: LivePlayerActivity, joinId: Long) {
            val leaveMessage = JSONObject().apply {
                put("type", 1)
                put("targetId", joinId.toString())
            }.toJSONString()
            activity.chatService?.sendCustomMessageToUsers(
                leaveMessage,
                listOf(activity.roomChannel?.roomDetail?.roomInfo?.ownerId),
                object : Callback<String> {
                    override fun onSuccess(result: String?) {
                    }

                    override fun onError(errorMsg: String) {
                    }
                })
        }
    }

    private var rtcStreamEvent: RtcStreamEvent? = null

    // Set on join success and cleared by stopPlayback, which leaves the call only while this is
    // true.
    internal var isRtcJoined: Boolean = false

}

/**
 * Puts the player's view into the given container in place of what it held; an error leaves the
 * container as it is, and the no-signal timer tries again.
 */
private class StreamViewCallback(private val container: FrameLayout?) : Callback<View> {
    override fun onSuccess(view: View?) {
        // A null view still empties the container.
        container?.removeAllViews()
        view?.let { container?.addView(it) }
    }

    override fun onError(errorMsg: String) {
    }
}
