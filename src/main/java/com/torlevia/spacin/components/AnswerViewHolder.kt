/*
 * Holds the child views of one answer row in a RecyclerView, so binding code can reach them
 * without searching the view tree on every bind. Each field is looked up once, when the holder is
 * built, by its id inside the view passed in. Every lookup uses a safe cast, so a field is null
 * when its id is missing from that layout or names a different view type. Code that binds data
 * must check each field before use.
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

class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * findViewById gives null for an absent id, and the as? cast turns both that null and a wrong
     * view type into null instead of throwing.
     */
    val commentText: TextView? = view.findViewById<View>(R.id.question_detail_comment) as? TextView
    val originalCommentText: TextView? = view.findViewById<View>(R.id.question_detail_original_comment) as? TextView
    val commentContentCard: CardView? = view.findViewById<View>(R.id.question_detail_comment_content_card) as? CardView
    val commentPicture: ImageView? = view.findViewById<View>(R.id.question_detail_comment_picture) as? ImageView
    val commentPictureLayout: LinearLayout? = view.findViewById<View>(R.id.question_detail_comment_picture_layout) as? LinearLayout
    val commentAvatar: CircleImageView? = view.findViewById<View>(R.id.question_detail_comment_avatar) as? CircleImageView
    val commentUsername: LinearLayout? = view.findViewById<View>(R.id.question_detail_comment_username) as? LinearLayout
    val commentDate: TextView? = view.findViewById<View>(R.id.question_detail_comment_date) as? TextView
    val commentLikeIcon: ImageView? = view.findViewById<View>(R.id.question_detail_comment_like_icon) as? ImageView
    val commentLikeCount: TextView? = view.findViewById<View>(R.id.question_detail_comment_like_count) as? TextView
    val commentLikeLayout: LinearLayout? = view.findViewById<View>(R.id.question_detail_comment_like_layout) as? LinearLayout
    val commentLayout: LinearLayout? = view.findViewById<View>(R.id.question_detail_comment_layout) as? LinearLayout
    val commentReplyCard: CardView? = view.findViewById<View>(R.id.question_detail_comment_reply_card) as? CardView
    val commentReplyContent: TextView? = view.findViewById<View>(R.id.question_detail_comment_reply_content) as? TextView
    val commentAudio: CardView? = view.findViewById<View>(R.id.question_detail_comment_audio) as? CardView
    val commentAudioPlayIcon: ImageView? = view.findViewById<View>(R.id.question_detail_comment_audio_play_icon) as? ImageView
    val commentAudioPlayTime: TextView? = view.findViewById<View>(R.id.question_detail_comment_audio_play_time) as? TextView
    val commentAudioPlayProgress: LinearLayout? = view.findViewById<View>(R.id.question_detail_comment_audio_play_progress) as? LinearLayout
    /**
     * This custom view is found like the platform widgets, and the cast succeeds only if the
     * layout inflates RedPacketView or a subclass of it.
     */
    val commentRedPacket: RedPacketView? = view.findViewById<View>(R.id.question_detail_comment_red_packet) as? RedPacketView

}
