/*
 * Holds the whole state for composing and sending one comment, answer or red-packet comment under
 * an inner, mostly on the shared presenter, whose observable streams feed results back into the
 * handlers here. A host builds the views with createView, then calls setupRecorder, which binds
 * the clicks, subscribes to the presenter and prepares the voice directory. bindInner supplies the
 * inner whose counts and favour state are shown. Sending goes through submitContent, which picks
 * one attachment path (image save, voice save, red packet order or plain text) and then blocks
 * further sends through answersLoaded until a result handler reopens them. Voice clips are
 * recorded with MediaRecorder into audioDraft, converted to MP3 and become the attachment through
 * imageFileName once Done is pressed.
 */
package com.torlevia.spacin.components

import android.annotation.SuppressLint
import cafe.adriel.androidaudioconverter.AndroidAudioConverter
import cafe.adriel.androidaudioconverter.callback.IConvertCallback
import io.reactivex.schedulers.Schedulers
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
import android.content.Context
import android.os.Environment
import androidx.cardview.widget.CardView
import cafe.adriel.androidaudioconverter.model.AudioFormat
import com.torlevia.spacin.util.divideToInt
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import com.torlevia.spacin.util.smoothScrollToPosition
import com.torlevia.spacin.util.switchAudioFocus
import java.io.IOException
import java.util.Date
import kotlin.jvm.internal.Ref
import android.Manifest
import android.text.InputFilter
import com.torlevia.spacin.fragments.InnerShareFragment
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.SpaceHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import android.graphics.Color
import android.view.Gravity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import android.view.MotionEvent
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.bean.base.FrontResult
import com.sunhapper.spedittool.view.SpEditText
import android.text.style.ForegroundColorSpan
import io.reactivex.functions.Consumer
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.showSpaceError
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.util.showApiError
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import android.view.inputmethod.InputMethodManager
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.AppState
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.loadImageObject
import io.reactivex.android.schedulers.AndroidSchedulers
import android.view.KeyEvent
import com.google.gson.JsonObject
import com.torlevia.spacin.services.Inner
import java.util.LinkedHashMap

// Drives the comment input area of an inner's detail view: send-button state,
// idle and editor layouts, attachments and the Alipay result handling.
/**
 * Builds the comment input bar for the detail screen: a row of attachment previews (image, audio,
 * red packet), an unfocused bar, a focused editor with function buttons, the gallery panel and the
 * audio recording panel.
 *
 * Wires the comment bar of an inner detail screen to the presenter. Every subscription is bound to
 * the fragment lifecycle through lifecycleProvider.
 *
 * Drives the comment bar of an inner detail screen: text input, audio recording and playback, red
 * packet attachment and the send button. Every view is looked up through mainView each time
 * it is used.
 */
