/*
 * Holder that looks up the message_load_layout view once; the field is null if that view is
 * missing or is not a TextView.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R

class LoadItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val messageView = view.findViewById<View>(R.id.message_load_layout) as? TextView

    fun getMessageView(): TextView? {
        return messageView
    }
}
