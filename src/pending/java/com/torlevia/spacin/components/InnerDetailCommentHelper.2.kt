package com.torlevia.spacin.components

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import cafe.adriel.androidaudioconverter.model.AudioFormat
import com.torlevia.spacin.R
import com.torlevia.spacin.util.divideToInt
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import com.torlevia.spacin.util.smoothScrollToPosition
import com.torlevia.spacin.util.updateAudioFocus
import java.io.File
import java.io.IOException
import java.util.Date
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.imageResource

class InnerDetailCommentHelper {

    private val activity: Activity
    private var editable = false
    private val onDismiss: () -> Unit
    private val presenter: InnerPostViewModel
    private var answersLoaded = false

    private var commentFocused = false
    private var favouring = false
    private var isPlayingAudio = false
    @SuppressLint("HandlerLeak")
    private val handler: MessageHandler

    private var recordTimer: CountDownTimer? = null
    private var playTimer: CountDownTimer? = null
    private var recordStartTime: Long = 0L
    private var recorder: MediaRecorder? = null
    private var  audioManager: AudioManager? = null
    private val focusListener: AudioManager.OnAudioFocusChangeListener
    private val audioConvertCallback: ConversionListener
    private var audioFilePath = ""
    private var audioDraft = ""
    private var mediaPlayer: MediaPlayer

    lateinit var mainView: View

    private fun submitOrder() {
        // Without an Alipay user, authorization comes first. Once a payment result exists, it is
        // submitted instead of requesting a new signature.
        if (presenter.getAlipayUser() != null) {
            presenter.targetUserId = presenter.getAlipayUser()!!.alipayUid
            if (presenter.payResultJson != null) {
                presenter.submitRedPacket(presenter.payResultJson!!)
            } else {
                val string = activity.getString(R.string.red_packet_order_title)
                presenter.requestPaySign(string, presenter.getRedPacketInfo())
            }
        }else {
            presenter.startAuthSign()
        }
    }

