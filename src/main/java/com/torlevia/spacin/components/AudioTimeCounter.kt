/*
 * Counts audio playback time down once per second. On each tick it writes the remaining seconds
 * into the detail view's time label. When the timer ends it puts the full duration back in the
 * label.
 */
package com.torlevia.spacin.components

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.util.formatDuration
import kotlin.jvm.internal.Ref

class AudioTimeCounter(
    private val remaining: Ref.IntRef,
    private val fragment: InnerDetailBottom,
    private val duration: Int,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        (fragment.mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(duration)
    }

    override fun onTick(millisUntilFinished: Long) {
        // The counter is shared by reference, so the caller also sees each decremented value.
        remaining.element--
        (fragment.mainView.findViewById<View>(R.id.inner_detail_audio_time_count) as? TextView)?.text = formatDuration(remaining.element)
    }
}
