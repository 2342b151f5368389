package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.fragments.dialog.InputTextDialogFragment
import org.jetbrains.anko.AnkoContext

class TitleDialogAction(private val ankoContext: AnkoContext<EditGoodsActivity>, private val item: CommonTextItem, private val newGoodsUI: NewGoodsUI) : () -> Unit {
    override fun invoke() {
        InputTextDialogFragment.show(activity = ankoContext.owner, title = item.title, hint = item.hint, preset = item.value, maxCount = 40, multipleLine = false, fieldTitle = item.hint, appendByPreset = "", fieldValueCallback = TitleInputCallback(item, newGoodsUI))
    }
}
