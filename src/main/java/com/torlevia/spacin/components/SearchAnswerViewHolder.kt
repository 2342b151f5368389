/*
 * Looks up, once per row, the views that SearchAnswerAdapter binds, using the ids its layout code
 * assigns. Each lookup uses a safe cast, so a view that is missing or of another type becomes
 * null, and the adapter's null-safe calls then skip it.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchAnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

	/**
	 * findViewById also matches the view itself, so this returns the row's root layout, which
	 * carries the search_result_answer id.
	 */
	val answerLayout = view.findViewById<View>(R.id.search_result_answer) as? LinearLayout
	val contentView = view.findViewById<View>(R.id.search_result_answer_content) as? TextView
	val contentExtraView = view.findViewById<View>(R.id.search_result_answer_content_extra) as? TextView
	val avatarView = view.findViewById<View>(R.id.search_result_answer_avatar) as? ImageView
	val usernameLayout = view.findViewById<View>(R.id.search_result_answer_username) as? LinearLayout
	val imageLayout = view.findViewById<View>(R.id.search_result_answer_image_layout) as? CardView
	val imageView = view.findViewById<View>(R.id.search_result_answer_image) as? ImageView
	val spaceNameView = view.findViewById<View>(R.id.search_result_answer_space_name) as? TextView
	val spaceFromLayout =
		view.findViewById<View>(R.id.search_result_answer_space_from) as? LinearLayout
}
