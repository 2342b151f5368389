package com.torlevia.spacin.fragments

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.SpaceComeFromView
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.fragments.dialog.SellerWechatMsgFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.showApiError
import org.jetbrains.anko.toast

class InnerDetailNewFragment : RxBaseFragment() {


    private lateinit var innerDetailVM: InnerDetailViewModel

    private var commentEnabled: Boolean = false
    private var isJoin: Boolean = false
    private var hasSourceInner: Boolean = false
    private var admirationFlag: Boolean = false
    private var articleFlag: Boolean = false
    private var innerId: Long = 0
    private var selectedComment: CommentData? = null
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private lateinit var redPacketShow: RedPacketOverlay
    private lateinit var bodyShadeLayout: LinearLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var contentView: View
    private var autoPushAdmire: Boolean = true
    /**
     * Finishes the host activity only while it is still active.
     */
    private val closeCallback: () -> Unit = {
        if (!isActivityInactive(activity)) activity!!.finish()
    }
    private var searchParams = ProcessDetail()

    /**
     * 检查是否封禁
     */
    private fun checkBanned(): Boolean {
        val isFromSearch = activity!!.intent.getBooleanExtra("isFromSearch", false)
        val isInSameSpace = activity!!.intent.getBooleanExtra("isInSameSpace", false)
        val isForwardArticle = activity!!.intent.getBooleanExtra("isForwardArticle", false)
        val innerSettingFlag = innerDetailVM.innerSetting
        // A setting of -1 is never treated as banned. Otherwise any one of: opened from search,
        // setting -2, outside the same space, or a forwarded article.
        return if (innerSettingFlag == -1) {
            false
        } else isFromSearch || innerSettingFlag == -2 || !isInSameSpace || isForwardArticle
    }

    /**
     * 处理购买结果
     */
    private fun handleBuyResult(frontResult: FrontResult) {
        // Failed results and results arriving after the activity has gone are dropped, so nothing
        // below runs on them.
        if (isActivityInactive(activity) || frontResult.code != 0) {
            return
        }
        val spaceComeFromView = view?.findViewById<View>(R.id.space_come_from_view) as? SpaceComeFromView
        spaceComeFromView?.setJoin(true)
        // For a successful result, data is a Pair whose first value selects the follow-up action
        // handled below.
        val payForShowComment = frontResult.data as Pair<Int, Int>
        // A time-out is needed only for action 3 while showing comments is still disabled.
        val needTimeOut = if (payForShowComment.first == 3) {
            !innerDetailVM.isShowCommentEnabled
        } else {
            false
        }
        // A -2 setting is cleared to 0 after a successful purchase, except while that time-out is
        // pending.
        if (innerDetailVM.innerSetting== -2&&!needTimeOut){
            innerDetailVM.innerSetting = 0
        }
        val intentInfo = (frontResult.data as Pair<Int, Int>).first

        when (intentInfo) {

            100 -> GoodsDetailActivity.start(
                activity as FragmentActivity,
                innerDetailVM.inner!!.productId ?: 0L,
                innerDetailVM.inner!!.spaceId
            )

            14 -> {
                when (innerDetailVM.inner!!.buyType) {
                    1 -> this.onBuyInner(innerDetailVM.inner!!)
                    2 -> {
                        val sellerWechatMsgFragment = SellerWechatMsgFragment()
                        sellerWechatMsgFragment.setDataId(innerDetailVM.inner!!.userId)
                        sellerWechatMsgFragment.show(
                            (activity as FragmentActivity).supportFragmentManager,
                            "Dialog"
                        )
                    }

                    3 -> {
                        // A null buyAppLink compares unequal to 0, so it falls through to the
                        // seller contact dialog.
                        val showFlag = innerDetailVM.inner!!.buyAppLink?.contactType == 0
                        if (showFlag) {
                            this.onBuyInner(innerDetailVM.inner!!)
                        } else {
                            val sellerWechatMsgFragment = SellerWechatMsgFragment()
                            sellerWechatMsgFragment.setDataId(innerDetailVM.inner!!.userId)
                            sellerWechatMsgFragment.show(
                                (activity as FragmentActivity).supportFragmentManager,
                                "Dialog"
                            )
                        }
                    }
                }
            }

            13 -> {
                // Without an app link this action does nothing.
                if (innerDetailVM.inner?.buyAppLink != null) {
                    SpaceHelper.openAppLink(requireContext(), innerDetailVM.inner!!.buyAppLink!!)
                }
            }

            9 -> innerDetailVM.decodeFile(searchParams.downloadUrl, searchParams.downloadRealPath)

            3 -> {
                // The favor is sent at most once. commentEnabled stays true afterwards, and
                // nothing is sent while the activity is focused.
                if ((activity as InnerDetailNewActivity).isFocused || commentEnabled) {
                    return
                }
                val map = mutableMapOf<String, String>()
                map["favor"] = articleFlag.toString()
                AnalyticsReporter.logEvent(context!!, "do_favor_comment_innerDetail", map)
                innerDetailVM.favourComment(innerId, articleFlag)
                commentEnabled = true
            }

            4 -> {
                if (innerDetailVM.inner!!.articleData != null) {
                    // 文章被屏蔽时不能回复
                    if (innerDetailVM.inner!!.articleData!!.status == 2) {
                        requireActivity().toast(getString(R.string.article_detail_block_tip))
                        return
                    }
                }
                // With no selected comment there is nothing to reply to.
                if (selectedComment != null) {
                    innerDetailBottom.showCommentReply(selectedComment!!, false)
                }
            }

            5 -> {
                // Type 1 shows the red packet of the forwarded source when there is one, otherwise
                // the inner's own. Type 4 shows the comment's packet. Other types show nothing.
                if (innerDetailVM.redPacketType == 1) {
                    if (hasSourceInner) {
                        redPacketShow.show(innerDetailVM.inner!!.sourceInner!!.redPacketData!!)
                    } else {
                        redPacketShow.show(innerDetailVM.inner!!.redPacketData!!)
                    }
                } else if (innerDetailVM.redPacketType == 4) {
                    redPacketShow.show(innerDetailVM.redPacketComment!!.redPacketData!!)
                }
            }

            6 -> {
                // Forwarded posts keep their files on the source inner, so the index must address
                // that list. The item is marked as downloading before the async check so the
                // refreshed list reflects it at once.
                if (hasSourceInner) {
                    innerDetailVM.inner!!.sourceInner!!.files[searchParams.downloadIndex].downloadType =
                        1
                    innerDetailVM.checkUrlAsync(
                        innerDetailVM.inner!!.sourceInner!!.files[searchParams.downloadIndex].url!!,
                        searchParams.downloadIndex
                    )
                    refreshFileList()
                } else {
                    innerDetailVM.inner!!.files[searchParams.downloadIndex].downloadType =
                        1
                    innerDetailVM.checkUrlAsync(
                        innerDetailVM.inner!!.files[searchParams.downloadIndex].url!!,
                        searchParams.downloadIndex
                    )
                    refreshFileList()
                }
            }

            7 -> {
                val intent = Intent(activity, UserProfileActivity::class.java)
                intent.putExtra("hasMemberControl", false)
                intent.putExtra("hasAdmire", true)
                intent.putExtra("canAdmire", true)
                intent.putExtra("hasAdmireAutoPush", autoPushAdmire)
                // The profile screen is opened with admiring allowed, for the current space member
                // and this inner.
                intent.putExtra("spaceId", innerDetailVM.spaceMember!!.spaceId)
                intent.putExtra("userId", innerDetailVM.spaceMember!!.userId)
                intent.putExtra("innerId", innerDetailVM.inner!!.id)
                startActivity(intent)
            }

            else -> {}
        }
    }

