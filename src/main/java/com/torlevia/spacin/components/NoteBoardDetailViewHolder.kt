/*
 * Caches the child views of one note board detail row, so a RecyclerView adapter can fill that row
 * without searching the view tree on each bind. Every lookup runs once, when the holder is built,
 * and uses a safe cast. A field is therefore null if its ID is missing from the inflated layout or
 * names a view of another type. The fields form a reply group and a send group, each with an
 * avatar, content text, image, bubble and red packet view, plus a shared date, empty item and auto
 * reply text.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

import de.hdodenhof.circleimageview.CircleImageView

class NoteBoardDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        // The item root is looked up but not kept
        val layout = view.findViewById<View>(R.id.note_board_detail_item) as? LinearLayout
    }

    /**
     * Callers must null-check each field before using it, because as? yields null rather than
     * throwing when the view is missing or mismatched.
     */
    val date: TextView? = view.findViewById<View>(R.id.note_board_detail_item_date) as? TextView

    val reply: LinearLayout? = view.findViewById<View>(R.id.note_board_detail_item_reply) as? LinearLayout

    val replyAvatar: CircleImageView? = view.findViewById<View>(R.id.note_board_detail_item_reply_avatar) as? CircleImageView

    val replyName: LinearLayout? = view.findViewById<View>(R.id.note_board_detail_item_reply_name) as? LinearLayout

    val replyContent: TextView? = view.findViewById<View>(R.id.note_board_detail_item_reply_content) as? TextView

    val replyBubble: RelativeLayout? = view.findViewById<View>(R.id.note_board_detail_item_reply_bubble) as? RelativeLayout

    /**
     * Uses the full package name even though RedPacketView is in this class's own package, where
     * the short name in the cast already resolves.
     */
    val replyRedPacket: com.torlevia.spacin.components.RedPacketView? = view.findViewById<View>(R.id.note_board_detail_item_reply_red_packet) as? RedPacketView

    val send: LinearLayout? = view.findViewById<View>(R.id.note_board_detail_item_send) as? LinearLayout

    val sendAvatar: CircleImageView? = view.findViewById<View>(R.id.note_board_detail_item_send_avatar) as? CircleImageView

    val sendContent: TextView? = view.findViewById<View>(R.id.note_board_detail_item_send_content) as? TextView

    val emptyItem: View? = view.findViewById<View>(R.id.note_board_detail_item_empty_item)

    val replyImage: ImageView? = view.findViewById<View>(R.id.note_board_detail_item_reply_image) as? ImageView

    val sendImage: ImageView? = view.findViewById<View>(R.id.note_board_detail_item_send_image) as? ImageView

    val sendRedPacket: com.torlevia.spacin.components.RedPacketView? = view.findViewById<View>(R.id.note_board_detail_item_send_red_packet) as? RedPacketView

    val sendBubble: LinearLayout? = view.findViewById<View>(R.id.note_board_detail_item_send_bubble) as? LinearLayout

    val autoReply: TextView? = view.findViewById<View>(R.id.note_board_detail_item_auto_reply) as? TextView
}
