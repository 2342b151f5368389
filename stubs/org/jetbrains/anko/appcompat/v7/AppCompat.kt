// Stand-in for JetBrains Anko's Toolbar builder (org.jetbrains.anko.appcompat.v7), written from the
// app's callers on androidx appcompat's Toolbar.
@file:Suppress("ClassName")

package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

open class _Toolbar(ctx: Context) : Toolbar(ctx) {
    inline fun <T : View> T.lparams(gravity: Int): T {
        layoutParams = Toolbar.LayoutParams(gravity)
        return this
    }

    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: Toolbar.LayoutParams.() -> Unit = {}
    ): T {
        val lp = Toolbar.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

inline fun ViewManager.toolbar(init: _Toolbar.() -> Unit = {}): Toolbar =
    ankoView({ ctx -> _Toolbar(ctx) }, 0, init)
