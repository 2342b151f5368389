/*
 * Drives a RecyclerView chat view for one space, with note rows first, then a robot row, then a
 * footer row as the last item. Notes are stored in a PrependableNoteList that is given this
 * adapter. The public add, prepend and set methods write to that list, and getItemCount, getItemId
 * and getItemViewType all work out row kinds from its noteCount. onCreateViewHolder builds one of
 * four holders by view type: an Anko layout for plain notes, and dedicated holders for
 * goods/order, robot and footer rows. onBindViewHolder fills those holders, hiding a note's date
 * when the note at the next position formats to the same time string. The robot settings are kept
 * in fields by setters and read when the robot row is created or bound.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.SpaceMembersActivity
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.adapter.viewholder.NoteBoardGoodsOrderViewHolder
import com.torlevia.spacin.adapter.viewholder.NoteBoardRobotViewHolder
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.adjustImageViewSize
import com.torlevia.spacin.util.formatChatTime
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showImagePreview

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * context supplies strings and layouts and starts activities, while activity is used only for
 * image previews. openRedPacket receives the note and the adapter position it had when bound.
 * jumpToUserProfile receives a sender id.
 */
class NoteBoardDetailAdapter(
    private val context: Context,
    private val activity: Activity,
    private val use24HourFormat: Boolean,
    private val spaceId: Long,
    private val openRedPacket: ((NoteBoardData, Int) -> Unit),
    private val jumpToUserProfile: ((Long) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the most recently created footer holder. It stays null until a footer row is created
     * and is replaced each time another footer holder is built.
     */
    private var footerViewHolder: FooterViewHolder? = null
    /**
     * Read both when the robot holder is created and on every bind, so a change shows once the
     * robot row is rebound.
     */
    private var robotVisible = false
    /**
     * This field, robotQuestion and robotHistory are passed to NoteBoardRobotViewHolder.createView
     * only when a robot holder is created. Setting them later does not reach a holder that already
     * exists.
     */
    private var robotClickListener: View.OnClickListener? = null
    private var robotQuestion = ""
    private var robotHistory = arrayListOf<String>()

    /**
     * Every note read and write in this adapter goes through this list, which is handed the
     * adapter itself at construction.
     */
    private val noteBoardList: PrependableNoteList = PrependableNoteList(this)
    private var space: SpaceData? = null

    /**
     * The space is read from the database once, at construction, and is never reloaded. It feeds
     * the robot row and the avatar of robot replies.
     */
    init {
        space = SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    init {
        // With stable ids, RecyclerView matches rows across updates by getItemId, so a row's id
        // must stay the same while it shows the same item.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        // The count is the notes plus FooterSlots.getOne() plus one. getItemViewType treats the
        // last position as the footer and the one before it as the robot row.
        return noteBoardList.noteCount + FooterSlots.getOne() + 1
    }

    /**
     * Note rows take their id from the note's hashCode. The robot row and the footer row each
     * return their own fixed value.
     */
    override fun getItemId(position: Int): Long {
        // itemCount - FooterSlots.getOne() - 1 reduces to noteCount, so positions 0 until
        // noteCount are notes.
        return if (position < itemCount - FooterSlots.getOne() - 1) {
            noteBoardList.getNote(position).hashCode().toLong()
        } else if (position == itemCount - 2) {
            Long.MAX_VALUE
        } else {
            FooterSlots.getOne().toLong()
        }
    }

    /**
     * Type codes are 2 for the last row, 111 for the row before it, 11 for a note with goods or an
     * order, and 1 for any other note. onCreateViewHolder sends every code other than 111, 1 and
     * 11 to the footer branch.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            2
        } else if (position == itemCount - 2) {
            111
        } else {
            val noteBoardData = noteBoardList.getNote(position)
            // A non-null goods or order alone picks the goods/order row, whatever the note's type
            // field holds.
            if (noteBoardData.goods != null || noteBoardData.order != null) {
                11
            } else {
                1
            }
        }
    }

    /**
     * Dispatches on the holder's class rather than the view type. A holder of any other class is
     * left as it was created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is NoteBoardRobotViewHolder) {
            // Only visibility is refreshed here; the question, history and listener keep the
            // values they had when the holder was created.
            holder.replyView?.visibility = if (robotVisible) View.VISIBLE else View.GONE
        } else if (holder is NoteBoardGoodsOrderViewHolder) {
            val noteBoardData = noteBoardList.getNote(position)
            // Every note must have a sendDate, or the !! throws during binding.
            var dateString = noteBoardData.sendDate!!.formatChatTime(use24HourFormat)
            // The note at position + 1 is compared with this one. When both format to the same
            // string, an empty date is passed. The last note has no neighbour and always keeps its
            // date.
            if (position < noteBoardList.noteCount - 1) {
                val previousDateString = noteBoardList.getNote(position + 1).sendDate!!.formatChatTime(use24HourFormat)
                if (previousDateString == noteBoardData.sendDate!!.formatChatTime(use24HourFormat)) {
                    dateString = ""
                }
            }
            holder.bind(noteBoardData, dateString)
        } else if (holder is NoteBoardDetailViewHolder) {
            val noteBoard = noteBoardList.getNote(position)

            // type 1 fills the left-aligned reply row, type 0 the right-aligned send row, and any
            // other type the centred system text. Each branch sets all three groups so that
            // exactly one shows.
            if (noteBoard.type == 1) {

                holder.send?.visibility = View.GONE
                holder.autoReply?.visibility = View.GONE
                holder.reply?.visibility = View.VISIBLE

                // A senderId of 0 marks the robot: its avatar is the space cover and its name is
                // the robot string resource. senderName is required (!!) only for other senders.
                if (noteBoard.senderId == 0L) {
                    holder.replyAvatar?.loadAvatarImage(space?.cover)
                } else {
                    holder.replyAvatar?.loadAvatarImage(getAvatarOrDefault(noteBoard.senderAvatar, noteBoard.senderStatus))
                }
                val name = if (noteBoard.senderId == 0L) {
                    context.getString(R.string.messages_robot_name)
                } else {
                    noteBoard.senderName!!
                }
                // The name text passes through getDisplayUserName with the sender status, then is
                // labelled with the sender's space role.
                holder.replyName?.addUserNameLabel(
                    UserNameText(
                        context, noteBoard.senderSpaceRole, getDisplayUserName(name, noteBoard.senderStatus, context),
                        12f, "#AAAAAA".parseColor()
                    )
                )

                // Content is chosen in the order red packet, then image, then text. Each branch
                // sets the visibility of all three views because the holder may have been recycled
                // from a note of another kind.
                if (noteBoard.redPacketData != null) {
                    holder.replyBubble?.visibility = View.GONE
                    holder.replyImage?.visibility = View.GONE
                    holder.replyRedPacket?.visibility = View.VISIBLE
                    holder.replyRedPacket?.setRedPacket(noteBoard.redPacketData!!)
                    holder.replyRedPacket?.onNoDoubleClick {
                        // Passes the adapter position this row had when it was bound.
                        openRedPacket(noteBoard, position)
                    }
                } else if (noteBoard.image != null) {
                    holder.replyBubble?.visibility = View.GONE
                    holder.replyImage?.visibility = View.VISIBLE
                    holder.replyRedPacket?.visibility = View.GONE
                    // The image view is declared 0 by 0 in the layout; adjustImageViewSize is
                    // given the image string before loadImageDefault loads it.
                    holder.replyImage?.adjustImageViewSize(noteBoard.image!! as String)
                    holder.replyImage?.loadImageDefault(noteBoard.image)
                    holder.replyImage?.onNoDoubleClick {
                        // At click time the view's on-screen rectangle is read and passed with the
                        // image to showImagePreview. The one-entry list is opened at index 0.
                        val viewList: ArrayList<ImageViewInfo> = arrayListOf()
                        val imageInfo = Rect()
                        holder.replyImage!!.getGlobalVisibleRect(imageInfo)
                        viewList.add(ImageViewInfo(noteBoard.image as String, imageInfo))
                        viewList.showImagePreview(activity, 0, false)
                    }
                } else {
                    holder.replyBubble?.visibility = View.VISIBLE
                    holder.replyImage?.visibility = View.GONE
                    holder.replyRedPacket?.visibility = View.GONE
                    // linkifyContent uses this holder's sendContent view as scratch even for a
                    // reply, then returns text carrying click spans. TapLinkMovementMethod is set
                    // so those spans receive taps.
                    holder.replyContent?.text = linkifyContent(holder, noteBoard)
                    holder.replyContent?.movementMethod = TapLinkMovementMethod()
                }

                // A robot avatar opens the space detail only when context is an Activity;
                // otherwise the tap does nothing. Other avatars go to jumpToUserProfile.
                holder.replyAvatar?.onNoDoubleClick {
                    if (noteBoard.senderId == 0L) {
                        if (context is Activity) {
                            SpaceDetailActivity.start(context, noteBoard.spaceId, true, false)
                        }
                    } else {
                        jumpToUserProfile(noteBoard.senderId)
                    }
                }
            } else if (noteBoard.type == 0) { //自己发的消息

                holder.send?.visibility = View.VISIBLE
                holder.autoReply?.visibility = View.GONE
                holder.reply?.visibility = View.GONE

                // Own messages take the same red packet, image and text order as replies, with the
                // send-side views.
                holder.sendAvatar?.loadAvatarImage(getAvatarOrDefault(noteBoard.senderAvatar, noteBoard.senderStatus))
                if (noteBoard.redPacketData != null) {
                    holder.sendBubble?.visibility = View.GONE
                    holder.sendImage?.visibility = View.GONE
                    holder.sendRedPacket?.visibility = View.VISIBLE
                    holder.sendRedPacket?.setRedPacket(noteBoard.redPacketData!!)
                    holder.sendRedPacket?.onNoDoubleClick {
                        openRedPacket(noteBoard, position)
                    }
                } else if (noteBoard.image != null) {
                    holder.sendBubble?.visibility = View.GONE
                    holder.sendImage?.visibility = View.VISIBLE
                    holder.sendRedPacket?.visibility = View.GONE
                    holder.sendImage?.adjustImageViewSize(noteBoard.image!! as String)
                    holder.sendImage?.loadImageDefault(noteBoard.image)
                    // Same preview flow as the reply image. Here a null sendImage leaves the
                    // rectangle empty instead of throwing.
                    holder.sendImage?.onNoDoubleClick {
                        val viewList: ArrayList<ImageViewInfo> = arrayListOf()
                        val imageInfo = Rect()
                        holder.sendImage?.getGlobalVisibleRect(imageInfo)
                        viewList.add(ImageViewInfo(noteBoard.image as String, imageInfo))
                        viewList.showImagePreview(activity, 0, false)
                    }
                } else {
                    holder.sendBubble?.visibility = View.VISIBLE
                    holder.sendImage?.visibility = View.GONE
                    holder.sendRedPacket?.visibility = View.GONE
                    // The result of linkifyContent overwrites the scratch text that the same call
                    // put on this view.
                    holder.sendContent?.text = linkifyContent(holder, noteBoard)
                    holder.sendContent?.movementMethod = TapLinkMovementMethod()
                }

                holder.sendAvatar?.onNoDoubleClick {
                    jumpToUserProfile(noteBoard.senderId)
                }
            } else { // 系统消息
                holder.send?.visibility = View.GONE
                // System lines hide both message rows and show only the centred text.
                holder.autoReply?.visibility = View.VISIBLE
                holder.reply?.visibility = View.GONE
                // Clears a click listener set by an earlier bind of this recycled holder, so only
                // type 2 sets one again.
                holder.autoReply?.setOnClickListener(null)
                if (noteBoard.type == 2) {
                    holder.autoReply?.let {
                        // The admin title is wrapped in a font tag and substituted into the
                        // chat_auto_reply format string. It is then parsed as HTML so the title
                        // shows in colour, and stored as a spannable buffer.
                        val htmlString = String.format(
                            context.getString(R.string.chat_auto_reply),
                            "<font color='#66C2B9'>${context.getString(R.string.space_admin_member_title)}</font>"
                        )
                        it.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE)
                    }
                    holder.autoReply?.onNoDoubleClick {
                        // Opens the member list for this note's space with the extras isTransfer
                        // false, type admin and spaceId.
                        val intent = Intent(context, SpaceMembersActivity::class.java)
                        intent.putExtra("isTransfer", false)
                        intent.putExtra("type", "admin")
                        intent.putExtra("spaceId", noteBoard.spaceId)
                        context.startActivity(intent)
                    }
                } else if (noteBoard.type == 3) {
                    holder.autoReply?.text = context.getString(R.string.chat_left_space)
                } else if (noteBoard.type == 5) {
                    holder.autoReply?.text = context.getString(R.string.settings_account_canceled)
                }
            }

            //显示对话时间
            if (position < noteBoardList.noteCount - 1) {
                // Uses the same neighbour rule as the goods/order row: the date shows only when it
                // differs from the note at position + 1.
                val s = noteBoardList.getNote(position + 1).sendDate!!.formatChatTime(use24HourFormat)
                if (s == noteBoard.sendDate!!.formatChatTime(use24HourFormat)) {
                    holder.date?.visibility = View.GONE
                } else {
                    holder.date?.visibility = View.VISIBLE
                    holder.date?.text = noteBoard.sendDate!!.formatChatTime(use24HourFormat)
                }
            } else {
                holder.date?.visibility = View.VISIBLE
                holder.date?.text = noteBoard.sendDate!!.formatChatTime(use24HourFormat)
            }

            // Only position 0 shows the 20dp spacer at the bottom of the item.
            if (position == 0) {
                holder.emptyItem?.visibility = View.VISIBLE
            } else {
                holder.emptyItem?.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            111 -> {
                // Built with the robot state current at this moment, which the holder keeps until
                // it is recreated.
                val view = NoteBoardRobotViewHolder.createView(parent.context, space, robotQuestion, robotHistory, robotClickListener)

                val holder = NoteBoardRobotViewHolder(view)
                holder.replyView?.visibility = if (robotVisible) View.VISIBLE else View.GONE

                holder
            }
            1 -> {

                // One plain-note layout holds the reply row, the send row and the system text.
                // onBindViewHolder toggles their visibility for each note.
                val layout = context.verticalLayout {

                    id = R.id.note_board_detail_item

                    view {
                    }.lparams(matchParent, dip(20))

                    textView {
                        id = R.id.note_board_detail_item_date
                        textSize = 12f
                        setTextColor("#AAAAAA".parseColor())
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                        bottomMargin = dip(20)
                    }

                    linearLayout {
                        id = R.id.note_board_detail_item_reply
                        circleImageView {
                            id = R.id.note_board_detail_item_reply_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(44), dip(44)) {
                            leftMargin = dip(12)
                            rightMargin = dip(8)
                        }
                        verticalLayout {
                            linearLayout {
                                // An empty container that addUserNameLabel fills during bind.
                                id = R.id.note_board_detail_item_reply_name
                            }
                            relativeLayout {
                                id = R.id.note_board_detail_item_reply_bubble
                                // The relativeLayout has no rules, so the card and the tail image
                                // both start at its top-left corner. The card's 4dp left margin
                                // leaves the tail poking out on the left.
                                cardView {
                                    radius = dip(21).toFloat()
                                    elevation = 0F
                                    setCardBackgroundColor("#F0F1F2".parseColor())
                                    textView {
                                        id = R.id.note_board_detail_item_reply_content
                                        setTextColor("#555555".parseColor())
                                        textSize = 16f
                                        // The width cap is 220 passed through
                                        // scaleWidthFromDesign, then converted with dip.
                                        maxWidth = dip(context.scaleWidthFromDesign(220))
                                        autoLinkMask = Linkify.WEB_URLS
                                        setLinkTextColor("#2F85FC".parseColor())
                                        // The text stays selectable so users can copy message
                                        // content.
                                        setTextIsSelectable(true)
                                    }.lparams(wrapContent, wrapContent) {
                                        verticalMargin = dip(10)
                                        horizontalMargin = dip(16)
                                    }
                                }.lparams(wrapContent, wrapContent) {
                                    leftMargin = dip(4)
                                }
                                imageView {
                                    setBackgroundResource(R.drawable.ic_chat_bubble)
                                }.lparams(dip(9.5f), dip(15)) {
                                    topMargin = dip(6)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(8)
                            }
                            imageView {
                                visibility = View.GONE
                                id = R.id.note_board_detail_item_reply_image
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(dip(0), dip(0)) {
                                leftMargin = dip(4)
                                topMargin = dip(16)
                            }
                            // Red packet views are fixed at 245 by 90 dp; bind hides them unless
                            // the note carries redPacketData.
                            redPacketView {
                                id = R.id.note_board_detail_item_reply_red_packet
                            }.lparams(dip(245), dip(90)) {
                                topMargin = dip(6)
                            }
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        id = R.id.note_board_detail_item_send
                        // This weighted spacer takes the free width, so the send bubble, image,
                        // red packet and avatar sit against the right edge.
                        view {

                        }.lparams(wrapContent, matchParent) {
                            weight = 1f
                        }
                        linearLayout {
                            id = R.id.note_board_detail_item_send_bubble
                            cardView {
                                radius = dip(21).toFloat()
                                elevation = 0F
                                setCardBackgroundColor("#66C2B9".parseColor())
                                textView {
                                    id = R.id.note_board_detail_item_send_content
                                    setTextColor("#FFFFFF".parseColor())
                                    textSize = 16f
                                    maxWidth = dip(context.scaleWidthFromDesign(220))
                                    // Because of autoLinkMask, setting text on this send view
                                    // marks web URLs with URLSpans. linkifyContent relies on those
                                    // spans.
                                    autoLinkMask = Linkify.WEB_URLS
                                    setLinkTextColor("#2F85FC".parseColor())
                                    setTextIsSelectable(true)
                                }.lparams(wrapContent, wrapContent) {
                                    verticalMargin = dip(10)
                                    horizontalMargin = dip(16)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                // The negative right margin pulls the tail image 5dp into the card
                                // so the two join.
                                rightMargin = dip(-5)
                            }
                            imageView {
                                setBackgroundResource(R.drawable.ic_chat_bubble_green)
                            }.lparams(dip(9.5f), dip(15)) {
                                topMargin = dip(6)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(16)
                        }
                        imageView {
                            visibility = View.GONE
                            id = R.id.note_board_detail_item_send_image
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(0), dip(0)) {
                            rightMargin = dip(4)
                            topMargin = dip(16)
                        }
                        redPacketView {
                            id = R.id.note_board_detail_item_send_red_packet
                        }.lparams(dip(245), dip(90)) {
                            topMargin = dip(6)
                        }
                        circleImageView {
                            id = R.id.note_board_detail_item_send_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(44), dip(44)) {
                            rightMargin = dip(12)
                            leftMargin = dip(8)
                        }
                    }.lparams(matchParent, wrapContent)

                    textView {
                        visibility = View.GONE
                        id = R.id.note_board_detail_item_auto_reply
                        setTextColor("#AAAAAA".parseColor())
                        textSize = 12f
                        gravity = Gravity.CENTER
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                        horizontalMargin = dip(16)
                    }

                    // Hidden by default; bind shows it only at position 0.
                    view {
                        visibility = View.GONE
                        id = R.id.note_board_detail_item_empty_item
                    }.lparams(matchParent, dip(20))

                    lparams(matchParent, wrapContent)
                }

                NoteBoardDetailViewHolder(layout)
            }
            11 -> {
                val view = NoteBoardGoodsOrderViewHolder.createView(parent.context)
                NoteBoardGoodsOrderViewHolder(view)
            }
            else -> {
                val view = FooterComponent().createView(AnkoContext.create(parent.context, parent))
                // Each new footer holder replaces the stored one, so getFooterViewHolder returns
                // only the latest.
                footerViewHolder = FooterViewHolder(view, context)
                // With fewer than 15 notes at creation the footer is hidden; otherwise it starts
                // in the loading state. This is decided only here, not on bind.
                if (noteBoardList.noteCount < 15) {
                    footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                } else {
                    footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                footerViewHolder!!
            }
        }
    }

    /**
     * Returns null until RecyclerView has created a footer row.
     */
    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }

    /**
     * Returns the live list, not a copy, so changes to it reach the next robot holder created.
     */
    fun getRobotHistory() = robotHistory

    /**
     * No change notification is sent here; existing robot rows update only when rebound.
     */
    fun setRobotVisible(robotVisible: Boolean) {
        this.robotVisible = robotVisible
    }

    /**
     * Stored only, and read when a robot holder is next created.
     */
    fun setRobotClickListener(robotClickListener: View.OnClickListener?) {
        this.robotClickListener = robotClickListener
    }

    fun setRobotQuestion(question: String) {
        this.robotQuestion = question
    }

    /**
     * Requires non-null content. The URLSpans that autoLink puts on the scratch view give the link
     * texts, which are then located in the content and covered with ClickableSpans that open
     * WebActivity.
     */
    private fun linkifyContent(holder: NoteBoardDetailViewHolder, data: NoteBoardData): SpannableString {
        val content = data.content!!
        // The send content view's autoLink marks the URLs; their spans give the link positions
        holder.sendContent?.text = content
        // The result starts as a plain copy of the content and carries only the click spans added
        // below.
        val spannableStringBuilder = SpannableString(content)

        // If the view's text is not a SpannableString, the copy is returned with no link spans.
        if (holder.sendContent?.text is SpannableString) {
            val temp = holder.sendContent!!.text as SpannableString
            val urlSpans = temp.getSpans(0, content.length, URLSpan::class.java)
            // end moves past each match, so a repeated link text is found at its next occurrence,
            // in span order.
            var end = 0
            urlSpans.forEach {
                val url = "http://"
                val clickText = it.url.replace(url, "")
                // A click opens the full url, prefix included.
                val clickUrl = it.url
                val start = content.indexOf(clickText, end)
                end = start + clickText.length
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {

                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("url", clickUrl)
                        intent.putExtra("type", "detail")
                        context.startActivity(intent)
                    }
                }
                // A link text missing from the content returns early from linkifyContent. Spans
                // already set are kept, and later links get none.
                if (start < 0) return spannableStringBuilder
                // The span covers exactly the matched link text, from start to end.
                spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_MARK_MARK)
            }
        }
        return spannableStringBuilder
    }

    fun addNoteBoards(notes: Collection<NoteBoardData>?) {
        // Delegates to the list's addNotes; a null collection is passed through unchanged.
        noteBoardList.addNotes(notes)
    }

    fun addNoteBoard(notes: NoteBoardData) {
        // Adds one note through prependNote, unlike addNoteBoards, which goes through addNotes.
        noteBoardList.prependNote(notes)
    }

    fun insertNoteBoard(pos: Int, notes: NoteBoardData) {
        // Passes pos and the note to the list's setNote.
        noteBoardList.setNote(pos, notes)
    }
}
