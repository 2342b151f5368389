/*
 * Keeps space members for a RecyclerView adapter, notifying it after every add and clear. A null
 * collection in addMembers makes no change and sends no notification.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SpaceMemberData

class SpaceMemberList constructor(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val members = mutableListOf<SpaceMemberData>()

    fun addMembers(collection: Collection<SpaceMemberData>?) {
        collection?.let {
            members.addAll(collection)
            adapter.notifyDataSetChanged()
        }
    }

    fun getMemberCount() = members.size

    fun clearMembers() {
        members.clear()
        adapter.notifyDataSetChanged()
    }

    fun getMember(index: Int): SpaceMemberData {
        return members[index]
    }
}
