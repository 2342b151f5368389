/*
 * Holds the views of one question search result row. It looks each one up by id once, when the
 * holder is built, so `SearchQuestionAdapter.onBindViewHolder` can fill them on every bind without
 * searching again. Each lookup uses `as?`, so a missing id or a view of another type gives null,
 * and the adapter's `?.` calls then skip that view.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchQuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * `findViewById` also matches the view it is called on, so this returns the row root itself,
     * whose id the adapter sets.
     */
    val questionLayout = view.findViewById<View>(R.id.search_result_question) as? LinearLayout
    val contentView = view.findViewById<View>(R.id.search_result_question_content) as? TextView
    val extraContentView = view.findViewById<View>(R.id.search_result_question_content_extra) as? TextView
    val answerCountView = view.findViewById<View>(R.id.search_result_question_answer_count) as? TextView
    val imageLayout = view.findViewById<View>(R.id.search_result_question_image_layout) as? CardView
    val imageView = view.findViewById<View>(R.id.search_result_question_image) as? ImageView
    val spaceNameView = view.findViewById<View>(R.id.search_result_question_space_name) as? TextView
    val spaceFromLayout = view.findViewById<View>(R.id.search_result_question_space_from) as? LinearLayout
}
