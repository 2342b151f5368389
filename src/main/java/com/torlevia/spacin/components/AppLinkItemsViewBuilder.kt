package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for AppLinkItemsView. A theme of 0 applies no theme override. Joins the build with AppLinkItemsView.
 */
inline fun ViewManager.appLinkItemsView(init: AppLinkItemsView.() -> Unit = {}): AppLinkItemsView {
    return ankoView({ ctx -> AppLinkItemsView(ctx) }, theme = 0, init = init)
}
