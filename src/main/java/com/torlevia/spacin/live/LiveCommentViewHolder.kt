/*
 * Looks up the comment card and its text once by id, so LiveCommentAdapter can restyle them each
 * bind; a missing id or another view type yields null.
 */
package com.torlevia.spacin.live

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class LiveCommentViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    private val textView = view.findViewById<View>(R.id.live_comment_text) as? TextView
    private val cardView = view.findViewById<View>(R.id.live_comment) as? CardView
    fun getCardView(): CardView? {
        return cardView
    }

    fun getTextView(): TextView? {
        return textView
    }
}
