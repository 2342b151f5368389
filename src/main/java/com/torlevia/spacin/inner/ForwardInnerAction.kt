/*
 * Click action run as a suspend function. When failed is set it only calls onFlagSet. Otherwise it
 * opens InnerDetailNewActivity for the inner's forward source, marked as a forwarded article. The
 * coroutine scope and view arguments are not used.
 */
package com.torlevia.spacin.inner

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope

/**
 * 以转发文章方式跳转转发来源inner的详情页面
 */
class ForwardInnerAction(private val onFlagSet: () -> Unit,
                         private val activity: Activity,
                         private val inner: Inner
) : suspend (CoroutineScope, View, Boolean) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View, failed: Boolean) {
        when {
            // A failed click calls onFlagSet and opens no screen.
            failed -> onFlagSet()
            else -> Intent(activity, InnerDetailNewActivity::class.java).also {
                // Each extra reads sourceInner with !!, so a null sourceInner throws
                // NullPointerException before any activity starts.
                it.putExtra("innerId", inner.sourceInner!!.id)
                it.putExtra("innerUserId", inner.sourceInner!!.userId)
                // Always true here, unlike OpenInnerDetailAction, which compares the two space
                // ids.
                it.putExtra("isInSameSpace", true)
                it.putExtra("isForwardArticle", true)
                it.putExtra("isJumpComment", false)
                it.putExtra("viewCount", inner.sourceInner!!.viewCount)
                it.putExtra("spaceId", inner.sourceInner!!.spaceId)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.run(activity::startActivity)
        }
    }
}
