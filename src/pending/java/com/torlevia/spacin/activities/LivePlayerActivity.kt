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
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivity

/**
 * Player side of a live room. It reacts to room, chat and like events by updating comments, the
 * viewer count, stream layout and short-lived link or goods cards.
 */
class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {
    val roomController = LiveChannelHolder()
    lateinit var recyclerView: RecyclerView
    private var settingFragment: LiveSettingFragment? = null
    private var roomEngine: RoomEngine? = null
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var liveService: LiveService? = null
    private var rtcService: RtcService? = null
    private var livePlayerService: LivePlayerService? = null
    private var liveController: RtcUserLoader? = null
    private var videoRenderer: RemoteVideoRenderer? = null
    private var renderLayout: RelativeLayout? = null
    private var isCalling: Boolean = false
    private var autoScroll = false
    private var isLiveEnded: Boolean = false
    private var stateEnabled: Boolean = AppState.isEnabled()
    private var streamEvent: RtcStreamEvent? = null


    private var focusIndex: Int = -1
    private var lastEvent: RtcStreamEvent? =null
    private var currentEvent: RtcStreamEvent? = null
    private var lineIndex: Int = 1
    private var streamEvents = mutableListOf<RtcStreamEvent>()
    private var userIndexMap = mutableMapOf<String, Int>()
    private var userNameMap = mutableMapOf<String,String>()
    private var pendingCount: Int = 0
    private var chatVisible: Boolean = false
    private var ratioX: Float = 0.5f
    private var ratioY: Float = 0.5f
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    /**
     * Used as the viewer count shown in live_room_view_count. It goes up on counted entries and
     * down on every leave.
     */
    var bottomOffset: Int = 0
    private var goodsShown: Boolean = false
    /**
     * Duration and interval are both 60 s, so onTick does nothing useful and only onFinish
     * matters. Each card message calls cancel() then start(), so the 60 s always counts from the
     * latest card.
     */
    val hideGoodsTimer = object : CountDownTimer(60 * 1000, 60 * 1000) {
        override fun onFinish() {
            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    private val roomEventHandler = object : SampleRoomEventHandler() {
        // Enter and leave events update the comment list, the viewer count and the RtcUserLoader
        // user list.
        override fun onEnterOrLeaveRoom(event: RoomInOutEvent) {
            if (event.enter) {
                //房间有人进入
                val commentModel = CommentModel().apply {
                    creatorNick = event.nick
                    content = getString(R.string.live_enter_room)
                    type = 1
                }
                // The enter comment is shown after 1000 ms, but a leave comment is appended at
                // once. If a user enters and leaves within a second, their leave line can appear
                // before their enter line.
                Handler().postDelayed({
                    appendComment(commentModel)
                }, 1000)
                // Only other users who are not already in userNameMap are counted. A repeated
                // enter event for a known user therefore does not raise the count. This check must
                // run before userNameMap is filled below, or the first entry would never be
                // counted.
                if (event.userId != roomController.getSelfId().toString() && !userNameMap.containsKey(event.userId)) {
                    bottomOffset = bottomOffset + 1
                    findViewById<TextView>(R.id.live_room_view_count)?.text = bottomOffset.toString()
                }
                //有新的用户进入
                val rtcUser = RtcUser().apply {
                    userId = event.userId
                    nick = event.nick
                    // A newly entered user starts as LEAVE until a stream for them is handled
                    // elsewhere.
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
                appendComment(commentModel)
                if (event.userId == roomChannel?.roomDetail?.roomInfo?.ownerId) {
                    //直播主播离开直播，退出
                    findViewById<RelativeLayout>(R.id.live_room_no_start_background)?.visibility = View.VISIBLE
                    // isLiveEnded makes the release, the container reset and the end alert happen
                    // only once, even if several owner-leave events arrive.
                    if (!isLiveEnded) {
                        isLiveEnded = true
                        roomController.release()
                        resetRenderContainers()
                        alert(getString(R.string.live_end)) {
                            okButton { finish() }
                        }.show()
                    }
                }
                bottomOffset = bottomOffset - 1
                findViewById<TextView>(R.id.live_room_view_count)?.text = bottomOffset.toString()
                // Only users holding a stream index need their stream removed and the layout
                // re-rendered. Other users just lose their name entry.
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

        override fun onRoomNoticeChanged(content: String?) {
            //房间公告
            val commentModel = CommentModel().apply {
                creatorNick = getString(R.string.live_notice)
                this.content = content
                type = 0
            }
            appendComment(commentModel)
        }

        override fun onRoomUserKicked(event: KickUserEvent?) {
            val userId = event?.kickUser
            // Only a kick aimed at this client's own user id shows the alert and finishes the
            // activity. Kicks of other users are ignored here.
            if (TextUtils.equals(userId, roomChannel!!.userId)) {
                alert(this@LivePlayerActivity.getString(R.string.live_be_removed_tips)) {
                    okButton { finish() }
                }.show()
            }
        }
    }

    private val chatEventHandler = object : SampleChatEventHandler() {
        override fun onCommentReceived(event: CommentEvent) {
            val commentModel = CommentModel().apply {
                creatorNick = event.creatorNick
                content = event.content
                type = 0
            }
            appendComment(commentModel)
        }


        override fun onCustomMessageReceived(event: CustomMessageEvent?) {
            //自定义消息
            LogUtils.logJson(event)
            // event.data must be a JSON object; asJsonObject throws for arrays or primitives.
            val json = JsonParser().parse(event?.data).asJsonObject
            if (json.hasJsonField("type")) {
                // Types 2, 3, 4 and 5 each show one card and hide the others, so at most one of
                // them is visible at a time. Type 7 only toggles the viewer-count view.
                when (json.get("type").asInt) {
                    2 -> {


                        val cover = json.get("imgURL").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.VISIBLE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                        // imgURL holds a path that OssImageManager expands to a full URL. The same
                        // URL is used for both loading and browsing.
                        val url = OssImageManager.toFullUrl(cover)
                        findViewById<ImageView>(R.id.live_room_image_view)?.loadImageObject(url)
                        findViewById<ImageView>(R.id.live_room_image_view)?.setNoDoubleClickListener(action = {
                            browse(url)
                        })

                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                    }

                    7 -> {
                        val flag = json.get("flag").asBoolean
                        roomController.setOnline(flag)
                       // The view is hidden only when both the flag and roomController.isOnline(),
                       // read after setOnline(flag), are false.
                       this@LivePlayerActivity.findViewById<View>(R.id.live_room_view_count_view)?.visibility = if (!flag && !roomController.isOnline()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    }
                    3-> {
                        val title = json.get("title").asString
                        val url = json.get("url").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.VISIBLE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
                        findViewById<TextView>(R.id.live_room_link_title)?.text = title
                        findViewById<CardView>(R.id.live_room_link)?.setNoDoubleClickListener(action = {
                            browse(url)
                        })
                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                    }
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
                        findViewById<CardView>(R.id.live_room_mini_app)?.setNoDoubleClickListener(action = {
                            val api = WXAPIFactory.createWXAPI(this@LivePlayerActivity, appId)
                            api.sendReq(WXLaunchMiniProgram.Req().apply {
                                userName = originalId
                                path = pagePath
                            })
                        })
                        hideGoodsTimer.cancel()
                        hideGoodsTimer.start()
                    }
                    5->{
                        val spaceId = this@LivePlayerActivity.intent.getLongExtra("spaceId", 0)
                        val goodsName = json.get("name").asString
                        // productId is read as a Long and passed to GoodsDetailActivity under the
                        // same key.
                        val goodsId = json.get("productId").asLong
                        val cover = json.get("cover").asString
                        findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
                        findViewById<CardView>(R.id.live_room_mini_app)?.visibility = View.GONE
                        findViewById<View>(R.id.goods_view_label)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.goods_view_label)?.setNoDoubleClickListener(action = {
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
            // The base handler runs only after the message has been handled here.
            super.onCustomMessageReceived(event)
        }

        override fun onLikeReceived(event: LikeEvent) {
            // Hearts fly only when the like total changes, so a repeated event with the same count
            // is ignored.
            if (event.likeCount != pendingCount) {
                chatVisible = true
                pendingCount = event.likeCount
                findViewById<TextView>(R.id.live_room_favour_count)?.text = "$pendingCount"
                // Six hearts are posted 100 ms apart, at 0, 100, 200, 300, 400 and 500 ms. dip(35)
                // converts 35 dp to pixels for this screen.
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

}
