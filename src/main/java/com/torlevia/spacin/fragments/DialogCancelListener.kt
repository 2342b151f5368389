/*
 * A shared cancel callback for the join dialog that does nothing.
 */
package com.torlevia.spacin.fragments

import android.content.DialogInterface

/**
 * 取消按钮回调，不做处理
 */
object DialogCancelListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
