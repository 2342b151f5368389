/*
 * Looks up a row's child views once by id; any view the row lacks, or of another type, stays null
 * and is skipped by the adapter's safe calls.
 */
package com.torlevia.spacin.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R

class SpaceChosenViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    val coverView: ImageView? = itemView.findViewById<View>(R.id.space_choose_cover) as? ImageView
    val titleView: TextView? = itemView.findViewById<View>(R.id.space_choose_title) as? TextView
    val chooserView: ImageView? = itemView.findViewById<View>(R.id.space_choose_chooser) as? ImageView
    val paddingView: View? = itemView.findViewById(R.id.space_choose_padding)
    val certTagView: ImageView? = itemView.findViewById<View>(R.id.space_choose_cert_tag) as? ImageView
}
