/*
 * Captures one image's loadInnerImage arguments so that a click can retry the load. Its
 * createAndInvoke matches the suspend block signature that SingleClickHandler and
 * DoubleClickHandler invoke with false or true respectively.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.services.Inner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class LoadFailedRetry(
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
     * Last flag passed to createAndInvoke.
     */
    var isDoubleClick = false

    suspend fun createAndInvoke(scope: CoroutineScope, targetView: View, isDoubleClick: Boolean){
        this.isDoubleClick = isDoubleClick
        // 双击时执行 onFallback，否则重新加载图片
        if (isDoubleClick && onFallback != null) {
            onFallback.invoke()
        } else {
            // The URL comes from the shared Ref each time, not from a copy taken at construction.
            // A null onFallback sends double clicks here as well.
            loadInnerImage(view,activity,views,urlRef.element,
                index,inner,source,onFallback,onLoaded,banClick)
        }
    }
}
