/*
 * Routes a video event: an async call only signals completion, while a sync call passes the held
 * inner's video to onVideo.
 */
package com.torlevia.spacin.inner

import android.view.View
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.VideoData
import kotlinx.coroutines.CoroutineScope

class DetailVideoHandler(
    private val onComplete: () -> Unit,
    private val onVideo: (VideoData) -> Unit,
    private val inner: Inner
) {
    
    /**
     * Scope and view are unused; only the async flag picks the branch.
     */
    suspend operator fun invoke(scope: CoroutineScope, view: View, async: Boolean) {
        // In sync mode inner.video must be non-null, or the !! throws.
        if (async) onComplete()
        else onVideo(inner.video!!)
    }
}
