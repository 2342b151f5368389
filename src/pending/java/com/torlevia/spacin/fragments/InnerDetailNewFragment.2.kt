package com.torlevia.spacin.fragments

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.countGifs
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveAccountName
import com.torlevia.spacin.util.setMargins2
import unnamed.AdmireDetailLayout

class InnerDetailNewFragment : RxBaseFragment() {

    private lateinit var innerDetailVM: InnerDetailViewModel2
    private var articleFlag = false
    private var admirationFlag = false
    private var detailFlag = false
    private var innerId: Long = 0
    private var redPacketShow: RedPacketOverlay? = null
    private var contentLayout: LinearLayout? = null
    private var contentView: View? = null
    private var chooseButtonIsReduce: Boolean = false
    private var chooseButtonX = 0f
    private var chooseButtonY = 0f
    private var language = "en"
    private val onCommentClick: (CommentData) -> Unit
    private val onCommentPositionClick: (CommentData, Int) -> Unit
    private val onInnerClick: (Inner) -> Unit
    private val onCountChange: (Int) -> Unit
    private val onDone: () -> Unit
    private val onRefresh: (Int) -> Unit
    private val onVideoClick: (VideoData) -> Unit
    private val onTextPair: (String, String) -> Unit
    private val onAdmireChanged: (Boolean) -> Unit
    private val likeCallback: (Long) -> Unit
    private val onIdFlagChanged: (Long, Boolean) -> Unit
    private val onCommentLayoutReady: (LinearLayout) -> Unit
    private val onAdmireListReady: (LinearLayout?) -> Unit
    private val callback: (Inner, Boolean) -> Unit
    private val closeCallback: () -> Unit

