package com.torlevia.spacin.activities

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.chat.CommentModel
import com.alibaba.dingpaas.room.RoomDetail
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.RoomEngine
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.chat.exposable.ChatService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.google.gson.JsonParser
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.repository.AliLiveRepository
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.showApiError
import g.f.a.d.e_2
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.toast

/**
 * Comments whose nickname equals the notice string are routed to CommentQueue and shown one at a
 * time in viewNotice. All others go to the list.
 */
class LiveOwnerActivity : RxNormalActivity(), CommentQueue.CommentListener {

    override fun onCommentReady(commentModel: CommentModel?) {
        // The old notice is cleared first, so at most one notice view is visible. A null model
        // just leaves the area empty.
        viewNotice.removeAllViews()
        commentModel?.let {
            val view = this.createCommentView(commentModel)
            this.viewNotice.addView(view)
        }

    }

    private lateinit var viewNotice: RelativeLayout
    lateinit var commentList: RecyclerView
    private var isAtBottom: Boolean = false
    private var startReady = false
    private var obsFlag: Boolean = false
    private var roomEngine: RoomEngine? = null
    private var roomChannel: RoomChannel? = null
    private var chatService: ChatService? = null
    private var rtcService: RtcService? = null
    private var settingFragment: LiveSettingFragment? = null
    private var micMuted: Boolean = false
    private var rtcStreamEvent: RtcStreamEvent? = null
    private val liveRoomState = LiveRoomState()
    private var defaultFlag = AppState.active
    private var selectedIndex = -1
    private var liveMode = 1
    private var curRtcIndex = 0
    private var noticeHelper: CommentQueue? = null
    private var createAt: Long = 0

    companion object

    inner class LiveOwnerUi(
        private val spaceName: String,
        private val enablePhone: Boolean,
        private val enableObs: Boolean
    ) : AnkoComponent<AppCompatActivity>

    fun onRoomDetailLoaded(roomDetail: RoomDetail?) {
        addRoomTips(roomDetail)
        loadRtcUsers(true)
        loadChatData()
        initPreviewOrPlayer()
        loadLiveSettings(intent.getLongExtra("spaceId", 0))
        /**
         * Set only after the loads above have been started.
         */
        startReady = true
        overTimeTimer.start()
    }

    /**
     * Code 0 takes the room from the server response. Code 7001 rebuilds it from the intent extras
     * and still joins. Any other code shows an API error without joining.
     */
    private fun onLiveRoomLoaded(result: FrontResult<LiveRoomData>) {
        if (result.code == 0) {
            liveRoomState.roomId = result.getData()!!.roomId
            liveRoomState.liveId = result.getData()!!.liveId
            liveRoomState.pushUrl = result.getData()!!.pushUrl
            liveRoomState.obsFlag = result.getData()!!.obsFlag
            liveRoomState.showOnlineCntFlag = result.getData()!!.showOnlineCntFlag
            // The viewer count is hidden only when the room is neither muted nor chat-enabled.
            findViewById<View>(R.id.live_room_view_count_view)?.visibility =
                if (!liveRoomState.isMuted && !liveRoomState.isChatEnabled)
                    View.GONE
                else
                    View.VISIBLE
            joinRoom(result.getData()!!.roomId)
        } else if (result.code == 7001) {
            val obsExtra = intent.getBooleanExtra("obsFlag", false)
            // 2 marks OBS mode and 1 marks phone mode. selectObsTab, selectPhoneTab and
            // showSettingFragment use the same values.
            liveMode = if (obsExtra) 2 else 1
            if (obsExtra) {
                obsFlag = true
            }
            liveRoomState.roomId = intent.getStringExtra("roomId") ?: ""
            liveRoomState.liveId = intent.getStringExtra("liveId") ?: ""
            joinRoom(liveRoomState.roomId)
        } else {
            showApiError(result.code, null, null)
        }
    }

    private fun showComment(commentModel: CommentModel) {
        val adapter = (commentList.adapter as LiveCommentAdapter)
        if (commentModel.creatorNick != getString(R.string.live_notice)) {
            adapter.addComment(commentModel)
            // Auto-scroll happens only when the user is already at the bottom. Otherwise the
            // new-message card shows and the position is kept.
            if (isAtBottom) {
                commentList.scrollToPosition(adapter.commentCount - 1)
            } else {
                (findViewById<View>(R.id.live_room_new_message) as? CardView)?.visibility = View.VISIBLE
            }
        } else {
            noticeHelper?.addComment(commentModel)
        }

    }

    private fun addRoomTips(roomDetail: RoomDetail?) {
        val list = mutableListOf<CommentModel>()
        CommentModel().apply {
            this.creatorNick = getString(R.string.live_load_system_tips_title)
            this.content = getString(R.string.live_load_system_tips)
            list.add(this)
        }
        // The count is shifted to a zero-based index. For example, an online count of 3 gives 2,
        // and a missing count gives -1.
        curRtcIndex = (roomDetail?.roomInfo?.onlineCount?.toInt() ?: 0) - 1
        val notice = roomDetail?.roomInfo?.notice
        // The notice entry is skipped when the notice equals the empty string.
        if (notice != "") {
            CommentModel().apply {
                this.creatorNick = getString(R.string.live_notice)
                this.content = roomDetail?.roomInfo?.notice
                list.add(this)
            }
        }
        showComments(list)
    }

