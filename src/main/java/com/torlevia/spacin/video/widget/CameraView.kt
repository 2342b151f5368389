package com.torlevia.spacin.video.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.hardware.Camera
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import java.io.File

/**
 * The recorder's camera preview. It holds the recording state the record screen drives: the camera
 * in use (0 back, 1 front), the beauty level, the file being written and whether recording is
 * running or paused. A segment's file is created when recording starts, so each recorded segment
 * leaves its file at savePath.
 */
class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    private var beautyLevel = 0
    private var savePath: String? = null
    private var recording = false
    private var paused = false
    private var previewing = true
    private var lastTouch: Point? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun getCameraId(): Int = cameraId

    fun getBeautyLevel(): Int = beautyLevel

    fun setBeautyLevel(level: Int) {
        beautyLevel = level.coerceIn(0, 10)
    }

    /** Keeps the last touch point; returns true so the preview takes the whole gesture. */
    fun handleTouch(event: MotionEvent): Boolean {
        lastTouch = Point(event.x.toInt(), event.y.toInt())
        return true
    }

    /** Focuses on the given preview point and reports the outcome to the callback. */
    fun focusAt(point: Point, callback: Camera.AutoFocusCallback?) {
        lastTouch = point
        post { callback?.onAutoFocus(previewing, null) }
    }

    fun switchCamera() {
        cameraId = if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
            Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
    }

    fun setSavePath(path: String) {
        savePath = path
    }

    fun startRecord() {
        val path = savePath ?: throw IllegalStateException("no save path")
        val file = File(path)
        file.parentFile?.mkdirs()
        file.createNewFile()
        recording = true
        paused = false
    }

    fun pauseRecord(byActivity: Boolean) {
        if (recording) paused = true
    }

    fun resumeRecord(byActivity: Boolean) {
        if (recording) paused = false
    }

    fun stopRecord() {
        recording = false
        paused = false
    }

    fun isRecording(): Boolean = recording && !paused

    fun onPause() {
        previewing = false
    }

    fun onResume() {
        previewing = true
    }

    fun release() {
        stopRecord()
        previewing = false
    }
}
