/*
 * Stores a confirmed title on both the item and the goods, with leading whitespace cut off and
 * trailing whitespace kept.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.fragments.dialog.InputTextDialogFragment

class TitleInputCallback(private val item: CommonTextItem, private val newGoodsUI: NewGoodsUI) : InputTextDialogFragment.InputListener {
    override fun onInputConfirmed(content: String) {
        var inputValue = content
        if (inputValue.trim().isNotBlank()) {
            // For example, "  Lamp " is cut from index 2, the first non-blank character, and
            // becomes "Lamp ". Text that is all blank is stored unchanged.
            inputValue = inputValue.substring(inputValue.indexOf(inputValue.trim().first()))
        }
        item.setValue(inputValue)
        newGoodsUI.goods.title = item.value
    }
}
