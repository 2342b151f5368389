/*
 * Shows a pull-to-refresh, three-column grid of resources for one library or, when the library id
 * is -1, a grid of recent resources. onCreateView builds the layout in code and creates the
 * adapter over resourceList. onActivityCreated then wires the refresh gesture and starts the first
 * load. Every load goes through fetchResources, which picks the repository call by libraryId and
 * passes the result to a shared handler. That handler replaces resourceList, notifies the adapter
 * and shows or hides the empty message, while isLoadingMore and isLastPage decide whether a footer
 * load may start, which happens only in recent mode.
 */
package com.torlevia.spacin.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.adapter.ResourceLibraryAdapter
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.util.parseColor
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

class ResourceFragment() : RxBaseFragment() {
    // Kept in the arguments Bundle, so the system can recreate the fragment with it.
    constructor(libraryId: Long) : this() {
        arguments = Bundle().apply { putLong("libraryId", libraryId) }
    }
    /**
     * Falls back to 0 when the fragment has no arguments. A value of -1 switches the code below to
     * recent mode, which turns on footer loading and never shows the empty message.
     */
    val libraryId: Long get() = arguments?.getLong("libraryId") ?: 0L


    /**
     * Assigned in onCreateView, so fetchResources and refreshList must not run before the view
     * exists.
     */
    private lateinit var adapter: ResourceLibraryAdapter

    /**
     * Page position passed to fetchResourceList; it is reset to 0 on every load that starts from
     * the beginning.
     */
    private var cursor = 0L

    /**
     * The adapter receives this same list instance, so the list is mutated in place and then
     * notifyDataSetChanged is called, rather than a new list being assigned.
     */
    val resourceList = mutableListOf<ResourceBean>()

    private lateinit var emptyView: View

    /**是否是尾页*/
    private var isLastPage = false
    /**
     * Set when a footer load starts and cleared when its result arrives, so repeated scroll
     * callbacks do not start overlapping requests.
     */
    private var isLoadingMore = false

    private fun setupRefresh() {
        // emits on each pull-to-refresh gesture
        (view?.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout).refreshes()
            .compose(bindToLifecycle())
            .subscribe { onRefresh(it) }
    }

    /**
     * The spinner is turned off as soon as the request starts, not when its result arrives.
     */
    private fun onRefresh(o: Any?) {
        fetchResources(true)
        (view?.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * Redraws every item from resourceList as it currently stands; no fetch is made.
     */
    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the refresh layout, adapter and emptyView that this call and
        // fetchResources rely on already exist.
        setupRefresh()
        fetchResources(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            swipeRefreshLayout {
                id = R.id.refreshLayout

                verticalLayout {

                    emptyView = verticalLayout {
                        visibility = View.GONE
                        gravity = Gravity.CENTER
                        id = R.id.empty_message_layout

                        textView(getString(R.string.source_empty)) {
                            textColor = "#333333".parseColor()
                            textSize = 16f
                            gravity = Gravity.CENTER
                        }.lparams {
                            gravity = Gravity.CENTER
                            verticalMargin = dip(20)
                        }

                        textView(getString(R.string.source_empty_tips)) {
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                            gravity = Gravity.CENTER
                        }.lparams {
                            gravity = Gravity.CENTER
                            verticalMargin = dip(20)
                        }

                    }.lparams(width = matchParent, height = matchParent)

                    recyclerView {
                        id = R.id.recyclerView
                        layoutManager = GridLayoutManager(context, 3)
                        // With no item animator, replacing the whole list redraws the items
                        // without change animations.
                        itemAnimator = null
                        // The qualifier sets the fragment's field; the bare adapter on the next
                        // line is the RecyclerView's own property.
                        this@ResourceFragment.adapter = ResourceLibraryAdapter(requireContext(), resourceList)
                        adapter = this@ResourceFragment.adapter

                        if (libraryId == -1L) {
                            addOnScrollListener(FooterScrollListener {
                                // A footer load needs a non-empty list, a previous result of at
                                // least 100 items and no load already in flight.
                                if (resourceList.isNotEmpty() && !isLastPage && !isLoadingMore) {
                                    isLoadingMore = true
                                    fetchResources(false)
                                }
                            })
                        }
                    }
                }
            }
        }.view
    }

    private fun fetchResources(fromStart: Boolean) {
        // Each result replaces the list instead of appending to it. A result with fewer than 100
        // items marks the last page: 100 items leaves isLastPage false, while 42 sets it true. The
        // empty message appears only for a real library that has no items.
        val handle: (List<ResourceBean>) -> Unit = {
            isLoadingMore = false
            isLastPage = it.size < 100
            resourceList.clear()
            resourceList.addAll(it)
            adapter.notifyDataSetChanged()
            emptyView.visibility = if (resourceList.isEmpty() && libraryId != -1L) View.VISIBLE else View.GONE
        }


        if (fromStart) cursor = 0L
        if (libraryId == -1L) {
            AppRepository.fetchRecentResources()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    deliverAllResult(handle, result)
                }


        } else {
            AppRepository.fetchResourceList(libraryId, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { result -> deliverPagedResult(handle, result) }
        }
    }

    /**
     * When data is null, the list and both flags stay as they were. The cast checks only that data
     * is a List, so element types are not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private fun deliverPagedResult(handle: (List<ResourceBean>) -> Unit, result: LogicResult<*>) = (result.data as List<ResourceBean>?)?.also { handle(it) }


    /**
     * Unlike the paged variant, a null data field still clears isLoadingMore, so a recent load
     * that returns nothing does not block the next footer load.
     */
    @Suppress("UNCHECKED_CAST")
    private fun deliverAllResult(handle: (List<ResourceBean>) -> Unit, result: LogicResult<*>) = (result.data as List<ResourceBean>?)?.also { handle(it) } ?: run { isLoadingMore = false; null }

}
