// Stand-in for JetBrains Anko's ConstraintLayout builder (org.jetbrains.anko.constraint.layout),
// written from the app's callers on androidx ConstraintLayout.
@file:Suppress("ClassName")

package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.constraintlayout.widget.ConstraintLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

/** A size of 0: the constraints decide. */
val matchConstraint: Int = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: ConstraintLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = ConstraintLayout.LayoutParams(width, height)
        lp.init()
        lp.validate()
        layoutParams = lp
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit = {}): ConstraintLayout =
    ankoView({ ctx -> _ConstraintLayout(ctx) }, 0, init)
