/*
 * Invoking it starts CreateOrderActivity for the stored goods id from the activity.
 */
package com.torlevia.spacin.activities

internal class OpenCreateOrderAction(private val activity: LiveOwnerActivity, private val goodsId: Long) {

    operator fun invoke() {
        CreateOrderActivity.start(activity, goodsId)
    }
}
