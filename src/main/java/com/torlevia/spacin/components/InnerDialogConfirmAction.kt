/*
 * When the dialog is confirmed, asks the store to join the current inner's space with the given
 * type.
 */
package com.torlevia.spacin.components

import android.content.DialogInterface

class InnerDialogConfirmAction(
    private val fragment: InnerDetailBottom,
    private val spaceType: Int
) {
    fun onConfirm(dialog: DialogInterface) {
        // Falls back to id 0 when there is no current inner or it has no space id.
        fragment.store.joinSpace(fragment.store.currentInner?.spaceId ?: 0L, spaceType)
    }
}
