/*
 * Shows the user's coupons for one status in a pull-to-refresh list that loads more pages as the
 * user scrolls. onCreateView builds the views with Anko and stores the refresh layout, empty view
 * and adapter in lateinit fields. onActivityCreated then wires the pull gesture and starts the
 * first load, so it depends on those fields being set already. Every load goes through
 * requestCoupons, which fetches on the io scheduler and returns to the main thread. There it
 * merges the page into the coupons list shared with the adapter and updates the spinner, footer
 * and empty view.
 */
package com.torlevia.spacin.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.adapter.UserMallCouponAdapter
import com.torlevia.spacin.bean.UserCouponBean
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.util.parseColor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class UserCouponFragment() : RxBaseFragment() {
    // Kept in the arguments Bundle, so the system can recreate the fragment with it.
    constructor(status: Int) : this() {
        arguments = Bundle().apply { putInt("status", status) }
    }
    /**
     * 1 = used, 2 = expired, otherwise not yet used
     */
    val status: Int get() = arguments?.getInt("status") ?: 0

    /**
     * The adapter holds this same list instance, so it is changed in place and then the adapter is
     * told the data set changed.
     */
    private val coupons = mutableListOf<UserCouponBean>()
    /**
     * Set from the second value of each response, and true when the response data is null; the
     * scroll listener only asks for another page while it is false.
     */
    private var hasMore = false
    /**
     * Zero-based page index; 0 means the list is replaced rather than appended to.
     */
    private var page = 0
    /**
     * Set before a scroll-triggered request and cleared when a result arrives, so repeated scroll
     * events don't start overlapping requests.
     */
    private var loading = false
    private lateinit var adapter: UserMallCouponAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupRefresh reads refreshLayout, which onCreateView has already assigned; calling it
        // earlier would throw for an uninitialised lateinit.
        setupRefresh()
        reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1234 with RESULT_OK triggers a full reload; any other result is
        // ignored.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            reload()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UI {
            refreshLayout = swipeRefreshLayout {
                verticalLayout {
                    // Shown or hidden after every response, depending on whether the list is
                    // empty.
                    emptyView = verticalLayout {
                        id = R.id.empty_message_layout
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = matchParent
                            height = matchParent
                        }

                        imageView {
                            backgroundResource = R.drawable.empty_tweet
                        }.lparams(width = dip(192), height = dip(150)) {
                            topMargin = dip(125)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            id = R.id.tv_msg
                            // This local shadows the status property: 1 picks the used label, 2
                            // the expired label, and anything else the use label; it is lowercased
                            // and inserted into the coupon_empty message.
                            val status = when(status) {
                                1->{ctx.getString(R.string.coupon_user_tag_used)}
                                2->{ctx.getString(R.string.coupon_user_tag_expired)}
                                else->{ctx.getString(R.string.coupon_user_tag_use)}
                            }.toLowerCase()
                            text = getString(R.string.coupon_empty,status)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(20)
                            horizontalMargin = dip(20)
                            gravity = Gravity.CENTER
                        }
                    }
                    adapter = UserMallCouponAdapter(requireActivity(), coupons, false)
                    val margin = dip(14)
                    // Each item gets 14dp on the left, right and bottom, and only position 0 gets
                    // 14dp on top. The gap between items is therefore 14dp rather than 28dp.
                    val divider = object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            val position = parent.getChildAdapterPosition(view)
                            outRect.apply {
                                bottom = margin
                                left = margin
                                right = margin
                                top = if (position == 0) margin else 0
                            }
                        }
                    }
                    recyclerView {
                        id = R.id.admire_record_list
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        itemAnimator = null
                        adapter = this@UserCouponFragment.adapter
                        addItemDecoration(divider)
                        // Another page is requested only when the list already has items, hasMore
                        // is false and no request is in flight.
                        addOnScrollListener(FooterScrollListener(loadMore = {
                            if (coupons.isNotEmpty() && !hasMore && !loading) {
                                loading = true
                                this@UserCouponFragment.adapter.footerHolder?.showFooterState(FooterViewHolder.LOADING)
                                requestCoupons(false)
                            }
                        }))
                    }
                }
            }
        }.view
    }

    /**
     * 初始化刷新
     */
    private fun setupRefresh() {
        // Each pull emits an event that resets the page and requests the first page again;
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        refreshLayout.refreshes()
            .compose(bindToLifecycle())
            .subscribe {
                page = 0
                requestCoupons(true)
            }
    }

    fun reload() {
        refreshLayout.isRefreshing = true
        page = 0
        // This turns on the spinner, resets the page and requests the first page again.
        requestCoupons(true)
    }

    private fun requestCoupons(isInit: Boolean) {
        // A refresh always asks for page 0, and each load-more asks for the next one, for example
        // 0 then 1 then 2, with 10 coupons per page.
        page = if (isInit) 0 else page + 1
        val statusList = mutableListOf(status)
        if (status == 2) {// the expired list also requests status 3
            statusList.add(3)
        }
        MallCouponRepository.getUserCouponPageByIds(statusList, page, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                if (result.code == 0) {
                    // The repository result is cast to a pair of coupon list and flag; with null
                    // data the list is left unchanged.
                    val data = result.data as Pair<MutableList<UserCouponBean>, Boolean>?
                    hasMore = data?.second ?: true
                    data?.first?.let { list ->
                        refreshLayout.isRefreshing = false
                        loading = false
                        // Page 0 replaces the list and later pages append to it, so a refresh of
                        // 10 followed by one more page of 10 gives 20 items.
                        if (page == 0) coupons.clear()
                        coupons.addAll(list)
                        // An empty list hides the footer; otherwise the NO_MORE footer is shown
                        // when hasMore is true.
                        if (coupons.isEmpty())
                            adapter.footerHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                        else if (hasMore) {
                            adapter.footerHolder?.showFooterState(FooterViewHolder.NO_MORE)
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
                // This runs for every result, whatever its code, so the spinner and the loading
                // flag are cleared even when the response is not code 0.
                refreshLayout.isRefreshing = false
                loading = false
                // With nothing loaded, for example after the first page comes back empty or not
                // code 0, the empty message is shown in place of the list.
                emptyView.visibility = if (coupons.isEmpty()) View.VISIBLE else View.GONE
            }
    }

    companion object
}
