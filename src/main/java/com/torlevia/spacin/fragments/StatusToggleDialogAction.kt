/*
 * Dialog confirm listener that flips an item's status between 0 and 2, redraws the fragment's list
 * and sends the setting type to the view model.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

import com.torlevia.spacin.services.Inner

class StatusToggleDialogAction(
    private val inner: Inner,
    private val fragment: InnerFragment,
    private val settingType: Int
) :
    (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) = onStatusConfirm(it)

    private fun onStatusConfirm(it: DialogInterface) {
        // Status 0 becomes 2; any other value, such as 1 or 2, becomes 0.
        inner.status = if (inner.status == 0) 2 else 0
        // The list is redrawn from the changed field before the setting is sent.
        fragment.getRecyclerView()?.adapter?.notifyDataSetChanged()
        fragment.getSpaceViewModel()!!.applySettingInner(
            fragment.requireActivity(),
            inner.id,
            settingType
        )
    }
}
