/*
 * Builds the space feed's views in code with Anko and drives them from a SpaceDetailViewModel:
 * reloadInners starts the fetches, and lifecycle-bound subscriptions to the view model's
 * observables write the results into fragment fields and a RecyclerView. The list's first row is
 * an extra row filled by fillBlocks with the live room, sticky and question blocks, and the inners
 * follow it. Paging is keyed by viewModel.cursorId, the id of the last inner loaded; hasMore is
 * true while pages come back full, and isLoadingMore allows one page request at a time. At most
 * one AliPlayer is held: videoBindAction records each position's layout and path, and the scroll
 * listener starts the player in the most visible one. onActivityCreated subscribes to the
 * observables before it posts the first reload, so the subscriptions exist before any fetch result
 * arrives.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.player.AliPlayer
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.NewInnerActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.adapter.viewholder.InnerExtraItem
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.InnerListAdapter
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.showListMenu
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.inner.InnerComponentLayouts
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.findMostVisibleAutoPlayPosition
import com.torlevia.spacin.util.playVideoInLayout
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import java.util.concurrent.TimeUnit

/**
 * The feed of one space (InnerActivity, extra spaceId): its sticky posts, question and live
 * blocks on top, then the latest inners, paged by the id of the last one loaded.
 */
class InnerFragment : RxBaseFragment() {

    /**
     * Created with the fragment instead of being obtained from a provider, so it belongs to this
     * fragment instance; onDestroy clears it.
     */
    private val viewModel = SpaceDetailViewModel()
    private var recyclerView: RecyclerView? = null
    /**
     * Replaced with a new adapter by every successful first-page load. It stays null until one
     * succeeds, and onInnersLoaded uses that to tell a failed first load (show the reload layout)
     * from later failures (show the API error).
     */
    private var adapter: InnerListAdapter? = null
    /**
     * Holds the one video player in use; the scroll listener releases it before starting another,
     * and onDestroy stops and releases it.
     */
    private var player: AliPlayer? = null
    private var spaceId = 0L
    /**
     * Set on each page request and cleared by any load result, success or failure, so a failed
     * page does not block later scrolling.
     */
    private var isLoadingMore = false
    /**
     * Becomes false once a page returns fewer than PAGE_SIZE inners; reloadInners sets it back to
     * true.
     */
    private var hasMore = true

    private var stickyInners: List<Inner> = listOf()
    /**
     * Holds the question count, the questions and the red-point flag, in that order; fillBlocks
     * destructures it in that order.
     */
    private var questionSummary: Triple<Int, List<QuestionData>, Boolean>? = null
    private var liveRoom: LiveRoomData? = null

    /**
     * Both maps are keyed by adapter position and cleared whenever showInnerList builds a new
     * adapter, because positions from the old list no longer apply.
     */
    private val videoLayouts = mutableMapOf<Int, RelativeLayout>()
    private val videoPaths = mutableMapOf<Int, String>()
    /**
     * A value of -1 means no video is playing.
     */
    private var playingPosition = -1

    /**
     * Assigned in onActivityCreated. onResume and onDestroy read it, so they depend on that
     * assignment having run.
     */
    lateinit var redPacketShow: RedPacketOverlay

    /** Buying an inner's goods through chat (buyType 1) opens the detail, where the seller is reached. */
    private var onBuyInner: (Inner) -> Unit = { inner -> openDetail(inner, false) }

    fun getOnBuyInner(): (Inner) -> Unit = onBuyInner

    fun getSpaceViewModel(): SpaceDetailViewModel? = viewModel

    fun getRecyclerView(): RecyclerView? = recyclerView

