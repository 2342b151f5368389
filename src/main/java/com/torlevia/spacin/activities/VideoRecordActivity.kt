/*
 * Records a short video as a series of segments, capped at 60 seconds in total, and hands the
 * result to VideoPreviewActivity along with the incoming spaceId. Each press of the record button
 * queues recordLoop on a single-thread executor. That loop starts the camera recorder, counts
 * elapsed time in 50 ms ticks into recordedMillis, and on exit stops the recorder and appends the
 * file path and its duration to segments. The UI thread steers the loop only through the
 * recording, paused and pausedByActivity flags. Completing, hitting the limit and deleting a
 * segment are all queued behind the running loop on the same executor, so they see its segment;
 * one segment is previewed as is, while several are first merged into one file.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.storage.StorageUtil
import com.torlevia.spacin.components.showListMenu
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.video.utils.VideoMuxer
import com.torlevia.spacin.video.widget.CameraView
import com.torlevia.spacin.video.widget.CircularProgressView
import com.torlevia.spacin.video.widget.FocusImageView
import com.xw.repo.BubbleSeekBar

import com.jakewharton.rxbinding2.view.RxView

import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.setContentView

class VideoRecordActivity : RxNormalActivity() {

    /**
     * Circular record button whose progress runs from 0 to maxDuration and is set from
     * recordedMillis in milliseconds.
     */
    lateinit var mCapture: CircularProgressView
    lateinit var mCameraView: CameraView
    lateinit var mFocus: FocusImageView
    /**
     * Written on the UI thread and read by the record thread's loop, hence volatile; recordLoop
     * resets it to false at each start.
     */
    @Volatile private var paused = false
    /**
     * True while recordLoop runs; clearing it from the UI thread makes the loop exit at its next
     * check, after which the loop stops the recorder and stores the segment.
     */
    @Volatile private var recording = false
    /**
     * Total milliseconds over all kept segments, advanced by the record thread in 50 ms steps and
     * reduced when a segment is deleted; it can reach 60050 because the loop exits only once it
     * passes maxDuration.
     */
    var recordedMillis = 0L
    /**
     * Set by onPause when it pauses an active recording, so onResume resumes only a recording it
     * paused itself; while set, the loop stops counting time.
     */
    private var pausedByActivity = false
    /**
     * Single thread, so record tasks, merges, deletes and navigation run one at a time in the
     * order queued.
     */
    private var executor: ExecutorService? = null

    private var language = "en"
    override fun initViews() {
        language = resources.configuration.locale.language
        VideoRecordUi(language).setContentView(this)
        com.jaeger.library.StatusBarUtil.setDarkMode(this)
        com.jaeger.library.StatusBarUtil.setColor(this, parseColor("#000000"))
        // Created before bindClickListeners, since the record, complete and delete handlers all
        // queue work on it.
        executor = Executors.newSingleThreadExecutor()
        mCameraView = find(R.id.video_record_camera)
        mCapture = find(R.id.video_record_button)
        mFocus = find(R.id.video_record_focus_button)
        // Gives the progress ring the 60000 ms range that recordedMillis is drawn against.
        mCapture.setTotal(maxDuration)
        mCameraView.setOnTouchListener { v, event -> this.onPreviewTouch(v, event) }
        bindClickListeners()
        mCameraView.setBeautyLevel(3)
        val seekBar = findOptional<BubbleSeekBar>(R.id.video_record_beauty_seek_bar)
        seekBar?.setOnProgressChangedListener(object :BubbleSeekBar.OnProgressChangedListener{

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
            }

            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
            }

            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                // Integer division maps the bar's progress to a level, e.g. progress 57 gives
                // level 5; it is applied only when the bar settles, not on every change.
                mCameraView.setBeautyLevel( progress/10)
            }

        })
    }

    /**
     * Passes every touch to the camera view but focuses only when the finger lifts; returning true
     * keeps the rest of the gesture coming to this listener.
     */
    private fun onPreviewTouch(v: View, event: MotionEvent): Boolean {
        mCameraView.handleTouch(event)
        mCameraView.getCameraId()
        if (event.action != MotionEvent.ACTION_UP) return true

        val x = event.rawX
        val y = event.rawY
        // Map the touched screen point into the rotated camera preview coordinates
        val newX = StorageUtil.screenWidth * y / StorageUtil.screenHeight
        val newY = (StorageUtil.screenWidth - x) * StorageUtil.screenHeight / StorageUtil.screenWidth
        val newP = Point(newX.toInt(), newY.toInt())
        mCameraView.focusAt(newP, autoFocusCallback)
        // The focus ring is drawn at the raw screen point, while the camera was given the mapped
        // one.
        mFocus.startFocus(Point(x.toInt(), y.toInt()))
        findOptional<RelativeLayout>(R.id.video_record_beauty_seek_bar_layout)?.visibility=View.GONE
        return true
    }

    /**
     * Called when focusing ends; it only switches the focus ring's look between success and
     * failure.
     */
    private fun onAutoFocus(success: Boolean, camera: Camera?) {
        if (success) {
            mFocus.onFocusSuccess()
        } else {
            mFocus.onFocusFailed()
        }
    }
    private var autoFocusCallback = Camera.AutoFocusCallback { success, camera ->
        onAutoFocus(
            success,
            camera
        )
    }


    /**
     * Toggles recording. When idle, it refuses to start once 60000 ms are used and otherwise
     * queues a new record task. When recording, it clears the flag so the running loop ends its
     * segment, and it reveals the complete and delete buttons.
     */
    private fun onRecordClick() {
        if (!recording) {
            // After a full take recordedMillis is 60050, so no further segment starts until one is
            // deleted or the take is reset.
            if (recordedMillis >= 60000) {
                Toast.makeText(
                    this,
                    getString(R.string.video_record_full),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            executor!!.execute(recordTask)
            findOptional<RelativeLayout>(R.id.video_record_beauty_seek_bar_layout)?.visibility=View.GONE
        } else {
            if (!paused) {
                recording = false
                findOptional<LinearLayout>(R.id.video_record_complete_button)?.visibility=View.VISIBLE
                findOptional<LinearLayout>(R.id.video_record_delete_button)?.visibility=View.VISIBLE
                findOptional<CardView>(R.id.video_record_time_point)?.visibility=View.GONE
            } else {
                executor!!.execute(recordTask)
                findOptional<LinearLayout>(R.id.video_record_complete_button)?.visibility=View.GONE
                findOptional<LinearLayout>(R.id.video_record_delete_button)?.visibility=View.GONE
            }
        }
    }
    /**
     * Ends the current segment, if any, then navigates once the record thread has stored it.
     */
    private fun onCompleteClick() {
        recording = false
        scheduleNavigation()
    }

    /**
     * navigateAfterRecord reads segments, and the record thread appends a segment only after it
     * leaves its loop and stopRecord returns. Queuing on the same single-thread executor orders the two.
     */
    private fun scheduleNavigation() {
        executor!!.execute { runOnUiThread { navigateAfterRecord() } }
    }

    private fun onBeautyClick() {
        val beautyBar = findOptional<RelativeLayout>(R.id.video_record_beauty_seek_bar_layout)
        if (beautyBar != null) {
            if (beautyBar.visibility == View.GONE) beautyBar.visibility = View.VISIBLE else beautyBar.visibility = View.GONE
        }
    }
    private fun onQuitClick() {
        onBackPressed()
    }

    /**
     * Focuses at the screen centre through the same mapping as onPreviewTouch, but in integer
     * arithmetic; on 1080x1920 the centre (540, 960) maps to (1080*960/1920, 540*1920/1080) =
     * (540, 960).
     */
    private fun centerFocus() {
        val centerX = StorageUtil.screenWidth / 2
        val centerY = StorageUtil.screenHeight / 2
        val newX = StorageUtil.screenWidth * centerY / StorageUtil.screenHeight
        val newY = (StorageUtil.screenWidth - centerX) * StorageUtil.screenHeight / StorageUtil.screenWidth
        val newP = Point(newX, newY)
        mCameraView.focusAt(newP, autoFocusCallback)
        mFocus.startFocus(Point(centerX, centerY))
    }

    /**
     * Asks before dropping the latest segment. The removal is queued on the executor and then run
     * on the UI thread, so it waits for a running record loop to append its segment first.
     */
    private fun showDeleteDialog() {
        val builder = alert(getString(R.string.video_record_delete_alert)) {
            positiveButton(getString(R.string.confirm)) {
                executor!!.execute { runOnUiThread {
                // last() throws on an empty list, so this relies on at least one stored segment.
                // With segments of 4000 and 3000 ms, removing the last leaves 4000 ms, and the
                // label reads 00:04.
                val time = segments.last().second
                segments.remove(segments.last())
                recordedMillis -= time
                mCapture.setProcess(recordedMillis.toInt())
                // Single-digit seconds get a padding zero: 7000 ms shows 00:07, while 23000 ms
                // shows 00:23.
                if ((recordedMillis / 1000).toInt() < 10) findOptional<TextView>(R.id.video_record_time)?.run { text = String.format("00:0%s", (recordedMillis / 1000).toInt()) } else findOptional<TextView>(R.id.video_record_time)?.run { text = String.format("00:%s", (recordedMillis / 1000).toInt()) }
                if (recordedMillis == 0L) {
                    findOptional<LinearLayout>(R.id.video_record_complete_button)?.visibility=View.GONE
                    findOptional<LinearLayout>(R.id.video_record_delete_button)?.visibility=View.GONE
                }
                } }
            }
            negativeButton(getString(R.string.cancel)) {
            }
        }
        builder.show()
    }

    /**
     * Switches camera, then refocuses the centre one second later.
     */
    private fun onSwitchCameraClick() {
        mCameraView.switchCamera()
        scheduleFocusReset()
    }

    /**
     * Recorded pieces in recording order as (file path, counted milliseconds); synchronized
     * because the record thread appends while the UI thread reads and removes.
     */
    private val segments: MutableList<Pair<String, Long>> = Collections.synchronizedList(ArrayList())
    private val maxDuration = 60000
    /**
     * Set to the merged file once merging finishes; openPreview reads it.
     */
    private var outputPath = ""

    /**
     * Copies the segment paths on the calling thread and merges them on the executor. Then, on the
     * UI thread, it hides the loading view and opens the preview of the merged file.
     */
    private fun exportAndPreview() {
        val path = StorageUtil.getPath("output/", "target.mp4")
        val videos = ArrayList<String>().apply {
            segments.forEach { add(it.first) }
        }
        executor!!.execute {
            VideoMuxer.merge(videos, path)
            runOnUiThread {
                dismissLoading()
                outputPath = path
                openPreview()
            }
        }
    }

    /**
     * Handler() binds to the calling thread's looper, here the UI thread, so centerFocus runs
     * there 1000 ms later.
     */
    private fun scheduleFocusReset() {
        Handler().postDelayed({
            centerFocus()
        }, 1000)
    }

    /**
     * spaceId is forwarded unchanged, defaulting to 0 when the launching intent has none.
     */
    private fun openPreview() {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val videoPreviewIntent = Intent(this, VideoPreviewActivity::class.java)
        videoPreviewIntent.putExtra("videoPath", outputPath)
        videoPreviewIntent.putExtra("spaceId", spaceId)
        videoPreviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(videoPreviewIntent)
    }

    /**
     * A single segment is previewed from its own file with no merge; otherwise a loading view is
     * shown and the segments are merged first.
     */
    private fun navigateAfterRecord() {
        if (segments.size == 1) {
            val spaceId = intent.getLongExtra("spaceId", 0L)
            val intent = Intent(this, VideoPreviewActivity::class.java)
            intent.putExtra("videoPath", segments[0].first)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            showLoading(getString(R.string.loading))
            exportAndPreview()
        }
    }

    /**
     * With recorded time, a two-item menu offers reshoot at index 0, which clears all segments and
     * stays, or exit, which stops and releases the camera before leaving. With no recorded time it
     * exits directly.
     */
    override fun onBackPressed() {
        if (recordedMillis != 0L) {
            val tips = ArrayList<String>()
            tips.add(getString(R.string.video_reshoot))
            tips.add(getString(R.string.exit))
            showListMenu(this, tips) {
                if (it == 0) {
                    resetRecording()
                } else {
                    mCameraView.stopRecord()
                    mCameraView.release()
                    super.onBackPressed()
                }
            }
        } else {
            mCameraView.stopRecord()
            mCameraView.release()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (mCameraView != null) {
            mCameraView.release()
        }
        super.onDestroy()
    }

    /**
     * Pauses an active, unpaused recording and marks it as paused by the activity, before the
     * camera view itself pauses.
     */
    override fun onPause() {
        super.onPause()
        if (recording && !paused) {
            mCameraView.pauseRecord(true)
            pausedByActivity = true
        }
        mCameraView.onPause()
    }

    /**
     * The camera view resumes first, then a recording that onPause paused continues.
     */
    override fun onResume() {
        super.onResume()
        mCameraView.onResume()
        if (recording && pausedByActivity) {
            mCameraView.resumeRecord(true)
            pausedByActivity = false
        }
    }

    /**
     * Returns the counter, progress ring and label to zero and hides the segment buttons; only the
     * list entries are dropped here, not the recorded files.
     */
    fun resetRecording() {
        segments.clear()
        recordedMillis = 0L
        mCapture.setProcess(recordedMillis.toInt())
        findOptional<TextView>(R.id.video_record_time)?.run { text = "00:00" }
        findOptional<TextView>(R.id.video_record_time)?.visibility=View.GONE
        findOptional<LinearLayout>(R.id.video_record_complete_button)?.visibility=View.GONE
        findOptional<LinearLayout>(R.id.video_record_delete_button)?.visibility=View.GONE
    }

    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        RxView.clicks(find<View>(R.id.video_record_button)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onRecordClick() }
        RxView.clicks(find<View>(R.id.video_record_beauty_button))
            .compose(bindToLifecycle()).subscribe { onBeautyClick() }
        RxView.clicks(find<View>(R.id.video_record_complete_button))
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onCompleteClick() }
        RxView.clicks(find<View>(R.id.video_record_quit_button)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe { onQuitClick() }
        RxView.clicks(find<View>(R.id.video_record_delete_button)).compose(bindToLifecycle())
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { showDeleteDialog() }
        RxView.clicks(find<View>(R.id.video_record_change_button)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe { onSwitchCameraClick() }
    }

    /**
     * Each record press queues this same runnable, and the single-thread executor runs the queued
     * copies one after another.
     */
    private var recordTask = Runnable { recordLoop() }
    /**
     * Used both as the sleep per tick and as the amount added to the counters, so time is counted
     * by ticks rather than read from a clock.
     */
    private val frameIntervalMillis = 50L


    /**
     * Runs on the executor thread. It records one segment to a new timestamp-named file, counting
     * time while neither pause flag is set, until recording is cleared or recordedMillis passes
     * maxDuration.
     */
    private fun recordLoop() {
        recording = true
        paused = false
        pausedByActivity = false
        val savePath =
            StorageUtil.getPath("record/", "${System.currentTimeMillis()}.mp4")
        try {
            mCameraView.setSavePath(savePath)
            mCameraView.startRecord()
            runOnUiThread { showRecordingControls() }

            var segmentMillis = 0L
            // With <=, a take starting from 0 ends only after the tick that moves 60000 to 60050.
            while (recordedMillis <= maxDuration && recording) {
                if (!paused && !pausedByActivity) {
                    mCapture.setProcess(recordedMillis.toInt())
                    Thread.sleep(frameIntervalMillis)
                    recordedMillis += frameIntervalMillis
                    segmentMillis += frameIntervalMillis
                    runOnUiThread {
                        // From 60 s on the label is pinned to 01:00, so the final 60050 ms still
                        // reads 01:00.
                        if ((recordedMillis / 1000).toInt() < 10) findOptional<TextView>(R.id.video_record_time)?.run { text = String.format("00:0%s", (recordedMillis / 1000).toInt()) } else if ((recordedMillis / 1000).toInt() >= 60) findOptional<TextView>(R.id.video_record_time)?.run { text = "01:00" } else findOptional<TextView>(R.id.video_record_time)?.run { text = String.format("00:%s", (recordedMillis / 1000).toInt()) }
                    }
                }
            }
            // Cleared here as well, for the case where the loop ended by passing the limit.
            recording = false
            mCameraView.stopRecord()
            runOnUiThread { showIdleControls() }

            // Appended only after stopRecord returns, so a queued navigation sees a finished file;
            // an exception above skips this step, and no segment is kept.
            segments.add(Pair(savePath, segmentMillis))
            // A full take shows the toast and, through showFullToast, also triggers navigation
            // without the complete button being pressed.
            if (recordedMillis >= maxDuration) runOnUiThread { showFullToast() }
        } catch (e: Exception) {
            recording = false
            e.printStackTrace()
        }
    }

    /**
     * While recording, hides the switch, beauty, delete and quit buttons, shows complete and the
     * timer, and swaps the button art to its recording state.
     */
    private fun showRecordingControls() {
        findOptional<LinearLayout>(R.id.video_record_change_button)?.visibility=View.GONE
        findOptional<LinearLayout>(R.id.video_record_beauty_button)?.visibility=View.GONE
        findOptional<LinearLayout>(R.id.video_record_delete_button)?.visibility=View.GONE
        findOptional<RelativeLayout>(R.id.video_record_quit_button)?.visibility=View.GONE
        findOptional<LinearLayout>(R.id.video_record_complete_button)?.visibility=View.VISIBLE
        findOptional<RelativeLayout>(R.id.video_record_time_layout)?.visibility=View.VISIBLE
        findOptional<CardView>(R.id.video_record_time_point)?.visibility=View.VISIBLE
        findOptional<TextView>(R.id.video_record_time)?.visibility=View.VISIBLE
        mCapture.backgroundResource = R.drawable.ic_video_record_playing
        findOptional<ImageView>(R.id.video_record_button_shadow)?.imageResource = R.drawable.ic_video_pause_shadow
    }

    /**
     * Restores the idle button art and the controls hidden by showRecordingControls; the timer
     * stays visible.
     */
    private fun showIdleControls() {
        mCapture.backgroundResource = R.drawable.ic_video_record
        findOptional<ImageView>(R.id.video_record_button_shadow)?.imageResource = R.drawable.ic_video_record_shadow
        findOptional<LinearLayout>(R.id.video_record_change_button)?.visibility=View.VISIBLE
        findOptional<LinearLayout>(R.id.video_record_beauty_button)?.visibility=View.VISIBLE
        findOptional<RelativeLayout>(R.id.video_record_quit_button)?.visibility=View.VISIBLE
        findOptional<LinearLayout>(R.id.video_record_delete_button)?.visibility=View.VISIBLE
    }
    private fun showFullToast() {
        Toast.makeText(this, getString(R.string.video_record_full), Toast.LENGTH_SHORT).show()
        scheduleNavigation()
    }
}
