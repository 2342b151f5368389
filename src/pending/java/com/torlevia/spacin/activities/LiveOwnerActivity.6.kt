package com.torlevia.spacin.activities

import android.graphics.PixelFormat
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.alibaba.fastjson.JSONObject
import com.alivc.rtc.AliRtcEngine
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.fragments.dialog.LiveMallDialogFragment
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUser
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.torlevia.spacin.util.showApiError
import java.util.Date
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.webrtc.sdk.SophonSurfaceView

class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {
    private var obsFlag = false

    var currentStreamEvent: RtcStreamEvent? = null

    private val liveRoomState = LiveRoomViewModel()
    private var previewY = 0.5f
    private var curRtcIndex = 0

    lateinit var commentList: RecyclerView

    private lateinit var roomChannel: RoomChannel
    private var chatService: ChatService? = null
    private var rtcService: RtcService? = null
    private var liveStateController: RtcUserLoader? = null
    private var remoteVideoRenderer: RemoteVideoRenderer? = null
    private var defaultFlag = AppState.getDefaultFlag()
    private var leftVolume = 0.5f
    private var createAt: Long = 0
    private var noticeHelper: CommentQueue? = null
    private var pendingStream: RtcStreamEvent? = null
    /**
     * Stays -1 until setSelectedPosition is called.
     */
    private var selectedIndex = -1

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
        createAt = time
    }

    /**
     * 发送评论
     */
    private fun sendComment(content: String) {
        // Empty text is never sent. The input is cleared only on success, so text from a failed
        // send stays in the box and errors are ignored.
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
            // Created once and reused on later calls; this activity receives its callbacks.
            noticeHelper = CommentQueue(this)
        }
        // Each call builds a new adapter, so the list shows only this batch and earlier items are
        // replaced, not merged.
        val adapter =
            LiveCommentAdapter(this)
        // init comment list
        for (model in comments) {
            // Comments whose nick equals the localized live_notice string go to the notice queue
            // instead of the list, so the match depends on the current locale's text.
            if (model.creatorNick != getString(R.string.live_notice)) adapter.addComment(model) else noticeHelper?.addComment(
                model
            )
        }
        // Drops listeners from earlier calls, so reloading comments never stacks duplicate scroll
        // handlers.
        commentList.clearOnScrollListeners()
        commentList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastPos = recyclerView.layoutManager!!.getPosition(
                    recyclerView.layoutManager!!.getChildAt(
                        recyclerView.layoutManager!!.childCount - 1
                    )!!
                )
                // Counts as near the bottom when the last visible position is within the final
                // three items; with 20 items, positions 17 to 19 call setPaused(true) and hide the
                // new-message badge, and anything earlier calls setPaused(false).
                if (lastPos > recyclerView.layoutManager!!.itemCount - 4) {
                    setPaused(true)
                    (findViewById<View>(R.id.live_room_new_message) as? CardView)?.visibility = View.GONE
                } else {
                    setPaused(false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        commentList.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        commentList.scrollToPosition(comments.size - 1)
    }

    /**
     * 加载连麦用户
     */
    private fun loadRtcUsers(hasMore: Boolean) {
        liveStateController!!.loadUsers(hasMore, object : Callback<List<RtcUser>> {
            override fun onSuccess(data: List<RtcUser>) {
                for (user in data) {
                    getUserNames()[user.userId] = user.nick
                }
            }

            override fun onError(error: String) {}
        })
    }

    private fun updateMallButton(visible: Boolean) {
        val view: View? = findViewById(R.id.live_room_mall_button)
        view?.visibility = if (visible) View.VISIBLE else View.GONE
        // Falls back to 0 when the intent has no spaceId extra.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        view?.setNoDoubleClickListener {
            LiveMallDialogFragment.show(this@LiveOwnerActivity, spaceId)
        }
    }

    fun renderStream(event: RtcStreamEvent, layout: FrameLayout?) {
        val view: SurfaceView = SophonSurfaceView(baseContext)
        view.holder.setFormat(PixelFormat.TRANSLUCENT)
        view.setZOrderOnTop(false)
        // Only the main render container keeps its surface below other media surfaces; a stream
        // rendered into any other layout is set as a media overlay so it draws above the main
        // video.
        if (layout != null && layout.id == R.id.live_room_render_container) {
            view.setZOrderMediaOverlay(false)
        } else {
            view.setZOrderMediaOverlay(true)
        }
        val aliVideoCanvas = event.aliVideoCanvas
        aliVideoCanvas.view = view
        aliVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill
        // Each container holds one rendering surface; any previous one is removed first.
        layout?.removeAllViews()
        layout?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The local stream is bound as the preview, and remote streams go through the remote view
        // config.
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

    companion object {
        private fun onRoomStartResult(
            activity: LiveOwnerActivity,
            result: FrontResult<Pair<String, String>>
        ) {
            when (result.code) {
                0 -> {
                    val urls = result.data
                    // An empty first URL leads to joining RTC instead of showing the OBS setup;
                    // otherwise the first value is the push URL shown to the owner and the second
                    // is the live image URL.
                    if (urls!!.first == "") {
                        activity.joinRtc()
                        // The overtime timer is cancelled on both success branches.
                        activity.overTimeTimer.cancel()
                    } else {
                        // 成功
                        (activity.findViewById<View>(R.id.live_room_start_layout) as? LinearLayout)?.setVisibility(View.GONE)
                        (activity.findViewById<View>(R.id.live_room_obs_setting) as? CardView)?.setVisibility(View.VISIBLE)
                        (activity.findViewById<View>(R.id.live_room_obs_url) as? TextView)
                            ?.setText(urls.first)
                        (activity.findViewById<View>(R.id.live_room_obs_tips) as? TextView)
                            ?.setVisibility(View.VISIBLE)
                        // The local camera preview is stopped and its surface removed once the OBS
                        // path is taken.
                        activity.rtcService!!.stopPreview()
                        (activity.findViewById<View>(R.id.live_room_render_container) as? FrameLayout)?.removeAllViews()
                        activity.overTimeTimer.cancel()

                        // 展示直播状态信息
                        activity.liveRoomState.setLiveImageUrl(urls.second)
                        activity.liveRoomState.setStarted(true)
                        activity.startPlayLive()
                    }
                }
                else -> {
                    activity.showApiError(result.code, null, null)
                    // Any nonzero result code clears obsFlag after showing the error.
                    activity.obsFlag = false
                }
            }
        }

        private fun onRoomStopResult(activity: LiveOwnerActivity, result: FrontResult<Void?>) {
            if (result.code == 0) {
                // The activity finishes whatever the result; a failure still shows its error after
                // finish is called.
                activity.finish()
                activity.overTimeTimer.cancel()
            } else {
                activity.finish()
                activity.overTimeTimer.cancel()
                activity.showApiError(result.code, null, null)
            }
        }

        private fun setMicOn(activity: LiveOwnerActivity, use: Boolean) {
            activity.defaultFlag = use
        }

        private fun sendImageComment(activity: LiveOwnerActivity, url: String?) {
            val currentTime = Date()
            val ja = JSONObject()
            // Image comments are sent as a JSON ext string with type 2, createAt in epoch
            // milliseconds and the sender's user id as a string.
            ja["type"] = 2
            ja["createAt"] = currentTime.time
            ja["creatorOpenId"] = activity.liveRoomState.getUserId().toString()
            ja["imgURL"] = url
            val ext = ja.toJSONString()
            activity.liveRoomState.sendImageMessage(ext)
        }

        private fun sendTextComment(activity: LiveOwnerActivity, v: Any?) {
            val message1 = activity.findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
            // Newlines are removed and the text trimmed before the check, so whitespace-only input
            // shows the empty-content toast and reopens the keyboard.
            var message = message1?.text.toString().replace("\n", "").trim()
            if (message.trim() == "") {
                KeyboardUtil.showSoftInput(activity, message1!!)
                val search = activity.getString(R.string.content_empty)
                val accountRemoved = Toast.makeText(activity, search, Toast.LENGTH_SHORT)
                accountRemoved.show()
            } else {
                activity.sendComment(message)
            }
        }

        private fun onFinishRequested(activity: LiveOwnerActivity, v: Any?) {
            activity.requestFinish()
        }

        private fun scrollToLatestComment(activity: LiveOwnerActivity, v: Any?) {
            (activity.findViewById<View>(R.id.live_room_new_message) as? CardView)?.setVisibility(View.GONE)
            val adapter = activity.commentList.adapter as LiveCommentAdapter
            activity.commentList.scrollToPosition(adapter.getCommentCount() - 1)
        }
    }
}
