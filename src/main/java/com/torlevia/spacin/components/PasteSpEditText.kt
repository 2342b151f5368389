/*
 * Extends SpEditText to report paste actions from the text context menu to a single registered
 * callback.
 */
package com.torlevia.spacin.components

import android.content.Context

import com.sunhapper.spedittool.view.SpEditText

class PasteSpEditText(context: Context) : SpEditText(context) {
    private var pasteCallback: PasteCallback? = null
    override fun onTextContextMenuItem(id: Int): Boolean {
        // The callback fires before super handles the menu item, so it runs before the pasted text
        // is inserted.
        if (id == android.R.id.paste && pasteCallback != null) {
            pasteCallback!!.onPaste()
        }
        return super.onTextContextMenuItem(id)
    }

    /**
     * 设置监听
     */
    fun setOnPasteCallback(onPasteCallback: PasteCallback) {
        pasteCallback = onPasteCallback
    }

    /**
     * 粘贴回调接口
     */
    interface PasteCallback {
        fun onPaste()
    }
}
