/*
 * Holds the views of one search result row, found once by the ids that SearchUserAdapter assigns
 * when it builds the row. Each field is nullable: the safe cast gives null when an id is missing
 * or the view has another type, and the adapter reaches every field through ?.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SearchUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val container = view.findViewById<View>(R.id.search_result_user) as? LinearLayout
    val avatarView = view.findViewById<View>(R.id.search_result_user_avatar) as? ImageView
    val nameView = view.findViewById<View>(R.id.search_result_user_name) as? TextView
    val aliasView = view.findViewById<View>(R.id.search_result_user_alias) as? TextView
    val tagView = view.findViewById<View>(R.id.search_result_user_tag) as? TextView
}
