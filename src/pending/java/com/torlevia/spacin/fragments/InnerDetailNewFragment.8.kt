package com.torlevia.spacin.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.AppSettings
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDeletedActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.InnerDetailBottom
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.buildInnerAlertTexts
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.runAfterCheck
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert
import unnamed.AdmireDetailLayout

class InnerDetailNewFragment : RxBaseFragment() {

    private var contentView: View? = null
    private lateinit var contentLayout: LinearLayout

    private lateinit var innerDetailVM: InnerDetailViewModel

    private var commentEnabled = false

    private var admirationFlag = false
    private var banned = false
    private var scrollEnabled = false

    private lateinit var innerDetailBottom: InnerDetailBottom

    private var chooseButtonX = 0f

    private lateinit var onCommentAction: (commentData: CommentData, type: Int) -> Unit
    private lateinit var onBuyInner: (inner: Inner) -> Unit
    private lateinit var onAdmireChanged: (isAdmired: Boolean) -> Unit
    private lateinit var likeCallback: (commentId: Long) -> Unit
    private lateinit var onLikeChanged: (commentId: Long, isAdmired: Boolean) -> Unit
    private lateinit var onAdmireListReady: (admireList: LinearLayout?) -> Unit
    private lateinit var onInnerDeleted: () -> Unit

    /**
     * 处理space结果
     */
    private fun handleFrontResult(frontResult: FrontResult) {
        // Both ids default to 0 when the launching intent lacks the extra.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val innerId = activity!!.intent.getLongExtra("innerId", 0)
        // Bail out before touching views or the view model once the host activity is finishing or
        // gone.
        if (isActivityInactive(activity)) {
            return
        }
        if (frontResult.code == 0) {
            val spaceData = frontResult.data!! as SpaceData
            // A result for a different space means the user is not viewing it as a member; the
            // else branch offers a join prompt instead.
            if (spaceId == spaceData.spaceId) {
                innerDetailVM.setSpaceName(spaceData.invitedCode ?: "")
                innerDetailVM.setShareTitle(spaceData.title)
                innerDetailVM.setShowCommentEnabled(spaceData.apply!!)
                innerDetailVM.setAdmirationFlag(spaceData.type == 2)
                innerDetailVM.setSpaceCover(spaceData.introduction ?: "")
                innerDetailBottom.setRecycler(innerDetailVM.isShowCommentEnabled)
                if (innerDetailVM.isLoadingComments) {
                    (view?.findViewById<View>(R.id.inner_detail_delete_space_name) as? TextView)?.text =
                        innerDetailVM.shareTitle
                }
                // The admire section appears only when both the article and the space allow
                // admiration.
                admirationFlag = spaceData.admirationFlag!!
                if (innerDetailVM.inner != null) {
                    if (innerDetailVM.inner!!.articleData != null) {
                        if (innerDetailVM.inner!!.articleData!!.admirationFlag && admirationFlag) {
                            (view?.findViewById<View>(R.id.inner_detail_admire_layout) as? LinearLayout)
                                ?.visibility = View.VISIBLE
                            onAdmireListReady(view?.findViewById<View>(R.id.inner_detail_admire_list_layout) as? LinearLayout)
                        }
                    }
                }
                innerDetailBottom.store.inviteCode = spaceData.invitedCode ?: ""
                // A cached owner lets the inner be fetched right away; otherwise the owner is
                // refreshed first.
                if (innerDetailVM.getSpaceOwnerFromDb(spaceId) != null) {
                    innerDetailVM.setInner(innerDetailVM.getSpaceOwnerFromDb(spaceId))
                    innerDetailVM.fetchInnerById(innerId)
                } else {
                    innerDetailVM.refreshSpaceOwner(spaceId)
                }
                if (!isActivityInactive(activity)) {
                    if (innerDetailVM.isShowCommentEnabled) {
                        // Content opened from the hot list in a space with comments shown is
                        // redirected to the private notice screen and this activity is closed.
                        if (activity!!.intent.getBooleanExtra("isFromHot", false)) {
                            val detailNewActivity = activity as InnerDetailNewActivity
                            detailNewActivity.blockLayout?.visibility = View.VISIBLE
                            val intent = Intent(context!!, InnerDeletedActivity::class.java)
                            intent.putExtra("type", "private")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            activity?.finish()
                        }
                    }
                }
            } else {
                if (!isActivityInactive(activity)) {
                    val alertTexts = buildInnerAlertTexts(context!!, 5, spaceData.title)
                    // No prompt is shown without an invite code, since joining needs one.
                    if (spaceData.invitedCode != null) {
                        requireActivity().alert(alertTexts.second, alertTexts.first) {
                            positiveButton(alertTexts.third) {
                                joinSpace(frontResult.data!! as SpaceData)
                            }
                            negativeButton(getString(R.string.cancel)) {}
                        }.show()
                    }
                }
            }
        } else if (frontResult.code == 404) {
            (view?.findViewById<View>(R.id.inner_detail_space_come_from) as? CardView)?.visibility = View.GONE
            // -1 marks the space as missing; the inner is still loaded from its owner.
            innerDetailVM.innerSetting = -1
            if (innerDetailVM.getSpaceOwnerFromDb(spaceId) != null) {
                innerDetailVM.setInner(innerDetailVM.getSpaceOwnerFromDb(spaceId))
                innerDetailVM.fetchInnerById(innerId)
            } else {
                innerDetailVM.refreshSpaceOwner(spaceId)
            }
        } else {
            // Any code other than 0 or 404 is reported as an API error.
            showApiError(activity!!, frontResult.code, null, null)
        }
    }