    /**
     * Keeps the fragment's copy and the view model's copy of the space id the same;
     * fetchQuestionSummary and fetchLiveRoomDetail receive the fragment's copy as an argument.
     */
    fun setSpaceId(id: Long) {
        spaceId = id
        viewModel.spaceId = id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing "spaceId" extra leaves the id at 0.
        setSpaceId(requireActivity().intent.getLongExtra("spaceId", 0L))
        // The view model's page size must equal PAGE_SIZE, because onInnersLoaded decides hasMore
        // by comparing each page's size with PAGE_SIZE.
        viewModel.pageSize = PAGE_SIZE
        recyclerView = view?.findViewById(R.id.inner_list)

        // The overlay gets the show, open and robbed callbacks declared below, plus a callback
        // that reloads the whole feed.
        redPacketShow = RedPacketOverlay(
            requireActivity() as RxAppCompatActivity,
            resources.configuration.locale.language,
            redPacketShowAction,
            redPacketOpenAction,
            redPacketRobbedAction,
            { reloadInners() }
        )
        // The container is looked up in the activity's layout, not in this fragment's view; if the
        // activity has no such view the overlay is never attached.
        requireActivity().findViewById<RelativeLayout>(R.id.inner_red_packet_layout)?.addView(redPacketShow.getView())

        bindObservables()
        bindRefreshEvents()
        // Posted to the refresh layout, so the first reload, including setting isRefreshing, runs
        // after the layout is attached and the bindings above are in place.
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.post { reloadInners() }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        redPacketShow.refresh()
        player?.start()
    }

    override fun onDestroy() {
        // The view model is cleared before super.onDestroy; the player is stopped before it is
        // released.
        viewModel.clear()
        super.onDestroy()
        player?.stop()
        player?.release()
        redPacketShow.clear()
    }

    /** Reloads the whole feed: sticky posts, the blocks and the first page of inners. */
    fun reloadInners() {
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = true
        // A null cursor makes the next inner fetch start from the first page; each later page
        // moves the cursor forward in onInnersLoaded.
        viewModel.cursorId = null
        hasMore = true
        viewModel.fetchStickyInners()
        viewModel.fetchSpaceMember()
        viewModel.fetchQuestionSummary(spaceId)
        viewModel.fetchLiveRoomDetail(spaceId)
        // The argument true sends the result to latestInnersObservable, which replaces the whole
        // list; false (loadMore) sends it to moreInnersObservable, which appends.
        viewModel.fetchInners(true)
    }

    private fun loadMore() {
        // With no more pages, a scroll to the bottom only switches the footer to its end state and
        // sends no request.
        if (!hasMore) {
            adapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
        } else if (!isLoadingMore) {
            isLoadingMore = true
            viewModel.fetchInners(false)
        }
    }

    /** The text a sticky card shows for a post. */
    fun getInnerContent(inner: Inner): String {
        // Order of precedence: text first, then a video tag, an image tag, the first file's title,
        // the first link's title. For example, empty content with one video and three images gives
        // the video tag.
        val content = inner.content
        return when {
            !content.isNullOrEmpty() -> content
            inner.video != null -> "[" + getString(R.string.posts_video_tag) + "]"
            inner.images.isNotEmpty() -> "[" + getString(R.string.image) + "]"
            inner.files.isNotEmpty() -> inner.files[0].title
            inner.links.isNotEmpty() -> inner.links[0].title
            else -> ""
        }
    }

    /** A sticky card was tapped: its detail opens (jumpToComment as given). */
    fun favorCallback(inner: Inner, jumpToComment: Boolean) {
        openDetail(inner, jumpToComment)
    }

    fun onInnerMenuSelected(inner: Inner, action: Int) {
        selectInnerItem(inner, action)
    }

    /**
     * A menu action on an inner: Inner.SETTING_STICK (0, or cancelling it on a sticky inner),
     * SETTING_SHARE, SETTING_DELETE (asks first), SETTING_ACCUSE, SETTING_UPDATE (re-edit).
     */
    fun selectInnerItem(inner: Inner, item: Int) {
        // Codes without a branch of their own go straight to applySettingInner; every outcome of
        // applySettingInner arrives through settingInnerObservable.
        when (item) {
            Inner.SETTING_SHARE -> shareAction(inner)
            // Reporting runs only after checkLoginAndExecute passes the login check; the inner id
            // travels in the "innerId" extra.
            Inner.SETTING_ACCUSE -> checkLoginAndExecute(requireContext(), {
                val intent = Intent(requireContext(), ReportActivity::class.java)
                intent.putExtra("innerId", inner.id)
                startActivity(intent)
            },false)
            Inner.SETTING_UPDATE -> {
                val intent = Intent(requireContext(), NewInnerActivity::class.java)
                intent.putExtra("spaceId", inner.spaceId)
                // The whole inner and its text are passed so the editor can start from them;
                // "isPostNew" false and "originInnerId" mark this as an edit of that inner.
                intent.putExtra("reeditInner", inner)
                intent.putExtra("reeditContent", inner.content)
                intent.putExtra("isPostNew", false)
                intent.putExtra("originInnerId", inner.id)
                startActivity(intent)
            }
            Inner.SETTING_DELETE -> {
                // Nothing is deleted until the positive button is pressed; cancel only closes the
                // dialog.
                requireActivity().alert(getString(R.string.inner_list_confirm_delete_inner_content), null) {
                    positiveButton(getString(R.string.delete)) {
                        viewModel.applySettingInner(requireActivity(), inner.id, Inner.SETTING_DELETE)
                    }
                    negativeButton(getString(R.string.cancel)) { }
                }.show()
            }
            Inner.SETTING_STICK -> {
                // An inner counts as stuck if its own flag says so or its id is among the loaded
                // sticky inners, so the same menu item toggles. For example, an inner with isStick
                // null but listed in stickyInners sends SETTING_CANCEL_STICK.
                val action = if (inner.isStick == true || stickyInners.any { it.id == inner.id }) {
                    Inner.SETTING_CANCEL_STICK
                } else {
                    Inner.SETTING_STICK
                }
                viewModel.applySettingInner(requireActivity(), inner.id, action)
            }
            else -> viewModel.applySettingInner(requireActivity(), inner.id, item)
        }
    }

