/*
 * Click handler that copies a text view's hint to the clipboard.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.view.View
import android.widget.TextView

import com.torlevia.spacin.util.KeyboardUtil

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AnkoContext

class CopyHintAction(val contentView: Ref.ObjectRef<TextView>, val anko: AnkoContext<Context>) {

    operator fun invoke(view: View) {
        // The holder is read at click time, so a view stored after construction is used; if it is
        // still null, the click throws.
        val tv = contentView.element
            ?: throw UninitializedPropertyAccessException("lateinit property contentView has not been initialized")
        val text = tv.hint.toString()
        // A blank or empty hint copies nothing.
        if (!text.isBlank()) {
            KeyboardUtil.copyToClipboard(anko.owner, text)
        }
    }
}
