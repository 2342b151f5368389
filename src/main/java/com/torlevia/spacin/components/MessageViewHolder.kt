/*
 * Holds the views of one chat row for four kinds of message: system, apply, apply approved and
 * normal. Each field is looked up once, when the holder is built, and cast with as?. If the row's
 * layout lacks an id, or has a view of another type under it, that field is null and no exception
 * is thrown. So one holder class can serve every row layout, but whatever binds it must null-check
 * each field it uses.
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
import com.loopeer.shadow.ShadowView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The view passed in is the inflated row, which the base class also keeps as itemView, so every
 * lookup below searches only inside this row.
 */
class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    //---System message---
    val systemMessageLayout: LinearLayout? = view.findViewById<View>(R.id.system_message_layout) as? LinearLayout
    /**
     * In rows built from a non-system layout this and the other system fields are null, so a null
     * layout is a sign of which kind of row this is.
     */
    val systemMessageContent: TextView? = view.findViewById<View>(R.id.system_message_content) as? TextView
    val systemMessageTime: TextView? = view.findViewById<View>(R.id.system_message_time) as? TextView

    //---Apply message---
    val applyMessageLayout: LinearLayout? = view.findViewById<View>(R.id.apply_message_layout) as? LinearLayout
    val applyMessageUsername: TextView? = view.findViewById<View>(R.id.apply_message_username) as? TextView
    val applyMessageTips: TextView? = view.findViewById<View>(R.id.apply_message_tips) as? TextView
    val applyMessageContent: TextView? = view.findViewById<View>(R.id.apply_message_content) as? TextView
    val applyMessageTime: TextView? = view.findViewById<View>(R.id.apply_message_time) as? TextView
    /**
     * The card, the layout inside it and its label are three separate lookups, so each can be
     * present or null on its own.
     */
    val applyMessageButton: CardView? = view.findViewById<View>(R.id.apply_message_button) as? CardView
    val applyMessageButtonLayout: RelativeLayout? = view.findViewById<View>(R.id.apply_message_button_layout) as? RelativeLayout
    val applyMessageButtonText: TextView? = view.findViewById<View>(R.id.apply_message_button_text) as? TextView

    //---Apply approved message---
    val applyApprovedMessageLayout: LinearLayout? = view.findViewById<View>(R.id.apply_approved_message_layout) as? LinearLayout
    val applyApprovedMessageContent: TextView? = view.findViewById<View>(R.id.apply_approved_message_content) as? TextView
    val applyApprovedMessageTime: TextView? = view.findViewById<View>(R.id.apply_approved_message_time) as? TextView

    //---Normal message---
    val normalMessageLayout: LinearLayout? = view.findViewById<View>(R.id.normal_message_layout) as? LinearLayout
    /**
     * Typed as CircleImageView, so an avatar that is a plain ImageView in some layout ends up null
     * here.
     */
    val messageAvatar: CircleImageView? = view.findViewById<View>(R.id.message_avatar) as? CircleImageView
    /**
     * The post's text box (it holds message_inner_content), not the name header.
     */
    val messageUsernameContainer: ShadowView? = view.findViewById<View>(R.id.message_inner_content_layout) as? ShadowView
    val messageUsername: TextView? = view.findViewById<View>(R.id.message_username) as? TextView
    val messageCommentType: TextView? = view.findViewById<View>(R.id.message_comment_type) as? TextView
    val messageReplyUsername: TextView? = view.findViewById<View>(R.id.message_reply_username) as? TextView
    val messageContent: TextView? = view.findViewById<View>(R.id.message_content) as? TextView
    val messageContentIcon: ImageView? = view.findViewById<View>(R.id.message_content_icon) as? ImageView
    val messageTime: TextView? = view.findViewById<View>(R.id.message_time) as? TextView
    /**
     * Left as a plain View with no cast, so any view type under this id is accepted; it is still
     * null when the id is absent.
     */
    val messageAttachmentContainer: View? = view.findViewById(R.id.message_attachment_container)
    val messageImage: ImageView? = view.findViewById<View>(R.id.message_image) as? ImageView
    val messageVideoLogo: CardView? = view.findViewById<View>(R.id.message_video_logo) as? CardView
    val messageInnerFile: CardView? = view.findViewById<View>(R.id.message_video_logo) as? CardView
    val messageInnerFileType: TextView? = view.findViewById<View>(R.id.message_inner_file_type) as? TextView
    /**
     * Like the other LinearLayout fields, this is null if the id holds a different layout type.
     */
    val messageItemLayout: LinearLayout? = view.findViewById<View>(R.id.message_item_layout) as? LinearLayout
    val messageInnerContent: TextView? = view.findViewById<View>(R.id.message_inner_content) as? TextView
    val messageInnerContentLayout: RelativeLayout? = view.findViewById<View>(R.id.message_inner_file) as? RelativeLayout
}
