/*
 * Plays one audio clip at a time for a list of rows and keeps each row's play icon, time label and
 * thin progress bar in step with the player. initAudio must run first, because it registers the
 * proximity listener and creates the wake lock and audio manager that later calls dereference.
 * playAction turns a tap into startPlayback or finishPlayback. startPlayback's prepared listener
 * then starts a CountDownTimer that redraws the row and updates playingMsg each second. Stop paths
 * reset the MediaPlayer to idle so the next setDataSource can run, and release ends the player for
 * good.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.PowerManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.services.CommentPlayingAudioMsg
import com.torlevia.spacin.util.divideToInt
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.switchAudioFocus
import org.jetbrains.anko.dip

/**
 * playingId is the tracked row position, or -1 for none. proximityState is -1 while the earpiece
 * switch is off, 1 on the speaker and 0 on the earpiece. The three view fields point at the
 * tracked row and are cleared when playback is stopped or fails.
 */
class AudioCommentPlayer(private val activity: Activity, var audioIcon: ImageView? = null, var audioTime: TextView? = null, var audioProgress: LinearLayout? = null, var duration: Int = 0, var playingId: Int = -1, private var idleTimer: CountDownTimer? = null, var progressTimer: CountDownTimer? = null, var wakeLock: PowerManager.WakeLock? = null, var proximityState: Int = -1, var audioManager: AudioManager? = null, var playingMsg: CommentPlayingAudioMsg = CommentPlayingAudioMsg("", -1), val mediaPlayer: MediaPlayer = MediaPlayer()) {

    /**
     * Audio focus changes are not acted on; this listener is only passed to switchAudioFocus.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener {}

    private val sensorListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        // A reading of 0 counts as near: with the wake lock set and state 1, audio moves to the
        // earpiece in call mode, and a nonzero reading moves it back from state 0. State -1
        // matches neither branch, so nothing switches when startPlayback found a headset or
        // Bluetooth output.
        override fun onSensorChanged(event: SensorEvent?) {
            if (mediaPlayer.isPlaying) {
                val distance = event!!.values[0]
                if (distance == 0f) {
                    if (wakeLock != null && proximityState == 1) {
                        audioManager!!.mode = AudioManager.MODE_IN_CALL
                        audioManager!!.isSpeakerphoneOn = false
                        proximityState = 0
                    }
                } else {
                    if (wakeLock != null && proximityState == 0) {
                        audioManager!!.mode = AudioManager.MODE_NORMAL
                        audioManager!!.isSpeakerphoneOn = true
                        proximityState = 1
                    }
                }
            }
        }
    }

    /**
     * Invoked while something plays, it stops the tracked row as finishPlayback does; otherwise it
     * does nothing.
     */
    val progressUpdater: () -> Unit = {
        if (mediaPlayer.isPlaying) {
            finishPlayback(audioIcon!!, audioTime!!, audioProgress!!)
        }
    }

    /**
     * Returns the latest playingMsg, which holds the formatted time left and the row position
     * during playback, and ("", -1) after a stop or completion.
     */
    val msgProvider: () -> CommentPlayingAudioMsg = { playingMsg }

    /**
     * Three cases: a tap on a row other than playingId resets the old row and starts the new one,
     * a tap while playing stops it, and anything else starts the tapped row. Example: row 3 plays
     * and row 5 is tapped, so row 3 gets the play icon, full time and empty bar, and row 5 starts.
     * The switch branch acts only while all three old views are set; otherwise the tap does
     * nothing.
     */
    val playAction: (String, Int, ImageView, TextView, LinearLayout) -> Unit = { audioUrl, position, imageView, textView, audioProgressBar ->
        //check if need to RELEASE MEDIA PLAYER
        if (playingId != -1 && position != playingId) {
            if (audioIcon != null && audioTime != null && audioProgress != null) {
                progressTimer?.cancel()
                audioTime!!.text = formatDuration(duration)
                audioProgress!!.layoutParams = RelativeLayout.LayoutParams(0, activity.dip(2))
                audioIcon!!.setImageResource(R.drawable.ic_audio_play_green)
                mediaPlayer.stop()
                mediaPlayer.reset()
                // The old row stops as on a tap: speaker mode back in case the earpiece was in use.
                if (wakeLock != null) {
                    audioManager!!.mode = AudioManager.MODE_NORMAL
                    audioManager!!.isSpeakerphoneOn = true
                }
                startPlayback(audioUrl, position, imageView, textView, audioProgressBar)
            }
        } else if (mediaPlayer.isPlaying) finishPlayback(imageView, textView, audioProgressBar) //STOP playing
        else startPlayback(audioUrl, position, imageView, textView, audioProgressBar) //START playing
    }

