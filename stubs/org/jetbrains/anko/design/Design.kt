// Stand-in for JetBrains Anko's AppBarLayout builder (org.jetbrains.anko.design), written from the
// app's callers on Material's AppBarLayout.
@file:Suppress("ClassName")

package org.jetbrains.anko.design

import android.content.Context
import android.view.View
import android.view.ViewManager
import com.google.android.material.appbar.AppBarLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

open class _AppBarLayout(ctx: Context) : AppBarLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: AppBarLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = AppBarLayout.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

/** The bar is built in the given theme (0 for the parent's). */
inline fun ViewManager.appBarLayout(theme: Int = 0, init: _AppBarLayout.() -> Unit = {}): AppBarLayout =
    ankoView({ ctx -> _AppBarLayout(ctx) }, theme, init)
