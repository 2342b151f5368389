/*
 * Caches the views of one comment row on the inner detail screen, covering the author, date and
 * like controls plus the separate text, picture, audio, red packet and reply parts a comment can
 * show. Every lookup is a safe cast, so a field is null whenever the inflated layout lacks that id
 * or holds another view type there. Binding code must therefore use safe calls on each field and
 * cannot assume that every part exists in every layout.
 */
package com.torlevia.spacin.components

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

import de.hdodenhof.circleimageview.CircleImageView

class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val comment = view.findViewById<View>(R.id.inner_detail_comment) as? TextView
    val originalComment = view.findViewById<View>(R.id.inner_detail_original_comment) as? TextView
    val contentCard = view.findViewById<View>(R.id.inner_detail_comment_content_card) as? CardView
    val picture = view.findViewById<View>(R.id.inner_detail_comment_picture) as? ImageView
    val pictureLayout = view.findViewById<View>(R.id.inner_detail_comment_picture_layout) as? LinearLayout
    val avatar = view.findViewById<View>(R.id.inner_detail_comment_avatar) as? CircleImageView
    val usernameLayout = view.findViewById<View>(R.id.inner_detail_comment_username) as? LinearLayout
    val date = view.findViewById<View>(R.id.inner_detail_comment_date) as? TextView
    val likeIcon = view.findViewById<View>(R.id.inner_detail_comment_like_icon) as? ImageView
    val likeCount = view.findViewById<View>(R.id.inner_detail_comment_like_count) as? TextView
    val likeLayout = view.findViewById<View>(R.id.inner_detail_comment_like_layout) as? LinearLayout
    val commentLayout = view.findViewById<View>(R.id.inner_detail_comment_layout) as? LinearLayout
    /**
     * RedPacketView is a custom view type in this package; a layout holding any other view under
     * this id yields null.
     */
    val redPacket = view.findViewById<View>(R.id.inner_detail_comment_red_packet) as? RedPacketView
    val audioCard = view.findViewById<View>(R.id.inner_detail_comment_audio) as? CardView
    val audioPlayIcon = view.findViewById<View>(R.id.inner_detail_comment_audio_play_icon) as? ImageView
    val audioPlayTime = view.findViewById<View>(R.id.inner_detail_comment_audio_play_time) as? TextView
    /**
     * Typed as LinearLayout, so a ProgressBar placed under this id would leave the field null.
     */
    val audioPlayProgress = view.findViewById<View>(R.id.inner_detail_comment_audio_play_progress) as? LinearLayout
    val replyCard = view.findViewById<View>(R.id.inner_detail_comment_reply_card) as? CardView
    val replyContent = view.findViewById<View>(R.id.inner_detail_comment_reply_content) as? TextView
}