    private fun bindInnerDetail() {
        val activity = activity as InnerDetailNewActivity
        val commentsHidden: Boolean

        // Type 2 builds an article view, types 1 and 3 build a general content view, and any other
        // type builds nothing but still runs the comment-area logic below. A null inner or a host
        // that is not InnerDetailNewActivity throws before this point.
        if (innerDetailVM.inner!!.type == 2) {
            // Rebuild the article view only when its data has changed
            if (!(articleFlag
                    && innerDetailVM.page == innerDetailVM.inner!!.articleData!!.status
                    && innerDetailVM.userName == innerDetailVM.inner!!.articleData!!.title
                    && innerDetailVM.pendingData == innerDetailVM.inner!!.articleData!!.cover
                    && innerDetailVM.shareUrl == innerDetailVM.inner!!.articleData!!.authorName
                    && innerDetailVM.page == innerDetailVM.inner!!.articleData!!.status
                    && innerDetailVM.commentText == innerDetailVM.inner!!.articleData!!.originalContent
                    && innerDetailVM.isFavoured == innerDetailVM.inner!!.articleData!!.originalFlag
                    && innerDetailVM.isFirstLoad == innerDetailVM.inner!!.articleData!!.admirationFlag)) {

                // Store the current article fields so the next bind with unchanged data skips the
                // rebuild. While articleFlag is false, the check above always leads here.
                innerDetailVM.page = innerDetailVM.inner!!.articleData!!.status
                innerDetailVM.isFavoured = innerDetailVM.inner!!.articleData!!.originalFlag
                innerDetailVM.userName = innerDetailVM.inner!!.articleData!!.title
                innerDetailVM.pendingData = innerDetailVM.inner!!.articleData!!.cover
                innerDetailVM.shareUrl = innerDetailVM.inner!!.articleData!!.authorName
                // Unlike the comparison above, this assignment throws if originalContent is null.
                innerDetailVM.commentText = innerDetailVM.inner!!.articleData!!.originalContent!!
                innerDetailVM.isFirstLoad = innerDetailVM.inner!!.articleData!!.admirationFlag
                (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.removeAllViews()
                var currentMember = innerDetailVM.getCurrentMemberData(innerDetailVM.inner!!.spaceId)
                // The article's author, or a member with role 1, turns isFirstPage off. Nothing in
                // this method turns it back on.
                if (innerDetailVM.userId == innerDetailVM.inner!!.articleData!!.userId || (currentMember != null && currentMember.role == 1)) {
                    innerDetailVM.isFirstPage = false
                }
                // Comments are enabled only when innerSetting is non-zero and either comment flag
                // is set. The last argument is true exactly when innerSetting is 0.
                contentView = AdmireDetailLayout.createArticleView(
                    innerDetailVM.inner!!.articleData!!, this.activity!!,
                    innerDetailVM.inner!!, language, admirationFlag,
                    onAdmireChanged,
                    innerDetailVM.isFirstPage, checkBanned(), innerDetailVM.spaceMember!!, onCommentLayoutReady, likeCallback, onAdmireListReady, closeCallback,
                    (innerDetailVM.innerSetting != 0) && (innerDetailVM.isShowCommentEnabled || innerDetailVM.isAdmirationFlag), innerDetailVM.spaceCover, innerDetailVM.innerSetting == 0
                )
                (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
                    ?.addView(contentView)

                // Update toolbar title
                val articleTitleLayout = activity.articleTitleLayout!!
                // The article title replaces the normal title. INVISIBLE keeps the normal title's
                // space in the layout.
                articleTitleLayout.visibility = View.VISIBLE
                val articleTitleText = activity.articleTitleText!!
                articleTitleText.text = innerDetailVM.inner!!.articleData!!.title
                val normalTitleLayout = activity.normalTitleLayout!!
                normalTitleLayout.visibility = View.INVISIBLE

                // Show/hide the edit and "more" layouts depending on the article status
                if (innerDetailVM.inner!!.articleData!!.status == 2) {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
                    (view?.findViewById<View>(R.id.inner_detail_whole_layout) as? RelativeLayout)?.setMargins2(0, 0, 0, 0)
                    // Status 2 hides editing, zeroes the outer margins and removes the "more"
                    // action.
                    activity.moreLayout!!.visibility = View.GONE
                } else {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.VISIBLE
                    activity.moreLayout!!.visibility = View.VISIBLE
                }

                val html = innerDetailVM.inner!!.articleData!!.content!!
                val images = innerDetailVM.inner!!.articleData!!.imageList
                renderHtml(html, images)

                // Show/hide the edit and "more" layouts depending on the article status
                if (innerDetailVM.inner!!.articleData!!.status == 2) {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
                    (view?.findViewById<View>(R.id.inner_detail_whole_layout) as? RelativeLayout)?.setMargins2(0, 0, 0, 0)
                    // This repeats the status block after renderHtml, so these visibilities are
                    // the ones in place when rendering returns.
                    activity.moreLayout!!.visibility = View.GONE
                } else {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.VISIBLE
                    activity.moreLayout!!.visibility = View.VISIBLE
                }
            }

            // This runs on every bind, even when the rebuild was skipped, and may pass null.
            onAdmireListReady(contentLayout)

            val articleViewCount =
                view?.findViewById<View>(R.id.inner_detail_article_view_count) as? TextView
            articleViewCount?.text =
                getString(R.string.inner_detail_reads) + innerDetailVM.inner!!.viewCount
            // Only an explicit false hides comments. A null article or flag leaves them shown.
            commentsHidden = innerDetailVM.inner?.articleData?.showCommentFlag == false
        } else if (innerDetailVM.inner!!.type == 1 || innerDetailVM.inner!!.type == 3) {
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
                ?.removeAllViews()
            contentView = AdmireDetailLayout.createView(
                innerDetailVM.inner!!, this.activity!!,
                checkBanned(), onVideoClick, onCountChange, onRefresh,
                callback, likeCallback, onCommentLayoutReady, closeCallback, (innerDetailVM.innerSetting != 0) && (innerDetailVM.isShowCommentEnabled || innerDetailVM.isAdmirationFlag), innerDetailVM.innerSetting == 0
            )
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
                ?.addView(contentView)
            innerDetailVM.inner?.let { inner ->
                activity.userId = inner.userId
                val ivIcon = activity.avatarView!!
                ivIcon.loadAvatarImage(inner.avatar)
                activity.usernameLayout!!.addUserNameLabel(
                    UserNameText(
                        context!!,
                        inner.spaceRole,
                        inner.userName.resolveAccountName(inner.userStatus, context!!),
                        14f,
                        "#FF444444".parseColor(),
                        FontHolder.getTypeface(),
                        maxLines = 1,
                        ellipsize = TextUtils.TruncateAt.END
                    )
                )
                val tvDate = activity.dateView!!
                tvDate.text = inner.date
                // Show normal title
                activity.normalTitleLayout!!.visibility = View.VISIBLE
                // Show/hide status label
                activity.statusView?.visibility = if (inner.status == 2) View.VISIBLE else View.GONE
            }

            (view?.findViewById<View>(R.id.inner_detail_loading_layout) as? RelativeLayout)?.visibility = View.GONE
            // Delay is 300 ms plus 70 ms per GIF, so two GIFs give 440 ms. Handler() binds to the
            // calling thread's looper.
            if (this.activity!!.intent.getBooleanExtra("isJumpComment", false)) {
                //跳转评论
                Handler().postDelayed({
                    clearJumpCommentFlag()
                }, (300 + (70 * innerDetailVM.inner!!.images.countGifs())).toLong())

            }
            // Same rule as for articles: only an explicit false hides comments.
            commentsHidden = innerDetailVM.inner?.showCommentFlag == false
        } else {
            // Other types never hide the comment area.
            commentsHidden = false
        }

        (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.let { setupContentLayout(it) }

        // ── Comment card area ──
        // Populate comment count badge
        (view?.findViewById<View>(R.id.inner_detail_comment_tip_count) as? TextView)?.let { tvCount ->
            tvCount.text =
                innerDetailVM.inner!!.commentsCount!!.formatBadgeCount()
        }
        // commentsCount!! above throws if the count is null. A count of 0 shows the empty
        // placeholder.
        if (innerDetailVM.inner!!.commentsCount != 0) {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
        } else {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.VISIBLE
        }
        // This must follow the count check. When enabled, it hides the placeholder and the edit
        // bar whatever the count and shows the comment card, overriding both the status-based edit
        // visibility and the empty state.
        val isCommentEnable = (innerDetailVM.innerSetting != 0) && (innerDetailVM.isShowCommentEnabled || innerDetailVM.isAdmirationFlag)
        if (isCommentEnable) {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
            (view?.findViewById<View>(R.id.inner_detail_view_comment) as? CardView)?.visibility =
                View.VISIBLE
            (view?.findViewById<View>(R.id.inner_detail_view_comment_space_name) as? TextView)?.text =
                innerDetailVM.shareTitle

        }

        // Runs last so that hidden comments win over the empty-state and comment-card settings
        // above. The tip row and placeholder end up GONE even when the count is 0.
        view?.findViewById<View>(R.id.inner_detail_comment_tip_layout)?.visibility =
            if (commentsHidden) View.GONE else View.VISIBLE
        if (commentsHidden) {
            view?.findViewById<View>(R.id.inner_detail_empty_comment)?.visibility =
                View.GONE
        }
    }
}
