/*
 * Caches the views of a collection comment row, split into a header block and a comment item with
 * author, date, score, favour and text views. Every lookup is a safe cast, so any field is null
 * when its id is absent from the inflated layout or holds another view type.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

import de.hdodenhof.circleimageview.CircleImageView

class CollectionCommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val header = view.findViewById<View>(R.id.collection_comment_header) as? LinearLayout
    val item = view.findViewById<View>(R.id.collection_comment_item) as? LinearLayout
    // comment item
    val avatar = view.findViewById<View>(R.id.collection_comment_avatar) as? CircleImageView
    val username = view.findViewById<View>(R.id.collection_comment_username) as? TextView
    val date = view.findViewById<View>(R.id.collection_comment_date) as? TextView
    val scoreLayout = view.findViewById<View>(R.id.collection_comment_score) as? LinearLayout
    val favourCount = view.findViewById<View>(R.id.collection_comment_favour_count) as? TextView
    val favourLayout = view.findViewById<View>(R.id.collection_comment_favour) as? LinearLayout
    val favourSign = view.findViewById<View>(R.id.collection_comment_favour_sign) as? ImageView
    /**
     * CommentLinkSpan.onClick writes the full comment text into this view, so a click does nothing
     * visible if the field is null.
     */
    val content = view.findViewById<View>(R.id.collection_comment_content) as? TextView
    val viewMore = view.findViewById<View>(R.id.collection_comment_view_more) as? TextView
}
