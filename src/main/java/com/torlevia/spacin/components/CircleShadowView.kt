package com.torlevia.spacin.components

import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * The rounded card with a shadow that the screens lay out with circleShadowView { }: a ShadowView
 * (children take FrameLayout params through lparams). The screens name its corner radii and the
 * room kept for the shadow around the card in several ways; each of those calls sets the same two
 * things: the four corner radii (clockwise from the top left) or the four shadow margins (left,
 * top, right, bottom).
 */
open class CircleShadowView(ctx: Context) : _ShadowView(ctx) {
    fun setCornerRadii(tl: Float, tr: Float, br: Float, bl: Float) = setCornerRadius(tl, tr, br, bl)

    fun setOffsetDp(tl: Float, tr: Float, br: Float, bl: Float) = setCornerRadius(tl, tr, br, bl)

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) = setShadowMargin(left, top, right, bottom)

    fun setShadowInsets(left: Int, top: Int, right: Int, bottom: Int) = setShadowMargin(left, top, right, bottom)

    fun setPaddingDp(left: Int, top: Int, right: Int, bottom: Int) = setShadowMargin(left, top, right, bottom)

    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) = setShadowMargin(left, top, right, bottom)
}

inline fun ViewManager.circleShadowView(init: CircleShadowView.() -> Unit = {}): CircleShadowView {
    return ankoView({ ctx -> CircleShadowView(ctx) }, theme = 0, init = init)
}
