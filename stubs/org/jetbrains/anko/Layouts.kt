// Stand-in for JetBrains Anko's DSL containers (org.jetbrains.anko._LinearLayout and the others),
// written from the app's callers: inside a container's block, `child.lparams(...)` gives the child
// layout params of that container's own type.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = LinearLayout.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }

    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        weight: Float,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = LinearLayout.LayoutParams(width, height, weight)
        lp.init()
        layoutParams = lp
        return this
    }

    /** The app's own shape: size and the child's gravity in the line. */
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        gravity: Int,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = LinearLayout.LayoutParams(width, height)
        lp.gravity = gravity
        lp.init()
        layoutParams = lp
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RelativeLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = RelativeLayout.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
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

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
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

open class _HorizontalScrollView(ctx: Context) : HorizontalScrollView(ctx) {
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

/**
 * Only the no-argument GridLayout.LayoutParams form is offered here. Anko's _GridLayout also has
 * lparams overloads that take row and column specs.
 */
open class _GridLayout(ctx: Context) : GridLayout(ctx) {
    inline fun <T : View> T.lparams(init: GridLayout.LayoutParams.() -> Unit = {}): T {
        val lp = GridLayout.LayoutParams()
        lp.init()
        layoutParams = lp
        return this
    }
}
