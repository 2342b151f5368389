/*
 * Drives a RecyclerView that shows one collection as a run of article rows, an optional spacer
 * row, a run of comment rows, and a footer in the last position. Row layouts are built in code
 * with Anko in onCreateViewHolder. The first article row also carries the collection header, and
 * its cover, title, description, author, counts and score are read from collectionData once, when
 * that view is created. onBindViewHolder then fills the per-row parts from a CollectionListData
 * that maps adapter positions to articles, extras and comments, and the public methods at the end
 * change that data. Taps are passed out through the constructor callbacks or start the detail and
 * profile activities.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.util.substringByCodePoints
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.formatRelativeTime
import com.torlevia.spacin.util.getResourceUri
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.formatCountShort
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionIdsDetail
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setMargins
import com.torlevia.spacin.util.showImagePreview
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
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
import kotlin.math.ceil

/**
 * Takes the collection, the host activity and the tap callbacks at construction.
 * descriptionAction, viewMoreAction, writeCommentAction and commentCardAction are nullable but are
 * invoked with !!, so each must be non-null if its view can be tapped. likeToggleAction is the
 * only one checked for null, and without it likes do nothing. readOnly hides the write-comment
 * links. showComments switches the article rows and the comment header on. showCommentDivider
 * gates the empty-comments block under the last article.
 */
