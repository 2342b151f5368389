package com.torlevia.spacin.fragments

import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CollectionIdsDetail
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.checkLoginAndRun
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.showApiError
import org.jetbrains.anko.alert
import java.io.File
import kotlin.math.abs

class InnerDetailNewFragment : RxBaseFragment() {
    private lateinit var innerDetailVM: InnerDetailViewModel2
    private var innerDetailList: RecyclerView? = null
    private var isFavouring = false
    private var loadingMore = false
    private var hasSourceInner = false //label of secondary inner
    private var focusComment = false
    private var lastClickTime = 0L
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private var contentView: View? = null
    private var chooseButtonX = 0f
    private var chooseButtonY = 0f

    private val onFileSavedCallback: (Int) -> Unit = { position ->
        innerDetailList?.adapter?.notifyItemChanged(position)
    }

    private val onReplyCallback: (CommentData, Int) -> Unit = { _, position ->
        innerDetailList?.scrollToPosition(position)
    }

    // marks the attachment as downloaded and tells the user where it was saved
    private fun onFileSaved(position: Int) {
        // position indexes the source inner's files when there is one. The toast reads
        // "<save_success>:<downloadPath>/<url>".
        if (hasSourceInner) {
            val files = innerDetailVM.inner!!.sourceInner!!.files
            files[position].downloadType = 2
            val text = "${getString(R.string.save_success)}:${AudioUriHelper.downloadPath()}/" +
                    innerDetailVM.inner!!.sourceInner!!.files[position].url
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
            refreshFileList()
        } else {
            val files = innerDetailVM.inner!!.files
            files[position].downloadType = 2
            val text = "${getString(R.string.save_success)}:${AudioUriHelper.downloadPath()}/" +
                    innerDetailVM.inner!!.files[position].url
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
            refreshFileList()
        }
        onFileSavedCallback(position)
    }

    private fun onCommentFavourResult(result: FrontResult<*>) {
        // Cleared for every result code, so a failed request does not block the next favour.
        isFavouring = false
        if (result.code == 0) {
            val adapter = innerDetailList!!.adapter as InnerDetailAdapter
            val list = adapter.commentList
            for (i in 0 until list.size) {
                // The loop does not break, so every entry with this id is updated.
                if (list[i].id == (result.data as CommentFavourInfo).id) {
                    val info = result.data as CommentFavourInfo
                    list[i].isFavoured = info.isFavour
                    // the favour count is only changed here for comments opened in detail or replies
                    if (info.isInDetail || info.isReply) {
                        if (info.isFavour) {
                            list[i].favoursCount = list[i].favoursCount!! + 1
                        } else {
                            list[i].favoursCount = list[i].favoursCount!! - 1
                        }
                    }
                    adapter.updateComment(i, list[i])
                    // the first item of the list is the inner itself
                    adapter.notifyItemChanged(i + 1)
                }
            }
        } else if (result.code == 403) {
            requireJoinThen(3, true)
        } else if (result.code == 404) {
            val text = getString(R.string.messages_content_delete)
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
        } else {
            showApiError(activity!!, result.code, null, null)
        }
    }

    private fun openAttachment(fileName: String) {
        val map = LinkedHashMap<String, String>()
        map["attachmentType"] = "file"
        AnalyticsReporter.logEvent(context!!, "open_attachment_innerDetail", map)
        val path = (AudioUriHelper.downloadPath() + "/" + fileName).removePrefix("file://")
        val file = File(path)
        AudioUriHelper.openFile(requireContext(), file)
    }

    // the current user was removed from the space this inner belongs to
    private fun onSpaceMemberRemoved(spaceId: Long?) {
        val currentSpaceId = activity!!.intent.getLongExtra("spaceId", 0L)
        // A null id, or removal from a different space, is ignored.
        if (spaceId != null && currentSpaceId == spaceId) {
            val tips = getString(R.string.space_member_no_add_space_tips)
            (requireActivity().alert(tips, null) {
                positiveButton(getString(R.string.confirm)) {
                    activity?.finish()
                }
            }.show() as AlertDialog).setCancelable(false)
        }
    }

