/*
 * Hides the activity's loader, if one is set, when invoked.
 */
package com.torlevia.spacin.activities

class PickerDismissAction(private val activity: EditGoodsActivity) : () -> Unit {
    override fun invoke() {
        activity.loader?.dismiss()
    }
}
