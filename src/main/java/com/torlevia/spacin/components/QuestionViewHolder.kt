/*
 * Holds the views of one question list row: the question card, its text and picture layout, and an
 * answer area with avatar, content, layout and summary. Each is found once at construction through
 * a safe cast. A field is null if its ID is missing or the view has another type.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class QuestionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val questionCard: CardView? = v.findViewById<View>(R.id.question_cardview) as? CardView

    val questionContent: TextView? = v.findViewById<View>(R.id.question_content) as? TextView

    val questionPictureLayout: LinearLayout? = v.findViewById<View>(R.id.question_picture_layout) as? LinearLayout

    val answerAvatar: ImageView? = v.findViewById<View>(R.id.question_answer_avatar) as? ImageView

    val answerContent: TextView? = v.findViewById<View>(R.id.question_answer_content) as? TextView

    val answerLayout: LinearLayout? = v.findViewById<View>(R.id.question_answer_layout) as? LinearLayout

    val answerSummary: LinearLayout? = v.findViewById<View>(R.id.question_answer_summary) as? LinearLayout
}
