/*
 * Shows goods search results for one space inside an embedded InnerMallFragment, loading them one
 * page at a time. The search method resets the keyword and page, bumps searchId and calls
 * fetchGoods, which asks SearchRepository for a page and appends the results to goodsList. The
 * inner fragment's scroll callback requests each following page. searchId tags every request so
 * that responses from an earlier search are dropped. The view model's record-cleared signal reruns
 * the current search, and all views come from onCreateView, which runs before onActivityCreated
 * starts the first search.
 */
package com.torlevia.spacin.fragments

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SearchActivity
import com.torlevia.spacin.activities.SearchViewModel
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.SearchRepository
import com.torlevia.spacin.util.parseColor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class MallSearchShellFragment : RxBaseFragment() {

    /**
     * Set only when the host activity is a SearchActivity; when it stays null, the first keyword
     * is empty and no cleared signal is observed.
     */
    private var viewModel: SearchViewModel? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View
    /**
     * Stays 0 unless the intent has searchInSpace set to true; with 0, fetchGoods makes no request
     * and only shows the empty state.
     */
    private var spaceId: Long = 0L
    /**
     * Zero-based index of the next page to request; it is recomputed from the list size after each
     * response, so 25 goods gives page 2.
     */
    private var page: Int = 0
    /**
     * Set by the scroll listener and cleared when the current search's response or error arrives,
     * so scrolling cannot start overlapping page loads.
     */
    private var loading: Boolean = false
    private var reachedEnd: Boolean = false
    private var keyword: String = ""
    /**
     * Incremented by every search; fetchGoods captures it so that callbacks belonging to an older
     * search can tell they are stale.
     */
    private var searchId: Int = 0
    private val goodsList = arrayListOf<Goods>()
    private val innerFragment = InnerMallFragment()

    companion object {
        private const val PAGE_SIZE = 10
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set up inner mall fragment
        innerFragment.mallId = spaceId
        childFragmentManager.beginTransaction()
            .replace(R.id.inner_search_goods_container, innerFragment)
            .commit()
        // Load the next page unless a load is running, the last page was reached or nothing is shown yet
        innerFragment.setScrollListener(object : InnerMallFragment.ScrollPositionListener {
            override fun onPositionChanged(pos: Int) {
                if (!reachedEnd && !loading && goodsList.isNotEmpty()) {
                    loading = true
                    fetchGoods()
                }
            }
        })
        bindViewModel()
        // The first search uses the view model's keyword, or an empty keyword when there is no
        // view model.
        search(viewModel?.keyword ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (activity is SearchActivity) {
            viewModel = (activity as SearchActivity).viewModel
        }
        // Get spaceId from activity intent
        activity?.intent?.let {
            if (it.getBooleanExtra("searchInSpace", false)) {
                spaceId = it.getLongExtra("spaceId", 0L)
            }
        }
        return UI {
            swipeRefreshLayout {
                refreshLayout = this
                // Pull-to-refresh is turned off, so the spinner only shows loading started from
                // code.
                isEnabled = false

                verticalLayout {

                    // The empty message sits above the goods container; hiding it with GONE lets
                    // the container take its space.
                    emptyView = verticalLayout {
                        id = R.id.empty_message_layout
                        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            width = matchParent; height = matchParent
                        }
                        imageView {
                            imageResource = R.drawable.empty_search
                            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                topMargin = dip(125)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER
                            }
                        }
                        textView {
                            id = R.id.tv_msg
                            textColor = parseColor("#AAAAAA")
                            textSize = 14f
                            gravity = Gravity.CENTER
                            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                topMargin = dip(20)
                                horizontalMargin = dip(20)
                                gravity = Gravity.CENTER
                            }
                        }
                    }

                    frameLayout {
                        id = R.id.inner_search_goods_container
                    }
                }
            }
        }.view
    }

    private fun bindViewModel() {
        viewModel?.let { vm ->
            vm.getRecordClearedSignal().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { search(vm.keyword) }
        }
    }

    private fun fetchGoods() {
        // With no space id, nothing is requested; the spinner stops and the empty state follows
        // whatever the list holds.
        if (spaceId == 0L) {
            refreshLayout.isRefreshing = false
            updateEmptyView(goodsList.isEmpty())
            return
        }
        // Compared with searchId in both callbacks, since a new search may start before this
        // response arrives.
        val requestId = searchId
        SearchRepository.searchGoods(keyword, page, spaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe({ result ->
                if (requestId != searchId) return@subscribe
                refreshLayout.isRefreshing = false
                loading = false
                // A null data field leaves the list and page as they are, though loading and the
                // spinner are still cleared.
                result.data?.let { data ->
                    if (page == 0) goodsList.clear()
                    // A short page means no more results; for example, 7 items against a page size
                    // of 10 stops further scroll loads.
                    reachedEnd = data.size < PAGE_SIZE
                    goodsList.addAll(data)
                    innerFragment.setGoods(goodsList)
                    // Integer division turns the item count into the next page index, so 20 goods
                    // makes the next request page 2.
                    page = goodsList.size / PAGE_SIZE
                    updateEmptyView(goodsList.isEmpty())
                }
            }, {
                // Errors from a stale search are ignored so they cannot clear the state of the
                // newer one.
                if (requestId == searchId) {
                    refreshLayout.isRefreshing = false
                    loading = false
                }
            })
    }

    private fun search(key: String) {
        keyword = key
        // Bumping the id invalidates any request still in flight, and resetting page to 0 makes
        // the next response replace the list.
        searchId++
        page = 0
        refreshLayout.isRefreshing = true
        fetchGoods()
    }

    /**
     * The keyword is HTML-escaped before it is joined into the markup, so characters such as <
     * show as text rather than being parsed as tags.
     */
    private fun updateEmptyView(visible: Boolean) {
        emptyView.visibility = if (visible) View.VISIBLE else View.GONE
        (emptyView.findViewById<View>(R.id.tv_msg) as? TextView)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + TextUtils.htmlEncode(keyword) + "</font>"),
            TextView.BufferType.SPANNABLE)
    }
}
