package com.torlevia.spacin.activities

class PickerDismissAction(private val activity: EditGoodsActivity) : () -> Unit {
    override fun invoke() {
        EditGoodsActivity.getLoader(activity)?.dismiss()
    }
}
