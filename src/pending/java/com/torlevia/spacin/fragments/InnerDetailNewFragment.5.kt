package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers

class InnerDetailNewFragment : RxBaseFragment() {

    private lateinit var innerDetailVM: InnerDetailViewModel2

    private lateinit var contentLayout: LinearLayout
    private var recyclerView: RecyclerView? = null
    private lateinit var contentView: View

    private var chooseButtonIsReduce = false
    private var chooseButtonX = 0f

    /**
     * 界面状态管理
     */

    val state: ProcessDetail
        get() = searchParams
    private var articleFlag = false
    private var innerId = 0L

    private var isRefreshing = false
    private var commentEnabled = false
    private var bannedCheck = false
    private var admirationFlag = false

    private var isScrolledToEnd = false


    /**
     * 用户查看的元数据，以及一些中间信息的载体
     */
    private var searchParams = ProcessDetail()

    private lateinit var onCommentClick: (CommentData) -> Unit
    private lateinit var onCommentAction: (CommentData, Int?) -> Unit
    private lateinit var onLoadMore: () -> Unit
    private lateinit var onCommentLayoutReady: (LinearLayout?) -> Unit
    private lateinit var onAdmireListReady: (LinearLayout?) -> Unit

    // Every view-model stream is observed on the main thread and bound to this fragment's lifecycle
    @SuppressLint("CheckResult")
    private fun bindViewModel() {
        innerDetailVM.admirationPresetObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleLoadResult(this, it)
        }

        innerDetailVM.loadObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleInnerResult2(this, it)
        }
        innerDetailVM.admireSummaryObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onAdmireDetailLoaded(this, it)
        }
        innerDetailVM.videoObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            openVideo(this, it)
        }
        innerDetailVM.settingObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleIntegerResult(this, it)
        }
        innerDetailVM.pathObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            openAttachment(this, it)
        }
        innerDetailVM.removeSpaceObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            showSpaceNotJoinedDialog(this, it)
        }
        innerDetailVM.innerObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onInnerLoaded(this, it)
        }
        innerDetailVM.lastestCommentsObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleInnerResult(this, it)
        }

        innerDetailVM.moreCommentsObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleCollectResult(this, it)
        }

        innerDetailVM.favourObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleSpaceResult(this, it)
        }

        innerDetailVM.deleteCommentObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleDeleteResult(this, it)
        }
        innerDetailVM.redPacketObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onCommentUpdated(this, it)
        }
        innerDetailVM.spaceDataObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleFrontResult(this, it)
        }
        innerDetailVM.admirationFlagObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleAdmireResult(this, it)
        }
        innerDetailVM.countObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            refreshPage(this, it)
        }
        innerDetailVM.joinSpaceObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleBuyResult(this, it)
        }
    }

    /**
     * On success this resolves the inner from the host activity's intent. The cached space owner
     * is assigned to inner before the fetch starts.
     */
    private fun handleInnerResult2(fragment: InnerDetailNewFragment, result: FrontResult){
        if (result.code == 0) {
            // Missing "spaceId" or "innerId" extras fall back to 0.
            val spaceId = fragment.activity!!.intent.getLongExtra("spaceId", 0)
            val innerId = fragment.activity!!.intent.getLongExtra("innerId", 0)
            fragment.innerDetailVM.inner = fragment.innerDetailVM.getSpaceOwnerFromDb(spaceId)
            fragment.innerDetailVM.fetchInnerById(innerId)
        } else {
            showApiError(fragment.activity!!, result.code, null, null)
        }
    }


    /**
     * Drops the result if the host activity is inactive. Otherwise s.data must be a non-null Pair
     * of (inner id as a Number, comment list), and the result is applied only while it matches the
     * inner currently held by the view model. Results for another inner, or arriving before inner
     * is set, are ignored.
     */
    private fun handleCollectResult(fragment: InnerDetailNewFragment, s: FrontResult) {
        if (isActivityInactive(fragment.activity)) {
            return
        }

        fragment.run {
            val thisInner = innerDetailVM.inner
            val checkPass =
                thisInner != null && (((s.data!! as Pair<*, *>).first as Number).toLong() == thisInner.id)
            if (checkPass) {
                if (s.code == 0) {
                    // The loading flag is cleared here so that the next load-more request can
                    // start.
                    isRefreshing = false
                    // An empty page means there are no further comments, so instead of appending,
                    // the footer is switched to state 5.
                    if (((s.data!! as Pair<*, *>).second as Collection<*>).isNotEmpty()) {
                        showComments(((s.data!! as Pair<*, *>).second) as List<CommentData>)
                    } else {
                        // Assumes the list is attached and its adapter is an InnerDetailAdapter.
                        // The footer is updated only once its holder exists.
                        val adapter = (recyclerView!!.adapter as InnerDetailAdapter)
                        if (adapter.footerViewHolder != null) {
                            adapter.footerViewHolder?.showFooterState(
                                5
                            )
                        }
                    }
                } else {
                    showApiError(activity!!, s.code, null, null)
                }
            }
        }
    }

    fun setChooseButtonX(fragment: InnerDetailNewFragment, value: Float) {
        fragment.chooseButtonX = value
    }

    /**
     * Sets isRefreshing, the flag that handleCollectResult clears after a page arrives.
     */
    fun setLoadingMore(fragment: InnerDetailNewFragment, value: Boolean) {
        fragment.isRefreshing = value
    }

    /**
     * Sets isScrolledToEnd.
     */
    fun setScrollEnabled(fragment: InnerDetailNewFragment, value: Boolean) {
        fragment.isScrolledToEnd = value
    }

    /**
     * Despite its name, this stores value into innerId.
     */
    fun setLastClickTime(fragment: InnerDetailNewFragment, value: Long) {
        fragment.innerId = value
    }

    fun setLoadingView(fragment: InnerDetailNewFragment, view: View) {
        fragment.contentView = view
    }

}
