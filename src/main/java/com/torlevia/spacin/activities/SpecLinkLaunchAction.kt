package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import org.jetbrains.anko.AnkoContext

class SpecLinkLaunchAction(private val ankoContext: AnkoContext<EditGoodsActivity>, private val newGoodsUI: NewGoodsUI) : () -> Unit {
    override fun invoke() {
        // Tells the specifications screen whether the goods already have SKUs; a null list counts
        // as having none.
        SpecificationsLinkActivity.start(ankoContext.owner, !newGoodsUI.goods.skuList.isNullOrEmpty())
    }
}