    private fun onMicMuteChanged(muted: Boolean) {
        micMuted = muted
    }

    private fun kickUser(userId: Long) {
        // Errors are ignored. Only success gives feedback.
        roomChannel?.kickUser(userId.toString(), object : Callback<Void> {
            override fun onSuccess(data: Void?) {
                this@LiveOwnerActivity.toast(getString(R.string.live_remove_success_tips))
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    private fun sendCustomMessage(message: String) {
        // The message must be a JSON object with a numeric "createAt". Otherwise parsing throws
        // before anything is sent.
        createAt = JsonParser().parse(message).asJsonObject.get("createAt").asLong
        chatService?.sendCustomMessageToAll(message, object : Callback<String> {
            override fun onSuccess(data: String?) {
            }

            override fun onError(errorMsg: String) {
            }
        })
        // The dialog is closed right after the send is issued, whatever the send result turns out
        // to be.
        settingFragment?.dismissAllowingStateLoss()
        settingFragment = null
    }

    private fun loadLiveSettings(spaceId: Long) {
        AliLiveRepository.fetchLiveProducts(spaceId)
            .a(AndroidSchedulers.mainThread())
            .b(io.reactivex.d0.a.b())
            .a(bindToLifecycle())
            .a { result: LogicResult ->
                updateOnlineState(result)
            }
    }

    private fun showSettingFragment(spaceId: Long, result: LogicResult) {
        // A fresh fragment is built on each call, and its settings are copied from the current
        // activity state.
        settingFragment = LiveSettingFragment()
        if (result.code == 0) {
            val data = result.getData() as Collection<*>?
            if (!data.isNullOrEmpty()) {
                // The mall is enabled only for code 0 with a non-empty product list.
                settingFragment?.mallEnabled = true
            }
        }
        settingFragment?.isMuted = liveRoomState.isMuted
        settingFragment?.rtcService = rtcService
        settingFragment?.isOwner = true
        settingFragment?.isViewer = false
        settingFragment?.micMuted = micMuted
        settingFragment?.obsFlag = obsFlag
        settingFragment?.defaultFlag = defaultFlag
        settingFragment?.obsMode = liveMode == 2
        settingFragment?.roomId = liveRoomState.roomId
        settingFragment?.pushUrl = liveRoomState.pushUrl
        settingFragment?.liveUrl = liveRoomState.liveUrl(spaceId)
        settingFragment?.show(supportFragmentManager, "Dialog")
    }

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

    private fun showComments(list: List<CommentModel>) {
        val adapter = (commentList.adapter as LiveCommentAdapter)
        for (commentModel in list) {
            if (commentModel.creatorNick != getString(R.string.live_notice)) {
                adapter.addComment(commentModel)
                continue
            }
            noticeHelper?.addComment(commentModel)
        }
        // After a batch, the list always jumps to the last comment, whatever the scroll position.
        commentList.scrollToPosition(adapter.commentCount - 1)
    }

    /**
     * 获取产品列表
     */
    private fun updateOnlineState(result: LogicResult) {
        if (result.code == 0) {
            //产品列表是否有值
            val enable = !(result.getData() as Collection<*>?).isNullOrEmpty()
            //更新UI
            updateMallButton(enable)

        }
    }

    private fun replaceLayoutView(layout: FrameLayout?, view: View?) {
        // Does nothing if either argument is null.
        if (view == null || layout == null) return
        // Clearing first keeps exactly one child filling the layout.
        layout.removeAllViews()
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun selectPhoneTab() {
        (findViewById<View>(R.id.live_room_phone_swtich) as? TextView)?.textSize = 18f
        (findViewById<View>(R.id.live_room_obs_swtich) as? TextView)?.textSize = 15f
        findViewById<View>(R.id.live_room_phone_swtich_line)?.visibility = View.VISIBLE
        findViewById<View>(R.id.live_room_obs_swtich_line)?.visibility = View.GONE
        liveMode = 1
    }

    private fun onEditorAction(event: e_2) {
        val editText = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
        // Newlines are removed before trimming, so input of only line breaks counts as empty.
        val content = editText?.text.toString().replace("\n", "").trim()
        // Only the IME send action is handled. Other editor actions do nothing.
        if (event.a() == EditorInfo.IME_ACTION_SEND) {
            if (content.trim() != "") {
                sendComment(content)
            } else {
                // Empty input sends nothing. It closes the keyboard and shows a toast.
                KeyboardUtil.hideKeyboard(this, editText!!)
                toast(getString(R.string.content_empty))
            }
        }
    }
}
