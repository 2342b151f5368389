package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for LinkItemsView. A theme of 0 applies no theme override. Joins the build with LinkItemsView.
 */
inline fun ViewManager.linkItemsView(init: LinkItemsView.() -> Unit = {}): LinkItemsView {
    return ankoView({ ctx -> LinkItemsView(ctx) }, theme = 0, init = init)
}
