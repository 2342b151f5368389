/*
 * Drives a RecyclerView list of notification messages, followed by one "earlier messages" row and
 * a footer row. Messages and load items live in a SysMessageList, and every lookup goes by adapter
 * position: the last position is the footer, the one before it the load row, and everything
 * earlier is a message. Binding a message branches on its type and turns on exactly one of four
 * layouts in a reused MessageViewHolder, then fills it with text, HTML or a thumbnail. Taps open
 * other activities, or call back into the owner through the loadEarly and acceptApply lambdas. The
 * owner feeds data through the add methods and reaches the footer through getFooterViewHolder once
 * the footer holder exists.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.SpaceApplyDetailActivity
import com.torlevia.spacin.activities.SpaceApplySuccessActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.SysMessageContent
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.formatDateMinute
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.parseDateTime
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext

/**
 * listType and hasMore are read only when the footer holder is created. loadEarly runs when the
 * load row is tapped. acceptApply receives the pending request together with its button layout and
 * button text so the caller can restyle the button.
 */
class MessageAdapter(
        val context: Context, private val activity: Activity, private val listType: Int,
        private val loadEarly: () -> Unit, private val acceptApply: (SysMessageData, RelativeLayout?, TextView) -> Unit, private val hasMore: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The load row uses the literal view type 1, both in getItemViewType and in
     * onCreateViewHolder, so those two places must stay in step with these constants.
     */
    companion object {
        const val VIEW_TYPE_MESSAGE = 0
        const val VIEW_TYPE_FOOTER = 2
    }

    /**
     * Stays null until RecyclerView first asks for a footer holder. After that it holds the most
     * recently created footer, so the owner can change the footer state.
     */
    private var footerViewHolder: FooterViewHolder? = null

    init {
        // Stable ids let RecyclerView match rows across data changes. The ids come from getItemId,
        // which uses the hash code of each backing object, so two items with equal hash codes get
        // the same id.
        setHasStableIds(true)
    }

    /**
     * Holds the messages and load items; the adapter reads their counts and fetches single items
     * by adapter position.
     */
    private val messageItems = SysMessageList(this)

    /**
     * The total is message rows plus load rows plus footer slots. The rest of the adapter assumes
     * the footer comes last, the load row second to last, and messages before both.
     */
    override fun getItemCount() = messageItems.messageCount + messageItems.loadItemCount + FooterSlots.getOne()

    /**
     * The ids follow the same layout as getItemViewType. With itemCount 12, position 11 takes the
     * footer-slot value, position 10 takes the hash of its load item, and positions 0 to 9 take
     * the hashes of their messages.
     */
    override fun getItemId(position: Int): Long {
        return if (position >= itemCount - 1) {
            FooterSlots.getOne().toLong()
        } else if (position == itemCount - 2) {
            messageItems.getLoadItem(position).hashCode().toLong()
        } else {
            messageItems.getMessage(position).hashCode().toLong()
        }
    }

    /**
     * With itemCount 12, position 11 gives VIEW_TYPE_FOOTER, position 10 gives the load-row type
     * 1, and any lower position gives VIEW_TYPE_MESSAGE.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            itemCount - 1 -> VIEW_TYPE_FOOTER
            itemCount - 2 -> 1
            else -> VIEW_TYPE_MESSAGE
        }
    }

    /**
     * A holder can be reused for a different kind of message, so each message branch sets the
     * visibility of all four layouts instead of relying on what the holder showed last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MessageViewHolder) {
            val message = messageItems.getMessage(position)
            // Administrative kinds go to the helper methods below. Every other type falls to the
            // else branch, which renders user-activity notices in the normal layout.
            when (message.type) {
                SysMessageData.SYSTEM, SysMessageData.EXPIRE, SysMessageData.INNER_DELETE, SysMessageData.COMMENT_DELETE ->
                    normalMessage(holder, message)
                SysMessageData.APPLY ->
                    spaceApplyMessage(holder, message)
                SysMessageData.APPLY_APPROVED ->
                    spaceApprovedMessage(holder, message)
                SysMessageData.ARTICLE_BLOCK ->
                    articleBlockMessage(holder, message)
                SysMessageData.RED_PACKET_REFUND, SysMessageData.RED_PACKET_DELETE ->
                    redPacketMessage(holder, message)
                SysMessageData.QUESTION_REMOVE ->
                    deletedQuestionMessage(holder, message)
                SysMessageData.ANSWER_REMOVE ->
                    deletedAnswerMessage(holder, message)
                else -> {
                    holder.systemMessageLayout?.visibility = View.GONE
                    holder.normalMessageLayout?.visibility = View.VISIBLE
                    holder.applyMessageLayout?.visibility = View.GONE
                    holder.applyApprovedMessageLayout?.visibility = View.GONE
                    // message.userName must be non-null here, because the !! operator throws
                    // otherwise. The name view is hidden when the display name comes back empty.
                    holder.messageUsername?.text = getDisplayUserName(message.userName!!, message.userStatus, context)
                    holder.messageUsername?.visibility =
                            if (holder.messageUsername?.text?.isNotEmpty() == true) View.VISIBLE
                            else View.GONE
                    holder.messageAvatar?.loadAvatarImage(getAvatarOrDefault(message.avatar, message.userStatus))
                    holder.messageTime?.text = message.date.parseDateTime().formatDateMinute()

                    // The body is computed for every message but displayed only for type 2. User
                    // text passes through escapeHtml first because the result goes into
                    // Html.fromHtml. For example, content "a<b" with an image becomes the image
                    // label, then "]", then "a&lt;b".
                    val messageBody = if (message.commentDeleted != null && message.commentDeleted == true) {
                        context.getString(R.string.messages_comment_delete) + "</font>"
                    } else if (message.content != null) {
                        if (message.content != "") {
                            // When content is non-null, the three hasComment flags must be
                            // non-null. An image takes precedence over audio, and audio over a red
                            // packet.
                            if (message.hasCommentImage!!) {
                                "${context.getString(R.string.image)}]${escapeHtml(message.content)}"
                            } else if (message.hasCommentAudio!!) {
                                "${context.getString(R.string.audio)}]${escapeHtml(message.content)}"
                            } else if (message.hasCommentRedPacket!!) {
                                "${context.getString(R.string.red_packet)}]${escapeHtml(message.content)}"
                            } else {
                                escapeHtml(message.content)
                            }
                        } else {
                            // With empty content, only the attachment label and "]" are kept, or
                            // an empty body when there is no attachment.
                            if (message.hasCommentImage!!) {
                                "${context.getString(R.string.image)}]"
                            } else if (message.hasCommentAudio!!) {
                                "${context.getString(R.string.audio)}]"
                            } else if (message.hasCommentRedPacket!!) {
                                "${context.getString(R.string.red_packet)}]"
                            } else {
                                ""
                            }
                        }
                    } else {
                        ""
                    }

                    // order messages (types 24..32)
                    val isAdmireLikeInner = message.type >= 24
                            && message.type <= 32

                    // For order messages (types 24 to 32), the username and attachment containers
                    // are hidden and the text view is forced visible.
                    holder.messageUsernameContainer?.isGone = isAdmireLikeInner
                    holder.messageAttachmentContainer?.isGone = isAdmireLikeInner
                    if (isAdmireLikeInner) {
                        holder.messageContent?.isVisible = true
                    }
                    // Only types 33 to 35 turn all-caps off, so it is switched back on here.
                    // Otherwise a reused holder would carry the setting over from an earlier row.
                    holder.messageCommentType?.isAllCaps = true
                    // Each branch sets the label, text and icon for one type. Types not listed
                    // here set none of these views.
                    when (message.type) {
                        2 -> {
                            // Only type 2 displays messageBody. It is parsed as HTML into a
                            // spannable buffer.
                            holder.messageContent?.setText(Html.fromHtml(messageBody), TextView.BufferType.SPANNABLE)
                            holder.messageContent?.isVisible = true
                            holder.messageContentIcon?.visibility = View.GONE
                            // reply must be non-null for type 2. A reply switches to the reply
                            // label and shows the target user's display name.
                            if (message.reply!!) {
                                holder.messageCommentType?.text = context.getString(R.string.messages_comment_type_reply_target)
                                holder.messageReplyUsername?.isVisible = true
                                holder.messageReplyUsername?.text = getDisplayUserName(message.replyUserName!!, message.replyStatus, context)
                            } else {
                                holder.messageCommentType?.text = context.getString(R.string.messages_comment_type_normal)
                                holder.messageReplyUsername?.visibility = View.GONE
                            }
                        }
                        // Like notices show a thumb icon in place of text. Type 4 and type 19 pick
                        // different label strings.
                        4, 19 -> {
                            holder.messageContent?.visibility = View.GONE
                            holder.messageContentIcon?.visibility = View.VISIBLE
                            holder.messageContentIcon?.setImageResource(R.drawable.ic_thumb_up_filled)
                            when (message.type) {
                                4 ->
                                    holder.messageCommentType?.text = context.getString(R.string.messages_comment_type_comment_like)
                                19 ->
                                    holder.messageCommentType?.text = context.getString(R.string.messages_answer_type_like)
                            }

                            holder.messageReplyUsername?.visibility = View.GONE
                        }
                        // These likes use the heart icon. The label string depends on whether the
                        // type is 3 or 15.
                        3, 15 -> {
                            holder.messageContent?.visibility = View.GONE
                            holder.messageContentIcon?.isVisible = true
                            holder.messageContentIcon?.setImageResource(R.drawable.ic_heart_filled)
                            when (message.type) {
                                3 ->
                                    holder.messageCommentType?.text = context.getString(R.string.messages_comment_type_like)
                                15 ->
                                    holder.messageCommentType?.text = context.getString(R.string.messages_question_type_like)
                            }

                            holder.messageReplyUsername?.visibility = View.GONE
                        }
                        17 -> {
                            holder.messageContent?.visibility = View.VISIBLE
                            holder.messageContentIcon?.visibility = View.GONE
                            holder.messageReplyUsername?.visibility = View.GONE
                            holder.messageCommentType?.text = context.getString(R.string.question_message_reply)
                            // The first assignment is replaced by the chain below. A picture takes
                            // precedence over audio, and audio over a red packet. For example, a
                            // picture with content "ok" yields "[" plus the image label plus
                            // "]ok". This is plain text, not HTML, so nothing is escaped.
                            holder.messageContent?.text = message.answerData?.content
                            if (message.answerData?.picture != null) {
                                holder.messageContent?.text = "[${context.getString(R.string.image)}]${message.answerData?.content}"
                            } else if (message.answerData?.audio != null) {
                                holder.messageContent?.text = "[${context.getString(R.string.audio)}]${message.answerData?.content}"
                            } else if (message.answerData?.redPacketId != null) {
                                holder.messageContent?.text = "[${context.getString(R.string.red_packet)}]${message.answerData?.content}"
                            } else {
                                holder.messageContent?.text = message.answerData?.content
                            }
                        }
                        14 ->{
                            holder.messageContent?.visibility = View.VISIBLE
                            holder.messageContentIcon?.visibility = View.GONE
                            holder.messageReplyUsername?.visibility = View.GONE
                            holder.messageCommentType?.text = context.getString(R.string.question_message_post)
                            // When the question has at least one image, the bracketed image label
                            // goes before the question text.
                            if (message.questionData?.images?.isNotEmpty() == true) {
                                holder.messageContent?.text = "[${context.getString(R.string.image)}]${message.questionData?.content}"
                            } else {
                                holder.messageContent?.text = message.questionData?.content
                            }
                        }
                        13 -> {
                            holder.messageContent?.visibility = View.VISIBLE
                            holder.messageContentIcon?.visibility = View.GONE
                            holder.messageReplyUsername?.visibility = View.GONE
                            holder.messageCommentType?.text = context.getString(R.string.admire)
                            // Type 13 requires inner and its articleData to be non-null; the
                            // article title becomes the content.
                            holder.messageContent?.text = message.inner!!.articleData!!.title
                        }
                        // Each order type from 24 to 32 uses its own order_message_* string,
                        // wrapped in a #333333 font tag with two spaces after it and parsed as
                        // HTML. The resource text is not escaped.
                        24 -> {
                            val info = context.getString(R.string.order_message_new)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        25 -> {
                            val info = context.getString(R.string.order_message_apply_refund)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        26 -> {
                            val info = context.getString(R.string.order_message_cancel_refund)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        27 -> {
                            val info = context.getString(R.string.order_message_received)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        28 -> {
                            val info = context.getString(R.string.order_message_send)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        29 -> {
                            val info = context.getString(R.string.order_message_cancel)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        30 -> {
                            val info = context.getString(R.string.order_message_refund_done)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        31 -> {
                            val info = context.getString(R.string.order_message_continue)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        32 -> {
                            val info = context.getString(R.string.order_message_cancel_by_user)
                            val message_order = "<font color='#333333'>$info</font>" + "  "
                            holder.messageContent?.setText(Html.fromHtml(message_order), TextView.BufferType.SPANNABLE)
                        }
                        // For types 33 and 34 the label alone carries the notice, and the content
                        // and icon are hidden. The inner's content is formatted into the string,
                        // or "" when inner or its content is null.
                        33 -> {
                            holder.messageCommentType?.isAllCaps = false
                            holder.messageContent?.isVisible = false
                            holder.messageContentIcon?.isVisible = false
                            val content = message.inner?.content ?: ""
                            var string =
                                    context.getString(R.string.inner_message_has_been_blocked, content)
                            // When the argument is blank, every double-quote character is removed
                            // from the formatted label, so no empty quoted text is left.
                            if (content.isBlank()) {
                                string = string.replace("\"", "")
                            }
                            holder.messageCommentType?.text = string
                        }
                        34 -> {
                            holder.messageCommentType?.isAllCaps = false
                            holder.messageContent?.isVisible = false
                            holder.messageContentIcon?.isVisible = false
                            val content = message.inner?.content ?: ""
                            var string =
                                    context.getString(R.string.inner_message_has_been_relisted, content)
                            if (content.isBlank()) {
                                string = string.replace("\"", "")
                            }
                            holder.messageCommentType?.text = string
                        }
                        35 -> {
                            holder.messageCommentType?.isAllCaps = false
                            holder.messageContent?.isVisible = true
                            holder.messageContentIcon?.isVisible = false
                            holder.messageCommentType?.text = context.getString(R.string.inner_message_invoice_title)
                            // The space title is looked up during binding by spaceId, with 0 used
                            // when spaceId is null. If no space is found, the generic space string
                            // is used instead.
                            val space = SpaceService.getSpaceDataByIdFromDb(message.spaceId ?: 0L)
                            val spaceName = space?.title ?: context.getString(R.string.space)
                            val string = context.getString(R.string.inner_message_invoice, spaceName)
                            holder.messageContent?.text = string
                        }
                    }

                    if (isAdmireLikeInner) {
                        holder.messageUsernameContainer?.visibility = View.GONE
                    }

                    // The avatar and the username both open the same profile screen with
                    // hasMemberControl false and the sender's userId. The spaceId extra is added
                    // only when the message carries an inner.
                    holder.messageAvatar?.onNoDoubleClick {
                        val intent = Intent(context, UserProfileActivity::class.java)
                                .putExtra("hasMemberControl", false)
                        if (message.inner != null) {
                            intent.putExtra("spaceId", message.inner!!.spaceId)
                        }
                        intent.putExtra("userId", message.userId)
                        context.startActivity(intent)
                    }
                    holder.messageUsername?.onNoDoubleClick {
                        val intent = Intent(context, UserProfileActivity::class.java)

                        if (message.inner != null) {
                            intent.putExtra("spaceId", message.inner!!.spaceId)
                        }

                        intent.putExtra("hasMemberControl", false)

                        intent.putExtra("userId", message.userId)

                        context.startActivity(intent)
                    }


                    when {
                        // This block fills the preview area on the right of the row. The first
                        // matching branch wins, in this order: deleted inner, inner, question
                        // without answer, answer.
                        message.innerDeleted != null && message.innerDeleted == true -> {
                            // "Text mode" means the username container is shown while the image,
                            // file badge and content layout are hidden. Here that mode is used to
                            // display the deleted string.
                            holder.messageUsernameContainer?.isVisible = true
                            holder.messageImage?.isGone = true
                            holder.messageInnerContentLayout?.isGone = true
                            holder.messageInnerFile?.isGone = true
                            holder.messageInnerContent?.text = context.getString(R.string.deleted)
                            holder.messageInnerContent?.setTextColor(parseColor(""))
                        }
                        message.inner != null -> {
                            // An inner with no attachment of any kind is previewed as text. Any
                            // attachment sends it to the bindInnerContent thumbnail path instead.
                            if (message.inner!!.images.isEmpty() && message.inner!!.files.isEmpty()
                                    && message.inner!!.links.isEmpty() && message.inner!!.appLinkList.isEmpty()
                                    && message.inner!!.video == null && message.inner!!.articleData == null
                                    && message.inner?.redPacketId == null && message.inner?.collectionData == null) {

                                // When the inner has no text of its own, the preview falls back to
                                // its sourceInner. The source is shown as a deleted marker, as
                                // text, or as a thumbnail.
                                if (message.inner?.content.isNullOrEmpty()){

                                    if (message.inner!!.sourceInnerDeleted != null && message.inner!!.sourceInnerDeleted == true) {
                                        holder.messageInnerContent?.text = context.getString(R.string.deleted)
                                        holder.messageInnerContent?.setTextColor(parseColor(""))
                                        holder.messageUsernameContainer?.isVisible = true
                                        holder.messageImage?.isGone = true
                                        holder.messageInnerFile?.isGone = true
                                        holder.messageInnerContentLayout?.isGone = true
                                    } else if (message.inner!!.sourceInner != null) {
                                        if (!message.inner!!.content.isNullOrEmpty()) {
                                            holder.messageInnerContent?.text = message.inner!!.content
                                            holder.messageInnerContent?.setTextColor(parseColor(""))
                                            holder.messageUsernameContainer?.isVisible = true
                                            holder.messageImage?.visibility = View.GONE
                                            holder.messageInnerFile?.visibility = View.GONE
                                            holder.messageInnerContentLayout?.visibility = View.GONE
                                        }else{
                                            // A source with no attachments is shown as text.
                                            // Otherwise bindInnerContent builds the thumbnail from
                                            // the source, not from the inner.
                                            if (message.inner!!.sourceInner!!.images.isEmpty() && message.inner!!.sourceInner!!.files.isEmpty()
                                                    && message.inner!!.sourceInner!!.links.isEmpty() && message.inner!!.appLinkList.isEmpty()
                                                    && message.inner!!.sourceInner!!.video == null && message.inner!!.sourceInner!!.articleData == null
                                                    && message.inner?.sourceInner!!.redPacketId == null && message.inner?.sourceInner!!.collectionData == null) {
                                                holder.messageInnerContent?.text = message.inner!!.sourceInner!!.content
                                                holder.messageInnerContent?.setTextColor(parseColor(""))
                                                holder.messageUsernameContainer?.isVisible = true
                                                holder.messageImage?.visibility = View.GONE
                                                holder.messageInnerFile?.visibility = View.GONE
                                                holder.messageInnerContentLayout?.visibility = View.GONE
                                            } else {
                                                bindInnerContent(holder, message.inner!!.sourceInner!!)
                                            }
                                        }
                                    }

                                } else {
                                    // The inner's own non-empty text is shown in text mode.
                                    holder.messageInnerContent?.text = message.inner!!.content
                                    holder.messageInnerContent?.setTextColor(parseColor(""))
                                    holder.messageUsernameContainer?.isVisible = true
                                    holder.messageImage?.visibility = View.GONE
                                    holder.messageInnerFile?.visibility = View.GONE
                                    holder.messageInnerContentLayout?.visibility = View.GONE
                                }

                            } else {
                                // The username container is hidden before the thumbnail is bound.
                                // bindInnerContent hides it as well in every branch except its
                                // last.
                                holder.messageUsernameContainer?.visibility = View.GONE
                                bindInnerContent(holder, message.inner!!)
                            }
                        }
                        // For a question with no answer, its first image becomes the thumbnail,
                        // and a tap builds a QuestionImageViewer for this holder and message and
                        // invokes it with the view. Without images, type 14 shows a generic
                        // question icon and other types show the question text.
                        message.questionData != null && message.answerData == null -> {
                            holder.messageUsernameContainer?.isGone = true
                            holder.messageImage?.isVisible = true
                            holder.messageInnerContentLayout?.isGone = true
                            holder.messageInnerFile?.isGone = true
                            if (message.questionData!!.images.isNotEmpty()) {
                                holder.messageImage?.loadImageDefault(message.questionData!!.images[0])
                                holder.messageImage?.onNoDoubleClick { QuestionImageViewer(holder, message, this@MessageAdapter)(it) }
                            } else {
                                if (message.type == 14) {
                                    holder.messageImage?.loadImageObject(R.drawable.ic_question)
                                } else {
                                    holder.messageInnerContent?.text = message.questionData!!.content
                                    holder.messageInnerContent?.setTextColor(parseColor(""))
                                    holder.messageUsernameContainer?.isVisible = true
                                    holder.messageImage?.visibility = View.GONE
                                    holder.messageInnerFile?.visibility = View.GONE
                                    holder.messageInnerContentLayout?.visibility = View.GONE
                                }
                            }
                        }
                        // This branch needs questionData to be non-null alongside the answer,
                        // because the !! operator throws otherwise. A tap on the image uses
                        // QuestionImageViewerAlt.
                        message.answerData != null -> {
                            if (message.questionData!!.images.isNotEmpty()) {
                                holder.messageUsernameContainer?.visibility = View.GONE
                                holder.messageImage?.isVisible = true
                                holder.messageInnerContentLayout?.visibility = View.GONE
                                holder.messageInnerFile?.visibility = View.GONE
                                holder.messageImage?.loadImageDefault(message.questionData!!.images[0])
                                holder.messageImage?.onNoDoubleClick { QuestionImageViewerAlt(holder, message, this@MessageAdapter)(it) }
                            } else {
                                holder.messageInnerContent?.text = message.questionData!!.content
                                holder.messageInnerContent?.setTextColor(parseColor(""))
                                holder.messageUsernameContainer?.isVisible = true
                                holder.messageImage?.visibility = View.GONE
                                holder.messageInnerFile?.visibility = View.GONE
                                holder.messageInnerContentLayout?.visibility = View.GONE
                            }
                        }
                    }

                    // Each tap on the row builds a new MessageClickHandler for this message and
                    // invokes it with the clicked view.
                    holder.messageItemLayout?.onNoDoubleClick { MessageClickHandler(message, this@MessageAdapter)(it) }

                }
            }
        } else if (holder is LoadItemViewHolder) {

            // The load row's visibility follows the isShow flag of the load item at this adapter
            // position.
            if (messageItems.getLoadItem(position).isShow) {
                holder.getMessageView()?.isVisible = true
            } else {
                holder.getMessageView()?.isGone = true
            }

            // Tapping the row only calls the owner's loadEarly callback. The listener is set again
            // on every bind.
            holder.getMessageView()?.onNoDoubleClick { loadEarly() }
        }
    }

    /**
     * The Anko UI classes build each view against the parent without attaching it, because
     * RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MESSAGE -> MessageViewHolder(MessageCenterItemUi().createView(AnkoContext.create(parent.context, parent, false)))
            1 -> LoadItemViewHolder(EarlierMessagesLayout().createView(AnkoContext.create(parent.context, parent, false)))
            else -> {
                // The footer's first state is decided only here, when the holder is created. With
                // fewer than 15 messages, or when listType is 15, the footer shows THE_START if
                // hasMore is true and is hidden otherwise. For example, 20 messages with listType
                // 3 gives LOADING. Later changes go through getFooterViewHolder.
                footerViewHolder = FooterViewHolder(
                        FooterComponent().createView(AnkoContext.create(parent.context, parent, false)), context
                )
                when {
                    messageItems.messageCount < 15 || listType == 15 ->
                        if (hasMore) footerViewHolder?.showFooterState(FooterViewHolder.THE_START) else footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                    else -> footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                footerViewHolder!!
            }
        }

    }

    /**
     * Passes the possibly null collection straight to the backing list.
     */
    fun addMessages(list: Collection<SysMessageData>?) {
        messageItems.addMessages(list)
    }

    /**
     * Returns null until RecyclerView has created the footer row.
     */
    fun getFooterViewHolder() = footerViewHolder

    fun addLoadItems(list: Collection<LoadItem>?) {
        messageItems.addLoadItems(list)
    }

    /**
     * Replaces the load item at the load row's position, itemCount - 2, which is the same position
     * that getLoadItem reads during binding.
     */
    fun addLoadItem(loadItem: LoadItem) {
        messageItems.setLoadItem(itemCount - 2, loadItem)
    }

    /**
     * Fills the system-style layout. Structured sysMessageContent is turned into HTML from its
     * parts, with user-supplied names escaped, and parsed with Html.fromHtml. Without it, the raw
     * message.content is rewritten and rendered instead.
     */
    private fun normalMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.VISIBLE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.GONE
        h.applyApprovedMessageLayout?.visibility = View.GONE
        h.systemMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        if (message.sysMessageContent != null) {
            val sysMessageContent = message.sysMessageContent!!
            when (message.sysMessageContent!!.type) {
                // A join notice is the escaped user name, then the join string, then the space
                // name in a #333333 font tag, with spaces in between.
                SysMessageContent.JOIN -> {
                    val userHtml = "${escapeHtml(sysMessageContent.userName)}</font>" + "  "
                    val spaceHtml = "  <font color='#333333'>${escapeHtml(sysMessageContent.spaceName)}</font>"
                    val string = userHtml + context.getString(R.string.messages_system_join) + spaceHtml
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                SysMessageContent.QUIT -> {
                    val userHtml = "${escapeHtml(sysMessageContent.userName)}</font>" + "  "
                    val spaceHtml = "  <font color='#333333'>${escapeHtml(sysMessageContent.spaceName)}</font>"
                    val string = userHtml + context.getString(R.string.messages_system_quit) + spaceHtml
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                // A removal notice is the removal string followed by the escaped space name.
                SysMessageContent.REMOVE_MEMBER -> {
                    val spaceHtml = "${escapeHtml(sysMessageContent.spaceName)}</font>"
                    val string = context.getString(R.string.messages_system_remove) + spaceHtml
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                // The admin notices pass the space HTML into String.format, so the resource
                // template must contain one placeholder for it.
                SysMessageContent.SET_ADMIN -> {
                    val spaceHtml = "${escapeHtml(sysMessageContent.spaceName)}</font>" + "  "
                    val string = String.format(context.getString(R.string.messages_system_set_admin),spaceHtml)
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                SysMessageContent.REMOVE_ADMIN -> {
                    val spaceHtml = "${escapeHtml(sysMessageContent.spaceName)}</font>" + "  "
                    val string = String.format(context.getString(R.string.messages_system_remove_admin),spaceHtml)
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                // For the member-limit notice, the space name comes before the limit text.
                SysMessageContent.MEMBER_LIMIT -> {
                    val spaceHtml = "${escapeHtml(sysMessageContent.spaceName)}</font>" + "  "
                    val string = spaceHtml + context.getString(R.string.messages_system_member_limit)
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                SysMessageContent.SPACE_EXPIRED -> {
                    val spaceHtml = "${escapeHtml(sysMessageContent.spaceName)}</font>"
                    val string = String.format(context.getString(R.string.messages_system_space_expired), spaceHtml)
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                SysMessageContent.ASSIGN_CREATOR -> {
                    val spaceHtml = "${escapeHtml(sysMessageContent.spaceName)}</font>"
                    val string = String.format(context.getString(R.string.messages_system_assign_creator), spaceHtml)
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
                // This branch assigns back to sysMessageContent.content, so binding changes the
                // object held in the list, and a later bind of the same message starts from the
                // changed value.
                SysMessageContent.INNER_DELETE -> {
                    if (sysMessageContent.content!! == "") {
                        sysMessageContent.content = String.format("", context.getString(R.string.inner))
                    }
                    sysMessageContent.content = "<font color='#333333'>${escapeHtml(sysMessageContent.content)}</font>"
                    var done = false
                    if (sysMessageContent.content!!.contains("")) {
                        sysMessageContent.content = sysMessageContent.content!!.replaceFirst("", String.format("", context.getString(R.string.inner)))
                    }
                    // An inner with article data uses the article template with the escaped
                    // article title. The done flag stops the inner-deletion text from replacing
                    // it.
                    if (message.inner != null && message.inner!!.articleData != null) {
                        val string = context.getString(R.string.messages_system_delete_article)
                        val articleData = message.inner!!.articleData!!
                        val result = String.format(string, "<font color='#333333'>${escapeHtml(articleData.title)}</font>")
                        h.systemMessageContent?.setText(Html.fromHtml(result), TextView.BufferType.SPANNABLE)
                        done = true
                    }
                    if (!done) {
                        val string = context.getString(R.string.messages_system_delete_inner)
                        val result = String.format(string, sysMessageContent.content)
                        h.systemMessageContent?.setText(Html.fromHtml(result), TextView.BufferType.SPANNABLE)
                    }
                }
                // The label is chosen by the attachment flags, image before audio before red
                // packet. All three flags must be non-null, and content must be non-null in the
                // labelled branches. Plain comments are only escaped and followed by a closing
                // font tag.
                SysMessageContent.COMMENT_DELETE -> {
                    val infoString = if (message.hasCommentImage!!) {
                        val image = context.getString(R.string.image)
                        val test = escapeHtml(sysMessageContent.content!!.replace("", "").replace("\"", ""))
                        "$image]$test\"</font>"
                    } else if (message.hasCommentAudio!!) {
                        val audio = context.getString(R.string.audio)
                        val test = escapeHtml(sysMessageContent.content!!.replace("", "").replace("\"", ""))
                        "$audio]$test\"</font>"
                    } else if (message.hasCommentRedPacket!!) {
                        val redPc = context.getString(R.string.red_packet)
                        val test = escapeHtml(sysMessageContent.content!!.replace("", "").replace("\"", ""))
                        "$redPc]$test\"</font>"
                    } else {
                        escapeHtml(sysMessageContent.content) + "</font>"
                    }
                    val string = String.format(context.getString(R.string.messages_system_delete_comment), infoString)
                    h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
                }
            }
        } else {
            // With no structured content, message.content must be non-null, since it is rewritten
            // into HTML and parsed directly.
            if (message.type == SysMessageData.INNER_DELETE ||
                    message.type == SysMessageData.COMMENT_DELETE) {
                val content = message.content!!.replaceFirst("\"", "   <font color='#000000'>”")
                        .replace("\"", "\"</font>   ")
                        .replaceFirst("", "\"")
                h.systemMessageContent?.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE)
            } else {
                val content = message.content!!.replace("", "   <font color='#333333'>")
                        .replace("", "</font>   ")
                if (content[0] == ' ') {
                    content.removePrefix("   ")
                }
                h.systemMessageContent?.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE)
            }
        }
    }

    /**
     * Shows a request to join a space, with a button whose look and behaviour follow applyStatus.
     */
    private fun spaceApplyMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.GONE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.VISIBLE
        h.applyApprovedMessageLayout?.visibility = View.GONE

        // A sender with userStatus -1 forces applyStatus to -1 on the message object itself, so
        // the request shows as expired now and on every later bind.
        if (message.userStatus == -1) {
            message.applyStatus = -1
        }

        h.applyMessageUsername?.text = getDisplayUserName(message.userName!!, message.userStatus,context)
        h.applyMessageContent?.text = message.content
        h.applyMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        val string = "${context.getString(R.string.space_apply_space)}<font color='#333333'> ${escapeHtml(message.spaceName)} </font>"
        h.applyMessageTips?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
        // Tapping the card opens the detail screen and passes the whole message as the
        // "applyMessage" extra.
        h.applyMessageLayout?.onNoDoubleClick {
            val intent = Intent(context, SpaceApplyDetailActivity::class.java)
            intent.putExtra("applyMessage", message)
            context.startActivity(intent)
        }
        // Only a pending request (status 0) gets the accept listener. applyMessageButtonText must
        // be non-null here, because it is passed with the !! operator so the callback can change
        // the button.
        when (message.applyStatus) {
            0 -> {
                h.applyMessageButtonLayout?.onNoDoubleClick {
                    acceptApply(message, h.applyMessageButtonLayout, h.applyMessageButtonText!!)
                }
            }
        }
        // Statuses -1, 1 and 2 install an empty listener, which replaces any accept listener left
        // by a reused holder. A status outside -1 to 2 leaves the button as the holder last had
        // it.
        when (message.applyStatus) {
            -1 -> {
                h.applyMessageButton?.alpha = 0.4f
                h.applyMessageButtonText?.text = context.getString(R.string.space_apply_expired)
                h.applyMessageButtonText?.setTextColor(parseColor(""))
                h.applyMessageButtonLayout?.setBackgroundResource(R.drawable.background_apply_space_button)
                h.applyMessageButtonLayout?.onNoDoubleClick {}
            }
            1 -> {
                h.applyMessageButton?.alpha = 1f
                h.applyMessageButtonText?.text = context.getString(R.string.space_apply_accepted)
                h.applyMessageButtonText?.setTextColor(parseColor(""))
                h.applyMessageButtonLayout?.setBackgroundColor(parseColor(""))
                h.applyMessageButtonLayout?.onNoDoubleClick {}
            }
            2 -> {
                h.applyMessageButton?.alpha = 1f
                h.applyMessageButtonText?.text = context.getString(R.string.space_apply_reject)
                h.applyMessageButtonText?.setTextColor(parseColor(""))
                h.applyMessageButtonLayout?.setBackgroundColor(parseColor(""))
                h.applyMessageButtonLayout?.onNoDoubleClick {}
            }
            0 -> {
                h.applyMessageButton?.alpha = 1f
                h.applyMessageButtonText?.text = context.getString(R.string.space_apply_accept)
                h.applyMessageButtonText?.setTextColor(parseColor(""))
                h.applyMessageButtonLayout?.setBackgroundResource(R.drawable.background_apply_space_button)
            }
        }
    }

    /**
     * The space name is set as plain text, not HTML, so it needs no escaping. A tap opens the
     * success screen with type "approved", the space name and the message date.
     */
    private fun spaceApprovedMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.GONE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.GONE
        h.applyApprovedMessageLayout?.visibility = View.VISIBLE
        h.applyApprovedMessageContent?.text = "${context.getString(R.string.space_apply_approved_message)} ${message.spaceName} "
        h.applyApprovedMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        h.applyApprovedMessageLayout?.onNoDoubleClick {
            val intent = Intent(context, SpaceApplySuccessActivity::class.java)
            intent.putExtra("type", "approved")
            intent.putExtra("spaceName", message.spaceName)
            intent.putExtra("messageTime", message.date)
            context.startActivity(intent)
        }
    }

    /**
     * The escaped content is passed into the article-block template through String.format and
     * parsed as HTML.
     */
    private fun articleBlockMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.VISIBLE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.GONE
        h.applyApprovedMessageLayout?.visibility = View.GONE
        h.systemMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        val info = "${escapeHtml(message.content)}\"</font>" + "  "
        val string = String.format(context.getString(R.string.messages_system_article_block), info)
        h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
    }

    private fun redPacketMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.VISIBLE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.GONE
        h.applyApprovedMessageLayout?.visibility = View.GONE
        h.systemMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        // extra holds the red packet id as a string, and toLong throws NumberFormatException if it
        // is not numeric. FLAG_ACTIVITY_NEW_TASK allows the activity to start from a Context that
        // is not an Activity.
        if (message.extra.isNotEmpty()) {
            h.systemMessageLayout?.onNoDoubleClick {
                val intent = Intent(context, RedPacketActivity::class.java)
                intent.putExtra("redPacketId", message.extra.toLong())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        // Only the refund and delete types set text here; any other type would leave the previous
        // text in place.
        if (message.type == SysMessageData.RED_PACKET_REFUND) {
            h.systemMessageContent?.text = context.getString(R.string.messages_system_red_packet_refund)
        } else if (message.type == SysMessageData.RED_PACKET_DELETE) {
            h.systemMessageContent?.text = context.getString(R.string.messages_system_red_packet_delete)
        }
    }

    /**
     * A deleted-question notice puts a bracketed image label before the escaped content when
     * hasCommentImage is true, which must be non-null, and wraps it in a #333333 font tag.
     */
    private fun deletedQuestionMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.VISIBLE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.GONE
        h.applyApprovedMessageLayout?.visibility = View.GONE
        h.systemMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        val infoString = if (message.hasCommentImage!!) {
            val image = context.getString(R.string.image)
            "  <font color='#333333'>[$image]${escapeHtml(message.content)}</font>  "
        } else {
            "  <font color='#333333'>${escapeHtml(message.content)}</font>  "
        }
        val string = String.format(context.getString(R.string.messages_system_delete_question), infoString)
        h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
    }

    private fun deletedAnswerMessage(h: MessageViewHolder, message: SysMessageData) {
        h.systemMessageLayout?.visibility = View.VISIBLE
        h.normalMessageLayout?.visibility = View.GONE
        h.applyMessageLayout?.visibility = View.GONE
        h.applyApprovedMessageLayout?.visibility = View.GONE
        h.systemMessageTime?.text = message.date.parseDateTime().formatDateMinute()
        // The first true flag picks the label, image before audio before red packet. Every flag it
        // checks must be non-null.
        val infoString = when {
            message.hasCommentImage!! -> {
                val image = context.getString(R.string.image)
                image + "]" + escapeHtml(message.content) + "</font>  "
            }
            message.hasCommentAudio!! -> {
                val audio = context.getString(R.string.audio)
                audio + "]" + escapeHtml(message.content) + "</font>  "
            }
            message.hasCommentRedPacket!! -> {
                val redPacket = context.getString(R.string.red_packet)
                "  <font color='#333333'>[" + redPacket + "]" + escapeHtml(message.content) + "</font>  "
            }
            else -> {
                "  <font color='#333333'>${escapeHtml(message.content)}</font>  "
            }
        }
        val string = String.format(context.getString(R.string.messages_system_delete_answer), infoString)
        h.systemMessageContent?.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
    }

    /**
     * TextUtils.htmlEncode escapes characters such as <, > and & so they display literally. A null
     * value becomes the text "null", because Kotlin's Any?.toString() returns that for null.
     */
    private fun escapeHtml(value: Any?): String = TextUtils.htmlEncode(value.toString())

    /**
     * Chooses one thumbnail for an inner, and the first match wins: article cover, collection,
     * images, video, files, links, red packet, then app links. Every matched branch hides the
     * username container. It is called for a message's inner and also for a sourceInner.
     */
    fun bindInnerContent(holder: MessageViewHolder, inner: Inner) {
        when {
            inner.articleData != null && inner.articleData!!.cover != null -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isGone = true
                holder.messageImage?.loadImageDefault(inner.articleData!!.cover)
                // Only the article, collection and image previews set a tap handler here; each
                // builds its viewer with this holder, the inner and this adapter.
                holder.messageImage?.onNoDoubleClick { ArticleCoverViewer(holder, inner, this@MessageAdapter)(it) }
            }
            inner.collectionData != null -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isGone = true
                holder.messageImage?.loadImageDefault(inner.collectionData!!.coverUrl)
                holder.messageImage?.onNoDoubleClick { CollectionCoverViewer(holder, inner, this@MessageAdapter)(it) }
            }
            inner.images.isNotEmpty() -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isGone = true
                holder.messageImage?.loadImageDefault(inner.images[0])
                holder.messageImage?.onNoDoubleClick { InnerImageViewer(holder, inner, this@MessageAdapter)(it) }
            }
            inner.video != null -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isVisible = true
                // A video shows its cover image and also makes the file badge view visible.
                holder.messageImage?.loadImageDefault(inner.video!!.coverUri)
            }
            // Files show a coloured block in place of an image. The block's background comes from
            // the first file's color and its label from that file's type, and files[0] must be
            // non-null.
            inner.files.isNotEmpty() -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isGone = true
                holder.messageInnerContentLayout?.isVisible = true
                holder.messageInnerFile?.isGone = true
                holder.messageInnerContentLayout?.setBackgroundColor(parseColor(inner.files[0]!!.color))
                holder.messageInnerFileType?.text = inner.files[0]!!.type
            }
            inner.links.isNotEmpty() -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isGone = true
                // A link with a null or empty imageUri falls back to the ic_url placeholder
                // drawable.
                if (inner.links[0].imageUri != null && inner.links[0].imageUri != "") {
                    holder.messageImage?.loadImageDefault(inner.links[0].imageUri)
                } else {
                    holder.messageImage?.loadImageObject(R.drawable.ic_url)
                }
            }
            inner.redPacketId != null -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isGone = true
                holder.messageImage?.loadImageObject(R.drawable.ic_red_packet_thumbnail)
            }
            inner.appLinkList.isNotEmpty() -> {
                holder.messageUsernameContainer?.isGone = true
                holder.messageImage?.isVisible = true
                holder.messageInnerContentLayout?.isGone = true
                holder.messageInnerFile?.isGone = true
                holder.messageImage?.loadImageObject(R.drawable.ic_mini_app_gray_bg)
            }
            else -> {
                // With nothing to preview, all preview views are hidden and the username container
                // is left as it was.
                holder.messageImage?.visibility = View.GONE
                holder.messageInnerContentLayout?.visibility = View.GONE
                holder.messageInnerFile?.visibility = View.GONE
            }
        }
    }
}
