// Stand-in for JetBrains Anko's CardView builder (org.jetbrains.anko.cardview.v7), written from the
// app's callers on androidx CardView; children take FrameLayout params.
@file:Suppress("ClassName")

package org.jetbrains.anko.cardview.v7

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.wrapContent

open class _CardView(ctx: Context) : CardView(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = FrameLayout.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

object `$$Anko$Factories$CardviewV7ViewGroup` {
    val CARD_VIEW: (Context) -> _CardView = { ctx -> _CardView(ctx) }
}

inline fun ViewManager.cardView(init: _CardView.() -> Unit = {}): CardView =
    ankoView(`$$Anko$Factories$CardviewV7ViewGroup`.CARD_VIEW, 0, init)

/** Built straight in a Context: the card has no parent; the caller places it. */
inline fun Context.cardView(init: _CardView.() -> Unit = {}): CardView =
    `$$Anko$Factories$CardviewV7ViewGroup`.CARD_VIEW(AnkoInternals.wrapContextIfNeeded(this, 0)).apply(init)
