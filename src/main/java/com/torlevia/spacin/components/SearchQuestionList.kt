/*
 * Keeps search questions in an in-memory list that a RecyclerView adapter reads by position. Each
 * append or clear refreshes the whole adapter.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.SearchQuestion

class SearchQuestionList(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val items = mutableListOf<SearchQuestion>()

    fun addQuestions(questions: Collection<SearchQuestion>?) {
        // A null batch changes nothing, while an empty batch still refreshes the adapter.
        if (questions != null) {
            items.addAll(questions)
            adapter.notifyDataSetChanged()
        }
    }

    fun clearQuestions() {
        items.clear()
        adapter.notifyDataSetChanged()
    }

    fun getCount(): Int = items.size

    /**
     * A position outside 0 until getCount() throws IndexOutOfBoundsException.
     */
    fun getQuestion(position: Int): SearchQuestion = items[position]
}