    /** Likes or unlikes an inner and shows the new state in the list. */
    fun updateFavour(inner: Inner, favor: Boolean) {
        // The request runs on the io scheduler and its result is handled on the main thread;
        // bindToLifecycle ends the subscription with the fragment.
        viewModel.favourInner(inner, favor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                if (result.code == 0) {
                    // On code 0 the adapter redraws the same inner object that was passed in.
                    adapter?.updateInner(inner)
                } else {
                    requireActivity().showApiError(result.code, null, null)
                }
            }
    }

    private fun openDetail(inner: Inner, jumpToComment: Boolean) {
        // "isArticle" is derived from whether articleData is present; "isInSameSpace" and
        // "fromInnerList" are always true from this screen.
        val intent = Intent(requireContext(), InnerDetailNewActivity::class.java)
        intent.putExtra("innerId", inner.id)
        intent.putExtra("spaceId", inner.spaceId)
        intent.putExtra("innerUserId", inner.userId)
        intent.putExtra("isArticle", inner.articleData != null)
        intent.putExtra("isJumpComment", jumpToComment)
        intent.putExtra("viewCount", inner.viewCount)
        intent.putExtra("isInSameSpace", true)
        intent.putExtra("fromInnerList", true)
        startActivity(intent)
    }

    /**
     * The adapter calls this with the liked state first and the inner second; FavorToggleAction
     * takes them in that order too.
     */
    private val favourAction = fun(favour: Boolean, inner: Inner) {
        FavorToggleAction(favour, this, inner).invoke()
    }

    private val openDetailAction = fun(inner: Inner, jumpToComment: Boolean) {
        // Every open from the list logs an "open_inner" event, with no parameters, before the
        // detail starts.
        AnalyticsReporter.logEvent(requireContext(), "open_inner", mutableMapOf())
        openDetail(inner, jumpToComment)
    }

    private val moreAction = fun(inner: Inner) {
        val items = mutableListOf<String>()
        val codes = mutableListOf<Int>()
        val space = viewModel.getSpaceDataFromDb(spaceId)
        // Roles below 3 count as admin, and a space missing from the local database is treated as
        // role 3. For example, role 1 gives admin entries, while role 3 or no space gives none.
        val isAdmin = (space?.role ?: 3) < 3
        val isOwn = viewModel.selfUserId == inner.userId
        // items and codes grow together, so a menu index picks the same index in codes. For
        // example, the user's own non-article post in a space where they are not admin gives
        // Share, Edit, Delete.
        items.add(getString(R.string.share))
        codes.add(Inner.SETTING_SHARE)
        if (isAdmin) {
            val sticky = inner.isStick == true || stickyInners.any { it.id == inner.id }
            // The label follows the same stuck test as selectInnerItem, but the code stays
            // SETTING_STICK; selectInnerItem decides there whether to stick or unstick.
            items.add(getString(if (sticky) R.string.main_inner_cancel_stick else R.string.inner_list_inner_stick))
            codes.add(Inner.SETTING_STICK)
        }
        if (isOwn && inner.articleData == null) {
            items.add(getString(R.string.inner_list_update))
            codes.add(Inner.SETTING_UPDATE)
        }
        if (isOwn || isAdmin) {
            items.add(getString(R.string.delete))
            codes.add(Inner.SETTING_DELETE)
        }
        // The report entry appears only on other users' inners.
        if (!isOwn) {
            items.add(getString(R.string.report_title))
            codes.add(Inner.SETTING_ACCUSE)
        }
        showListMenu(requireContext(), items, ItemSelectAction(this, inner, codes))
    }

