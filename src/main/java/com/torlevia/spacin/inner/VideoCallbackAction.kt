/*
 * Suspend click action that hands the forward source inner's video to onVideo, or calls onFlagSet
 * when failed is set.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.VideoData
import kotlinx.coroutines.CoroutineScope

/**
 * 点击后回调转发来源inner的video信息
 */
class VideoCallbackAction(private val onFlagSet: () -> Unit, private val onVideo: (VideoData) -> Unit, private val inner: Inner) : suspend (CoroutineScope, View, Boolean) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View, failed: Boolean) {
        when {
            // On success both sourceInner and its video must be non-null, since each is read with
            // !!.
            failed -> onFlagSet()
            else -> onVideo(inner.sourceInner!!.video!!)
        }
    }

}
