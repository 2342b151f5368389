/*
 * Button handler with an empty body, for buttons that need no action.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface

/** dialog 仅关闭，无业务逻辑 */
internal object NoOpDialogClickListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
