/*
 * Lets Anko layouts declare the app's custom views inline, in the same way as built-in views. Each
 * builder constructs the view with the layout's context, adds it to the enclosing ViewManager,
 * runs the init block on it and returns it, so that an lparams call can follow.
 */
package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builders for the app's own views. A theme of 0 applies no theme override.
 */
inline fun ViewManager.noScrollViewPager(init: NoScrollViewPager.() -> Unit = {}): NoScrollViewPager {
    return ankoView({ ctx -> NoScrollViewPager(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.lazyViewPager(init: LazyViewPager.() -> Unit = {}): LazyViewPager {
    return ankoView({ ctx -> LazyViewPager(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.fadingEdgeTopRecyclerView(init: FadingEdgeTopRecyclerView.() -> Unit = {}): FadingEdgeTopRecyclerView {
    return ankoView({ ctx -> FadingEdgeTopRecyclerView(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.noChangeSwitch(init: NoChangeSwitch.() -> Unit = {}): NoChangeSwitch {
    return ankoView({ ctx -> NoChangeSwitch(ctx) }, theme = 0, init = init)
}
