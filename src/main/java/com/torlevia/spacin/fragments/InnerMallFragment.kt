/*
 * Shows goods in a two-column staggered grid inside a nested scroll view. onCreateView builds the
 * views with Anko and fills the lateinit fields, which onActivityCreated needs. onActivityCreated
 * reads the host activity's view model and select mode, creates the adapter, hands any queued
 * goods to it after the next layout, and adds cell spacing. When the scroll view reaches its
 * bottom, the listener gets the position, and more goods may be requested from MallService from
 * the last loaded item's id. onLayoutReady runs last in that setup.
 */
package com.torlevia.spacin.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.InnerMallActivity
import com.torlevia.spacin.activities.SearchActivity
import com.torlevia.spacin.adapter.InnerGoodsAdapter
import com.torlevia.spacin.adapter.TabFragmentAdapter
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.MallService
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView

class InnerMallFragment : RxBaseFragment(), TabFragmentAdapter.DetachableMarker {
    /**
     * Passed to the adapter in onActivityCreated, so it must be set before then.
     */
    var mallId = 0L
    /**
     * Non-null only when the host is an InnerActivity; otherwise reaching the bottom loads
     * nothing.
     */
    private var goodsPager: SpaceDetailViewModel? = null
    var goodsAdapter: InnerGoodsAdapter? = null
        private set
    /**
     * Goods queued through addPendingGoods, handed to the adapter in one call after the first
     * layout that follows onActivityCreated.
     */
    private var pendingGoods: MutableList<Goods>? = null
    lateinit var recyclerView: RecyclerView
    lateinit var nestedScrollView: NestedScrollView
    /**
     * 记录当前的纵向滚动位置
     */
    private var scrollY: Int = 0
    /**
     * True only when the host is an InnerMallActivity with selectMode set.
     */
    private var isInnerMall = false
    private var scrollListener: ScrollPositionListener? = null

    /**
     * Called at the end of onActivityCreated; the default does nothing.
     */
    var onLayoutReady: () -> Unit = {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is InnerActivity) {
            goodsPager = (activity as InnerActivity).viewModel
        }
        isInnerMall = if (activity is InnerMallActivity) (activity as InnerMallActivity).selectMode else false
        goodsAdapter = InnerGoodsAdapter(requireActivity(), isInnerMall, mallId)

        val margin = requireActivity().dip(12)

        class GridItemDecoration : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val column = lp.spanIndex
                val pos = parent.getChildAdapterPosition(view)
                outRect.bottom = margin
                // Only adapter positions 0 and 1 get a 4dp top gap; the gap between rows comes
                // from each cell's bottom margin.
                if (pos == 0 || pos == 1) {
                    outRect.top = requireActivity().dip(4)
                } else {
                    outRect.top = 0
                }
                // Cells in span 0 get the full margin on the outer left and half on the inner
                // side, and the other span mirrors this. With 12dp, the outer edges get 12dp and
                // the two halves meet as 12dp between columns.
                if (column % 2 == 0) {
                    outRect.left = margin
                    outRect.right = margin / 2
                } else {
                    outRect.left = margin / 2
                    outRect.right = margin
                }
            }
        }
        recyclerView.adapter = goodsAdapter

        pendingGoods?.let { l ->
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    goodsAdapter?.setGoodsList(l)
                    // The listener removes itself after the first layout, so the queued list is
                    // applied once.
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        recyclerView.addItemDecoration(GridItemDecoration())
        // 滚动到底部时加载更多商品
        nestedScrollView.setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, _ ->
            this.scrollY = scrollY
            val view = v.getChildAt(0)!!
            // This fires only at the exact bottom. For example, a 2000px child in an 800px
            // viewport triggers at scrollY 1200.
            if (scrollY == view.measuredHeight - v.measuredHeight) {
                scrollListener?.onPositionChanged(scrollY)
                goodsPager?.let {
                    if (it.goodsList.isNotEmpty())
                        // The id of the last loaded item becomes the cursor for the next page.
                        it.refreshTimestamp = it.goodsList[it.goodsList.size - 1].id
                    // Loading is skipped while the cursor is not positive, the empty state is
                    // shown, or a load is already running.
                    if (it.refreshTimestamp > 0 && !it.showEmpty && !it.isLoadingMore) {
                        it.joinedSpace = true
                        // Inside a SearchActivity, joinedSpace is still set but no request is
                        // sent; spaceId must be non-null here.
                        if (activity !is SearchActivity)
                            MallService.getLatestGoods(it.spaceId!!, it.refreshTimestamp)
                    }
                }
            }
        }
        onLayoutReady()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        UI {
            frameLayout {
                padding = dip(12)
                nestedScrollView = nestedScrollView {
                    recyclerView = recyclerView {
                        id = R.id.inner_shop_list
                        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        itemAnimator = null
                    }
                }
            }
        }.view

    fun addPendingGoods(data: Goods) {
        // Each call appends to the list, so all added items are applied.
        if (pendingGoods == null) pendingGoods = ArrayList()
        pendingGoods?.add(data)
    }

    /**
     * Does nothing until onActivityCreated has created the adapter.
     */
    fun setGoods(list: List<Goods>) {
        goodsAdapter?.setGoodsList(list)
    }

    /**
     * Uses the last position recorded by the scroll listener, so it is true before any scroll.
     */
    val isScrolledToTop: Boolean get() = scrollY == 0

    interface ScrollPositionListener {
        fun onPositionChanged(position: Int)
    }

    /**
     * The listener is notified only when the scroll view reaches its bottom.
     */
    fun setScrollListener(listener: ScrollPositionListener) {
        scrollListener = listener
    }
}
