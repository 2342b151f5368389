/*
 * Holds the child views of one note board list row: avatar, username layout, content, date, an
 * unread card with its text, and a footer. Each is found once at construction through a safe cast.
 * A field is null when the layout lacks that ID or the view there has another type.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

import de.hdodenhof.circleimageview.CircleImageView

class NoteBoardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The row root is kept as a field here, unlike in the detail holder.
     */
    val item: LinearLayout? = view.findViewById<View>(R.id.note_board_item) as? LinearLayout

    val avatar: CircleImageView? = view.findViewById<View>(R.id.note_board_item_avatar) as? CircleImageView

    val username: LinearLayout? = view.findViewById<View>(R.id.note_board_item_username) as? LinearLayout

    val content: TextView? = view.findViewById<View>(R.id.note_board_item_content) as? TextView

    val date: TextView? = view.findViewById<View>(R.id.note_board_item_date) as? TextView

    val unreadLayout: CardView? = view.findViewById<View>(R.id.note_board_item_unread_layout) as? CardView

    val unreadText: TextView? = view.findViewById<View>(R.id.note_board_item_unread_text) as? TextView

    val footer: LinearLayout? = view.findViewById<View>(R.id.note_board_item_footer) as? LinearLayout
}
