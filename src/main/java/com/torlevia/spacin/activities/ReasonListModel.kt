/*
 * Holds the reasons shown by a BaseAdapter. updateReasons replaces every entry and then notifies
 * the adapter, so getCount and getReason stay in step with what is drawn.
 */
package com.torlevia.spacin.activities

import android.widget.BaseAdapter
import com.torlevia.spacin.services.ReasonData

class ReasonListModel(private val adapter: BaseAdapter) {
  private val reasons = ArrayList<ReasonData>()
  fun updateReasons(reasonList: List<ReasonData>) {
    this.reasons.clear()
    this.reasons.addAll(reasonList)
    adapter.notifyDataSetChanged()
  }
  fun getCount() = reasons.count()
  fun getReason(position: Int) = reasons[position]
}
