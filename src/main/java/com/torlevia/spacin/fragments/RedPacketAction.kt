/*
 * Shows the red packet of an item, or of its sourceInner, after storing the item as the view
 * model's reply target. If the packet's space differs from the activity's spaceId extra and that
 * space is not in the local database, the space is fetched instead of showing the overlay.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.Inner

class RedPacketAction(private val fragment: InnerFragment, private val inner: Inner) : () -> Unit {

    override fun invoke() {
        fragment.getSpaceViewModel()!!.replyInner = inner
        // When sourceInner is set, its space and packet are used instead of the item's own.
        val i = if (inner.sourceInner == null) {
            inner
        } else {
            inner.sourceInner!!
        }
        // A missing extra reads as 0.
        val spaceId = fragment.activity!!.intent.getLongExtra("spaceId", 0)
        if (i.spaceId != spaceId) {
            //变更分空间
            val spaceData = fragment.getSpaceViewModel()!!.getSpaceDataFromDb(i.spaceId)
            if (spaceData == null) {
                fragment.getSpaceViewModel()!!.fetchRedPacketSpace(i.spaceId, false)
            } else {
                fragment.redPacketShow.also { overlay ->
                    overlay.updateRedPacket(i.redPacketData!!)
                }
            }
        } else {
            fragment.redPacketShow.also { overlay ->
                overlay.updateRedPacket(i.redPacketData!!)
            }
        }
    }
}
