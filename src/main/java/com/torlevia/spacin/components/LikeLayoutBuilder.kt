package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for LikeLayout. A theme of 0 applies no theme override. Joins the build with LikeLayout.
 */
inline fun ViewManager.likeLayout(init: LikeLayout.() -> Unit = {}): LikeLayout {
    return ankoView({ ctx -> LikeLayout(ctx) }, theme = 0, init = init)
}
