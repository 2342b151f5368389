/*
 * Text watcher that sets the send button's enabled state and background colour after each edit,
 * enabling it only when the text is not blank; only afterTextChanged does any work.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext

class SendButtonTextWatcher(private val ankoContext: AnkoContext<out AppCompatActivity>) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The button is looked up through the anko owner activity on every change; if it is not
        // found, the ?. calls skip both updates.
        val sendBtn = (ankoContext.owner as Activity).findViewById<View?>(R.id.live_room_bottom_send_button)
        // Whitespace-only input counts as empty, so "  " trims to "" and disables sending.
        val canSend = "$s".trim().isNotEmpty()
        sendBtn?.isEnabled = canSend
        sendBtn?.setBackgroundColor(if (canSend) parseColor("#66C2B9") else parseColor("#3366C2B9"))
    }
}