    //根据内容状态设置是否允许评论
    fun refreshCommentState(inner: Inner) {
        // Commenting needs both a non-blocked status (not 2) and canComment. When both fail, the
        // "can not comment" text wins; status 2 with canComment true shows the blocked text.
        val enabled = inner.status != 2 && inner.canComment
        updateCommentView(
            enabled,
            if (!enabled) getString(
                if (!inner.canComment) R.string.inner_detail_can_not_comment else R.string.inner_has_been_blocked
            ) else ""
        )
    }

    //必要时先确认空间成员身份，再执行操作
    private fun requireJoinThen(type: Int, confirm: Boolean) {
        val joinSpaceExecute = {
            performSpaceAction(type, confirm)
        }
        val joinCheck = {
            if (AppSettings.paused) {
                // The flag is cleared before the request, so only the first call after a pause
                // re-checks membership; later calls act at once.
                AppSettings.paused = false
                // bindLifecycle drops the result if the fragment is gone before the membership
                // check returns.
                innerDetailVM.isMemberInSpace(innerDetailVM.inner!!.spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindLifecycle())
                    .subscribe(Consumer {
                        if (it.code == 0) {
                            // When a pending inner belongs to another space, the membership result
                            // goes to pageIndex rather than innerSetting: 0 for member, -2
                            // otherwise.
                            if (innerDetailVM.pendingInner != null && innerDetailVM.pendingInner!!.spaceId != innerDetailVM.inner!!.spaceId) {
                                scrollEnabled = true
                                innerDetailVM.pageIndex = if (it.data!! as Boolean) 0 else -2
                            } else {
                                innerDetailVM.innerSetting = if (it.data!! as Boolean) 0 else -2
                            }
                            joinSpaceExecute()
                        } else {
                            showApiError(activity!!, it.code, null, null)
                        }
                    })
            } else {
                joinSpaceExecute()
            }
        }
        // Type 7 passes false as the last argument, unlike every other type.
        runAfterCheck(context!!, joinCheck, type != 7)
    }

    /**
     * 显示已删除内容的视图，隐藏其它内容
     */
    private fun showArticleTitle2(
        isPrivate: Boolean,
        spaceName: Ref.ObjectRef<String>,
        thisBlockActivity: InnerDetailNewActivity
    ) {
        // The last flag is true only when innerSetting is 0, i.e. membership was confirmed.
        contentView = AdmireDetailLayout.buildDeleteView(
            activity!!,
            isPrivate,
            checkBanned(),
            likeCallback,
            spaceName.element,
            innerDetailVM.innerSetting == 0
        )
        (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
            ?.removeAllViews()
        (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
            ?.addView(contentView)
        // Title actions are hidden because the deleted view has nothing to act on.
        thisBlockActivity.moreLayout!!.setVisibility(View.GONE)
        thisBlockActivity.normalTitleLayout!!.visibility = View.INVISIBLE
        (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
        (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
        (view?.findViewById<View>(R.id.inner_detail_loading_layout) as? RelativeLayout)?.visibility =
            View.GONE
    }

    /**
     * 打开视频播放
     */
    private fun openVideo(videoData: VideoData?) {
        // Loading is dismissed before leaving for the external player.
        if (activity is RxNormalActivity) (activity as RxNormalActivity).dismissLoading()
        val intent = Intent(Intent.ACTION_VIEW)
        // videoData must be non-null here, or this throws.
        val uri = Uri.parse(videoData!!.localUri)
        intent.setDataAndType(uri, "video/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.inner_detail_no_app_open_file),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
