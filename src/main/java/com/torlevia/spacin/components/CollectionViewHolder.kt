/*
 * Caches the views of one collection card in a list, namely its cover, title, article and view
 * counts, and its score area. Lookups use safe casts, so an id missing from the layout leaves its
 * field null.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemCard = view.findViewById<View>(R.id.collection_item) as? CardView
    val articleCover = view.findViewById<View>(R.id.collection_item_article_cover) as? ImageView
    val articleCount = view.findViewById<View>(R.id.collection_item_article_count) as? TextView
    val articleTitle = view.findViewById<View>(R.id.collection_item_article_title) as? TextView
    val viewCount = view.findViewById<View>(R.id.collection_item_view_count) as? TextView
    val noScore = view.findViewById<View>(R.id.collection_item_no_score) as? TextView
    val scoreList = view.findViewById<View>(R.id.collection_item_score_list) as? LinearLayout
}
