/*
 * Suspend click action with no failure flag. It opens InnerDetailNewActivity for the inner's
 * forward source, started from the layout's context.
 */
package com.torlevia.spacin.inner

import android.content.Intent
import android.view.View
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.services.Inner
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._LinearLayout

/**
 * 跳转转发来源inner的详情页面
 */
class OpenInnerDetailAction(private val layout: _LinearLayout, private val inner: Inner) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // sourceInner and layout.context are both read with !!, so either one being null throws
        // instead of opening the screen.
        Intent(layout.context, InnerDetailNewActivity::class.java).also {
            it.putExtra("innerId", inner.sourceInner!!.id)
            it.putExtra("innerUserId", inner.sourceInner!!.userId)
            // True only when the source and forwarding inners share a space; for example, spaceIds
            // 5 and 5 give true, while 5 and 7 give false.
            it.putExtra("isInSameSpace", inner.sourceInner!!.spaceId == inner.spaceId)
            it.putExtra("viewCount", inner.sourceInner!!.viewCount)
            it.putExtra("spaceId", inner.sourceInner!!.spaceId)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.run((layout.context!!)::startActivity)
    }

}
