/*
 * Holds search answers for a RecyclerView adapter and refreshes the whole list after every add or
 * clear.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.services.SearchAnswer

class SearchAnswerStore(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val answers = mutableListOf<SearchAnswer>()

    /**
     * A null collection is ignored and triggers no refresh.
     */
    fun addAnswers(answers: Collection<SearchAnswer>?) {
        answers?.let {
            this.answers.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    fun clearAnswers() {
        answers.clear()
        adapter.notifyDataSetChanged()
    }

    fun answerCount() = answers.size

    /**
     * An index outside 0 until answerCount() throws.
     */
    fun getAnswer(index: Int) = answers[index]
}
