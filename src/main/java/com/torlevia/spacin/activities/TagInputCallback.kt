/*
 * Replaces the goods' tags with the comma-separated text confirmed in the tag dialog. Tags are
 * rebuilt from scratch each time, so removed tags disappear.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.fragments.dialog.InputTagDialogFragment

class TagInputCallback(private val item: CommonTextItem, private val newGoodsUI: NewGoodsUI) : InputTagDialogFragment.OnConfirmListener {
    override fun onConfirm(content: String) {
        item.setValue(content)
        newGoodsUI.goods.tags.clear()
        if (item.value.isNotBlank()) {
            // Blank pieces are dropped but the others are not trimmed: "a,,b, " gives [a, b],
            // while "a, b" gives [a, " b"].
            item.value.split(",").forEach {
                if (it.isNotBlank()) newGoodsUI.goods.tags.add(it)
            }
        }
    }
}
