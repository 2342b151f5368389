/*
 * Caches the views of one transaction list row, found by id once at construction and reused on
 * each bind. Every lookup is a safe cast, so a field is null when the layout lacks that id or
 * holds a different view type.
 */
package com.torlevia.spacin.components

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val item = view.findViewById<View>(R.id.transaction_list_item) as? LinearLayout
    val bizTypeTag = view.findViewById<View>(R.id.transaction_list_biz_type_tag) as? ImageView
    val comeFromStart = view.findViewById<View>(R.id.transaction_list_come_from_start) as? TextView
    val comeFromCenter = view.findViewById<View>(R.id.transaction_list_come_from_center) as? TextView
    val descriptionStart = view.findViewById<View>(R.id.transaction_list_description_start) as? TextView
    val descriptionEnd = view.findViewById<View>(R.id.transaction_list_description_end) as? TextView
    val date = view.findViewById<View>(R.id.transaction_list_date) as? TextView
    val amount = view.findViewById<View>(R.id.transaction_list_amount) as? TextView
    val status = view.findViewById<View>(R.id.transaction_list_status) as? TextView
    val statusCardView = view.findViewById<View>(R.id.transaction_list_status_card_view) as? CardView
    /**
     * Mutable and null until assigned; it keeps a timer tied to this row's holder across binds,
     * where binding code can read or replace it.
     */
    var countDownTimer: CountDownTimer? = null
}
