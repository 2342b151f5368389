/*
 * Shows one article post as a card in a RecyclerView list. createView builds the card's view tree
 * in code with Anko and tags each changeable child with an R.id. The holder looks those ids up
 * once when it is built, and bind fills them from an Inner and its articleData each time a row is
 * shown. bind also wires taps on the card, avatar, more button, footer icons and last-comment
 * strip to the caller's callbacks, and passes favour and forward taps to InnerFavourClickAction,
 * InnerFavourClickListener and InnerForwardAction along with this holder. Rows are recycled, so
 * bind sets both branches of each visibility, text and colour, and nothing from the previously
 * bound item stays on screen.
 */
package com.torlevia.spacin.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.roundedImageView
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.formatCountShort
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.click.listener.DoubleClickListener

/**
 * Expects a view that carries the ids createView assigns. Call order is createView, then this
 * constructor on its result, then bind for each position the holder is reused for.
 */
class InnerArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Taken from the item view, so strings, colours and image loads all resolve against the list's
     * own context.
     */
    private var context : Context = view.context
    /**
     * Read once at construction. bind compares it with "en" to choose how much leading padding the
     * title gets.
     */
    private var language : String = context.resources.configuration.locale.language

    /**
     * Every lookup casts with as?, so a missing id or a view of another type yields null instead
     * of throwing. bind reaches each view through a safe call, so an absent view is skipped
     * without error.
     */
    private val cardView: CardView? = view.findViewById<View>(R.id.inner_cardview) as? CardView
    private val usernameLayout : LinearLayout? = view.findViewById<View>(R.id.inner_username) as? LinearLayout
    private val avatar: CircleImageView? = view.findViewById<View>(R.id.inner_avatar) as? CircleImageView
    private val date: TextView? = view.findViewById<View>(R.id.inner_date) as? TextView
    private val moreLayout : LinearLayout? = view.findViewById<View>(R.id.inner_more) as? LinearLayout
    private val blockSignLayout : LinearLayout? = view.findViewById<View>(R.id.article_block_sign) as? LinearLayout
    private val title: TextView? = view.findViewById<View>(R.id.inner_article_title) as? TextView
    private val originalTagCard: CardView? = view.findViewById<View>(R.id.inner_article_original_tag) as? CardView
    private val subTitle: TextView? = view.findViewById<View>(R.id.inner_article_sub_title) as? TextView
    private val content: TextView? = view.findViewById<View>(R.id.inner_article_content) as? TextView
    private val articleImage: ImageView? = view.findViewById<View>(R.id.inner_article_image) as? ImageView
    private val browseCount: TextView? = view.findViewById<View>(R.id.inner_list_browse_count) as? TextView
    private val favourIconLayout : LinearLayout? = view.findViewById<View>(R.id.inner_favour_icon_layout) as? LinearLayout
    private val favourCount: TextView? = view.findViewById<View>(R.id.inner_favour_count) as? TextView
    private val favourIcon: ImageView? = view.findViewById<View>(R.id.inner_favour_icon) as? ImageView
    private val commentIconLayout : LinearLayout? = view.findViewById<View>(R.id.inner_comment_icon_layout) as? LinearLayout
    private val commentCount: TextView? = view.findViewById<View>(R.id.inner_comment_count) as? TextView
    private val forwardLayout : LinearLayout? = view.findViewById<View>(R.id.inner_list_forward_layout) as? LinearLayout
    private val forwardCount: TextView? = view.findViewById<View>(R.id.inner_list_forward_count) as? TextView
    private val lastCommentContent: TextView? = view.findViewById<View>(R.id.inner_last_comment_content) as? TextView
    private val lastCommentAvatar: CircleImageView? = view.findViewById<View>(R.id.inner_last_comment_avatar) as? CircleImageView
    private val lastContentLayout: CardView? = view.findViewById<View>(R.id.inner_list_last_content_layout) as? CardView


    /**
     * isOwner picks which role value the name label gets. isInSpace and isBlackList are only
     * forwarded to the favour and forward handlers. position is compared with 3 for the blocked
     * sign. Every callback is nullable, and a null onMoreClickListener hides the more button.
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    fun bind(
        inner: Inner, isOwner: Boolean, isInSpace: Boolean, isBlackList : Boolean, onFavourClickListener: ((Boolean, Inner) -> Unit)?,
        onUnderlineClickListener: ((Long) -> Unit)?, onLayoutClickListener: ((Inner, Boolean) -> Unit)?,
        onMoreClickListener: ((Inner) -> Unit)?, position : Int, commentClickListener: ((Inner) -> Unit)?
    ) {

        // articleData must be non-null. The !! throws a NullPointerException before any view is
        // touched if it is missing.
        val articleData = inner.articleData!!

        // The original tag card and the title are both children of a RelativeLayout with no
        // position rules, so both start at its top-left corner. The leading spaces push the
        // title's first words past the tag. English gets a longer run of spaces than every other
        // language.
        if(articleData.originalFlag) {
            if (language == "en")
                title?.text = "              " + articleData.title
            else
                title?.text = "          " + articleData.title
        }
        else {
            // Without the tag there is no padding. The text must still be set here, because a
            // recycled row would otherwise keep the padded title.
            title?.text = articleData.title
        }

        // The author name is appended to a localized prefix string and shown on one ellipsized
        // line.
        subTitle?.text = context.getString(R.string.inner_list_article_author) + articleData.authorName
        content?.text = articleData.description

        // The image is shown only when a cover exists. GONE removes its 100dp width, so the
        // weighted text column beside it takes the full row.
        if(articleData.cover != null) {
            articleImage?.loadImageDefault(articleData.cover)
            articleImage?.visibility = View.VISIBLE
        } else
            articleImage?.visibility = View.GONE

        // The blocked sign needs both status 2 and one of the first three positions. For example,
        // position 2 with status 2 shows it, while position 3 with status 2 keeps it hidden.
        if (articleData.status == 2 && position < 3) {
            blockSignLayout?.visibility = View.VISIBLE
        } else {
            blockSignLayout?.visibility = View.GONE
        }

        if(articleData.originalFlag) {
            originalTagCard?.visibility = View.VISIBLE
        }
        else {
            originalTagCard?.visibility = View.GONE
        }

        // The more button and a long press on the card both call onMoreClickListener with this
        // same inner. The long-press handler is registered only in this branch.
        if (onMoreClickListener == null) {
            moreLayout?.visibility = View.GONE
        } else {
            moreLayout?.visibility = View.VISIBLE
            moreLayout?.onNoDoubleClick {
                onMoreClickListener.invoke(inner)
            }

            cardView?.onLongClick {
                onMoreClickListener.invoke(inner)
            }
        }

        // favoured is a nullable Boolean, so == true sends both false and null to the unfavoured
        // icon with dark count text.
        if (inner.favoured == true) {
            favourIcon?.imageResource = R.drawable.ic_favour
            favourCount?.textColor = "#EB5E5E".parseColor()
        } else {
            favourIcon?.imageResource = R.drawable.ic_no_favour_black
            favourCount?.textColor = "#333333".parseColor()
        }

        // A missing view count shows "0". The counters below instead show blank text when they
        // have no value.
        val viewCount = inner.viewCount
        if (viewCount != null) {
            browseCount?.text = formatCountShort(viewCount)
        } else {
            browseCount?.text = "0"
        }

        // Zero and null both clear the text, so only the icon shows. For example, 0 gives "" while
        // 5 goes through formatBadgeCount. The comment and forward counts below follow the same
        // rule.
        val favoursCount = inner.favoursCount
        if (favoursCount != null && favoursCount != 0) {
            favourCount?.text = formatBadgeCount(favoursCount)
        } else {
            favourCount?.text = ""
        }

        // Only the count is hidden here. The comment icon group is hidden by the same flag further
        // down, so switching comments off removes the whole comment group.
        commentCount?.visibility = if(articleData.showCommentFlag) View.VISIBLE else View.GONE


        val commentsCount = inner.commentsCount
        if (commentsCount != null && commentsCount != 0) {
            commentCount?.text = formatBadgeCount(commentsCount)
        } else {
            commentCount?.text = ""
        }

        val forwardCountInt = inner.forwardCount
        if (forwardCountInt != null && forwardCountInt != 0) {
            forwardCount?.text = formatBadgeCount(forwardCountInt)
        } else {
            forwardCount?.text = ""
        }

        // The shown name depends on userStatus as well as userName. For non-owners the label gets
        // the fixed value 3 in place of inner.spaceRole. The label itself uses 12sp grey text, one
        // line, truncated at the end.
        val displayedUserName = getDisplayUserName(inner.userName, inner.userStatus, context)
        val nameConfig = UserNameText(context, if(isOwner) inner.spaceRole else 3, displayedUserName, 12f, "#FF444444".parseColor(),
            null, 1, TextUtils.TruncateAt.END)

        // The label goes into the weight-1 username container, which sits before the fixed
        // "create" text in the header row.
        usernameLayout?.addUserNameLabel(nameConfig)

        // The author avatar is loaded from inner.avatar as given. The last-comment avatar, by
        // contrast, goes through getAvatarOrDefault.
        avatar?.loadAvatarImage(inner.avatar)
        date?.text = inner.date

        // A plain tap on the card opens the item with false, the same value used by the
        // last-comment strip and the comment icon.
        cardView?.onNoDoubleClick {
            onLayoutClickListener?.invoke(inner, false)
        }

        /* last comment */
        val lastCommentData : CommentData? = inner.lastCommentData
        // The strip appears only when comments are enabled and a last comment exists. Otherwise it
        // is GONE, so a recycled row never shows another item's comment.
        if(articleData.showCommentFlag && lastCommentData != null) {
            lastContentLayout?.visibility = View.VISIBLE
            // The prefix comes from the first match in this order: picture, audio, red packet. A
            // comment with both a picture and audio gets only the image tag. A comment with none
            // of them gets an empty prefix.
            var mediaContent = ""
            if(!lastCommentData.picture.isNullOrEmpty())
                mediaContent = "[" + context.getString(R.string.image) + "]"
            else if(!lastCommentData.audio.isNullOrEmpty())
                mediaContent = "[" + context.getString(R.string.audio) + "]"
            else if(lastCommentData.redPacketId != null)
                mediaContent = "[" + context.getString(R.string.red_packet) + "]"

            // A null targetId means a top-level comment, which shows as prefix plus content. A set
            // targetId switches to the reply form.
            if(lastCommentData.targetId == null) {
                val contentAll = mediaContent + lastCommentData.content
                // Html.fromHtml turns any markup in the comment into spans. The SPANNABLE buffer
                // type keeps those spans on the TextView.
                lastCommentContent?.setText(Html.fromHtml(contentAll), TextView.BufferType.SPANNABLE)
            } else {
                // Builds "reply-label name: prefix+content" in the fixed "%s %s: %s" pattern.
                // targetName!! requires a name whenever targetId is set, or bind throws.
                val contentAll = String.format("%s %s: %s",
                    context.getString(R.string.inner_detail_reply),
                    getDisplayUserName(lastCommentData.targetName!!, lastCommentData.targetStatus, context),
                    mediaContent + lastCommentData.content)
                lastCommentContent?.setText(Html.fromHtml(contentAll), TextView.BufferType.SPANNABLE)
            }

            // The avatar choice depends on the commenter's userStatus as well as the stored avatar
            // value.
            lastCommentAvatar?.loadAvatarImage(getAvatarOrDefault(lastCommentData.avatar, lastCommentData.userStatus))
        }
        else {
            lastContentLayout?.visibility = View.GONE
        }

        /* favour */
        favourIconLayout?.onNoDoubleClick {
            // When comments are enabled, a tap toggles favour and passes the new state. When they are
            // disabled, the tap opens the item with true instead.
            if (articleData.showCommentFlag) InnerFavourClickAction(articleData, isInSpace, this@InnerArticleViewHolder, isBlackList, onFavourClickListener, onLayoutClickListener, inner).invoke(it)
            else onLayoutClickListener?.invoke(inner, true)
        }

        // A tap on the author avatar reports the author's userId, not the inner item itself.
        avatar?.onNoDoubleClick {
            onUnderlineClickListener?.invoke(inner.userId)
        }

        // Wraps InnerFavourClickListener in DoubleClickListener, using the same arguments the
        // favour icon tap builds its action from. Android keeps one OnClickListener per view, so
        // the listener set last on the card is the one that receives taps.
        cardView?.setOnClickListener(DoubleClickListener(InnerFavourClickListener(articleData, isInSpace, this, isBlackList, inner, onFavourClickListener, onLayoutClickListener)))

        // A tap on the last-comment strip opens the item the same way a plain card tap does.
        lastContentLayout?.onNoDoubleClick {
            onLayoutClickListener?.invoke(inner, false)
        }

        // Hidden with the count above when comments are disabled, so neither the icon nor the
        // number of that group is shown.
        commentIconLayout?.visibility = if(articleData.showCommentFlag) View.VISIBLE else View.GONE
        commentIconLayout?.onNoDoubleClick {
            onLayoutClickListener?.invoke(inner, false)
        }

        // Passes the tapped view to a fresh InnerForwardAction. commentClickListener reaches the
        // forward handler here rather than any comment view.
        forwardLayout?.onNoDoubleClick {
            InnerForwardAction(articleData, inner, this@InnerArticleViewHolder, commentClickListener, isInSpace, isBlackList, onLayoutClickListener).invoke(it)
        }

        // Runs after all listeners are set. Status 2 removes the whole card from the list. Both
        // branches set visibility, so a recycled row that held a blocked item becomes visible
        // again.
        val isBlocked = articleData.status == 2
        if(isBlocked) {
            cardView?.visibility = View.GONE
        } else {
            cardView?.visibility = View.VISIBLE
        }
    }

    /**
     * The builder needs no holder instance, so the adapter can create the item view before
     * constructing InnerArticleViewHolder on it.
     */
    companion object {
        /**
         * R.id values are assigned as view ids in code instead of in XML.
         */
        @SuppressLint("ResourceType")
        fun createView(context: Context) : View {
            // Created without a parent. ui.owner is the context that scaleWidthFromDesign is
            // called on further down.
            val ui = AnkoContext.create(context)
            // The root is a vertical layout that only wraps the card. Its width is set to match
            // parent at the end of the builder.
            return ui.verticalLayout {

                // A white card with an 8dp radius and no elevation. It is the view bind hides for
                // blocked items and attaches the click handlers to.
                cardView {
                    id = R.id.inner_cardview
                    setCardBackgroundColor(Color.WHITE)
                    radius = dip(8).toFloat()
                    cardElevation = 0f

                    verticalLayout {

                        //head
                        linearLayout {

                            // A 32dp author avatar, pushed down 12dp to line up with the text
                            // column beside it.
                            circleImageView {
                                id = R.id.inner_avatar
                            }.lparams {
                                width = dip(32)
                                height = dip(32)
                                topMargin = dip(12)
                            }

                            // Weight 1 lets this column take all the width between the avatar and
                            // the right-hand block sign and more button.
                            linearLayout {

                                verticalLayout {

                                    // The username container has weight 1, so a long name is
                                    // squeezed before the fixed "create" text beside it.
                                    linearLayout {
                                        linearLayout {
                                            id = R.id.inner_username
                                        }.lparams {
                                            weight = 1f
                                        }

                                        textView {
                                            text = context.getString(R.string.inner_list_article_create)
                                            textSize = 12f
                                            textColor = "#FF444444".parseColor()
                                            maxLines = 1
                                        }.lparams {
                                            leftMargin = dip(2)
                                            rightMargin = dip(8)
                                        }
                                    }.lparams {
                                        width = matchParent
                                    }

                                    // Filled with inner.date as given, with no formatting in bind.
                                    textView {
                                        id = R.id.inner_date
                                        textSize = 11f
                                        textColor = "#FFAAAAAA".parseColor()
                                    }

                                }.lparams {
                                    leftMargin = dip(10f)
                                    gravity = Gravity.CENTER_VERTICAL
                                }

                            }.lparams {
                                weight = 1f
                                topMargin = dip(12)
                            }

                            // Starts GONE. bind shows it only for blocked items in the first three
                            // positions.
                            linearLayout {
                                visibility = View.GONE
                                id = R.id.article_block_sign
                                backgroundResource = R.drawable.background_article_block_icon

                                textView {
                                    text = context.getString(R.string.article_list_blocked)
                                    textSize = 11f
                                    textColor = "#FF4D4D".parseColor()
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(6)
                                }
                            }.lparams {
                                // A fixed 15dp height with a 20dp top margin keeps the small sign
                                // roughly level with the name and date column.
                                height = dip(15)
                                width = wrapContent
                                topMargin = dip(20)
                            }

                            //more
                            linearLayout {
                                // The margins around the 18x4dp icon make the tappable area larger
                                // than the icon: 28dp wide (18 + 10) and 38dp high (4 + 24 + 10).
                                id = R.id.inner_more

                                imageView {
                                    imageResource = R.drawable.ic_more_gray
                                }.lparams {
                                    topMargin = dip(24)
                                    bottomMargin = dip(10)
                                    leftMargin = dip(10)
                                    width = dip(18)
                                    height = dip(4)
                                }

                            }

                        }.lparams {
                            horizontalMargin = dip(12)
                            width = matchParent
                        }

                        //content
                        relativeLayout {

                            // Starts GONE and is shown by bind for original articles. It is 22dp
                            // high with a 6dp right margin, and the padding spaces in the title
                            // reserve room for it.
                            cardView {
                                id = R.id.inner_article_original_tag
                                radius = dip(3).toFloat()
                                setCardBackgroundColor("#4066C2B9".parseColor())
                                elevation = 0f
                                visibility = View.GONE

                                linearLayout {
                                    textView {
                                        text = context.getString(R.string.admire_original)
                                        textSize = 12f
                                        textColor = "#42B8AC".parseColor()
                                        typeface = FontHolder.boldTypeface
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        horizontalMargin = dip(6)
                                    }
                                }.lparams {
                                    height = dip(22)
                                    width = wrapContent
                                }

                            }.lparams {
                                height = dip(22)
                                width = wrapContent
                                rightMargin = dip(6)
                                topMargin = dip(2)
                            }


                            // The title is capped at 2 lines with an end ellipsis. Its leading
                            // spaces, added in bind, count toward that width.
                            textView {
                                id = R.id.inner_article_title
                                textSize = 18f
                                textColor = "#333333".parseColor()
                                typeface = FontHolder.boldTypeface
                                setLineSpacing(10f, 1f)
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }
                        }.lparams {
                            height = wrapContent
                            width = matchParent
                            topMargin = dip(15)
                            bottomMargin = dip(12)
                            horizontalMargin = dip(12f)
                        }

                        linearLayout {
                            // Starts GONE until bind finds a cover. The size is fixed at 100x92dp
                            // and CENTER_CROP fills it.
                            roundedImageView {
                                visibility = View.GONE
                                id = R.id.inner_article_image
                                cornerRadius = dip(2).toFloat()
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(100)
                                height = dip(92)
                                rightMargin = dip(10)
                            }

                            // Weight 1 gives this column whatever width the image leaves, or the
                            // whole row when the image is GONE.
                            verticalLayout {
                                textView {
                                    id = R.id.inner_article_sub_title
                                    textSize = 13f
                                    textColor = "#777777".parseColor()
                                    maxLines = 1
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    bottomMargin = dip(8)
                                }

                                // The description is capped at 3 lines with an end ellipsis.
                                textView {
                                    id = R.id.inner_article_content
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                    maxLines = 3
                                    setLineSpacing(17f, 1f)
                                    ellipsize = TextUtils.TruncateAt.END
                                }
                            }.lparams {
                                height = wrapContent
                                width = matchParent
                                weight = 1f
                            }

                        }.lparams {
                            height = wrapContent
                            width = matchParent
                            horizontalMargin = dip(12f)
                        }

                        //footer
                        relativeLayout {

                            // The divider is drawn first and centred vertically in the footer. The
                            // icon groups added after it have white backgrounds that paint over
                            // it, so the line shows only in the gaps between them.
                            linearLayout {
                                backgroundColor = "#E3E4E5".parseColor()
                            }.lparams {
                                width = matchParent
                                // maxOf keeps the line at least one pixel high. At density 1.0,
                                // dip(0.5f) gives 0, so the height becomes 1. At density 3.0 it
                                // gives 1.
                                height = maxOf(1, dip(0.5f))
                                horizontalMargin = dip(12)
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                            }

                            // Forward, comment and favour groups sit on the left. A weighted
                            // spacer pushes the browse group to the right edge.
                            linearLayout {
                                //forward
                                linearLayout {
                                    // Visible in every state. Only its count text changes in bind.
                                    id = R.id.inner_list_forward_layout
                                    backgroundColor = "#FFFFFF".parseColor()

                                    imageView {
                                        imageResource = R.drawable.ic_transmit_black
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(15)
                                        height = dip(14)
                                        leftMargin = dip(5)
                                    }

                                    textView {
                                        id = R.id.inner_list_forward_count
                                        textSize = 13f
                                        textColor = "#333333".parseColor()
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(2)
                                        rightMargin = dip(6)
                                    }

                                }.lparams {
                                    height = dip(20)
                                    rightMargin = dip(8)
                                }

                                //comment
                                linearLayout {
                                    // bind hides this whole group when comments are disabled.
                                    id = R.id.inner_comment_icon_layout
                                    backgroundColor = "#FFFFFF".parseColor()

                                    imageView {
                                        imageResource = R.drawable.ic_comment_black
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(15)
                                        height = dip(14)
                                        leftMargin = dip(6)
                                    }

                                    textView {
                                        id = R.id.inner_comment_count
                                        textSize = 13f
                                        textColor = "#333333".parseColor()
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(2)
                                        rightMargin = dip(6)
                                    }
                                }.lparams {
                                    height = dip(20)
                                    rightMargin = dip(14)
                                }

                                // favour icon and count
                                linearLayout {
                                    backgroundColor = "#FFFFFF".parseColor()
                                    // The icon starts as the unfavoured drawable. bind replaces it
                                    // and the count colour on every bind.
                                    id = R.id.inner_favour_icon_layout

                                    imageView {
                                        imageResource = R.drawable.ic_no_favour_black
                                        id = R.id.inner_favour_icon
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(15)
                                        height = dip(14)
                                        leftMargin = dip(5)
                                    }

                                    textView {
                                        id = R.id.inner_favour_count
                                        textSize = 13f
                                        textColor = "#333333".parseColor()
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(2)
                                        rightMargin = dip(6)
                                    }
                                }.lparams {
                                    height = dip(20)
                                }

                                // This empty view has weight 1, so it absorbs all spare width in
                                // the footer row.
                                view {}.lparams {
                                    weight = 1f
                                }

                                //browse
                                linearLayout {
                                    // Starts GONE, and bind never changes it. It only sets the
                                    // count text inside.
                                    visibility = View.GONE
                                    backgroundColor = "#FFFFFF".parseColor()

                                    imageView {
                                        imageResource = R.drawable.ic_browse
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(17)
                                        height = dip(13)
                                        leftMargin = dip(5)
                                    }

                                    textView {
                                        id = R.id.inner_list_browse_count
                                        textSize = 13f
                                        textColor = "#AAAAAA".parseColor()
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(2)
                                    }

                                }.lparams {
                                    height = dip(20)
                                    rightMargin = dip(8)
                                }
                            }.lparams {
                                leftMargin = dip(14)
                                rightMargin = dip(10)
                            }
                        }.lparams {
                            width = matchParent
                            bottomMargin = dip(8)
                            topMargin = dip(11)
                        }

                        // A 32dp-high card with a 16dp radius, half its height, which rounds the
                        // ends into a pill. It stays wrap-content wide, up to the text's maximum
                        // width.
                        cardView {
                            id = R.id.inner_list_last_content_layout
                            setCardBackgroundColor("#F0F1F2".parseColor())
                            radius = dip(16).toFloat()
                            elevation = 0f

                            linearLayout {
                                circleImageView {
                                    id = R.id.inner_last_comment_avatar
                                }.lparams {
                                    width = dip(24)
                                    height = dip(24)
                                    horizontalMargin = dip(4)
                                    topMargin = dip(4)
                                }

                                textView {
                                    id = R.id.inner_last_comment_content
                                    textSize = 12f
                                    textColor = "#FF333333".parseColor()
                                    setTypeface(FontHolder.defaultTypeface)
                                    singleLine = true
                                    // The width cap comes from scaleWidthFromDesign(275) converted
                                    // with dip. With singleLine set, longer text ends in an
                                    // ellipsis.
                                    maxWidth = dip(ui.owner.scaleWidthFromDesign(275))
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    topMargin = dip(7.5f)
                                    rightMargin = dip(12)
                                }

                                // Sets the inner row's own layout params so the row fills the
                                // card's 32dp height.
                                lparams {
                                    width = wrapContent
                                    height = matchParent
                                }
                            }

                        }.lparams {
                            height = dip(32)
                            width = wrapContent
                            leftMargin = dip(12)
                        }

                    }.lparams {
                        width = matchParent
                        bottomMargin = dip(12)
                    }

                }.lparams {
                    // A 5dp margin on every side of the card separates adjacent rows in the list.
                    width = matchParent
                    height = wrapContent
                    margin = dip(5)
                }

                lparams {
                    width = matchParent
                }
            }
        }

    }

}
