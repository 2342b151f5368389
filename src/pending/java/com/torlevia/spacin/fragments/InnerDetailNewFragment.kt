package com.torlevia.spacin.fragments

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.NoteBoardDetailActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.AdmireDetailLayout

class InnerDetailNewFragment : RxBaseFragment() {

    companion object {
        private const val UPDATE_COMMENT = 3
        private const val UPDATE_FAVOUR = 4
        private const val UPDATE_BOTTOM = 5
        private const val INSERT_DEFAULT = 6
        private const val UPDATE_DEFAULT = 7
        private const val UPDATE_FOLLOW = 9
    }

    private lateinit var innerDetailVM: InnerDetailViewModel2
    private var recyclerView: RecyclerView? = null
    private var isRefreshing = false
    private var commentEnabled = false
    private var bannedCheck = false
    private var hasSourceInner = false
    private var admirationFlag = false
    private var focusComment = false
    private var articleFlag = false
    private var innerId = 0L
    private var selectedComment: CommentData? = null //当前选中的评论
    private var currentInnerId = 0L
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private lateinit var redPacketShow: RedPacketOverlay

    private var audioDetail: AudioCommentPlayer? = null

    private var bodyShadeLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    private var contentView: View? = null

    private var chooseButtonIsReduce = false
    private var chooseButtonX = 0f
    private var chooseButtonY = 0f
    private var isScrolledToEnd = false
    private var autoPushAdmire = true
    //本地语言
    private var language = "en"

    private var searchParams = ProcessDetail()

    /**
     * Copy appears only for comments with text. Delete appears for the user's own comments, or for
     * anyone whose role in this space is below 3. Report appears for every comment that is not the
     * user's own. The same list is passed to the handler so tapped positions map back to these
     * entries.
     */
    private val onCommentClick = { comment: CommentData ->
        val currentSpaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val menuList = mutableListOf<String>()
        if (!comment.content.isNullOrEmpty())
            menuList.add(getString(R.string.inner_detail_comment_copy))
        if (comment.userId == innerDetailVM.currentUserId)
            menuList.add(getString(R.string.inner_detail_comment_delete))
        else if (innerDetailVM.getCurrentMemberData(currentSpaceId) != null
            && innerDetailVM.getCurrentMemberData(currentSpaceId)!!.role < 3
        )
            menuList.add(getString(R.string.inner_detail_comment_delete))
        if (comment.userId != innerDetailVM.currentUserId)
            menuList.add(getString(R.string.inner_detail_report_comment))
        Dialogs.showListMenu(context!!, menuList, InnerDetailCommentMenuClickHandler(menuList, this, comment))
    }

