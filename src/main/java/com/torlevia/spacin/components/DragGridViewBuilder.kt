package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for DragGridView. A theme of 0 applies no theme override. Joins the build with DragGridView.
 */
inline fun ViewManager.dragGridView(init: DragGridView.() -> Unit = {}): DragGridView {
    return ankoView({ ctx -> DragGridView(ctx) }, theme = 0, init = init)
}
