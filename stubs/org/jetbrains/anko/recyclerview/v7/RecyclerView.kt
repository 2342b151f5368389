// Stand-in for JetBrains Anko's RecyclerView builder (org.jetbrains.anko.recyclerview.v7), written
// from the app's callers on androidx RecyclerView.
@file:Suppress("ClassName")

package org.jetbrains.anko.recyclerview.v7

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

open class _RecyclerView(ctx: Context) : RecyclerView(ctx) {
    /**
     * Only the width/height lparams exists here; Anko also builds them from attributes or other
     * params.
     */
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RecyclerView.LayoutParams.() -> Unit = {}
    ): T {
        val lp = RecyclerView.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

inline fun ViewManager.recyclerView(init: _RecyclerView.() -> Unit = {}): RecyclerView =
    ankoView({ ctx -> _RecyclerView(ctx) }, 0, init)
