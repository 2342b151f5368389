/*
 * Dialog-button callback that asks the fragment's innerDetailVM to join a space with the stored
 * code and type.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

internal class ConfirmSpaceActionListener(
    private val fragment: InnerDetailNewFragment,
    private val spaceCode: String,
    private val type: Int
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // A null inner falls back to space id 0L.
        fragment.innerDetailVM.joinSpace(
            fragment.innerDetailVM.inner?.spaceId ?: 0L,
            spaceCode,
            type
        )
    }
}
