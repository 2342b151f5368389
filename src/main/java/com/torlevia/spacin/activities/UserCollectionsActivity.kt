/*
 * Shows a user's collections in a paged list: initViews reads the user id from the intent, starts
 * the first fetch and wires two pull-to-refresh layouts. Every fetch goes through the shared
 * pagingState, and each non-empty page advances its lastId and offset. The first load binds a
 * fresh adapter plus an endless-scroll listener, a refresh rebuilds the adapter, and
 * loadMoreListener appends further pages to the current adapter.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.CollectionAdapter
import com.torlevia.spacin.components.EndlessScrollListener
import com.torlevia.spacin.fragments.PagingState
import com.torlevia.spacin.services.CollectionData
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

class UserCollectionsActivity : RxReturnableActivity() {
    private val pagingState = PagingState()
    private var collectionList : RecyclerView? = null

    override fun initViews() {
        StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Content is laid out behind the status bar, and the light-status-bar flag makes its icons
        // dark.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        UserCollectionsUI().setContentView(this)
        collectionList = findOptional<RecyclerView>(R.id.collection_list)
        // A missing extra yields 0L.
        pagingState.userId = intent.getLongExtra("userId", 0L)
        loadCollections()
        bindRefreshListeners()
        // Runs after the first fetch has been started; bindCollections and refreshCollections
        // overwrite it with the size of any non-empty page.
        pagingState.pageSize = pagingState.defaultPageSize
    }

    /**
     * 加载集计列表
     */
    @SuppressLint("CheckResult")
    private fun loadCollections() {
        pagingState.fetchCollections().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<List<CollectionData>>())
            .subscribe({ collections -> bindCollections(collections) }, { })
    }

    /**
     * 绑定刷新监听
     */
    private fun bindRefreshListeners() {
        (find<SwipeRefreshLayout>(R.id.collection_refresh)).refreshes()
            .compose(bindToLifecycle<Any>())
            .subscribe {
                // Clears the cursor that earlier pages advanced before fetching again; a failed
                // fetch only stops the spinner.
                pagingState.lastId = null
                pagingState.fetchCollections().observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<List<CollectionData>>())
                    .subscribe({ collections -> refreshCollections(collections) }, { stopRefreshing() })
            }
        (find<SwipeRefreshLayout>(R.id.collection_empty_refresh)).refreshes()
            .compose(bindToLifecycle<Any>())
            .subscribe {
                // The empty-state layout refreshes exactly like the list layout.
                pagingState.lastId = null
                pagingState.fetchCollections().observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<List<CollectionData>>())
                    .subscribe({ collections -> refreshCollections(collections) }, { stopRefreshing() })
            }
    }

    /**
     * 绑定集计列表
     */
    private fun bindCollections(collections: List<CollectionData>) {
        // For a page of 20 items whose last id is 57, pageSize becomes 20, lastId becomes 57 and
        // offset grows by 20. An empty page hides the list layout and leaves the paging fields
        // unchanged.
        if(collections.isNotEmpty()){
            pagingState.pageSize = collections.size
            pagingState.lastId = collections[collections.size-1].id
            pagingState.offset += collections.size
            findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.VISIBLE
        }
        else findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.GONE
        val adapter = CollectionAdapter(this, 0L).apply {
            setItems(collections)
        }
        // The !! throws if the layout has no collection_list view.
        collectionList!!.adapter = adapter
        // Clearing first keeps repeated binds from stacking several endless-scroll listeners, each
        // of which would start its own load.
        collectionList!!.clearOnScrollListeners()
        collectionList!!.addOnScrollListener(EndlessScrollListener(loadMoreListener))
        adapter.notifyDataSetChanged()
    }

    private fun stopRefreshing() {
        findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.isRefreshing = false
        findOptional<SwipeRefreshLayout>(R.id.collection_empty_refresh)?.isRefreshing = false
    }

    private fun refreshCollections(collections: List<CollectionData>) {
        // Applies the same paging update as bindCollections, but keeps the scroll listener
        // attached there instead of adding a new one.
        stopRefreshing()
        if(collections.isNotEmpty()){
            pagingState.pageSize = collections.size
            pagingState.lastId = collections[collections.size-1].id
            pagingState.offset += collections.size
            findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.VISIBLE
        }
        else findOptional<SwipeRefreshLayout>(R.id.collection_refresh)?.visibility = View.GONE
        // setItems appends, so the first page goes into a fresh adapter to replace the list.
        collectionList!!.adapter = CollectionAdapter(this, 0L)
        (collectionList!!.adapter as CollectionAdapter).let {
            it.setItems(collections)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Ends with Unit so the lambda returns Unit. An empty page leaves lastId and offset as they
     * are. On failure the refresh_footer view is hidden, and the !! throws if that view is absent.
     */
    private val loadMoreListener =  {
        pagingState.fetchCollections().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<List<CollectionData>>())
            .subscribe({
                if (it.isNotEmpty()) {
                    pagingState.lastId = it[it.size-1].id
                    pagingState.offset += it.size
                }
                (collectionList!!.adapter as CollectionAdapter).let {
                    // Items are appended only when the adapter already holds more than one item.
                    adapter ->
                    if (adapter.itemCount > 1) adapter.setItems(it)
                    adapter.notifyDataSetChanged()
                }
            }, { findViewById<SwipeRefreshLayout>(R.id.refresh_footer)!!.visibility = View.GONE
            })
        Unit
    }
}
