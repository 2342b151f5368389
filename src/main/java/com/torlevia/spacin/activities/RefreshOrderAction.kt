/*
 * Click handler that asks the presenter to show the refund-cancel dialog for the current order.
 */
package com.torlevia.spacin.activities

import android.view.View

class RefreshOrderAction(private val activity: OrderDetailActivity) {
    operator fun invoke(view: View) {
        activity.order?.let {
            activity.presenter?.showRefundCancelDialog(it)
        }
    }
}