    private fun onInnerResult(result: FrontResult<*>) {
        if (isActivityInactive(activity)) return
        val mActivity = activity as InnerDetailNewActivity
        if (result.code == 0) { // no error
            innerDetailVM.inner = result.data as Inner?
            mActivity.onInnerLoaded()
            if (innerDetailVM.inner != null) {
                val inner = innerDetailVM.inner!!
                val memberData = SpaceMemberService.getMemberDataFromDb(inner.spaceId, innerDetailVM.userId ?: 0L)
                val isPrivileged = memberData != null && memberData.role < 3
                // Members with a role below 3 still get the full detail when status is not 0.
                // Everyone else only gets initAdapter.
                if (!isPrivileged && inner.status != 0) {
                    initAdapter()
                } else {
                    // inner is stored and onInnerLoaded runs for any inner, but comments, red
                    // packets and the bottom helper are only set up for the inner this activity
                    // was opened with.
                    if (activity!!.intent.getLongExtra("innerId", 0L) == inner.id) {
                        innerDetailBottom.inner = inner
                        innerDetailVM.handleRedPacket(inner.redPacketData)
                        if (inner.sourceInner != null) {
                            // This flag makes onFileSaved mark files in the source inner's list
                            // instead of this inner's.
                            hasSourceInner = true
                            innerDetailVM.handleRedPacket(inner.sourceInner!!.redPacketData)
                        }
                        if (inner.redPacketData != null) {
                            mActivity.redPacketSign!!.visibility = View.VISIBLE
                        }
                        val showComment = if (inner.type != 2) {
                            inner.showCommentFlag
                        } else {
                            // Articles take the flag from articleData and show comments when it is
                            // missing.
                            inner.articleData?.showCommentFlag ?: true
                        }

                        if (showComment) {
                            innerDetailVM.loadComments(true)
                        } else {
                            // An empty list is still bound, so the adapter is built when comments
                            // are hidden.
                            bindComments(ArrayList())
                        }
                        if (inner.type == 2) {
                            val articleData = inner.articleData!!
                            if (articleData.status == 2) {
                                mActivity.moreLayout!!.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                initAdapter()
            }
        } else if (result.code == 404) { // inner has been deleted
            initAdapter()
        } else {
            showApiError(activity!!, result.code, null, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onCommentsResult(result: FrontResult<*>) {
        val pair = result.data as Pair<Long, List<CommentData>>?
        if (pair != null && !isActivityInactive(activity)) {
            val mInner = innerDetailVM.inner
            // Comments are dropped unless their inner id matches the current inner.
            if (mInner != null && pair.first == mInner.id) {
                if (result.code == 0) {
                    bindComments(pair.second)

                    // focusComment is one-shot. The 200 ms delay gives the bound list time to lay
                    // out before scrolling to position 1, the first comment.
                    if (focusComment) {
                        focusComment = false
                        Handler().postDelayed({ innerDetailList?.smoothScrollToPosition(1) }, 200)
                    }
                } else {
                    showApiError(activity!!, result.code, null, null)
                }
            }
        }
    }

    // a long enough move drags the choose button, a tap opens the previous inner of the collection
    private fun createChooseButtonTouchListener(): View.OnTouchListener {
        var downX = 0f
        var downY = 0f
        var isMove = false
        var upX = 0f
        var upY = 0f
        return View.OnTouchListener { _, event ->
            val spaceId = activity!!.intent.getLongExtra("spaceId", 0L)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY - 25f
                }
                MotionEvent.ACTION_UP -> {
                    upX = event.rawX
                    upY = event.rawY - 25f
                    // A release within 10 px of the press on both axes counts as a tap. Both
                    // points have 25 subtracted from Y, so that offset cancels here.
                    if (!(abs(upX - downX) > 10f) && !(abs(upY - downY) > 10f)) {
                        val detail = activity!!.intent.getSerializableExtra("collectionIdsDetail") as CollectionIdsDetail
                        // Steps one back in the collection and passes the new index on, so each
                        // later tap goes one further back. For example, articleIndex 3 opens
                        // innerIdList[2] and passes 2.
                        val index = activity!!.intent.getIntExtra("articleIndex", 0) - 1
                        val intent = Intent(context, InnerDetailNewActivity::class.java)
                        intent.putExtra("innerId", detail.innerIdList[index])
                        intent.putExtra("articleIndex", index)
                        intent.putExtra("collectionIdsDetail", detail)
                        intent.putExtra("isArticle", detail.typeList[index] == 2)
                        intent.putExtra("spaceId", detail.spaceIdList[index])
                        intent.putExtra("isInSameSpace", spaceId == detail.spaceIdList[index])
                        intent.putExtra("chooseButtonIsReduce", true)
                        intent.putExtra("chooseButtonX", chooseButtonX)
                        intent.putExtra("chooseButtonY", chooseButtonY)
                        val ctx = context!!
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // With CLEAR_TOP, if this activity class is already in the task, the
                        // activities above it are closed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        ctx.startActivity(intent)
                        activity!!.overridePendingTransition(R.anim.article_in_from_bottom, R.anim.article_out_to_top)
                    } else {
                        // isMove is only reset here, after a drag ends, so the next gesture can
                        // start a new drag.
                        isMove = false
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // A drag starts once per gesture, after the finger moves more than 25 px from
                    // the press.
                    if (!isMove && (abs(downY - event.rawY) > 25f || abs(downX - event.rawX) > 25f)) {
                        isMove = true
                        val layout = view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        layout.alpha = 0f
                        val shadowBuilder = View.DragShadowBuilder(layout)
                        layout.startDrag(ClipData.newPlainText("label", ""), shadowBuilder, null, 0)
                    }
                }
            }
            // The listener must consume ACTION_DOWN, or Android sends it no later MOVE and UP
            // events.
            true
        }
    }

    // pair holds the id of the replied comment and the new reply
    private fun onCommentReplied(pair: Pair<Long, CommentData>) {
        val list = (innerDetailList!!.adapter as InnerDetailAdapter).commentList
        var replyPosition = -1
        // Adapter positions are list index + 1 because position 0 holds the inner. The loop does
        // not break, so the last match wins.
        for (i in 0 until list.size) {
            if (list[i].id == pair.second.id) {
                replyPosition = i + 1
            }
        }
        for (i in 0 until list.size) {
            if (list[i].id == pair.first) {
                innerDetailVM.updateReplyPosition(i + 1)
            }
        }
        onReplyCallback(pair.second, replyPosition)
    }

    private fun onJoinSpaceClick(event: Any?) {
        checkLoginAndRun(context!!, {
            val spaceId = activity!!.intent.getLongExtra("spaceId", 0L)
            val intent = Intent(context!!, SpaceDetailActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("isJoined", false)
            intent.putExtra("isFromSearch", false)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }, false)
    }
}