    private fun startRecording() {
        var counter = Ref.IntRef()
        recordStartTime = System.currentTimeMillis()
        // Recording is capped at 60 seconds, with one tick each second; counter holds the elapsed
        // seconds shown in the time label.
        recordTimer = object : CountDownTimer(60000,1000L){
            override fun onFinish() {

                // The listen state is shown only if getRecorder() is non-null when the 60-second
                // limit is reached.
                if(getRecorder() != null) {
                    (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(counter.element)
                    (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = activity.getString(R.string.inner_detail_audio_listen)
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_button) as? CardView)?.visibility = View.VISIBLE
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_recording_button) as? CardView)?.visibility = View.GONE
                    (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_play
                    (mainView.findViewById<View>(R.id.inner_detail_audio_delete_button) as? LinearLayout)?.visibility = View.VISIBLE
                    (mainView.findViewById<View>(R.id.inner_detail_audio_done_button) as? LinearLayout)?.visibility = View.VISIBLE
                    (mainView.findViewById<View>(R.id.inner_detail_comment_audio_select_timer) as? TextView)?.text = (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text

                    cancelRecording()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(counter.element)
                // The label shows the value before it is incremented, so the first tick shows zero
                // seconds.
                counter.element += 1
            }
        }.start()
        if(recorder == null){
            recorder = MediaRecorder()
        }
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, then prepare() and start(). A setter called out of order throws
        // IllegalStateException.
        try {
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder!!.setAudioSamplingRate(44100)
            recorder!!.setAudioEncodingBitRate(384000)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            audioFilePath = "${md5Hex(Date().toString())}.m4a"
            // The draft directory has to exist before setOutputFile. Otherwise prepare() fails
            // with IOException.
            if(!File(audioDraft).exists())
                File(audioDraft).mkdirs()
            recorder!!.setOutputFile("$audioDraft$audioFilePath")
            recorder!!.prepare()
            recorder!!.start()
            audioManager!!.updateAudioFocus(true,focusListener)
        }catch (e: IllegalStateException) {
            Toast.makeText(activity,"failed!${e.message}",Toast.LENGTH_SHORT).show()
        }catch (e: IOException) {
            Toast.makeText(activity,"failed!${e.message}",Toast.LENGTH_SHORT).show()
        }
    }

    private fun finishRecording() {
        if(recorder != null){
            try {
                // The limit timer is cancelled first so its onFinish cannot run after a manual
                // stop.
                recordTimer!!.cancel()
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // when stopped right after start. The catch below then discards the partial file.
                recorder!!.stop()
                recorder!!.release()
                recorder = null
                audioManager!!.updateAudioFocus(false,focusListener)
                val originalFile = File("$audioDraft$audioFilePath")
                // The file is only handed on after stop() and release(), so the recording is
                // complete by then.
                f.a.a.a.a(activity).apply {
                    a(originalFile)
                    a(AudioFormat.MP3)
                    a(audioConvertCallback)
                }.a()

            }catch (e: RuntimeException) {
                recorder!!.reset()
                recorder!!.release()
                recorder = null
                val originalFile = File("$audioDraft$audioFilePath")
                if(originalFile.exists()) {
                    originalFile.delete()
                }
            }
        }
    }

    private fun startPlayback() {
        // setDataSource only works on an idle player. stopPlayback and resetToIdle call reset() to
        // return it to that state.
        mediaPlayer.setDataSource("$audioDraft$audioFilePath")
        mediaPlayer.prepare()
        mediaPlayer.start()
        audioManager!!.updateAudioFocus(true, focusListener)
        (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_stop
        // MediaPlayer.duration is in milliseconds and is converted to seconds here.
        val duration = divideToInt(mediaPlayer.duration,1000)
        val counter = Ref.IntRef().apply {
            element = duration
        }
        // The counter starts at the full duration, so playback time is shown counting down.
        playTimer = AudioTimeCounter(counter,this, duration,mediaPlayer.duration.toLong()).start()
        mediaPlayer.setOnCompletionListener {
            onPlaybackComplete(duration, it)

        }
    }

    private fun stopPlayback() {
        mediaPlayer.stop()
        if(playTimer != null){
            playTimer!!.cancel()
        }
        // The duration is read before reset(), which clears the data source.
        val duration = divideToInt(mediaPlayer.duration,1000)
        (mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(duration)
        (mainView.findViewById<View>(R.id.inner_detail_audio_function_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio_play
        (mainView.findViewById<View>(R.id.inner_detail_audio_tips) as? TextView)?.text = activity.getString(R.string.inner_detail_audio_listen)
        mediaPlayer.reset()
        audioManager!!.updateAudioFocus(false, focusListener)
    }

    private fun applyListLayout() {
        val list = activity.findViewById<View>(R.id.inner_detail_list) as? RecyclerView
        val image = activity.findViewById<View>(R.id.inner_detail_layout)
        // When inner_detail_layout is absent, the list scrolls to position 0; otherwise it scrolls
        // to position 1.
        if(image == null) {
            list?.layoutManager?.smoothScrollToPosition(activity, 0)
        }else {
            list?.layoutManager?.smoothScrollToPosition(activity, 1)
        }
    }

    fun setupRecorder() {
        bindClickListeners()
        subscribeToViewModel()
        presenter.loadAlipayUser()
        // The second %s is filled with "", so audioDraft ends in a separator and a file name can
        // be appended directly, giving
        // ".../Documents/xiner/public/voice/comment/<hash>/<name>.m4a". Both !! throw if the
        // external files directory or the self user id is null.
        audioDraft = "${activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path}${File.separator}${String.format("xiner/public/voice/comment/%s/%s", md5OfTimestamp(presenter.getSelfUserId()!!),"")}"
        audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * The shadow visibility is tied to isPlayingAudio. Setting the property updates both.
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
            // This must run before audioFilePath is cleared on the next line. It uses the same
            // directory pattern as audioDraft, with the recorded file name in place of the empty
            // suffix.
            presenter.imageFileName = String.format("xiner/public/voice/comment/%s/%s", md5OfTimestamp(presenter.getSelfUserId()!!), audioFilePath)
            audioFilePath = ""
            mediaPlayer.stop()
            mediaPlayer.reset()
            audioManager!!.updateAudioFocus(false, focusListener)
            if(playTimer != null){
                playTimer!!.cancel()
            }
            updateSendButton()
            (mainView.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
            (mainView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
            (mainView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
            (mainView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
            (mainView.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
            val edit = mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
            toggleKeyboard( 0, edit)
    }

    // Restores the enabled icons of the attachment buttons.
    private fun enableAttachmentButtons() {
        resetCommentInput()
        (mainView.findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_image
        (mainView.findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.imageResource = R.drawable.ic_add_inner_collect
        (mainView.findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource = R.drawable.ic_audio
        (mainView.findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource = R.drawable.ic_red_packet_comment
    }

}