    private val fileAction = fun(file: FileData, inner: Inner) {
        FileOpenAction(this, file).invoke()
    }

    private val videoOpenAction = fun(inner: Inner, jumpToComment: Boolean) {
        // The video screen gets the tapped inner as its first item and "space" as the source type;
        // jumpToComment is not passed on.
        val intent = Intent(requireContext(), VideoActivity::class.java)
        intent.putExtra("innerId", inner.id)
        intent.putExtra("spaceId", inner.spaceId)
        intent.putExtra("firstInner", inner)
        intent.putExtra("type", "space")
        startActivity(intent)
    }

    private val redPacketAction = fun(inner: Inner) {
        RedPacketAction(this, inner).invoke()
    }

    private val videoBindAction = fun(position: Int, layout: RelativeLayout, videoData: VideoData) {
        // The layout is always recorded, but the method returns before storing anything when the
        // video has no path, so that position has no entry in videoPaths.
        videoLayouts[position] = layout
        videoPaths[position] = videoData.path ?: return
    }

    private val shareAction = fun(inner: Inner) {
        val shareFragment = InnerShareFragment()
        shareFragment.inner = inner
        shareFragment.show(requireActivity().supportFragmentManager, "Dialog")
    }

    private val redPacketShowAction = fun(info: RedPacketData?, status: Int?, show: Boolean) {
        // Showing needs both info and status to be non-null; the !! operators throw otherwise.
        // Hiding ignores them.
        if (show) redPacketShow.showRedPacket(info!!, status!!) else redPacketShow.hide()
    }

    private val redPacketOpenAction = fun(redPacketId: Long, isSameSpace: Boolean) {
        // The overlay is hidden first, so it is gone even when there is no reply inner and nothing
        // opens.
        redPacketShowAction(null, null, false)
        val reply = viewModel.replyInner ?: return
        val intent = Intent(requireContext(), RedPacketActivity::class.java)
        intent.putExtra("isInSameSpace", isSameSpace)
        // The red packet screen gets the reply's source inner when there is one, otherwise the
        // reply itself; the robbed callback and redPacketSpaceObservable use the same choice.
        intent.putExtra("sourceInner", reply.sourceInner ?: reply)
        intent.putExtra("redPacketId", redPacketId)
        startActivity(intent)
    }

    private val redPacketRobbedAction = fun() {
        val reply = viewModel.replyInner ?: return
        (reply.sourceInner ?: reply).redPacketData?.isRob = true
        adapter?.updateInner(reply)
    }

