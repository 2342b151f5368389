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
import com.torlevia.spacin.util.setNoDoubleClickListener
import org.jetbrains.anko.dip

class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {

    companion object {
        // custom message types carried in the "type" field
        private const val TYPE_SPECIAL_MSG_KICKED_BY_HOST = 1
        private const val TYPE_SPECIAL_MSG_SHARE_IMAGE = 2
        private const val TYPE_SPECIAL_MSG_SET_LINK = 3
        private const val TYPE_SPECIAL_MSG_SHARE_MINI_APP = 4
        private const val TYPE_SPECIAL_MSG_SHARE_GOODS = 5
        private const val TYPE_SPECIAL_MSG_BAN_CHAT = 7
    }

    private var settingFragment: LiveSettingFragment? = null

    private lateinit var roomEngine: RoomEngine
    val roomController = LiveRoomViewModel()
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private lateinit var liveService: LiveService
    private lateinit var rtcService: RtcService
    private lateinit var livePlayerService: LivePlayerService
    private lateinit var pusherService: LivePusherService

    private var liveStateController: RtcUserLoader? = null
    private var remoteVideoRenderer: RemoteVideoRenderer? = null

    private var curRtcIndex = 0
    private var contentLayout: RelativeLayout? = null
    var isAtBottom = false
    lateinit var commentList: RecyclerView

    private var noticeHelper: CommentQueue? = null
    private var startReady = false
    private var obsFlag = false
    private var micMuted = false
    var currentStreamEvent: RtcStreamEvent? = null
    var createAt: Long = 0

    var pendingStream: RtcStreamEvent? = null

    private var appStateEnabled = AppState.isEnabled()

    private var ratioX = 0.5f
    private var ratioY = 0.5f

    private val applyBubbleTimer: CountDownTimer = object : CountDownTimer(3000, 3000) {
        override fun onFinish() {
            findViewById<BubbleLayout>(R.id.live_room_apply_bubble)?.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    val goodsCardTimer = object : CountDownTimer(60000, 60000) {
        override fun onFinish() {
            findViewById<CardView>(R.id.live_room_image)?.visibility = View.GONE
            findViewById<CardView>(R.id.live_room_link)?.visibility = View.GONE
            findViewById<View>(R.id.goods_view_label)?.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    private val overTimeTimer = object : CountDownTimer(9 * 60 * 1000 + 30 * 1000, 9 * 60 * 1000 + 30 * 1000) {
        override fun onFinish() {
            Toast.makeText(this@LiveOwnerActivity, getString(R.string.live_over_time_tips), Toast.LENGTH_SHORT).show()
            kickAllRtcUsers()
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    var selectedIndex = -1
    private var rtcStreamEvents: MutableList<RtcStreamEvent> =  kotlin.collections.ArrayList()
    private var userIndexMap: MutableMap<String, Int> = kotlin.collections.LinkedHashMap()
    private var userNames: MutableMap<String, String> = kotlin.collections.LinkedHashMap()

    /** 直播模式 */
    private var mode = 1

    private val liveEventHandler = object : SampleLiveEventHandler()  {

        override fun onPlayerError(info: ErrorInfo?) {
            super.onPlayerError(info)
            LogUtils.logJson("onPlayerError:" + Gson().toJson(info))
            noSignalRetryTimer.start()
        }
    }

    private val noSignalRetryTimer = object : CountDownTimer(5000, 5000) {
        override fun onFinish() {
            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            tryPlayLive()
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }


    private val chatListener = object  : SampleChatEventHandler() {

        override fun onLikeReceived(event: LikeEvent) {
            findViewById<TextView>(R.id.live_room_favour_count)?.text = event.likeCount.toString()
            val delayMs = 100
            for (i in 0..5) {
                Handler().postDelayed({
                    showFlyHeart()
                }, i * delayMs.toLong())

            }
        }

        private fun showFlyHeart() {
            val heartView = findViewById<FlyHeartView>(R.id.live_room_fly_heart_bottom_layout)
            heartView?.addHeart(dip(35))
        }

        override fun onCommentReceived(event: CommentEvent) {
            val commentModel =  CommentModel()
            commentModel.creatorNick = event.creatorNick
            commentModel.content = event.content
            commentModel.type = 0
            appendComment(commentModel)
        }

        override fun onCustomMessageReceived(event: CustomMessageEvent?) {
            LogUtils.logJson(event)
            val root = JsonParser().parse(event?.data).asJsonObject
            if (root.hasJsonField("type")) {
                when(root["type"].asInt) {
                    TYPE_SPECIAL_MSG_KICKED_BY_HOST -> {
                        //Owner 踢人
                        val targetUid = root["targetId"].asString
                        roomChannel?.kickUser(targetUid.toString(), KickUserCallback())
                    }
                    TYPE_SPECIAL_MSG_BAN_CHAT -> {
                        if (root["createAt"].asLong != createAt) {
                            createAt = root["createAt"].asLong
                            chatService?.sendCustomMessageToAll(event?.data, BanChatForwardCallback())
                        } else {
                            val flag = root["flag"].asBoolean
                            roomController.setMuted(flag)
                            findViewById<View>(R.id.live_room_view_count_view)?.visibility = if (flag || roomController.isChatEnabled) View.VISIBLE else View.GONE
                        }
                    }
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
                            val fullUrl = OssImageManager.toFullUrl(cover)
                            findViewById<ImageView>(R.id.live_room_image_view)?.let {
                                it.loadImageObject(fullUrl)
                            }
                            findViewById<ImageView>(R.id.live_room_image_view)?.let {
                                it.setNoDoubleClickListener(action = ShowRoomImageAction(this@LiveOwnerActivity, fullUrl))
                            }

                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                        }
                    }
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
                            findViewById<CardView>(R.id.live_room_link)?.setNoDoubleClickListener(action = OpenDetailWebPageAction(this@LiveOwnerActivity, url))
                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                        }
                    }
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
                            findViewById<CardView>(R.id.live_room_mini_app)?.setNoDoubleClickListener(action = OpenMiniProgramAction(this@LiveOwnerActivity,
                                appId, userName, name, path))
                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                        }
                    }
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
                            goodsView?.setNoDoubleClickListener(action = OpenCreateOrderAction(this@LiveOwnerActivity, productId))

                            findViewById<ImageView>(R.id.goods_image_cover)?.let {
                                it.loadImageWithPlaceholder(itemImage, R.drawable.space_default_cover)
                            }

                            findViewById<TextView>(R.id.goods_view_name)?.text = name
                            goodsCardTimer.cancel()
                            goodsCardTimer.start()
                            setMallButtonVisible(true)
                        }
                    }
                }
            }
            super.onCustomMessageReceived(event)
        }
    }


}
