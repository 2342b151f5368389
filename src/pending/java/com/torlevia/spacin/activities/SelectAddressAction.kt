package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import org.jetbrains.anko.AnkoContext

class SelectAddressAction(private val ankoContext: AnkoContext<EditGoodsActivity>, private val newGoodsUI: NewGoodsUI) : () -> Unit {
    override fun invoke() {
        SelectAddressActivity.launcher.launch(owner = ankoContext.owner, addressEntry = newGoodsUI.goods.address, spaceId = EditGoodsActivity.getSpaceId(ankoContext.owner), xiner = false, requestCode = 10003)
    }
}
