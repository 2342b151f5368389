/*
 * Shows a store page as a pull-to-refresh scroll view holding a five-column grid of sub-category
 * tabs, an empty-state message, and a two-column staggered list that holds either store entries or
 * goods. onActivityCreated picks the mode from categoryId, installs the adapter, the spacing
 * decoration and a bottom-of-scroll listener, then loads the first page. Each swipe refresh
 * reloads from page zero. loadData fetches from MallRepository on the IO scheduler and applies
 * results on the main thread. It shares pageIndex, loadingMore and endReached with the scroll
 * listener so that scrolling starts no new load while one is pending or after the last page.
 */
package com.torlevia.spacin.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.StoreCategoryActivity
import com.torlevia.spacin.adapter.HomeStoreAdapter
import com.torlevia.spacin.adapter.InnerGoodsAdapter
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.HomeStoreBean
import com.torlevia.spacin.bean.MallCategory
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class HomeStoreFragment() : RxBaseFragment() {
    // Kept in the arguments Bundle, so the system can recreate the fragment with it.
    constructor(storeType: Int, categoryId: Long) : this() {
        arguments = Bundle().apply { putInt("storeType", storeType); putLong("categoryId", categoryId) }
    }
    /**
     * getInt yields 0 when the key is absent, and 0 matches none of the storeType branches in
     * loadData, so all three filter ids become null.
     */
    private val storeType: Int get() = arguments?.getInt("storeType") ?: 0
    /**
     * A value of -2 switches the fragment to the store list; with storeType 1, a value of -1 sends
     * no manager filter.
     */
    private val categoryId: Long get() = arguments?.getLong("categoryId") ?: 0L
    lateinit var nestedScrollView: NestedScrollView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View
    lateinit var recyclerView: RecyclerView
    private var goodsAdapter: InnerGoodsAdapter? = null
    private var tabAdapter: StoreCategoryTabAdapter? = null
    /**
     * In store mode this is recomputed from the number of loaded items, and in goods mode it is
     * incremented per response; a response that arrives while it is 0 clears the list first.
     */
    private var pageIndex = 0
    /**
     * Set by the scroll listener before a load-more and cleared on both success and error, so a
     * failed request does not block later scrolling.
     */
    private var loadingMore = false
    private var endReached = false

    private var isMainStore = false
    private var storeAdapter: HomeStoreAdapter? = null
    /**
     * Shared by reference with tabAdapter, so refilling this list and notifying the adapter
     * updates the tabs.
     */
    val categories = ArrayList<MallCategory>()
    private val goodsList = ArrayList<Goods>()
    private val storeList = ArrayList<HomeStoreBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            refreshLayout = swipeRefreshLayout {
                nestedScrollView = nestedScrollView {
                    verticalLayout {
                        //子栏目view
                        tabAdapter = StoreCategoryTabAdapter(context, categories)
                        recyclerView {
                            layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
                            // Clearing the animator disables the default item animations when the
                            // data set changes.
                            itemAnimator = null
                            adapter = tabAdapter
                        }.lparams(width = matchParent, height = wrapContent)

                        // 未发现商品 view
                        emptyView = verticalLayout {
                            // Stays hidden until a load returns and the resulting list is empty.
                            visibility = View.GONE
                            id = R.id.empty_message_layout
                            imageView {
                                imageResource = R.drawable.empty_tweet
                            }.lparams {
                                topMargin = dip(125)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                id = R.id.tv_msg
                                text = getString(R.string.inner_shop_goods_empty)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(20)
                                horizontalMargin = dip(20)
                                gravity = Gravity.CENTER
                            }
                        }.lparams(width = matchParent, height = matchParent)

                        //商品列表
                        frameLayout {
                            topPadding = dip(12)
                            recyclerView = recyclerView {
                                id = R.id.inner_shop_list
                                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                                itemAnimator = null
                            }
                        }
                    }
                }
            }
        }.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        isMainStore = categoryId == -2L
        val todoSpace = requireActivity().dip(12)
        val gridItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The cast relies on the staggered grid layout manager set on this list in
                // onCreateView.
                val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val index = params.spanIndex
                val position = parent.getChildAdapterPosition(view)
                outRect.bottom = todoSpace
                // Adapter positions 0 and 1 normally fill the first row of two spans, so only they
                // get the 4dp top gap.
                if (position == 0 || position == 1) {
                    outRect.top = requireActivity().dip(4)
                } else {
                    outRect.top = 0
                }
                // With 12dp spacing, span 0 gets 12dp left and 6dp right, and span 1 gets 6dp left
                // and 12dp right, so both outer edges get 12dp and the centre gap adds up to 12dp.
                if (index % 2 == 0) {//左边
                    outRect.left = todoSpace
                    outRect.right = todoSpace / 2
                } else { //右边
                    outRect.left = todoSpace / 2
                    outRect.right = todoSpace
                }
            }
        }

        if (isMainStore) {
            storeAdapter = HomeStoreAdapter(requireActivity(), storeList)
            recyclerView.adapter = storeAdapter
        } else {
            goodsAdapter = InnerGoodsAdapter(requireActivity(), false, 0L)
            recyclerView.adapter = goodsAdapter
        }
        recyclerView.addItemDecoration(gridItemDecoration)
        nestedScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _:Int ->
            //获取内容高度
            val scrollViewChild = v.getChildAt(0)
            // Despite its name, this holds the height of the scroll content, not a scale.
            val scaleY = scrollViewChild.measuredHeight

            //如果decor的高度和scrollView的高度一样，表示scrollView已经滑到底部
            if (scrollY == scaleY - v.measuredHeight) {
                // An empty list does not trigger load-more, so an empty first page cannot cause
                // repeated requests.
                if (if (isMainStore) storeList.isNotEmpty() else goodsList.isNotEmpty()) {
                    if (!endReached && !loadingMore) {
                        loadingMore = true
                        loadData(false)
                    }
                }
            }
        }

        // isRefresh is false here, but pageIndex is still 0, so the first response clears the list
        // as a refresh would.
        loadData(false)

        // Each swipe gesture emits once; bindToLifecycle ends the subscription with the fragment
        // lifecycle.
        refreshLayout.refreshes()
            .compose(bindToLifecycle<Any>())
            .subscribe {
                loadData(true)
            }
    }

    private fun loadData(isRefresh: Boolean) {
        // Resetting to page 0 is what makes the response handler drop the old items before adding
        // the new ones.
        if (isRefresh) {
            pageIndex = 0
        }
        if (isMainStore) {
            MallRepository.getHomeStoreList(pageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe({
                    refreshLayout.isRefreshing = false
                    loadingMore = false
                    // When data is null, only the refresh and loading flags change; the list,
                    // pageIndex and empty view stay as they were.
                    it.data?.let { list ->
                        if (pageIndex == 0) {
                            storeList.clear()
                        }
                        // A short page is taken as the last one; the handler assumes a page size
                        // of 15.
                        endReached = list.size < 15
                        storeList.addAll(list)
                        storeAdapter?.notifyDataSetChanged()
                        // The next page is derived from the item count: 30 stores give page 2, and
                        // 15 plus 7 give page 1, where endReached is already true.
                        pageIndex = storeList.size / 15
                        updateEmptyView(storeList.isEmpty())
                    }
                }, {
                    refreshLayout.isRefreshing = false
                    loadingMore = false
                })
        } else {
            // storeType decides which filter receives categoryId: 1 the manager id, 2 the store
            // id, 3 the collection id. Only one of them is ever non-null.
            val managerId = if (storeType == 1) { //商城栏目
                categoryId
            } else {
                null
            }
            val storeId = if (storeType == 2) {
                categoryId
            } else { //全部
                null
            }
            val collectionId = if (storeType == 3) {
                categoryId
            } else { //全部
                null
            }
            // A manager id of -1 is sent as no filter. Pages are requested 15 at a time.
            MallRepository.getProductList(pageIndex, 15, managerId?.let { id ->
                if (id == -1L){
                    null
                } else{
                    id
                }
            }, storeId, collectionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe({
                    refreshLayout.isRefreshing = false
                    loadingMore = false
                    it.data?.let { list ->
                        if (pageIndex == 0) {
                            goodsList.clear()
                        }
                        // The response is a pair: first is the end-of-list flag and second is the
                        // page of goods.
                        endReached = list.first
                        goodsList.addAll(list.second)
                        // The same goodsList instance is passed on every page.
                        goodsAdapter?.setGoodsList(goodsList)
                        // Incremented even when the page is empty, so the next request asks for
                        // the following page.
                        pageIndex++
                        updateEmptyView(goodsList.isEmpty())
                    }
                }, {
                    refreshLayout.isRefreshing = false
                    loadingMore = false
                })

            // Tabs are fetched only on a pull-to-refresh with a positive manager id; the initial
            // load and a manager id of -1 leave them unchanged.
            if (isRefresh && managerId != null && managerId > 0) {
                MallRepository.getMallCategories()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe {
                        // Only the top-level category whose id equals managerId is used; if its
                        // children are null, the current tabs are kept.
                        it.data?.forEach{ category ->
                            if ((category.id) == (managerId)) {
                                category.children?.let {
                                    categories.clear()
                                    categories.addAll(it)
                                    tabAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
            }
        }
    }

    private fun updateEmptyView(empty: Boolean) {
        emptyView.visibility = if (empty){
            View.VISIBLE
        } else{
            View.GONE
        }
    }

    /**
     * Reads the list it is given without copying it, so the owner must notify the adapter after
     * changing that list.
     */
    class StoreCategoryTabAdapter(
        private val context: Context,
        private val list: List<MallCategory>,
    ) : RecyclerView.Adapter<StoreCategoryTabAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The item view is built in code, and its ids are the ones the ViewHolder looks up.
            val itemView = with(AnkoContext.create(context)) {
                verticalLayout {
                    id = R.id.view_tab_item
                    verticalPadding = dip(12)
                    gravity = Gravity.CENTER
                    imageView {
                        id = R.id.icon
                        // The default icon stays until onBindViewHolder loads the category icon,
                        // which uses the same drawable as its placeholder.
                        imageResource = R.drawable.ic_store_defalut_category
                        padding = dip(5)
                    }.lparams {
                        width = dip(50)
                        height = dip(50)
                        horizontalMargin = dip(12)
                    }
                    textView {
                        id = R.id.tab_name
                        textColor = "#333333".parseColor()
                        textSize = 12f
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                    }.lparams(width = matchParent, height = wrapContent) {
                        horizontalMargin = dip(8)
                    }
                }
            }
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val category = list[position]
            holder.nameView?.text = category.name
            holder.iconView?.loadImageWithPlaceholder(category.icon, R.drawable.ic_store_defalut_category)
            // The clicked view's context is cast to Activity to open StoreCategoryActivity with
            // the bound category.
            holder.container?.onNoDoubleClick {
                //跳转整个分类
                StoreCategoryActivity.start(it?.context as Activity, category)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Views are looked up once per holder; the as? casts give null on a type mismatch, which
         * is why binding uses safe calls.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container = itemView.findViewById<View>(R.id.view_tab_item)
            val nameView = itemView.findViewById<View>(R.id.tab_name) as? TextView
            val iconView = itemView.findViewById<View>(R.id.icon) as? ImageView
        }
    }

    companion object
}
