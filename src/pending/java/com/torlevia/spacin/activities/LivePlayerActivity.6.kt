package com.torlevia.spacin.activities

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.alibaba.dingpaas.room.RoomDetail
import com.alibaba.fastjson.JSONObject
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.bean.LiveRoom
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.repository.AliLiveRepository
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.KeyboardUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.jetbrains.anko.alert
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.j

class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {

    private var favourCount = 0
    private var canLike = false
    private var heartbeatHelper: CommentQueue? = null
    private var settingFragment: LiveSettingFragment? = null
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var rtcService: RtcService? = null
    private lateinit var viewNotice: RelativeLayout
    private var autoScroll = false
    private var isCalling = false
    private var hasEnded = false
    private var streamEvent: RtcStreamEvent? = null
    private val roomController = LiveChannelHolder()
    private var audioEnabled = AppState.active

    private fun addComments(result: MutableList<CommentModel>) {
        if (null == heartbeatHelper)
            heartbeatHelper = CommentQueue(this)
        val adapter = LiveCommentAdapter(this)
        for (comment in result) {
            // Comments whose creator nick equals the notice string go to the queue for the notice
            // banner instead of the list.
            if (comment.creatorNick != getString(R.string.live_notice))
                adapter.addComment(comment)
            else
                heartbeatHelper?.addComment(comment)
        }
        commentListRecycler.apply {
            // Each call installs a fresh adapter and listener, so earlier listeners are cleared
            // first to keep them from stacking.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Keep following new comments while the last visible item is near the end
                    val last = recyclerView.layoutManager!!.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                    val lastIndex = recyclerView.layoutManager!!.getPosition(last!!)
                    // Counts as "following" when the last visible item is one of the final three:
                    // with 20 items the threshold is 16, so positions 17 to 19 qualify.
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

    fun updateRoomDetail(detail: RoomDetail) {
        showRoomTips(detail)
        var count = 0
        loadRtcUsers(false)
        loadChatAndLikes()
        startPlayer()
        // A missing spaceId extra falls back to 0.
        loadRoomStatus(intent.getLongExtra("spaceId", 0))
        // One is subtracted from the room's online count: 5 online shows 4, and an unknown count
        // shows -1.
        count = (roomChannel?.roomDetail?.roomInfo?.onlineCount ?: 0) - 1
        bottomOffset = count
        (findViewById<View>(R.id.live_room_view_count) as? TextView)?.text = bottomOffset.toString()
    }

    private fun addComment(comment: CommentModel) {
        // Relies on addComments having installed a LiveCommentAdapter first; otherwise this cast
        // throws.
        val adapter = commentListRecycler.adapter as LiveCommentAdapter
        if (comment.creatorNick != getString(R.string.live_notice)) {
            adapter.addComment(comment)
            // Follows new comments only while the user is near the bottom; otherwise the
            // new-message card is shown instead of jumping.
            if (autoScroll)
                commentListRecycler.scrollToPosition(adapter.commentCount - 1)
            else
                (findViewById<View>(R.id.live_room_new_message) as? CardView)?.visibility = View.VISIBLE
        } else {
            heartbeatHelper?.addComment(comment)
        }
    }

    private fun addCommentsToAdapter(result: MutableList<CommentModel>) {
        val adapter = commentListRecycler.adapter as LiveCommentAdapter
        for (comment in result) {
            if (comment.creatorNick != getString(R.string.live_notice))
                adapter.addComment(comment)
            else
                heartbeatHelper?.addComment(comment)
        }
        // Unlike addComment, a batch always scrolls to the end, whatever autoScroll is.
        commentListRecycler.scrollToPosition(adapter.commentCount - 1)
    }

    override fun onCommentReady(comment: CommentModel?) {
        // The banner holds at most one notice; a null comment just clears it.
        viewNotice.removeAllViews()
        comment?.let { viewNotice.addView(createCommentView(it)) }
    }


    private fun applyRtc(isApply: Boolean) {
        // True applies to join RTC and false cancels; a toast confirms only on success.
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

    private fun loadRoomInfo(id: Long) {
        AliLiveRepository.requestLiveRoomDetail(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe(Consumer<LogicResult> {
                applyOnlineFlag(this, it)
            })
    }

    private fun loadRoomStatus(id: Long) {
        AliLiveRepository.fetchLiveProducts(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe(Consumer<LogicResult> {
                onRoomStatusLoaded(this, it)
            })
    }


    private fun setRenderView(view: View?) {
        val parentLayout = findViewById<View>(R.id.live_room_render_container) as? FrameLayout
        // A null view leaves the current render untouched; otherwise it replaces whatever the
        // container held.
        view?.let {
            parentLayout?.apply {
                removeAllViews()
                addView(it, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
        }
    }

    private var heartYRatio = 0.5f
    private var heartXRatio = 0.5f
    private var bottomOffset = 0

    override fun onKeyboardShown() {
    }

    override fun onKeyboardHidden() {

    }

    inner class LivePlayerLayout(private val spaceName: String) : j {

    }

    companion object {

        @JvmStatic
        private fun onRtcButtonClicked(
            activity: LivePlayerActivity,
            @Suppress("UNUSED_PARAMETER") v: Any?,
        ) {
            // Once the live has ended, only a toast is shown and no dialog opens.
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
                    // The action toggles on the current state: leaving when in a call, applying
                    // otherwise.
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
        private fun showSettings(activity: LivePlayerActivity, uid: Long, pid: Long, result: LogicResult) {
            // A new dialog fragment is built on every call, replacing any previous reference.
            activity.settingFragment = LiveSettingFragment()

            (0 == result.code).let {
                // Goods are enabled only when the call succeeded and returned a non-empty
                // collection.
                if (it && !(result.data as Collection<*>?).isNullOrEmpty()) {
                    activity.settingFragment?.setGoodsEnabled(true)
                }
            }
            activity.settingFragment?.setNumberShown(activity.roomController.isOnlineCountShown())
            activity.settingFragment?.setRtcService(activity.rtcService)
            activity.settingFragment?.setStreaming(false)
            activity.settingFragment?.setLinkEnabled(activity.roomController.getRoleLevel(uid) < 3)
            activity.settingFragment?.setLiveEnded(activity.hasEnded)
            // The camera switch stays disabled unless this user is in an RTC call.
            activity.settingFragment?.setCameraSwitchDisabled(!activity.isCalling)
            // This second call overrides the value set by the earlier setLinkEnabled.
            activity.settingFragment?.setLinkEnabled(activity.roomController.isLinkEnabled())
            activity.settingFragment?.setMirrorEnabled(activity.audioEnabled)
            activity.settingFragment?.setSpaceData(activity.roomController.getSpaceData(uid, pid))
            activity.settingFragment?.setLiveTitle(activity.roomController.getLiveTitle(uid))
            activity.settingFragment?.show(activity.supportFragmentManager, "Dialog")
        }

        @JvmStatic
        private fun onLikeClicked(
            activity: LivePlayerActivity,
            @Suppress("UNUSED_PARAMETER") v: Any?,
        ) {
            // Taps are ignored until liking is allowed; the shown count is this screen's local
            // tally.
            if (activity.canLike) {
                activity.chatService?.sendLike()
                activity.favourCount++
                (activity.findViewById<View>(R.id.live_room_favour_image) as? ImageView)?.let {
                    it.imageResource = R.drawable.ic_live_heart
                }
                (activity.findViewById<View>(R.id.live_room_favour_count) as? TextView)?.text =
                    activity.favourCount.toString()
                // Six hearts are staggered 100 ms apart, at 0, 100, ... 500 ms.
                for (entry in 0 until 6) {
                    Handler().postDelayed({
                        playFlyHeartAnimation(activity)
                    }, (entry * 100).toLong())
                }
            }
        }

        private fun applyOnlineFlag(
            activity: LivePlayerActivity,
            result: LogicResult,
        ) {
            result.data?.let {
                val hc = activity.roomController
                hc.setShowOnlineCount((it as LiveRoom?)?.showOnlineCntFlag == true)
                // The count view is shown if the room flag allows it or the controller permits
                // this user to see it; null data leaves visibility unchanged.
                activity.findViewById<View?>(R.id.live_room_view_count_view)?.let { roomView ->
                    roomView.visibility =
                        if (hc.isOnlineCountShown() || hc.canSeeOnlineCount()) View.VISIBLE else View.GONE
                }
            }
        }

        @JvmStatic
        private fun onRoomStatusLoaded(
            activity: LivePlayerActivity,
            result: LogicResult,
        ) {
            // A non-zero code leaves the joined state unchanged; joined means the returned
            // collection is non-empty.
            if (0 == result.code) {
                activity.setRoomJoined(!(result.data as Collection<*>?).isNullOrEmpty())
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
            // State loss is allowed so the dialog can be dismissed even after state has been
            // saved.
            activity.settingFragment?.dismissAllowingStateLoss()
            activity.settingFragment = null
        }

        @JvmStatic
        private fun sendImageMessage(activity: LivePlayerActivity, imageUrl: String) {
            val contentStr = JSONObject().apply {
                // Type 2 marks an image message; createAt is epoch milliseconds.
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
            // Newlines are removed and the text trimmed before the blank check.
            val message = editText?.text.toString().replace("\n", "").let { it.trim() }
            // 4 is EditorInfo.IME_ACTION_SEND
            if (input.actionId() == 4) {
                if (message.trim() != "") {
                    activity.sendChatMessage(message)
                } else {
                    // Blank input hides the keyboard and shows a toast instead of sending.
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
                // Type 1 carries the target user id as a string and goes only to the room owner.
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
}
