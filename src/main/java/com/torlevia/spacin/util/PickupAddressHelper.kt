/*
 * Opens a dialog showing the address. Its copy button puts the address on the clipboard, confirms
 * with a toast and closes the dialog; cancel only closes it.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.torlevia.spacin.R

/**
 * Shows the pickup address of a self-pickup goods item, with a button that copies it.
 */
object PickupAddressHelper {

    fun showAddress(activity: Activity, address: String) {
        // A finishing activity cannot host a new dialog, so nothing is shown then.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.inner_shop_new_goods_address_tag3)
            .setMessage(address)
            .setPositiveButton(R.string.copy) { dialog, _ ->
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip's label is the same string as the dialog's title.
                clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.inner_shop_new_goods_address_tag3), address))
                Toast.makeText(activity, R.string.inner_detail_copy_tips, Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
