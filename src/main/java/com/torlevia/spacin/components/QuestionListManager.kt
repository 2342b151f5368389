package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.QuestionData

/**
 * The questions shown by QuestionAdapter, in list order; the adapter's footer comes after them.
 */
class QuestionListManager(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val questions = mutableListOf<QuestionData>()

    fun getCount() = questions.size

    /**
     * Batches are appended after the questions already held.
     */
    fun addQuestions(newQuestions: Collection<QuestionData>?) {
        if (null == newQuestions) return
        questions.addAll(newQuestions)
        adapter.notifyDataSetChanged()
    }

    fun getQuestions(): List<QuestionData> = questions

    fun getQuestion(index: Int): QuestionData = questions[index]

    /**
     * An index at or past the end is ignored; the adapter is not notified.
     */
    fun setQuestion(index: Int, question: QuestionData) {
        if (index >= questions.size) return
        questions[index] = question
    }
}
