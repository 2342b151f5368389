/*
 * Clickable span for the second marked phrase in the applet path description: tapping it opens
 * WebActivity with a fixed "url" extra.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.jetbrains.anko.AnkoContext

class SecondWebLinkSpan(private val ui: AnkoContext<AppCompatActivity>) : ClickableSpan() {

    override fun onClick(view: View) {
        val intent = Intent(ui.ctx, WebActivity::class.java)
        intent.putExtra("url", "https://www.community.example/post/J924LN")
        (ui.ctx as AppCompatActivity).startActivity(intent)
    }

    /**
     * super is not called, so the span sets no link colour; colour comes from the
     * ForegroundColorSpan the layout places on the same range.
     */
    override fun updateDrawState(ds: TextPaint) {
        // 设置连接的文字无下划线
        ds.isUnderlineText = false
    }
}
