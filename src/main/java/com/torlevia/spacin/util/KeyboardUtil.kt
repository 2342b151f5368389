/*
 * Wraps the system input method and clipboard services. showKeyboard picks a view and passes it to
 * showSoftInput, which focuses that view before asking for the keyboard. hideKeyboard needs only
 * the window token of any view in the window.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

/**
 * Shows and hides the soft keyboard; copies text to the clipboard.
 */
object KeyboardUtil {
    fun showKeyboard(activity: Activity) {
        // With no focused view, the decor view is used, so the request still has a view to target.
        val view = activity.currentFocus ?: activity.window.decorView
        showSoftInput(activity, view)
    }

    fun showSoftInput(context: Context, view: View) {
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Puts text on the clipboard as plain text; the toast, when given, is shown after. */
    fun copyToClipboard(context: Context, text: CharSequence?, toast: String? = null) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label, and it replaces whatever was on the clipboard before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        if (toast != null) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
        }
    }
}