@Suppress("UNCHECKED_CAST")
class CollectionItemAdapter(
        val context: Context,
        private val activity: Activity,
        val spaceId: Long,
        private val showComments: Boolean,
        private val readOnly: Boolean,
        private val showCommentDivider: Boolean,
        val collectionData: CollectionData,
        private val descriptionAction: (() -> Unit)?,
        private val viewMoreAction: (() -> Unit)?,
        private val writeCommentAction: (() -> Unit)?,
        private val commentCardAction: (() -> Unit)?,
        private val deleteOrCopy: (CollectionCommentData) -> Unit,
        private val likeToggleAction: ((Boolean, Long) -> Unit)?,
        val collectionIdsDetail: CollectionIdsDetail?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    init {
        // Stable ids make RecyclerView match rows across data changes by getItemId rather than by
        // position, so getItemId must give the same id for the same item every time it is asked.
        setHasStableIds(true)
    }
    
    companion object {
        /**
         * These are the view types returned by getItemViewType and switched on in
         * onCreateViewHolder. Any other value reaching onCreateViewHolder builds a footer.
         */
        private const val TYPE_ARTICLE_CELL = 1
        private const val TYPE_COMMENT_CELL = 2
        private const val TYPE_FOOTER = 3
        // spacer placed between the articles and the comments
        private const val TYPE_EXTRA = 4
    }
    
    /**
     * Holds the articles, extras and comments and translates adapter positions into them. It is
     * handed this adapter, and every data change made through the public methods below goes
     * through it.
     */
    private val items = CollectionListData(this)
    
    /**
     * Holds the most recently created footer holder so callers can change the footer state later
     * through getFooterViewHolder. It stays null until the footer row is first created.
     */
    private var footerViewHolder: FooterViewHolder? = null
    
    /**
     * The row count is the items' total plus the footer slot. getItemId and getItemViewType then
     * treat the final position as the footer.
     */
    override fun getItemCount(): Int {
        return items.totalCount() + FooterSlots.getOne()
    }
    
    /**
     * Ids come from the hashCode of the item at each position, so an item whose hashCode changes
     * gets a new id and RecyclerView treats it as a different row. The checks run in the same
     * order as getItemViewType, so each position gets the id of the same kind of item its view
     * type says it holds.
     */
    override fun getItemId(position: Int): Long {
        return when {
            // The footer's id is FooterSlots.getOne(), a small fixed number, so its id does not
            // depend on the data.
            position >= itemCount - 1 -> FooterSlots.getOne().toLong()
            // Only the first extra is ever looked up, and only at the position right after the
            // last article.
            items.extraCount() != 0 && position == items.articleCount() -> items.extraAt(0).hashCode().toLong()
            // Articles fill positions 0 until articleCount, so the position indexes the article
            // list directly. Comments, below, are looked up by adapter position as well.
            position < items.articleCount() -> items.articleAt(position).hashCode().toLong()
            else -> items.commentAt(position).hashCode().toLong()
        }
    }
    
    /**
     * Positions are laid out as articles first, then one spacer slot at articleCount when any
     * extra exists, then comments, with the footer last. For example, with 3 articles and 1 extra,
     * positions 0 to 2 are articles, 3 is the spacer, and 4 up to the one before last are
     * comments. The footer test comes first, so it wins at the last position whatever the counts
     * are.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == itemCount - 1 -> TYPE_FOOTER
            items.extraCount() != 0 && position == items.articleCount() -> TYPE_EXTRA
            // Comment positions start after the articles and all extras. Anything earlier that is
            // not the spacer is an article.
            position >= items.articleCount() + items.extraCount() -> TYPE_COMMENT_CELL
            else -> TYPE_ARTICLE_CELL
        }
    }
    
    /**
     * Only article and comment holders are filled here. Spacer and footer rows get no per-position
     * binding and keep what onCreateViewHolder set up. Because holders are recycled, every
     * visibility, text and margin that differs between rows is set on both sides of each branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CollectionArticleViewHolder) {
            // Articles start at position 0, so the adapter position is also the article's place in
            // the list.
            val item = items.articleAt(position)
            
            // With showComments off, every article row collapses to nothing; see the else branch
            // at the end.
            if (showComments) {
                
                // Only the first article shows the collection header. Its card gets a -76dp top
                // margin so it rides up into the 100dp blank view at the bottom of the header.
                // Every other article gets a 6dp gap above it instead.
                if (item.index == 0) {
                    holder.detailHeadLayout?.visibility = View.VISIBLE
                    holder.itemCard?.setMargins(
                            context.dip(16),
                            context.dip(-76),
                            context.dip(16),
                            context.dip(6))
                } else {
                    holder.detailHeadLayout?.visibility = View.GONE
                    holder.itemCard?.setMargins(
                            context.dip(16),
                            context.dip(6),
                            context.dip(16),
                            context.dip(6))
                }
                
                // The empty-comments block appears only under the last article, and only when the
                // collection allows comments and the caller asked for the divider.
                if (collectionData.showCommentFlag && item.index == items.articleCount() - 1 && showCommentDivider) {
                    holder.detailBottomLayout?.visibility = View.VISIBLE
                } else {
                    holder.detailBottomLayout?.visibility = View.GONE
                }
                
                // An article entry without an inner shows the empty-content card in place of the
                // article card.
                if (item.inner == null) {
                    holder.itemCard?.visibility = View.GONE
                    holder.emptyContent?.visibility = View.VISIBLE
                } else {
                    when {
                        // An inner with articleData is shown as an article. Its title gets the
                        // article label in brackets as a prefix, and its cover is used as the
                        // thumbnail.
                        item.inner!!.articleData != null -> {
                            holder.itemCard?.visibility = View.VISIBLE
                            holder.emptyContent?.visibility = View.GONE
                            holder.articleTitle?.text = item.inner?.articleData!!.title
                            holder.articleTitle?.text = String.format("[%s]%s", context.getString(R.string.inner_list_article), item.inner?.articleData!!.title)
                            // A null showCommentFlag counts as true. Only an explicit false drops
                            // the comment count and leaves the favour count alone. For example, 3
                            // comments and 12 favours give the comment label and 3, four spaces,
                            // then the favour label and 12.
                            if (item.inner?.showCommentFlag != false) {
                                holder.articleCounts?.text = String.format("%s %s    %s %s", context.getString(R.string.inner_detail_comment), item.inner!!.commentsCount, context.getString(R.string.inner_detail_favour), item.inner!!.favoursCount)
                            } else {
                                holder.articleCounts?.text = String.format("%s %s", context.getString(R.string.inner_detail_favour), item.inner!!.favoursCount)
                            }
                            
                            // Article thumbnails always use the image view. The video badge and
                            // file tile are hidden here in case this holder last showed them.
                            holder.attachmentLayout?.visibility = View.VISIBLE
                            holder.image?.visibility = View.VISIBLE
                            holder.videoLogo?.visibility = View.GONE
                            holder.fileLayout?.visibility = View.GONE
                            
                            holder.image?.loadImageObject(item.inner?.articleData!!.cover)
                            
                            // Opens the detail screen for the article's innerId, passing the row's
                            // index and the collection ids. FLAG_ACTIVITY_NEW_TASK is added
                            // because context is only typed as Context, and Android requires that
                            // flag when an activity is started from a non-Activity context.
                            holder.itemCard?.onNoDoubleClick {
                                context.startActivity(Intent(context, InnerDetailNewActivity::class.java).apply {
                                    putExtra("innerId", item.inner?.articleData!!.innerId)
                                    putExtra("articleIndex", item.index)
                                    putExtra("collectionIdsDetail", collectionIdsDetail)
                                    putExtra("isArticle", true)
                                    // Compares the inner's space with the adapter's spaceId. The
                                    // spaceId extra on the next line is the article's own space
                                    // instead.
                                    putExtra("isInSameSpace", item.inner != null && spaceId == item.inner!!.spaceId)
                                    putExtra("spaceId", item.inner?.articleData!!.spaceId)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                            }
                            
                        }
                        else -> {
                            // Any other inner is treated as a plain post. Its content becomes the
                            // title, prefixed with the inner label in brackets.
                            holder.itemCard?.visibility = View.VISIBLE
                            holder.emptyContent?.visibility = View.GONE
                            holder.articleTitle?.text = String.format("[%s]%s", context.getString(R.string.inner), item.inner!!.content)
                            if (item.inner?.showCommentFlag != false) {
                                holder.articleCounts?.text = String.format("%s %s    %s %s", context.getString(R.string.inner_detail_comment), item.inner!!.commentsCount, context.getString(R.string.inner_detail_favour), item.inner!!.favoursCount)
                            } else {
                                holder.articleCounts?.text = String.format("%s %s", context.getString(R.string.inner_detail_favour), item.inner!!.favoursCount)
                            }
                            
                            when {
                                // The thumbnail comes from the first attachment kind found,
                                // checked in this order: images, video, files, links, app links,
                                // red packet, nested collection. An inner with none of them hides
                                // the attachment area. A post with both images and a video
                                // therefore shows its first image without the play badge.
                                item.inner!!.images.isNotEmpty() -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.VISIBLE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.GONE
                                    holder.image?.loadImageObject(item.inner!!.images[0])
                                }
                                // A video shows its cover with the play badge on top.
                                item.inner!!.video != null -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.VISIBLE
                                    holder.videoLogo?.visibility = View.VISIBLE
                                    holder.fileLayout?.visibility = View.GONE
                                    holder.image?.loadImageObject(item.inner!!.video!!.coverUri)
                                }
                                // A file has no picture. It shows a tile coloured from the first
                                // file's color, with that file's type as text.
                                item.inner!!.files.isNotEmpty() -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.GONE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.VISIBLE
                                    holder.fileLayout?.backgroundColor = parseColor(item.inner!!.files[0].color)
                                    holder.fileType?.text = item.inner!!.files[0].type
                                }
                                item.inner!!.links.isNotEmpty() -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.VISIBLE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.GONE
                                    // A link whose preview image is null or empty falls back to
                                    // the generic link icon.
                                    if (item.inner!!.links[0].imageUri == null || item.inner!!.links[0].imageUri == "") {
                                        holder.image?.loadImageObject(R.drawable.ic_url)
                                    } else {
                                        holder.image?.loadImageObject(item.inner!!.links[0].imageUri)
                                    }
                                }
                                
                                // App links and red packets use fixed drawables rather than data
                                // from the inner.
                                item.inner!!.appLinkList.isNotEmpty() -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.VISIBLE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.GONE
                                    holder.image?.loadImageObject(R.drawable.ic_mini_app_gray_bg)
                                }
                                
                                item.inner!!.redPacketId != null -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.VISIBLE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.GONE
                                    holder.image?.loadImageObject(R.drawable.ic_red_packet_thumbnail)
                                }
                                // A nested collection shows that collection's cover.
                                item.inner!!.collectionData != null -> {
                                    holder.attachmentLayout?.visibility = View.VISIBLE
                                    holder.image?.visibility = View.VISIBLE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.GONE
                                    holder.image?.loadImageObject(item.inner!!.collectionData!!.coverUrl)
                                }
                                else -> {
                                    // With no attachment, the whole 80dp attachment card is gone
                                    // and the weighted title column can take the width.
                                    holder.attachmentLayout?.visibility = View.GONE
                                    holder.videoLogo?.visibility = View.GONE
                                    holder.image?.visibility = View.GONE
                                    holder.fileLayout?.visibility = View.GONE
                                }
                            }
                            
                            // Unlike the article branch, this passes the inner's own id and sets
                            // no isArticle or spaceId extras.
                            holder.itemCard?.onNoDoubleClick {
                                val intent = Intent(context, InnerDetailNewActivity::class.java)
                                intent.putExtra("innerId", item.inner!!.id)
                                intent.putExtra("articleIndex", item.index)
                                intent.putExtra("collectionIdsDetail", collectionIdsDetail)
                                intent.putExtra("isInSameSpace", spaceId == item.inner!!.spaceId)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }
                            
                        }
                    }
                }
            } else {
                // The bottom block needs no reset here. It is created GONE, only the showComments
                // branch can make it visible, and showComments is fixed for the adapter.
                holder.detailHeadLayout?.visibility = View.GONE
                holder.itemCard?.visibility = View.GONE
                holder.emptyContent?.visibility = View.GONE
            }
        } else if (holder is CollectionCommentViewHolder) {
            // index is the comment's place among the comments. commentAt itself is given the
            // adapter position, as in getItemId.
            val index = position - items.articleCount() - items.extraCount()
            val comment = items.commentAt(position)
            
            // The user-comments header sits only above the first comment.
            if (index == 0 && showComments) {
                holder.header?.visibility = View.VISIBLE
            } else {
                holder.header?.visibility = View.GONE
            }
            // The view-more link appears under the tenth comment row (index 9) when the collection
            // has more than 10 comments. With 11 comments it shows; with exactly 10 it stays
            // hidden.
            if (index == 9 && showComments && collectionData.commentCount > 10) {
                holder.viewMore?.visibility = View.VISIBLE
            } else {
                holder.viewMore?.visibility = View.GONE
            }
            // Null or empty content hides the text view, leaving a comment that shows only its
            // score.
            if (comment.content != null && comment.content != "") {
                // codePointCount over 0 until length - 1 leaves out the last char. For text
                // without surrogate pairs, 132 characters count 131 and fold, while 131 characters
                // count 130 and stay whole. Counting code points keeps an emoji made of a
                // surrogate pair from counting as two. A folded comment shows its first 130 code
                // points, an ellipsis and the unfold label.
                if (comment.content!!.codePointCount(0, comment.content!!.length - 1) > 130) {
                    val aColor = ForegroundColorSpan("#66C2B9".parseColor())
                    // expands the folded comment to its full text
                    val aSpan = object : ClickableSpan() {
                        // The expanded text is plain and has no span, so it cannot fold again
                        // until the row is bound anew.
                        override fun onClick(widget: View) {
                            holder.content?.text = comment.content
                        }
                    }
                    val dashStr = SpannableString(String.format("%s… %s",
                            comment.content!!.substringByCodePoints(0, 130), context.getString(R.string.unfold)))
                    // Both spans cover exactly the trailing unfold label, found by measuring back
                    // from the end by the label's length. Only the label is tinted and tappable.
                    dashStr.setSpan(aSpan, dashStr.length - context.getString(R.string.unfold).length, dashStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    dashStr.setSpan(aColor, dashStr.length - context.getString(R.string.unfold).length, dashStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // A TextView passes taps to a ClickableSpan only when it has a movement
                    // method, so one is set together with the spanned text.
                    holder.content?.movementMethod = SpanClickMovementMethod()
                    holder.content?.text = dashStr
                    holder.content?.visibility = View.VISIBLE
                } else {
                    holder.content?.text = comment.content
                    holder.content?.visibility = View.VISIBLE
                }
            } else {
                holder.content?.visibility = View.GONE
            }
            holder.username?.text = comment.userName
            holder.avatar?.loadAvatarImage(comment.avatar)
            
            // Tapping the avatar opens the commenter's profile in the collection's space, with
            // member controls off.
            holder.avatar?.onNoDoubleClick {
                context.startActivity(Intent(context, UserProfileActivity::class.java).apply {
                    putExtra("hasMemberControl", false)
                    putExtra("spaceId", collectionData.spaceId)
                    putExtra("userId", comment.userId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
            
            holder.favourCount?.text = comment.likeCnt.toString()
            // The !! means formatRelativeTime must give a value for every createAt; otherwise
            // binding throws.
            holder.date?.text = formatRelativeTime(comment.createAt)!!
            
            // The thumb icon follows likeFlag on each bind. A like toggle therefore shows only
            // after the comment is updated and the row is bound again.
            if (comment.likeFlag) {
                holder.favourSign?.imageResource = R.drawable.ic_thumb_up_filled
            } else {
                holder.favourSign?.imageResource = R.drawable.ic_thumb_up
            }
            
            
            // A fresh star row is built on every bind from a new AnkoContext. It has five icons,
            // and the first star of them are filled; for example, star 3 gives three full and two
            // empty stars. A star of 0 hides the row.
            val scoreView = with(AnkoContext.create(context)) {
                linearLayout {
                    visibility = when (comment.star) {
                        0 -> View.GONE
                        else -> View.VISIBLE
                    }
                    for (i in 0 until 5) {
                        imageView {
                            when {
                                i < comment.star -> imageResource = R.drawable.ic_star_full
                                else -> imageResource = R.drawable.ic_star_empty
                            }
                        }.lparams {
                            rightMargin = dip(4)
                            height = dip(10)
                            width = dip(10)
                        }
                    }
                }
            }
            
            // The container is cleared first so a rebound holder does not pile up one star row per
            // bind.
            holder.scoreLayout?.removeAllViews()
            holder.scoreLayout?.addView(scoreView)
            
            // When there is both a score and text, the star bar sits 4dp below the name line;
            // otherwise it sits 8dp below.
            if (comment.star != 0 && comment.content != null && comment.content != "") {
                holder.scoreLayout?.setMargins(0, context.dip(4), 0, 0)
            } else {
                holder.scoreLayout?.setMargins(0, context.dip(8), 0, 0)
            }
            
            // The container is hidden too for a zero score, so its top margin leaves no gap.
            holder.scoreLayout?.visibility = when {
                comment.star == 0 -> View.GONE
                else -> View.VISIBLE
            }
            
            // A long press on the row hands the whole comment to deleteOrCopy.
            holder.item?.onLongClick {
                deleteOrCopy.invoke(comment)
            }
            
            
            // The content view gets its own long-press listener as well, so a long press on the
            // text also reaches deleteOrCopy.
            holder.content?.onLongClick {
                deleteOrCopy.invoke(comment)
            }
            
            
            // Sends the opposite of the current likeFlag together with the comment id; a liked
            // comment sends false. The adapter does not change likeFlag itself. With no
            // likeToggleAction the tap does nothing.
            holder.favourLayout?.onNoDoubleClick {
                if (likeToggleAction != null) {
                    if (comment.likeFlag) {
                        likeToggleAction.invoke(false, comment.id)
                    } else {
                        likeToggleAction.invoke(true, comment.id)
                    }
                }
            }
        }
        
    }
    
    /**
     * Builds each row layout in code. The article layout stacks the collection header, the
     * empty-content card, the article card and the empty-comments block, and bind decides which of
     * them show. Header content is read from collectionData only here, so later changes to it
     * appear only in holders created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ARTICLE_CELL -> {
                // Assigned inside the video badge's blur layout, so the blur can be wired to the
                // finished row at the end of this block.
                var videoBlurView: BlurView? = null
                val itemView = with(context) {
                    verticalLayout {
                        relativeLayout {
                            // Hidden until bind shows it for the first article.
                            visibility = View.GONE
                            id = R.id.collection_detail_head_layout
                            imageView {
                                id = R.id.collection_detail_cover
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                loadImageObject(collectionData.coverUrl)
                            }.lparams {
                                width = matchParent
                                // The cover height is three quarters of the screen width in dp; a
                                // 360dp screen gives 270dp. The blur overlay below uses the same
                                // height so it covers the image exactly.
                                height = dip(context.getScreenWidthDp() * 3 / 4)
                            }
                            
                            // A blurred layer with a translucent black fill sits over the cover
                            // and darkens it behind the white header text.
                            blurLayout {
                                linearLayout {
                                    backgroundColor = "#6B000000".parseColor()
                                    lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(context.getScreenWidthDp() * 3 / 4)
                            }
                            
                            verticalLayout {
                                
                                linearLayout {
                                    
                                    cardView {
                                        radius = dip(4).toFloat()
                                        elevation = 0f
                                        setCardBackgroundColor("#FFFFFF".parseColor())
                                        relativeLayout {
                                            imageView {
                                                scaleType = ImageView.ScaleType.CENTER_CROP
                                                loadImageObject(collectionData.coverUrl)
                                                onNoDoubleClick {
                                                    // The preview uses coverUrl when it is a non-empty
                                                    // String. Otherwise it uses the bundled default
                                                    // collection picture, through its resource URI.
                                                    val imageUrl = if (collectionData.coverUrl != null && collectionData.coverUrl != "" && collectionData.coverUrl is String) {
                                                        collectionData.coverUrl.toString()
                                                    } else {
                                                        getResourceUri(R.drawable.default_collection, activity.resources).toString()
                                                    }
                                                    val imgInfoArr = ArrayList<ImageViewInfo>()
                                                    // The thumbnail's on-screen rectangle goes along
                                                    // with the URL to showImagePreview. It is passed as
                                                    // a one-item list opened at index 0, with delete
                                                    // hidden.
                                                    val globalRect = Rect()
                                                    getGlobalVisibleRect(globalRect)
                                                    imgInfoArr.add(ImageViewInfo(imageUrl, globalRect))
                                                    imgInfoArr.showImagePreview(activity, 0, showDelete = false)
                                                }
                                            }.lparams {
                                                width = matchParent
                                                height = matchParent
                                            }
                                        }.lparams {
                                            width = dip(116)
                                            height = dip(116)
                                        }
                                    }.lparams {
                                        width = dip(116)
                                        height = dip(116)
                                    }
                                    
                                    verticalLayout {
                                        textView {
                                            id = R.id.collection_detail_head_title
                                            text = collectionData.title
                                            textColor = "#FFFFFF".parseColor()
                                            textSize = 18f
                                            maxLines = 2
                                            typeface = FontHolder.boldTypeface
                                            ellipsize = TextUtils.TruncateAt.END
                                            setLineSpacing(10f, 1f)
                                        }
                                        
                                        textView {
                                            // Descriptions over 25 code points, counted the same
                                            // way as comments and leaving out the last char, are
                                            // cut to 25 with an ellipsis and a tinted more label.
                                            // Shorter ones show whole. Newlines become spaces in
                                            // both cases, so the two-line limit is filled with
                                            // text rather than line breaks. The label is only
                                            // coloured; the tap is handled by the whole view.
                                            if (collectionData.description != null && collectionData.description!!.isNotEmpty() && collectionData.description!!.codePointCount(0, collectionData.description!!.length - 1) > 25) {
                                                
                                                val textDescription = collectionData.description!!.replace("\n", " ")
                                                val aColor = ForegroundColorSpan("#8BABD7".parseColor())
                                                val dashStr = SpannableString(String.format("%s… %s",
                                                        textDescription.substringByCodePoints(0, 25), context.getString(R.string.inner_detail_comment_more)))
                                                
                                                dashStr.setSpan(aColor, dashStr.length - context.getString(R.string.inner_detail_comment_more).length, dashStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                                text = dashStr
                                                
                                            } else {
                                                text = collectionData.description?.replace("\n", " ") ?: ""
                                            }
                                            
                                            textSize = 12f
                                            setLineSpacing(6f, 1f)
                                            textColor = "#E6E6E6".parseColor()
                                            maxLines = 2
                                            // descriptionAction is called with !!, so a null
                                            // action makes this tap throw.
                                            onNoDoubleClick {
                                                descriptionAction!!()
                                            }
                                        }.lparams {
                                            topMargin = dip(4)
                                        }
                                        
                                        linearLayout {
                                            // Tapping the author row opens the collection owner's
                                            // profile.
                                            onNoDoubleClick {
                                                val intent = Intent(context, UserProfileActivity::class.java)
                                                intent.putExtra("hasMemberControl", false)
                                                intent.putExtra("spaceId", collectionData.spaceId)
                                                intent.putExtra("userId", collectionData.userId)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                context.startActivity(intent)
                                            }

                                            circleImageView {
                                                scaleType = ImageView.ScaleType.CENTER_CROP
                                                loadImageObject(collectionData.avatar)
                                            }.lparams {
                                                width = dip(16)
                                                height = dip(16)
                                            }
                                            
                                            textView {
                                                text = collectionData.userName
                                                textSize = 12f
                                                textColor = "#FFFFFF".parseColor()
                                                singleLine = true
                                                ellipsize = TextUtils.TruncateAt.END
                                            }.lparams {
                                                horizontalMargin = dip(4)
                                                gravity = Gravity.CENTER
                                            }
                                        }.lparams {
                                            topMargin = dip(6)
                                        }
                                        
                                        textView {
                                            // Shows the article count and the short-formatted view
                                            // count, each through its own unit format string,
                                            // joined by four spaces.
                                            text =
                                                    String.format("%s    %s", String.format(context.getString(R.string.collection_article_unit),
                                                            collectionData.articleCount), String.format(context.getString(
                                                            R.string.collection_view_unit),
                                                            formatCountShort(collectionData.viewCount)))
                                            textSize = 12f
                                            textColor = "#FFFFFF".parseColor()
                                        }.lparams {
                                            topMargin = dip(12)
                                        }
                                        
                                    }.lparams {
                                        leftMargin = dip(16)
                                        width = matchParent
                                        height = wrapContent
                                    }
                                    
                                }.lparams {
                                    width = matchParent
                                    horizontalMargin = dip(22)
                                    topMargin = dip(83)
                                }
                                
                                cardView {
                                    
                                    // INVISIBLE rather than GONE keeps the card's 44dp slot, so
                                    // the header keeps its height when comments are off.
                                    visibility = if (collectionData.showCommentFlag) View.VISIBLE else View.INVISIBLE
                                    radius = dip(8).toFloat()
                                    elevation = 0f
                                    setCardBackgroundColor("#33000000".parseColor())
                                    
                                    onNoDoubleClick {
                                        commentCardAction!!()
                                    }
                                    
                                    linearLayout {
                                        linearLayout {
                                            
                                            // point is compared as text. Exactly "0.0" means no
                                            // score: the number and stars are hidden and the
                                            // no-score text below shows instead.
                                            if (collectionData.point == "0.0") {
                                                visibility = View.GONE
                                            }
                                            
                                            textView {
                                                text = collectionData.point
                                                textColor = "#FFFFFF".parseColor()
                                                textSize = 20f
                                            }
                                            linearLayout {
                                                
                                                // point must parse as a double, or building this row
                                                // throws. The score is rounded up and halved onto
                                                // five stars. Star i is full when i is at most half;
                                                // the next star is a half star when the rounded
                                                // score is odd; the rest are empty. For example, 6.5
                                                // rounds to 7 with half 3.5, giving stars 1 to 3
                                                // full, 4 half and 5 empty. 7.3 rounds to 8 with
                                                // half 4, giving four full and one empty.
                                                val score = collectionData.point.toDouble()
                                                val half = ceil(score) / 2
                                                val intScore = ceil(score).toInt()
                                                for (i in 1..5) {
                                                    imageView {
                                                        when {
                                                            i.toDouble() <= half -> imageResource = R.drawable.ic_star_full
                                                            i > half && i.toDouble() <= half + 1 -> when {
                                                                intScore % 2 == 0 -> imageResource = R.drawable.ic_star_empty
                                                                else -> imageResource = R.drawable.ic_star_half
                                                            }
                                                            else -> imageResource = R.drawable.ic_star_empty
                                                        }
                                                        
                                                    }.lparams {
                                                        rightMargin = dip(4)
                                                        height = dip(10)
                                                        width = dip(10)
                                                    }
                                                }
                                                
                                            }.lparams {
                                                leftMargin = dip(5)
                                                bottomMargin = dip(6)
                                                gravity = Gravity.BOTTOM
                                            }
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(16)
                                        }
                                        
                                        textView {
                                            // Shown only when point is "0.0", the reverse of the
                                            // score block above.
                                            if (collectionData.point != "0.0") {
                                                visibility = View.GONE
                                            }
                                            text = getString(R.string.collection_comment_no_score)
                                            textSize = 14f
                                            textColor = "#AAAAAA".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(16)
                                            rightMargin = dip(60)
                                        }
                                        linearLayout {
                                            
                                            textView {
                                                val countText = String.format(getString(R.string.collection_comment_counts), formatCountShort(collectionData.commentCount))
                                                // The trailing dot separates the count from the
                                                // write link that follows. The dot is dropped when
                                                // readOnly hides that link.
                                                text = if (!readOnly) "$countText ·" else countText
                                                textSize = 11f
                                                textColor = "#FFFFFF".parseColor()
                                            }
                                            
                                            textView {
                                                onNoDoubleClick {
                                                    viewMoreAction!!()
                                                }
                                                visibility = if (readOnly) View.GONE else View.VISIBLE
                                                // The link text depends on
                                                // collectionData.commentFlag, choosing between the
                                                // my-comment and write strings. Either way, the tap
                                                // calls viewMoreAction, which must be non-null.
                                                text = if (collectionData.commentFlag) {
                                                    context.getString(R.string.collection_comment_my_comment)
                                                } else {
                                                    context.getString(R.string.collection_comment_write)
                                                }
                                                textSize = 11f
                                                textColor = "#FF9F34".parseColor()
                                            }.lparams {
                                                leftMargin = dip(3)
                                            }
                                            
                                            imageView {
                                                visibility = if (readOnly) View.GONE else View.VISIBLE
                                                imageResource = R.drawable.ic_arrow_orange
                                            }.lparams {
                                                width = dip(5)
                                                height = dip(4)
                                                gravity = Gravity.CENTER
                                                leftMargin = dip(3)
                                            }
                                        }.lparams {
                                            topMargin = dip(18)
                                            leftMargin = dip(12)
                                        }
                                        
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                    
                                }.lparams {
                                    width = matchParent
                                    horizontalMargin = dip(20)
                                    topMargin = dip(14)
                                    height = dip(44)
                                }
                                
                                // A blank 100dp space at the bottom of the header. The first
                                // article card and the empty card pull up 76dp into it with
                                // negative top margins.
                                view().lparams {
                                    height = dip(100)
                                    width = matchParent
                                }
                                
                            }.lparams {
                                width = matchParent
                            }
                            
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        
                        cardView {
                            // Bind shows this card in place of the article card when the item has
                            // no inner. Its -76dp top margin is set only here and bind never
                            // changes it, so it overlaps upward on every row where it shows.
                            id = R.id.collection_empty_content
                            setCardBackgroundColor("#FFFFFF".parseColor())
                            radius = dip(8).toFloat()
                            elevation = 0f
                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.empty_tweet
                                }.lparams {
                                    topMargin = dip(63)
                                    width = dip(192)
                                    height = dip(150)
                                    gravity = Gravity.CENTER
                                }
                                
                                textView {
                                    text = getString(R.string.collection_empty_tips)
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                                
                                view().lparams {
                                    weight = 1f
                                }
                                
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(350)
                            horizontalMargin = dip(16)
                            topMargin = dip(-76)
                            bottomMargin = dip(6)
                        }
                        
                        // The article card: a weighted title-and-counts column on the left and an
                        // 80dp attachment thumbnail on the right, both filled by bind.
                        cardView {
                            id = R.id.collection_article_item
                            
                            setCardBackgroundColor("#FFFFFF".parseColor())
                            radius = dip(8).toFloat()
                            elevation = 0f
                            
                            linearLayout {
                                verticalLayout {
                                    textView {
                                        id = R.id.collection_article_title
                                        textColor = "#333333".parseColor()
                                        textSize = 18f
                                        maxLines = 2
                                        ellipsize = TextUtils.TruncateAt.END
                                        typeface = Typeface.DEFAULT_BOLD
                                        setLineSpacing(10f, 1f)
                                        
                                    }.lparams {
                                        topMargin = dip(12)
                                        leftMargin = dip(16)
                                        height = matchParent
                                        weight = 1f
                                    }
                                    
                                    textView {
                                        id = R.id.collection_article_counts
                                        textColor = "#777777".parseColor()
                                        textSize = 12f
                                    }.lparams {
                                        bottomMargin = dip(14)
                                        leftMargin = dip(16)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                    weight = 1f
                                    rightMargin = dip(12)
                                }
                                
                                
                                cardView {
                                    id = R.id.collection_attachment_layout
                                    radius = dip(4).toFloat()
                                    elevation = 0f
                                    setCardBackgroundColor("#FFFFFF".parseColor())
                                    relativeLayout {
                                        imageView {
                                            id = R.id.collection_image
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                            
                                        }.lparams {
                                            width = matchParent
                                            height = matchParent
                                        }
                                        
                                        relativeLayout {
                                            // The file tile covers the thumbnail area. Bind
                                            // colours it from the file's color and shows it only
                                            // for file attachments.
                                            id = R.id.collection_file
                                            visibility = View.GONE
                                            textView {
                                                id = R.id.collection_file_type
                                                textSize = 20f
                                                textColor = "#FFFFFF".parseColor()
                                            }.lparams {
                                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                                                addRule(RelativeLayout.CENTER_VERTICAL)
                                            }
                                        }.lparams {
                                            width = matchParent
                                            height = matchParent
                                        }
                                        
                                        // The video play badge is a round translucent card. Its
                                        // blur layout is stored in videoBlurView, and it stays
                                        // hidden until bind finds a video.
                                        cardView {
                                            visibility = View.GONE
                                            id = R.id.collection_video_logo
                                            cardElevation = 0f
                                            radius = dip(15).toFloat()
                                            setCardBackgroundColor("#4D000000".parseColor())
                                            blurLayout {
                                                videoBlurView = this
                                                relativeLayout {
                                                    imageView {
                                                        imageResource = R.drawable.ic_video_play
                                                    }.lparams {
                                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                                        width = dip(10)
                                                        height = dip(10)
                                                    }
                                                }
                                            }
                                            
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                            width = dip(30)
                                            height = dip(30)
                                        }
                                        
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = dip(80)
                                    height = dip(80)
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(16)
                                }
                                
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                            
                        }.lparams {
                            width = matchParent
                            height = dip(112)
                            horizontalMargin = dip(16)
                            topMargin = dip(6)
                            bottomMargin = dip(6)
                        }
                        
                        // The empty-comments block shown under the last article when bind allows
                        // it.
                        verticalLayout {
                            id = R.id.collection_detail_bottom_layout
                            visibility = View.GONE
                            linearLayout {
                                textView {
                                    text = getString(R.string.collection_comment_user_comment)
                                    textColor = "#333333".parseColor()
                                    textSize = 18f
                                    typeface = FontHolder.boldTypeface
                                }
                                textView {
                                    // The count here is fixed text and is not read from
                                    // collectionData.
                                    text = "(0)"
                                    textColor = "#333333".parseColor()
                                    textSize = 13f
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                    width = matchParent
                                    weight = 1f
                                    leftMargin = dip(2)
                                    bottomMargin = dip(1)
                                }
                                linearLayout {
                                    onNoDoubleClick {
                                        // viewMoreAction is called with !!, so it must be non-null
                                        // if this link can be tapped.
                                        viewMoreAction!!()
                                    }
                                    textView {
                                        visibility = if (readOnly) View.GONE else View.VISIBLE
                                        text = if (collectionData.commentFlag) {
                                            context.getString(R.string.collection_comment_my_comment)
                                        } else {
                                            context.getString(R.string.collection_comment_write)
                                        }
                                        textSize = 11f
                                        textColor = "#FF9F34".parseColor()
                                    }
                                    imageView {
                                        visibility = if (!readOnly) View.VISIBLE else View.GONE
                                        imageResource = R.drawable.ic_arrow_orange
                                    }.lparams {
                                        width = dip(5)
                                        height = dip(4)
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(3)
                                    }
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                }
                            }.lparams {
                                width = matchParent
                                topMargin = dip(20)
                            }
                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.empty_comment
                                }.lparams {
                                    width = dip(192)
                                    height = dip(150)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = getString(R.string.collection_comment_no_comment_tip)
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    bottomMargin = dip(40)
                                }
                            }
                        }.lparams {
                            horizontalMargin = dip(16)
                            width = matchParent
                        }
                        
                        lparams {
                            width = matchParent
                        }
                        
                        // the video logo blurs the item content behind it
                        val videoBlur = videoBlurView!!
                        // This must run after the whole tree above is built, because videoBlurView
                        // is only assigned inside the badge's blur layout. The blur is set up
                        // against this root layout, whose content it renders behind the badge.
                        videoBlur.setupWith(this)
                        videoBlur.setBlurAlgorithm(RenderScriptBlur(context))
                        videoBlur.setBlurRadius(5f)
                        // Auto update keeps the blur redrawn as the content under the badge
                        // changes.
                        videoBlur.setBlurAutoUpdate(true)
                    }
                }
                CollectionArticleViewHolder(itemView)
            }
            
            // The comment row: a header hidden until bind shows it, then avatar, name, date, star
            // bar, like count and text, with a view-more link at the bottom.
            TYPE_COMMENT_CELL -> {
                val itemView = with(context) {
                    verticalLayout {
                        
                        linearLayout {
                            id = R.id.collection_comment_header
                            // Hidden by default. Bind shows it above the first comment only.
                            visibility = View.GONE
                            
                            textView {
                                text = getString(R.string.collection_comment_user_comment)
                                textColor = "#333333".parseColor()
                                textSize = 18f
                                typeface = FontHolder.boldTypeface
                            }
                            
                            textView {
                                // The header's count is read from collectionData when the row is
                                // created and is not refreshed by bind.
                                text = "(${formatCountShort(collectionData.commentCount)})"
                                textColor = "#333333".parseColor()
                                textSize = 13f
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                gravity = Gravity.BOTTOM
                                width = matchParent
                                weight = 1f
                                leftMargin = dip(2)
                                bottomMargin = dip(1)
                            }
                            
                            linearLayout {
                                onNoDoubleClick {
                                    viewMoreAction!!()
                                }
                                
                                textView {
                                    visibility = if (readOnly) View.GONE else View.VISIBLE
                                    text = if (collectionData.commentFlag) {
                                        context.getString(R.string.collection_comment_my_comment)
                                    } else {
                                        context.getString(R.string.collection_comment_write)
                                    }
                                    textSize = 11f
                                    textColor = "#FF9F34".parseColor()
                                }
                                
                                imageView {
                                    visibility = if (readOnly) View.GONE else View.VISIBLE
                                    imageResource = R.drawable.ic_arrow_orange
                                }.lparams {
                                    width = dip(5)
                                    height = dip(4)
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(3)
                                }
                            }.lparams {
                                gravity = Gravity.BOTTOM
                            }
                            
                        }.lparams {
                            width = matchParent
                            topMargin = dip(20)
                        }
                        
                        relativeLayout {
                            linearLayout {
                                id = R.id.collection_comment_item
                                circleImageView {
                                    id = R.id.collection_comment_avatar
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = dip(34)
                                    height = dip(34)
                                }
                                
                                verticalLayout {
                                    linearLayout {
                                        verticalLayout {
                                            linearLayout {
                                                textView {
                                                    id = R.id.collection_comment_username
                                                    textSize = 12f
                                                    textColor = "#555555".parseColor()
                                                }
                                                textView {
                                                    id = R.id.collection_comment_date
                                                    textSize = 11f
                                                    textColor = "#AAAAAA".parseColor()
                                                }.lparams {
                                                    leftMargin = dip(8)
                                                }
                                            }
                                            linearLayout {
                                                // An empty container that bind fills with a freshly
                                                // built star row.
                                                id = R.id.collection_comment_score
                                            }.lparams {
                                                topMargin = dip(8)
                                            }
                                        }.lparams {
                                            width = matchParent
                                            weight = 1f
                                        }
                                        
                                        linearLayout {
                                            textView {
                                                id = R.id.collection_comment_favour_count
                                                textColor = "#333333".parseColor()
                                                textSize = 11f
                                            }
                                            imageView {
                                                id = R.id.collection_comment_favour_sign
                                                imageResource = R.drawable.ic_thumb_up
                                            }.lparams {
                                                width = dip(14)
                                                height = dip(12)
                                                gravity = Gravity.CENTER
                                                leftMargin = dip(6)
                                            }
                                        }
                                    }
                                    
                                    textView {
                                        id = R.id.collection_comment_content
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                    }.lparams {
                                        topMargin = dip(8)
                                    }
                                    
                                    view {
                                        backgroundColor = "#E3E4E5".parseColor()
                                    }.lparams {
                                        width = matchParent
                                        topMargin = dip(24)
                                        // maxOf keeps the divider at least one pixel tall on
                                        // screens where half a dp rounds down to zero.
                                        height = maxOf(1, dip(0.5f))
                                    }
                                    
                                }.lparams {
                                    leftMargin = dip(8)
                                    width = matchParent
                                }
                            }.lparams {
                                width = matchParent
                            }
                            
                            linearLayout {
                                // An empty 45x30dp area aligned to the right edge. Added after the
                                // row, it lies over the like count and thumb, and bind gives the
                                // like tap to this view.
                                id = R.id.collection_comment_favour
                            }.lparams {
                                width = dip(45)
                                height = dip(30)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                            
                        }.lparams {
                            width = matchParent
                            topMargin = dip(24)
                        }
                        
                        
                        textView {
                            visibility = View.GONE
                            id = R.id.collection_comment_view_more
                            text = getString(R.string.collection_comment_view_more)
                            textSize = 14f
                            textColor = "#66C2B9".parseColor()
                            typeface = FontHolder.boldTypeface
                            // writeCommentAction is called with !!, so it must be non-null if this
                            // link can be shown and tapped.
                            onNoDoubleClick {
                                writeCommentAction!!()
                            }
                        }.lparams {
                            gravity = Gravity.CENTER
                            margin = dip(16)
                        }
                        
                        lparams {
                            width = matchParent
                            horizontalMargin = dip(16)
                        }
                    }
                }
                CollectionCommentViewHolder(itemView)
            }
            
            // The spacer row's -70dp top margin cancels its 70dp height, so it adds no net height
            // to the list.
            TYPE_EXTRA -> {
                val itemView = with(context) {
                    verticalLayout {
                        lparams {
                            width = matchParent
                            topMargin = dip(-70)
                            height = dip(70)
                        }
                    }
                }
                CollectionExtraViewHolder(itemView)
            }
            
            else -> {
                // Any view type not matched above, including TYPE_FOOTER, builds the footer. Its
                // state is set once here from the counts at creation time; later changes go
                // through getFooterViewHolder.
                val footerView = FooterComponent().createView(AnkoContext.create(parent.context, parent))
                // Replaces any earlier footer holder, so getFooterViewHolder returns only the
                // latest one.
                footerViewHolder = FooterViewHolder(footerView, context)
                // When the collection does not allow comments, the footer stays hidden.
                if (!collectionData.showCommentFlag) {
                    footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                    footerViewHolder!!
                } else {
                    if (showComments) {
                        // With showComments on, the footer is hidden when there are no comments or
                        // more than 10, where the view-more link takes over. From 1 to 10 comments
                        // it shows the no-more state; for example, 5 comments gives NO_MORE.
                        if (collectionData.commentCount == 0 || collectionData.commentCount > 10) {
                            footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                        } else {
                            footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                        }
                    } else {
                        // Otherwise the footer reads the loaded comments: fewer than 10 shows the
                        // no-more state, and 10 or more shows loading.
                        if (items.commentCount() < 10) {
                            footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                        } else {
                            footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                        }
                    }
                    footerViewHolder!!
                }
            }
        }
    }
    
    /**
     * Replaces the inner on every article whose inner has the same id, in both the item and the
     * list data, and refreshes those rows. A null argument is ignored. The loop index is also the
     * adapter position because articles start at position 0.
     */
    fun updateInner(inner: Inner?) {
        if (inner == null) {
            return
        }
        (items.articles() as MutableList<CollectionItemData>).forEachIndexed { index, collectionItemData ->
            if (collectionItemData.inner != null && collectionItemData.inner!!.id == inner.id) {
                collectionItemData.inner = inner
                items.updateInner(index, inner)
                notifyItemChanged(index)
            }
        }
    }
    
    
    /**
     * Returns the footer holder created last, or null before the footer row has been created.
     */
    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }
    
    
    /**
     * Adds the given items as extras. Only the first extra is ever shown, as the spacer row after
     * the articles.
     */
    fun appendItems(newItems: Collection<FooterItem>) {
        items.appendExtras(newItems)
    }
    
    /**
     * Adds comments to the list data. Rows read comment fields only when they are bound.
     */
    fun appendComments(newItems: Collection<CollectionCommentData>) {
        items.appendComments(newItems)
    }
    
    /**
     * Replaces the article list in the list data. Rows that were already built keep their header,
     * which was read from collectionData at creation.
     */
    fun setItems(items: Collection<CollectionItemData>) {
        this.items.setArticles(items)
    }
    
    /**
     * Returns the comment list held by the list data.
     */
    fun getComments(): MutableList<CollectionCommentData> {
        return this.items.comments()
    }
    
    /**
     * Passes a changed comment to the list data. Comment rows read likeFlag and the counts only
     * when bound, so the change shows once the row is bound again.
     */
    fun updateComment(index: Int, comment: CollectionCommentData) {
        items.updateComment(index, comment)
    }
}
