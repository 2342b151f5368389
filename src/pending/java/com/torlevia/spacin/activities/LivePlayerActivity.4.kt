package com.torlevia.spacin.activities

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.RoomEngine
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.live.exposable.LivePlayerService
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.fragments.dialog.LiveMallDialogFragment
import com.torlevia.spacin.live.FlyHeartView
import com.torlevia.spacin.live.KeyboardLayoutHelper
import com.torlevia.spacin.live.LiveCommentAdapter
import com.torlevia.spacin.live.RemoteVideoRenderer
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.setDebouncedClickListener
import com.torlevia.spacin.util.setMargins2
import com.zhihu.matisse.Matisse
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.setContentView

class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {

    /**
     * Empties all four render containers and swaps their click handlers for no-ops, so views or
     * taps from an earlier stream layout do not outlive the reset.
     */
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the image picker; each picked Uri is sent as its own image message,
        // and nothing is sent on cancel.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Matisse.obtainResult(data).forEach { imageUri ->
                roomController.sendImage(imageUri.resolveUriPath(this), this)
            }
        }
        // Every result is also forwarded to any open LiveMallDialogFragment, whatever the request
        // code, so the dialog must filter its own requests.
        supportFragmentManager.fragments.forEach {
            if (it is LiveMallDialogFragment)
                it.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun playFlyHeartAnimation() {
        val flyHeartBottomLayout =
            findViewById<View>(R.id.live_room_fly_heart_bottom_layout) as? FlyHeartView
        flyHeartBottomLayout?.startFlyAnimation(dip(35))
    }

    private var isCalling = false            //当前是否正在通话中
    private var autoScroll = false

    private var canLike = false

    private var isLiked = false

    private var hasEnded = false

    private var bottomOffset = 0

    private var streamEvent: RtcStreamEvent? = null
    private val roomController: LiveChannelHolder = LiveChannelHolder()
    private var focusIndex = -1
    private var streamEvents = mutableListOf<RtcStreamEvent>()
    private var userNameMap = mutableMapOf<String, String>()
    private var heartbeatHelper: CommentQueue? = null
    private var heartRatio = 0.5f
    var heartYRatio = 0.5f
        private set
    val heartXRatio: Float
        get() = heartRatio
    lateinit var commentListRecycler: RecyclerView

    override fun initViews() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Falls back to 0 when the intent carries no space id.
        val id = intent.getLongExtra("spaceId", 0)

        val data = roomController.getSpaceData(id)

        val title = data?.title ?: ""

        // The cache is cleared only after the title has been read from it, so this order must
        // stay.
        roomController.clearSpaceCache(id)
        // True for the first three entries, when the stored count is 0, 1 or 2.
        roomController.isFirstEntry = roomController.getEnterCount(id) < 3

        // Reset before loadRoomInfo so this entry's check starts over.
        roomController.enterChecked = false
        loadRoomInfo(id)

        LivePlayerLayout(title).setContentView(this@LivePlayerActivity)

        g.e.a.b.d(this, 0)
        // Content is laid out behind the status bar, while the navigation bar is kept opaque
        // black.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.navigationBarColor = Color.BLACK

        setActivityRootView(findViewById(R.id.live_room_render_container))
        (isWindowTranslucent())?.setDebouncedClickListener { _, isDoubleClick ->
            if (isDoubleClick && isMicMuted) {
                (findViewById<View>(R.id.live_room_fly_heart_layout) as? FlyHeartView)?.flyHeart(
                    touchX,
                    touchY
                )
                chatService?.sendLike()
                likeCount = likeCount + 1
                (findViewById<View>(R.id.live_room_favour_image) as? ImageView)?.imageResource =
                    R.drawable.ic_live_heart
                (findViewById<View>(R.id.live_room_favour_count) as? TextView)?.text =
                    likeCount.toString()
                // 0..5 is inclusive, giving six hearts started at 0, 100, 200, 300, 400 and 500
                // ms.
                for (i in 0..5) {
                    Handler().postDelayed({
                        playFlyHeartAnimation()
                    }, i * 100L)
                }
            }
        }
        (isWindowTranslucent())?.setOnTouchListener { _, event ->
            touchX = event.x
            touchY = event.y
            // Returning false leaves the touch unconsumed, so the click listener still runs and
            // reads the coordinates stored here.
            false
        }

        //房间初始化
        roomEngine = RoomEngine.getInstance()

        // Must be assigned before bindViews, bindRxStreams and the keyboard listener, which all
        // may touch this lateinit field.
        commentListRecycler = find(R.id.live_room_message_panel)
        bindViews()
        bindRxStreams()
        //房间登陆
        if (roomEngine!!.isLogin()) {
            joinRoom()
        } else {
            // joinRoom runs only after auth succeeds; on error the room is never joined and
            // nothing is shown.
            roomEngine!!.auth(roomController.getUserId().toString(), object : Callback<Void?> {
                override fun onSuccess(data: Void?) {
                    joinRoom()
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

                // A height of 0 means the keyboard is hidden: base margins return, the send button
                // hides and the like and setting buttons come back.
                if (systemKeyboardHeight == 0) {
                    (findViewById<View>(R.id.live_room_bottom_input_layout) as? LinearLayout)?.setMargins2(
                        0, 0, 0, dip(10)
                    )
                    (findViewById<View>(R.id.live_room_message_panel) as? RecyclerView)?.setMargins2(
                        dip(13), 0, dip(96), dip(60)
                    )
                    (findViewById<View>(R.id.live_room_attachment) as? LinearLayout)?.setMargins2(
                        0, 0, dip(6), dip(54)
                    )
                    (findViewById<View>(R.id.live_room_bottom_send_button) as? CardView)?.visibility = View.GONE
                    (findViewById<View>(R.id.live_room_favour_button) as? CardView)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.live_room_setting_button) as? CardView)?.visibility = View.VISIBLE
                    if (commentListRecycler.adapter != null) {
                        // Keeps the newest comment in view after the list has moved.
                        commentListRecycler.scrollToPosition(
                            (commentListRecycler.adapter as LiveCommentAdapter).getCommentCount() - 1
                        )
                    }
                } else {
                    (findViewById<View>(R.id.live_room_bottom_input_layout) as? LinearLayout)?.setMargins2(
                        0, 0, 0, dip(10) + systemKeyboardHeight
                    )
                    (findViewById<View>(R.id.live_room_message_panel) as? RecyclerView)?.setMargins2(
                        dip(13), 0, dip(96), dip(60) + systemKeyboardHeight
                    )
                    (findViewById<View>(R.id.live_room_attachment) as? LinearLayout)?.setMargins2(
                        0, 0, dip(6), dip(54) + systemKeyboardHeight
                    )
                    val sendButton = findViewById<View>(R.id.live_room_bottom_send_button) as? CardView
                    val inputEdit = findViewById<View>(R.id.live_room_bottom_input_edit) as? EditText
                    // The send button is enabled only when the trimmed input has text; blank input
                    // shows the same colour at 0x33 alpha.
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

    private var rtcService: RtcService? = null
    private var livePlayerService: LivePlayerService? = null
    private var roomChannel: RoomChannel? = null
    private var roomEngine: RoomEngine? = null
    private lateinit var liveController: RtcUserLoader
    private lateinit var liveStateHelper: RemoteVideoRenderer

    override fun onDestroy() {
        heartbeatHelper?.release()
        heartbeatHelper = null
        // Playback stops first, the call is left only if one is active, and then the room is left.
        livePlayerService?.stopPlay()
        if (isCalling) {
            rtcService?.leaveRtc(true)
            isCalling = false
        }
        rtcService?.onLeaveRoom(true)
        roomChannel?.leaveRoom(null)
        // Cancelled so onFinish cannot restart the player after the activity is gone.
        noSignalTimer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        // Playback follows the activity's visibility and resumes in onResume.
        livePlayerService?.pausePlay()
        super.onPause()
    }

    override fun onResume() {
        livePlayerService?.resumePlay()
        super.onResume()
    }

    /**
     * A one-shot 5 s timer whose tick does nothing; when it finishes, the player is restarted.
     */
    private val noSignalTimer = object : CountDownTimer(5000, 5000) {
        override fun onFinish() {

            LogUtils.logMessage("noSignalRetryTimer:tryPlayLive")
            restartPlayer()
        }

        override fun onTick(millisUntilFinished: Long) {

        }

    }

    override fun onBackPressed() {
        // Back asks first; the activity finishes only on confirm, and cancel keeps the viewer in
        // the room.
        alert(getString(R.string.live_leave_tips_content)) {
            positiveButton(getString(R.string.confirm)) { finish() }
            negativeButton(getString(R.string.cancel)) { }
        }.show()
    }
}
