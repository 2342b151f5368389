package com.torlevia.spacin.components

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder for RedPacketView. A theme of 0 applies no theme override. Joins the build with RedPacketView.
 */
inline fun ViewManager.redPacketView(init: RedPacketView.() -> Unit = {}): RedPacketView {
    return ankoView({ ctx -> RedPacketView(ctx) }, theme = 0, init = init)
}
