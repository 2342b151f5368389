/*
 * Holds the views of one article row in a collection list, found by id once when the holder is
 * built so binding code can reuse them. Each lookup uses a safe cast, so a view missing from the
 * inflated layout, or of another type, leaves its field null, and callers must reach every field
 * with safe calls.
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

class CollectionArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemCard = view.findViewById<View>(R.id.collection_article_item) as? CardView
    /**
     * Null unless the inflated layout has this empty-content card, so one holder class can wrap a
     * layout that has only the empty state or only the article card.
     */
    val emptyContent = view.findViewById<View>(R.id.collection_empty_content) as? CardView

    // header begin
    val detailHeadLayout = view.findViewById<View>(R.id.collection_detail_head_layout) as? RelativeLayout
    val detailBottomLayout = view.findViewById<View>(R.id.collection_detail_bottom_layout) as? LinearLayout
    val articleTitle = view.findViewById<View>(R.id.collection_article_title) as? TextView
    val articleCounts = view.findViewById<View>(R.id.collection_article_counts) as? TextView
    val attachmentLayout = view.findViewById<View>(R.id.collection_attachment_layout) as? CardView
    val image = view.findViewById<View>(R.id.collection_image) as? ImageView
    val videoLogo = view.findViewById<View>(R.id.collection_video_logo) as? CardView
    val fileLayout = view.findViewById<View>(R.id.collection_file) as? RelativeLayout
    val fileType = view.findViewById<View>(R.id.collection_file_type) as? TextView
    // header end
}