    // plays the video of the most visible item once scrolling stops
    private val videoScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            // Only the idle state is handled, so playback changes once a scroll ends and not on
            // every scroll step.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val current = rv.findMostVisibleAutoPlayPosition(videoPaths)
            // For example, with video 2 playing and video 5 now most visible: layout 2 drops its
            // third child if it has exactly three, the player is released and cleared, and then
            // playback starts in layout 5. If 2 is still most visible, nothing changes.
            if (playingPosition != current && playingPosition != -1) {
                videoLayouts[playingPosition]?.let { if (it.childCount == 3) it.removeViewAt(2) }
                player?.release()
                player = null
                playingPosition = -1
            }
            val layout = videoLayouts[current]
            if (layout != null && playingPosition != current) {
                playingPosition = current
                // The new player is the one returned by playVideoInLayout for this position's
                // layout and stored path.
                player = layout.playVideoInLayout(requireActivity(), videoPaths[current]!!)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun bindObservables() {
        // Each subscription is bound to the lifecycle, so results are no longer handled once the
        // fragment is gone.
        viewModel.latestInnersObservable
            .compose(bindToLifecycle())
            .subscribe { onInnersLoaded(it, true) }
        viewModel.moreInnersObservable
            .compose(bindToLifecycle())
            .subscribe { onInnersLoaded(it, false) }
        viewModel.stickyInnersObservable
            .compose(bindToLifecycle())
            .subscribe { result ->
                if (result.code == 0 && result.data != null) {
                    // The sticky list is the second item of the returned pair. Failed or empty
                    // results keep the previous sticky list.
                    stickyInners = result.data!!.second
                    refreshBlocks()
                }
            }
        viewModel.questionSummaryObservable
            .compose(bindToLifecycle())
            .subscribe { result ->
                if (result.code == 0) {
                    // A failed question summary keeps the previous summary.
                    questionSummary = result.data
                    refreshBlocks()
                }
            }
        viewModel.liveRoomDetailObservable
            .compose(bindToLifecycle())
            .subscribe { result ->
                liveRoom = if (result.code == 0) result.data else null
                refreshBlocks()
            }
        viewModel.settingInnerObservable
            .compose(bindToLifecycle())
            .subscribe { result ->
                if (result.code == 0) {
                    // Any successful setting change, such as a stick or a delete, reloads the
                    // whole feed, not just the one row.
                    reloadInners()
                } else {
                    requireActivity().showApiError(result.code, null, null)
                }
            }
        viewModel.favourChangeObservable
            .compose(bindToLifecycle())
            .subscribe { adapter?.updateInner(it) }
        viewModel.commentAddObservable
            .compose(bindToLifecycle())
            .subscribe { adapter?.updateInner(it.first) }
        viewModel.refreshInnerObservable
            .compose(bindToLifecycle())
            .subscribe { reloadInners() }
        viewModel.fileSavedObservable
            .compose(bindToLifecycle())
            .subscribe {
                Toast.makeText(requireContext(), getString(R.string.save_success), Toast.LENGTH_SHORT).show()
            }
        viewModel.redPacketSpaceObservable
            .compose(bindToLifecycle())
            .subscribe { result ->
                val reply = viewModel.replyInner
                // The red packet is taken from the reply's source inner when there is one,
                // otherwise from the reply, the same choice the open callback makes.
                val redPacket = (reply?.sourceInner ?: reply)?.redPacketData
                if (result.code == 0 && redPacket != null) redPacketShow.updateRedPacket(redPacket)
            }
    }

    private fun bindRefreshEvents() {
        // A pull on either the list or the empty view triggers the same full reload.
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.refreshes()
            ?.compose(bindToLifecycle<Any>())
            ?.subscribe { reloadInners() }
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.refreshes()
            ?.compose(bindToLifecycle<Any>())
            ?.subscribe { reloadInners() }
        view?.findViewById<View>(R.id.inner_list_reload_layout)?.let {
            // throttleFirst keeps only the first tap in each one-second window, so repeated taps
            // start one reload.
            RxView.clicks(it)
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The normal layout is shown again before reloading, reversing what a failed
                    // first load did.
                    view?.findViewById<LinearLayout>(R.id.inner_list_normal_layout)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.inner_list_reload_layout)?.visibility = View.GONE
                    reloadInners()
                }
        }
    }

    private fun onInnersLoaded(result: FrontResult<List<Inner>>, first: Boolean) {
        // Both refresh spinners stop on every result, whichever view is visible.
        isLoadingMore = false
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.isRefreshing = false
        if (result.code != 0) {
            // A failure before any list has been shown swaps in the full-screen reload layout; a
            // failure after that keeps the list and only reports the error.
            if (first && adapter == null) {
                view?.findViewById<LinearLayout>(R.id.inner_list_normal_layout)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.inner_list_reload_layout)?.visibility = View.VISIBLE
            } else {
                requireActivity().showApiError(result.code, null, null)
            }
            return
        }
        val list = result.data ?: listOf()
        // For example, 15 inners keep paging on and 7 end it. A full last page means one more
        // request, which returns an empty page and then sets hasMore to false.
        hasMore = list.size >= PAGE_SIZE
        // An empty page leaves the cursor where it was.
        if (list.isNotEmpty()) viewModel.cursorId = list.last().id
        if (first) {
            viewModel.innerList = list
            showInnerList(list)
        } else {
            // A new list is built by concatenation, so innerList always holds every inner loaded
            // since the last first page.
            viewModel.innerList = viewModel.innerList + list
            adapter?.addInners(list)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showInnerList(list: List<Inner>) {
        // The empty view is shown only when there are no inners and no sticky inners; the sticky
        // list at this moment may still be the one from the previous reload.
        val empty = list.isEmpty() && stickyInners.isEmpty()
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.visibility = if (empty) View.GONE else View.VISIBLE
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.visibility = if (empty) View.VISIBLE else View.GONE

        val space = viewModel.getSpaceDataFromDb(spaceId)
        videoLayouts.clear()
        videoPaths.clear()
        // A new adapter is built on each first page, and it receives the click and bind callbacks
        // declared above.
        adapter = InnerListAdapter(
            requireActivity(), true, space,
            favourAction, openDetailAction, moreAction, fileAction, videoOpenAction,
            redPacketAction, videoBindAction, shareAction
        )
        adapter?.addInners(list)
        // One extra row on top holds the blocks (sticky posts, questions, live room).
        adapter?.addExtraItems(mutableListOf(InnerExtraItem(5, stickyInners, listOf())))
        adapter?.setExtraItemClickListener { container -> fillBlocks(container) }
        recyclerView?.adapter = adapter
        // Old scroll listeners are removed first, so repeated reloads do not stack paging or video
        // listeners on the list.
        recyclerView?.clearOnScrollListeners()
        recyclerView?.addOnScrollListener(FooterScrollListener { loadMore() })
        recyclerView?.addOnScrollListener(videoScrollListener)
        adapter?.notifyDataSetChanged()
    }

    private fun refreshBlocks() {
        // The block row is the first row of the list.
        adapter?.notifyItemChanged(0)
    }

    private fun fillBlocks(container: LinearLayout) {
        // The container is emptied first so repeated redraws do not pile up blocks, and nothing is
        // added once the fragment has no activity.
        container.removeAllViews()
        val activity = activity ?: return
        liveRoom?.let {
            // Blocks are added in a fixed order: live room, then sticky inners, then questions; a
            // missing part is skipped. A missing self user id is passed as 0.
            container.addView(InnerComponentLayouts.liveRoomBlock(activity, it, spaceId, viewModel.selfUserId ?: 0L))
        }
        if (stickyInners.isNotEmpty()) {
            container.addView(InnerComponentLayouts.stickyInnerBlock(this, stickyInners, spaceId, stickyInners.size))
        }
        questionSummary?.let { (count, questions, hasRedPoint) ->
            container.addView(InnerComponentLayouts.questionBlock(activity, spaceId, count, questions, hasRedPoint))
        }
    }

    private fun createView(): View {
        return UI {
            relativeLayout {
                verticalLayout {
                    id = R.id.inner_list_normal_layout
                    swipeRefreshLayout {
                        id = R.id.inner_refresh
                        recyclerView {
                            id = R.id.inner_list
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // With no item animator, the redraws from notifyItemChanged and
                            // notifyDataSetChanged happen without change animations.
                            itemAnimator = null
                            val spacing = dip(10)
                            addItemDecoration(object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                    // Every row, including the block row, gets the same bottom gap
                                    // and no other offset.
                                    outRect.bottom = spacing
                                }
                            })
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        topMargin = dip(5)
                    }
                    swipeRefreshLayout {
                        id = R.id.inner_empty_refresh
                        // The empty view starts hidden; showInnerList switches between it and the
                        // list.
                        visibility = View.GONE
                        cardView {
                            setCardBackgroundColor("#FFFFFF".parseColor())
                            radius = dip(8).toFloat()
                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.empty_tweet
                                }.lparams {
                                    topMargin = dip(63)
                                    width = dip(192)
                                    height = dip(150)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    id = R.id.inner_empty_tweet_tip
                                    text = getString(R.string.inner_list_empty_tweet_tips)
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    id = R.id.inner_list_reload_layout
                    // The reload layout starts hidden; only a failed first load shows it, and
                    // tapping it hides it again.
                    visibility = View.GONE
                    imageView {
                        imageResource = R.drawable.empty_refresh
                    }.lparams {
                        height = dip(153)
                        width = dip(290)
                        topMargin = dip(124)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        textColor = "#AAAAAA".parseColor()
                        textSize = 14f
                        text = getString(R.string.click_to_reload)
                    }.lparams {
                        topMargin = dip(6)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }

    companion object {
        /**
         * The page size shared by the view model request and the hasMore test in onInnersLoaded.
         */
        const val PAGE_SIZE = 15
    }
}
