/*
 * Opens the address picker for the goods being edited. It passes the goods' current address, the
 * owner's space id, false and the number 10003.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import org.jetbrains.anko.AnkoContext

class SelectAddressAction(private val ankoContext: AnkoContext<EditGoodsActivity>, private val newGoodsUI: NewGoodsUI) : () -> Unit {
    override fun invoke() {
        SelectAddressActivity.start(ankoContext.owner, newGoodsUI.goods.address, ankoContext.owner.spaceId, false, 10003)
    }
}
