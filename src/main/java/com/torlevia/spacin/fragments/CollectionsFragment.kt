/*
 * Shows a two-column grid of collections loaded page by page through pagingState, with
 * pull-to-refresh, an empty-state card and a tap-to-reload screen. Every load request goes through
 * pagingState.loadCollectionList: the first load, refreshes, reload taps and scroll-triggered
 * loads. All results arrive in the one subscriber set up in loadCollections. That subscriber reads
 * pagingState.listType to decide whether to build a new adapter or feed the existing one, and it
 * stores the returned keyword for the next request. The refresh and reload paths set listType to 0
 * and keyword to null before loading, so their next result is handled as a fresh first page.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.CollectionAdapter
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

class CollectionsFragment: RxBaseFragment() {
    private var recyclerView: RecyclerView? = null

    /**
     * Shared paging state read and written by every handler below; listType 0 means the next
     * successful result replaces the whole list.
     */
    private val pagingState: CollectionListViewModel = CollectionListViewModel()
    /**
     * Handed to each FooterScrollListener so that scrolling asks pagingState for the next page,
     * using whatever keyword was last stored.
     */
    private val loadMoreAction: () -> Unit = { pagingState.loadCollectionList() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createContentView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Looked up here because the view only exists after onCreateView; the code below
        // dereferences recyclerView with !!, so this lookup must find a RecyclerView.
        recyclerView = view?.findViewById<View>(R.id.collection_list) as? RecyclerView
        bindRefreshEvents()
        // The result subscription is made before the first load call, so a listener is already
        // attached when that request starts.
        loadCollections()
        pagingState.loadCollectionList()
    }

    override fun onDestroy() {
        pagingState.clear()
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    private fun loadCollections(){
        // Results are moved to the main thread because the handler touches views; bindToLifecycle
        // ends the subscription with the fragment's lifecycle.
        pagingState.getCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle()).subscribe {r : FrontResult<*> ->
                when(r.code){
                    // Code 0 is handled as success, and data is cast unchecked to a pair of the
                    // next keyword and the page's items.
                    0 -> {
                        val result = r.data as Pair<String?, List<CollectionData>>
                        // With listType 0 the page replaces the list; otherwise a non-empty page
                        // is passed to the existing adapter, and an empty one switches the footer
                        // to NO_MORE.
                        if(pagingState.listType == 0){
                            showFirstPage(result.second)
                        }else if(result.second.isNotEmpty()){
                            appendPage(result.second)
                        }else{
                            // empty follow-up page
                            val holder = (recyclerView!!.adapter as CollectionAdapter).getFooter()
                            holder?.showFooterState(FooterViewHolder.NO_MORE)
                        }
                        // Stored for the next loadCollectionList call; the refresh and reload
                        // handlers reset it to null.
                        pagingState.keyword = result.first
                    }
                    else -> {
                        // A failed very first load (listType 0 and page 0) swaps in the reload
                        // screen; any other failure reports the code through showApiError and
                        // keeps the list on screen.
                        if(pagingState.listType == 0 && pagingState.page == 0){
                            (view?.findViewById<View>(R.id.collection_list_normal_layout) as? LinearLayout)?.visibility = View.GONE
                            (view?.findViewById<View>(R.id.collection_list_reload_layout) as? LinearLayout)?.visibility = View.VISIBLE
                        }else{
                            activity!!.showApiError(r.code, null, null)
                        }
                    }
                }
                (view?.findViewById<View>(R.id.collection_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                (view?.findViewById<View>(R.id.collection_empty_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            }
    }

    /**
     * A new adapter is built on every call, so a refresh drops all earlier items. For example, a
     * first page of 20 items sets page to 20, raises listType from 0 to 1 and adds 20 to offset,
     * so later results take the append path.
     */
    private fun showFirstPage(ls : List<CollectionData>){

        if(ls.isNotEmpty()) {
            pagingState.page = ls.size
            pagingState.listType++
            pagingState.offset += ls.size
            (view?.findViewById<View>(R.id.collection_refresh) as? SwipeRefreshLayout)?.visibility = View.VISIBLE
        }else{
            (view?.findViewById<View>(R.id.collection_refresh) as? SwipeRefreshLayout)?.visibility = View.GONE
        }

        val adapter = CollectionAdapter(context!!, 0).apply {
            setItems(ls as MutableList<CollectionData>)
        }
        recyclerView!!.adapter = adapter
        // Old listeners are removed first, otherwise each refresh would stack another
        // FooterScrollListener and one scroll would fire several page loads.
        recyclerView!!.clearOnScrollListeners()
        recyclerView!!.addOnScrollListener(FooterScrollListener(loadMoreAction))
        adapter.notifyDataSetChanged()
    }

    /**
     * Reuses the adapter that showFirstPage created. For example, a second page of 20 after a
     * first page of 20 sets page to 20, listType to 2 and offset to 40.
     */
    private fun appendPage(ls : List<CollectionData>){
        if(ls.isNotEmpty()){
            pagingState.page = ls.size
            pagingState.listType ++
            pagingState.offset += ls.size
            (view?.findViewById<View>(R.id.collection_refresh) as? SwipeRefreshLayout)?.visibility = View.VISIBLE
        }else{
            (view?.findViewById<View>(R.id.collection_refresh) as? SwipeRefreshLayout)?.visibility = View.GONE
        }
        val adapter = recyclerView!!.adapter as CollectionAdapter
        adapter.setItems(ls as MutableList<CollectionData>)
        adapter.notifyDataSetChanged()
    }

    /**
     * Both swipe layouts and the reload screen make the same reset: listType 0 and keyword null,
     * then a new load.
     */
    private fun bindRefreshEvents() {
        (view?.findViewById<View>(R.id.collection_refresh) as SwipeRefreshLayout).refreshes()
            .compose(bindToLifecycle())
            .subscribe {
                pagingState.listType = 0
                pagingState.keyword = null
                pagingState.loadCollectionList()
            }

        (view?.findViewById<View>(R.id.collection_empty_refresh) as SwipeRefreshLayout).refreshes()
            .compose(bindToLifecycle())
            .subscribe {
                pagingState.listType = 0
                pagingState.keyword = null
                pagingState.loadCollectionList()
            }

        // throttleFirst ignores further taps for one second after the first. The spinner is shown
        // and the normal layout is restored before the request starts, and the subscriber later
        // turns the spinner off.
        RxView.clicks(view?.findViewById<View>(R.id.collection_list_reload_layout) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe{
                (view?.findViewById<View>(R.id.collection_refresh) as? SwipeRefreshLayout)?.isRefreshing = true
                (view?.findViewById<View>(R.id.collection_list_normal_layout) as? LinearLayout)?.visibility = View.VISIBLE
                (view?.findViewById<View>(R.id.collection_list_reload_layout) as? LinearLayout)?.visibility = View.GONE
                pagingState.listType = 0
                pagingState.keyword = null
                pagingState.loadCollectionList()
            }
    }

    /**
     * The ids set here are the ones the lookups above rely on. The reload layout sits above the
     * normal layout inside the relativeLayout and starts out hidden.
     */
    private fun createContentView()=UI {
        relativeLayout {
            linearLayout{
                id = R.id.collection_list_normal_layout
                swipeRefreshLayout{
                    id = R.id.collection_refresh
                    recyclerView {
                        id = R.id.collection_list
                        // Lays the collection items out in two columns.
                        layoutManager = GridLayoutManager(context, 2)
                        // With no item animator, notifyDataSetChanged redraws items without change
                        // animations.
                        itemAnimator = null
                    }
                }.lparams(width = matchParent, height = matchParent){
                    topMargin = dip(6)
                    horizontalMargin = dip(7)
                }
                // collection_refresh takes the full width, so this sibling only gets space when
                // collection_refresh is GONE, which showFirstPage does for an empty first page.
                swipeRefreshLayout{
                    id = R.id.collection_empty_refresh
                    cardView {
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        linearLayout {
                            imageView(R.drawable.empty_space){
                            }.lparams(width = dip(192), height = dip(150)){
                                topMargin = dip(100)
                                gravity = Gravity.CENTER
                            }
                            textView(getString(R.string.collection_no_content)){
                                id = R.id.inner_empty_tweet_tip
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(32)
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(50)
                            }
                            view {}.lparams { weight=1f }
                        }
                        lparams {
                            // The empty-state card has a fixed height of 400dp.
                            height = dip(400)
                        }
                    }
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent)

            linearLayout {
                id = R.id.collection_list_reload_layout
                // Stays hidden until a failed first load, and a tap on it hides it again.
                visibility = View.GONE
                imageView(R.drawable.empty_refresh){}.lparams(width = dip(290), height = dip(153)){
                    topMargin = dip(124)
                    gravity = Gravity.CENTER
                }
                textView{
                    textColor = "#AAAAAA".parseColor()
                    textSize = 14f
                    text = getString(R.string.click_to_reload)
                }.lparams{
                    topMargin = dip(6)
                    gravity = Gravity.CENTER
                }
            }.lparams(width = matchParent, height = matchParent)
        }
    }.view
}
