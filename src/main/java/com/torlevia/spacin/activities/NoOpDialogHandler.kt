/*
 * Shared stateless dialog callback that ignores the dialog it receives.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

internal object NoOpDialogHandler : (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) {
        // No-op.
    }

}
