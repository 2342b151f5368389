package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for ListItemsView. A theme of 0 applies no theme override. Joins the build with
 * ListItemsView.
 */
inline fun ViewManager.listItemsView(init: ListItemsView.() -> Unit = {}): ListItemsView {
    return ankoView(ListItemsViewFactory, theme = 0, init = init)
}
