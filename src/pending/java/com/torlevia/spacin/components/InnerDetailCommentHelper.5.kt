package com.torlevia.spacin.components

import android.annotation.SuppressLint
import android.app.Activity
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.PermissionHelper
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.util.showApiError
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

/**
 * Wires the comment bar of an inner detail screen to the presenter. Every subscription is bound to
 * the fragment lifecycle through lifecycleProvider.
 */
class InnerDetailCommentHelper(
    private val activity: Activity,
    private val lifecycleProvider: LifecycleProvider<FragmentEvent>,
    private val presenter: InnerPostViewModel,
    private val layoutCallback: (LinearLayout?) -> Unit,
    private val onDismiss: () -> Unit
) {

    private var editable = false
    /**
     * Cleared in onFavourResult whatever code comes back.
     */
    private var favouring = false
    private var commentFocused = false
    /**
     * The favoured state requested by the last favour action, applied on success.
     */
    private var favourTarget = false

    private var audioManager: AudioManager? = null
    private var recorder: MediaRecorder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var audioFilePath: String? = null

    private var audioDraft: String? = null

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
    }

    private fun onReplyClick(o: Any?) {
        // Throws if there is no current inner.
        val curInner = presenter.getCurrentInner()!!
        val curSpaceData = presenter.getSpaceDataById(curInner.spaceId)
        val myselfData = presenter.getSelfUser()

        // The personal ban is checked first, so a user banned in both ways sees only the personal
        // message.
        if(myselfData!=null && myselfData.isBanned()){
            activity.toast(activity.getString(R.string.personal_banned_tips))
            return
        }

        if(curSpaceData!=null && curSpaceData.isBanned()){
            activity.toast(activity.getString(R.string.space_profile_banned_tips))
            return
        }

        joinSpace(2, editable)
    }

    private fun updateSendButton() {
        // Every call drops the uploaded image URL and URI and hides the image preview, so any
        // caller also discards that upload state.
        presenter.setUploadedImageUrl(null)
        presenter.setImageUri(null)
        getMainView().findOptional<RelativeLayout>(R.id.inner_detail_comment_image_layout)?.visibility = View.INVISIBLE
        // The send button takes the active colours when there is non-blank text, an image file
        // name or a red packet. A chosen audio alone leaves the greyed style.
        if (presenter.getContent().trim() == ""
            && presenter.getImageFileName() == null && presenter.getRedPacketInfo() == null) {
            getMainView().findOptional<RelativeLayout>(R.id.inner_detail_send_button)?.backgroundColor = "#F0F1F2".parseColor()
            getMainView().findOptional<TextView>(R.id.inner_detail_send_button_text)?.textColor = "#AAAAAA".parseColor()
        } else {
            getMainView().findOptional<RelativeLayout>(R.id.inner_detail_send_button)?.backgroundColor = "#66C2B9".parseColor()
            getMainView().findOptional<TextView>(R.id.inner_detail_send_button_text)?.textColor = "#FFFFFF".parseColor()
        }
    }

    /**
     * 绑定页面上的点击事件
     */
    fun bindClickListeners(){
        // 清除回复对象
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_reply_delete))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                resetReplyCard(this, it)
            }

        // 点击未获取焦点时的评论框时，触发评论事件
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_comment_unfocused_content))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onReplyClick(it)
            }

        // 监听输入框文字变化
        RxTextView.textChanges(getMainView().find<TextView>(R.id.inner_detail_edit))
            .compose(lifecycleProvider.bindToLifecycle<CharSequence>())
            .subscribe {
                // Not throttled, so every text change reaches the handler.
                onCommentTextChanged(this, it)
            }

        // 点击输入框
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_edit))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .subscribe {
                // Clicks on the edit box and on the comment area are not throttled.
                resetToolbarVisibility(this, it)
            }

        // 点击评论区域
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_comment_layout))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .subscribe {
                resetAfterDelay(this, it)
            }

        // 点击发送按钮时发送评论
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_send_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                submitContent(this, it)
            }

        // 点赞按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_favour_layout))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Favour clicks are throttled to 200 ms rather than the one second used for the
                // other buttons.
                onFavourClick(this, it)
            }

        // 转发按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_forward_layout))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onForwardClick(this, it)
            }

        // 图片按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_image_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onImagePickClick(this, it)
            }

        // 响应删除所选图片操作
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_delete_select_image))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                applyButtonIcons(this, it)
            }

        // 响应删除所选音频
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_delete_select_audio))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showIdleIcons(this, it)
            }

        // 响应删除所选红包
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_delete_select_red_packet))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                restoreActionIcons(this, it)
            }

        // 图片功能按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_gallery_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showGalleryLayout(this, it)
            }

        // 软键盘按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_soft_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showDefaultLayout(this, it)
            }

        // @按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_mention_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                insertMentionAll(this, it)
            }

        // 显示语音输入操作区域
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_audio_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onAudioButtonClick(this, it)
            }
        // 红包按钮
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_red_packet_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                openRedPacketEditor(this, it)
            }

        // 处理录音按钮的触摸事件
        RxView.touches(getMainView().find<View>(R.id.inner_detail_audio_function_button))
            .compose(lifecycleProvider.bindToLifecycle<MotionEvent>())
            .subscribe {
                // Touches are not throttled, so each MotionEvent from the record button reaches
                // onAudioTouch.
                onAudioTouch(this, it)
            }
        // 完成录音
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_audio_done_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                resetToIdle(this, it)
            }
        // 删除录音
        RxView.clicks(getMainView().find<View>(R.id.inner_detail_audio_delete_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onRecordingDiscard(this, it)
            }

    }

    /**
     * Handlers take the helper as an explicit argument so they can reach its private state.
     */
    private companion object {

        private fun onInnerLoaded(helper: InnerDetailCommentHelper, result: FrontResult) {
            // Results can arrive after the activity has gone inactive. Returning here keeps toasts
            // and callbacks off a dead screen.
            if (helper.activity.isActivityInactive()) return
            if (result.code == 0) {
                // On code 0, data must be a non-null String. Any other value throws.
                helper.presenter.setRemark(result.data!! as String)
                helper.activity.authenticate(helper.presenter.getRemark(), helper.handler)
            } else {
                helper.activity.showApiError(result.code)
            }
        }

        private fun onCommentSaved(helper: InnerDetailCommentHelper, result: FrontResult) {
            if (helper.activity.isActivityInactive()) return
            if (result.code == 0) {
                helper.presenter.setShareTitle(result.data!! as String)
                helper.activity.pay(helper.presenter.getShareTitle(), helper.handler)
            } else {
                helper.activity.showApiError(result.code)
            }
        }

        /**
         * Favour operation completion handler
         */
        private fun onFavourResult(helper: InnerDetailCommentHelper, result: FrontResult) {
            // Cleared before checking the code, so the next favour request is unlocked whether
            // this one succeeded, was refused or failed.
            helper.favouring = false
            when (result.code) {
                0 -> {
                    // favourTarget holds the state that was requested. The icon, count and colour
                    // follow it only when the code is 0; any other code leaves the view as it was.
                    if (helper.favourTarget) {
                        helper.presenter.getCurrentInner()!!.favoured = true
                        helper.getMainView().findOptional<ImageView>(R.id.inner_detail_favour_icon)?.imageResource = R.drawable.ic_favour
                        // favoursCount must be non-null. The count shown is read from the current
                        // inner as stored and is not changed here.
                        helper.getMainView().findOptional<TextView>(R.id.inner_detail_favour_count)?.text = formatBadgeCount(helper.presenter.getCurrentInner()!!.favoursCount!!)
                        helper.getMainView().findOptional<TextView>(R.id.inner_detail_favour_count)?.textColor = "#EB5E5E".parseColor()
                    } else {
                        helper.presenter.getCurrentInner()!!.favoured = false
                        helper.getMainView().findOptional<ImageView>(R.id.inner_detail_favour_icon)?.imageResource = R.drawable.ic_no_favour_black
                        helper.getMainView().findOptional<TextView>(R.id.inner_detail_favour_count)?.text = formatBadgeCount(helper.presenter.getCurrentInner()!!.favoursCount!!)
                        helper.getMainView().findOptional<TextView>(R.id.inner_detail_favour_count)?.textColor = "#555555".parseColor()
                    }
                    // Invoked with null after a successful favour change.
                    helper.layoutCallback.invoke(null)
                }
                // A 403 calls joinSpace with true as the second argument instead of showing an
                // error. Posts with articleData pass 8; all others pass 1.
                403 -> {
                    val inner = helper.presenter.getCurrentInner()!!
                    if (inner.articleData != null) helper.joinSpace(8, true)
                    else helper.joinSpace(1, true)
                }
                404 -> { helper.activity.toast(helper.activity.getString(R.string.video_content_delete)) }
                4001 -> helper.activity.toast(helper.activity.getString(R.string.video_content_block))
                else -> helper.activity.showApiError(result.code)
            }
        }

        /**
         * 当调用发送红包操作完成时调用
         */
        private fun onRedPacketResult(helper: InnerDetailCommentHelper, result: FrontResult) {
            if (helper.activity.isActivityInactive()) return
            if (result.code == 0) {
                // The comment is sent only after the red packet call returns code 0, and only
                // after the returned id has been stored through setReplyToUserId.
                helper.presenter.setReplyToUserId((result.data!! as RedPacketData).id)
                helper.sendComment()
            } else {
                helper.activity.showApiError(result.code)
            }
        }

        private fun onEditTextFocus(helper: InnerDetailCommentHelper, view: EditText?) {
            helper.toggleKeyboard(0, view)
        }

        /**
         * 没有已选的音频、图片和红包时，申请录音权限并显示语音输入区域
         */
        private fun onAudioButtonClick(helper: InnerDetailCommentHelper, it: Any?) {
            // The click does nothing while an audio, image or red packet is already chosen.
            if (helper.presenter.getAudioFileName().isNullOrEmpty()
                && helper.presenter.getImageFileName().isNullOrEmpty()
                && helper.presenter.getRedPacketInfo() == null) {
                // The keyboard is toggled here and again in the callback passed to
                // requestPermissions. The layout switch below runs only inside that callback.
                helper.toggleKeyboard(1, helper.getMainView().findOptional<EditText>(R.id.inner_detail_edit))
                PermissionHelper.requestPermissions(helper.activity,
                    "\u4e3a\u4e86\u8ba9\u4f60\u53d1\u9001\u5f55\u97f3\uff0c\u9700\u8981\u8bbf\u95ee\u5f55\u97f3\u6743\u9650",
                    "permission_audio_requested", {
                        helper.toggleKeyboard(1, helper.getMainView().findOptional<EditText>(R.id.inner_detail_edit))
                        // setInputPanelVisible is called only when the host is
                        // InnerDetailNewActivity. Other hosts skip that step.
                        if (helper.activity is InnerDetailNewActivity) {
                            helper.activity.setInputPanelVisible(true)
                        }
                        // Shows the focused bar with the audio panel. The gallery is hidden, and
                        // the soft-keyboard button takes the place of the audio button.
                        helper.getMainView().findOptional<LinearLayout>(R.id.inner_detail_comment_unfocused_layout)?.visibility = View.GONE
                        helper.getMainView().findOptional<LinearLayout>(R.id.inner_detail_comment_focused_layout)?.visibility = View.VISIBLE
                        helper.getMainView().findOptional<LinearLayout>(R.id.inner_detail_gallery)?.visibility = View.GONE
                        helper.getMainView().findOptional<LinearLayout>(R.id.inner_detail_audio)?.visibility = View.VISIBLE
                        helper.getMainView().findOptional<RelativeLayout>(R.id.inner_detail_soft_button)?.visibility = View.VISIBLE
                        helper.getMainView().findOptional<RelativeLayout>(R.id.inner_detail_audio_button)?.visibility = View.GONE
                        helper.getMainView().findOptional<RelativeLayout>(R.id.inner_detail_gallery_button)?.visibility = View.VISIBLE
                    }, null, "android.permission.RECORD_AUDIO")
            }
        }

        private fun onFavourClick(helper: InnerDetailCommentHelper, it: Any?) {
            val currentInner = helper.presenter.getCurrentInner()!!
            // favoured must be non-null. startReply receives the opposite of the current state,
            // and the logged "favor" value matches that target.
            if (currentInner.favoured!!) {
                helper.startReply(false)
                val eventMap = mutableMapOf<String, String>()
                eventMap["favor"] = "false"
                AnalyticsReporter.logEvent(helper.activity, "do_favor_innerDetail", eventMap)
            } else {
                helper.startReply(true)
                val eventMap = mutableMapOf<String, String>()
                eventMap["favor"] = "true"
                AnalyticsReporter.logEvent(helper.activity, "do_favor_innerDetail", eventMap)
            }
        }
    }
}
