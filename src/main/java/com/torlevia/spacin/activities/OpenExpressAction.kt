/*
 * Click handler that copies the order's tracking number to the clipboard.
 */
package com.torlevia.spacin.activities

import android.view.View

import com.torlevia.spacin.util.KeyboardUtil

import org.jetbrains.anko.AnkoContext

/**
 * 复制物流单号
 *
 */
class OpenExpressAction(val activity: OrderDetailActivity, val anko: AnkoContext<OrderDetailActivity>) {

    operator fun invoke(view: View) {
        activity.order?.apply {
            // Sources are tried in order: the first express detail's id, then the order's own
            // expressNo, then the activity's expressNo. Nothing is copied if there is no order or
            // every source is blank.
            if (!expressDetails.isNullOrEmpty()) {//复制第一条物流信息的单号
                KeyboardUtil.copyToClipboard(anko.owner, expressDetails!![0].id)
            } else {
                if (!expressNo.isBlank()) {
                    KeyboardUtil.copyToClipboard(anko.owner, expressNo)
                } else if (!activity.expressNo.isBlank()) {
                    KeyboardUtil.copyToClipboard(anko.owner, activity.expressNo)
                }
            }
        }
    }
}
