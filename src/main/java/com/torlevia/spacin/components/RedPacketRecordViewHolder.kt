/*
 * Holds the views of one record row, found by the ids the adapter assigns when it builds the row.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.torlevia.spacin.R

class RedPacketRecordViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    /**
     * Each lookup uses a safe cast, so a missing id or a view of another type gives null, and the
     * adapter's ?. calls then skip that view.
     */
    val avatar: ImageView? = view.findViewById<View>(R.id.red_packet_record_avatar) as? ImageView
    val username: TextView? = view.findViewById<View>(R.id.red_packet_record_username) as? TextView
    val date: TextView? = view.findViewById<View>(R.id.red_packet_record_date) as? TextView
    val amount: TextView? = view.findViewById<View>(R.id.red_packet_record_amount) as? TextView
    val refundSign: CardView? = view.findViewById<View>(R.id.red_packet_record_refund_sign) as? CardView
    val tag: TextView? = view.findViewById<View>(R.id.red_packet_record_tag) as? TextView
}
