/*
 * Shows one collection's detail screen. It loads the collection by the id in the intent, then its
 * items, then its comments, and renders them in one RecyclerView under a header that fades in as
 * the list scrolls. Each view model load reports a FrontResult on a stream that observeResults
 * subscribes to on the main thread, and each handler often starts the next load in the chain.
 * Space membership fields are seeded from a cached space or fetched, and they decide whether
 * comments or a private-space card are shown. Score and comment-like actions pass through
 * checkJoinSpace, and pendingAction and AppState.visible carry the chosen action across a
 * collection reload.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.torlevia.spacin.AppState
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.showSpaceError
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.buildInnerAlertTexts
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.updateAppLocale
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.components.CollectionItemAdapter
import com.torlevia.spacin.components.FooterItem
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.SelectorDialog
import com.torlevia.spacin.fragments.CollectionCommentsFragment
import com.torlevia.spacin.fragments.CollectionScoreFragment
import com.torlevia.spacin.fragments.CollectionShareFragment
import com.torlevia.spacin.fragments.dialog.CollectionBriefFragment
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.checkLoginAndExecute
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CollectionDetailActivity : RxNormalActivity() {

    /**
     * Holds the loaded collection, items, comments, id lists and space membership fields that the
     * handlers below read and write; it is cleared in onDestroy.
     */
    private val viewModel = CollectionViewModel()

    /**
     * Either empty, "showScoreInput" or "favour"; it is set just before a collection reload so
     * onCollectionLoaded knows which follow-up to run when the result arrives.
     */
    private var pendingAction: String = ""
    /**
     * Captured once in initViews; "en" widens the menu popup to 105dp and shifts its x offset.
     */
    private var language: String = "en"
    /**
     * Set in initViews; later code force-unwraps it, so those paths rely on initViews having found
     * the list.
     */
    private var itemsRecycler: RecyclerView? = null
    /**
     * Built by initMenu only after a collection loads, so showMenu does nothing before that.
     */
    private var menuPopup: PopupWindow? = null
    /**
     * Holds the comment id (0 when null) and the wanted like state from onFavourChanged, read back
     * when a join result with type 16 arrives.
     */
    private var favourState: Pair<Long, Boolean> = Pair(0L, false)

    override fun initViews() {
        // Only the language code is kept, for example "en" from an English locale.
        language = resources.configuration.locale.language
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // LAYOUT_FULLSCREEN with a translucent status bar lets the header and cover draw under the
        // status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The content view must be set before any findViewById below, or every lookup returns
        // null.
        CollectionDetailUi().setContentView(this)

        // The safe cast leaves the field null if the id is missing or belongs to another view
        // type.
        itemsRecycler = findViewById<View>(R.id.collection_article_list) as? RecyclerView
        updateAppLocale(this, resources.configuration.locale)

        // Click and result subscriptions are set up before loadCollection, so the handlers exist
        // before any result can be delivered.
        bindClicks()
        observeResults()

        // A missing extra gives 0L; every later reload reads the same extra again instead of
        // caching it.
        val collectionId = intent.getLongExtra("collectionId", 0L)
        viewModel.loadCollection(collectionId)

        val spaceId = intent.getLongExtra("collectionSpaceId", 0L)
        // A cached space fills every membership field at once. Otherwise status -2 is set, which
        // checkJoinSpace treats as needing a join prompt, and loadSpace fills the remaining fields
        // through onSpaceInfoResult.
        val space = viewModel.getCachedSpace(spaceId)
        if (space != null) {
            viewModel.setSpaceStatus(space.status)
            viewModel.setInvitedCode(space.invitedCode)
            viewModel.setSpaceTitle(space.title)
            viewModel.setNeedApply(space.apply ?: false)
            // Type 2 counts as a private space; onSpaceInfoResult uses the same test.
            viewModel.setPrivateSpace(space.type == 2)
        } else {
            viewModel.setSpaceStatus(-2)
            viewModel.loadSpace(spaceId)
        }
    }

    /**
     * throttleFirst keeps the first tap in each one-second window and drops the rest.
     * bindToLifecycle ends each subscription with the activity. Pull-to-refresh is not throttled,
     * so each pull restarts the load chain.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        val back = findViewById<View>(R.id.collection_detail_quit)
        back.clicks().compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onBackClick() }

        val more = findViewById<View>(R.id.collection_detail_more)
        more.clicks().compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onMoreClick() }

        val refresh = findViewById<SwipeRefreshLayout>(R.id.collection_article_refresh)
        refresh.refreshes().compose(bindToLifecycle()).subscribe { reloadCollection() }

        val privateView = findViewById<View>(R.id.collection_article_private_view)
        privateView.clicks().compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onPrivateViewClick() }
    }

    @SuppressLint("CheckResult")
    private fun observeResults() {
        // Every stream switches to the main thread because its handler touches views.
        viewModel.collectionResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onCollectionLoaded(it) }
        viewModel.itemsResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onItemsLoaded(it) }
        viewModel.commentsResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onCommentsLoaded(it) }
        viewModel.collectionUpdateResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onReloadResult(it) }
        viewModel.innerPairUpdates().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { updateInnerFromPair(it) }
        viewModel.innerUpdates().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { updateInnerItem(it) }
        viewModel.deleteCommentResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onDeleteResult(it) }
        viewModel.commentFavourResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onCommentFavourResult(it) }
        viewModel.spaceInfoResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onSpaceInfoResult(it) }
        viewModel.joinSpaceResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { onSpaceStatusResult(it) }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onMoreClick() {
        val anchor = findViewById<View>(R.id.collection_detail_more)
        // Offsets are scaled from design units and then converted to pixels. English menus sit 10
        // units further in from the right edge.
        val xOffset = if (language == "en") dip(scaleWidthFromDesign(10)) else dip(0)
        val yOffset = dip(scaleHeightFromDesign(70))
        showMenu(anchor, xOffset, yOffset)
    }

    private fun showMenu(anchor: View, xOffset: Int, yOffset: Int) {
        // With END|TOP gravity, xOffset is measured from the right edge and yOffset from the top.
        menuPopup?.showAtLocation(anchor, Gravity.END or Gravity.TOP, xOffset, yOffset)
    }

    private fun dismissMenu() {
        // Only called from menu rows, which exist only inside a popup that initMenu has already
        // built.
        menuPopup!!.dismiss()
    }

    private fun onPrivateViewClick() {
        // The space detail screen opens only through the login check, with isJoined false for the
        // collection's own space id.
        checkLoginAndExecute(this, {
            val spaceId = intent.getLongExtra("collectionSpaceId", 0L)
            val detailIntent = Intent(this, SpaceDetailActivity::class.java)
            detailIntent.putExtra("spaceId", spaceId)
            detailIntent.putExtra("isJoined", false)
            detailIntent.putExtra("isFromSearch", false)
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(detailIntent)
        }, false)
    }

    /**
     * The owner's tap just reloads the collection. Others get the score dialog right away when
     * AppState.visible is false. When it is true, the action is stored in pendingAction and the
     * collection is reloaded, so onCollectionLoaded opens the dialog with fresh data.
     */
    private fun onScoreClick() {
        val collection = viewModel.getCollection()
        if (collection != null && viewModel.getCurrentUserId() == collection.userId) {
            val collectionId = intent.getLongExtra("collectionId", 0L)
            viewModel.loadCollection(collectionId)
        } else {
            if (AppState.visible) {
                pendingAction = "showScoreInput"
                val collectionId = intent.getLongExtra("collectionId", 0L)
                viewModel.loadCollection(collectionId)
            } else {
                val scoreFragment = CollectionScoreFragment()
                scoreFragment.collectionData = viewModel.getCollection()
                scoreFragment.show(supportFragmentManager, "Dialog")
            }
        }
    }

    /**
     * Handles pull-to-refresh by restarting the collection, then items, then comments chain.
     */
    private fun reloadCollection() {
        val collectionId = intent.getLongExtra("collectionId", 0L)
        viewModel.loadCollection(collectionId)
    }

    /**
     * Code 0 means success; any other code shows an API error and leaves the screen as it is. A
     * deleted collection swaps in the deleted view and returns before items load. Otherwise it
     * sets titles, builds the menu and picks the follow-up from pendingAction.
     */
    private fun onCollectionLoaded(result: FrontResult<*>) {
        if (result.code == 0) {
            val collectionId = intent.getLongExtra("collectionId", 0L)
            val collection = result.data as CollectionData?
            if (collection != null) {
                // Stored before any branch, so later handlers and dialogs read this fresh copy.
                viewModel.setCollection(collection)
                if (collection.deleted) {
                    setStatusBarStyle(true)
                    findViewById<View>(R.id.container)?.visibility = View.GONE
                    findViewById<View>(R.id.inner_collection_delete)?.visibility = View.VISIBLE
                    val quitIcon = findViewById<View>(R.id.collection_detail_transparent_quit)
                        ?.findViewById<View>(R.id.imageView) as? ImageView
                    // The quit icon is tinted black, and the more button is hidden because the
                    // menu has nothing to act on.
                    quitIcon?.setColorFilter("#000000".parseColor())
                    findViewById<View>(R.id.collection_detail_transparent_more)?.visibility = View.GONE
                    return
                }
                (findViewById<View>(R.id.collection_detail_title) as? TextView)?.text = viewModel.getCollection()?.title
                (findViewById<View>(R.id.collection_detail_transparent_title) as? TextView)?.text = viewModel.getCollection()?.title
                // The report row is added only when the collection belongs to someone else.
                initMenu(collection.userId != viewModel.getCurrentUserId())

                // Example: if visible is true and pendingAction is "showScoreInput", visible is
                // cleared, the score dialog opens and items still reload. If pendingAction is
                // "favour", only visible is cleared, and the list keeps its current adapter
                // without an items reload.
                if (AppState.visible) {
                    if (pendingAction == "showScoreInput") {
                        AppState.visible = false
                        val scoreFragment = CollectionScoreFragment()
                        scoreFragment.collectionData = viewModel.getCollection()
                        scoreFragment.show(supportFragmentManager, "Dialog")
                        viewModel.loadItems(collectionId)
                    } else if (pendingAction == "favour") {
                        AppState.visible = false
                    } else {
                        viewModel.loadItems(collectionId)
                    }
                } else {
                    viewModel.loadItems(collectionId)
                }
            }
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * On success it stores the items and records their ids. When showCommentFlag is false, the
     * list is built at once without loading comments and the spinner stops. Otherwise loadComments
     * runs, and onCommentsLoaded builds the list.
     */
    private fun onItemsLoaded(result: FrontResult<*>) {
        if (result.code == 0) {
            // The cast is unchecked, so a list with other element types fails only where an
            // element is used.
            viewModel.setItems(result.data as List<CollectionItemData>)
            collectItemIds(result.data as List<CollectionItemData>)

            val collection = viewModel.getCollection()
            if (collection != null && !collection.showCommentFlag) {
                // Comments from an earlier load are still held by the view model and are passed to
                // the adapter here.
                setupCommentsList()
                (findViewById<View>(R.id.collection_article_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                (findViewById<View>(R.id.collection_article_refresh) as? SwipeRefreshLayout)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.collection_article_loading) as? LinearLayout)?.visibility = View.GONE
            } else {
                val collectionId = intent.getLongExtra("collectionId", 0L)
                viewModel.loadComments(collectionId)
            }
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * Loading views are reset on success and on failure, so a failed load still ends the refresh
     * spinner.
     */
    private fun onCommentsLoaded(result: FrontResult<*>) {
        if (result.code == 0) {
            // Comments must be stored before setupCommentsList reads them and their empty flag.
            viewModel.setComments(result.data as List<CollectionCommentData>)
            setupCommentsList()
        } else {
            showApiError(result.code, null, null)
        }

        (findViewById<View>(R.id.collection_article_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        (findViewById<View>(R.id.collection_article_refresh) as? SwipeRefreshLayout)?.visibility = View.VISIBLE
        (findViewById<View>(R.id.collection_article_loading) as? LinearLayout)?.visibility = View.GONE
    }

    /**
     * A successful collection update restarts the whole load chain.
     */
    private fun onReloadResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val collectionId = intent.getLongExtra("collectionId", 0L)
            viewModel.loadCollection(collectionId)
        }
    }

    /**
     * After a successful delete, the reload chain rebuilds the adapter so the removed comment
     * drops out.
     */
    private fun onDeleteResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val toast = Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT)
            toast.show()
            val collectionId = intent.getLongExtra("collectionId", 0L)
            viewModel.loadCollection(collectionId)
        }
    }

    /**
     * It matches comments by id, sets likeFlag and moves likeCnt by one. For example, count 4 with
     * isFavour true becomes 5, and 4 with false becomes 3. The loop does not stop at the first
     * match, so every row with that id is updated.
     */
    private fun onCommentFavourResult(result: FrontResult<*>) {
        if (result.code == 0) {
            // Force-unwrapped; it assumes setupCommentsList already attached a
            // CollectionItemAdapter.
            val adapter = itemsRecycler!!.adapter as CollectionItemAdapter
            val comments = adapter.getComments()
            for (index in comments.indices) {
                if (comments[index].id == (result.data as CommentFavourInfo).id) {
                    comments[index].likeFlag = (result.data as CommentFavourInfo).isFavour
                    if ((result.data as CommentFavourInfo).isFavour) {
                        comments[index].likeCnt = comments[index].likeCnt + 1
                    } else {
                        comments[index].likeCnt = comments[index].likeCnt - 1
                    }
                    adapter.updateComment(index, comments[index])
                    adapter.notifyItemChanged(index)
                }
            }
        } else {
            showApiError(result.code, null, null)
        }
    }

    private fun onSpaceInfoResult(result: FrontResult<*>) {
        val spaceId = intent.getLongExtra("collectionSpaceId", 0L)

        // Returns before touching the view model when the activity is no longer active.
        if (isActivityInactive(this)) {
            return
        }

        if (result.code == 0) {
            // Data for any other space id is ignored, so only the collection's own space fills
            // these fields. The status field is left as it is.
            if (spaceId == (result.data as SpaceData).spaceId) {
                // A null invited code is stored as an empty string.
                viewModel.setInvitedCode((result.data as SpaceData).invitedCode ?: "")
                viewModel.setSpaceTitle((result.data as SpaceData).title)
                viewModel.setNeedApply((result.data as SpaceData).apply ?: false)
                viewModel.setPrivateSpace((result.data as SpaceData).type == 2)
            }
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * Success marks the space as joined (status 0) and then runs the action whose type is the
     * pair's first value. Type 15 reopens the score flow and type 16 replays the stashed like. On
     * failure, the pair's second value, if present, is passed to showSpaceError.
     */
    private fun onSpaceStatusResult(result: FrontResult<*>) {
        if (isActivityInactive(this)) {
            return
        }

        if (result.code == 0) {
            viewModel.setSpaceStatus(0)
            // The first value must be an Int, as checkJoinSpace builds it.
            val statusCode = (result.data as Pair<*, *>).first as Int
            when (statusCode) {
                15 -> {
                    // onScoreClick runs 300 ms later on the main looper, after status has already
                    // become 0.
                    Handler().postDelayed({ onScoreClick() }, 300)
                }
                16 -> {
                    // It replays the like using the comment id and state saved by onFavourChanged.
                    viewModel.favourComment(favourState.first, favourState.second)
                    // When visible is still set, pendingAction "favour" makes onCollectionLoaded
                    // clear it without reloading items.
                    if (AppState.visible) {
                        pendingAction = "favour"
                        val collectionId = intent.getLongExtra("collectionId", 0L)
                        viewModel.loadCollection(collectionId)
                    }
                }
            }
        } else {
            val data = result.data as Pair<*, *>?
            showSpaceError(result.code, null, null, data?.second as SpaceData?)
        }
    }

    /**
     * Only the pair's first value is used, as an Inner. Nothing happens until setupCommentsList
     * has attached an adapter.
     */
    private fun updateInnerFromPair(pair: Pair<*, *>) {
        if (itemsRecycler != null) {
            if (itemsRecycler!!.adapter != null) {
                (itemsRecycler!!.adapter as CollectionItemAdapter).updateInner(pair.first as Inner)
            }
        }
    }

    /**
     * Same adapter update as updateInnerFromPair, for streams that carry an Inner directly.
     */
    private fun updateInnerItem(inner: Inner) {
        if (itemsRecycler != null) {
            if (itemsRecycler!!.adapter != null) {
                (itemsRecycler!!.adapter as CollectionItemAdapter).updateInner(inner)
            }
        }
    }

    /**
     * Fills three parallel lists where index i describes item i. For example, two items give two
     * ids, two space ids and two types in the same order. A null inner in any item throws.
     */
    private fun collectItemIds(items: List<CollectionItemData>) {
        val innerIds = mutableListOf<Long>()
        val spaceIds = mutableListOf<Long>()
        val types = mutableListOf<Int>()

        for (item in items) {
            innerIds.add(item.inner!!.id)
            spaceIds.add(item.inner!!.spaceId)
            types.add(item.inner!!.type)
        }

        viewModel.getIdsDetail().innerIdList = innerIds
        viewModel.getIdsDetail().spaceIdList = spaceIds
        viewModel.getIdsDetail().typeList = types
    }

    /**
     * Builds a fresh adapter on each call, with header items, a footer and then either comments or
     * the private-space card. It needs a loaded collection, because getCollection is
     * force-unwrapped.
     */
    private fun setupCommentsList() {
        // A missing sourceSpaceId extra, which happens when start got null, defaults to 0.
        val spaceId = intent.getLongExtra("sourceSpaceId", 0L)
        val isMine = viewModel.getCurrentUserId() == viewModel.getCollection()!!.userId
        val adapter = CollectionItemAdapter(
            this@CollectionDetailActivity, this, spaceId, true, isMine, viewModel.getComments().isEmpty(), viewModel.getCollection()!!,
            onBriefClick, onInvite, onCommentsClick, onScrollToComments, onCommentLongClick, onFavourChanged, viewModel.getIdsDetail()
        )

        // An empty item list gets one placeholder row, so the header and footer still have
        // content. That placeholder is why onScrollToComments targets position 1.
        if (viewModel.getItems().isEmpty()) {
            val items = ArrayList<CollectionItemData>()
            items.add(CollectionItemData(0, 0, null))
            adapter.setItems(items)
        } else {
            adapter.setItems(viewModel.getItems() as MutableList<CollectionItemData>)
        }

        val stubs = ArrayList<FooterItem>()
        // A single footer stub follows the items; the footer scroll listener is attached to the
        // list.
        stubs.add(FooterItem(0))
        adapter.appendItems(stubs)

        // Example: status -2 on a private space shows the card with the space title and appends no
        // comments. Status 0, or a public space that needs no approval, appends the comments.
        if (viewModel.getSpaceStatus() != 0 && (viewModel.isNeedApply() || viewModel.isPrivateSpace())) {
            (findViewById<View>(R.id.collection_article_private_view) as? CardView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.collection_article_private_view_space_name) as? TextView)?.text = viewModel.getSpaceTitle()
        } else {
            adapter.appendComments(viewModel.getComments())
        }

        // Old listeners are cleared first, so repeated setups do not stack scroll handlers on the
        // same list.
        itemsRecycler!!.adapter = adapter
        itemsRecycler!!.clearOnScrollListeners()
        itemsRecycler!!.addOnScrollListener(FooterScrollListener(onLoadMore))

        // Starts at 0 for each setup and adds up every vertical delta reported to this listener.
        var totalScrolled = 0
        itemsRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScrolled += dy
                // Header fades in over the cover image, which is 3/4 of the screen width minus the bar height
                var ratio = totalScrolled.toFloat() /
                    (dip(this@CollectionDetailActivity.getScreenWidthDp()) * 3 / 4 - dip(60))
                // Example: a 360dp screen at density 2 gives 720*3/4-120 = 420 px. Scrolling 84 px
                // gives 0.2, which keeps the head title. At 210 px the ratio is 0.5 and the bar
                // titles show. Only the upper end is clamped.
                ratio = if (ratio > 1f) 1f else ratio
                // Above 0.2 the bar titles replace the head title; at or below it, the reverse.
                if (ratio > 0.2f) {
                    (findViewById<View>(R.id.collection_detail_transparent_title) as? TextView)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.collection_detail_title) as? TextView)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.collection_detail_head_title) as? TextView)?.visibility = View.INVISIBLE
                } else {
                    (findViewById<View>(R.id.collection_detail_transparent_title) as? TextView)?.visibility = View.GONE
                    (findViewById<View>(R.id.collection_detail_title) as? TextView)?.visibility = View.GONE
                    (findViewById<View>(R.id.collection_detail_head_title) as? TextView)?.visibility = View.VISIBLE
                }
                (findViewById<View>(R.id.collection_detail_header) as? RelativeLayout)?.alpha = ratio
                (findViewById<View>(R.id.collection_detail_transparent_header) as? RelativeLayout)?.alpha = 1 - ratio

                // Switch the status bar style once the header is fully scrolled past
                if (totalScrolled > dip(this@CollectionDetailActivity.getScreenWidthDp()) * 3 / 4 - dip(60)) {
                    // The status bar switches past the same 420 px distance from the example
                    // above; shorter scrolls use dark mode.
                    com.jaeger.library.StatusBarUtil.setLightMode(this@CollectionDetailActivity)
                } else {
                    com.jaeger.library.StatusBarUtil.setDarkMode(this@CollectionDetailActivity)
                }
            }
        })

        // Built in code with Anko. The share row always appears; a divider and the report row
        // appear only for other users' collections. Each row is 45dp, so the card is 90dp or 45dp
        // and the outer layout and popup are 100dp or 50dp, leaving room for the 5dp margins.
        adapter.notifyDataSetChanged()
    }

    private fun initMenu(showReport: Boolean) {
        val customView = with(AnkoContext.create(this)) {
            verticalLayout {
                cardView {
                    setCardBackgroundColor(Color.WHITE)
                    radius = 15f
                    cardElevation = 20f
                    verticalLayout {
                        linearLayout {
                            onNoDoubleClick {
                                // The popup is dismissed before the share dialog opens, so the two
                                // never overlap.
                                dismissMenu()
                                val shareFragment = CollectionShareFragment()
                                shareFragment.setCollectionData(viewModel.getCollection())
                                shareFragment.show(supportFragmentManager, "Dialog")
                            }
                            imageView {
                                imageResource = R.drawable.ic_share_grey
                            }.lparams {
                                width = dip(14)
                                height = dip(14)
                                leftMargin = dip(18)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = getString(R.string.share)
                                textSize = 14f
                                textColor = "#555555".parseColor()
                            }.lparams {
                                leftMargin = dip(9)
                                rightMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = wrapContent
                            height = dip(45)
                        }
                        if (showReport) {
                            view {
                                backgroundColor = Color.parseColor("#E0E2E7")
                            }.lparams {
                                // Keeps the divider at least 1 px where 0.5dp would round down to
                                // 0.
                                height = maxOf(1, dip(0.5f))
                                width = matchParent
                            }
                            linearLayout {
                                onNoDoubleClick {
                                    dismissMenu()
                                    checkLoginAndExecute(this@CollectionDetailActivity, {
                                        val reportIntent = Intent(context, ReportActivity::class.java)
                                        // A null collection id is put as a nullable extra.
                                        reportIntent.putExtra("collectionId", viewModel.getCollection()?.id)
                                        reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(reportIntent)
                                    }, false)
                                }
                                imageView {
                                    imageResource = R.drawable.ic_report
                                }.lparams {
                                    width = dip(15)
                                    height = dip(15)
                                    leftMargin = dip(18)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = getString(R.string.collection_report)
                                    textSize = 14f
                                    textColor = "#555555".parseColor()
                                }.lparams {
                                    leftMargin = dip(8)
                                    rightMargin = dip(16)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = wrapContent
                                height = dip(45)
                            }
                        }
                    }
                }.lparams {
                    width = wrapContent
                    height = if (showReport) dip(90) else dip(45)
                    topMargin = dip(5)
                    leftMargin = dip(5)
                }
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = wrapContent
                    height = if (showReport) dip(100) else dip(50)
                }
            }
        }

        // The popup width and height are fixed here and must match the layout heights above, or
        // rows are cut off.
        val popup = PopupWindow(
            customView,
            if (language == "en") dip(105) else dip(100),
            if (showReport) dip(100) else dip(50)
        )
        // A focusable popup takes key events, such as back, while it is shown.
        popup.isFocusable = true
        popup.animationStyle = R.style.collection_popup_window_anim_style
        menuPopup = popup
    }

    private val onLoadMore: () -> Unit = {}

    /**
     * Opens the comments dialog with the collection currently held by the view model.
     */
    private val onCommentsClick: () -> Unit = {
        val fragment = CollectionCommentsFragment()
        fragment.collectionData = viewModel.getCollection()
        fragment.show(supportFragmentManager, "Dialog")
    }

    /**
     * With no items, target 1 is the row right after the placeholder. With items, the target is
     * size; for 5 items that is position 5. SNAP_TO_START puts the target at the top of the
     * list.
     */
    private val onScrollToComments: () -> Unit = {
        if (viewModel.getComments().isNotEmpty()) {
            val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(this@CollectionDetailActivity) {
                override fun getVerticalSnapPreference() = SNAP_TO_START
            }
            if (viewModel.getItems().isEmpty()) {
                smoothScroller.targetPosition = 1
            } else {
                smoothScroller.targetPosition = viewModel.getItems().size
            }
            // If no layout manager is set, the safe call skips the scroll.
            itemsRecycler!!.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * A null description is shown as an empty string.
     */
    private val onBriefClick: () -> Unit = {
        val briefFragment = CollectionBriefFragment()
        val description = viewModel.getCollection()?.description ?: ""
        briefFragment.content = description
        briefFragment.show(supportFragmentManager, "Dialog")
    }

    /**
     * Type 15 is the value onSpaceStatusResult maps back to onScoreClick once membership is
     * confirmed.
     */
    private val onInvite: () -> Unit = { checkJoinSpace(15) }

    /**
     * Builds the long-press options. Copy needs non-empty content. Delete is offered to the
     * comment's author or to members whose role is below 3, and role defaults to 3 when there is
     * no membership. Report is offered for other users' comments. For example, your own comment
     * with text offers copy and delete.
     */
    private val onCommentLongClick: (CollectionCommentData) -> Unit = { comment ->
        val labels = ArrayList<String>()

        if (!comment.content.isNullOrEmpty()) {
            labels.add(getString(R.string.copy))
        }

        val role = viewModel.getSpaceMember(viewModel.getCollection()?.spaceId ?: 0L)?.role ?: 3
        if (comment.userId == viewModel.getCurrentUserId() || role < 3) {
            labels.add(getString(R.string.delete))
        }

        if (comment.userId != viewModel.getCurrentUserId()) {
            labels.add(getString(R.string.report))
        }

        SelectorDialog.show(this@CollectionDetailActivity, labels) { index ->
            when (labels[index]) {
                getString(R.string.copy) -> {
                    val cb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", comment.content)
                    // The comment text goes to the clipboard as plain text under the fixed label
                    // "Label".
                    cb.setPrimaryClip(mClipData)
                    val toast = Toast.makeText(this@CollectionDetailActivity, getString(R.string.inner_detail_copy_tips), Toast.LENGTH_SHORT)
                    toast.show()
                }
                getString(R.string.delete) -> {
                    val mMsg = getString(R.string.inner_detail_delete_comment_tips)
                    alert(mMsg) {
                        // The delete request is sent only after the user confirms; its result
                        // arrives in onDeleteResult.
                        positiveButton(getString(R.string.confirm)) { viewModel.deleteComment(comment.id) }
                        negativeButton(getString(R.string.cancel)) {}
                    }.show()
                }
                getString(R.string.report) -> {
                    checkLoginAndExecute(this@CollectionDetailActivity, {
                        // A local intent is used so the activity's own intent and its extras are
                        // not touched.
                        val intent = Intent(this@CollectionDetailActivity, ReportActivity::class.java)
                        intent.putExtra("collectionCommentId", comment.id)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }, false)
                }
            }
        }
    }

    /**
     * Stashes the like request and then runs the join check with type 16. The like itself is sent
     * from onSpaceStatusResult.
     */
    private val onFavourChanged: (Boolean, Long?) -> Unit = { isFavour, commentId ->
        favourState = Pair(commentId ?: 0L, isFavour)
        checkJoinSpace(16)
    }

    /**
     * joinAction prompts to join when status is -2; otherwise it posts a success result for this
     * type. When AppState.visible is set, joinCheck first clears it and asks the server whether
     * the user is joined, updating the status before running joinAction. Both callers here pass 15
     * or 16, so the last login-check argument is true.
     */
    private fun checkJoinSpace(type: Int) {
        // Asks to join the space when not a member, otherwise reports the action as already allowed
        val joinAction: () -> Unit = {
            val spaceTitle = viewModel.getSpaceTitle()
            val status = viewModel.getSpaceStatus()
            val invitedCode = viewModel.getInvitedCode() ?: ""
            if (status == -2) {
                // The title, message and confirm label come from the action type and the space
                // title.
                val texts = buildInnerAlertTexts(this, type, spaceTitle)
                val title = texts.first
                val message = texts.second
                val confirmText = texts.third
                alert(message, title) {
                    positiveButton(confirmText) {
                        // The join carries the action type, so the same type comes back in its
                        // result. A missing collection gives space id 0.
                        viewModel.joinSpace(viewModel.getCollection()?.spaceId ?: 0L, invitedCode, type)
                    }
                    negativeButton(getString(R.string.cancel)) {}
                }.show()
            } else {
                // A success result shaped like a join result: first is the action type and second
                // is an empty SpaceData, posted to the view model's join subject.
                val result = FrontResult<Pair<Int, SpaceData?>>()
                val emptySpaceData = getEmptySpaceData()
                result.data = Pair(type, emptySpaceData)
                result.code = 0
                viewModel.getJoinSpaceSubject().post(result)
            }
        }

        val joinCheck: () -> Unit = {
            if (AppState.visible) {
                AppState.visible = false
                val spaceId = viewModel.getCollection()?.spaceId ?: 0L
                viewModel.checkSpaceJoined(spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe { result ->
                        if (result.code == 0) {
                            // The server's answer replaces any cached status before joinAction
                            // reads it.
                            if (result.data as Boolean) {
                                viewModel.setSpaceStatus(0)
                            } else {
                                viewModel.setSpaceStatus(-2)
                            }
                            joinAction()
                        } else {
                            showApiError(result.code, null, null)
                        }
                    }
            } else {
                joinAction()
            }
        }

        checkLoginAndExecute(this, joinCheck, type != 7)
    }

    override fun onPause() {
        // The flag is enabled again when the screen pauses.
        AppState.actionEnabled = true
        super.onPause()
    }

    override fun onResume() {
        // On resume the flag is enabled again 400 ms later, on the main looper.
        Handler().postDelayed({ AppState.actionEnabled = true }, 400)
        super.onResume()
    }

    override fun onDestroy() {
        // View model state is cleared before the base class finishes destroying the activity.
        viewModel.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Builds the launch intent. sourceSpaceId is added only when it is non-null, so readers
         * fall back to 0. The other two ids are always put.
         */
        fun start(context: Context, collectionId: Long, sourceSpaceId: Long?, collectionSpaceId: Long) {
            val intent = Intent(context, CollectionDetailActivity::class.java)
            intent.putExtra("collectionId", collectionId)
            intent.putExtra("collectionSpaceId", collectionSpaceId)
            if (sourceSpaceId != null) {
                intent.putExtra("sourceSpaceId", sourceSpaceId)
            }
            context.startActivity(intent)
        }
    }
}
