/*
 * Click handler that shows the order's logistics details in a dialog.
 */
package com.torlevia.spacin.activities

import android.view.View

import com.torlevia.spacin.fragments.dialog.ExpressDetailDialogFragment

import org.jetbrains.anko.AnkoContext

/**
 * 显示物流信息对话框
 *
 */
class ShowExpressDialogAction(val activity: OrderDetailActivity, val anko: AnkoContext<OrderDetailActivity>) {

    operator fun invoke(view: View) {
        activity.order?.apply {
            // Shows the dialog only when an order exists and has at least one express detail;
            // otherwise the click does nothing.
            if (!expressDetails.isNullOrEmpty()) {//显示物流信息
                ExpressDetailDialogFragment.show(anko.owner, expressDetails!!)
            }
        }
    }
}
