/*
 * Holds the child views of one space row for a RecyclerView, found by id once when the holder is
 * built so binding code can reuse them without searching again. Each lookup uses a safe cast, so a
 * field is null when the inflated layout lacks that id or the view there is of another type, and
 * callers must null-check every one.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val spaceItem = view.findViewById<View>(R.id.space_item) as? CardView
    val addItem = view.findViewById<View>(R.id.space_add_item) as? RelativeLayout
    val coverImage = view.findViewById<View>(R.id.space_cover_image) as? ImageView
    val title = view.findViewById<View>(R.id.space_title) as? TextView
    val certTag = view.findViewById<View>(R.id.space_cert_tag) as? ImageView
    val stick = view.findViewById<View>(R.id.space_stick) as? ImageView
    val silence = view.findViewById<View>(R.id.space_silence) as? ImageView
    val unreadNote = view.findViewById<View>(R.id.space_unread_note) as? CardView
    val lastInnerLayout = view.findViewById<View>(R.id.space_last_inner_layout) as? CardView
    val lastInnerUserAvatar = view.findViewById<View>(R.id.space_last_inner_user_avatar) as? ImageView
    val lastInnerContent = view.findViewById<View>(R.id.space_last_inner_content) as? TextView
    val liveSign = view.findViewById<View>(R.id.space_live_sign) as? CardView
    /**
     * Unlike the others this has no cast, so it is non-null whenever the id exists, whatever the
     * view's class.
     */
    val miniSign: View? = view.findViewById<View>(R.id.space_mini_sign)
}
