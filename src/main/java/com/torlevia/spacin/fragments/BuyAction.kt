/*
 * Runs the buy step for one Inner when invoked as a no-argument callback, choosing by its buyType.
 * Type 1 hands the item to the fragment's buy callback. Type 2 shows the seller's WeChat message
 * dialog after 1.5 seconds. Type 3 either contacts the seller or opens the item's app link. Type 4
 * opens the goods detail screen, and any other buyType does nothing.
 */
package com.torlevia.spacin.fragments

import android.os.Handler


import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.fragments.dialog.SellerWechatMsgFragment
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.SpaceHelper

class BuyAction(
    private val inner: Inner,
    private val fragment: InnerFragment,
    private val isContact: Boolean
) :
    () -> Unit {

    override fun invoke() {
        when (inner.buyType) {
            1 -> {
                fragment.getOnBuyInner().invoke(inner)
            }
            2 -> {
                // show the seller's WeChat dialog after a short delay
                Handler().postDelayed(
                    { showWechatMsgNow(inner, fragment) }, 1500L
                )
            }
            3 -> {
                // Type 3 does nothing when the item has no app link; isContact then picks between
                // contacting the seller and opening the link.
                if (inner.buyAppLink != null) {
                    if (isContact) {
                        // contactType 0 goes through the same buy callback as type 1; any other
                        // value shows the WeChat dialog after the same 1.5 second delay as type 2.
                        when (inner.buyAppLink!!.contactType) {
                            0 -> {
                                fragment.getOnBuyInner().invoke(inner)
                            }
                            else -> {
                                Handler().postDelayed(
                                    { showWechatMsgDelayed(inner, fragment) }, 1500L
                                )
                            }
                        }
                    } else {
                        inner.buyAppLink?.also { buyAppLink ->
                            SpaceHelper.openAppLink(
                                fragment.requireContext(),
                                buyAppLink
                            )
                        }
                    }
                }
            }
            4 -> {
                // No screen opens when productId is null.
                if (inner.productId != null) {
                    GoodsDetailActivity.start(fragment.requireActivity(), inner.productId ?: 0L, inner.spaceId)
                }
            }
        }
    }

    companion object {

        private fun showWechatMsgNow(inner: Inner, parent: InnerFragment) {
            val activity = parent.activity ?: return
            SellerWechatMsgFragment().also {
                // The dialog is given the item's userId as its data id.
                it.dataId = inner.userId
                // Skips the dialog when the fragment is no longer attached when the delayed post
                // runs, because there is no activity to show it in.
                it.show(activity.supportFragmentManager, "Dialog")
            }
        }

        /**
         * Behaves the same as showWechatMsgNow, including returning early when the fragment has no
         * activity.
         */
        private fun showWechatMsgDelayed(inner: Inner, parent: InnerFragment) {
            val activity = parent.activity ?: return
            SellerWechatMsgFragment().also {
                it.dataId = inner.userId
                it.show(activity.supportFragmentManager, "Dialog")
            }
        }

    }
}
