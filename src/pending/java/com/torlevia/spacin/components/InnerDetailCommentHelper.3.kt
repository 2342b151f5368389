package com.torlevia.spacin.components

import android.Manifest
import android.app.Activity
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.InnerShareFragment
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.updateAudioFocus
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.jetbrains.anko.imageResource

class InnerDetailCommentHelper(
    private val activity: Activity,
    private val fragment: Fragment,
    private val presenter: InnerPostViewModel,
    private val floatButtonCallback: (Boolean) -> Unit,
    private val onDismiss: () -> Unit,
    private val focusListener: AudioManager.OnAudioFocusChangeListener
) {
    /**
     * Must be assigned before setShowEditor or any companion handler runs, or the first
     * findViewById throws.
     */
    lateinit var contentView:View

    private var recyclerView: RecyclerView? = null
    private var listRecyclerView: RecyclerView? = null

    private var forwardType = 0

    private var inputMode = 0

    private var editable: Boolean = false

    private var favouring = false

    private var answersLoaded = false

    private var audioFilePath: String = ""
    private var playTimer: CountDownTimer? = null
    /**
     * Must be initialised before a discard or playback-complete handler runs.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private var recorder: MediaRecorder? = null
    private var audioManager: AudioManager? = null

    companion object {
        fun openImagePicker(helper: InnerDetailCommentHelper): (Any) -> Unit {
            return { _ ->
                if (helper.presenter.getImageFileName().isNullOrEmpty() && helper.presenter.getRedPacketInfo() == null) {
                    (helper.contentView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
                    (helper.contentView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
                    (helper.contentView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
                    helper.toggleKeyboard(1, helper.contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
                    SpaceHelper.requestPermissions(
                        helper.activity,
                        "为了让你发送图片，需要访问图片文件权限及摄像头权限",
                        "permission_storage_camera_requested",
                        {
                            Matisse.from(helper.fragment)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.GIF))
                                .theme(R.style.Matisse_Dracula)
                                .countable(true)
                                .maxSelectable(1)
                                .capture(true)
                                .captureStrategy(CaptureStrategy(false, helper.activity.packageName + ".fileprovider"))
                                .imageEngine(GlideImageLoader())
                                .forResult(0)
                        },
                        null,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                }
            }
        }

        /**
         * The checks run in a fixed order, and only the first failing one shows its toast: deleted
         * source, banned user, banned space, then forwarding disabled. A null sourceInnerDeleted
         * counts as not deleted.
         */
        val StartShare:(helper: InnerDetailCommentHelper)-> ((Any) -> Unit) =  a@ { helper: InnerDetailCommentHelper -> { _: Any ->
            if (helper.presenter.getCurrentInner()!!.sourceInnerDeleted != null
                && helper.presenter.getCurrentInner()!!.sourceInnerDeleted!!) {
                helper.activity.apply {
                    val toast = Toast.makeText(this, getString(R.string.inner_detail_delete_forward_tips), Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else {
                val currentSpaceData = helper.presenter.getSpaceDataById(helper.presenter.getCurrentInner()!!.spaceId)
                val currentUserData = helper.presenter.getSelfUser()
                if (currentUserData?.isBanned == true) {
                    helper.activity.apply {
                        val toast = Toast.makeText(this, getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else if(currentSpaceData?.isBanned == true) {
                    helper.activity.apply {
                        val toast = Toast.makeText(this, getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else if(!helper.presenter.getCurrentInner()!!.canForward!!) {
                    helper.activity.apply {
                        val toast = Toast.makeText(this, getString(R.string.inner_detail_ban_forward_tips), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else {
                    AnalyticsReporter.logEvent(helper.activity, "forward_innerDetail", mutableMapOf<String, String>())
                    val innerDialog = InnerShareFragment()
                    innerDialog.setInner(helper.presenter.getCurrentInner())
                    // The dialog reads the space name back from the inner it was just given, and
                    // throws if spaceName is null.
                    innerDialog.setUserNickname(innerDialog.getInner()!!.spaceName!!)
                    // An invite code is attached only when forwardType is -2, and getInviteCode()
                    // must then be non-null.
                    if(helper.forwardType == -2)
                        innerDialog.setInviteCode(helper.presenter.getInviteCode()!!)
                    innerDialog.show(helper.fragment.requireActivity().supportFragmentManager, "Dialog")
                }
            }
        } }

        /**
         * Being a getter, this builds a fresh lambda on each access, so two reads never give the
         * same instance.
         */
        private val showDefaultLayout: (helper: InnerDetailCommentHelper) -> (Any) -> Unit
        get() = a@{ helper: InnerDetailCommentHelper -> { _: Any ->
            (helper.contentView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
            (helper.contentView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
            (helper.contentView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
            (helper.contentView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
            (helper.contentView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
            // Hides both panels, shows both attachment buttons, and tells the caller the float
            // button state is false.
            helper.toggleKeyboard(0, helper.contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
            helper.floatButtonCallback(false)
        } }

        private fun resetEditText(helper: InnerDetailCommentHelper, text: EditText) {
            helper.toggleKeyboard(0, text)
        }

        /**
         * Resets panel state first, then puts all four button icons back to their defaults.
         */
        private val applyButtonIcons: (helper: InnerDetailCommentHelper) -> (Any) -> Unit
            get() = a@ { helper: InnerDetailCommentHelper ->
                { _: Any ->
                    helper.resetPanelState()
                    (helper.contentView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_add_inner_image
                    }
                    (helper.contentView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_add_inner_collect
                    }
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_audio
                    }
                    (helper.contentView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_red_packet_comment
                    }
                }
            }

        /**
         * Returns the audio panel to its recording state, hides the delete and done buttons, and
         * drops the recorded attachment.
         */
        private val onRecordingDiscard: (helper: InnerDetailCommentHelper) -> (Any) -> Unit
            get() {
                return a@ { helper: InnerDetailCommentHelper -> {_: Any ->
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = "00:00"
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_audio_white
                    }
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = helper.activity.getString(R.string.inner_detail_audio_record)
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.visibility = View.GONE
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.visibility = View.GONE
                    helper.setShadowShown(false)
                    // stop() followed by reset() returns the player to its idle state, so a new
                    // data source can be set for the next recording or playback.
                    helper.mediaPlayer.stop()
                    helper.mediaPlayer.reset()
                    // Throws if audioManager was never assigned; focus is released only after
                    // playback has stopped.
                    helper.audioManager!!.updateAudioFocus(false, helper.focusListener)
                    helper.playTimer?.cancel()
                    // Clearing both the audio path and the image file name lets openImagePicker's
                    // emptiness check pass again.
                    helper.audioFilePath = ""
                    helper.presenter.setImageFileName(null)
                } }
            }

        /**
         * Restores the counter to originTime so the full length shows again after playback ends.
         */
        private val onPlaybackComplete: (helper: InnerDetailCommentHelper, originTime: Int) -> ((mp: MediaPlayer) -> Unit)
            get() = a@ { helper: InnerDetailCommentHelper, originTime: Int ->
                { _: MediaPlayer ->
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_audio_play
                    }
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(originTime)
                    (helper.contentView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = helper.activity.getString(R.string.inner_detail_audio_listen)
                    helper.mediaPlayer.stop()
                    helper.mediaPlayer.reset()
                    // Calls the timer's finish callback by hand without cancelling it, and throws
                    // if no playTimer has been created before playback ends.
                    helper.playTimer!!.onFinish()
                    helper.audioManager!!.updateAudioFocus(false, helper.focusListener)
                }
            }
    }

    fun setShowEditor() {
        val text = contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText
        (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        // Only mode 1 changes the hint and replaces the filter array with a 500-character limit.
        // Other modes leave whatever hint and filters are already set.
        if (inputMode == 1) {
            (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.hint = activity.getString(R.string.question_answer_placeholder)
            (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        }
        (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        // Posting defers onEditTextFocus until after requestFocus has returned. Handler() binds to
        // the calling thread's looper, so this must run on a looper thread.
        Handler().postDelayed({
            onEditTextFocus(text)
        }, 100)
        val currentSpaceMemberData = presenter.getSpaceMemberData()
        // Mentions are offered only to members whose role is below 3
        val hasMentionPermission = currentSpaceMemberData != null && currentSpaceMemberData.role < 3
        (contentView.findViewById<View>(R.id.inner_detail_mention_button) as? RelativeLayout)?.visibility = if (hasMentionPermission) View.VISIBLE else View.GONE
    }

    fun getAudioPath(): String {
        return audioFilePath
    }

    fun getStore(): InnerPostViewModel {
        return presenter
    }

    fun getRecorder(): MediaRecorder? {
        return recorder
    }

    fun setInnerType(type: Int) {
        inputMode = type
    }

    fun setRecycler(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    fun setMentionRecycler(recyclerView: RecyclerView?) {
        this.listRecyclerView = recyclerView
    }

    fun setAudioPath(audioPath: String) {
        this.audioFilePath = audioPath
    }

    fun setEditing(editing: Boolean) {
        this.editable = editing
    }

    /**
     * Throws if favoured is null. An already favoured inner only shows a toast; otherwise a reply
     * is started.
     */
    fun checkFavoured() {
        if(presenter.getCurrentInner()!!.favoured!!) {
            activity.apply {
                val toast = Toast.makeText(this, getString(R.string.inner_detail_favoured), Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            startReply(true)
        }
    }

}
