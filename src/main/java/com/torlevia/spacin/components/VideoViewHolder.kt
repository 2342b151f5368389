/*
 * Caches the views of one video feed row, resolved by id once at construction so binding code
 * reaches the cover, play controls, space info and the favour, comment and forward button and
 * count pairs directly. Every field uses a safe cast and is null when the layout lacks the id or
 * the view there has another type.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val videoView = view.findViewById<View>(R.id.video_view) as? RelativeLayout
    val cover = view.findViewById<View>(R.id.video_cover) as? ImageView
    val playButton = view.findViewById<View>(R.id.video_play_button) as? ImageView
    val controlLayout = view.findViewById<View>(R.id.video_control_layout) as? RelativeLayout
    val spaceComeFrom = view.findViewById<View>(R.id.video_space_come_from) as? TextView
    val content = view.findViewById<View>(R.id.video_content) as? TextView
    val spaceCover = view.findViewById<View>(R.id.video_space_cover) as? ImageView
    /**
     * Two distinct cards, one per tag id, so each can be shown or hidden on its own.
     */
    val spaceAddTag = view.findViewById<View>(R.id.video_space_add_tag) as? CardView
    val spaceAddedTag = view.findViewById<View>(R.id.video_space_added_tag) as? CardView
    val favourButton = view.findViewById<View>(R.id.video_favour_button) as? ImageView
    val favourCount = view.findViewById<View>(R.id.video_favour_count) as? TextView
    val commentButton = view.findViewById<View>(R.id.video_comment_button) as? ImageView
    val commentCount = view.findViewById<View>(R.id.video_comment_count) as? TextView
    val forwardButton = view.findViewById<View>(R.id.video_forward_button) as? ImageView
    val forwardCount = view.findViewById<View>(R.id.video_forward_count) as? TextView
}
