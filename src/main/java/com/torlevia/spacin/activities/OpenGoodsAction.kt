/*
 * Click handler that opens goods detail for the current order's goods.
 */
package com.torlevia.spacin.activities

import android.view.View

import org.jetbrains.anko.AnkoContext

/**
 * 打开商品
 *
 */
class OpenGoodsAction(val activity: OrderDetailActivity, val anko: AnkoContext<OrderDetailActivity>) {

    operator fun invoke(view: View) {
        activity.order?.apply {
            // Does nothing without an order or goods; spaceId comes from the order.
            goods?.let {
                GoodsDetailActivity.start(anko.owner, it.id, spaceId)
            }
        }

    }
}
