/*
 * Shows a two-column grid of collections, either the user's own or those of a space, chosen by the
 * "type" intent extra, with pull-to-refresh and load-more paging. The activity asks the paging
 * object for pages, and results come back on the main thread through three observables into
 * handlers that update the title, the adapter and the paging cursor. The shared flags loading and
 * noMoreData decide whether a scroll to the footer may start another load. A null lastId marks a
 * fresh first page, which builds a new adapter; later pages are passed to the existing adapter.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.CollectionAdapter
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CollectionListActivity : RxReturnableActivity() {
    /**
     * The order matters: the view tree must exist before setupRefresh looks up the refresh layouts
     * and before any handler touches collectionRecycler, and the subscriptions are made before
     * loadData issues the first request.
     */
    override fun initViews() {
        com.jaeger.library.StatusBarUtil.setTranslucent(this, Color.TRANSPARENT)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Lays content out under the status bar with dark status-bar icons, which is why the
        // content block below uses a fixed top margin.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Any value other than 1, including a missing extra, which defaults to 1 only when absent,
        // selects the space collection path in loadData.
        pageType = intent.getIntExtra("type", 1)

        CollectionComponent(pageType).setContentView(this)
        // Both ids default to 0 when the extra is missing; spaceCollectionOffset is later passed
        // to every new CollectionAdapter.
        paging.mineUserId = intent.getLongExtra("userId", 0)
        paging.spaceCollectionOffset = intent.getLongExtra("spaceId", 0)
        observeResults()
        setupRefresh()
        loadData()
    }

    /**
     * Holds the cursor (lastId), page size and the observables that all three result handlers
     * listen to.
     */
    private val paging = CollectionPagingViewModel()

    /**
     * Runs from FooterScrollListener; the guard keeps a second request from starting while one is
     * pending and stops requests after an empty page set noMoreData.
     */
    private val loadMoreAction = {
        if (!noMoreData && !loading) {
            loadData()
        }
    }
    private var pageType = 1//1 我的合辑，其他为空间合辑
    /**
     * Page index for the space path only, reset through lastId rather than directly.
     */
    private var offset: Int = 0
    private var loading: Boolean = false
    private var noMoreData: Boolean = false

    /**
     * Nullable because it is created only once the first page arrives; calls on it before then are
     * skipped by the safe calls.
     */
    private var adapter: CollectionAdapter? = null
    private lateinit var collectionRecycler: RecyclerView

    /**
     * Each subscription is tied to the activity lifecycle by bindToLifecycle, so the returned
     * disposables are not kept.
     */
    @SuppressLint("CheckResult")
    private fun observeResults() {
        paging.getMineCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::handleTitleResult)

        paging.getCollectionObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::handleItemResult)

        paging.getSpaceCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::handleListResult)
    }

    /**
     * Both swipe layouts trigger the same reload; the empty one is there so the user can refresh
     * when the list layout is hidden.
     */
    private fun setupRefresh() {
        (findViewById<SwipeRefreshLayout>(R.id.collection_refresh)).refreshes().compose(bindToLifecycle()).subscribe { onRefresh() }
        (findViewById<SwipeRefreshLayout>(R.id.collection_empty_refresh)).refreshes().compose(bindToLifecycle()).subscribe { onEmptyRefresh() }
    }

    /**
     * Sets loading before the request so the scroll listener cannot queue a duplicate.
     */
    private fun loadData() {
        loading = true
        if (pageType == 1) {
            // The own-collections path pages by the id of the last item seen, with null meaning
            // the first page.
            paging.loadMineCollectionList(paging.lastId)
        } else {
            // For example, a refresh clears lastId so offset becomes 0; after that page sets
            // lastId, the next loads use 1, then 2.
            offset = if (paging.lastId == null) 0 else offset + 1
            paging.loadSpaceCollection(offset)
        }
    }

    /**
     * Handles own-collection pages, where first is the total shown in the title, second is the
     * page's items and the Boolean is not read here.
     */
    private fun handleTitleResult(result: FrontResult<Triple<Int, List<CollectionData>, Boolean>>) {
        if (result.code == 0) {
            loading = false
            noMoreData = false

            // With a total of 12 the title becomes the personal collection label followed by
            // "(12)".
            findOptional<TextView>(R.id.appbar_title)?.text = String.format("%s(%s)", getString(R.string.personal_collection), result.data!!.first.toInt().toString())
            // lastId is still null only for a first load or a refresh, because showFirstPage sets
            // it once items arrive.
            if (paging.lastId == null) {
                showFirstPage(result.data!!.second)
            } else {
                if (result.data!!.second.isNotEmpty()) {
                    appendPage(result.data!!.second)
                    // A non-empty page leaves the footer in the loading state, inviting the next
                    // scroll-triggered load.
                    adapter?.getFooter()?.showFooterState(FooterViewHolder.LOADING)
                } else {
                    // An empty follow-up page marks the end, so loadMoreAction ignores further
                    // footer scrolls until a refresh.
                    noMoreData = true
                    adapter?.getFooter()?.showFooterState(FooterViewHolder.NO_MORE)
                }

            }
        } else {
            loading = false
            showApiError(result.code, null, null)
        }

        // Stops both spinners on every result, success or error, whichever layout started the
        // refresh.
        findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.isRefreshing = false
        findOptional<SwipeRefreshLayout>(R.id.collection_empty_refresh)?.isRefreshing = false
    }

    /**
     * Space collection pages follow the same first-page and append logic as handleTitleResult but
     * leave the title unchanged.
     */
    private fun handleListResult(result: FrontResult<List<CollectionData>>) {
        if (result.code == 0) {
            loading = false
            noMoreData = false
            if (paging.lastId == null) {
                showFirstPage(result.data!!)
            } else {
                if (result.data!!.isNotEmpty()) {
                    appendPage(result.data!!)
                    adapter?.getFooter()?.showFooterState(FooterViewHolder.LOADING)
                } else {
                    noMoreData = true
                    adapter?.getFooter()?.showFooterState(FooterViewHolder.NO_MORE)
                }

            }
        } else {
            showApiError(result.code, null, null)
        }

        findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.isRefreshing = false
        findOptional<SwipeRefreshLayout>(R.id.collection_empty_refresh)?.isRefreshing = false
    }

    /**
     * Builds a fresh adapter and scroll listener each time, so a refresh replaces all previous
     * rows and listeners.
     */
    private fun showFirstPage(list: List<CollectionData>) {
        if (list.isNotEmpty()) {
            // The last item's id becomes the cursor for the next own-collections request.
            paging.setPageSize(list.size)
            paging.lastId = list[list.size - 1].id
            // Adds the count of received items to spaceType, so two pages of 10 add 20 in total.
            paging.spaceType += list.size

            findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.VISIBLE
        } else {
            // Hiding the list layout lets the empty-state card in the second swipe layout fill the
            // space.
            findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.GONE
        }

        this.adapter = CollectionAdapter(this, paging.spaceCollectionOffset)

        // The cast relies on the list passed in also being mutable at runtime.
        adapter?.setItems(list as MutableList<CollectionData>)

        collectionRecycler.adapter = adapter

        // Clearing first keeps only one FooterScrollListener, so a refresh does not attach a
        // second load-more trigger.
        collectionRecycler.clearOnScrollListeners()
        collectionRecycler.addOnScrollListener(FooterScrollListener(loadMoreAction))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Advances the same cursor and counters as showFirstPage, then hands the new items to the
     * existing adapter.
     */
    private fun appendPage(list: List<CollectionData>) {
        val hasData = list.isNotEmpty()
        if (hasData) {
            paging.setPageSize(list.size)
            paging.lastId = list[list.size - 1].id
            paging.spaceType += list.size

            findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.VISIBLE
        } else {
            findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.GONE
        }

        adapter?.setItems(list as MutableList<CollectionData>)

        adapter?.notifyDataSetChanged()
    }

    /**
     * Updates one existing row from a single-item result, and does nothing if no adapter exists
     * yet.
     */
    private fun handleItemResult(result: FrontResult<CollectionData>) {
        if (result.code == 0) {
            adapter?.updateItem(result.data)
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * Clearing lastId makes loadData restart at the first page and makes the handler rebuild the
     * adapter.
     */
    private fun onRefresh() {
        paging.lastId = null
        loadData()
    }

    private fun onEmptyRefresh() {
        paging.lastId = null
        loadData()
    }

    /**
     * listType only picks the toolbar title; the page type used for loading is read separately in
     * initViews.
     */
    inner class CollectionComponent(private val listType: Int) : AnkoComponent<CollectionListActivity> {
        override fun createView(ui: AnkoContext<CollectionListActivity>) = with(ui) {
            relativeLayout {
                backgroundColor = "#F6F6F6".parseColor()
                verticalLayout {
                    swipeRefreshLayout {
                        id = R.id.collection_refresh

                        recyclerView {
                            id = R.id.collection_list
                            // Two columns; itemAnimator is null so notifyDataSetChanged redraws
                            // rows without change animations.
                            layoutManager = GridLayoutManager(context, 2)
                            itemAnimator = null
                        }.also {
                            // Stores the recycler for the handlers, which is why setContentView
                            // must run before any result arrives.
                            collectionRecycler = it
                        }
                    }.lparams {
                        topMargin = dip(4)
                        horizontalMargin = dip(7)
                        width = matchParent
                        height = matchParent
                    }

                    // Stays under the list layout and shows through when the list layout is GONE,
                    // holding a fixed 400dp card.
                    swipeRefreshLayout {
                        id = R.id.collection_empty_refresh
                        cardView {
                            setCardBackgroundColor("#FFFFFF".parseColor())

                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.empty_space
                                }.lparams {
                                    topMargin = dip(100)
                                    width = dip(192)
                                    height = dip(150)
                                    gravity = Gravity.CENTER
                                }

                                textView {
                                    id = R.id.inner_empty_tweet_tip
                                    text = context.getString(R.string.collection_no_content)
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    topMargin = dip(32)
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(50)
                                }

                                // A weighted blank view takes up leftover height so the image and
                                // tip stay near the top of the card.
                                view { }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    weight = 1f
                                }
                            }
                        }.lparams {
                            height = dip(400)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    // The 83dp offset keeps the list below the white status strip and the shadowed
                    // toolbar drawn after it.
                    topMargin = dip(83)
                    width = wrapContent
                    height = wrapContent
                }

                verticalLayout {
                    // White strip matching the status bar height area made translucent in
                    // initViews.
                    view {
                        backgroundColor = "#FFFFFF".parseColor()
                    }.lparams {
                        width = matchParent
                        height = dip(22)
                    }

                    shadowView {
                        ToolbarTitleComponent().let {
                            // the title is set after the component has built its views
                            val titleView = it.createView(AnkoContext.create(context))
                            if (listType == 1)
                                // owner is the activity, so strings come from its resources.
                                it.setTitle(owner.getString(R.string.personal_collection))
                            else
                                it.setTitle(owner.getString(R.string.collection))
                            addView(titleView)
                        }
                        shadowRadius = dip(20)
                        shadowMarginBottom = dip(20)
                        shadowColor = "#10000000".parseColor()
                    }
                }
            }
        }
    }
}
