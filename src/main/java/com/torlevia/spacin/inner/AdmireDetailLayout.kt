/*
 * Builds the views of a post's detail page in code with Anko. Each function returns a finished
 * view tree, and the object holds no fields of its own, so every value comes from the arguments.
 * Taps go either to callbacks or to small handler objects that receive the tapped view; when Anko
 * passes no view, the builder's own view is used instead. The two body builders hand empty
 * containers back to the caller after the tree is complete, so the caller can fill the favour row
 * and the admire list later. The visibility of each part is decided once, from the arguments, at
 * build time.
 */
package com.torlevia.spacin.inner

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.google.android.flexbox.FlexWrap
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.flexboxLayout
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.fileItemsView
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.services.FavourData
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.loadInnerImage
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.Toast
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Views of the inner/article detail page that several screens share: the view shown in place of a
 * deleted or blocked post, and the admiration summary (count and the admirers' avatars).
 */
object AdmireDetailLayout {

    /**
     * Shown when the post is gone. The space name, when known and the space is not private or
     * mini, links to the space through onSpaceClick(null).
     */
    fun buildDeleteView(
        activity: Activity,
        isPrivate: Boolean,
        banned: Boolean,
        onSpaceClick: (Long?) -> Unit,
        spaceName: String,
        isMini: Boolean
    ): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                imageView {
                    setImageResource(R.drawable.empty_space_gray)
                }.lparams(dip(120), dip(120)) {
                    topMargin = dip(96)
                }
                textView {
                    text = activity.getString(
                        if (banned) R.string.inner_detail_ban_to_view else R.string.inner_detail_content_deleted
                    )
                    textSize = 14f
                    textColor = Color.parseColor("#999999")
                    gravity = Gravity.CENTER
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(16)
                }
                textView {
                    id = R.id.inner_detail_delete_space_name
                    text = spaceName
                    textSize = 14f
                    textColor = Color.parseColor("#0D0E15")
                    gravity = Gravity.CENTER
                    // The space name hides when the space is private, when it is mini, or when the
                    // name is empty; any one of the three is enough.
                    visibility = if (isPrivate || isMini || spaceName == "") View.GONE else View.VISIBLE
                    val handler = ArticleDeleteClickHandler(onSpaceClick)
                    // Anko's coroutine onClick passes a nullable view, and the text view itself
                    // stands in when it is null, so the handler always gets a view.
                    onClick { v -> handler(this, v ?: this@textView) }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(12)
                }
            }
        }
    }

    /**
     * The admiration summary: "N admirations" and up to seven admirer avatars. A tap calls
     * onAdmire.
     */
    fun createAdmireDetailView(
        activity: Activity,
        data: AdmireDetailData,
        onAdmire: () -> Unit
    ): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                textView {
                    // The count is formatted from totalSize, not from the records drawn below it.
                    // For example, 12 admirations with 12 records still draw only 7 avatars.
                    text = activity.getString(R.string.admire_admire_size_tips, data.totalSize)
                    textSize = 12f
                    textColor = Color.parseColor("#999999")
                    gravity = Gravity.CENTER
                }.lparams(matchParent, wrapContent)
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    // take(7) also copes with short lists: 3 records draw 3 avatars, and an empty
                    // list draws none while the count line stays.
                    for (record in data.recordList.take(7)) {
                        circleImageView {
                            // The avatar map, keyed by user id, wins over the record's own avatar.
                            // When both are null, Glide loads the default avatar resource instead.
                            val avatar = data.avatarMap[record.userId] ?: record.avatar
                            Glide.with(this).load(avatar ?: R.drawable.default_avatar)
                                .placeholder(R.drawable.default_avatar).into(this)
                        }.lparams(dip(28), dip(28)) {
                            leftMargin = dip(4)
                            rightMargin = dip(4)
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(8)
                }
                // The click is on the whole column, so a tap on the count or on any avatar calls
                // onAdmire.
                onClick { onAdmire() }
            }
        }
    }

    /**
     * The avatars of the users who liked the post, wrapping onto new lines. A cancelled account
     * (status -1) shows the default avatar. A tap on the row opens the list of likers.
     */
    fun buildFavourAvatarsView(activity: Activity, favours: List<FavourData>): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            flexboxLayout {
                // WRAP lets the 24dp avatars flow onto further lines. Every favour in the list is
                // drawn, with no cap.
                flexWrap = FlexWrap.WRAP
                val handler = FavourClickHandler(activity, favours)
                // The listener sits on the whole flexbox, so a tap anywhere among the avatars goes
                // to the same handler, which holds the full favours list.
                onClick { v -> handler(this, v ?: this@flexboxLayout) }
                for (favour in favours) {
                    circleImageView {
                        // A status of -1 swaps in the default avatar resource; any other status
                        // loads the favour's own avatar.
                        val avatar = if (favour.userStatus == -1) R.drawable.default_avatar else favour.avatar
                        Glide.with(this).load(avatar).placeholder(R.drawable.default_avatar).into(this)
                    }.lparams(dip(24), dip(24)) {
                        rightMargin = dip(8)
                        bottomMargin = dip(8)
                    }
                }
            }
        }
    }

    /**
     * The body of a post (types 1 and 3): its text, pictures, video and files, then the post it
     * forwards, the space it is in and the row the favour avatars go in. A tap on the forwarded
     * post opens the source's detail, on the video onVideoClick, on the space likeCallback;
     * a tap on a file row stores its index through onCountChange (the fragment downloads it) and
     * a second tap retries through onRefresh. The files lists carry the ids the fragment fills
     * again (inner_detail_file_list_layout, inner_detail_forward_file_list_layout).
     * onCommentLayoutReady gets the favour row; showComment or noSetting shows it.
     * outside is InnerDetailNewFragment.checkBanned(): true whenever the post is opened away from its
     * space's own list (Hot, search, a link, a push, another space) or by a non-member, so it hides
     * nothing (the fragment itself sends a non-member of an applying space, come from Hot, to
     * InnerDeletedActivity "private").
     */
    fun createView(
        inner: Inner,
        activity: Activity,
        outside: Boolean,
        onVideoClick: (VideoData) -> Any?,
        onCountChange: (Int) -> Any?,
        onRefresh: () -> Any?,
        callback: (Inner, Boolean) -> Any?,
        likeCallback: (Long?) -> Any?,
        onCommentLayoutReady: (LinearLayout?) -> Any?,
        closeCallback: () -> Any?,
        showComment: Boolean,
        noSetting: Boolean
    ): View {
        val ui = AnkoContext.create(activity)
        // Assigned inside the builder and handed to onCommentLayoutReady only once the whole tree
        // exists.
        var favourLayout: LinearLayout? = null
        val view = with(ui) {
            verticalLayout {
                textView {
                    text = inner.content ?: ""
                    textSize = 16f
                    textColor = Color.parseColor("#333333")
                    setTextIsSelectable(true)
                    // Null or empty content hides the text view. The text falls back to "" so the
                    // view is never given null.
                    visibility = if (inner.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(12)
                }
                val imageViews = mutableListOf<ImageView>()
                for ((index, image) in inner.images.withIndex()) {
                    imageView {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // Each view joins imageViews before loadInnerImage runs. The call for
                        // index i therefore sees the views for indexes 0 to i and none of the
                        // later ones.
                        imageViews.add(this)
                        loadInnerImage(activity, imageViews, image as String, index, inner, "detail",
                            { closeCallback() }, null, false)
                    }.lparams(matchParent, wrapContent) {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        topMargin = dip(8)
                    }
                }
                inner.video?.let { video ->
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // The cover falls back to coverUri when cover is null.
                        loadImageDefault(video.cover ?: video.coverUri)
                        val handler = DetailVideoHandler({ closeCallback() }, { onVideoClick(it) }, inner)
                        onClick { v -> handler(this, v ?: this@imageView, false) }
                    }.lparams(matchParent, dip(200)) {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        topMargin = dip(8)
                    }
                }
                // Holds the last file tap as (list, index): 1 marks the post's own files and 2 the
                // forwarded post's files, and both adapters share it for the life of the view. For
                // example, a tap on own file 0 stores (1, 0) and calls onCountChange(0), and a
                // second tap on the same file matches and calls onRefresh. A tap on forwarded file
                // 0 then stores (2, 0) and calls onCountChange(0). The value is not cleared after
                // onRefresh, so further taps on the same file keep calling onRefresh.
                var lastFileTap: Pair<Int, Int>? = null
                fileItemsView {
                    id = R.id.inner_detail_file_list_layout
                    divider = null
                    adapter = FileViewAdapter(1, inner.files as MutableList<FileData>,
                        { if (lastFileTap == 1 to it) onRefresh() else { lastFileTap = 1 to it; onCountChange(it) } }, null, null, { closeCallback() })
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(8)
                }
                val source = inner.sourceInner
                // The card appears for a present source or for a source flagged deleted. When
                // sourceInnerDeleted is true and there is no source, the card shows only the
                // deleted notice, with no images, no files and no click.
                if (source != null || inner.sourceInnerDeleted == true) {
                    cardView {
                        radius = dip(8).toFloat()
                        elevation = 0f
                        setCardBackgroundColor(Color.parseColor("#F5F5F5"))
                        verticalLayout {
                            textView {
                                text = if (source == null) activity.getString(R.string.inner_detail_content_deleted)
                                else "@" + source.userName + ": " + (source.content ?: "")
                                textSize = 14f
                                textColor = Color.parseColor("#666666")
                            }.lparams(matchParent, wrapContent) {
                                margin = dip(12)
                            }
                            if (source != null) {
                                val sourceImages = mutableListOf<ImageView>()
                                for ((index, image) in source.images.withIndex()) {
                                    imageView {
                                        adjustViewBounds = true
                                        sourceImages.add(this)
                                        loadInnerImage(activity, sourceImages, image as String, index, source, "detail",
                                            { closeCallback() }, null, false)
                                    }.lparams(matchParent, wrapContent) {
                                        leftMargin = dip(12)
                                        rightMargin = dip(12)
                                        bottomMargin = dip(8)
                                    }
                                }
                                fileItemsView {
                                    id = R.id.inner_detail_forward_file_list_layout
                                    divider = null
                                    adapter = FileViewAdapter(1, source.files as MutableList<FileData>,
                                        { if (lastFileTap == 2 to it) onRefresh() else { lastFileTap = 2 to it; onCountChange(it) } }, null, null, { closeCallback() })
                                }.lparams(matchParent, wrapContent) {
                                    leftMargin = dip(12)
                                    rightMargin = dip(12)
                                }
                            }
                        }
                        // The click is set only when the source exists, so a deleted-source card
                        // does nothing on tap.
                        if (source != null) {
                            onClick { v ->
                                if (source.type == 2) ForwardInnerAction({ closeCallback() }, activity, inner)(this, v ?: this@cardView, false)
                                else OpenInnerDetailAction(this@verticalLayout, inner)(this, v ?: this@cardView)
                            }
                        }
                    }.lparams(matchParent, wrapContent) {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        topMargin = dip(8)
                    }
                }
                textView {
                    text = inner.spaceName ?: ""
                    textSize = 13f
                    textColor = Color.parseColor("#66C2B9")
                    visibility = if (inner.spaceName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    onClick { likeCallback(inner.spaceId) }
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(16)
                    topMargin = dip(12)
                }
                favourLayout = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    // The favour row is built empty for the caller to fill through
                    // onCommentLayoutReady; either flag being true is enough to show it.
                    visibility = if (showComment || noSetting) View.VISIBLE else View.GONE
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(12)
                }
            }
        }
        // Called after the tree is built, so the layout passed here is already attached to it.
        onCommentLayoutReady(favourLayout)
        return view
    }

    /**
     * The body of an article (type 2): cover, title, original tag, author and date, a blocked
     * notice (status 2; the author and space owners, firstPage false, read the admin tip), the
     * container the fragment loads the html into (id webview), the read count, the admire button
     * (when the space takes admirations; the author cannot admire himself), the admire summary
     * row handed to onAdmireListReady, the space row and the favour row handed to
     * onCommentLayoutReady (shown when showComment or noSetting). outside: as for createView, it
     * hides nothing.
     */
    fun createArticleView(
        article: ArticleData,
        activity: Activity,
        inner: Inner,
        language: String,
        admirationFlag: Boolean,
        onAdmireChanged: (Boolean) -> Any?,
        firstPage: Boolean,
        outside: Boolean,
        spaceMember: SpaceMemberData,
        onCommentLayoutReady: (LinearLayout?) -> Any?,
        likeCallback: (Long?) -> Any?,
        onAdmireListReady: (LinearLayout?) -> Any?,
        closeCallback: () -> Any?,
        showComment: Boolean,
        spaceCover: String,
        noSetting: Boolean
    ): View {
        val ui = AnkoContext.create(activity)
        var favourLayout: LinearLayout? = null
        var admireListLayout: LinearLayout? = null
        val view = with(ui) {
            verticalLayout {
                // Without a cover no image is built, and the title starts the column.
                if (article.cover != null) {
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        loadImageDefault(article.cover)
                        val loader = ArticleCoverLoader({ closeCallback() }, article, ui, this, activity)
                        // The cover loader receives the AnkoContext and this image view as well as
                        // the article, so it can act on the tapped view.
                        onClick { v -> loader(this, v ?: this@imageView, false) }
                    }.lparams(matchParent, dip(180))
                }
                textView {
                    text = article.title ?: ""
                    textSize = 20f
                    typeface = Typeface.DEFAULT_BOLD
                    textColor = Color.parseColor("#0D0E15")
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(16)
                }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    if (article.originalFlag) {
                        textView {
                            text = activity.getString(R.string.admire_original)
                            textSize = 11f
                            textColor = Color.parseColor("#66C2B9")
                        }.lparams(wrapContent, wrapContent) {
                            rightMargin = dip(8)
                        }
                    }
                    textView {
                        text = article.authorName
                        textSize = 13f
                        textColor = Color.parseColor("#666666")
                        val handler = ArticleDetailNoArgClickHandler { likeCallback(it) }
                        onClick { v -> handler(this, v ?: this@textView) }
                    }.lparams(wrapContent, wrapContent) {
                        rightMargin = dip(8)
                    }
                    textView {
                        val date = article.publishTime
                        // A missing publishTime shows createAt as given. Otherwise the time is
                        // formatted with the Chinese year-month-day pattern when language is "zh",
                        // and with yyyy-MM-dd for any other language, using the device's default
                        // locale.
                        text = if (date == null) article.createAt else
                            java.text.SimpleDateFormat(if (language == "zh") "yyyy年M月d日" else "yyyy-MM-dd", java.util.Locale.getDefault()).format(date)
                        textSize = 13f
                        textColor = Color.parseColor("#999999")
                    }
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(8)
                }
                if (article.status == ArticleData.STATUS_BLOCK) {
                    textView {
                        text = activity.getString(
                            when {
                                firstPage -> R.string.article_list_article_blocked
                                else -> R.string.inner_detail_admin_view_article_tips
                            }
                        )
                        textSize = 13f
                        textColor = Color.parseColor("#E63242")
                    }.lparams(matchParent, wrapContent) {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        topMargin = dip(8)
                    }
                }
                linearLayout {
                    id = R.id.webview
                    orientation = LinearLayout.VERTICAL
                    // The html container keeps the id webview so the fragment can find it. It
                    // hides only when the article is blocked and firstPage is true, the same case
                    // that shows the blocked notice, so with firstPage false a blocked article
                    // still shows its body under the admin tip.
                    visibility = if (article.status == ArticleData.STATUS_BLOCK && firstPage) View.GONE else View.VISIBLE
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(8)
                }
                textView {
                    id = R.id.inner_detail_article_view_count
                    // The read count is the resource text with viewCount appended directly; no
                    // separator is added here.
                    text = activity.getString(R.string.inner_detail_reads) + inner.viewCount
                    textSize = 12f
                    textColor = Color.parseColor("#999999")
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(16)
                    topMargin = dip(12)
                }
                verticalLayout {
                    id = R.id.inner_detail_admire_layout
                    gravity = Gravity.CENTER_HORIZONTAL
                    // A blocked article hides the whole admire column, button and list alike, even
                    // when the space takes admirations.
                    visibility = if (admirationFlag && article.status != ArticleData.STATUS_BLOCK) View.VISIBLE else View.GONE
                    textView {
                        text = activity.getString(R.string.admire_admire_owner)
                        textSize = 14f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                        setBackgroundColor(Color.parseColor("#E63242"))
                        val handler = ArticleDetailToggleHandler({ closeCallback() }, { onAdmireChanged(it) })
                        onClick { v ->
                            if (MeService.getSelfIdFromDB() == article.userId) {
                                Toast.makeText(activity, R.string.admire_can_not_admire_yourself, Toast.LENGTH_SHORT).show()
                            } else {
                                handler(this, v ?: this@textView, false)
                            }
                        }
                    }.lparams(dip(120), dip(36))
                    // Built empty and passed to onAdmireListReady after the tree is complete, for
                    // the caller to fill with the admire summary.
                    admireListLayout = verticalLayout {
                        id = R.id.inner_detail_admire_list_layout
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(16)
                }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // An empty spaceCover argument falls back to the post's own space cover.
                        loadImageDefault(if (spaceCover == "") inner.spaceCover else spaceCover)
                    }.lparams(dip(24), dip(24)) {
                        rightMargin = dip(8)
                    }
                    textView {
                        text = inner.spaceName ?: ""
                        textSize = 13f
                        textColor = Color.parseColor("#66C2B9")
                    }
                    val handler = ArticleDetailClickHandler { likeCallback(it) }
                    // The click covers the whole space row, cover image and name alike.
                    onClick { v -> handler(this, v ?: this@linearLayout) }
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(12)
                }
                favourLayout = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = if (showComment || noSetting) View.VISIBLE else View.GONE
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    topMargin = dip(12)
                }
            }
        }
        // The favour row is handed over before the admire list, and both are handed over only
        // after the tree is complete.
        onCommentLayoutReady(favourLayout)
        onAdmireListReady(admireListLayout)
        return view
    }
}
