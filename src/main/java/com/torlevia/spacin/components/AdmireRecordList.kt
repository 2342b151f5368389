/*
 * Keeps admire records in an in-memory list that a RecyclerView adapter reads by position, and
 * refreshes the whole adapter whenever a batch is appended.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.AdmireRecordData

class AdmireRecordList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val items = mutableListOf<AdmireRecordData>()

    fun addRecords(records: Collection<AdmireRecordData>?) {
        // A null batch changes nothing and triggers no refresh.
        if (records != null) {
            items.addAll(records)
            adapter.notifyDataSetChanged()
        }
    }

    fun getRecord(position: Int): AdmireRecordData = items[position]

    fun getCount(): Int = items.size
}
