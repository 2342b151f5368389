/*
 * Builds and fills the list card for one post of an inner list, and turns taps on it into calls to
 * callbacks supplied by the list. createView in the companion builds the whole card once with
 * fixed ids, and those ids are what the view cache reads back when a holder is made for that view.
 * bind then resets every part of the card for the given Inner: head, own text and media, red
 * packet, goods buttons, collection, forward block, counters and last comment. The own-media and
 * forward-block paths share bindContent, bindMedia and bindCollection, and each call passes its
 * own views. Ban checks and toasts run in the private click actions before any callback is called.
 */
package com.torlevia.spacin.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.components.RedPacketView
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.roundedImageView
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.formatCountShort
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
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

/**
 * One post (not an article) of an inner list, on a view made by createView. The child views are
 * looked up once through the Java view cache of the same name (components.InnerViewHolder); any of
 * them may be missing, so every use is null-safe. A repost shows its source inner in the forward
 * block; a shared collection shows the collection block.
 */
class InnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Taken from the item view. It serves the string lookups, toasts, dip sizes and the activity
     * start in attachmentClickAction.
     */
    val context: Context = view.context

    /**
     * Built once when the holder is constructed and reused by every later bind of this recycled
     * holder, so child lookups are not repeated per item.
     */
    private val views = com.torlevia.spacin.components.InnerViewHolder(view)

    /** Content longer than this many characters is cut and offers "view all". */
    private val foldLength = 140

    /**
     * Fills the whole card for one Inner and rewires every listener. Because holders are recycled,
     * each block sets its visibility on both branches, so nothing left from the previous item
     * stays on screen. The order is head, own content and media, app link, red packet, goods,
     * collection, forward block, counters, last comment, taps, then alpha. A null callback either
     * hides its control (the more button) or makes the matching tap do nothing, because the click
     * actions below run only inside the callback's let.
     */
    @SuppressLint("SetTextI18n")
    fun bind(
        inner: Inner,
        spaceMember: Boolean,
        isSelfBanned: Boolean,
        isSpaceBanned: Boolean,
        onFavourClick: ((Boolean, Inner) -> Unit)?,
        onUserClick: ((Long) -> Unit)?,
        onOpenClick: ((Inner, Boolean) -> Unit)?,
        onMoreClick: ((Inner) -> Unit)?,
        role: Int,
        onFileClick: ((FileData, Inner) -> Unit)?,
        onVideoOpen: ((Inner, Boolean) -> Unit)?,
        onRedPacketClick: ((Inner) -> Unit)?,
        onSpaceClick: ((Long) -> Unit)?,
        onVideoBind: ((Int, RelativeLayout, VideoData) -> Unit)?,
        onViewed: (Inner) -> Unit,
        onForwardClick: ((Inner) -> Unit)?,
        onSelect: ((Inner, Boolean) -> Unit)?,
        selectionEnabled: Boolean
    ) {
        /* head */
        val displayedUserName = getDisplayUserName(inner.userName, inner.userStatus, context)
        // Only members see the author's role label; everyone else gets role 3 (plain member).
        val nameConfig = UserNameText(context, if (spaceMember) inner.spaceRole else 3, displayedUserName, 14f,
            "#FF444444".parseColor(), null, 1, TextUtils.TruncateAt.END)
        // The username container is filled with label views by addUserNameLabel. It is cleared
        // first so that a recycled card does not pile one name label on top of another.
        views.username?.removeAllViews()
        views.username?.addUserNameLabel(nameConfig)
        views.avatar?.loadAvatarImage(inner.avatar)
        // An avatar tap passes only the author's userId to the caller, not the whole Inner.
        views.avatar?.onNoDoubleClick { onUserClick?.invoke(inner.userId) }
        views.date?.text = inner.date
        // isNotice is nullable, so the notice badge shows only for an exact true. Null and false
        // both hide it.
        views.listNoticeIcon?.visibility = if (inner.isNotice == true) View.VISIBLE else View.GONE

        // With no more-callback the menu button is hidden. Otherwise both a tap on the button and
        // a long press on the card open the same menu for this inner.
        if (onMoreClick == null) {
            views.more?.visibility = View.GONE
        } else {
            views.more?.visibility = View.VISIBLE
            views.more?.onNoDoubleClick { onMoreClick.invoke(inner) }
            views.cardView?.onLongClick { onMoreClick.invoke(inner) }
        }

        /* own content; a repost keeps its media in the forward block */
        val isRepost = inner.sourceInner != null || inner.sourceInnerDeleted == true
        // Passing isRepost makes bindContent treat a repost as never text-only. The reposter's own
        // words therefore go to the regular content view, above the forward block.
        bindContent(inner, views.content, views.contentOnlyText, views.clickToDetail, isRepost)
        // hide is isRepost here, so a repost shows none of its own images, link, file or video.
        // The same function fills the forward block from the source inner with hide set to false.
        bindMedia(
            inner, isRepost, isSelfBanned, onOpenClick, onFileClick, onVideoOpen, onVideoBind, onViewed,
            views.images, views.link, views.linkImage, views.linkTitle, views.linkUrl, views.file,
            views.fileColor, views.fileType, views.fileTitle, views.fileSize, views.video,
            views.videoLayout, views.videoCover, views.contentMultiFileTag, views.contentMultiFileCount,
            views.contentMultiLinkTag, views.contentMultiLinkCount
        )
        // Only the first app link is shown, by its app name. A repost shows none.
        val appLink = if (isRepost) null else inner.appLinkList.firstOrNull()
        views.miniAppLink?.visibility = if (appLink == null) View.GONE else View.VISIBLE
        views.miniAppLinkTitle?.text = appLink?.appName
        // The extra-count tag appears only when there are at least two app links. The count text
        // is always the full list size; for example, three app links show the tag with "3".
        views.contentMultiAppLinkTag?.visibility = if (!isRepost && inner.appLinkList.size > 1) View.VISIBLE else View.GONE
        views.contentMultiAppLinkCount?.text = inner.appLinkList.size.toString()

        /* red packet */
        val redPacket = if (isRepost) null else inner.redPacketData
        // The small sign icon and the red packet view are switched together, so both are present
        // or both are hidden.
        views.redPacketSign?.visibility = if (redPacket == null) View.GONE else View.VISIBLE
        views.redPacket?.visibility = if (redPacket == null) View.GONE else View.VISIBLE
        if (redPacket != null) {
            views.redPacket?.setRedPacket(redPacket)
            views.redPacket?.onNoDoubleClick {
                // The tap is handed to InnerCallbackPairAction together with the red packet
                // callback, the self-ban flag, this holder, onViewed and the inner.
                InnerCallbackPairAction(onRedPacketClick, isSelfBanned, this@InnerViewHolder, onViewed, inner).invoke(it)
            }
        }

        /* goods: buying and contacting the seller happen on the detail screen */
        val sells = !isRepost && inner.buyType != Inner.BUY_DEFAULT
        // The goods row shows only for a non-repost whose buyType differs from Inner.BUY_DEFAULT.
        views.shopping?.visibility = if (sells) View.VISIBLE else View.GONE
        // Buy and contact-seller do nothing on the card itself. Both go through innerClickAction,
        // just like tapping the card, so the same ban check applies and the same detail-open call
        // is made.
        views.shoppingBuy?.onNoDoubleClick { innerClickAction(inner, isSelfBanned, onOpenClick, onViewed) }
        views.shoppingContactSeller?.onNoDoubleClick { innerClickAction(inner, isSelfBanned, onOpenClick, onViewed) }

        /* shared collection */
        bindCollection(inner, views.collectionLayout, views.collectionTitle, views.collectionCounts,
            views.collectionCover, views.collectionDelete)
        // This listener is set even when there is no collection. In that case the layout is hidden
        // and gets no taps.
        views.collectionLayout?.onNoDoubleClick { OpenCollectionClick(inner, true, this@InnerViewHolder).invoke(it) }

        /* forward block */
        bindForward(inner, isSelfBanned, onOpenClick, onFileClick, onVideoOpen, onVideoBind, onViewed, onSpaceClick, onRedPacketClick)

        /* counts */
        if (inner.favoured == true) {
            // Only an exact true shows the filled icon and the red count. A null favoured looks
            // the same as not favoured.
            views.favourIcon?.imageResource = R.drawable.ic_favour
            views.favourCount?.textColor = "#EB5E5E".parseColor()
        } else {
            views.favourIcon?.imageResource = R.drawable.ic_no_favour_black
            views.favourCount?.textColor = "#333333".parseColor()
        }
        // countText turns null and zero into an empty string, so an empty counter shows just its
        // icon.
        views.favourCount?.text = countText(inner.favoursCount)
        views.commentCount?.text = countText(inner.commentsCount)
        views.listForwardCount?.text = countText(inner.forwardCount)
        // A null view count is passed as 0 to formatCountShort, so the browse counter is never
        // blank.
        views.listBrowseCount?.text = formatCountShort(inner.viewCount ?: 0)
        // A post that is not a repost has no sourceInner, so the count is null and the text is
        // empty.
        views.listSourceForwardCount?.text = countText(inner.sourceInner?.forwardCount)
        // showCommentFlag drives both the comment button here and the last-comment strip in
        // bindLastComment.
        views.commentIconLayout?.visibility = if (inner.showCommentFlag) View.VISIBLE else View.GONE

        /* last comment */
        bindLastComment(inner.lastCommentData, inner.showCommentFlag)

        /* clicks */
        views.favourIconLayout?.onNoDoubleClick {
            // The personal ban and the space ban are checked in favourClickAction before
            // onFavourClick is called.
            favourClickAction(inner, isSelfBanned, isSpaceBanned, onFavourClick)
        }
        // The comment button and the last-comment strip both go to onOpenClick. The comment button
        // wraps it in InnerBooleanTrueClick and the strip in InnerBooleanFalseClick.
        views.commentIconLayout?.onNoDoubleClick { (InnerBooleanTrueClick(onOpenClick, inner)).invoke(it) }
        views.listLastContentLayout?.onNoDoubleClick { (InnerBooleanFalseClick(onOpenClick, inner)).invoke(it) }
        views.listForwardLayout?.onNoDoubleClick {
            // forwardClickAction checks, in this order, for a deleted source, the canForward flag
            // and the two bans, and only then calls onForwardClick.
            forwardClickAction(inner, isSelfBanned, isSpaceBanned, onForwardClick)
        }
        views.cardView?.onNoDoubleClick {
            // In selection mode a card tap goes to InnerSelectTrueAction with onSelect instead of
            // opening the post. The inner is passed twice, as that action takes it.
            if (selectionEnabled) {
                InnerSelectTrueAction(onSelect, isSelfBanned, this@InnerViewHolder, onViewed, inner, inner).invoke(it)
            } else {
                innerClickAction(inner, isSelfBanned, onOpenClick, onViewed)
            }
        }
        // The "view all" chip opens the same detail as a card tap.
        views.clickToDetail?.onNoDoubleClick { innerClickAction(inner, isSelfBanned, onOpenClick, onViewed) }

        // A deleted post stays listed only for admins (role below 3), dimmed.
        views.cardView?.alpha = if (inner.status == 2 && role < 3) 0.5f else 1f
    }

    /**
     * Blanks out missing and zero counts. For example, null gives "", 0 gives "" and 12 gives
     * formatBadgeCount(12).
     */
    private fun countText(count: Int?): String =
        if (count != null && count != 0) formatBadgeCount(count) else ""

    /** Text-only posts use the larger text view; long text is cut and "view all" is offered. */
    private fun bindContent(inner: Inner, content: TextView?, onlyText: TextView?, toDetail: View?, isRepost: Boolean) {
        // A null content becomes "", and that hides both text views further down.
        val text = inner.content ?: ""
        // A post is text-only when it is not a repost and has no images, links, files, video, app
        // links, red packet or collection. A single image is enough to make it use the smaller
        // content view instead.
        val textOnly = !isRepost && inner.images.isEmpty() && inner.links.isEmpty() && inner.files.isEmpty() &&
            inner.video == null && inner.appLinkList.isEmpty() && inner.redPacketData == null &&
            inner.collectionData == null
        // The cut is by character count, not by lines. A 200-character text shows its first 140
        // characters plus "…" (141 in all) and turns on "view all". A text of exactly 140
        // characters is shown whole with no "view all". The regular content view also stops at six
        // lines with an ellipsis, as createView sets it.
        val shown = if (text.length > foldLength) text.substring(0, foldLength) + "…" else text
        content?.text = shown
        onlyText?.text = shown
        // Both views get the same cut text, but at most one is visible. Empty text hides both.
        content?.visibility = if (text.isNotEmpty() && !textOnly) View.VISIBLE else View.GONE
        onlyText?.visibility = if (text.isNotEmpty() && textOnly) View.VISIBLE else View.GONE
        toDetail?.visibility = if (text.length > foldLength) View.VISIBLE else View.GONE
    }

    /** Images, first link, first file and the video of one inner, into the given views. */
    private fun bindMedia(
        inner: Inner, hide: Boolean, banned: Boolean,
        onOpenClick: ((Inner, Boolean) -> Unit)?, onFileClick: ((FileData, Inner) -> Unit)?,
        onVideoOpen: ((Inner, Boolean) -> Unit)?, onVideoBind: ((Int, RelativeLayout, VideoData) -> Unit)?,
        onViewed: (Inner) -> Unit,
        images: LinearLayout?, link: View?, linkImage: ImageView?, linkTitle: TextView?, linkUrl: TextView?,
        file: View?, fileColor: View?, fileType: TextView?, fileTitle: TextView?, fileSize: TextView?,
        video: View?, videoLayout: RelativeLayout?, videoCover: ImageView?,
        multiFileTag: View?, multiFileCount: TextView?, multiLinkTag: View?, multiLinkCount: TextView?
    ) {
        // images: rows of three thumbnails, at most nine
        images?.removeAllViews()
        // hide empties the list, so a repost's own images never appear. Otherwise at most nine are
        // kept and laid out in rows of three. For example, 11 images give three full rows, and 5
        // images give a row of 3 and a row of 2.
        val imageList = if (hide) emptyList() else inner.images.take(9)
        images?.visibility = if (imageList.isEmpty()) View.GONE else View.VISIBLE
        // Each thumbnail is a 96dp square with a 4dp right margin, so a full row is 3 × 100dp =
        // 300dp wide.
        val size = context.dip(96)
        // A new LinearLayout is horizontal by default, so each chunk becomes one row. The rows
        // stack inside the vertical images container. The container is cleared above, so a
        // recycled card rebuilds its rows rather than adding to them.
        imageList.chunked(3).forEach { row ->
            val rowLayout = LinearLayout(context)
            row.forEach { image ->
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.loadImageDefault(image)
                // Tapping any thumbnail opens the post's detail, through the same ban check as a
                // card tap.
                imageView.onNoDoubleClick { innerClickAction(inner, banned, onOpenClick, onViewed) }
                val params = LinearLayout.LayoutParams(size, size)
                params.rightMargin = context.dip(4)
                params.bottomMargin = context.dip(4)
                rowLayout.addView(imageView, params)
            }
            images?.addView(rowLayout)
        }

        // link
        val firstLink = if (hide) null else inner.links.firstOrNull()
        // Only the first link gets a preview card. The rest are shown only as a number on the
        // multi-link tag.
        link?.visibility = if (firstLink == null) View.GONE else View.VISIBLE
        if (firstLink != null) {
            linkTitle?.text = firstLink.title
            linkUrl?.text = firstLink.url
            // A link without imageUri shows the built-in link drawable, so a recycled card never
            // keeps an earlier link's image.
            if (firstLink.imageUri != null) linkImage?.loadImageDefault(firstLink.imageUri)
            else linkImage?.imageResource = R.drawable.ic_new_link_bg
            // attachmentClickAction reads links[0]. That is the same link shown here, and this
            // listener is set only when that link exists.
            link?.onNoDoubleClick { attachmentClickAction(inner, banned, onViewed) }
        }
        // The multi-link tag needs at least two links and must not be hidden. Its count is the
        // full list size even though only one link is previewed.
        multiLinkTag?.visibility = if (!hide && inner.links.size > 1) View.VISIBLE else View.GONE
        multiLinkCount?.text = inner.links.size.toString()

        // file
        val firstFile = if (hide) null else inner.files.firstOrNull()
        file?.visibility = if (firstFile == null) View.GONE else View.VISIBLE
        if (firstFile != null) {
            fileTitle?.text = firstFile.title
            // The file type is shown upper-cased, so "pdf" becomes "PDF".
            fileType?.text = firstFile.type.uppercase()
            fileSize?.text = firstFile.size
            // The colour string comes from the data. If parsing it throws, runCatching falls back
            // to gray instead of crashing the bind.
            fileColor?.backgroundColor = runCatching { firstFile.color.parseColor() }.getOrDefault(Color.GRAY)
            // fileClickAction reads files[0], which matches the file shown here.
            file?.onNoDoubleClick { fileClickAction(inner, banned, onFileClick, onViewed) }
        }
        multiFileTag?.visibility = if (!hide && inner.files.size > 1) View.VISIBLE else View.GONE
        multiFileCount?.text = inner.files.size.toString()

        // video: the list registers the layout so it can play there when the item is in view
        val videoData = if (hide) null else inner.video
        video?.visibility = if (videoData == null) View.GONE else View.VISIBLE
        if (videoData != null) {
            // The cover falls back to coverUri when cover is null.
            videoCover?.loadImageDefault(videoData.cover ?: videoData.coverUri)
            // The list is told about the video only when there is a layout to play in and the
            // video has a path. adapterPosition is passed so the list knows which item owns that
            // layout.
            if (videoLayout != null && videoData.path != null) {
                onVideoBind?.invoke(adapterPosition, videoLayout, videoData)
            }
            // A video tap goes to onVideoOpen through InnerBooleanFalseClick and does not go
            // through the image or detail handlers.
            video?.onNoDoubleClick { (InnerBooleanFalseClick(onVideoOpen, inner)).invoke(it) }
        }
    }

    /**
     * Shows the collection card when collectionData is present. When it is null only the layout is
     * hidden, and the title, counts and cover keep whatever an earlier bind put there, out of
     * sight.
     */
    private fun bindCollection(inner: Inner, layout: View?, title: TextView?, counts: TextView?, cover: ImageView?, deleted: View?) {
        val collection = inner.collectionData
        layout?.visibility = if (collection == null) View.GONE else View.VISIBLE
        if (collection != null) {
            title?.text = collection.title
            // articleCount is put into the localized collection_article_unit template with
            // String.format.
            counts?.text = String.format(context.getString(R.string.collection_article_unit), collection.articleCount)
            cover?.loadImageDefault(collection.coverUrl)
            // The "deleted" cover is a 120dp panel in collectionBlock that lies over the cover
            // image when the collection is marked deleted.
            deleted?.visibility = if (collection.deleted) View.VISIBLE else View.GONE
        }
    }

    /**
     * Fills the quoted source post inside a repost. The block is visible when there is a source or
     * the source is flagged deleted. A deleted flag wins even when sourceInner is present: the
     * card then shows only the deletion notice. Otherwise the source's article or text, media, red
     * packet, collection and space tag are bound, and the taps on them are tied to the source
     * rather than to the repost.
     */
    private fun bindForward(
        inner: Inner, banned: Boolean, onOpenClick: ((Inner, Boolean) -> Unit)?,
        onFileClick: ((FileData, Inner) -> Unit)?, onVideoOpen: ((Inner, Boolean) -> Unit)?,
        onVideoBind: ((Int, RelativeLayout, VideoData) -> Unit)?, onViewed: (Inner) -> Unit,
        onSpaceClick: ((Long) -> Unit)?, onRedPacketClick: ((Inner) -> Unit)?
    ) {
        val source = inner.sourceInner
        val deleted = inner.sourceInnerDeleted == true
        views.forward?.visibility = if (source != null || deleted) View.VISIBLE else View.GONE
        views.forwardDelete?.visibility = if (deleted) View.VISIBLE else View.GONE
        // The deletion tip is set on every bind, not only for deleted sources. The panel itself
        // stays hidden unless deleted is true.
        views.forwardDeleteText?.text = context.getString(R.string.inner_detail_delete_forward_tips)
        if (source == null || deleted) {
            // On the early return every inner part of the block is hidden, so parts left over from
            // a recycled card cannot show under the deletion notice or in a card that is not a
            // repost.
            listOf(views.forwardContent, views.forwardImages, views.forwardLink, views.forwardFile, views.forwardVideo,
                views.forwardSpace, views.forwardArticle, views.forwardRedPacket, views.forwardRedPacketSign,
                views.forwardCollectionLayout, views.forwardUsername, views.forwardClickToDetail,
                views.forwardContentMultiFileTag, views.forwardContentMultiLinkTag)
                .forEach { it?.visibility = View.GONE }
            return
        }
        views.forwardUsername?.visibility = View.VISIBLE
        // The source author is shown as "@" plus the display name, for example "@name".
        views.forwardUsername?.text = "@" + getDisplayUserName(source.userName, source.userStatus, context)
        val article = source.articleData
        // A source that carries an article shows the article card instead of its own text and
        // "view all" chip.
        if (article != null) {
            views.forwardArticle?.visibility = View.VISIBLE
            views.forwardArticleTitle?.text = article.title
            // The subtitle is the localized author prefix joined directly to authorName, with no
            // separator added here.
            views.forwardArticleSubTitle?.text = context.getString(R.string.inner_list_article_author) + article.authorName
            views.forwardArticleContent?.text = article.description
            views.forwardArticleOriginalTag?.visibility = if (article.originalFlag) View.VISIBLE else View.GONE
            // The article image is shown and loaded only when a cover exists. Otherwise it is
            // hidden.
            views.forwardArticleImage?.visibility = if (article.cover != null) View.VISIBLE else View.GONE
            if (article.cover != null) views.forwardArticleImage?.loadImageDefault(article.cover)
            views.forwardContent?.visibility = View.GONE
            views.forwardClickToDetail?.visibility = View.GONE
        } else {
            views.forwardArticle?.visibility = View.GONE
            // onlyText is null and isRepost is false, so bindContent's text-only branch has no
            // view to show. Its length cut and "view all" chip still apply to the source text.
            bindContent(source, views.forwardContent, null, views.forwardClickToDetail, false)
            // Needed after bindContent: for a text-only source, bindContent would have hidden
            // forwardContent. For example, a source with text "hi" and no attachments is
            // text-only, so forwardContent would end hidden without this line, which shows it
            // again because the text is non-empty.
            views.forwardContent?.visibility = if (source.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // hide is false, so the source's images, first link, first file and video fill the forward
        // views. This also happens when the source is an article.
        bindMedia(
            source, false, banned, onOpenClick, onFileClick, onVideoOpen, onVideoBind, onViewed,
            views.forwardImages, views.forwardLink, views.forwardLinkImage, views.forwardLinkTitle,
            views.forwardLinkUrl, views.forwardFile, views.forwardFileColor, views.forwardFileType,
            views.forwardFileTitle, views.forwardFileSize, views.forwardVideo, views.forwardVideoLayout,
            views.forwardVideoCover, views.forwardContentMultiFileTag, views.forwardContentMultiFileCount,
            views.forwardContentMultiLinkTag, views.forwardContentMultiLinkCount
        )
        // attachments of the source open the source's own detail
        views.forwardFile?.onNoDoubleClick {
            // Set after bindMedia's own file handler on the same view. It goes through
            // OpenFileAttachmentAction, with both the repost and its source.
            OpenFileAttachmentAction(onFileClick, banned, this@InnerViewHolder, onViewed, inner, source).invoke(it)
        }
        // The "view all" chip and the whole forward block both go to OpenInnerDetailAction with
        // the source and the repost.
        views.forwardClickToDetail?.onNoDoubleClick { OpenInnerDetailAction(source, this@InnerViewHolder, inner).invoke(it) }
        views.forward?.onNoDoubleClick { OpenInnerDetailAction(source, this@InnerViewHolder, inner).invoke(it) }

        // The source's red packet uses the forward sign and view. These are switched together,
        // just like the own red packet in bind.
        val redPacket = source.redPacketData
        views.forwardRedPacketSign?.visibility = if (redPacket == null) View.GONE else View.VISIBLE
        views.forwardRedPacket?.visibility = if (redPacket == null) View.GONE else View.VISIBLE
        if (redPacket != null) views.forwardRedPacket?.setRedPacket(redPacket)
        // This tap goes to BanCheckedInnerClick with the repost, not the source.
        views.forwardRedPacket?.onNoDoubleClick { BanCheckedInnerClick(onRedPacketClick, banned, this@InnerViewHolder, onViewed, inner).invoke(it) }

        // The same collection binder as the own block, but fed from the source's collectionData.
        bindCollection(source, views.forwardCollectionLayout, views.forwardCollectionTitle,
            views.forwardCollectionCounts, views.forwardCollectionCover, views.forwardCollectionDelete)
        // The forward collection tap goes to OpenCollectionWithSpaceClick with the source and the
        // repost.
        views.forwardCollectionLayout?.onNoDoubleClick { OpenCollectionWithSpaceClick(source, true, inner, this@InnerViewHolder).invoke(it) }

        val spaceName = source.spaceName
        // The space tag names the space the source came from. It shows only when that name is
        // non-empty and differs from the repost's space. For example, source spaceId 5 and repost
        // spaceId 5 hide it, while 5 and 8 show it.
        views.forwardSpace?.visibility = if (spaceName.isNullOrEmpty() || source.spaceId == inner.spaceId) View.GONE else View.VISIBLE
        views.forwardSpaceName?.text = spaceName
        // The space tap passes the source's spaceId, not the repost's.
        views.forwardSpace?.onNoDoubleClick { onSpaceClick?.invoke(source.spaceId) }
    }

    /**
     * Shows a one-line preview of the last comment. It is hidden when comments are not shown or
     * there is no comment.
     */
    private fun bindLastComment(lastCommentData: CommentData?, showComment: Boolean) {
        if (!showComment || lastCommentData == null) {
            views.listLastContentLayout?.visibility = View.GONE
            return
        }
        views.listLastContentLayout?.visibility = View.VISIBLE
        // At most one media label is used, chosen by priority: picture first, then audio, then red
        // packet. A comment with both a picture and audio gets only the image label.
        var mediaContent = ""
        if (!lastCommentData.picture.isNullOrEmpty())
            mediaContent = "[" + context.getString(R.string.image) + "]"
        else if (!lastCommentData.audio.isNullOrEmpty())
            mediaContent = "[" + context.getString(R.string.audio) + "]"
        else if (lastCommentData.redPacketId != null)
            mediaContent = "[" + context.getString(R.string.red_packet) + "]"
        // A comment with no targetId is shown as label plus content. A reply is formatted as
        // "<reply> <target name>: <label><content>". A null targetName goes in as "" before
        // getDisplayUserName.
        val contentAll = if (lastCommentData.targetId == null) {
            mediaContent + lastCommentData.content
        } else {
            String.format("%s %s: %s", context.getString(R.string.inner_detail_reply),
                getDisplayUserName(lastCommentData.targetName ?: "", lastCommentData.targetStatus, context),
                mediaContent + lastCommentData.content)
        }
        // The text is passed through Html.fromHtml, so markup in the comment content is
        // interpreted rather than shown literally. The result is set as spannable text.
        views.lastCommentContent?.setText(Html.fromHtml(contentAll), TextView.BufferType.SPANNABLE)
        // The avatar shown depends on the commenter's status as well as the avatar value, through
        // getAvatarOrDefault.
        views.lastCommentAvatar?.loadAvatarImage(getAvatarOrDefault(lastCommentData.avatar, lastCommentData.userStatus))
    }



    /** 点赞操作处理 */
    private fun favourClickAction(inner: Inner, banned: Boolean, profileBanned: Boolean, onFavour: ((Boolean, Inner) -> Unit)?) {
        // When onFavour is null nothing happens at all, not even a ban toast. The personal ban is
        // checked before the space ban, so a user with both sees only the personal toast.
        onFavour?.let {
            if (banned) {
                Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                return@let
            }
            if (profileBanned) {
                Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                return@let
            }
            // True unless favoured is exactly true, so a null favoured is sent as true, the
            // same as not favoured, matching the card.
            it.invoke(inner.favoured != true, inner)
        }
    }

    /** 转发操作处理 */
    private fun forwardClickAction(inner: Inner, banned: Boolean, profileBanned: Boolean, onForward: ((Inner) -> Unit)?) {
        // A deleted source is checked first, before canForward and before the bans, so that tap
        // shows only the deletion tip.
        if (inner.sourceInnerDeleted == true) {
            Toast.makeText(context, context.getString(R.string.inner_detail_delete_forward_tips), Toast.LENGTH_SHORT).show()
            return
        }
        // A missing canForward is treated as not allowed.
        if (inner.canForward == true) {
            // The analytics event is logged before the ban checks. A tap that ends in a ban toast
            // is therefore still counted.
            AnalyticsReporter.logEvent(context, "forward_innerList", mutableMapOf<String, String>().apply {
            })
            // The personal ban toast shows even when onForward is null.
            if (banned) {
                Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT)
                    .show()
                return
            }
            onForward?.let {
                // The space ban applies only when there is a forward callback. Without one the tap
                // ends silently here.
                if (profileBanned) {
                    Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                    return@let
                }
                it.invoke(inner)
            }
        } else {
            // Posts with canForward false or null get the "forwarding not allowed" tip.
            Toast.makeText(context, context.getString(R.string.inner_detail_ban_forward_tips), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /** 点击外链事件 */
    private fun attachmentClickAction(inner: Inner, banned: Boolean, onClick: (Inner) -> Unit) {
        // Opens the post's first link in WebActivity unless the user is banned. In that case only
        // the attachment ban toast is shown.
        if (banned) {
            Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT)
                .show()
        } else {
            // onViewed is called before the analytics event and before the activity starts.
            onClick(inner)
            AnalyticsReporter.logEvent(context, "open_attachment_innerList", mutableMapOf(
                "attachmentType" to "link"
            ))
            // WebActivity gets the link under the "url" extra and "detail" under "type".
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", inner.links[0].url)
            intent.putExtra("type", "detail")
            context.startActivity(intent)
        }
    }

    /** 点击文件事件 */
    private fun fileClickAction(inner: Inner, banned: Boolean, onFile:((FileData,Inner)->Unit)?, onClick: (Inner) -> Unit) {
        // Passes the post's first file to the file callback. When onFile is null nothing happens,
        // not even the ban toast.
        onFile?.let {
            if (banned) {
                Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT)
                    .show()
            } else {
                onClick(inner)
                // files[0] is the file whose card was tapped, because bindMedia sets this listener
                // only when that first file exists.
                it.invoke(inner.files[0],inner)
            }
        }
    }

    /** 点击动态事件 */
    private fun innerClickAction(inner: Inner, banned: Boolean, onInner: ((Inner, forForward: Boolean) -> Unit)?, onClick: (Inner) -> Unit) {
        // The shared open-detail action for card, image, goods and "view all" taps. A null onInner
        // makes all of them do nothing. A banned user gets the attachment ban toast instead.
        onInner?.let {
            if (banned) {
                Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT)
                    .show()
            } else {
                onClick(inner)
                // false is the forForward argument: every tap routed through here opens the post,
                // not the forward flow.
                it.invoke(inner, false)
            }
        }
    }

    /**
     * createView builds the card without a holder. The view it returns is what the constructor
     * receives, and the view cache finds each part by the ids set here.
     */
    companion object {

        /** The card of one post, with every id the view cache looks up. */
        fun createView(context: Context): View {
            // A standalone AnkoContext is used so the builder can run with just a Context and no
            // parent view.
            val ui = AnkoContext.create(context)
            return ui.verticalLayout {
                // The outer card has 8dp corners, no shadow, a white background and 5dp margin on
                // every side. Everything else sits in one vertical layout inside it.
                cardView {
                    id = R.id.inner_cardview
                    setCardBackgroundColor(Color.WHITE)
                    radius = dip(8).toFloat()
                    cardElevation = 0f

                    verticalLayout {
                        //head
                        linearLayout {
                            // The author avatar is a 36dp circle, 12dp from the top.
                            circleImageView {
                                id = R.id.inner_avatar
                            }.lparams {
                                width = dip(36)
                                height = dip(36)
                                topMargin = dip(12)
                            }
                            // Weight 1 lets the name-and-date column take the width left over
                            // between the avatar and the notice and more items on the right.
                            verticalLayout {
                                linearLayout {
                                    // The username is an empty horizontal container, not a text
                                    // view, because bind adds label views to it through
                                    // addUserNameLabel.
                                    id = R.id.inner_username
                                }
                                textView {
                                    id = R.id.inner_date
                                    textSize = 11f
                                    textColor = "#FFAAAAAA".parseColor()
                                }
                            }.lparams {
                                weight = 1f
                                leftMargin = dip(10)
                                topMargin = dip(12)
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // The notice badge starts hidden. bind shows it only when isNotice is
                            // true.
                            linearLayout {
                                id = R.id.inner_list_notice_icon
                                visibility = View.GONE
                                textView {
                                    text = context.getString(R.string.inner_list_inner_notice)
                                    textSize = 11f
                                    textColor = "#42B8AC".parseColor()
                                }.lparams {
                                    horizontalMargin = dip(6)
                                }
                            }.lparams {
                                topMargin = dip(20)
                            }
                            // The more button is a 18×4dp icon inside a tappable container with
                            // extra top, bottom and left margin. That gives it a larger touch area
                            // than the icon itself.
                            linearLayout {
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
                            width = matchParent
                            horizontalMargin = dip(12)
                        }

                        //content
                        verticalLayout {
                            // The regular content view: 15sp and at most six lines with an end
                            // ellipsis.
                            textView {
                                id = R.id.inner_content
                                textSize = 15f
                                textColor = "#333333".parseColor()
                                maxLines = 6
                                ellipsize = TextUtils.TruncateAt.END
                            }
                            // The text-only view: 17sp with no line limit. Text here is still cut
                            // at 140 characters by bindContent.
                            textView {
                                id = R.id.inner_content_only_text
                                textSize = 17f
                                textColor = "#333333".parseColor()
                            }
                            // The "view all" chip starts hidden. bindContent shows it only for
                            // text longer than the fold length.
                            cardView {
                                id = R.id.inner_click_to_detail
                                elevation = 0f
                                visibility = View.GONE
                                textView {
                                    text = context.getString(R.string.inner_list_view_all)
                                    textSize = 14f
                                    textColor = "#42B8AC".parseColor()
                                }
                            }
                            // The vertical container that bindMedia fills with rows of thumbnails.
                            linearLayout {
                                id = R.id.inner_images
                                orientation = LinearLayout.VERTICAL
                            }.lparams {
                                topMargin = dip(8)
                            }
                            // The shared helpers take the ids as arguments, so the same layouts
                            // serve the own block here and the forward block below.
                            videoCard(R.id.inner_video, R.id.inner_video_layout, R.id.inner_video_cover)
                            linkCard(R.id.inner_link, R.id.inner_link_image, R.id.inner_link_title, R.id.inner_link_url)
                            // The mini app link card shows a fixed logo next to the single-line
                            // app name set in bind.
                            cardView {
                                id = R.id.inner_mini_app_link
                                setCardBackgroundColor("#F7F8F9".parseColor())
                                elevation = 0f
                                linearLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_mini_program_logo
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(20)
                                        margin = dip(10)
                                    }
                                    textView {
                                        id = R.id.inner_mini_app_link_title
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                        singleLine = true
                                    }.lparams {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }
                            }.lparams {
                                width = matchParent
                                topMargin = dip(8)
                            }
                            fileCard(R.id.inner_file, R.id.inner_file_color, R.id.inner_file_type, R.id.inner_file_title, R.id.inner_file_size)
                            // One row holds the three "more items" tags for files, links and app
                            // links. Each starts hidden until bind finds more than one of its
                            // kind.
                            linearLayout {
                                countTag(R.id.inner_content_multi_file_tag, R.id.inner_content_multi_file_count)
                                countTag(R.id.inner_content_multi_link_tag, R.id.inner_content_multi_link_count)
                                countTag(R.id.inner_content_multi_app_link_tag, R.id.inner_content_multi_app_link_count)
                            }
                            collectionBlock(R.id.inner_collection_layout, R.id.inner_collection_cover, R.id.inner_collection_title,
                                R.id.inner_collection_counts, R.id.inner_collection_delete)
                            // The goods row starts hidden, with a coloured buy button and a gray
                            // contact-seller button.
                            linearLayout {
                                id = R.id.inner_shopping
                                visibility = View.GONE
                                cardView {
                                    id = R.id.inner_shopping_buy
                                    setCardBackgroundColor("#42B8AC".parseColor())
                                    textView {
                                        text = context.getString(R.string.shopping_purchase)
                                        textColor = Color.WHITE
                                        textSize = 14f
                                    }.lparams {
                                        margin = dip(8)
                                    }
                                }.lparams {
                                    rightMargin = dip(10)
                                }
                                cardView {
                                    id = R.id.inner_shopping_contact_seller
                                    setCardBackgroundColor("#F7F8F9".parseColor())
                                    textView {
                                        text = context.getString(R.string.shopping_purchase_type_contact_seller)
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                    }.lparams {
                                        margin = dip(8)
                                    }
                                }
                            }.lparams {
                                topMargin = dip(8)
                            }

                            //forward
                            relativeLayout {
                                // The forward block is a RelativeLayout. The source content sits
                                // in a vertical layout, and the deletion panel comes after it, so
                                // it is drawn on top when shown.
                                id = R.id.inner_forward
                                backgroundColor = "#F7F8F9".parseColor()
                                visibility = View.GONE
                                verticalLayout {
                                    textView {
                                        id = R.id.inner_forward_username
                                        textSize = 14f
                                        textColor = "#42B8AC".parseColor()
                                    }
                                    textView {
                                        id = R.id.inner_forward_content
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                        maxLines = 6
                                        ellipsize = TextUtils.TruncateAt.END
                                    }
                                    cardView {
                                        id = R.id.inner_forward_click_to_detail
                                        elevation = 0f
                                        visibility = View.GONE
                                        textView {
                                            text = context.getString(R.string.inner_list_view_all)
                                            textSize = 14f
                                            textColor = "#42B8AC".parseColor()
                                        }
                                    }
                                    // The article card starts hidden: an "original" tag, a
                                    // two-line title, the author subtitle, and an 80×72dp image
                                    // beside a three-line description.
                                    verticalLayout {
                                        id = R.id.inner_forward_article
                                        visibility = View.GONE
                                        cardView {
                                            id = R.id.inner_forward_article_original_tag
                                            setCardBackgroundColor("#4066C2B9".parseColor())
                                            elevation = 0f
                                            textView {
                                                text = context.getString(R.string.admire_original)
                                                textSize = 12f
                                                textColor = "#42B8AC".parseColor()
                                            }.lparams {
                                                horizontalMargin = dip(6)
                                            }
                                        }
                                        textView {
                                            id = R.id.inner_forward_article_title
                                            textSize = 16f
                                            textColor = "#333333".parseColor()
                                            maxLines = 2
                                        }
                                        textView {
                                            id = R.id.inner_forward_article_sub_title
                                            textSize = 13f
                                            textColor = "#777777".parseColor()
                                        }
                                        linearLayout {
                                            imageView {
                                                id = R.id.inner_forward_article_image
                                                scaleType = ImageView.ScaleType.CENTER_CROP
                                            }.lparams {
                                                width = dip(80)
                                                height = dip(72)
                                                rightMargin = dip(10)
                                            }
                                            textView {
                                                id = R.id.inner_forward_article_content
                                                textSize = 14f
                                                textColor = "#333333".parseColor()
                                                maxLines = 3
                                            }
                                        }
                                    }
                                    linearLayout {
                                        id = R.id.inner_forward_images
                                        orientation = LinearLayout.VERTICAL
                                    }
                                    videoCard(R.id.inner_forward_video, R.id.inner_forward_video_layout, R.id.inner_forward_video_cover)
                                    linkCard(R.id.inner_forward_link, R.id.inner_forward_link_image, R.id.inner_forward_link_title, R.id.inner_forward_link_url)
                                    fileCard(R.id.inner_forward_file, R.id.inner_forward_file_color, R.id.inner_forward_file_type,
                                        R.id.inner_forward_file_title, R.id.inner_forward_file_size)
                                    linearLayout {
                                        countTag(R.id.inner_forward_content_multi_file_tag, R.id.inner_forward_content_multi_file_count)
                                        countTag(R.id.inner_forward_content_multi_link_tag, R.id.inner_forward_content_multi_link_count)
                                    }
                                    // The forward red packet sign and view start hidden.
                                    // bindForward shows them only when the source has a red
                                    // packet.
                                    imageView {
                                        id = R.id.inner_forward_red_packet_sign
                                        imageResource = R.drawable.ic_red_packet_thumbnail
                                        visibility = View.GONE
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(20)
                                    }
                                    // RedPacketView is created through ankoView with theme 0 and
                                    // starts hidden.
                                    ankoView({ RedPacketView(it) }, 0) {
                                        id = R.id.inner_forward_red_packet
                                        visibility = View.GONE
                                    }
                                    collectionBlock(R.id.inner_forward_collection_layout, R.id.inner_forward_collection_cover,
                                        R.id.inner_forward_collection_title, R.id.inner_forward_collection_counts,
                                        R.id.inner_forward_collection_delete)
                                    // The space tag of the source, shown only by bindForward's
                                    // rule about differing spaces.
                                    cardView {
                                        id = R.id.inner_forward_space
                                        elevation = 0f
                                        textView {
                                            id = R.id.inner_forward_space_name
                                            textSize = 12f
                                            textColor = "#777777".parseColor()
                                        }.lparams {
                                            margin = dip(4)
                                        }
                                    }
                                }.lparams {
                                    width = matchParent
                                    margin = dip(10)
                                }
                                // The deletion panel has match-parent width and a 12dp margin
                                // around its tip text. It starts hidden.
                                relativeLayout {
                                    id = R.id.inner_forward_delete
                                    visibility = View.GONE
                                    textView {
                                        id = R.id.inner_forward_delete_text
                                        textSize = 14f
                                        textColor = "#AAAAAA".parseColor()
                                    }.lparams {
                                        margin = dip(12)
                                    }
                                }.lparams {
                                    width = matchParent
                                }
                            }.lparams {
                                width = matchParent
                                topMargin = dip(8)
                            }

                            // The own red packet sign is a 20dp icon. It and the RedPacketView
                            // below start hidden and are switched by bind.
                            imageView {
                                id = R.id.inner_red_packet_sign
                                imageResource = R.drawable.ic_red_packet_thumbnail
                                visibility = View.GONE
                            }.lparams {
                                width = dip(20)
                                height = dip(20)
                                topMargin = dip(8)
                            }
                            ankoView({ RedPacketView(it) }, 0) {
                                id = R.id.inner_red_packet
                                visibility = View.GONE
                            }
                        }.lparams {
                            width = matchParent
                            horizontalMargin = dip(12)
                            topMargin = dip(10)
                        }

                        //footer
                        linearLayout {
                            // Footer order is forward, comment, favour. Only the favour icon gets
                            // an id, because bind swaps its drawable between favoured and not
                            // favoured.
                            footerItem(R.id.inner_list_forward_layout, R.drawable.ic_transmit_black, R.id.inner_list_forward_count, null)
                            footerItem(R.id.inner_comment_icon_layout, R.drawable.ic_comment_black, R.id.inner_comment_count, null)
                            footerItem(R.id.inner_favour_icon_layout, R.drawable.ic_no_favour_black, R.id.inner_favour_count, R.id.inner_favour_icon)
                            // An empty view with weight 1 takes the leftover width and pushes the
                            // browse icon and count to the right end.
                            view {}.lparams {
                                weight = 1f
                            }
                            // This source-forward count is created hidden. bind sets its text.
                            textView {
                                id = R.id.inner_list_source_forward_count
                                visibility = View.GONE
                            }
                            // The browse icon is 17×13dp, centred beside the browse count.
                            imageView {
                                imageResource = R.drawable.ic_browse
                            }.lparams {
                                width = dip(17)
                                height = dip(13)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                id = R.id.inner_list_browse_count
                                textSize = 13f
                                textColor = "#AAAAAA".parseColor()
                            }.lparams {
                                leftMargin = dip(2)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(20)
                            topMargin = dip(11)
                            bottomMargin = dip(8)
                            horizontalMargin = dip(14)
                        }

                        // The last-comment strip is 32dp tall with a 16dp radius, half its height,
                        // so its ends are fully round. Its width wraps its content.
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
                                // The comment text is a single line with an end ellipsis, so long
                                // comments and replies are cut at the strip's edge.
                                textView {
                                    id = R.id.inner_last_comment_content
                                    textSize = 12f
                                    textColor = "#FF333333".parseColor()
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    topMargin = dip(7)
                                    rightMargin = dip(12)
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
                    width = matchParent
                    height = wrapContent
                    margin = dip(5)
                }

                lparams {
                    width = matchParent
                }
            }
        }

        /**
         * The video card starts hidden. It holds a 200dp-tall RelativeLayout with a cropped cover
         * and a centred 40dp play icon. The layout id is the view bindMedia passes to onVideoBind.
         */
        private fun _LinearLayout.videoCard(cardId: Int, layoutId: Int, coverId: Int) {
            cardView {
                id = cardId
                radius = dip(4).toFloat()
                elevation = 0f
                visibility = View.GONE
                relativeLayout {
                    id = layoutId
                    imageView {
                        id = coverId
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                    imageView {
                        imageResource = R.drawable.ic_article_video_play
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(200)
                }
            }.lparams {
                width = matchParent
                topMargin = dip(8)
            }
        }

        /**
         * The link card starts hidden: a 48dp cropped thumbnail with 6dp margin, then a title of
         * up to two lines over a single-line url.
         */
        private fun _LinearLayout.linkCard(cardId: Int, imageId: Int, titleId: Int, urlId: Int) {
            cardView {
                id = cardId
                setCardBackgroundColor("#F7F8F9".parseColor())
                elevation = 0f
                visibility = View.GONE
                linearLayout {
                    imageView {
                        id = imageId
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams {
                        width = dip(48)
                        height = dip(48)
                        margin = dip(6)
                    }
                    verticalLayout {
                        textView {
                            id = titleId
                            textSize = 14f
                            textColor = "#333333".parseColor()
                            maxLines = 2
                        }
                        textView {
                            id = urlId
                            textSize = 11f
                            textColor = "#AAAAAA".parseColor()
                            singleLine = true
                        }
                    }.lparams {
                        weight = 1f
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }
            }.lparams {
                width = matchParent
                topMargin = dip(8)
            }
        }

        /**
         * The file card starts hidden. A 40dp square, whose background bindMedia sets from the
         * file colour, shows the type in white 10sp. The single-line title and the size sit beside
         * it.
         */
        private fun _LinearLayout.fileCard(cardId: Int, colorId: Int, typeId: Int, titleId: Int, sizeId: Int) {
            cardView {
                id = cardId
                setCardBackgroundColor("#F7F8F9".parseColor())
                elevation = 0f
                visibility = View.GONE
                linearLayout {
                    relativeLayout {
                        id = colorId
                        textView {
                            id = typeId
                            textSize = 10f
                            textColor = Color.WHITE
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        margin = dip(6)
                    }
                    verticalLayout {
                        textView {
                            id = titleId
                            textSize = 14f
                            textColor = "#333333".parseColor()
                            singleLine = true
                        }
                        textView {
                            id = sizeId
                            textSize = 11f
                            textColor = "#AAAAAA".parseColor()
                        }
                    }.lparams {
                        weight = 1f
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }
            }.lparams {
                width = matchParent
                topMargin = dip(8)
            }
        }

        /**
         * A hidden tag holding one 11sp count text. bindMedia and bind show it only when there are
         * two or more items of its kind.
         */
        private fun _LinearLayout.countTag(tagId: Int, countId: Int) {
            relativeLayout {
                id = tagId
                visibility = View.GONE
                textView {
                    id = countId
                    textSize = 11f
                    textColor = "#777777".parseColor()
                }.lparams {
                    horizontalMargin = dip(6)
                }
            }.lparams {
                rightMargin = dip(6)
                topMargin = dip(6)
            }
        }

        /**
         * The collection card starts hidden. Its cover is 120dp tall, and the white title and
         * count sit over the bottom edge of the image. The deleted panel has the same 120dp height
         * and comes last, so when visible it covers the cover.
         */
        private fun _LinearLayout.collectionBlock(layoutId: Int, coverId: Int, titleId: Int, countsId: Int, deleteId: Int) {
            relativeLayout {
                id = layoutId
                visibility = View.GONE
                imageView {
                    id = coverId
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    width = matchParent
                    height = dip(120)
                }
                verticalLayout {
                    textView {
                        id = titleId
                        textSize = 16f
                        textColor = Color.WHITE
                    }
                    textView {
                        id = countsId
                        textSize = 12f
                        textColor = Color.WHITE
                    }
                }.lparams {
                    margin = dip(10)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                relativeLayout {
                    id = deleteId
                    visibility = View.GONE
                    backgroundColor = "#F7F8F9".parseColor()
                    textView {
                        text = context.getString(R.string.deleted)
                        textColor = "#AAAAAA".parseColor()
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(120)
                }
            }.lparams {
                width = matchParent
                topMargin = dip(8)
            }
        }

        /**
         * One footer button: an icon and a count in a 20dp-high row, with 14dp to the next item.
         * iconId is null for icons that bind never changes.
         */
        private fun _LinearLayout.footerItem(layoutId: Int, icon: Int, countId: Int, iconId: Int?) {
            linearLayout {
                id = layoutId
                imageView {
                    imageResource = icon
                    // Only a non-null iconId is assigned, so other icons keep the view's default
                    // id.
                    if (iconId != null) id = iconId
                }.lparams {
                    gravity = Gravity.CENTER
                    width = dip(15)
                    height = dip(14)
                }
                textView {
                    id = countId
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
        }
    }
}
