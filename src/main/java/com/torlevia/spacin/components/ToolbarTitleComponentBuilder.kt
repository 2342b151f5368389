package com.torlevia.spacin.components

import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for ToolbarTitleComponent: the component's view is built first, then init runs
 * on the component (so setTitle finds its title view), and the view is added. Joins the build with
 * ToolbarTitleComponent.
 */
inline fun ViewManager.toolbarTitleComponent(init: ToolbarTitleComponent.() -> Unit = {}): View {
    val component = ToolbarTitleComponent()
    return ankoView({ ctx -> component.createView(AnkoContext.create(ctx)) }, theme = 0) { component.init() }
}
