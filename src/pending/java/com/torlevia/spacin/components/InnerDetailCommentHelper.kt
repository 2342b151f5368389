package com.torlevia.spacin.components

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.NewRedPacketActivity
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.PayResult
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.nispok.snackbar.Snackbar
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import java.io.File
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

// Drives the comment input area of an inner's detail view: send-button state,
// idle and editor layouts, attachments and the Alipay result handling.
class InnerDetailCommentHelper(private val activity: Activity,
                               private val fragment: Fragment,
                               private val lifecycleProvider: LifecycleProvider<FragmentEvent>,
                               private var forwardType: Int,
                               var editable: Boolean,
                               private val loadFavourData: (LinearLayout) -> Unit,
                               private val floatButtonShowControl: (Boolean) -> Unit,
                               private val onDismiss: (() -> Unit)?) {



    val store = InnerPostViewModel()
    private var audioFocused = true
    private var isPlayingAudio = false
    private var recordTimer: CountDownTimer? = null
    private var playTimer: CountDownTimer? = null
    lateinit var contentView: View
    private var emoticonShow: EmoticonShow? = null
    var recyclerView: RecyclerView? = null
    var listRecyclerView: RecyclerView? = null
    var inputMode = 0
    private var commentFocused = false
    private var answersLoaded = false
    private var recordStartTime: Long = 0
    var audioFilePath = ""
    private var audioDraft = ""
    var recorder: MediaRecorder? = null
    private var audioManager: AudioManager? = null
    private var mediaPlayer: MediaPlayer? = MediaPlayer()
    private var draftText = ""

    private val galleryListener = { data: GalleryData ->
        val path = data.uri
        store.setImageUri((path as String).removePrefix("file://"))
        store.recordLatestGallery(data.uri!!)
        val fileName = data.url
        store.setUploadedImageUrl(fileName!!)
        (contentView.findViewById<View>(R.id.inner_detail_comment_image_layout) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_comment_image) as? ImageView)?.loadImageDefault(store.imageUri)
        (contentView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = parseColor("#66C2B9")
        (contentView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.textColor = parseColor("#FFFFFF")

        (contentView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_unable
        (contentView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource = R.drawable.ic_red_packet_comment_disable
        (contentView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
        (contentView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        (contentView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE

        val editText = contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText
        toggleKeyboard(0, editText)
        updateSendButtonState()
    }



    // Receives the Alipay results: 1 is a payment, 2 is an account authorisation.
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The payment result arrives as a Map<String, String> in msg.obj; any other
                    // type fails this cast.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.result
                    // Only status "9000" counts as a successful payment; every other status takes
                    // the failure branch.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        // A "9000" status with a null or empty result string is still reported as
                        // a failed red-packet creation.
                        if (resultStatus == null || resultStatus == "") {
                            Snackbar.b(activity).a(activity.getString(R.string.red_packet_create_fail_tips)).d(parseColor("#F43530")).a(parseColor("#FCD5A5")).a(5000L).a(activity)
                        } else {

                            // The result must be a JSON object holding
                            // "alipay_fund_trans_app_pay_response" as an object; otherwise parsing
                            // throws inside the handler.
                            val resultJson = JsonParser().parse(resultStatus).asJsonObject
                            val resultData = resultJson["alipay_fund_trans_app_pay_response"].asJsonObject
                            // The params are kept on the store before submitting, so they stay
                            // available after this message is handled.
                            store.payResultJson = buildPayParams(resultData)

                            store.submitRedPacket(store.payResultJson!!)
                        }
                    } else {
                        // On a failed payment the send button and audioFocused are reset so the
                        // comment can be retried.
                        Toast.makeText(activity, activity.getString(R.string.transaction_pay_failed), Toast.LENGTH_SHORT).show()
                        updateSendButton2()
                        audioFocused = true

                    }
                }
                2 -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val status = authResult.resultStatus
                    val statusCode = authResult.resultCode
                    // Authorisation succeeds only when the status is "9000" and the result code is
                    // "200".
                    if (TextUtils.equals(status, "9000") && TextUtils.equals(statusCode, "200")) {

                        val ordnerNo = authResult.orderNo
                        // The result must carry an order number and sign data; a missing one
                        // throws on !!.
                        store.setOrderNo(ordnerNo!!)

                        val payData = authResult.paySignData
                        store.setPaySignData(payData!!)

                        // Binding sends store.authInfo, not the values from this result.
                        store.bindAlipayAccount(store.authInfo)

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.transaction_auth_failed), Toast.LENGTH_SHORT).show()

                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Focus changes are passed to noOp, so playback does not react to focus loss.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> noOp(focusChange) }

    // Once the recording is converted, the stored path points at the mp3 file.
    private val convertCallback = object : f.a.a.b.a {
        // Only the stored path changes; every ".m4a" in it becomes ".mp3".
        override fun a(convertedFile: File) {
            audioFilePath = audioFilePath.replace(".m4a", ".mp3")
        }

        // On failure audioFilePath keeps its ".m4a" name.
        override fun onFailure(error: Exception) {
        }
    }



    /**
     * Puts all four action icons back to their enabled drawables.
     */
    private fun restoreActionIcons(any: Any?) {
        updateSendButton2()

        (contentView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_image
        (contentView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_collect
        (contentView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio
        (contentView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource = R.drawable.ic_red_packet_comment

    }


    private fun openRedPacketEditor(any: Any?) {
        // Opens only when no image (neither uri nor file name) and no red packet is attached, so a
        // comment carries at most one of these.
        if ((store.imageUri.isNullOrEmpty() && (store.imageFileName.isNullOrEmpty())) && store.redPacketInfo == null) {
            toggleKeyboard(1, contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
            val intent = Intent(activity, NewRedPacketActivity::class.java)

            val inner = store.currentInner
            intent.putExtra("spaceId", inner?.spaceId)

            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)

            (contentView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
            (contentView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
            (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.VISIBLE
            (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.GONE

            // InnerDetailNewActivity keeps the idle layout and changes its status bar; any other
            // host goes back to the editor layout.
            if (activity is InnerDetailNewActivity) {
                activity.setStatusBarStyle2(false)
            } else {

                (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
                (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

            }
        }

    }


    /**
     * Besides recolouring, this clears audioFilePath and the image file name and hides the audio
     * preview, so calling it drops any audio draft.
     */
    private fun updateSendButtonState() {
        audioFilePath = ""
        store.setImageFileName(null)
        val layout = contentView.findViewById<View>(R.id.inner_detail_comment_audio_layout) as? RelativeLayout
        layout?.visibility = View.GONE

        // Active when the trimmed text is non-empty or an image uri or red packet is attached; "
        // " alone with nothing attached leaves it grey.
        if (store.content.trim() != "" || store.imageUri != null || store.redPacketInfo != null) {
            (contentView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = parseColor("#66C2B9")
            (contentView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.textColor = parseColor("#FFFFFF")
        } else {
            (contentView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = parseColor("#F0F1F2")
            (contentView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.textColor = parseColor("#AAAAAA")
        }
    }


    private fun showCommentEditor2() {
        (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

        (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        // Focus is requested before toggleKeyboard, so the keyboard targets the comment field.
        toggleKeyboard(0, contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
    }



}
