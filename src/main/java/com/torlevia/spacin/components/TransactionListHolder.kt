/*
 * Buffers transactions for a RecyclerView adapter, appending each non-null batch and forcing a
 * full redraw, and answers that adapter's count and position lookups.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.TransactionData

class TransactionListHolder(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val transactions = ArrayList<TransactionData>()

    /**
     * Add items
     */
    fun addTransactions(data: Collection<TransactionData>?){
        // Null is skipped without a refresh; an empty batch still redraws.
        if(data != null){
            transactions.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Transactions count
     */
    fun getCount(): Int = transactions.size

    /**
     * Get transaction at index
     */
    fun getTransaction(index: Int) = transactions[index]
}
