package com.torlevia.spacin.components

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.NewRedPacketActivity
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.ImagePathHelper
import com.torlevia.spacin.util.checkLoginAndRun
import com.torlevia.spacin.util.handleErrorCode
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.onClick
import com.torlevia.spacin.util.parseColor
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

/**
 * Drives the comment bar of an inner detail screen: text input, audio recording and playback, red
 * packet attachment and the send button. Every view is looked up through getMainView() each time
 * it is used.
 */
class InnerDetailCommentHelper(mainView: View, private val activity: Activity, private val lifecycleProvider: LifecycleProvider<FragmentEvent>, private val onDismiss: () -> Unit) {

    private var editable = true
    val presenter = InnerPostViewModel.create(activity)
    private var favouring = false
    private var answersLoaded = false
    @SuppressLint("HandlerLeak")
    private val handler = MessageHandler(activity)
    private var commentFocused: Boolean = false
    private var audioFilePath: String? = null
    private var recorder: MediaRecorder? = null
    private var audioDraft: String? = null
    private var mediaPlayer: MediaPlayer = MediaPlayer()
    private var recordStartTime: Long = 0L
    private var playTimer: CountDownTimer? = null
    private var recordTimer: CountDownTimer? = null

    /**
     * 发送内容状态变更
     */
    private fun updateSendButton(sequence: CharSequence) {
        // The button looks active when there is non-blank text, a pay result, a red packet or a
        // remark. Whitespace-only text counts as empty, so "  " leaves it inactive.
        if (sequence.toString().trim() == "" && presenter.payResultJson == null && presenter.redPacketInfo == null && presenter.remark == null) {
            (getMainView().findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.apply {
                backgroundColor = "#F0F1F2".parseColor()
            }
            (getMainView().findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.apply {
                textColor = "#AAAAAA".parseColor()
            }
        } else {
            (getMainView().findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.apply {
                backgroundColor = "#66C2B9".parseColor()
            }
            (getMainView().findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.apply {
                textColor = "#FFFFFF".parseColor()
            }
        }
        // The untrimmed text is stored, so surrounding spaces reach the content.
        presenter.content = sequence.toString()
        // The draft is kept only when the host is InnerDetailNewActivity.
        if (activity is InnerDetailNewActivity) {
            activity.commentDraft = sequence.toString()
        }

    }

    /**
     * 工具栏状态恢复
     */
    private fun resetToolbarVisibility(p1: Any) {
        (getMainView().findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
        (getMainView().findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
        (getMainView().findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        (getMainView().findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (getMainView().findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
    }

    /**
     * 录音指示键按下
     */
    private fun onAudioTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // An empty audioFilePath means nothing has been recorded yet. A press then starts
            // recording; otherwise the same button toggles playback of the existing clip.
            if (audioFilePath == "") {
                (getMainView().findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                    text = activity.getString(R.string.inner_detail_audio_recording)
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.apply {
                    visibility = View.GONE
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.apply {
                    visibility = View.VISIBLE
                }
                setShadowShown(true)
                startRecording()
            } else {
                (getMainView().findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                    text = activity.getString(R.string.inner_detail_audio_listening)
                }

                if (mediaPlayer.isPlaying) {
                    stopPlayback()
                } else {
                    startPlayback()
                }
            }

        } else if (event.action == MotionEvent.ACTION_UP) {
            //开始录音过短
            if (System.currentTimeMillis() - recordStartTime < 1000) {
                // A hold shorter than 1000 ms is discarded. For example, a press at t and a
                // release at t+800 ms gives 800 < 1000. Clearing audioFilePath returns to the "not
                // recorded" state, so the next press records again.
                recordStartTime = 0
                //未录音
                audioFilePath = ""
                // The recorder is still finished here, so it is stopped even though the clip is
                // thrown away.
                finishRecording()
                (getMainView().findViewById<View>(R.id.inner_detail_comment_audio_select_timer) as? TextView)?.apply {
                    text = "00:00"
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.apply {
                    text = "00:00"
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                    text = activity.getString(R.string.inner_detail_audio_record)
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.apply {
                    visibility = View.GONE
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.apply {
                    visibility = View.GONE
                }

                (getMainView().findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.apply {
                    visibility = View.VISIBLE
                }
                (getMainView().findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.apply {
                    visibility = View.GONE
                }
                setShadowShown(false)
                //このファイルが短すぎる
                Toast.makeText(activity, activity.getString(R.string.inner_detail_audio_too_short_tip), Toast.LENGTH_SHORT).show()
            } else {
                // A null recorder means no recording is running, so a release does nothing.
                if (recorder != null) {
                    (getMainView().findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                        text = activity.getString(R.string.inner_detail_audio_listen)
                    }
                    (getMainView().findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.apply {
                        visibility = View.VISIBLE
                    }
                    (getMainView().findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.apply {
                        visibility = View.GONE
                    }

                    (getMainView().findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_audio_play
                    }
                    (getMainView().findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    (getMainView().findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    (getMainView().findViewById<View>(R.id.inner_detail_comment_audio_select_timer) as? TextView)?.apply {
                        // The elapsed time shown while recording is copied to the selection timer
                        // label. This must happen before finishRecording runs.
                        text = (getMainView().findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text
                    }
                    finishRecording()
                }
            }
        }
    }

    /**
     * 底部输入框弹出
     */
    private fun initEditText(editText: EditText) {
        editText.let {
            toggleKeyboard(0, it)
        }
    }

    /**
     * 发送加入小组评论
     */
    private fun ensureJoinedSpace(position: Int, forward: Boolean) {

        checkLoginAndRun(activity, {
            val joinSpaceExecute = {
                submitComment(position, forward)
            }
            // needJoinCheck is cleared before the request goes out, so the membership check runs
            // at most once until it is set again. Later sends go straight to submitComment.
            if (AppState.needJoinCheck) {
                AppState.needJoinCheck = false
                presenter.checkJoinedSpace(presenter.currentInner!!.spaceId)
                        .subscribeOn(io.reactivex.d0.a.b())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(lifecycleProvider.bindToLifecycle())
                        .subscribe { result ->
                            if (result.code == 0) {
                                // A code of 0 must come with non-null data. Joined maps to forward
                                // type 0, not joined to -2, and the comment is submitted in both
                                // cases.
                                if (result.data!!) {
                                    setForwardType(0)
                                } else {
                                    setForwardType(-2)
                                }
                                joinSpaceExecute()
                            } else {
                                // On any other code the comment is not submitted.
                                handleErrorCode(activity, result.code, null, null)
                            }
                        }
            } else {
                joinSpaceExecute()
            }
        }, true)

    }

    /**
     * 用红包
     */
    private fun bindRedPacket(info: RedPacketInfo) {
        (getMainView().findViewById<View>(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout)?.apply {
            visibility = View.VISIBLE
        }
        // Setting redPacketInfo makes the updateSendButton rule treat the comment as sendable even
        // with no text.
        presenter.redPacketInfo = info
        (getMainView().findViewById<View>(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout)?.apply {
            visibility = View.VISIBLE
        }

        (getMainView().findViewById<View>(R.id.new_inner_red_packet_remark) as? TextView)?.apply {
            text = info.remark
        }

        presenter.redPacketInfo = info

        // An empty coverPath means there is no custom cover, so that section is hidden.
        if (info.coverPath != "") {
            (getMainView().findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.apply {
                visibility = View.VISIBLE
            }
            (getMainView().findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.apply {
                loadImageObject(ImagePathHelper.getImageUrl(info.coverPath))
            }
        } else {
            (getMainView().findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.apply {
                visibility = View.GONE
            }
        }

        (getMainView().findViewById<View>(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout)?.apply {
            onClick {
                val intent = Intent(activity, NewRedPacketActivity::class.java)
                // spaceId is read at click time, so it may be null if currentInner is not set.
                intent.putExtra("spaceId", presenter.currentInner?.spaceId)
                // The info is read from presenter when clicked, so a later replacement is what
                // gets passed on.
                intent.putExtra("redPacketInfo", presenter.redPacketInfo)

                activity.run {
                    startActivity(intent.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            }

        }

        (getMainView().findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.apply {
            // The send button is forced active here, because the attachment alone is enough to
            // send.
            backgroundColor = "#66C2B9".parseColor()
        }
        (getMainView().findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.apply {
            textColor = "#FFFFFF".parseColor()

        }
        (getMainView().findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.apply {
            // While a red packet is attached, the image, gallery, audio and red packet buttons
            // show their disabled icons.
            imageResource = R.drawable.ic_add_inner_image_unable
        }
        (getMainView().findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.apply {
            imageResource = R.drawable.ic_add_inner_collect_unable
        }
        (getMainView().findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.apply {
            imageResource = R.drawable.ic_audio_unable
        }
        (getMainView().findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.apply {
            imageResource = R.drawable.ic_red_packet_comment_disable
        }

        // The editor is reopened 100 ms later on the looper of the calling thread. This is the
        // main thread, because the observer runs there.
        Handler().postDelayed({
            showCommentEditor()
        }, 100L)
    }

    /**
     * 订阅ViewModel
     */
    fun subscribeToViewModel() {
        // Every subscription is bound to lifecycleProvider, so it is disposed with the fragment
        // lifecycle. Each is observed on the main thread because the handlers touch views. Calling
        // this twice would deliver every event twice.
        presenter.observeSpaceJoin()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    // Only an explicit true sends the comment; false and null are ignored.
                    if (it == true) {
                        sendComment()
                    }
                }
        presenter.observeFavour()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    handleCommentResult(it)
                }

        presenter.observeRedPacketInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    bindRedPacket(it)
                }

        presenter.observeShareCount()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    updateForwardCount(it)
                }
        presenter.observeAddComment()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    refreshCommentCount(it)
                }
        presenter.observeImageSaved()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    refreshFavour(it)
                }
        presenter.observePaySign()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onCommentSaved(it)
                }

        presenter.observeAuthSign()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onRedPacketOrderResult(it)
                }

        presenter.observeRedPacket()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onRedPacketResult(it)
                }

        presenter.observeAlipayUser()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onInnerLoaded(it)
                }
    }

}
