package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import br.tiagohm.markdownview.MarkdownView
import com.google.android.flexbox.FlexboxLayout
import com.loopeer.shadow.ShadowView
import com.makeramen.roundedimageview.RoundedImageView
import com.sunhapper.spedittool.view.SpEditText
import com.tmall.ultraviewpager.UltraViewPager
import com.xw.repo.BubbleSeekBar
import de.hdodenhof.circleimageview.CircleImageView
import eightbitlab.com.blurview.BlurView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/**
 * Anko DSL builders for the library views the screens lay out. Each builds its view in the
 * manager's context, runs init and adds it. A theme of 0 applies no theme override.
 */

/**
 * ShadowView whose children take FrameLayout params through lparams. The screens set the shadow
 * radius and bottom margin both as Int and as Float pixels, so these two take any number.
 */
open class _ShadowView(ctx: Context) : ShadowView(ctx) {
    var shadowRadius: Number
        @JvmName("shadowRadiusNumber") get() = getShadowRadius()
        @JvmName("setShadowRadiusNumber") set(value) = setShadowRadius(value.toFloat())

    var shadowMarginBottom: Number
        @JvmName("shadowMarginBottomNumber") get() = getShadowMarginBottom()
        @JvmName("setShadowMarginBottomNumber") set(value) = setShadowMarginBottom(Math.round(value.toFloat()))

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

/** BlurView whose children take FrameLayout params through lparams. */
open class _BlurView(ctx: Context) : BlurView(ctx) {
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

/** FlexboxLayout whose children take FlexboxLayout params through lparams. */
open class _FlexboxLayout(ctx: Context) : FlexboxLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: FlexboxLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = FlexboxLayout.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

inline fun ViewManager.shadowView(init: _ShadowView.() -> Unit = {}): _ShadowView {
    return ankoView({ ctx -> _ShadowView(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.blurLayout(init: _BlurView.() -> Unit = {}): _BlurView {
    return ankoView({ ctx -> _BlurView(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.flexboxLayout(init: _FlexboxLayout.() -> Unit = {}): _FlexboxLayout {
    return ankoView({ ctx -> _FlexboxLayout(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.circleImageView(init: CircleImageView.() -> Unit = {}): CircleImageView {
    return ankoView(CircleImageViewFactory, theme = 0, init = init)
}

inline fun ViewManager.roundedImageView(init: RoundedImageView.() -> Unit = {}): RoundedImageView {
    return ankoView(RoundedImageViewFactory, theme = 0, init = init)
}

inline fun ViewManager.spEditText(init: SpEditText.() -> Unit = {}): SpEditText {
    return ankoView({ ctx -> SpEditText(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.ultraViewPager(init: UltraViewPager.() -> Unit = {}): UltraViewPager {
    return ankoView({ ctx -> UltraViewPager(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.bubbleSeekBar(init: BubbleSeekBar.() -> Unit = {}): BubbleSeekBar {
    return ankoView({ ctx -> BubbleSeekBar(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.markdownView(init: MarkdownView.() -> Unit = {}): MarkdownView {
    return ankoView({ ctx -> MarkdownView(ctx) }, theme = 0, init = init)
}
