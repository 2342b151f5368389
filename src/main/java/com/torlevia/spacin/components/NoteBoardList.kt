/*
 * Holds the notes shown by a RecyclerView adapter and tells the adapter to redraw whenever notes
 * are appended.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.NoteBoardData

class NoteBoardList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val notes = mutableListOf<NoteBoardData>()

    fun addNotes(list: Collection<NoteBoardData>?) {
        // A null collection leaves both the list and the adapter untouched.
        if (list != null) {
            notes.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    fun getNote(position: Int): NoteBoardData {
        // Throws `IndexOutOfBoundsException` when `position` is outside 0 until `getNoteCount()`.
        return notes[position]
    }

    fun getNoteCount(): Int {
        return notes.size
    }
}
