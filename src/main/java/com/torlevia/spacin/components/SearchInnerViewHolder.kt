/*
 * Holds the child views of one inner search-result row for RecyclerView reuse, found by id once
 * when the holder is built rather than on every bind. The row carries more optional parts than the
 * comment row, such as a card, a video tag, a link icon, a file block and forwarded text. Each
 * lookup pairs findViewById with a safe cast, so a missing id or a mismatched view class leaves
 * that field null instead of throwing.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchInnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Fields are read-only vals, so a holder keeps the same views for its lifetime while
     * RecyclerView rebinds it to different results.
     */
    val innerLayout: LinearLayout? = view.findViewById<View>(R.id.search_result_inner) as? LinearLayout
    val avatar: ImageView? = view.findViewById<View>(R.id.search_result_inner_avatar) as? ImageView
    val usernameLayout: LinearLayout? = view.findViewById<View>(R.id.search_result_inner_username) as? LinearLayout
    val content: TextView? = view.findViewById<View>(R.id.search_result_inner_content) as? TextView
    val contentExtra: TextView? = view.findViewById<View>(R.id.search_result_inner_content_extra) as? TextView
    val spaceName: TextView? = view.findViewById<View>(R.id.search_result_inner_space_name) as? TextView
    val spaceFrom: LinearLayout? = view.findViewById<View>(R.id.search_result_inner_space_from) as? LinearLayout
    /**
     * The declared class in each cast must match the class in the layout; if this view were not a
     * CardView there, attachment would silently be null.
     */
    val attachment: CardView? = view.findViewById<View>(R.id.search_result_inner_attachment) as? CardView
    val image: ImageView? = view.findViewById<View>(R.id.search_result_inner_image) as? ImageView
    val videoTag: ImageView? = view.findViewById<View>(R.id.search_result_inner_video_tag) as? ImageView
    val link: ImageView? = view.findViewById<View>(R.id.search_result_inner_link) as? ImageView
    val file: RelativeLayout? = view.findViewById<View>(R.id.search_result_inner_file) as? RelativeLayout
    val fileType: TextView? = view.findViewById<View>(R.id.search_result_inner_file_type) as? TextView
    /**
     * For example, if the layout declared this view as a LinearLayout, the cast to RelativeLayout
     * would fail quietly and forwardText would be null while forwardTextContent still resolved.
     */
    val forwardText: RelativeLayout? = view.findViewById<View>(R.id.search_result_inner_forward_text) as? RelativeLayout
    val forwardTextContent: TextView? = view.findViewById<View>(R.id.search_result_inner_forward_text_content) as? TextView
}