    /**
     * A result code of -1 only shows the ban notice and leaves the selected comment untouched. Any
     * other code stores the comment before refreshing.
     */
    private val onCommentAction = { comment: CommentData, resultCode: Int ->
        if (resultCode == -1) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.settings_account_canceled_ban_reply),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            selectedComment = comment
            refreshData(UPDATE_FAVOUR, innerDetailVM.isShowCommentEnabled)
        }
    }

    /**
     * Without a member record the role defaults to 3, so non-members reach the note board. The
     * closed-space check runs before the role check. Both the space and canLeaveNote must be
     * present, or the !! throws.
     */
    private val onBuyInner = { inner: Inner ->
        val space = innerDetailVM.getSpaceDataFromDb(inner.spaceId)!!
        val member = innerDetailVM.getCurrentMemberData(inner.spaceId)
        val role = member?.role ?: 3
        if (!space.canLeaveNote!!) {
            val toast = Toast.makeText(
                requireActivity(), getString(R.string.shopping_space_not_open_chat_tips), Toast.LENGTH_SHORT
            )
            toast.show()
        } else if (role < 3) {
            val toast = Toast.makeText(
                requireActivity(), getString(R.string.shopping_admin_use_chat_tips), Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            val intent = Intent(requireContext(), NoteBoardDetailActivity::class.java)
            intent.putExtra("title", getString(R.string.space_admin_member_title))
            intent.putExtra("userId", member?.userId)
            intent.putExtra("spaceId", space.spaceId)
            startActivity(intent)
        }
    }


    /**
     * The count is stored on dialogHandler so onRefresh can retry with the same index.
     */
    private val onCountChange = { countToDownload: Int ->
        dialogHandler.index = countToDownload
        refreshData(INSERT_DEFAULT, innerDetailVM.isShowCommentEnabled)
    }

    private val dismissDialogAction = { dialogHandler.dialog?.dismiss() }

    /**
     * Type 2 inners retry the document download with the stored url and name. Other types reuse
     * the stored position.
     */
    private val onRefresh = {
        if (innerDetailVM.inner!!.type == 2) {
            onDocClick.invoke(dialogHandler.downloadUrl, dialogHandler.downloadFileName)
        } else {
            getPositionCallback().invoke(dialogHandler.index)
        }
    }

    private val detailCallback = { position: Int ->
        val properties = mutableMapOf<String, String>()
        properties["attachmentType"] = "file"
        AnalyticsReporter.logEvent(context!!, "open_attachment_innerDetail", properties)
        val realPath = if (isRefreshing) {
            "${AudioUriHelper.getBaseUrl()}/${innerDetailVM.inner!!.sourceInner!!.files[position].url}".removePrefix("file://")
        } else {
            "${AudioUriHelper.getBaseUrl()}/${innerDetailVM.inner!!.files[position].url}".removePrefix("file://")
        }
        val file = File(realPath)
        AudioUriHelper.openFile(requireContext(), file)
    }

    private val onVideoClick = { videoData: VideoData ->
        val intent = Intent(this.context, VideoActivity::class.java)
        if (innerDetailVM.inner!!.sourceInner != null) {
            intent.putExtra("innerId", innerDetailVM.inner!!.sourceInner!!.id)
            intent.putExtra("firstInner", innerDetailVM.inner!!.sourceInner!!)
        } else {
            intent.putExtra("innerId", innerDetailVM.inner!!.id)
            intent.putExtra("firstInner", innerDetailVM.inner!!)
        }
        intent.putExtra("type", "single")
        intent.putExtra("spaceId", innerDetailVM.inner!!.spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private val onArticleUrlClick = { url: String ->
        val fullUrlRes = OssImageManager.toFullUrl(url)
        innerDetailVM.inner!!.video = VideoData(
            null,
            fullUrlRes,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
        innerDetailVM.inner!!.content = innerDetailVM.inner!!.articleData!!.title
        val intent = Intent(this.context, VideoActivity::class.java)
        intent.putExtra("innerId", innerDetailVM.inner!!.id)
        intent.putExtra("firstInner", innerDetailVM.inner!!)
        intent.putExtra("type", "single")
        intent.putExtra("spaceId", innerDetailVM.inner!!.spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * The folder is the text before the first dot of the whole url. For example,
     * "docs/report.v2.pdf" with "a.txt" gives "docs/report/a.txt". All three values are stored so
     * onRefresh can repeat the same download.
     */
    private val onDocClick = { url: String, txtFileName: String ->
        val realPath = url.split(".")[0] + File.separator + txtFileName
        dialogHandler.downloadUrl = url
        dialogHandler.downloadFileName = txtFileName
        dialogHandler.downloadRealFilePath = realPath
        refreshData(UPDATE_FOLLOW, innerDetailVM.isShowCommentEnabled)
    }

    /**
     * The result is stored before branching, so the profile screen always receives false for
     * hasAdmireAutoPush.
     */
    private val onAdmireChanged = { isSuccessful: Boolean ->
        autoPushAdmire = isSuccessful
        if (autoPushAdmire) {
            refreshData(UPDATE_DEFAULT, innerDetailVM.isShowCommentEnabled)
        } else {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("hasMemberControl", false)
            intent.putExtra("hasAdmire", true)
            intent.putExtra("canAdmire", true)
            intent.putExtra("hasAdmireAutoPush", autoPushAdmire)
            intent.putExtra("spaceName", innerDetailVM.shareTitle)
            intent.putExtra("inviteCode", innerDetailVM.spaceName)
            intent.putExtra("spaceId", innerDetailVM.spaceMember!!.spaceId)
            intent.putExtra("userId", innerDetailVM.spaceMember!!.userId)
            intent.putExtra("innerId", innerDetailVM.inner!!.id)
            startActivity(intent)
        }
    }

    /**
     * A null target falls back to the activity's spaceId extra, defaulting to 0. A space missing
     * from the local database is treated as not joined.
     */
    private val likeCallback = { targetSpaceId: Long? ->
        val spaceId = targetSpaceId ?: activity!!.intent.getLongExtra("spaceId", 0)
        if (innerDetailVM.getSpaceDataFromDb(spaceId) == null) {
            val intent = Intent(this.context, SpaceDetailActivity::class.java)
            intent.putExtra("isJoined", false)
            intent.putExtra("spaceId", spaceId)
            startActivity(intent)
        } else {
            val intent = Intent(this.context, InnerActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * An innerSetting of -2 turns member control off even for known members.
     */
    private val onSpaceClick = { userId: Long ->
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val intent = Intent(activity, UserProfileActivity::class.java)
        if (innerDetailVM.innerSetting != -2) {
            if (innerDetailVM.getMemberData(spaceId, userId) != null) {
                intent.putExtra("hasMemberControl", true)
            } else {
                intent.putExtra("hasMemberControl", false)
            }
        } else
            intent.putExtra("hasMemberControl", false)
        intent.putExtra("userId", userId)
        intent.putExtra("spaceId", spaceId)
        activity!!.startActivity(intent)
    }

    /**
     * The red packet overlay and header shade are hidden before the red packet screen opens.
     */
    private val onLikeChanged = { redPacketId: Long, isInSameSpace: Boolean ->
        onRedPacketClick.invoke(null, null, false)
        val intent = Intent(activity, RedPacketActivity::class.java)
        intent.putExtra("isInSameSpace", isInSameSpace)
        intent.putExtra("sourceInner", if (innerDetailVM.inner!!.sourceInner != null) innerDetailVM.inner!!.sourceInner!! else innerDetailVM.inner!!)
        intent.putExtra("redPacketId", redPacketId)
        startActivity(intent)
    }

    /**
     * Below sort value 15 this only updates the footer state. Otherwise it loads comments once:
     * isScrolledToEnd is set before the load, so repeated scroll-end events cannot queue duplicate
     * loads, and nothing here clears it again.
     */
    private val onLoadMore = {
        if (innerDetailVM.commentSort < 15) {
            if (recyclerView != null &&
                ((recyclerView!!.adapter) as InnerDetailAdapter).footerViewHolder != null
            ) {
                val inner = innerDetailVM.inner
                // Type 2 inners keep the flag on articleData. Only an explicit false hides
                // comments, so a null flag or missing articleData counts as visible.
                val commentHidden = if (inner != null && inner.type == 2) {
                    innerDetailVM.inner?.articleData?.showCommentFlag == false
                } else {
                    innerDetailVM.inner?.showCommentFlag == false
                }
                //评论可见且 listMode 不为 0 时底部显示状态 5，否则显示 0
                ((recyclerView!!.adapter) as InnerDetailAdapter).footerViewHolder?.showFooterState(
                    if (!commentHidden && innerDetailVM.listMode != 0) 5 else 0
                )
            }
        } else if (!isScrolledToEnd) {
            isScrolledToEnd = true
            innerDetailVM.loadComments(false)
        }
    }

    /**
     * A null layout keeps the previous container. Old avatars are removed before adding new ones,
     * so repeated fetches do not stack views.
     */
    private val onCommentLayoutReady = { inner_detail_layout: LinearLayout? ->
        if (inner_detail_layout != null) bodyShadeLayout = inner_detail_layout
        innerDetailVM.fetchFavours()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(errorHandler())
            .subscribe { resultData ->
                when (resultData.code) {
                    0 -> {
                        val data = resultData.data!!
                        val view = AdmireDetailLayout.buildFavourAvatarsView(activity!!, data)
                        bodyShadeLayout?.removeAllViews()
                        bodyShadeLayout?.addView(view)
                    }
                    else -> {
                        showApiError(activity!!, resultData.code, null, null)
                    }
                }
            }
    }

    private val onAdmireListReady = { showAdmire_layout: LinearLayout? ->
        if (showAdmire_layout != null) contentLayout = showAdmire_layout
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        innerDetailVM.fetchAdmirationSummary(spaceId)
    }

    /**
     * When rainCover is true, both redPacket and screenWidth must be non-null.
     */
    private val onRedPacketClick = { redPacket: RedPacketData?, screenWidth: Int?, rainCover: Boolean ->
        if (rainCover) {
            (activity as InnerDetailNewActivity).setHeaderShadeVisible(true)
            redPacketShow.showRedPacket(redPacket!!, screenWidth!!)
        } else {
            (activity as InnerDetailNewActivity).setHeaderShadeVisible(false)
            redPacketShow.hide()
        }
    }

    /**
     * Sets sortOrder 1 so onLastClick later rebuilds the full detail view. The pending inner is
     * replaced only when isChoose is true.
     */
    private val onBodyShadeToggle = { originInner: Inner, isChoose: Boolean ->
        innerDetailVM.setSortOrder(1)
        if (isChoose) {
            innerDetailVM.setPendingInner(originInner)
            innerDetailVM.setDisplayText(originInner.spaceName!!)
        }
        refreshData(UPDATE_BOTTOM, innerDetailVM.isShowCommentEnabled)
    }
    /**
     * Sets sortOrder 4 and remembers the comment and its row, so onLastClick patches just that
     * row.
     */
    private val onCommentReply = { comment: CommentData, commentIndex: Int ->
        innerDetailVM.setSortOrder(4)
        innerDetailVM.setSelectedIndex(commentIndex)
        innerDetailVM.setSelectedComment(comment)
        refreshData(UPDATE_BOTTOM, innerDetailVM.isShowCommentEnabled)
    }

    /**
     * sortOrder 1 rebuilds the whole detail view from the inner after marking the red packet as
     * robbed. The flag goes on sourceInner when one exists, otherwise on the inner itself.
     * sortOrder 4 only patches the affected comment rows.
     */
    private val onLastClick = {
        if (innerDetailVM.sortOrder == 1) {
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.removeAllViews()
            if (innerDetailVM.inner!!.sourceInner!=null) {
                innerDetailVM.inner!!.sourceInner!!.redPacketData!!.rob = true
            } else {
                innerDetailVM.inner!!.redPacketData!!.rob = true
            }
            contentView = AdmireDetailLayout.createView(
                innerDetailVM.inner!!,
                activity!!,
                isBannedOrOwner(),
                getVideoCallback(),
                getPositionCallback(),
                getDetailCallback(),
                getInnerCallback(),
                getLikeCallback(),
                getShadeCallback(),
                getRefreshCallback(),
                if (innerDetailVM.innerSetting != 0) innerDetailVM.isShowCommentEnabled else false,
                innerDetailVM.innerSetting == 0
            )
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.addView(contentView)
        } else if (innerDetailVM.sortOrder == 4) {
            val viewAdapter = recyclerView!!.adapter as InnerDetailAdapter
            innerDetailVM.selectedComment!!.redPacketData!!.rob = true
            // -1 means no comment is selected. A selectedIndex of 3 replaces comment slot 2 and
            // then redraws adapter row 3.
            if (innerDetailVM.selectedIndex != -1) {
                viewAdapter.insertComment(
                    innerDetailVM.selectedIndex - 1, // 这里的index默认都是大一的
                    innerDetailVM.selectedComment!!
                )
                viewAdapter.notifyItemChanged(innerDetailVM.selectedIndex)

            }

            // The comment at inputIndex is re-inserted with its parent's red packet marked as
            // robbed, so the quoted parent shows the new state.
            if (innerDetailVM.inputIndex != -1) {
                val commentData = viewAdapter.getComment(innerDetailVM.inputIndex - 1)
                commentData.parentCommentData?.redPacketData?.rob = true
                viewAdapter.insertComment(innerDetailVM.inputIndex - 1, commentData)
                viewAdapter.notifyItemChanged(innerDetailVM.inputIndex)
            }
        }
    }

    /**
     * CLEAR_TOP closes the activities stacked above an InnerActivity already running in the task,
     * including this detail screen.
     */
    private val onInnerDeleted = {
        val toast = Toast.makeText(
            requireActivity(),
            getString(R.string.messages_inner_delete_tips),
            Toast.LENGTH_SHORT
        )
        toast.show()
        val intent = Intent(this.context, InnerActivity::class.java)
        intent.putExtra("spaceId", activity!!.intent.getLongExtra("spaceId", 0))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private val onBodyShadeToggle2 = { originInner: Boolean ->
        (view?.findViewById<View>(R.id.inner_detail_main_layout) as? RelativeLayout)?.visibility = if (originInner) View.VISIBLE else View.GONE
    }

    private val onAdmireChanged2 = {
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        innerDetailVM.fetchAdmirationFlag(spaceId)
    }

    /**
     * articleUserId must be non-null, or the !! throws. The value is kept in innerId.
     */
    private val onFollowChanged = { articleFlag: Boolean, articleUserId: Long? ->
        this.articleFlag = articleFlag
        innerId = articleUserId!!
        refreshData(UPDATE_COMMENT, innerDetailVM.isShowCommentEnabled)
    }

    /**
     * The favoured check runs only when comments are disabled and the inner has no article or an
     * article whose status is not 2.
     */
    private val closeCallback = {
        if (!innerDetailVM.isShowCommentEnabled && (innerDetailVM.inner!!.articleData == null || innerDetailVM.inner!!.articleData!!.status != 2))
            innerDetailBottom.checkFavoured()
    }


}
