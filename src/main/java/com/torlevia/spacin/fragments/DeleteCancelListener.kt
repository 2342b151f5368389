/*
 * A negative-button callback for the delete confirmation that does nothing, so cancelling leaves
 * the comment untouched.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

/**
 * 不进行删除操作
 */
object DeleteCancelListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
