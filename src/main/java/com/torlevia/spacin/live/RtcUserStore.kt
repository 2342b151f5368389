/*
 * Holds the RtcUser list behind a RecyclerView adapter and triggers a full redraw after each add
 * or remove.
 */
package com.torlevia.spacin.live

import androidx.recyclerview.widget.RecyclerView

class RtcUserStore(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val users: MutableList<RtcUser> = mutableListOf()

    /**
     * A null collection is ignored without notifying.
     */
    fun addUsers(collection: Collection<RtcUser>?) {
        collection?.let {
            users.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    fun getUsers(): List<RtcUser> {
        return users
    }

    /**
     * Notifies even when the user was absent and nothing was removed.
     */
    fun removeUser(result: RtcUser) {
        users.remove(result)
        adapter.notifyDataSetChanged()
    }

    fun getUser(position: Int): RtcUser {
        return users[position]
    }

    fun getCount(): Int {
        return users.size
    }
}
