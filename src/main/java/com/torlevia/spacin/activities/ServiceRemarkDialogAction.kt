/*
 * Opens a text dialog for the service remark, prefilled from the item's title, hint and value, and
 * passing 1024, true and a placeholder string from resources. The confirmed text goes to
 * ServiceRemarkCallback.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.fragments.dialog.InputTextDialogFragment
import org.jetbrains.anko.AnkoContext

class ServiceRemarkDialogAction(private val ankoContext: AnkoContext<EditGoodsActivity>, private val item: CommonTextItem, private val newGoodsUI: NewGoodsUI) : () -> Unit {
    override fun invoke() {
        val string = ankoContext.owner.getString(R.string.inner_shop_server_placeholder)
        InputTextDialogFragment.show(ankoContext.owner, item.title, item.hint, item.value, 1024, true, "", string, ServiceRemarkCallback(item, newGoodsUI))
    }
}
