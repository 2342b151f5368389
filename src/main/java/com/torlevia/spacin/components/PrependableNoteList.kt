/*
 * Keeps the notes for a RecyclerView adapter. New notes can go at the front or the back, and the
 * adapter is told to redraw in both cases. Notes can be read or replaced by position.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.NoteBoardData

class PrependableNoteList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private var notes = mutableListOf<NoteBoardData>()

    fun prependNote(result: NoteBoardData) {
        // Builds a new list with the new note first, then the old ones: [A, B] with C prepended
        // becomes [C, A, B].
        val newList = mutableListOf<NoteBoardData>()
        newList.add(result)
        newList.addAll(notes)
        notes = newList

        adapter.notifyDataSetChanged()
    }

    fun addNotes(list: Collection<NoteBoardData>?) {
        if (list != null) {
            notes.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    fun getNote(position: Int): NoteBoardData = notes[position]

    val noteCount: Int
        get() = notes.size

    fun setNote(position: Int, noteBoardData: NoteBoardData) {
        // A position at or past the end is ignored; a valid replacement does not notify the
        // adapter, so the row changes only when it is next bound.
        if (position < notes.size) {
            notes[position] = noteBoardData
        }
    }
}
