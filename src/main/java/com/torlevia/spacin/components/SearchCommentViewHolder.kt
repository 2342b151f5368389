/*
 * Caches the child views of one comment row in a RecyclerView list, looking each up by id once
 * when the holder is built, so rebinding a recycled row skips searching the view tree. Every field
 * is nullable: findViewById yields null for an absent id, and the safe cast as? yields null when
 * the view found has another type.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchCommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The whole row is searched from its root view, so any code using these fields must null-check
     * each one before setting text, images or visibility.
     */
    val commentLayout: LinearLayout? = view.findViewById<View>(R.id.search_result_comment) as? LinearLayout
    val avatar: ImageView? = view.findViewById<View>(R.id.search_result_comment_avatar) as? ImageView
    val usernameLayout: LinearLayout? = view.findViewById<View>(R.id.search_result_comment_username) as? LinearLayout
    val content: TextView? = view.findViewById<View>(R.id.search_result_comment_content) as? TextView
    val contentExtra: TextView? = view.findViewById<View>(R.id.search_result_comment_content_extra) as? TextView
    val spaceName: TextView? = view.findViewById<View>(R.id.search_result_comment_space_name) as? TextView
    val spaceFrom: LinearLayout? = view.findViewById<View>(R.id.search_result_comment_space_from) as? LinearLayout
    val imageLayout: LinearLayout? = view.findViewById<View>(R.id.search_result_comment_image_layout) as? LinearLayout
    val image: ImageView? = view.findViewById<View>(R.id.search_result_comment_image) as? ImageView
}
