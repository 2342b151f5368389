/*
 * Feeds a RecyclerView with three kinds of rows: one header row built by InnerDetailComponent, one
 * row per comment held in a CommentList, and one footer row whose loading state other code reads
 * through getFooterViewHolder. Binding a comment row fills in its text, picture, red packet, audio
 * length, user label and like state. It also wires taps and long presses to the constructor
 * callbacks, gated by the two ban flags. buildContentSpannable fills the reply card and returns
 * the comment text, cut at 130 code points and carrying link, more and tap spans. Every list index
 * is offset by the single header row, so list index i is shown at row i + 1.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.CommentDetailFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.CommentPlayingAudioMsg
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.formatRelativeTime
import com.torlevia.spacin.util.getConfiguredLocale
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.divideToInt
import com.torlevia.spacin.util.setImageDisplaySize
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.substringByCodePoints
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showImagePreview
import com.torlevia.spacin.util.UserNameText

import java.util.Locale

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onLongClick

/**
 * The adapter keeps no comment data outside CommentList; every user action leaves through a
 * constructor callback. A null favourCallback switches off the reply, long-press and like
 * handlers. Profile, picture, audio, red packet and link taps still work without it.
 */
class InnerDetailAdapter(private val context: Context,
                         private val activity: Activity,
                         private val personalBanned: Boolean,
                         private val spaceProfileBanned: Boolean,
                         private val spaceId: Long,
                         private var commentCount: Int,
                         private val commentPlayingAudioMsgProvider: () -> CommentPlayingAudioMsg,
                         private val focusEditTextCallback: (CommentData, Int) -> Unit,
                         private val deleteOrCopyCallback: (CommentData) -> Unit,
                         private val favourCallback: ((Boolean, Long) -> Unit)?,
                         private val jumpToUserProfileCallback: (Long) -> Unit,
                         private val stopAudioPlayCallback: () -> Unit,
                         private val openRedPacketCallback: (CommentData, Int) -> Unit,
                         private val clickCommentAudioCallback: (String, Int, ImageView, TextView, LinearLayout) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One player is shared by all rows and used only to read audio lengths in onBindViewHolder. It
     * is reset after each read so that the next bind can set a new data source.
     */
    private val audioPlayer = MediaPlayer()

    /**
     * Read once at construction. The value "en" picks the _en owner and admin badge drawables in
     * reply lines; any other value picks the _cn ones.
     */
    private val language = activity.resources.configuration.locale.language

    /**
     * CommentList is given this adapter. All reads and writes of comments go through it, indexed
     * from 0 without the header offset.
     */
    private val commentList = CommentList(this)

    /** Rows before the comments (the inner itself) and after them (the footer). */
    private val headerItemCount = 1
    private val footerItemCount = 1
    /**
     * Set each time a footer holder is created, so it points at the latest one; it stays null
     * until the footer row is first created.
     */
    private var footerViewHolder: FooterViewHolder? = null

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val ITEM_HEADER_TYPE = 0
        private const val ITEM_DATA_TYPE = 1
        private const val ITEM_FOOTER_TYPE = 2
    }

    /**
     * Stable ids let RecyclerView match rows across changes, so getItemId must give the same id
     * for the same row content.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * The header gets id 1 and the footer id -1; comment rows use the comment's hashCode. With 3
     * comments, itemCount is 5 and positions 1 to 3 map to list indexes 0 to 2.
     */
    override fun getItemId(position: Int): Long = when (position) {
        0 -> headerItemCount.toLong()
        in 1 until itemCount - footerItemCount -> commentList.getComment(position - headerItemCount).hashCode().toLong()
        else -> -footerItemCount.toLong()
    }

    /**
     * Position 0 is the header, positions 1 through the comment count are comments, and the rest
     * is the footer. With no comments, position 1 is already the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_HEADER_TYPE
            in 1 until commentList.getCommentCount() + headerItemCount -> ITEM_DATA_TYPE
            else -> ITEM_FOOTER_TYPE
        }
    }


    /**
     * Only CommentViewHolder rows get data here; header and footer holders are left as created.
     * The list index is the position minus the header row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            val comment = commentList.getComment(position - headerItemCount)
            // The ban checks run in order, so a user with both flags set sees only the personal
            // message.
            if (favourCallback != null) {
                holder.contentCard?.onNoDoubleClick {
                    if (personalBanned) {
                        Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                    } else if (spaceProfileBanned) {
                        Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                    } else {
                        focusEditTextCallback(comment, comment.userStatus)
                    }
                }

                holder.pictureLayout?.onNoDoubleClick {
                    if (personalBanned) {
                        Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                    } else if (spaceProfileBanned) {
                        Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                    } else {
                        focusEditTextCallback(comment, comment.userStatus)
                    }
                }

                // A long press on the card, the text or the picture hands the comment to the same
                // delete-or-copy callback.
                holder.contentCard?.onLongClick {
                    deleteOrCopyCallback(comment)
                }
                holder.comment?.onLongClick {
                    deleteOrCopyCallback(comment)
                }
                holder.pictureLayout?.onLongClick {
                    deleteOrCopyCallback(comment)
                }
            }

            // 内容的text view与点击事件
            Locale.setDefault(Locale.CHINA)
            // buildContentSpannable uses String.format, which follows the default locale. The
            // default is switched to Locale.CHINA just before this call and restored to the
            // configured locale right after, so these three lines must stay together.
            holder.comment?.text = buildContentSpannable(holder, comment)
            Locale.setDefault(getConfiguredLocale(context))
            // Lets the ClickableSpans built by buildContentSpannable receive taps.
            holder.comment?.movementMethod = TapLinkMovementMethod()
            // The spannable is built even for empty content, because that call also sets up the
            // reply card; only the main text view is hidden.
            if (comment.content == null || comment.content == "") {
                holder.comment?.visibility = View.GONE
            } else {
                holder.comment?.visibility = View.VISIBLE
            }

            // 回复的picture与点击事件
            if (comment.picture == null || comment.picture == "") {
                holder.pictureLayout?.visibility = View.GONE
            } else {
                holder.pictureLayout?.visibility = View.VISIBLE
                // Sized from the comment's stored picture width and height before the image load
                // starts.
                holder.picture?.setImageDisplaySize(comment.pictureWidth, comment.pictureHeight)
                holder.picture?.loadImageDefault(comment.picture)
                holder.picture?.onNoDoubleClick {
                    // The preview opens with a single image at index 0, and it gets the
                    // thumbnail's on-screen bounds from getGlobalVisibleRect.
                    val imageInfoList = ArrayList<ImageViewInfo>()
                    val rect = Rect()
                    holder.picture?.getGlobalVisibleRect(rect)
                    imageInfoList.add(ImageViewInfo(comment.picture as String, rect))
                    imageInfoList.showImagePreview(activity, 0)
                }
            }

            // 红包
            if (comment.redPacketId == null || comment.redPacketData == null) {
                holder.redPacket?.visibility = View.GONE
            } else {
                holder.redPacket?.visibility = View.VISIBLE
                holder.redPacket?.setRedPacket(comment.redPacketData!!)
                holder.redPacket?.onNoDoubleClick {
                    // The position passed is the adapter row position, header included.
                    openRedPacketCallback?.let { it1 -> it1(comment, position) }
                }
                holder.redPacket?.onLongClick {
                    deleteOrCopyCallback(comment)
                }
            }

            // 回复的audio与点击事件
            if (comment.audio == null || comment.audio == "") {
                holder.audioCard?.visibility = View.GONE
            } else {
                holder.audioCard?.visibility = View.VISIBLE
                // Only the path part of the audio URI is used, both for reading the length and for
                // the click callback; a URI without a path gives an empty string.
                val path = Uri.parse(comment.audio).path ?: ""
                // 获取音频文件时长
                audioPlayer.setDataSource(path)
                // prepare is synchronous, so the length is known right after it. duration is in
                // milliseconds, and divideToInt turns it into seconds for formatDuration. reset
                // returns the shared player to its idle state; without it, the next setDataSource
                // would throw.
                audioPlayer.prepare()
                val duration = divideToInt(audioPlayer.duration, 1000)
                audioPlayer.reset()
                val commentPlayingAudioMsg = commentPlayingAudioMsgProvider()
                // A non-empty time for this same row position means this audio is the one playing.
                // Its progress text then replaces the full length, so the time survives a rebind
                // of the row.
                if (commentPlayingAudioMsg.time != "" && commentPlayingAudioMsg.index == position) {
                    holder.audioPlayTime?.text = commentPlayingAudioMsg.time
                } else {
                    holder.audioPlayTime?.text = formatDuration(duration)
                }
                // The callback receives this row's play icon, time text and progress layout so it
                // can drive the playback display itself. The !! assumes the holder has all three
                // views.
                holder.audioCard?.onNoDoubleClick {
                    clickCommentAudioCallback(
                        path,
                        position,
                        holder.audioPlayIcon!!,
                        holder.audioPlayTime!!,
                        holder.audioPlayProgress!!
                    )
                }
            }

            // Roles below 3 get 130 rather than 160 as the width limit passed last to
            // UserNameText. The reply line also treats roles below 3 specially by adding a badge.
            val badgeMaxWidth = if (comment.spaceRole < 3) {
                130
            } else {
                160
            }

            // The label shows the name from getDisplayUserName, which also receives userStatus, on
            // one line ending in an ellipsis when too long.
            holder.usernameLayout?.addUserNameLabel(UserNameText(
                context,
                comment.spaceRole,
                getDisplayUserName(comment.userName, comment.userStatus, context)!!,
                12f,
                "#FF555555".parseColor(),
                FontHolder.boldTypeface,
                1,
                TextUtils.TruncateAt.END,
                badgeMaxWidth
            ))
            holder.avatar?.loadAvatarImage(getAvatarOrDefault(comment.avatar, comment.userStatus))
            holder.date?.text = formatRelativeTime(comment.createAt)!!
            // Avatar and name taps hide the keyboard first, then open the profile by user id.
            holder.avatar?.onNoDoubleClick {
                hideKeyboard(holder.avatar!!)
                jumpToUserProfileCallback(comment.userId)
            }
            holder.usernameLayout?.onNoDoubleClick {
                hideKeyboard(holder.usernameLayout!!)
                jumpToUserProfileCallback(comment.userId)
            }
            // favoured and favoursCount must be non-null for every bound comment.
            if (comment.favoured!!) {
                holder.likeIcon?.imageResource = R.drawable.ic_thumb_up_filled
            } else {
                holder.likeIcon?.imageResource = R.drawable.ic_thumb_up
            }
            holder.likeCount?.text = formatBadgeCount(comment.favoursCount!!)
            // The tap sends the opposite of the current favoured flag plus the comment id. It does
            // not change the icon or count itself; those change only when the row is bound again
            // with new data, for example through updateItem.
            favourCallback?.let { func ->
                holder.likeLayout?.onNoDoubleClick {
                    if (personalBanned) {
                        Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                    } else if (spaceProfileBanned) {
                        Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                    } else {
                        if (comment.favoured!!) {
                            func(false, comment.id)
                        } else {
                            func(true, comment.id)
                        }
                    }
                }
            }
            // Tapping elsewhere on the row only hides the keyboard.
            holder.commentLayout?.onNoDoubleClick {
                hideKeyboard(holder.commentLayout!!)
            }
        }
    }

    /**
     * Each holder's view is built by an Anko UI class inside the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HEADER_TYPE -> {
                val ankoContext = AnkoContext.create(parent.context, parent)
                val headerUi = InnerDetailComponent().createView(ankoContext)
                HeaderViewHolder(headerUi)
            }
            ITEM_DATA_TYPE -> {
                val ankoContext = AnkoContext.create(parent.context, parent)
                val commentUi = CommentItemUi().createView(ankoContext)
                CommentViewHolder(commentUi)
            }
            else -> {
                val footerContext = AnkoContext.create(parent.context, parent)
                val ui = FooterComponent().createView(footerContext)
                footerViewHolder = FooterViewHolder(ui, context)
                // The footer state depends on the comment count when the footer is created. Zero
                // comments hides the footer, 14 gives no more, and 15 or more gives loading.
                when {
                    commentList.getCommentCount() == 0 -> footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                    commentList.getCommentCount() < 15 -> footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                    else -> footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                footerViewHolder!!
            }
        }
    }


    /**
     * Always two more than the comment count, so an empty list still has a header and a footer.
     */
    override fun getItemCount(): Int = commentList.getCommentCount() + footerItemCount + headerItemCount

    fun getComments(): List<CommentData> {
        return commentList.getComments()
    }

    fun setComments(comments: Collection<CommentData>) {
        commentList.replaceComments(comments)
    }

    /**
     * New comments go first, at index 0, which is row 1 directly below the header; commentCount is
     * raised alongside.
     */
    fun addComment(comment: CommentData) {
        commentCount++
        commentList.insertComment(0, comment)
    }

    /**
     * Replaces only the stored comment; updateItem does the same and also calls notifyItemChanged.
     */
    operator fun set(position: Int, comment: CommentData) {
        commentList.setComment(position, comment)
    }

    /** Replaces the comment at this list index and redraws its row. */
    fun updateItem(position: Int, comment: CommentData) {
        commentList.setComment(position, comment)
        // The header offset turns a list index into a row, so index 2 redraws row 3.
        notifyItemChanged(position + headerItemCount)
    }

    /**
     * Takes a list index, not an adapter position.
     */
    operator fun get(position: Int): CommentData = commentList.getComment(position)

    fun appendComments(comments: Collection<CommentData>) {
        commentList.addComments(comments)
    }

    /**
     * May be null before the footer row has been created.
     */
    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    private fun hideKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Fills the reply card on the holder as a side effect and returns the main text. That text is
     * cut at 130 code points with a more link, and link spans are copied only up to that link. A
     * final span covers the whole text so that a tap acts like a tap on the card.
     */
    private fun buildContentSpannable(holder: CommentViewHolder, comment: CommentData): SpannableString {
        val commentClickSpan = CommentClickSpan(comment)
        val parentCommentClickSpan = ParentCommentClickSpan(comment)
        // Spans the whole content text so a plain tap focuses input like a card tap. It draws no
        // underline and does nothing when favourCallback is null.
        val imageClickSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

            override fun onClick(v: View) {
                if (favourCallback != null) {
                    if (personalBanned) {
                        Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                    } else if (spaceProfileBanned) {
                        Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                    } else {
                        focusEditTextCallback(comment, comment.userStatus)
                    }
                }
            }
        }
        val blueSpan = ForegroundColorSpan("#66C2B9".parseColor())
        // content may be null here (media-only comments); this build runs before the empty
        // check in onBindViewHolder, so null is treated as empty.
        val content = comment.content ?: ""
        // The reply card is shown whenever a parent comment exists; it holds fixed text when that
        // parent is deleted.
        val parentCommentContent = comment.parentCommentData
        if (parentCommentContent != null) {
            if (parentCommentContent.deleted) {
                holder.replyCard?.visibility = View.VISIBLE
                holder.replyContent?.text = context.getString(R.string.inner_detail_comment_deleted)
            } else {
                holder.replyCard?.visibility = View.VISIBLE
                // Checks run picture, audio, then red packet, each overwriting the last. A parent
                // with both a picture and audio therefore shows only the audio label in square
                // brackets.
                var replyData = ""
                if (parentCommentContent.picture != null) {
                    if (parentCommentContent.picture != "") {
                        replyData = String.format("[%s]", context.getString(R.string.image))
                    }
                }
                if (parentCommentContent.audio != null) {
                    if (parentCommentContent.audio != "") {
                        replyData = String.format("[%s]", context.getString(R.string.audio))
                    }
                }
                if (parentCommentContent.redPacketId != null) {
                    if (parentCommentContent.redPacketData != null) {
                        replyData = String.format("[%s]", context.getString(R.string.red_packet))
                    }
                }

                var replyContent = ""
                // Roles below 3 get a separator between the reply label and the name; its place is
                // where the badge drawable goes further down.
                if (parentCommentContent.spaceRole < 3) {
                    replyContent = String.format(
                        "%s | %s: ",
                        context.getString(R.string.inner_detail_reply),
                        getDisplayUserName(parentCommentContent.userName!!, parentCommentContent.userStatus, context)
                    )
                } else {
                    replyContent = String.format(
                        "%s%s: ",
                        context.getString(R.string.inner_detail_reply),
                        getDisplayUserName(parentCommentContent.userName!!, parentCommentContent.userStatus, context)
                    )
                }
                val replyText = String.format("%s%s", replyData, parentCommentContent.content ?: "")
                // The label-and-name prefix is followed by the media label and the parent text.
                val fullReply = replyContent + replyText

                // Past 30 code points of reply text, the line keeps the prefix plus 30 more code
                // points, then "… " and the colored more label. With a 10-character prefix and 50
                // code points of reply text, the first 40 code points are kept.
                val replyContentSpannableString = if (replyText.isNotEmpty() && replyText.codePointCount(0, replyText.length - 1) > 30) {
                    val text = "${fullReply.substringByCodePoints(0, replyContent.length + 30)}… ${context.getString(R.string.inner_detail_comment_more)}"
                    SpannableString(text).apply { setSpan(ForegroundColorSpan("#66C2B9".parseColor()), length - context.getString(R.string.inner_detail_comment_more).length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
                } else {
                    SpannableString(fullReply)
                }
                // The whole reply line, more label included, opens the parent's detail on tap; the
                // first two characters are colored next.
                replyContentSpannableString.setSpan(parentCommentClickSpan, 0, replyContentSpannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                //添加 "回复：" 或 "|" 为蓝色
                replyContentSpannableString.setSpan(
                    blueSpan,
                    0,
                    2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // For roles below 3, a badge drawable replaces index 3, which is the | of the
                // separator when the reply label is two characters long. Role 1 uses the owner
                // drawable and other roles the admin one, each in the form chosen by language.
                if (parentCommentContent.spaceRole < 3) {
                    // 添加管理员/发起人图标
                    if (parentCommentContent.spaceRole == 1) {
                        if (language == "en") {
                            replyContentSpannableString.setSpan(
                                DrawableSpan(context, R.drawable.ic_owner_en),
                                3,
                                4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            replyContentSpannableString.setSpan(
                                DrawableSpan(context, R.drawable.ic_owner_cn),
                                3,
                                4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        if (language == "en") {
                            replyContentSpannableString.setSpan(
                                DrawableSpan(context, R.drawable.ic_admin_en),
                                3,
                                4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            replyContentSpannableString.setSpan(
                                DrawableSpan(context, R.drawable.ic_admin_cn),
                                3,
                                4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                // Needed so the ParentCommentClickSpan on the reply text receives taps.
                holder.replyContent?.movementMethod = TapLinkMovementMethod()
                holder.replyContent?.text = replyContentSpannableString
            }
        } else {
            holder.replyCard?.visibility = View.GONE
        }

        val contentSpannableString: SpannableString
        val contentPos: Int
        // Past 130 code points, the text keeps the first 130 and adds "… " plus the more label.
        // Only that label carries CommentClickSpan, which opens the full comment. contentPos marks
        // where the label begins, or the text length when nothing is cut, and bounds where links
        // may be placed.
        if (content.isNotEmpty() && content.codePointCount(0, content.length - 1) > 130) {
            val text = "${content.substringByCodePoints(0, 130)}… ${context.getString(R.string.inner_detail_comment_more)}"
            contentSpannableString = SpannableString(text).apply {
                setSpan(commentClickSpan, length - context.getString(R.string.inner_detail_comment_more).length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            contentPos = contentSpannableString.length - context.getString(R.string.inner_detail_comment_more).length
        } else {
            contentSpannableString = SpannableString(content)
            contentPos = contentSpannableString.length
        }

        // The raw content is put into originalComment and read back. If the view has made it a
        // SpannableString, its URLSpans supply the links to copy onto the shown text.
        val originString = comment.content ?: ""
        holder.originalComment?.text = originString
        if (holder.originalComment?.text is SpannableString) {
            val textStyleSpan = (holder.originalComment?.text as SpannableString).getSpans(0, originString.length, URLSpan::class.java)
            // start moves past each found link, so repeated link texts are matched in order.
            var start = 0
            for (span in textStyleSpan) {
                // 在原文中查找链接文本（去掉 "http://" 前缀）
                val spanText = span.url.replace("http://", "")
                val startPoint = originString.indexOf(spanText, start)
                start = startPoint + spanText.length
                // A link that is not found, or that starts at or after contentPos, stops the loop,
                // so later spans are never checked.
                if (startPoint in 0 until contentPos) {
                    // A link ending by index 130 becomes tappable and opens WebActivity with the
                    // span's url and type detail. A link running past that only gets a plain
                    // color. In both cases the span end is capped at contentPos.
                    if (start <= 130) {
                        // 正常的 url
                        contentSpannableString.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    context.startActivity(Intent(context, WebActivity::class.java).apply {
                                        putExtra("url", span.url)
                                        putExtra("type", "detail")
                                    })
                                }
                            },
                            startPoint,
                            if (start < contentPos) start else contentPos,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        // 被省略号隐藏的 url
                        contentSpannableString.setSpan(
                            ForegroundColorSpan("#333333".parseColor()),
                            startPoint,
                            if (start < contentPos) start else contentPos,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    break
                }
            }
        }

        // Spans the full returned text, including the more label and any link ranges.
        contentSpannableString.setSpan(imageClickSpan, 0, contentSpannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return contentSpannableString
    }

    /**
     * Colors its text and opens a CommentDetailFragment dialog with this comment as both root and
     * target, not anonymous. It then stops audio playback through the callback. activity must be a
     * FragmentActivity for the cast.
     */
    private inner class CommentClickSpan(private val data: CommentData) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = "#66C2B9".parseColor()
            ds.isUnderlineText = false
        }

        override fun onClick(v: View) {
            val commentDetailFragment = CommentDetailFragment().apply {
                rootCommentId = data.id
                commentId = data.id
                comment = data
                spaceId = this@InnerDetailAdapter.spaceId
                isAnonymous = false
            }
            commentDetailFragment.show(
                (activity as FragmentActivity).supportFragmentManager,
                "Dialog"
            )
            stopAudioPlayCallback()
        }
    }

    /**
     * Opens a detail dialog rooted at the parent comment, showing the parent's data with this
     * comment's id, and marks it anonymous. It is attached only when parentCommentData is
     * non-null, which the !! depends on.
     */
    private inner class ParentCommentClickSpan(private val data: CommentData) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        override fun onClick(v: View) {
            val commentDetailFragment = CommentDetailFragment().apply {
                rootCommentId = data.parentCommentData!!.id
                commentId = data.id
                comment = data.parentCommentData
                spaceId = this@InnerDetailAdapter.spaceId
                isAnonymous = true
            }
            commentDetailFragment.show(
                (activity as FragmentActivity).supportFragmentManager,
                "Dialog"
            )
            stopAudioPlayCallback()
        }
    }

}
