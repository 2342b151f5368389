/*
 * Holds every argument needed to rerun loadInnerImage for one image. createAndInvoke has the same
 * shape as the block taken by SingleClickHandler and DoubleClickHandler, which supply its flag, so
 * it can be passed to either of them.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.services.Inner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class LoadFailedFallback(
    private val onFallback: (() -> Unit)?,
    private val view: ImageView,
    private val activity: Activity,
    private val views: List<ImageView>,
    private val urlRef: Ref.ObjectRef<String>,
    private val index: Int,
    private val inner: Inner,
    private val source: String,
    private val onLoaded: ((Inner) -> Unit)?,
    private val banClick: Boolean
) {
    /**
     * Keeps the flag from the most recent createAndInvoke call.
     */
    var isDoubleClick = false

    suspend fun createAndInvoke(scope: CoroutineScope, targetView: View, isDoubleClick: Boolean) {
        this.isDoubleClick = isDoubleClick
        // 双击时执行 onFallback，否则重新加载图片
        if (isDoubleClick && onFallback != null) {
            onFallback.invoke()
        } else {
            // urlRef.element is read at call time, so a URL placed in the shared ref after
            // construction is used. A double click with no onFallback also ends up here.
            loadInnerImage(view,activity,views,urlRef.element,
                index,inner,source,onFallback,onLoaded,banClick,)
        }
    }
}
