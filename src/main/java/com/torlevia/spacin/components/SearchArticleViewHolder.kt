/*
 * Holds the child views of one article row in a search result list, looked up once when the holder
 * is built so that an adapter can fill them on each bind without searching again.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchArticleViewHolder(view: View) : RecyclerView.ViewHolder(view)  {
    /**
     * The safe cast gives null both when the id is not in this row's layout and when the found
     * view is another type, so every field must be null-checked before use.
     */
    val articleLayout: LinearLayout? = view.findViewById<View>(R.id.search_result_article) as? LinearLayout
    val originalTag: CardView? = view.findViewById<View>(R.id.search_result_article_original_tag) as? CardView
    val title: TextView?  = view.findViewById<View>(R.id.search_result_article_title) as? TextView
    val cover:  ImageView? = view.findViewById<View>(R.id.search_result_article_cover) as? ImageView
    val description: TextView?  = view.findViewById<View>(R.id.search_result_article_description) as? TextView
    val descriptionExtra: TextView?  = view.findViewById<View>(R.id.search_result_article_description_extra) as? TextView
    val counts: TextView? = view.findViewById<View>(R.id.search_result_article_counts) as? TextView
    val date: TextView? = view.findViewById<View>(R.id.search_result_article_date) as? TextView
    val spaceName: TextView?  = view.findViewById<View>(R.id.search_result_article_space_name) as? TextView
    val spaceFrom: LinearLayout? = view.findViewById<View>(R.id.search_result_article_space_from) as? LinearLayout
}
