/*
 * Looks up the five child views of an admire record row once per holder, so binding does not
 * search the view tree each time. Each lookup uses a safe cast, so a missing view or one of
 * another type gives null instead of throwing.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R

class AdmireRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val avatarView: ImageView? = view.findViewById<View>(R.id.admire_record_avatar) as? ImageView
    val usernameView: TextView? = view.findViewById<View>(R.id.admire_record_username) as? TextView
    val dateView: TextView? = view.findViewById<View>(R.id.admire_record_date) as? TextView
    val amountView: TextView? = view.findViewById<View>(R.id.admire_record_amount) as? TextView
    val articleTitleView: TextView? = view.findViewById<View>(R.id.admire_record_article_title) as? TextView
}