    /**
     * Needs initAudio() first because audioManager is dereferenced. prepareAsync() returns at
     * once, and the source is played when it is ready.
     */
    fun startPlayback(audioUrl: String, position: Int, imageView: ImageView, textView: TextView, audioProgressBar: LinearLayout) {
        audioIcon = imageView
        audioTime = textView
        audioProgress = audioProgressBar
        playingId = position

        // Reset to -1 so the earpiece switch stays off unless the wake lock is taken here. It is
        // taken only when neither Bluetooth A2DP nor a wired headset is on, so the screen can go
        // dark against the ear while playback starts on the speaker (state 1).
        proximityState = -1
        if (wakeLock != null) {
            if (!audioManager!!.isBluetoothA2dpOn && !audioManager!!.isWiredHeadsetOn) {
                wakeLock!!.acquire()
                proximityState = 1
            }
        }

        imageView.setImageResource(R.drawable.ic_audio_stop_green)
        try {
            // setDataSource needs an idle player, which is why every stop path calls reset; if it
            // throws, the row is undone and nothing is prepared.
            mediaPlayer.setDataSource(audioUrl)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            mediaPlayer.reset()
            imageView.setImageResource(R.drawable.ic_audio_play_green)
            audioIcon = null
            audioTime = null
            audioProgress = null
            playingId = -1
            wakeLock?.release()
            return
        }
        // A source that fails to prepare is undone as in the catch above.
        mediaPlayer.setOnErrorListener { _, _, _ ->
            mediaPlayer.reset()
            imageView.setImageResource(R.drawable.ic_audio_play_green)
            audioIcon = null
            audioTime = null
            audioProgress = null
            playingId = -1
            wakeLock?.release()
            true
        }
        // Both listeners are called on the main looper after this call returns. Playback starts
        // once the source is ready.
        mediaPlayer.setOnPreparedListener {
            // Once prepared, the undo listener is dropped, so later errors do not run it.
            mediaPlayer.setOnErrorListener(null)
            mediaPlayer.start()
            audioManager!!.switchAudioFocus(true, focusListener)

            val pos = divideToInt(mediaPlayer.duration, 1000)
            duration = pos
            var remaining = pos

            // Ticks every 1000 ms over the clip length, with remaining dropping by one per tick.
            // Example: pos 10, after three ticks remaining is 7, the label shows formatDuration(7)
            // and the bar is 68 × 0.3 = 20.4 dp wide.
            progressTimer = object : CountDownTimer(mediaPlayer.duration.toLong(), 1000) {
                override fun onFinish() {
                    textView.text = formatDuration(pos)
                }

                override fun onTick(millisUntilFinished: Long) {
                    remaining -= 1
                    textView.text = formatDuration(remaining)
                    playingMsg = CommentPlayingAudioMsg(formatDuration(remaining), position)

                    val playingPercent = (pos - remaining) / pos.toDouble()
                    audioProgressBar.layoutParams = RelativeLayout.LayoutParams(activity.dip((68 * playingPercent).toFloat()), activity.dip(2))
                }
            }
            progressTimer!!.start()

            // On natural end the row returns to its idle look, the player goes back to idle and
            // speaker mode is restored, while playingId and the view fields stay set.
            mediaPlayer.setOnCompletionListener {
                imageView.setImageResource(R.drawable.ic_audio_play_green)
                audioProgressBar.layoutParams = RelativeLayout.LayoutParams(0, activity.dip(2))
                textView.text = formatDuration(pos)
                mediaPlayer.stop()
                mediaPlayer.reset()
                progressTimer!!.onFinish()
                if (wakeLock != null) {
                    wakeLock!!.release()
                    audioManager!!.mode = AudioManager.MODE_NORMAL
                    audioManager!!.isSpeakerphoneOn = true
                }
                playingMsg = CommentPlayingAudioMsg("", -1)
                audioManager!!.switchAudioFocus(false, focusListener)
            }
        }
    }

    fun finishPlayback(imageView: ImageView, textView: TextView, audioProgressBar: LinearLayout) {
        mediaPlayer.stop()
        progressTimer?.cancel()
        // The length is read after stop but before reset, because an idle player has no duration
        // to report.
        textView.text = formatDuration(divideToInt(mediaPlayer.duration, 1000))
        audioProgressBar.layoutParams = RelativeLayout.LayoutParams(0, activity.dip(2))
        imageView.setImageResource(R.drawable.ic_audio_play_green)
        playingMsg = CommentPlayingAudioMsg("", -1)
        mediaPlayer.reset()

        audioIcon = null
        audioTime = null
        audioProgress = null
        duration = 0
        playingId = -1

        // As on completion, the speaker mode is restored in case the proximity sensor had switched
        // to the earpiece.
        if (wakeLock != null) {
            wakeLock!!.release()
            audioManager!!.mode = AudioManager.MODE_NORMAL
            audioManager!!.isSpeakerphoneOn = true
        }
        audioManager!!.switchAudioFocus(false, focusListener)
    }

    /**
     * After mediaPlayer.release this object cannot play again; audioManager is dereferenced, so
     * initAudio must have run.
     */
    fun release() {
        mediaPlayer.stop()
        mediaPlayer.reset()
        mediaPlayer.release()
        audioManager!!.switchAudioFocus(false, focusListener)

        progressTimer?.cancel()
        idleTimer?.cancel()

        wakeLock?.release()
        val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(sensorListener)
    }

    fun initAudio() {
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL)

        audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The screen turns off while something is near the proximity sensor. Without reference
        // counting, one release undoes any number of acquires from repeated startPlayback calls.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, activity.javaClass.name)
        wakeLock!!.setReferenceCounted(false)
    }

    fun pausePlayback() {
        mediaPlayer.pause()
        audioManager!!.switchAudioFocus(false, focusListener)
    }

    fun resumePlayback() {
        mediaPlayer.start()
        // Focus is requested again only if start really put the player in the playing state.
        if (mediaPlayer.isPlaying) audioManager!!.switchAudioFocus(true, focusListener)
    }

    /**
     * Restores the tracked row's idle look and stops the player. Unlike finishPlayback, it keeps
     * playingId, duration and the view fields, and it leaves the wake lock held.
     */
    fun resetPlayer() {
        if (audioIcon != null && audioTime != null && audioProgress != null) {
            progressTimer?.cancel()
            playingMsg = CommentPlayingAudioMsg("", -1)
            audioTime!!.text = formatDuration(duration)
            audioProgress!!.layoutParams = RelativeLayout.LayoutParams(0, activity.dip(2))
            audioIcon!!.setImageResource(R.drawable.ic_audio_play_green)
            mediaPlayer.stop()
            mediaPlayer.reset()
            audioManager!!.switchAudioFocus(false, focusListener)
        }
    }
}
