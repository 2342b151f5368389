package com.torlevia.spacin.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * 移除视频流画面时使用的空协程回调，不执行任何操作。
 */
internal suspend fun CoroutineScope.removeStreamFrameCoroutine2(view: View) {
    
}