class InnerDetailCommentHelper(override val activity: Activity,
                               private val fragment: Fragment,
                               private val lifecycleProvider: LifecycleProvider<FragmentEvent>,
                               private var forwardType: Int,
                               var editable: Boolean,
                               private val loadFavourData: (LinearLayout?) -> Unit,
                               private val floatButtonShowControl: (Boolean) -> Unit,
                               private val onDismiss: (() -> Unit)?) : InnerDetailBottom {
    /**
     * Aliases of the constructor callbacks for the companion functions: floatButtonCallback(false)
     * is called whenever the gallery panel or the keyboard layout takes over, and
     * layoutCallback(null) runs after the favour state is repainted.
     */
    private val floatButtonCallback: (show: Boolean) -> Unit = floatButtonShowControl
    private val layoutCallback: (LinearLayout?) -> Unit = loadFavourData



    /**
     * store is the presenter for the whole flow, and presenter further down is the same instance,
     * so a field written through either name is seen through both. payType exposes forwardType,
     * which ensureJoinedSpace and handleSpaceJoinResult rewrite.
     */
    override val store = InnerPostViewModel()
    override val payType: Int get() = forwardType
    /**
     * Backing value of shadowShown. It becomes true when a recording starts, and it becomes false
     * only when the recording is rejected as too short, accepted with Done or deleted, not on a
     * normal release.
     */
    private var isPlayingAudio = false
    /**
     * recordTimer caps a recording at 60 seconds and drives the on-screen counter; playTimer is
     * the AudioTimeCounter of the current playback. Each is cancelled before the recorder or the
     * player it belongs to is stopped or reset.
     */
    private var recordTimer: CountDownTimer? = null
    private var playTimer: CountDownTimer? = null
    /** The comment bar's root, the view mainView holds once the bar is built. */
    val contentView: View get() = mainView

    /**
     * Created at the start of createView because the gallery panel inside the layout adds
     * emoticonShow's view; touching it before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emoticonShow: EmoticonShow
    /**
     * recyclerView receives new comments through an InnerDetailAdapter or new answers through a
     * QuestionDetailAdapter, depending on inputMode; listRecyclerView is set by
     * setMentionRecycler.
     */
    var recyclerView: RecyclerView? = null
    var listRecyclerView: RecyclerView? = null
    /**
     * 0 submits comments through submitComment; any other value submits answers through
     * submitAnswer. createView reads it once for the editor's first hint, so setInnerType has to
     * run before createView for that hint to match the mode.
     */
    var inputMode = 0
    /**
     * In-flight flag of a favour toggle: set just before toggleFavour is sent and cleared at the
     * start of onFavourResult, so type 1 or 8 results that arrive in between send nothing.
     */
    private var commentFocused: Boolean = false
    /**
     * Send gate: submitContent dispatches only while this is true and then sets it to false.
     * handleCommentResult, onAnswersLoaded, a failed image save and the failing sign, order and
     * payment paths set it back to true. Its initial true lets the first send through.
     */
    private var answersLoaded: Boolean = true

    /**
     * Time of the ACTION_DOWN that started the last recording; ACTION_UP compares it with a
     * one-second minimum, and it is reset to 0 when a clip is rejected as too short.
     */
    private var recordStartTime: Long = 0L

    /**
     * Empty until a recording path is assigned; the recorder starts only while it is empty.
     */
    private var audioFilePath: String? = ""
    /**
     * Directory the recordings go into, ending in a separator so audioFilePath can be appended by
     * plain concatenation; it stays null until setupRecorder fills it.
     */
    private var audioDraft: String? = null

    /**
     * Non-null only between startRecording and finishRecording; the timer's onFinish and the
     * ACTION_UP handler test it to tell whether a recording is still running.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Assigned in setupRecorder; the recording, playback, done and discard paths dereference it
     * with !!, so they all need setupRecorder to have run.
     */
    private var audioManager: AudioManager? = null
    /**
     * A single player is reused for every playback; each stop is followed by reset(), which
     * returns it to the idle state in which setDataSource is allowed again.
     */
    private var mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Text last handed to setDraft by the delete-key listener. It starts null, so the first delete
     * on an empty editor only records "" and does not yet clear the reply target.
     */
    private var draftText: String? = null

    private val galleryListener = { data: GalleryData ->
        val path = data.uri
        store.imageUri = (path as String).removePrefix("file://")
        store.recordLatestGallery(data.uri!!)
        val fileName = data.url
        store.uploadedImageUrl = fileName!!
        (contentView.findViewById<View>(R.id.inner_detail_comment_image_layout) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_comment_image) as? ImageView)?.loadImageDefault(store.imageUri)
        (contentView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = "#66C2B9".parseColor()
        (contentView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.textColor = "#FFFFFF".parseColor()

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
        // Handler() binds to the Looper of the thread that builds the helper, and throws if that
        // thread has none, so the helper must be created on a Looper thread such as the main
        // thread. pay and authenticate are given this handler, and msg.obj is cast unchecked to
        // Map<String, String> before parsing.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Success is decided by payResult.resultStatus alone; payResult.result is the
                    // response body parsed below. A matching status with a null or empty body
                    // shows the failure snackbar for 5000 ms and does not touch answersLoaded.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.result
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        if (resultStatus == null || resultStatus == "") {
                            Snackbar.with(activity).text(activity.getString(R.string.red_packet_create_fail_tips)).color("#F43530".parseColor()).textColor("#FCD5A5".parseColor()).duration(5000L).show(activity)
                        } else {

                            // The body must be a JSON object that holds a nested object under the
                            // key read here; JsonParser throws on malformed text and asJsonObject
                            // throws when the key is missing. The built order parameters are kept
                            // in payResultJson before submission, which lets submitOrder resubmit
                            // them later without a new payment.
                            val resultJson = JsonParser().parse(resultStatus).asJsonObject
                            val resultData = resultJson["alipay_fund_trans_app_pay_response"].asJsonObject
                            store.payResultJson = buildPayParams(resultData)

                            store.submitRedPacket(store.payResultJson!!)
                        }
                    } else {
                        // On a failed payment the send button and answersLoaded are reset so the
                        // comment can be retried.
                        Toast.makeText(activity, activity.getString(R.string.transaction_pay_failed), Toast.LENGTH_SHORT).show()
                        // updateSendButton also nulls redPacketInfo, payResultJson and
                        // replyToUserId and hides the red packet chip, so after a failed payment
                        // the packet has to be attached again before retrying.
                        updateSendButton()
                        answersLoaded = true

                    }
                }
                2 -> {
                    // Both resultStatus "9000" and resultCode "200" are required. orderNo and
                    // paySignData from the auth result must be non-null (!!), and
                    // bindAlipayAccount then receives the remark that onInnerLoaded stored from
                    // observeAuthSign.
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val status = authResult.resultStatus
                    val statusCode = authResult.resultCode
                    if (TextUtils.equals(status, "9000") && TextUtils.equals(statusCode, "200")) {

                        val ordnerNo = authResult.orderNo
                        store.orderNo = ordnerNo!!

                        val payData = authResult.paySignData
                        store.paySignData = payData!!

                        store.bindAlipayAccount(store.remark)

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.transaction_auth_failed), Toast.LENGTH_SHORT).show()
                        answersLoaded = true

                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Focus changes are ignored; the listener exists only to be handed to switchAudioFocus when
     * focus is taken (true) and given up (false).
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> }

    // Once the recording is converted, the stored path points at the mp3 file.
    private val convertCallback = object : IConvertCallback {
        // Runs when AndroidAudioConverter finishes; only the stored name changes from .m4a to
        // .mp3. resetToIdle reads audioFilePath when Done is pressed, so the name it stores
        // depends on whether this callback has already run by then.
        override fun onSuccess(convertedFile: File) {
            audioFilePath = audioFilePath?.replace(".m4a", ".mp3")
        }

        // A failed conversion keeps the .m4a name and leaves the original file in place.
        override fun onFailure(error: Exception) {
        }
    }



    /**
     * Handler of the red packet chip's delete button: updateSendButton drops replyToUserId,
     * redPacketInfo and payResultJson and hides the chip, then all four attachment icons get their
     * enabled drawables back. The click event argument is not read.
     */
    private fun restoreActionIcons(any: Any?) {
        updateSendButton()

        (contentView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_image
        (contentView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_collect
        (contentView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio
        (contentView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource = R.drawable.ic_red_packet_comment

    }


    /**
     * A red packet can be started only with no picked image (imageUri), no accepted voice
     * (imageFileName) and no packet attached yet; otherwise the tap does nothing. A packet
     * delivered later by observeRedPacketInfo is shown through bindRedPacket.
     */
    private fun openRedPacketEditor(any: Any?) {
        if ((store.imageUri.isNullOrEmpty() && (store.imageFileName.isNullOrEmpty())) && store.redPacketInfo == null) {
            toggleKeyboard(1, contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
            val intent = Intent(activity, NewRedPacketActivity::class.java)

            val inner = store.currentInner
            intent.putExtra("spaceId", inner?.spaceId)

            // Only spaceId is passed for a new packet; the chip click set up in bindRedPacket also
            // passes redPacketInfo so an attached packet can be edited.
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)

            (contentView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
            (contentView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
            (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.VISIBLE
            (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.GONE

            // In InnerDetailNewActivity the bar stays collapsed and the shade and bottom bar are
            // hidden while the editor activity is open; in any other host the focused editor is
            // shown again at once, reversing the two lines above.
            if (activity is InnerDetailNewActivity) {
                activity.setShadeAndBottomBarVisible(false)
            } else {

                (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
                (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

            }
        }

    }


    /**
     * Besides recolouring the send button, this empties audioFilePath and imageFileName and hides
     * the voice chip, so every caller also drops an accepted voice clip. The button is active for
     * non-blank text, a set imageUri or an attached packet; e.g. text "  " with imageUri "/a.jpg"
     * is active, text "  " alone is not.
     */
    private fun updateSendButtonState() {
        audioFilePath = ""
        store.imageFileName = null
        val layout = contentView.findViewById<View>(R.id.inner_detail_comment_audio_layout) as? RelativeLayout
        layout?.visibility = View.GONE

        if (store.content.trim() != "" || store.imageUri != null || store.redPacketInfo != null) {
            (contentView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = "#66C2B9".parseColor()
            (contentView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.textColor = "#FFFFFF".parseColor()
        } else {
            (contentView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = "#F0F1F2".parseColor()
            (contentView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.textColor = "#AAAAAA".parseColor()
        }
    }


    /**
     * Switches from the collapsed bar to the editor, focuses it and toggles the keyboard; picker
     * results and bindRedPacket post it with a 100 ms delay.
     */
    fun showCommentEditor2() {
        (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

        (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        toggleKeyboard(0, contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
    }






    /**
     * Same object as store; the companion helpers and stream handlers reach the presenter through
     * this name.
     */
    val presenter = store
    /**
     * The favoured state asked for by the last tap (openCommentInput), taken into favourTarget when
     * the toggle is sent.
     */
    private var favouring = false

    /**
     * The same object as convertCallback, handed to AndroidAudioConverter by finishRecording.
     */
    private val audioConvertCallback: IConvertCallback = convertCallback

    /**
     * Assigned only at the end of createView; any method that looks up views before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var mainView: View

    /**
     * Starts the red packet payment from submitContent. With alipayUser known, its alipayUid
     * becomes orderNo; an existing payResultJson, kept from a payment that already succeeded, is
     * submitted again directly, and otherwise a pay signature is requested. Without alipayUser an
     * auth signature is requested instead. The next steps arrive on observePaySign and
     * observeAuthSign, handled by onCommentSaved and onInnerLoaded.
     */
    private fun submitOrder() {
        if (presenter.alipayUser != null) {
            presenter.orderNo = presenter.alipayUser!!.alipayUid
            if (presenter.payResultJson != null) {
                presenter.submitRedPacket(presenter.payResultJson!!)
            } else {
                val string = activity.getString(R.string.red_packet_order_title)
                presenter.requestPaySign(string, presenter.redPacketInfo)
            }
        }else {
            presenter.startAuthSign()
        }
    }

    /**
     * Called on ACTION_DOWN while audioFilePath is empty. The 60-second timer is started first;
     * each tick writes counter to the counter text and only then increments it, so on the third
     * tick the text shows 2 and counter becomes 3. If the time runs out with the recorder still
     * active, onFinish switches the panel to its listen state and finishes the recording, which
     * caps clips at one minute.
     */
    private fun startRecording() {
        // Ref.IntRef gives the anonymous timer a counter it can both read and increment.
        var counter = Ref.IntRef()
        recordStartTime = System.currentTimeMillis()
        recordTimer = object : CountDownTimer(60000,1000L){
            override fun onFinish() {

                // Skips the panel update when no recorder is active any more.
                if(getRecorder() != null) {
                    (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(counter.element)
                    (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = activity.getString(R.string.inner_detail_audio_listen)
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.visibility = View.VISIBLE
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.visibility = View.GONE
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_play
                    (mainView.findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.visibility = View.VISIBLE
                    (mainView.findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.visibility = View.VISIBLE
                    (mainView.findViewById<View>(R.id.inner_detail_comment_audio_select_timer) as? TextView)?.text = (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text

                    // finishRecording cancels this timer, stops and releases the recorder and
                    // starts the MP3 conversion, after the chip text above has copied the final
                    // counter value.
                    finishRecording()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(counter.element)
                counter.element += 1
            }
        }.start()
        // An existing recorder object is reused, but finishRecording nulls it after release, so
        // normally each recording gets a new one.
        if(recorder == null){
            recorder = MediaRecorder()
        }
        try {
            // MediaRecorder needs setAudioSource before setOutputFormat and setOutputFormat before
            // setAudioEncoder and setOutputFile, all before prepare(). The settings ask for 44 100
            // Hz AAC at 384 000 bit/s in an MPEG-4 container, which is why the name ends in .m4a.
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder!!.setAudioSamplingRate(44100)
            recorder!!.setAudioEncodingBitRate(384000)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // The name is the md5 hex of Date().toString(), which changes once per second, plus
            // .m4a; two recordings started within the same second get the same name and the same
            // file.
            audioFilePath = "${Date().toString().md5Hex()}.m4a"
            // audioDraft has to be set by setupRecorder first; mkdirs creates every missing
            // directory along the path.
            if(!File(audioDraft).exists())
                File(audioDraft).mkdirs()
            // audioDraft ends in a separator, so plain concatenation gives the full file path.
            recorder!!.setOutputFile("$audioDraft$audioFilePath")
            recorder!!.prepare()
            recorder!!.start()
            // Audio focus is taken only after start() returns. On IllegalStateException or
            // IOException only a toast with the message is shown; recordTimer keeps running and
            // recorder stays assigned.
            audioManager!!.switchAudioFocus(true,focusListener)
        }catch (e: IllegalStateException) {
            Toast.makeText(activity,"failed!${e.message}",Toast.LENGTH_SHORT).show()
        }catch (e: IOException) {
            Toast.makeText(activity,"failed!${e.message}",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stops and releases the recorder, gives up audio focus and converts the file at audioDraft
     * plus audioFilePath to MP3; with no active recorder it does nothing. It is reached from a
     * long-enough ACTION_UP, from the timer's end and from the too-short path, which empties
     * audioFilePath before calling it.
     */
    private fun finishRecording() {
        if(recorder != null){
            try {
                // Cancelling first keeps the timer's onFinish from calling back into this method
                // later.
                recordTimer!!.cancel()
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // when stopped right after start. The catch below then discards the partial file
                // and its path, so the next press records again.
                recorder!!.stop()
                recorder!!.release()
                recorder = null
                audioManager!!.switchAudioFocus(false,focusListener)
                val originalFile = File("$audioDraft$audioFilePath")
                AndroidAudioConverter.with(activity).apply {
                    setFile(originalFile)
                    setFormat(AudioFormat.MP3)
                    setCallback(audioConvertCallback)
                }.convert()

            }catch (e: RuntimeException) {
                // reset() before release() returns the failed recorder to its initial state;
                // recorder is then nulled exactly as on success.
                recorder!!.reset()
                recorder!!.release()
                recorder = null
                val originalFile = File("$audioDraft$audioFilePath")
                if(originalFile.exists()) {
                    originalFile.delete()
                }
                audioFilePath = ""
            }
        }
    }

    /**
     * Plays the local recording at audioDraft plus audioFilePath. mediaPlayer must be idle, which
     * stopPlayback, onPlaybackComplete, onRecordingDiscard and resetToIdle ensure by calling
     * reset(). prepare() runs synchronously, and an IOException from it is not caught here.
     */
    private fun startPlayback() {
        mediaPlayer.setDataSource("$audioDraft$audioFilePath")
        mediaPlayer.prepare()
        mediaPlayer.start()
        audioManager!!.switchAudioFocus(true, focusListener)
        (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_stop
        // The seconds shown come from divideToInt of the millisecond duration and 1000;
        // AudioTimeCounter receives that value, the counter preset to it and the full millisecond
        // duration.
        val duration = divideToInt(mediaPlayer.duration,1000)
        val counter = Ref.IntRef().apply {
            element = duration
        }
        playTimer = AudioTimeCounter(counter,this, duration,mediaPlayer.duration.toLong()).start()
        // On natural completion onPlaybackComplete restores the play icon and the full length and
        // resets the player; a second tap before then goes to stopPlayback instead.
        mediaPlayer.setOnCompletionListener {
            onPlaybackComplete(this, duration)(it)

        }
    }

    /**
     * Runs when the function button is pressed while playing. getDuration is read after stop(),
     * which MediaPlayer allows in the stopped state, to put the full length back on the counter;
     * reset() then returns the player to idle for the next setDataSource.
     */
    private fun stopPlayback() {
        mediaPlayer.stop()
        if(playTimer != null){
            playTimer!!.cancel()
        }
        val duration = divideToInt(mediaPlayer.duration,1000)
        (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(duration)
        (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_play
        (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = activity.getString(R.string.inner_detail_audio_listen)
        mediaPlayer.reset()
        audioManager!!.switchAudioFocus(false, focusListener)
    }

    /**
     * Scrolls inner_detail_list to position 0 when the activity has no inner_detail_layout view
     * and to position 1 when it has one. Both lookups go through the activity, not mainView, and a
     * missing list or layout manager makes the call a no-op.
     */
    private fun applyListLayout() {
        val list = activity.findViewById<View>(R.id.inner_detail_list) as? RecyclerView
        val image = activity.findViewById<View>(R.id.inner_detail_layout)
        if(image == null) {
            list?.layoutManager?.smoothScrollToPosition(activity, 0)
        }else {
            list?.layoutManager?.smoothScrollToPosition(activity, 1)
        }
    }

    /**
     * Second setup step, after createView: bindClickListeners and subscribeToViewModel need
     * mainView, and find throws for any missing id. selfUserId and the external documents
     * directory must be non-null (both use !!). The second %s receives an empty string, so
     * audioDraft ends in a separator; the per-user folder name comes from md5OfTimestamp of the
     * user id.
     */
    fun setupRecorder() {
        bindClickListeners()
        subscribeToViewModel()
        presenter.loadAlipayUser()
        audioDraft = "${activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path}${File.separator}${String.format("xiner/public/voice/comment/%s/%s", md5OfTimestamp(presenter.selfUserId!!),"")}"
        audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * State of the overlay above the function row; the private setter writes isPlayingAudio and
     * the overlay visibility together. The overlay's empty onClick swallows taps on the area it
     * covers while a recording is under way.
     */
    var shadowShown: Boolean
        get() = isPlayingAudio
        private set(value){
            isPlayingAudio = value
            (mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_shadow) as? LinearLayout)?.visibility = if (value)
                View.VISIBLE
            else
                View.GONE
        }

    /**
     * Done on the voice panel: the recording becomes the attachment. The panel returns to its
     * record state, the voice chip appears, all four attachment icons grey out and imageFileName
     * receives the relative upload path built from the user folder and the current audioFilePath.
     * audioFilePath is then emptied, and playback, focus and playTimer are stopped before the
     * keyboard is brought back.
     */
    private fun resetToIdle() {
            (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = "00:00"
            (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_white
            (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = activity.getString(R.string.inner_detail_audio_record)
            (mainView.findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.visibility = View.GONE
            (mainView.findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.visibility = View.GONE
            (mainView.findViewById<View>(R.id.inner_detail_comment_audio_layout) as? RelativeLayout)?.visibility = View.VISIBLE
            (mainView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_image_unable
            (mainView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_collect_unable
            (mainView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_unable
            (mainView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource = R.drawable.ic_red_packet_comment_disable
            shadowShown = false
            // Same folder pattern as audioDraft but relative, with the file name filled in; while
            // imageFileName is non-empty, submitContent takes its voice branch and calls
            // saveImageToDocuments.
            presenter.imageFileName = String.format("xiner/public/voice/comment/%s/%s", md5OfTimestamp(presenter.selfUserId!!), audioFilePath)
            audioFilePath = ""
            mediaPlayer.stop()
            mediaPlayer.reset()
            audioManager!!.switchAudioFocus(false, focusListener)
            if(playTimer != null){
                playTimer!!.cancel()
            }
            // updateSendButton clears any red packet state and, with imageFileName now set, paints
            // the send button active.
            updateSendButton()
            (mainView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
            (mainView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
            (mainView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
            (mainView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
            (mainView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
            val edit = mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
            toggleKeyboard( 0, edit)
    }

    // Drops the chosen image: the preview is hidden and the send button recoloured.
    private fun resetPanelState() {
        store.imageUri = null
        store.uploadedImageUrl = null
        (contentView.findViewById<View>(R.id.inner_detail_comment_image_layout) as? RelativeLayout)?.visibility = View.GONE
        // updateSendButtonState also empties audioFilePath and imageFileName and hides the voice
        // chip, then recolours with imageUri already null.
        updateSendButtonState()
    }

    // Restores the enabled icons of the attachment buttons.
    private fun enableAttachmentButtons() {
        // Handler of the voice chip's delete button: updateSendButtonState is what drops the clip,
        // emptying audioFilePath and imageFileName and hiding the chip; the recorded file stays on
        // disk.
        updateSendButtonState()
        (mainView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_image
        (mainView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_collect
        (mainView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio
        (mainView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource = R.drawable.ic_red_packet_comment
    }


    /**
     * The helpers take the instance explicitly (selfObj, helper, obj) and can read its private
     * state. Several members return a function of the instance that returns a click handler,
     * called as name(this)(it); those declared with get() build a new function on every access.
     */
    companion object {
        @Suppress("UNCHECKED_CAST")
        private fun handleSpaceJoinResult(selfObj: InnerDetailCommentHelper, it: FrontResult<*>) {
            if (isActivityInactive(selfObj.activity)) {
                return
            }
            if (it.code == 0) {
                val pair = it.data!! as Pair<Int, SpaceData?>
                val commentType = pair.first
                // Example: type 1 with editable false and forwardType -2 toggles the favour
                // without a toast; type 2 with forwardType -2 shows the toast, sets forwardType to
                // 0 and opens the editor.
                val shouldToggle = (commentType == 1 || commentType == 8) && !selfObj.editable
                if (selfObj.forwardType == -2 && !shouldToggle) {
                    // For type 5 with a source inner the toast names the source inner's space;
                    // every other case names the current inner's space, and currentInner must be
                    // set.
                    if (commentType == 5 && selfObj.presenter.currentInner!!.sourceInner != null) {
                        val inner = selfObj.presenter.currentInner!!.sourceInner
                        selfObj.activity.toast(
                            String.format(selfObj.activity.getString(R.string.inner_detail_joined_space), inner!!.spaceName)
                        )
                    } else {
                        selfObj.activity.toast(
                            String.format(selfObj.activity.getString(R.string.inner_detail_joined_space), selfObj.presenter.currentInner!!.spaceName)
                        )
                    }
                    selfObj.forwardType = 0
                }
                when (commentType) {
                    1, 8 -> {
                        // While commentFocused is set (a toggle is on its way, until
                        // onFavourResult), later type 1 or 8 results return here without another.
                        if (selfObj.commentFocused) {
                            return
                        }
                        selfObj.commentFocused = true
                        // favourTarget snapshots favouring at send time, so a later
                        // openCommentInput cannot change the state that onFavourResult paints.
                        selfObj.favourTarget = selfObj.favouring
                        selfObj.presenter.toggleFavour(selfObj.favourTarget)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(selfObj.lifecycleProvider.bindToLifecycle())
                            .subscribe(Consumer<FrontResult<*>> { result ->
                                onFavourResult(selfObj, result)
                            })
                    }

                    // Type 2 comes from onReplyClick: the editor opens with the gallery and voice
                    // buttons, the keyboard button hides and the helpful sign stays hidden.
                    2 -> {
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility =
                            View.GONE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility =
                            View.VISIBLE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility =
                            View.VISIBLE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility =
                            View.VISIBLE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility =
                            View.GONE
                        (selfObj.mainView.findViewById<View>(R.id.article_detail_edit_useful_sign) as? LinearLayout)?.visibility =
                            View.GONE
                        val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
                        // The keyboard toggle is posted so it runs on a later pass of the main
                        // loop, after requestFocus; without an editor view nothing is focused or
                        // toggled.
                        if (edit != null) {
                            edit.requestFocus()
                            edit.post { resetEditText(selfObj, edit) }
                        }
                    }
                }
            } else {
                // On failure data may be null; any SpaceData it carries is passed to
                // showSpaceError together with the code.
                val data = it.data as Pair<Int, SpaceData?>?
                selfObj.activity.showSpaceError(it.code, null, null, data?.second)
            }
        }

        /**
         * showCommentEditor and focusCommentEditor do the same steps: make the editor focusable in
         * touch mode, swap the collapsed bar for the editor, focus it and toggle the keyboard.
         */
        private fun showCommentEditor(selfObj: InnerDetailCommentHelper) {
            val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE
            edit?.isFocusable = true
            edit?.isFocusableInTouchMode = true
            edit?.requestFocus()
            selfObj.toggleKeyboard(0, edit)
        }

        private fun focusCommentEditor(selfObj: InnerDetailCommentHelper) {
            val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE
            edit?.isFocusable = true
            edit?.isFocusableInTouchMode = true
            edit?.requestFocus()
            selfObj.toggleKeyboard(0, edit)
        }

        /**
         * Opens the emoticon and gallery panel only with no accepted voice (imageFileName empty)
         * and no red packet; a picked image does not block it, and a gallery choice then replaces
         * imageUri in galleryListener. The keyboard button takes the gallery button's place so the
         * user can go back to typing, the red point is hidden for this view, and the panel data
         * loads after the keyboard is hidden.
         */
        private fun showGalleryLayout(selfObj: InnerDetailCommentHelper, it: Any?) {
            val imageFileName = selfObj.presenter.imageFileName
            if (imageFileName == null || imageFileName.length == 0) {
                if (selfObj.presenter.redPacketInfo == null) {
                    (selfObj.mainView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.VISIBLE
                    (selfObj.mainView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
                    (selfObj.mainView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.VISIBLE
                    (selfObj.mainView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
                    (selfObj.mainView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.GONE
                    (selfObj.mainView.findViewById<View>(R.id.inner_detail_gallery_button_red_point) as? CardView)?.visibility =
                        View.GONE
                    selfObj.toggleKeyboard(1, selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
                    selfObj.emoticonShow.loadData()
                    selfObj.floatButtonCallback(false)
                }
            }
        }

        /**
         * Send button handler. Nothing happens unless there is an image, a voice clip, a red
         * packet or non-blank text. With answersLoaded true exactly one path runs, checked in the
         * order image, voice, red packet, text; image and voice continue through observeImageSaved
         * and the packet through onRedPacketResult, each ending in sendComment. Example: text "hi"
         * alone sends at once, and taps are ignored until handleCommentResult sets the gate back.
         */
        private fun submitContent(selfObj: InnerDetailCommentHelper, it: Any?) {
            if ((selfObj.presenter.imageUri != null && selfObj.presenter.imageUri != "" ||
                        selfObj.presenter.imageFileName != null && selfObj.presenter.imageFileName != "" ||
                        selfObj.presenter.redPacketInfo != null)
                ||
                selfObj.presenter.content.trim().toString() != ""
            ) {
                if (selfObj.answersLoaded) {
                    if (selfObj.presenter.imageUri != null && selfObj.presenter.imageUri != "") {
                        selfObj.presenter.saveCommentImage(selfObj.activity)
                    } else if (selfObj.presenter.imageFileName != null && selfObj.presenter.imageFileName != "") {
                        selfObj.presenter.saveImageToDocuments(selfObj.activity)
                    } else if (selfObj.presenter.redPacketInfo != null) {
                        selfObj.submitOrder()
                    } else {
                        selfObj.sendComment()
                    }
                }
                selfObj.answersLoaded = false
            }
        }

        /**
         * Inserts the mention-all string with a leading @ and a trailing space as a special span
         * coloured #66C2B9; sendComment reports a mention when the editor's spDatas is non-empty.
         * The editor must be an SpEditText, which createView builds.
         */
        private fun insertMentionAll(selfObj: InnerDetailCommentHelper, it: Any?) {
            val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? SpEditText
            val mentionAll = selfObj.activity.getString(R.string.inner_detail_mention_all)
            edit?.insertSpecialStr(
                "@${mentionAll} ", false,
                "", ForegroundColorSpan("#66C2B9".parseColor())
            )
        }

        /**
         * observeShareCount result: on code 0 data is cast to Inner, and the forward badge changes
         * only when its id equals the current inner's, in which case forwardCount must be
         * non-null.
         */
        private fun updateForwardCount(obj: InnerDetailCommentHelper, it: FrontResult<*>) {
            if (it.code == 0) {
                val inner = obj.presenter.currentInner
                if (inner != null && (it.data!! as Inner).id == inner.id) {
                    (obj.mainView.findViewById<View>(R.id.inner_detail_forward_count) as? TextView)?.text =
                        formatBadgeCount((it.data!! as Inner).forwardCount!!)
                }
            }
        }

        /**
         * Reply-card delete: hides the quoted text, restores the comment hint and nulls
         * targetUserId and parentCommentId, the two fields that showCommentReply and
         * showAnswerReply set.
         */
        private fun resetReplyCard(selfObj: InnerDetailCommentHelper, it: Any?) {
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_reply_card) as? CardView)
                ?.visibility = View.GONE
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_reply_content) as? TextView)
                ?.text = ""
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
                ?.hint = selfObj.activity.getString(R.string.inner_detail_write_comment)
            selfObj.presenter.targetUserId = null
            selfObj.presenter.parentCommentId = null
        }

        /**
         * Opens only without an accepted voice and without a red packet. Panels close and the
         * keyboard hides before the storage and camera permission request; on grant Matisse starts
         * from the fragment for one JPEG, PNG, BMP or GIF, with capture through the packageName +
         * ".fileprovider" authority, which must match a FileProvider declared in the manifest.
         * Request code 0 is the branch handleActivityResult treats as the picker result, so the
         * fragment has to forward its activity results there.
         */
        fun openImagePicker(helper: InnerDetailCommentHelper): (Any) -> Unit {
            return { _ ->
                if (helper.presenter.imageFileName.isNullOrEmpty() && helper.presenter.redPacketInfo == null) {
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
         * Forward button. The checks run in order and the first hit shows its toast: source inner
         * deleted, user banned, space banned, canForward not true (null counts as not allowed).
         * Otherwise the event is logged and InnerShareFragment opens with the inner and its
         * spaceName, which must be non-null; with forwardType -2 inviteCode must be non-null too.
         * currentInner must be set because every check uses !!.
         */
        val StartShare:(helper: InnerDetailCommentHelper)-> ((Any) -> Unit) =  a@ { helper: InnerDetailCommentHelper -> { _: Any ->
            if (helper.presenter.currentInner!!.sourceInnerDeleted != null
                && helper.presenter.currentInner!!.sourceInnerDeleted!!) {
                helper.activity.apply {
                    val toast = Toast.makeText(this, getString(R.string.inner_detail_delete_forward_tips), Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else {
                val currentSpaceData = helper.presenter.getSpaceDataById(helper.presenter.currentInner!!.spaceId)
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
                } else if(helper.presenter.currentInner!!.canForward != true) {
                    helper.activity.apply {
                        val toast = Toast.makeText(this, getString(R.string.inner_detail_ban_forward_tips), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else {
                    AnalyticsReporter.logEvent(helper.activity, "forward_innerDetail", mutableMapOf<String, String>())
                    val innerDialog = InnerShareFragment()
                    innerDialog.inner = helper.presenter.currentInner
                    innerDialog.userNickname = innerDialog.inner!!.spaceName!!
                    if(helper.forwardType == -2)
                        innerDialog.inviteCode = helper.presenter.inviteCode!!
                    innerDialog.show(helper.fragment.requireActivity().supportFragmentManager, "Dialog")
                }
            }
        } }

        /**
         * Keyboard button: closes both panels, restores the gallery and voice buttons, toggles the
         * keyboard and passes false to floatButtonCallback.
         */
        private val showDefaultLayout: (helper: InnerDetailCommentHelper) -> (Any) -> Unit
        get() = a@{ helper: InnerDetailCommentHelper -> { _: Any ->
            (helper.contentView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
            (helper.contentView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
            (helper.contentView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
            (helper.contentView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
            (helper.contentView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
            helper.toggleKeyboard(0, helper.contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)
            helper.floatButtonCallback(false)
        } }

        /**
         * Toggles the keyboard; with status 0 toggleKeyboard does not read the view it is given.
         */
        private fun resetEditText(helper: InnerDetailCommentHelper, text: EditText) {
            helper.toggleKeyboard(0, text)
        }

        /**
         * Image delete button: resetPanelState clears imageUri, uploadedImageUrl and the preview,
         * and through updateSendButtonState any voice clip, then all four icons are re-enabled.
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
         * Delete on the voice panel: the panel returns to its record state, the overlay hides,
         * playback and focus stop, and audioFilePath and imageFileName are emptied so the next
         * ACTION_DOWN starts a new recording. The recorded file stays in audioDraft.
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
                    helper.shadowShown = false
                    helper.mediaPlayer.stop()
                    helper.mediaPlayer.reset()
                    helper.audioManager!!.switchAudioFocus(false, helper.focusListener)
                    helper.playTimer?.cancel()
                    helper.audioFilePath = ""
                    helper.presenter.imageFileName = null
                } }
            }

        /**
         * Completion listener built for each playback with the seconds computed in startPlayback.
         * It puts the full length back, stops and resets the player and calls playTimer's onFinish
         * directly; playTimer is non-null here because startPlayback assigns it before registering
         * the listener.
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
                    helper.playTimer!!.onFinish()
                    helper.audioManager!!.switchAudioFocus(false, helper.focusListener)
                }
            }

        /**
         * observeAuthSign result: on code 0 data is the sign string, kept in remark and passed
         * with handler to authenticate, and case 2 of handleMessage parses an AuthResult. A
         * non-null remark also keeps the text watcher painting the send button active. A failure
         * shows the error and reopens sending.
         */
        private fun onInnerLoaded(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
            if (isActivityInactive(helper.activity)) return
            if (result.code == 0) {
                helper.presenter.remark = result.data!! as String
                authenticate(helper.activity, helper.presenter.remark, helper.handler)
            } else {
                helper.activity.showApiError(result.code, null, null)
                helper.answersLoaded = true
            }
        }

        /**
         * observePaySign result: on code 0 data is the order string, stored in shareTitle and
         * passed with handler to pay, and case 1 of handleMessage parses a PayResult. A failure
         * shows the error and reopens sending.
         */
        private fun onCommentSaved(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
            if (isActivityInactive(helper.activity)) return
            if (result.code == 0) {
                helper.presenter.shareTitle = result.data!! as String
                pay(helper.activity, helper.presenter.shareTitle, helper.handler)
            } else {
                helper.activity.showApiError(result.code, null, null)
                helper.answersLoaded = true
            }
        }

        /**
         * Favour operation completion handler
         */
        private fun onFavourResult(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
            // Cleared before the code is examined, so every outcome lets the next favour toggle
            // through.
            helper.commentFocused = false
            when (result.code) {
                // Code 0 paints favourTarget, the requested state; the count text is rebuilt from
                // currentInner.favoursCount, which this method does not change, while
                // refreshFavour copies the count from the observeFavour stream.
                0 -> {
                    if (helper.favourTarget) {
                        helper.presenter.currentInner!!.favoured = true
                        helper.mainView.findOptional<ImageView>(R.id.inner_detail_favour_icon)?.imageResource = R.drawable.ic_favour
                        helper.mainView.findOptional<TextView>(R.id.inner_detail_favour_count)?.text = formatBadgeCount(helper.presenter.currentInner!!.favoursCount!!)
                        helper.mainView.findOptional<TextView>(R.id.inner_detail_favour_count)?.textColor = "#EB5E5E".parseColor()
                    } else {
                        helper.presenter.currentInner!!.favoured = false
                        helper.mainView.findOptional<ImageView>(R.id.inner_detail_favour_icon)?.imageResource = R.drawable.ic_no_favour_black
                        helper.mainView.findOptional<TextView>(R.id.inner_detail_favour_count)?.text = formatBadgeCount(helper.presenter.currentInner!!.favoursCount!!)
                        helper.mainView.findOptional<TextView>(R.id.inner_detail_favour_count)?.textColor = "#555555".parseColor()
                    }
                    helper.layoutCallback.invoke(null)
                }
                // 403 repeats the action through joinSpace with type 8 for inners with article
                // data and 1 otherwise, the same choice openCommentInput makes; 404 and 4001 show
                // the deleted and blocked messages.
                403 -> {
                    val inner = helper.presenter.currentInner!!
                    if (inner.articleData != null) helper.joinSpace(8, true)
                    else helper.joinSpace(1, true)
                }
                404 -> { helper.activity.toast(helper.activity.getString(R.string.video_content_delete)) }
                4001 -> helper.activity.toast(helper.activity.getString(R.string.video_content_block))
                else -> helper.activity.showApiError(result.code, null, null)
            }
        }

        /**
         * 当调用发送红包操作完成时调用
         */
        private fun onRedPacketResult(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
            if (isActivityInactive(helper.activity)) return
            if (result.code == 0) {
                // The created packet's id is written to replyToUserId right before sendComment;
                // updateSendButton sets that field back to null.
                helper.presenter.replyToUserId = (result.data!! as RedPacketData).id
                helper.sendComment()
            } else {
                helper.activity.showApiError(result.code, null, null)
                helper.answersLoaded = true
            }
        }

        /**
         * Toggles the keyboard; setShowEditor calls it 100 ms after requesting focus.
         */
        private fun onEditTextFocus(helper: InnerDetailCommentHelper, view: EditText?) {
            helper.toggleKeyboard(0, view)
        }

        /**
         * 没有已选的音频、图片和红包时，申请录音权限并显示语音输入区域
         */
        private fun onAudioButtonClick(helper: InnerDetailCommentHelper, it: Any?) {
            if (helper.audioFilePath.isNullOrEmpty()
                && helper.presenter.imageFileName.isNullOrEmpty()
                && helper.presenter.redPacketInfo == null) {
                // The keyboard is hidden before the RECORD_AUDIO request and again in the grant
                // callback. The callback shows the shade and bottom bar in InnerDetailNewActivity
                // and opens the editor with the voice panel, swapping the voice button for the
                // keyboard button.
                helper.toggleKeyboard(1, helper.mainView.findOptional<EditText>(R.id.inner_detail_edit))
                SpaceHelper.requestPermissions(helper.activity,
                    "\u4e3a\u4e86\u8ba9\u4f60\u53d1\u9001\u5f55\u97f3\uff0c\u9700\u8981\u8bbf\u95ee\u5f55\u97f3\u6743\u9650",
                    "permission_audio_requested", {
                        helper.toggleKeyboard(1, helper.mainView.findOptional<EditText>(R.id.inner_detail_edit))
                        if (helper.activity is InnerDetailNewActivity) {
                            helper.activity.setShadeAndBottomBarVisible(true)
                        }
                        helper.mainView.findOptional<LinearLayout>(R.id.inner_detail_comment_unfocused_layout)?.visibility = View.GONE
                        helper.mainView.findOptional<LinearLayout>(R.id.inner_detail_comment_focused_layout)?.visibility = View.VISIBLE
                        helper.mainView.findOptional<LinearLayout>(R.id.inner_detail_gallery)?.visibility = View.GONE
                        helper.mainView.findOptional<LinearLayout>(R.id.inner_detail_audio)?.visibility = View.VISIBLE
                        helper.mainView.findOptional<RelativeLayout>(R.id.inner_detail_soft_button)?.visibility = View.VISIBLE
                        helper.mainView.findOptional<RelativeLayout>(R.id.inner_detail_audio_button)?.visibility = View.GONE
                        helper.mainView.findOptional<RelativeLayout>(R.id.inner_detail_gallery_button)?.visibility = View.VISIBLE
                    }, null, "android.permission.RECORD_AUDIO")
            }
        }

        /**
         * Favour button: currentInner.favoured must be non-null. A favoured inner asks for false
         * and an unfavoured one for true through openCommentInput, and the requested value is
         * logged as the string "true" or "false".
         */
        private fun onFavourClick(helper: InnerDetailCommentHelper, it: Any?) {
            val currentInner = helper.presenter.currentInner!!
            if (currentInner.favoured!!) {
                helper.openCommentInput(false)
                val eventMap = mutableMapOf<String, String>()
                eventMap["favor"] = "false"
                AnalyticsReporter.logEvent(helper.activity, "do_favor_innerDetail", eventMap)
            } else {
                helper.openCommentInput(true)
                val eventMap = mutableMapOf<String, String>()
                eventMap["favor"] = "true"
                AnalyticsReporter.logEvent(helper.activity, "do_favor_innerDetail", eventMap)
            }
        }

        /**
         * Comment icon tap; it calls applyListLayout straight away, with no delay of its own.
         */
        private fun resetAfterDelay(helper: InnerDetailCommentHelper) {
            helper.applyListLayout()
        }

        /**
         * observeAlipayUser result: on code 0 the pay signature for the attached packet is
         * requested with the order title, and the flow continues on observePaySign; any other code
         * shows the error and reopens sending.
         */
        private fun onRedPacketOrderResult(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
            if (isActivityInactive(helper.activity)) return
            if (result.code != 0) {
                helper.activity.showApiError(result.code, null, null)
                helper.answersLoaded = true
            } else {
                helper.presenter.requestPaySign(helper.activity.getString(R.string.red_packet_order_title), helper.presenter.redPacketInfo)
            }
        }

        /**
         * Result of submitAnswer, used when inputMode is not 0. On code 0 the answer goes into
         * recyclerView's adapter, which must be a QuestionDetailAdapter, and the list scrolls to 0
         * when onDismiss exists or to 1 otherwise; the empty-answers view hides and onDismiss
         * runs. answersLoaded returns to true in every case.
         */
        private fun onAnswersLoaded(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
            if (result.code == 0) {
                if (helper.recyclerView != null) {
                    val adapter = helper.recyclerView!!.adapter as QuestionDetailAdapter
                    val answer = result.data!! as AnswerData
                    adapter.addAnswer(answer)
                    if (helper.onDismiss != null) {
                        helper.recyclerView!!.layoutManager?.smoothScrollToPosition(helper.activity, 0)
                    } else {
                        helper.recyclerView!!.layoutManager?.smoothScrollToPosition(helper.activity, 1);
                    }
                }
                (helper.activity.findViewById(R.id.question_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
                helper.onDismiss?.invoke()
            } else {
                helper.activity.showApiError(result.code, null, null)
            }
            helper.answersLoaded = true
        }
    }

    /**
     * Opens the editor from outside. With inputMode 1 the hint becomes the answer placeholder and
     * the 1000-character filter from createView is replaced by a 500-character one; other modes
     * keep the comment settings. The keyboard toggle runs 100 ms after requestFocus on a Handler
     * bound to the calling thread's Looper.
     */
    fun setShowEditor() {
        val text = contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText
        (contentView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (contentView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (contentView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        if (inputMode == 1) {
            (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.hint = activity.getString(R.string.question_answer_placeholder)
            (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        }
        (contentView.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        Handler().postDelayed({
            onEditTextFocus(this, text)
        }, 100)
        val currentSpaceMemberData = presenter.getSpaceMemberData()
        // Mentions are offered only to members whose role is below 3
        val hasMentionPermission = currentSpaceMemberData != null && currentSpaceMemberData.role < 3
        (contentView.findViewById<View>(R.id.inner_detail_mention_button) as? RelativeLayout)?.visibility = if (hasMentionPermission) View.VISIBLE else View.GONE
    }

    /**
     * Returns only the file name of the current recording, not the full path; "" means no
     * recording, and a null field is also returned as "".
     */
    fun getAudioPath(): String {
        return audioFilePath ?: ""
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

    /**
     * A non-empty value puts onAudioTouch into playback mode, and startPlayback then reads
     * audioDraft plus this name.
     */
    fun setAudioPath(audioPath: String) {
        this.audioFilePath = audioPath
    }

    /**
     * editable is passed as the flag of joinSpace; when false, type 1 and 8 results toggle the
     * favour without the joined-space toast.
     */
    fun setEditing(editing: Boolean) {
        this.editable = editing
    }

    /**
     * Favour-only entry: an already favoured inner just gets a toast and is never unfavoured here;
     * otherwise the favour goes through openCommentInput(true). currentInner and its favoured flag
     * must be non-null.
     */
    fun checkFavoured() {
        if(presenter.currentInner!!.favoured!!) {
            activity.apply {
                val toast = Toast.makeText(this, getString(R.string.inner_detail_favoured), Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            openCommentInput(true)
        }
    }

    private var timestamp: Long = 0L

    /**
     * First setup step: builds the whole bar with Anko and stores it in mainView, and
     * setupRecorder and bindInner must follow. Top to bottom: image preview, voice chip, red
     * packet chip, the collapsed bar or the focused editor with its overlay, the gallery panel and
     * the voice panel. Later code only flips the visibility of these blocks and rewrites their
     * content, addressing each by its R.id.
     */
    fun createView(): View {
        emoticonShow = EmoticonShow(activity, fragment, lifecycleProvider, galleryListener)
        val ankoContext = AnkoContext.create(activity)
        val rootView = with(ankoContext) {
            verticalLayout {
                // The empty onClick makes the root consume taps so they do not fall through to
                // views behind the bar.
                backgroundColor = 0
                onClick { }
                relativeLayout {
                    id = R.id.inner_detail_comment_image_layout
                    // INVISIBLE rather than GONE keeps the 70dp preview slot in the layout even
                    // with no image, while the voice and red packet chips start GONE and take no
                    // space.
                    visibility = View.INVISIBLE
                    backgroundColor = 0
                    shadowView {
                        setShadowRadius(dip(10).toFloat())
                        setShadowColor("#33000000".parseColor())
                        setShadowMarginRight(dip(5))
                        setShadowMarginTop(dip(5))
                        linearLayout {
                            imageView {
                                id = R.id.inner_detail_comment_image
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = dip(52), height = dip(52))
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentBottom()
                    }
                    // Delete badge 10dp in from the preview's top right corner; its click runs
                    // applyButtonIcons.
                    cardView {
                        cardElevation = dip(2).toFloat()
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = dip(10).toFloat()
                        imageButton {
                            id = R.id.inner_detail_delete_select_image
                            imageResource = R.drawable.ic_delete_round
                        }.lparams(width = dip(20), height = dip(20))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(10)
                        rightMargin = dip(10)
                        alignParentRight()
                    }
                }.lparams(width = dip(70), height = dip(70))
                relativeLayout {
                    visibility = View.GONE
                    backgroundColor = 0
                    id = R.id.inner_detail_comment_audio_layout
                    shadowView {
                        setShadowRadius(dip(7).toFloat())
                        setShadowColor("#21000000".parseColor())
                        setShadowMargin(dip(4),
                                dip(4),
                                dip(4),
                                dip(7))
                        setShadowDy(dip(3).toFloat())
                        setCornerRadius(dip(18F).toFloat(),
                                dip(17.8F).toFloat(),
                                dip(18F).toFloat(),
                                dip(18F).toFloat())
                        linearLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            cardView {
                                radius = dip(1).toFloat()
                                setCardBackgroundColor("#66C2B9".parseColor())
                                elevation = 0F
                            }.lparams(width = dip(68), height = dip(2)) {
                                gravity = Gravity.CENTER
                                leftMargin = dip(16)
                            }
                            // Shows the clip length; the ACTION_UP handler and the timer's
                            // onFinish copy the panel counter text into it.
                            textView {
                                id = R.id.inner_detail_comment_audio_select_timer
                                textColor = "#66C2B9".parseColor()
                                textSize = 14F
                            }.lparams {
                                leftMargin = dip(6)
                                gravity = Gravity.CENTER
                            }
                            lparams(width = dip(142), height = dip(36))
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        centerInParent()
                    }
                    // Delete badge of the voice chip; its click runs enableAttachmentButtons.
                    cardView {
                        cardElevation = dip(0).toFloat()
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = dip(10).toFloat()
                        imageButton {
                            id = R.id.inner_detail_delete_select_audio
                            imageResource = R.drawable.ic_delete_round
                        }.lparams(width = dip(20), height = dip(20))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentRight()
                    }
                }.lparams(width = dip(160), height = dip(52))
                // Red packet chip: bindRedPacket shows it and fills it, updateSendButton hides it,
                // and tapping it reopens the red packet editor with the attached packet.
                relativeLayout {
                    visibility = View.GONE
                    id = R.id.inner_detail_comment_red_packet_layout
                    cardView {
                        radius = dip(4).toFloat()
                        elevation = 0F
                        setCardBackgroundColor("#E63242".parseColor())
                        verticalLayout {
                            relativeLayout {
                                // Custom cover: a 90dp strip on the right with a gradient drawn
                                // over the image, shown only when the packet has a non-empty
                                // coverPath.
                                relativeLayout {
                                    visibility = View.GONE
                                    id = R.id.red_packet_cover_attachment_customize
                                    imageView {
                                        id = R.id.red_packet_cover_attachment_customize_cover
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        height = matchParent
                                        width = matchParent
                                    }
                                    view {
                                        backgroundResource = R.drawable.red_packet_cover_gradient
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        height = matchParent
                                        width = matchParent
                                    }
                                }.lparams(width = dip(90), height = matchParent) {
                                    alignParentRight()
                                }

                                linearLayout {
                                    cardView {
                                        setCardBackgroundColor("#E63242".parseColor())
                                        radius = dip(4).toFloat()
                                        imageView {
                                            imageResource = R.drawable.ic_red_packet
                                        }.lparams(
                                                width = matchParent,
                                                height = matchParent
                                        )
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(8)
                                        height = dip(29)
                                        width = dip(24)
                                    }
                                    textView {
                                        // Filled with the packet's remark by bindRedPacket and cut
                                        // to one line with an ellipsis.
                                        id = R.id.new_inner_red_packet_remark
                                        textColor = "#FCD5A5".parseColor()
                                        textSize = 10F
                                        typeface = FontHolder.boldTypeface
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(10)
                                        rightMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    height = matchParent
                                    width = matchParent
                                }
                            }.lparams(width = matchParent, height = dip(41))

                            linearLayout {

                                backgroundColor = "#FFDEB6".parseColor()
                                //一句话红包
                                textView {
                                    text = context.getString(R.string.red_packet_title)
                                    textColor = "#AC2F15".parseColor()
                                    textSize = 8F
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(10)
                                }
                            }.lparams(
                                    height = dip(15),
                                    width = matchParent
                            )
                        }.lparams(width = matchParent, height = matchParent)
                    }.lparams(width = dip(154), height = dip(56)) {
                        centerInParent()
                    }
                    cardView {
                        cardElevation = dip(0).toFloat()
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = dip(10).toFloat()
                        // Its click runs restoreActionIcons, which drops the attached packet.
                        imageButton {
                            id = R.id.inner_detail_delete_select_red_packet
                            imageResource = R.drawable.ic_delete_round
                        }.lparams(width = dip(20), height = dip(20))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentRight()
                    }
                }.lparams(width = dip(170), height = dip(72))
                verticalLayout {
                    // 未聚焦输入框区域，布局较为简单
                    verticalLayout {
                        id = R.id.inner_detail_comment_unfocused_layout
                        // 置顶分割线，0.5dp
                        view {
                            backgroundColor = Color.parseColor("#E0E2E7")
                        }.lparams {
                            width = matchParent
                            height = dip(0.5F)
                        }
                        // 背景色为白色
                        linearLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            // 先左再右，左侧文本框可输入
                            linearLayout {
                                id = R.id.inner_detail_comment_unfocused_input
                                backgroundColor = "#0D000000".parseColor()
                                backgroundResource = R.drawable.border_inner_detail_layout
                                textView {
                                    // Tapping this hint runs onReplyClick, which checks the bans
                                    // and then asks joinSpace for type 2 to open the editor.
                                    id = R.id.inner_detail_comment_unfocused_content
                                    textSize = 13F
                                    textColor = "#FF333333".parseColor()
                                    includeFontPadding = false
                                    background = null
                                    hint = ctx
                                            .getString(R.string.inner_detail_write_comment)
                                    setHintTextColor("#FFCCCCCC".parseColor())
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    width = matchParent
                                    margin = dip(10)
                                    weight = 1F
                                    gravity = Gravity.CENTER
                                }
                                // 不可输入的提示, 不可见
                                textView {
                                    visibility = View.GONE
                                    id = R.id.inner_detail_can_not_comment
                                    textSize = 13F
                                    textColor = "#FFCCCCCC".parseColor()
                                    includeFontPadding = false
                                    text = ctx
                                            .getString(R.string.inner_detail_can_not_comment)
                                    gravity = Gravity.LEFT
                                    onNoDoubleClick {
                                        ctx.toast(R.string.inner_detail_can_not_comment)
                                    }
                                }.lparams {
                                    width = matchParent
                                    leftMargin = dip(10)
                                    verticalMargin = dip(10)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                weight = 1F
                                gravity = Gravity.CENTER_VERTICAL
                                verticalMargin = dip(8)
                                leftMargin = dip(10)
                                rightMargin = dip(12)
                            }
                            // 右侧按钮: 转发，评论和点赞
                            linearLayout {
                                backgroundColor = Color.parseColor("#FFFFFF")
                                // 左侧 weight 1
                                view {
                                    // The four weight views are spacers that start GONE and take
                                    // no space, so the three buttons sit packed in a row that
                                    // wraps its content.
                                    id = R.id.view1
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                                // 转发
                                linearLayout {
                                    // Forward button; its clicks run StartShare.
                                    id = R.id.inner_detail_forward_layout
                                    imageView {
                                        imageResource = R.drawable.ic_transmit_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }
                                    linearLayout {
                                        backgroundColor = "#FFFFFF".parseColor()
                                        textView {
                                            id = R.id.inner_detail_forward_count
                                            textSize = 11F
                                            textColor = "#555555".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(2)
                                        }
                                    }.lparams {
                                        height = dip(12)
                                        // The negative left margin pulls the count box 7.5dp over
                                        // the icon so it reads as a badge.
                                        leftMargin = dip(-7.5F)
                                        rightMargin = dip(5)
                                        width = wrapContent
                                        topMargin = dip(2)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }
                                // 中间 weight 1
                                view {
                                    id = R.id.view2
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                                // 评论
                                linearLayout {
                                    // Comment button; its clicks run resetAfterDelay, which
                                    // scrolls the list.
                                    id = R.id.inner_detail_comment_layout
                                    imageView {
                                        id = R.id.inner_detail_comment_icon
                                        imageResource = R.drawable.ic_comment_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }
                                    linearLayout {
                                        backgroundColor = "#FFFFFF".parseColor()
                                        textView {
                                            id = R.id.inner_detail_comment_count
                                            textSize = 11F
                                            textColor = "#555555".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(2)
                                        }
                                    }.lparams {
                                        height = dip(12)
                                        leftMargin = dip(-7.5F)
                                        rightMargin = dip(5)
                                        topMargin = dip(2)
                                        width = wrapContent
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }
                                // 中间 weight 1
                                view {
                                    id = R.id.view3
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                                // 点赞
                                linearLayout {
                                    // Favour button: bindInner, onFavourResult and refreshFavour
                                    // repaint its icon and count, and taps reach onFavourClick
                                    // through a 200 ms throttle.
                                    id = R.id.inner_detail_favour_layout
                                    imageView {
                                        id = R.id.inner_detail_favour_icon
                                        imageResource = R.drawable.ic_no_favour_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }

                                    cardView {
                                        cardElevation = 0F
                                        setCardBackgroundColor("#FFFFFF".parseColor())
                                        radius = dip(7).toFloat()
                                        linearLayout {
                                            textView {
                                                id = R.id.inner_detail_favour_count
                                                textSize = 11F
                                                textColor = "#555555".parseColor()
                                            }.lparams {
                                                gravity = Gravity.LEFT
                                                leftMargin = dip(-0.6F)
                                                topMargin = dip(1)
                                            }
                                        }.lparams {
                                            height = dip(14)
                                            width = wrapContent
                                            rightMargin = dip(5)
                                            leftMargin = dip(5)
                                            gravity = Gravity.BOTTOM
                                        }
                                    }.lparams {
                                        // The count card is pulled 10.5dp left and 3dp down over
                                        // the icon to form a badge.
                                        leftMargin = dip(-10.5F)
                                        bottomMargin = dip(-3F)
                                        height = wrapContent
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }
                                // 右侧 weight 1
                                view {
                                    id = R.id.view4
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                            }.lparams {
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    verticalLayout {
                        id = R.id.inner_detail_comment_focused_layout
                        visibility = View.GONE
                        backgroundColor = "#FFFFFF".parseColor()
                        // 置顶分割线，0.5dp
                        view {
                            backgroundColor = Color.parseColor("#E0E2E7")
                        }.lparams {
                            width = matchParent
                            height = dip(0.5F)
                        }
                        // 编辑帮助标识
                        linearLayout {
                            // Helpful sign that starts GONE; a type 2 join result hides it again
                            // when the editor opens.
                            id = R.id.article_detail_edit_useful_sign
                            visibility = View.GONE
                            imageView {
                                imageResource = R.drawable.ic_favour
                            }.lparams {
                                width = dip(11)
                                height = dip(10)
                                leftMargin = dip(14)
                                rightMargin = dip(5)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.article_detail_edit_helpful)
                                textColor = "#777777".parseColor()
                                textSize = 12F
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(width = matchParent, height = dip(32))
                        // 输入框
                        linearLayout {
                            // SpEditText so mention spans can be inserted. The hint follows
                            // inputMode at build time, the text is limited to four lines and 1000
                            // characters until setShowEditor or showAnswerReply lowers the limit
                            // to 500, and the key listener sends delete keys to setDraft.
                            spEditText {
                                id = R.id.inner_detail_edit
                                textSize = 13F
                                textColor = "#FF333333".parseColor()
                                includeFontPadding = false
                                background = null
                                if (inputMode == 0) {
                                    hint = ctx.getString(R.string.inner_detail_write_comment)
                                } else {
                                    hint = ctx.getString(
                                            R.string.question_answer_placeholder)
                                }
                                gravity = Gravity.TOP
                                setHintTextColor("#FFCCCCCC".parseColor())
                                maxLines = 4
                                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))
                                setOnKeyListener { v, keyCode, event ->
                                    onCommentKeyDown(this@InnerDetailCommentHelper, v, keyCode, event)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                weight = 1F
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(80)
                            weight = 1F
                            gravity = Gravity.CENTER_VERTICAL
                            verticalMargin = dip(8)
                            leftMargin = dip(10)
                            rightMargin = dip(12)
                        }
                        // 回复 card view
                        cardView {
                            // Reply quote shown by showCommentReply and showAnswerReply; its
                            // delete button runs resetReplyCard.
                            id = R.id.inner_detail_reply_card
                            visibility = View.GONE
                            radius = dip(3).toFloat()
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            elevation = 0F
                            linearLayout {
                                textView {
                                    id = R.id.inner_detail_reply_content
                                    textSize = 13f
                                    textColor = "#AAAAAA".parseColor()
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(8)
                                    verticalMargin = dip(3)
                                    weight = 1F
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_reply_delete
                                    imageView {
                                        imageResource = R.drawable.ic_delete_grey
                                    }.lparams {
                                        height = dip(10)
                                        width = dip(10)
                                        centerInParent()
                                    }
                                }.lparams {
                                    height = dip(24)
                                    width = dip(24)
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(24)
                            margin = dip(16)
                            bottomMargin = dip(10)
                        }


                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams(width = matchParent, height = dip(0.5F))

                        // 功能按钮与发送按钮
                        linearLayout {
                            // 左侧功能按钮
                            linearLayout {
                                relativeLayout {
                                    id = R.id.inner_detail_image_button
                                    imageView {
                                        id = R.id.inner_detail_image_button_icon
                                        imageResource = R.drawable.ic_add_inner_image
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = maxOf(1, dip(0.5f)), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(8)
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_gallery_button
                                    imageView {
                                        id = R.id.inner_detail_gallery_button_icon
                                        imageResource = R.drawable.ic_add_inner_collect
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    cardView {
                                        id = R.id.inner_detail_gallery_button_red_point
                                        // The red point shows until the isShowEmoticonRedPoint
                                        // preference is true; showGalleryLayout hides it for the
                                        // current view.
                                        visibility = if (PreferenceStore.getBoolean(activity, "isShowEmoticonRedPoint")) View.GONE else View.VISIBLE
                                        setCardBackgroundColor("#E63242".parseColor())
                                        radius = dip(3).toFloat()
                                        cardElevation = 0F
                                    }.lparams {
                                        width = dip(6)
                                        height = dip(6)
                                        alignParentRight()
                                        topMargin = dip(8)
                                        rightMargin = dip(8)
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = maxOf(1, dip(0.5f)), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                // Keyboard button, shown in place of the gallery or voice button
                                // while that panel is open; its clicks run showDefaultLayout.
                                relativeLayout {
                                    visibility = View.GONE
                                    id = R.id.inner_detail_soft_button
                                    imageView {
                                        imageResource = R.drawable.ic_add_inner_soft
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = maxOf(1, dip(0.5f)), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_red_packet_button
                                    imageView {
                                        id = R.id.inner_detail_red_packet_button_icon
                                        imageResource = R.drawable.ic_red_packet_comment
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = maxOf(1, dip(0.5f)), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_audio_button
                                    imageView {
                                        id = R.id.inner_detail_audio_button_icon
                                        imageResource = R.drawable.ic_audio
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = maxOf(1, dip(0.5f)), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                // Mention button, GONE until bindInner, setShowEditor or a reply
                                // method finds a space member whose role is below 3.
                                relativeLayout {
                                    visibility = View.GONE
                                    id = R.id.inner_detail_mention_button
                                    imageView {
                                        imageResource = R.drawable.ic_mention
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = maxOf(1, dip(0.5f)), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER

                                }
                            }
                            // 右侧发送按钮
                            view {
                            }.lparams {
                                // The weight-1 spacer pushes the send button to the right end of
                                // the row.
                                height = dip(1)
                                weight = 1F
                            }

                            cardView {
                                radius = dip(4).toFloat()
                                elevation = 0F
                                relativeLayout {
                                    // Send button: updateSendButton, updateSendButtonState, the
                                    // text watcher and the attachment handlers repaint it, and
                                    // taps reach submitContent through a one-second throttle.
                                    id = R.id.inner_detail_send_button
                                    backgroundColor = "#F0F1F2".parseColor()
                                    textView {
                                        id = R.id.inner_detail_send_button_text
                                        textColor = "#AAAAAA".parseColor()
                                        textSize = 14F
                                        text = ctx.getString(R.string.send)
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams(width = matchParent, height = matchParent)
                            }.lparams(width = dip(52), height = dip(32)) {
                                gravity = Gravity.CENTER
                                rightMargin = dip(4)
                                verticalMargin = dip(5)
                            }
                        }
                        // Recording overlay, GONE until shadowShown is true. The top margin of
                        // minus its own 200dp height lifts it over the 200dp above this point, and
                        // its empty onClick swallows taps there.
                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.inner_detail_comment_unfocused_shadow
                            backgroundColor = "#66000000".parseColor()
                            onClick { }
                        }.lparams(width = matchParent) {
                            topMargin = dip(-200)
                            height = dip(200)
                        }
                    }.lparams(width = matchParent)
                }.lparams(width = matchParent, height = wrapContent)
                linearLayout {
                    visibility = View.GONE
                    id = R.id.inner_detail_gallery
                    backgroundColor = "#FFF6F6F6".parseColor()
                    // EmoticonShow's view is added first and initialize() runs after it; gallery
                    // choices come back through galleryListener.
                    addView(emoticonShow.createView())

                    emoticonShow.initialize()
                }.lparams(
                        width = matchParent,
                        height = wrapContent)
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.inner_detail_audio
                    backgroundColor = "#F6F6F6".parseColor()
                    // The tip cycles through the record, recording, listen and listening strings
                    // as onAudioTouch, the timer and the playback handlers move between states.
                    textView {
                        id = R.id.inner_detail_audio_tips
                        text = ctx.getString(R.string.inner_detail_audio_record)
                        textSize = 13F
                        textColor = "#333333".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        topMargin = dip(22)
                    }
                    textView {
                        id = R.id.inner_detail_audio_time_count
                        text = "00:00"
                        textSize = 22F
                        textColor = "#66C2B9".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        topMargin = dip(8)
                    }

                    relativeLayout {
                        verticalLayout {
                            visibility = View.GONE
                            // Delete and Done start hidden and appear once a recording stops;
                            // Delete runs onRecordingDiscard and Done runs resetToIdle.
                            id = R.id.inner_detail_audio_delete_button
                            imageView {
                                imageResource = R.drawable.ic_delete_audio
                            }.lparams {
                                width = dip(40)
                                height = dip(40)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = activity.getString(R.string.delete)
                                textColor = "#CCCCCC".parseColor()
                                textSize = 12F
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            alignParentLeft()
                            leftMargin = dip(50)
                            centerVertically()
                        }

                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.inner_detail_audio_done_button
                            imageView {
                                imageResource = R.drawable.ic_audio_complete
                            }.lparams {
                                width = dip(40)
                                height = dip(40)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = activity.getString(R.string.done)
                                textColor = "#CCCCCC".parseColor()
                                textSize = 12F
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            alignParentRight()
                            rightMargin = dip(50)
                            centerVertically()
                        }

                        // Idle button: 90dp with radius 45 makes a circle. Margins 18 + 90 + 32
                        // give 140dp, the same as the recording button's 12 + 102 + 26, so
                        // swapping the two keeps the panel height.
                        cardView {
                            id = R.id.inner_detail_audio_function_button
                            radius = dip(45).toFloat()
                            setCardBackgroundColor("#66C2B9".parseColor())
                            elevation = 0f
                            relativeLayout {
                                imageView {
                                    id = R.id.inner_detail_audio_function_button_icon
                                    imageResource = R.drawable.ic_audio_white
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams(width = matchParent, height = matchParent)
                        }.lparams(width = dip(90), height = dip(90)) {
                            centerHorizontally()
                            topMargin = dip(18)
                            bottomMargin = dip(32)
                        }

                        cardView {
                            visibility = View.GONE
                            id = R.id.inner_detail_audio_function_recording_button
                            radius = dip(51).toFloat()
                            setCardBackgroundColor("#3A9B91".parseColor())
                            elevation = 0f
                            relativeLayout {
                                imageView {
                                    imageResource = R.drawable.ic_audio_white
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams(width = matchParent, height = matchParent)
                        }.lparams(width = dip(102), height = dip(102)) {
                            centerHorizontally()
                            topMargin = dip(12)
                            bottomMargin = dip(26)
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent)
                lparams(width = matchParent)
            }
        }
        // The returned view and mainView are the same root.
        mainView = rootView
        return mainView
    }

    /**
     * Favour state sent with the last toggle; onFavourResult paints the icon from it.
     */
    private var favourTarget = false

    /**
     * Collapsed-hint tap: a banned user or a banned space only gets a toast; otherwise joinSpace
     * with type 2, whose result opens the editor in handleSpaceJoinResult. currentInner must be
     * set.
     */
    private fun onReplyClick(o: Any?) {
        val curInner = presenter.currentInner!!
        val curSpaceData = presenter.getSpaceDataById(curInner.spaceId)
        val myselfData = presenter.getSelfUser()

        if(myselfData!=null && myselfData.isBanned){
            activity.toast(activity.getString(R.string.personal_banned_tips))
            return
        }

        if(curSpaceData!=null && curSpaceData.isBanned){
            activity.toast(activity.getString(R.string.space_profile_banned_tips))
            return
        }

        joinSpace(2, editable)
    }

    /**
     * An action that needs membership in the inner's space (1/8 like, 2 comment, 5 red packet...):
     * joined, it goes on at once; not joined, the join prompt comes first (InnerActionLambda).
     */
    fun joinSpace(type: Int, flag: Boolean) {
        InnerActionLambda(type, flag, this).invoke()
    }

    /**
     * Drops the red packet attachment and recolours: the chip hides and replyToUserId,
     * redPacketInfo and payResultJson are nulled, then the button is active for non-blank text or
     * a set imageFileName or imageUri. It runs after a payment failure, a packet delete, voice
     * acceptance and a successful send; the CharSequence overload below is the text watcher.
     */
    private fun updateSendButton() {
        val view = mainView.findViewById(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout
        view?.visibility = View.GONE
        presenter.replyToUserId = null
        presenter.redPacketInfo = null
        presenter.payResultJson = null
        if ((presenter.content.trim() == "") && presenter.imageFileName == null && presenter.imageUri == null) {
            (mainView.findViewById(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = "#F0F1F2".parseColor()
            (mainView.findViewById(R.id.inner_detail_send_button_text) as? TextView)?.textColor = "#AAAAAA".parseColor()
        } else {
            (mainView.findViewById(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = "#66C2B9".parseColor()
            (mainView.findViewById(R.id.inner_detail_send_button_text) as? TextView)?.textColor = "#FFFFFF".parseColor()
        }
    }

    /**
     * 绑定页面上的点击事件
     */
    fun bindClickListeners(){
        // 清除回复对象
        RxView.clicks(mainView.find<View>(R.id.inner_detail_reply_delete))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Every stream here is bound to the fragment lifecycle and needs createView to
                // have run, since find throws for a missing id. Most clicks pass throttleFirst of
                // one second: the first tap goes through and taps during the following second are
                // dropped.
                resetReplyCard(this, it)
            }

        // 点击未获取焦点时的评论框时，触发评论事件
        RxView.clicks(mainView.find<View>(R.id.inner_detail_comment_unfocused_content))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onReplyClick(it)
            }

        // 监听输入框文字变化
        RxTextView.textChanges(mainView.find<TextView>(R.id.inner_detail_edit))
            .compose(lifecycleProvider.bindToLifecycle<CharSequence>())
            .subscribe {
                // textChanges emits the current text on subscription as well as every change, so
                // content is filled as soon as binding happens; with no throttle, every keystroke
                // recolours the button.
                updateSendButton(it)
            }

        // 点击输入框
        RxView.clicks(mainView.find<View>(R.id.inner_detail_edit))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .subscribe {
                // Tapping the editor closes the gallery and voice panels and restores their
                // buttons.
                resetToolbarVisibility(it)
            }

        // 点击评论区域
        RxView.clicks(mainView.find<View>(R.id.inner_detail_comment_layout))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .subscribe {
                resetAfterDelay(this)
            }

        // 点击发送按钮时发送评论
        RxView.clicks(mainView.find<View>(R.id.inner_detail_send_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                submitContent(this, it)
            }

        // 点赞按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_favour_layout))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Favour taps use a shorter 200 ms throttle; commentFocused still blocks a second
                // toggle while one is on its way.
                onFavourClick(this, it)
            }

        // 转发按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_forward_layout))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                StartShare(this)(it)
            }

        // 图片按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_image_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                openImagePicker(this)(it)
            }

        // 响应删除所选图片操作
        RxView.clicks(mainView.find<View>(R.id.inner_detail_delete_select_image))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                applyButtonIcons(this)(it)
            }

        // 响应删除所选音频
        RxView.clicks(mainView.find<View>(R.id.inner_detail_delete_select_audio))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                enableAttachmentButtons()
            }

        // 响应删除所选红包
        RxView.clicks(mainView.find<View>(R.id.inner_detail_delete_select_red_packet))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                restoreActionIcons(it)
            }

        // 图片功能按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_gallery_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showGalleryLayout(this, it)
            }

        // 软键盘按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_soft_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showDefaultLayout(this)(it)
            }

        // @按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_mention_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                insertMentionAll(this, it)
            }

        // 显示语音输入操作区域
        RxView.clicks(mainView.find<View>(R.id.inner_detail_audio_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onAudioButtonClick(this, it)
            }
        // 红包按钮
        RxView.clicks(mainView.find<View>(R.id.inner_detail_red_packet_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                openRedPacketEditor(it)
            }

        // 处理录音按钮的触摸事件
        RxView.touches(mainView.find<View>(R.id.inner_detail_audio_function_button))
            .compose(lifecycleProvider.bindToLifecycle<MotionEvent>())
            .subscribe {
                // Touches are not throttled because onAudioTouch needs both the ACTION_DOWN and
                // the ACTION_UP of every press.
                onAudioTouch(it)
            }
        // 完成录音
        RxView.clicks(mainView.find<View>(R.id.inner_detail_audio_done_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                resetToIdle()
            }
        // 删除录音
        RxView.clicks(mainView.find<View>(R.id.inner_detail_audio_delete_button))
            .compose(lifecycleProvider.bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onRecordingDiscard(this)(it)
            }

    }

    private var isRecording: Boolean = false

    private var mediaRecorder: MediaRecorder? = null

    /**
     * Turns the editor into a reply to comment: targetUserId and parentCommentId take the
     * comment's user and id, and the card shows "name: [label]content". The label checks run
     * picture, audio, red packet, and a later match overwrites an earlier one; e.g. a comment with
     * a picture and a red packet is quoted with the red_packet label. With isRequestFocus the
     * keyboard toggle is posted after 100 ms, otherwise it runs at once.
     */
    fun showCommentReply(comment: CommentData, isRequestFocus: Boolean) {
        val editText = mainView.findViewById(R.id.inner_detail_edit) as? EditText
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        editText?.hint = fragment.getString(R.string.inner_detail_write_comment)

        presenter.targetUserId = comment.userId
        presenter.parentCommentId = comment.id

        (mainView.findViewById(R.id.inner_detail_reply_card) as? CardView)?.visibility = View.VISIBLE
        var reference = ""

        if (comment.picture != null && comment.picture != "") {
            reference = String.format("[%s]", activity.getString(R.string.image))
        }
        if (comment.audio != null && comment.audio != "") {
            reference = String.format("[%s]", activity.getString(R.string.audio))
        }
        if (comment.redPacketId != null && comment.redPacketData != null) {
            reference = String.format("[%s]", activity.getString(R.string.red_packet))
        }

        (mainView.findViewById(R.id.inner_detail_reply_content) as? TextView)?.text = String.format(
            "%s: %s%s",
            comment.userName, reference, comment.content
        )

        (mainView.findViewById(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (mainView.findViewById(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

        (mainView.findViewById(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (mainView.findViewById(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (mainView.findViewById(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        (mainView.findViewById(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        if (isRequestFocus) {
            Handler().postDelayed({ editText?.let { resetEditText(this, it) } }, 100)
        } else {
            toggleKeyboard(0, editText)
        }

        (mainView.findViewById(R.id.inner_detail_mention_button) as? RelativeLayout)?.visibility =
                if (presenter.getSpaceMemberData()?.role?.let { it < 3 } == true) View.VISIBLE else View.GONE
    }

    /**
     * Same steps as showCommentReply for an answer, except that the voice and red packet buttons
     * are hidden, the hint becomes the answer placeholder, replacing the comment hint set a few
     * lines above, and the editor is limited to 500 characters.
     */
    fun showAnswerReply(answer: AnswerData, isRequestFocus: Boolean) {
        val editTextInner = mainView.findViewById(R.id.inner_detail_edit) as? EditText
        editTextInner?.isFocusable = true
        editTextInner?.isFocusableInTouchMode = true
        editTextInner?.requestFocus()
        editTextInner?.hint = fragment.getString(R.string.inner_detail_write_comment)
        presenter.targetUserId = answer.userId
        presenter.parentCommentId = answer.id

        (mainView.findViewById(R.id.inner_detail_reply_card) as? CardView)?.visibility = View.VISIBLE

        var reference = ""
        if (answer.picture != null && answer.picture != "") {
            reference = String.format("[%s]", activity.getString(R.string.image))
        }
        if (answer.audio != null && answer.audio != "") {
            reference = String.format("[%s]", activity.getString(R.string.audio))
        }
        if (answer.redPacketId != null && answer.redPacketData != null) {
            reference = String.format("[%s]", activity.getString(R.string.red_packet))
        }

        (mainView.findViewById(R.id.inner_detail_reply_content) as? TextView)?.text = String.format(
            "%s: %s%s",
            answer.userName, reference, answer.content
        )

        (mainView.findViewById(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (mainView.findViewById(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

        (mainView.findViewById(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (mainView.findViewById(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.GONE
        (mainView.findViewById(R.id.inner_detail_red_packet_button) as? RelativeLayout)?.visibility = View.GONE
        (mainView.findViewById(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        val editText = mainView.findViewById(R.id.inner_detail_edit) as? EditText
        editText?.hint = activity.getString(R.string.question_answer_placeholder)
        editText?.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(500)
        )
        (mainView.findViewById(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        if (isRequestFocus) {
            Handler().postDelayed({ editTextInner?.let { resetEditText(this, it) } }, 100)
        } else {
            toggleKeyboard(0, editTextInner)
        }

        (mainView.findViewById(R.id.inner_detail_mention_button) as? RelativeLayout)?.visibility =
                if (presenter.getSpaceMemberData()?.role?.let { it < 3 } == true) View.VISIBLE else View.GONE
    }

    /**
     * Picker results forwarded by the host. Code 0 with RESULT_OK handles the selection, at most
     * one item because of maxSelectable: the resolved path becomes imageUri, the preview shows,
     * the send button turns active and the voice and red packet icons grey out. OK and CANCELED
     * both reopen the editor after 100 ms; code 1 goes to emoticonShow and other codes are
     * ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            // image picker
            0 -> if (resultCode == Activity.RESULT_OK) {
                val selected = Matisse.obtainResult(data)
                for (uri in selected) {
                    presenter.imageUri = uri.resolveUriPath(fragment.requireContext())
                    (mainView.findViewById(R.id.inner_detail_comment_image_layout) as? RelativeLayout)?.visibility =
                            View.VISIBLE
                    (mainView.findViewById(R.id.inner_detail_comment_image) as? ImageView)?.loadImageDefault(
                        presenter.imageUri
                    )
                    (mainView.findViewById(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = "#66C2B9".parseColor()
                    (mainView.findViewById(R.id.inner_detail_send_button_text) as? TextView)?.textColor = "#FFFFFF".parseColor()
                    (mainView.findViewById(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource =
                            R.drawable.ic_audio_unable
                    (mainView.findViewById(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource =
                            R.drawable.ic_red_packet_comment_disable
                    Handler().postDelayed({ showCommentEditor2() }, 100)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Handler().postDelayed({ showCommentEditor2() }, 100)
            }

            // emoticon picker
            1 -> emoticonShow.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Status 0 calls toggleSoftInput, which shows the keyboard when it is hidden and hides it when
     * it is already shown, so the result depends on the current keyboard state. Status 1 hides it
     * through view's window token, and a null view hides nothing; any other status does nothing.
     */
    fun toggleKeyboard(status: Int, view: View?) {
        when (status) {
            0 -> {
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

            }

            1 -> {
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    /**
     * Called for every delete-key event. When both the current text and the previous draft are
     * empty, the hint reverts to the comment hint and targetUserId is cleared. Example: with
     * draftText null, a delete on an empty editor only stores ""; the next delete event on it
     * clears the target. OnKeyListener also fires for key-up, so a single press produces two
     * calls.
     */
    private fun setDraft(text: String) {
        val editText = mainView.findViewById(R.id.inner_detail_edit) as? EditText
        if (text == "" && draftText == "") {
            editText?.hint = activity.getString(R.string.inner_detail_write_comment)
            presenter.targetUserId = null
        }
        draftText = text
    }

    /**
     * 发送内容状态变更
     */
    private fun updateSendButton(sequence: CharSequence) {
        if (sequence.toString().trim() == "" && presenter.payResultJson == null && presenter.redPacketInfo == null && presenter.remark == null) {
            (mainView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.apply {
                backgroundColor = "#F0F1F2".parseColor()
            }
            (mainView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.apply {
                textColor = "#AAAAAA".parseColor()
            }
        } else {
            (mainView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.apply {
                backgroundColor = "#66C2B9".parseColor()
            }
            (mainView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.apply {
                textColor = "#FFFFFF".parseColor()
            }
        }
        presenter.content = sequence.toString()
        if (activity is InnerDetailNewActivity) {
            activity.commentDraft = sequence.toString()
        }

    }

    /**
     * 工具栏状态恢复
     */
    private fun resetToolbarVisibility(p1: Any) {
        (mainView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
        (mainView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
        (mainView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        (mainView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (mainView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
    }

    /**
     * 录音指示键按下
     */
    private fun onAudioTouch(event: MotionEvent) {
        // Press and release of the function button drive the voice panel. ACTION_DOWN records
        // while audioFilePath is empty and otherwise toggles playback of the finished clip;
        // ACTION_UP discards clips shorter than one second and otherwise finishes the one still
        // running.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (audioFilePath == "") {
                (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                    text = activity.getString(R.string.inner_detail_audio_recording)
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.apply {
                    visibility = View.GONE
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.apply {
                    visibility = View.VISIBLE
                }
                // The overlay is shown before the recorder starts.
                shadowShown = true
                startRecording()
            } else {
                (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                    text = activity.getString(R.string.inner_detail_audio_listening)
                }

                // The same button toggles: playing goes to stopPlayback, idle to startPlayback.
                if (mediaPlayer.isPlaying) {
                    stopPlayback()
                } else {
                    startPlayback()
                }
            }

        } else if (event.action == MotionEvent.ACTION_UP) {
            //开始录音过短
            if (System.currentTimeMillis() - recordStartTime < 1000) {
                // Example: pressed at 10 000 ms and released at 10 600 ms gives 600 < 1000, so the
                // clip is dropped with a toast. A release after a playback tap usually finds an
                // old recordStartTime or 0, falls to the else branch and changes nothing because
                // recorder is null.
                recordStartTime = 0
                //未录音
                audioFilePath = ""
                // finishRecording stops and releases the recorder; the panel then returns to its
                // record state and the overlay hides.
                finishRecording()
                (mainView.findViewById<View>(R.id.inner_detail_comment_audio_select_timer) as? TextView)?.apply {
                    text = "00:00"
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.apply {
                    text = "00:00"
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                    text = activity.getString(R.string.inner_detail_audio_record)
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.apply {
                    visibility = View.GONE
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.apply {
                    visibility = View.GONE
                }

                (mainView.findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.apply {
                    visibility = View.VISIBLE
                }
                (mainView.findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.apply {
                    visibility = View.GONE
                }
                shadowShown = false
                //このファイルが短すぎる
                Toast.makeText(activity, activity.getString(R.string.inner_detail_audio_too_short_tip), Toast.LENGTH_SHORT).show()
            } else {
                // Only a still-running recorder is finished here; if the 60-second timer already
                // ended the recording, recorder is null and nothing changes.
                if (recorder != null) {
                    (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.apply {
                        text = activity.getString(R.string.inner_detail_audio_listen)
                    }
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.apply {
                        visibility = View.VISIBLE
                    }
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.apply {
                        visibility = View.GONE
                    }

                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.apply {
                        imageResource = R.drawable.ic_audio_play
                    }
                    (mainView.findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    (mainView.findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    (mainView.findViewById<View>(R.id.inner_detail_comment_audio_select_timer) as? TextView)?.apply {
                        text = (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text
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
     * 用户或空间被禁言时只给出提示，否则打开评论输入
     */
    fun openCommentInput(favouring: Boolean) {
        val spaceData = presenter.getSpaceDataById(presenter.currentInner!!.spaceId)
        val user: UserData? = presenter.getSelfUser()
        if (user != null && user.isBanned) {
            activity.toast(activity.getString(R.string.personal_banned_tips))
        } else if (spaceData != null && spaceData.isBanned) {
            activity.toast(activity.getString(R.string.space_profile_banned_tips))
        } else {
            // Kept for the favour toggle that handleSpaceJoinResult makes when the type 1 or 8
            // result comes back.
            this.favouring = favouring
            if (presenter.currentInner!!.articleData != null) {
                // Type 8 is used when the inner has article data and 1 otherwise;
                // handleSpaceJoinResult handles both types in the same branch.
                joinSpace(8, editable)
            } else {
                joinSpace(1, editable)
            }
        }
    }

    /**
     * 绑定 inner 的计数、点赞状态以及提及、红包按钮的显隐
     */
    fun bindInner(inner: Inner) {
        // Stores inner as currentInner and paints the counts and favour state; favoursCount,
        // commentsCount, forwardCount and favoured must be non-null. It needs createView first
        // because every lookup goes through mainView.
        presenter.currentInner = inner
        (mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.let {
            it.text = formatBadgeCount(inner.favoursCount!!)
        }
        (mainView.findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.let {
            it.text = formatBadgeCount(inner.commentsCount!!)
        }
        (mainView.findViewById<View>(R.id.inner_detail_forward_count) as? TextView)?.let {
            it.text = formatBadgeCount(inner.forwardCount!!)
        }
        if (presenter.currentInner!!.favoured!!) {
            (mainView.findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.let {
                it.setImageResource(R.drawable.ic_favour)
            }
            (mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.let {
                it.setTextColor("#EB5E5E".parseColor())
            }
        } else {
            (mainView.findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.let {
                it.setImageResource(R.drawable.ic_no_favour_black)
            }
            (mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.let {
                it.setTextColor("#555555".parseColor())
            }
        }

        // 空间成员角色值小于 3 时才显示提及按钮
        val spaceMemberData: SpaceMemberData? = presenter.getSpaceMemberData()
        val isNormalMember = spaceMemberData != null && spaceMemberData.role < 3
        (mainView.findViewById<View>(R.id.inner_detail_mention_button) as? RelativeLayout)?.let {
            it.visibility = if (isNormalMember) View.VISIBLE else View.GONE
        }

        // 根据当前空间数据设置是否有红包功能
        val space = SpaceService.getSpaceDataByIdFromDb(inner.spaceId)
        // The red packet button hides when the space read from the database has wxminiFlag true; a
        // missing space or a null flag leaves it visible. The read runs on the calling thread.
        val isWxmini = space?.wxminiFlag ?: false
        mainView.findViewById<View>(R.id.inner_detail_red_packet_button)?.let {
            it.visibility = if (isWxmini) View.GONE else View.VISIBLE
        }
    }

    /**
     * 发送评论，输入框中含有提及内容时一并告知
     */
    @SuppressLint("CheckResult")
    fun sendComment() {
        // Final submission once any attachment is settled: inputMode 0 posts a comment handled by
        // handleCommentResult, any other mode an answer handled by onAnswersLoaded. hasMention is
        // true when the editor holds at least one special span, e.g. after insertMentionAll. The
        // request is subscribed on io, observed on the main thread and disposed with the fragment
        // lifecycle.
        if (inputMode == 0) {
            val edit = mainView.findViewById<View>(R.id.inner_detail_edit) as? SpEditText
            val hasMention = (edit?.spDatas?.size ?: 0) > 0
            presenter.submitComment(hasMention)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(Consumer<FrontResult<*>> { result ->
                    handleCommentResult(this, result)
                })
        } else {
            val edit = mainView.findViewById<View>(R.id.inner_detail_edit) as? SpEditText
            val hasMention = (edit?.spDatas?.size ?: 0) > 0
            presenter.submitAnswer(hasMention)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(Consumer<FrontResult<*>> { result ->
                    onAnswersLoaded(this, result)
                })
        }
    }

    /**
     * 发送加入小组评论
     */
    private fun ensureJoinedSpace(position: Int, forward: Boolean) {

        // Runs only for a logged-in user through checkLoginAndExecute. AppState.needJoinCheck is a
        // one-shot flag cleared before the membership request, so later calls go straight to
        // joinSpace until it is set again. The result sets forwardType to 0 for a member and -2
        // otherwise, which handleSpaceJoinResult and StartShare read; an error is shown and
        // joinSpace is skipped.
        checkLoginAndExecute(activity, {
            val joinSpaceExecute = {
                joinSpace(position, forward)
            }
            if (AppState.needJoinCheck) {
                AppState.needJoinCheck = false
                presenter.checkMemberInSpace(presenter.currentInner!!.spaceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(lifecycleProvider.bindToLifecycle())
                        .subscribe { result ->
                            if (result.code == 0) {
                                if (result.data!!) {
                                    forwardType = 0
                                } else {
                                    forwardType = -2
                                }
                                joinSpaceExecute()
                            } else {
                                activity.showApiError(result.code, null, null)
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
        (mainView.findViewById<View>(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout)?.apply {
            // Shows a packet from observeRedPacketInfo as the attachment: chip with remark and
            // optional cover, active send button, all four attachment icons greyed and the editor
            // reopened after 100 ms.
            visibility = View.VISIBLE
        }
        presenter.redPacketInfo = info
        (mainView.findViewById<View>(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout)?.apply {
            visibility = View.VISIBLE
        }

        (mainView.findViewById<View>(R.id.new_inner_red_packet_remark) as? TextView)?.apply {
            text = info.remark
        }

        presenter.redPacketInfo = info

        // An empty coverPath hides the custom cover strip; otherwise the image is loaded from
        // OssImageManager.getImgUrl of the path.
        if (info.coverPath != "") {
            (mainView.findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.apply {
                visibility = View.VISIBLE
            }
            (mainView.findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.apply {
                loadImageObject(OssImageManager.getImgUrl(info.coverPath))
            }
        } else {
            (mainView.findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.apply {
                visibility = View.GONE
            }
        }

        (mainView.findViewById<View>(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout)?.apply {
            // The chip click reopens NewRedPacketActivity with the current redPacketInfo so the
            // packet can be edited; each bind replaces the previous listener.
            onClick {
                val intent = Intent(activity, NewRedPacketActivity::class.java)
                intent.putExtra("spaceId", presenter.currentInner?.spaceId)
                intent.putExtra("redPacketInfo", presenter.redPacketInfo)

                activity.run {
                    startActivity(intent.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            }

        }

        (mainView.findViewById<View>(R.id.inner_detail_send_button) as? RelativeLayout)?.apply {
            backgroundColor = "#66C2B9".parseColor()
        }
        (mainView.findViewById<View>(R.id.inner_detail_send_button_text) as? TextView)?.apply {
            textColor = "#FFFFFF".parseColor()

        }
        (mainView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.apply {
            // The red packet icon greys as well, and openRedPacketEditor refuses while
            // redPacketInfo is set.
            imageResource = R.drawable.ic_add_inner_image_unable
        }
        (mainView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.apply {
            imageResource = R.drawable.ic_add_inner_collect_unable
        }
        (mainView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.apply {
            imageResource = R.drawable.ic_audio_unable
        }
        (mainView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.apply {
            imageResource = R.drawable.ic_red_packet_comment_disable
        }

        Handler().postDelayed({
            showCommentEditor2()
        }, 100L)
    }

    /**
     * 订阅ViewModel
     */
    fun subscribeToViewModel() {
        // Routes each presenter stream to its handler on the main thread, disposed with the
        // fragment: space join, favour, red packet info, share count, added comment, image saved,
        // pay sign, auth sign, red packet creation and payment account.
        presenter.observeSpaceJoin()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    handleSpaceJoinResult(this, it)
                }
        presenter.observeFavour()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    refreshFavour(this, it)
                }

        presenter.observeRedPacketInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    // A null info is ignored.
                    it?.let { info -> bindRedPacket(info) }
                }

        presenter.observeShareCount()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    updateForwardCount(this, it)
                }
        presenter.observeAddComment()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    refreshCommentCount(this, it)
                }
        presenter.observeImageSaved()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    // Only an explicit true sends the comment; a failed save lets the send button work again.
                    if (it == true) {
                        sendComment()
                    } else {
                        answersLoaded = true
                    }
                }
        presenter.observePaySign()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onCommentSaved(this, it)
                }

        presenter.observeAuthSign()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onInnerLoaded(this, it)
                }

        presenter.observeRedPacket()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onRedPacketResult(this, it)
                }

        presenter.observeAlipayUser()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onRedPacketOrderResult(this, it)
                }
    }

    /**
     * observeAddComment result, ignored unless it is for the current inner. With second true the
     * counters in the bar and the activity update and the empty view hides; lastCommentData, which
     * must be non-null, is added to recyclerView's adapter, which must be an InnerDetailAdapter.
     * Without recyclerView it stops after the counters.
     */
    private fun refreshCommentCount(helper: InnerDetailCommentHelper, pair: Pair<Inner, Boolean>) {
        val currentInner = helper.presenter.currentInner
        if (currentInner == null || pair.first.id != currentInner.id) {
            return
        }
        if (pair.second) {
            (helper.mainView.findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.text = formatBadgeCount(pair.first.commentsCount!!)
            (helper.activity.findViewById<View>(R.id.inner_detail_comment_tip_count) as? TextView)?.text = formatBadgeCount(pair.first.commentsCount!!)
            (helper.activity.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
            val recyclerView = helper.recyclerView ?: return
            val adapter = recyclerView.adapter as InnerDetailAdapter
            val commentData = pair.first.lastCommentData
            adapter.addComment(commentData!!)

            // The new comment goes to position 0 when a dismiss callback exists, otherwise to position 1
            if (helper.onDismiss != null) {
                recyclerView.layoutManager?.smoothScrollToPosition(helper.activity, 0)
            } else {
                recyclerView.layoutManager?.smoothScrollToPosition(helper.activity, 1)
            }
        }
    }

    /**
     * observeFavour result for the current inner: count and favoured are copied into currentInner
     * and repainted, and a null favoured paints the favoured style because of ?: true.
     * layoutCallback(null) runs afterwards.
     */
    private fun refreshFavour(helper: InnerDetailCommentHelper, inner: Inner) {
        val currentInner = helper.presenter.currentInner
        if (currentInner != null && inner.id == currentInner.id) {
            helper.presenter.currentInner?.favoursCount = inner.favoursCount!!
            helper.presenter.currentInner?.favoured = inner.favoured
            if (inner.favoured ?: true) {
                (helper.mainView.findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.setImageResource(R.drawable.ic_favour)
                (helper.mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.text = formatBadgeCount(helper.presenter.currentInner!!.favoursCount!!)
                (helper.mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.setTextColor("#EB5E5E".parseColor())
            } else {
                (helper.mainView.findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.setImageResource(R.drawable.ic_no_favour_black)
                (helper.mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.text = formatBadgeCount(helper.presenter.currentInner!!.favoursCount!!)
                (helper.mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.setTextColor("#555555".parseColor())
            }
            helper.layoutCallback.invoke(null)
        }
    }

    /** 处理发表评论的结果 */
    private fun handleCommentResult(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
        // Result of submitComment: code 0 resets the bar through sendCommentSuccess, 4001 and 404
        // show the blocked and deleted messages, and any other code the API error. answersLoaded
        // returns to true in every case so the send button works again.
        when (result.code) {
            0 -> {
                sendCommentSuccess(helper, result)
            }

            4001 -> {
                val message = helper.activity.getString(R.string.video_content_block)
                val toast = Toast.makeText(helper.activity, message, Toast.LENGTH_SHORT)
                toast.show()
            }

            404 -> {
                val message = helper.activity.getString(R.string.video_content_delete)
                val toast = Toast.makeText(helper.activity, message, Toast.LENGTH_SHORT)
                toast.show()
            }

            else -> {
                helper.activity.showApiError(result.code, null, null)
            }
        }
        helper.answersLoaded = true
    }

    /** 发送成功：上报事件、重置输入态并刷新评论数 */
    private fun sendCommentSuccess(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
        // Analytics label: mix when imageUri is set and content is not "", image when imageUri is
        // set and content is "", text otherwise, including voice-only or packet-only sends.
        // Example: imageUri "/p.jpg" with content "hi" gives mix; untrimmed "  " also counts as
        // mix.
        val imageUri = helper.presenter.imageUri
        val text = helper.presenter.content
        val keys =
            if (imageUri != "" && imageUri != null && text != "") "mix" else if (imageUri != "" && imageUri != null && text == "") "image" else "text"
        val map = LinkedHashMap<String, String>()
        map["content"] = keys
        AnalyticsReporter.logEvent(
            helper.activity,
            "publish_comment_innerDetail",
            map
        )
        // The bar collapses, the editor text and reply target are cleared, and the comment count
        // is raised locally, e.g. 9 becomes 10, in both the bar and the activity's tip.
        if (helper.activity is InnerDetailNewActivity) {
            helper.activity.setShadeAndBottomBarVisible(false)
        }
        (helper.mainView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
        (helper.mainView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
        (helper.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.VISIBLE
        (helper.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.GONE
        (helper.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.text = ""
        val editText = helper.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
        editText?.text?.clear()

        editText?.hint = helper.activity.getString(R.string.inner_detail_write_comment)
        // data must be a CommentData; the cast throws otherwise.
        val commentData = (result.data!! as CommentData)
        helper.presenter.currentInner!!.commentsCount = helper.presenter.currentInner!!.commentsCount!! + 1
        helper.presenter.targetUserId = null
        helper.presenter.parentCommentId = null
        helper.presenter.uploadedImageUrl = null
        (helper.mainView.findViewById<View>(R.id.inner_detail_reply_card) as? CardView)?.visibility = View.GONE
        (helper.mainView.findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.text =
            formatBadgeCount(helper.presenter.currentInner!!.commentsCount!!)
        (helper.activity.findViewById<View>(R.id.inner_detail_comment_tip_count) as? TextView)?.text =
            formatBadgeCount(helper.presenter.currentInner!!.commentsCount!!)
        (helper.activity.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
        // Clearing order: updateSendButton drops the red packet, updateSendButtonState the voice
        // clip and resetPanelState the image, each recolouring the button for what is left.
        helper.updateSendButton()
        helper.updateSendButtonState()
        helper.resetPanelState()
        // With onDismiss the host takes over; otherwise the keyboard is hidden.
        if (helper.onDismiss != null) {
            helper.onDismiss.invoke()
        } else {
            helper.toggleKeyboard(1, editText)
        }
        (helper.mainView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_add_inner_image)
        (helper.mainView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_add_inner_collect)
        (helper.mainView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_audio)
        (helper.mainView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_red_packet_comment)
    }

// ── key listener ──────────────────────────────────────────────────────

    private fun onCommentKeyDown(
        helper: InnerDetailCommentHelper,
        v: View?,
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // Only delete keys are looked at; returning false in every case lets the EditText handle
        // the key itself, so the deletion still happens.
        if (keyCode != KeyEvent.KEYCODE_DEL) return false
        helper.setDraft((v as EditText).text.toString())
        return false
    }

    fun showCommentCount(commentCount: Int) {
        (mainView.findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.text = formatBadgeCount(commentCount)
    }

    /** 根据支付结果构建红包订单参数 */
    fun buildPayParams(payResultJson: JsonObject): JsonObject {
        // Builds the red packet creation body from the payment response and the attached packet:
        // out_biz_no and order_id must be present and redPacketInfo must be set.
        // payerBindedAlipayUid carries orderNo, which submitOrder takes from alipayUser and case 2
        // of handleMessage takes from the auth result. cover is added only for a non-empty
        // coverPath; type 1 and bizType 4 are fixed values.
        val out_biz_no = payResultJson.get("out_biz_no").asString
        val alipay_order_id = payResultJson.get("order_id").asString
        val orderTitle = activity.getString(R.string.red_packet_order_title)
        val orderNo = presenter.orderNo
        val remark = presenter.redPacketInfo!!.remark
        val size = presenter.redPacketInfo!!.size
        val transAmount = presenter.redPacketInfo!!.transAmountStr
        val coverPath = presenter.redPacketInfo!!.coverPath
        val params = JsonObject()
        params.addProperty("outBizNo", out_biz_no)
        params.addProperty("alipayOrderId", alipay_order_id)
        params.addProperty("orderTitle", orderTitle)
        if (coverPath != "") {
            params.addProperty("cover", coverPath)
        }
        params.addProperty("payerBindedAlipayUid", orderNo)
        params.addProperty("remark", remark)
        params.addProperty("size", size)
        params.addProperty("transAmount", transAmount)
        params.addProperty("spaceId", presenter.currentInner?.spaceId)
        params.addProperty("type", 1)
        params.addProperty("bizType", 4)
        return params
    }

}
