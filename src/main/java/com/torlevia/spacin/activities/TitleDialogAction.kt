/*
 * Opens the text dialog for the goods title, prefilled with the item's current value. It passes
 * 40, false and the item's hint a second time, and the result goes to TitleInputCallback.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.fragments.dialog.InputTextDialogFragment
import org.jetbrains.anko.AnkoContext

class TitleDialogAction(private val ankoContext: AnkoContext<EditGoodsActivity>, private val item: CommonTextItem, private val newGoodsUI: NewGoodsUI) : () -> Unit {
    override fun invoke() {
        InputTextDialogFragment.show(ankoContext.owner, item.title, item.hint, item.value, 40, false, item.hint, "", TitleInputCallback(item, newGoodsUI))
    }
}
