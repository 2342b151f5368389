package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.RedPacketRecordData

/**
 * The receiver records shown by RedPacketRecordAdapter. Records only accumulate; each addition
 * redraws the adapter it was built with.
 */
class RedPacketRecordManager(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val items = mutableListOf<RedPacketRecordData>()

    fun addRecords(records: Collection<RedPacketRecordData>?) {
        if (records != null) {
            items.addAll(records)
            adapter.notifyDataSetChanged()
        }
    }

    fun getRecord(position: Int): RedPacketRecordData = items[position]

    fun getCount(): Int = items.size
}
