/*
 * Holds the views of one space search result row: the cover, title, creator, an add tip and a
 * certification tag. They are found by id once, when the holder is built, so a binding adapter can
 * reuse them for each row. Every field is a nullable `as?` cast, so an id missing from the layout,
 * or a view of another type, gives null instead of throwing.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchSpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val spaceLayout = view.findViewById<View>(R.id.search_result_space) as? LinearLayout
    val coverView = view.findViewById<View>(R.id.search_result_space_cover) as? ImageView
    val titleView = view.findViewById<View>(R.id.search_result_space_title) as? TextView
    val creatorView = view.findViewById<View>(R.id.search_result_space_creator) as? TextView
    val addTipLayout = view.findViewById<View>(R.id.search_item_space_add_tip) as? LinearLayout
    val addTipTextView = view.findViewById<View>(R.id.search_item_space_add_tip_text) as? TextView
    val certTagView = view.findViewById<View>(R.id.search_result_space_cert_tag) as? ImageView
}
