/*
 * Shows a question's answers in a RecyclerView and routes most actions on an answer back to the
 * activity through the constructor's callbacks. Rows are derived from the answers list:
 * getItemViewType maps a position to header, answer or footer, and onBindViewHolder converts back
 * with position - 1. Playback state comes from outside and is read through playingAudioMsgProvider
 * at bind time to show the right play time. Taps on the answer card and on the favour button pass
 * through whenAllowed, so banned users get a toast instead.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.QuestionDetailActivity
import com.torlevia.spacin.activities.RedPacketShowAction
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentPlayingAudioMsg
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.formatRelativeTime
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setImageDisplaySize
import com.torlevia.spacin.util.showImagePreview

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The list of QuestionDetailActivity: the question header at position 0 (a layout the activity
 * fills), the answers at positions 1..n (answer index i at position i + 1), then the footer.
 */
class QuestionDetailAdapter(
    private val context: Context,
    private val activity: Activity,
    private val personalBanned: Boolean,
    private val spaceProfileBanned: Boolean,
    private val spaceId: Long,
    private var answerCount: Int,
    private val answerClick: (AnswerData, Int) -> Unit,
    private val answerMenuClick: (AnswerData) -> Unit,
    private val answerFavourClick: (Boolean, Long?) -> Unit,
    private val userClick: (Long) -> Unit,
    private val playingAudioMsgProvider: () -> CommentPlayingAudioMsg,
    private val stopAudioCallback: () -> Unit,
    private val playAudioCallback: (String, Int, ImageView, TextView, LinearLayout) -> Unit,
    private val answerReplyClick: (AnswerData, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view types returned by getItemViewType and handed to onCreateViewHolder.
     */
    companion object {
        private const val ITEM_HEADER_TYPE = 0
        private const val ITEM_DATA_TYPE = 1
        private const val ITEM_FOOTER_TYPE = 2
    }

    /**
     * The live list of answers; callers may change an answer in place and then call updateAnswer.
     */
    val answers: MutableList<AnswerData> = ArrayList()

    /**
     * Holds the footer holder created most recently; each new footer holder replaces it. It stays
     * null until the footer row is first created, and only this class sets it.
     */
    var footerViewHolder: FooterViewHolder? = null
        private set

    init {
        // Row ids then come from getItemId. RecyclerView only allows this before the adapter is
        // attached, which holds because it runs at construction.
        setHasStableIds(true)
    }

    /**
     * Header and footer are always present. Three answers give five rows: header at 0, answers at
     * 1 to 3, footer at 4. An empty list still gives two rows.
     */
    override fun getItemCount(): Int = answers.size + 2

    override fun getItemId(position: Int): Long = when (getItemViewType(position)) {
        ITEM_HEADER_TYPE -> 0L
        // An answer's id follows its hashCode, so it tracks the answer object rather than its row;
        // header and footer use the fixed ids 0 and 1.
        ITEM_DATA_TYPE -> answers[position - 1].hashCode().toLong()
        else -> 1L
    }

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> ITEM_HEADER_TYPE
        in 1..answers.size -> ITEM_DATA_TYPE
        else -> ITEM_FOOTER_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HEADER_TYPE -> {
                val header = with(AnkoContext.create(parent.context, parent)) {
                    verticalLayout {
                        id = R.id.question_detail_layout
                        layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
                    }
                }
                // The header is only an empty container with a known id; onBindViewHolder never
                // touches it.
                QuestionHeaderViewHolder(header)
            }
            ITEM_DATA_TYPE -> AnswerViewHolder(QuestionCommentUi().createView(AnkoContext.create(parent.context, parent)))
            else -> {
                val ui = FooterComponent().createView(AnkoContext.create(parent.context, parent))
                // The footer state is set once here, from the number of answers at the moment the
                // footer is created.
                footerViewHolder = FooterViewHolder(ui, context)
                // 0 when there are no answers, 5 when all fit on one page, 1 otherwise.
                when {
                    answers.isEmpty() -> footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                    // For example, 19 answers show NO_MORE, while 20 or more show LOADING.
                    answers.size < 20 -> footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                    else -> footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                footerViewHolder!!
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer rows need no binding.
        if (holder !is AnswerViewHolder) return
        val answer = answers[position - 1]

        // Listeners are set anew on each bind, so a recycled holder acts on this row's answer and
        // position, not on the one it showed before.
        holder.commentContentCard?.onNoDoubleClick { whenAllowed { answerClick(answer, position) } }
        holder.commentContentCard?.setOnLongClickListener { answerMenuClick(answer); true }
        holder.commentText?.setOnLongClickListener { answerMenuClick(answer); true }

        // content
        if (answer.content.isNullOrEmpty()) {
            holder.commentText?.visibility = View.GONE
        } else {
            holder.commentText?.visibility = View.VISIBLE
            holder.commentText?.text = answer.content
        }
        // originalCommentText always gets the content, with null becoming an empty string, whether
        // or not commentText is shown.
        holder.originalCommentText?.text = answer.content ?: ""

        // the answer it replies to
        val parent = answer.parentAnswerData
        if (parent == null) {
            holder.commentReplyCard?.visibility = View.GONE
        } else {
            holder.commentReplyCard?.visibility = View.VISIBLE
            // A deleted parent shows only the deleted notice. Otherwise the text is the reply
            // prefix, then the parent's display name, then ": " and its content.
            holder.commentReplyContent?.text = if (parent.deleted) {
                context.getString(R.string.inner_detail_comment_deleted)
            } else {
                String.format("%s%s: %s", context.getString(R.string.inner_detail_reply),
                    getDisplayUserName(parent.userName, parent.userStatus, context), parent.content ?: "")
            }
        }

        // picture
        if (answer.picture.isNullOrEmpty()) {
            holder.commentPictureLayout?.visibility = View.GONE
        } else {
            holder.commentPictureLayout?.visibility = View.VISIBLE
            holder.commentPicture?.setImageDisplaySize(answer.pictureWidth, answer.pictureHeight)
            holder.commentPicture?.loadImageDefault(answer.picture)
            holder.commentPicture?.onNoDoubleClick {
                val rect = Rect()
                // The preview receives the picture's on-screen bounds together with a one-item
                // list, opened at index 0.
                holder.commentPicture?.getGlobalVisibleRect(rect)
                arrayListOf(ImageViewInfo(answer.picture as String, rect)).showImagePreview(activity, 0)
            }
        }

        // red packet
        if (answer.redPacketId == null || answer.redPacketData == null) {
            // The red packet shows only when both its id and its data are present.
            holder.commentRedPacket?.visibility = View.GONE
        } else {
            holder.commentRedPacket?.visibility = View.VISIBLE
            holder.commentRedPacket?.setRedPacket(answer.redPacketData!!)
            // The activity must be a QuestionDetailActivity here, or the cast throws.
            holder.commentRedPacket?.onNoDoubleClick { RedPacketShowAction(activity as QuestionDetailActivity, position, answer)() }
        }

        // audio
        if (answer.audio.isNullOrEmpty()) {
            holder.commentAudio?.visibility = View.GONE
        } else {
            holder.commentAudio?.visibility = View.VISIBLE
            // Only the path part of the audio URI is passed to the player; a URI without a path
            // gives an empty string.
            val path = Uri.parse(answer.audio).path ?: ""
            val playing = playingAudioMsgProvider()
            // The index is compared with the adapter position, not the answer index. Only the
            // matching row shows the live time, and every other row resets to 00:00, including a
            // recycled holder that showed the time before.
            if (playing.time != "" && playing.index == position) {
                holder.commentAudioPlayTime?.text = playing.time
            } else {
                holder.commentAudioPlayTime?.text = "00:00"
            }
            holder.commentAudio?.onNoDoubleClick {
                // The callback needs the play icon, the time text and the progress views, so all
                // three must exist in the answer layout.
                playAudioCallback(path, position, holder.commentAudioPlayIcon!!,
                    holder.commentAudioPlayTime!!, holder.commentAudioPlayProgress!!)
            }
        }

        // author
        holder.commentUsername?.removeAllViews()
        // The removeAllViews just before this keeps a rebind from stacking a second name label in
        // a recycled holder.
        holder.commentUsername?.addUserNameLabel(UserNameText(
            context,
            answer.spaceRole,
            getDisplayUserName(answer.userName, answer.userStatus, context),
            12f,
            "#FF555555".parseColor(),
            FontHolder.boldTypeface,
            1,
            TextUtils.TruncateAt.END,
            if (answer.spaceRole < 3) 130 else 160
        ))
        holder.commentAvatar?.loadAvatarImage(getAvatarOrDefault(answer.avatar, answer.userStatus))
        holder.commentDate?.text = formatRelativeTime(answer.createAt)
        // Both the avatar and the name stop any playing audio before opening the user.
        holder.commentAvatar?.onNoDoubleClick {
            stopAudioCallback()
            userClick(answer.userId)
        }
        holder.commentUsername?.onNoDoubleClick {
            stopAudioCallback()
            userClick(answer.userId)
        }

        // favour
        holder.commentLikeIcon?.imageResource =
            if (answer.favoured == true) R.drawable.ic_thumb_up_filled else R.drawable.ic_thumb_up
        // A null count shows as 0.
        holder.commentLikeCount?.text = formatBadgeCount(answer.favoursCount ?: 0)
        holder.commentLikeLayout?.onNoDoubleClick {
            // Sends the state the answer should move to, plus the answer's id; a null favoured
            // counts as not favoured, so true is sent. The icon only changes on the next bind.
            whenAllowed { answerFavourClick(answer.favoured != true, answer.id) }
        }
    }

    /**
     * Banned users (personally or in this space) get a toast instead of the action.
     */
    private fun whenAllowed(action: () -> Unit) {
        // The personal ban is checked first, so a user banned both ways only sees the personal
        // message.
        when {
            personalBanned -> Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
            spaceProfileBanned -> Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
            else -> action()
        }
    }

    fun addAnswers(newAnswers: Collection<AnswerData>) {
        answers.addAll(newAnswers)
        // New answers are appended after the current ones, and the full notify rebinds every row.
        notifyDataSetChanged()
    }

    fun replaceAnswers(newAnswers: MutableList<AnswerData>) {
        // Swaps the contents of the same list object; no notify call is made here.
        answers.clear()
        answers.addAll(newAnswers)
    }

    /**
     * A new answer goes first, right under the header.
     */
    fun addAnswer(answer: AnswerData) {
        // Inserting at index 0 puts the new answer at position 1 and moves every other answer down
        // one row.
        answerCount++
        answers.add(0, answer)
        // Every row is rebound because each answer's position has shifted by one, and click
        // handlers capture positions at bind time.
        notifyDataSetChanged()
    }

    /**
     * index is an answer index, not an adapter position: answer index i is row i + 1.
     */
    fun getAnswer(index: Int): AnswerData = answers[index]

    /**
     * Indexes outside the list are ignored; the caller notifies the changed row.
     */
    fun updateAnswer(index: Int, answer: AnswerData) {
        // index counts answers, so the row to notify afterwards is index + 1.
        if (index < 0 || index >= answers.size) return
        answers[index] = answer
    }
}