    private fun handleLoadResult(frontResult: FrontResult) {
        if (isActivityInactive(activity)) {
            return
        }
        // On success data holds the selectable amounts. Any other code is shown as an API error
        // instead.
        if (frontResult.code == 0) {
            val fragment = AdmirePayFragment()
            fragment.setAmounts(frontResult.data as MutableList<Int>)
            fragment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            showApiError(activity!!, frontResult.code, null, null)
        }
    }

    private fun postDelayedCheck(){
        // Handler() binds to the calling thread's looper, so bindInnerDetail runs there 100 ms
        // later, after the current message has finished.
        Handler().postDelayed({
            bindInnerDetail()
        },100)
    }

    /**
     * 刷新文件列表
     */
    private fun refreshFileList() {
        // A new adapter is built over the same list that the download state was written to, so the
        // view shows the updated items.
        if (hasSourceInner) {
            val innerDetailForwardFileListLayout = view?.findViewById<View>(R.id.inner_detail_forward_file_list_layout) as? FileItemsView
            innerDetailForwardFileListLayout?.setAdapter(FileViewAdapter(1, innerDetailVM.inner!!.sourceInner!!.files as MutableList<FileData>,
                onFileClick, detailCallback, null, closeCallback))
            innerDetailForwardFileListLayout?.refresh()
        } else {
            val innerDetailFileListLayout = view?.findViewById<View>(R.id.inner_detail_file_list_layout) as? FileItemsView
            innerDetailFileListLayout?.setAdapter(FileViewAdapter(1, innerDetailVM.inner!!.files as MutableList<FileData>,
                onFileClick, detailCallback, null, closeCallback))
            innerDetailFileListLayout?.refresh()
        }
    }


    private val onBuyInner: (Inner) -> Unit = {
        if (!UserHelper.isHasLogin()) {
            UserHelper.getJGVerifyResult(requireActivity()) {
                if (it) {
                    innerDetailVM.getBuyAmounts(innerDetailVM.inner!!)
                }
            }
        } else {
            innerDetailVM.getBuyAmounts(innerDetailVM.inner!!)
        }
    }

    private val onFileClick: (Int) -> Unit = {
    }

    private val onVideoClick: (VideoData) -> Unit = {
    }

    private val onLikeChanged: (Long, Boolean) -> Unit = { _: Long, _: Boolean ->

    }

    private val detailCallback: (Int) -> Unit = {
    }


}
