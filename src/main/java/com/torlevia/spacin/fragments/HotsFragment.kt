/*
 * Shows a paged feed of hot inners with a banner header, pull-to-refresh, an empty state and a
 * reload screen. It auto-plays inline video in the most visible row, and routes item taps through
 * a login and space-membership check before opening details, files or red packets. The view
 * model's observables are subscribed once in onActivityCreated, and each result is handled on the
 * main thread by a matching on* method; fetches are fired by refresh signals, scrolling and login
 * changes. Shared state includes the page counter, the ids already loaded, the selected inner with
 * its action type, and the video layouts keyed by adapter position.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.player.AliPlayer
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.MainActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.adapter.viewholder.InnerExtraItem
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.InnerListAdapter
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import com.torlevia.spacin.services.BannerData
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.*
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import java.io.File
import java.util.concurrent.TimeUnit

class HotsFragment : RxBaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: InnerListAdapter? = null
    /**
     * The single inline player; its view is added as the third child (index 2) of a video layout,
     * so a layout with three children is the one holding the player.
     */
    private var player: AliPlayer? = null
    /**
     * Read and reset only in openVideoAction; while true, binding position 1 does not start
     * auto-play.
     */
    private var isVideoPlaying = false
    /**
     * Keeps loadMoreAction from requesting another page until onInnerListLoaded has handled the
     * current one.
     */
    private var isLoadingMore = false
    /**
     * The download progress dialog and its content view are created lazily on the first progress
     * state 1 and reused afterwards.
     */
    private var dialog: Dialog? = null
    private var loadingDialog: ProcessView? = null
    private lateinit var redPacketShow: RedPacketOverlay

    /**
     * Action type code and inner of the pending request: 1 item, 8 article, 5 red packet, 6 file,
     * 10 share. It is set by joinAndOpenInner and shareAction and read back when the space or join
     * result arrives.
     */
    lateinit var selectInner: Pair<Int, Inner>
    /**
     * Carried from the item click to openInnerDetail once membership is settled.
     */
    private var isJumpToComment = false
    /**
     * Membership of the selected inner's space, taken from the server when AppState.paused is set
     * and from the local database otherwise; onJoinSpaceResult sets it true after a join.
     */
    private var isSpaceJoined = false
    val viewModel = SpaceDetailViewModel()

    /**
     * Video container and path per adapter position, filled as rows bind in openVideoAction and
     * read by the scroll listener to choose what to play.
     */
    private val videoLayouts = mutableMapOf<Int, RelativeLayout>()
    private val videoPaths = mutableMapOf<Int, String>()
    /**
     * Adapter position whose layout holds the player, or -1 when none does.
     */
    private var playingPosition = -1

    /**
     * 1-based page number sent with each fetch; reset to 1 on every reload and compared with 1 to
     * choose between replacing and appending the list.
     */
    private var pageIndex = 1
    private var language = "en"

    /**
     * Ids of every inner loaded since the last reload, passed with each page request and cleared
     * whenever the list restarts at page 1.
     */
    private val innerIds = mutableListOf<Long>()
    private var isFirstShow = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read before the overlay below is built, since the overlay receives it.
        language = resources.configuration.locale.language

        // Posted to the refresh layout's queue so the spinner turns on once the view is attached;
        // onInnerListLoaded turns it off when the fetches at the end of this method return.
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.post {
            startRefreshing()
        }
        recyclerView = view?.findViewById(R.id.inner_list)

        // Both bindings look views up by id, so they need the view from onCreateView; the
        // observables are subscribed before the fetches at the end of this method are fired.
        bindRefreshEvents()
        bindObservables()

        redPacketShow = RedPacketOverlay(
            requireActivity() as RxAppCompatActivity,
            language,
            redPacketShowAction,
            redPacketClickAction,
            {
                // Third overlay callback: sets isRob on the red packet of the reposted source
                // inner when there is one, otherwise on the inner itself, then redraws that row;
                // it relies on replyInner having been set by redPacketRobAction.
                if (viewModel.replyInner!!.sourceInner != null) {
                    viewModel.replyInner!!.sourceInner!!.redPacketData!!.isRob = true
                }else{
                    viewModel.replyInner!!.redPacketData!!.isRob = true
                }
                adapter?.updateInner(viewModel.replyInner!!)
            },
            onDismissAction
        )

        (activity as MainActivity).redPacketLayout.addView(redPacketShow.getView())
        // Initial load: banners, then page 1 of hot inners with the still empty id list.
        viewModel.fetchBannerList()
        pageIndex = 1
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView()
    }

    /**
     * Public reload entry; when the fragment has no view, nothing is posted and nothing happens.
     */
    fun reloadList(){
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.post {
            this.reloadFromFirstPage()
        }
    }

    // auto plays the video of the most visible item once scrolling stops
    private val innerRecyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        }


        // Acts only when scrolling stops. Example: with position 1 playing and position 3 now most
        // visible, the player view is removed from layout 1 and released, playingPosition becomes
        // -1, and then layout 3, if it was recorded, gets a new player.
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val currentPlayingPos = rv.findMostVisibleAutoPlayPosition(videoPaths)
                // if no position is playing, release the player
                if (playingPosition == -1) {
                    player?.release()
                }

                // if the playing position changed, remove the player view (third child)
                // from the previous video layout and release the player
                if (playingPosition != currentPlayingPos && playingPosition != -1) {
                    // playingPosition is only set where a layout was recorded, so this lookup
                    // finds one.
                    val videoLayout = videoLayouts[playingPosition]!!
                    if (videoLayout.childCount == 3) {
                        videoLayout.removeViewAt(2)
                        player?.release()
                        player = null
                    }
                    // Reset even when the layout no longer holds the player view, so the next
                    // block can start playback at the new position.
                    playingPosition = -1
                }

                // when the new position has a video layout, clear every other player view
                // and start playing in the new layout
                if (videoLayouts[currentPlayingPos] != null && playingPosition != currentPlayingPos) {
                    playingPosition = currentPlayingPos
                    // Sweeps every recorded layout so that no other layout keeps a player view
                    // before the new one is added.
                    videoLayouts.entries.forEach {
                        if (it.value.childCount == 3) {
                            it.value.removeViewAt(2)
                            player?.release()
                        }
                    }

                    val newVideoLayout = videoLayouts[currentPlayingPos]!!
                    player = newVideoLayout.playVideoInLayout(requireContext(), videoPaths[currentPlayingPos]!!)
                }
            }
        }
    }

    /**
     * redPacketShow is lateinit, so this relies on onActivityCreated having run; the player is
     * stopped and released after super.
     */
    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
        player?.stop()
        player?.release()
        redPacketShow.clear()
    }

    override fun onPause() {
        super.onPause()
        // Sets the overlay's isRequesting flag, which onResume clears again before refresh().
        redPacketShow.isRequesting = true
        // With playingPosition at -1, the next idle scroll releases the paused player and starts a
        // fresh one in the most visible layout; until then onResume's start() resumes the same
        // player.
        playingPosition = -1
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        redPacketShow.isRequesting = false
        redPacketShow.refresh()
        player?.start()
    }

    /**
     * Checks login and whether the inner's space is joined, then either emits the open request
     * directly or loads the space info first.
     */
    private fun joinAndOpenInner(type : Int, inner: Inner){
        checkLoginAndExecute(requireContext(),{
            var inner = inner
            // For red packets (type 5) on a repost, the source inner is used, so the membership
            // check and the later actions refer to the original inner.
            if(type == 5 && inner.sourceInner != null){
                inner = inner.sourceInner!!
            }
            
            // A member skips the space lookup by posting a code-0 result holding the type and an
            // empty space data to joinSpaceSubject2. A non-member fetches the space by id, so
            // onSpaceInfoResult can prompt before joining.
            var openInner = {
                selectInner = Pair(type, inner)
                if (isSpaceJoined) {
                    val joinInfo = FrontResult<Pair<Int,SpaceData>>().apply {
                        data = Pair(type, getEmptySpaceData())
                        code = 0
                    }

                    viewModel.joinSpaceSubject2.post(joinInfo)
                } else {
                    viewModel.fetchSpaceDataById(inner.spaceId, false)
                }
            }

            // AppState.paused is consumed here: the first request after it is set asks the server
            // about membership, and later ones go by whether the space is cached in the local
            // database.
            if (AppState.paused) {
                AppState.paused = false

                viewModel.checkMemberIsInSpace(inner.spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe {
                        if (it.code == 0) {
                            isSpaceJoined = it.data!!
                            openInner()
                        } else {
                            // A non-zero code shows the API error and opens nothing.
                            activity!!.showApiError(it.code, null, null)
                        }
                    }

            } else {
                isSpaceJoined = viewModel.getSpaceDataFromDb(inner.spaceId) != null

                openInner()
            }

        }, true)
    }

    /**
     * The result of viewModel.favourInner goes to onInnerOpenResult; code 0 needs nothing more
     * here.
     */
    private fun openInnerDetail(inner: Inner, jumpToComment: Boolean) {
        viewModel.favourInner(inner, jumpToComment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result -> onInnerOpenResult(inner, result) }
    }

    /**
     * 404 picks the deleted message by whether the inner is an article, 4001 shows the
     * blocked-content message, and any other non-zero code goes to showApiError.
     */
    private fun onInnerOpenResult(inner: Inner, result: FrontResult<*>) {
        when (result.code) {
            0 -> {
            }
            404 -> {
                val msg = if (inner.articleData == null) {
                    getString(R.string.messages_inner_delete)
                } else {
                    getString(R.string.messages_article_delete_tips)
                }
                val toast = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
                toast.show()
            }
            4001 -> {
                val msg = getString(R.string.video_content_block)
                val toast = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
                toast.show()
            }
            else -> {
                activity!!.showApiError(result.code, null, null)
            }
        }
    }

    private fun loadNextPage() {
        // Incremented before fetching, so page 2 is the first page requested by scrolling.
        pageIndex++
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    private fun startRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = true
    }

    /**
     * Same restart as a swipe, but also turns the spinner on itself, since no gesture has done it.
     */
    private fun reloadFromFirstPage() {
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = true

        pageIndex = 1
        innerIds.clear()
        viewModel.fetchBannerList()
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    /**
     * Shows the tip at most once per fragment instance; the flag is cleared even when the context
     * is gone, so a detached fragment skips the tip for good.
     */
    private fun showFirstTip() {
        if (isFirstShow) {
            if (context != null) {
                TipHelper.showTip(requireContext()) {}
            }
        }

        isFirstShow = false
    }

    /**
     * viewModel.pageIndex holds the size of the last non-empty page, and fewer than 15 items
     * counts as the last page. Example: a page of 12 shows the end footer and fetches nothing,
     * while a page of 15 requests the next page unless one is already loading.
     */
    private val loadMoreAction = fun () {
        if (viewModel.pageIndex < 15) {
            adapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
        } else if (!isLoadingMore) {
            isLoadingMore = true
            loadNextPage()
        }
    }

    private val dismissDialogAction: () -> Unit = {
        dialog?.dismiss()
    }

    /**
     * The retry button in the progress dialog saves again the file the view model last tried, if
     * there is one.
     */
    private val retryDownloadAction: () -> Unit = {
        val fileData = viewModel.fileData
        if (fileData != null) {
            viewModel.saveFile(fileData)
        }
    }

    /**
     * Opens the detail screen directly, without the membership check that itemClickAction goes
     * through.
     */
    private val openDetailAction = fun(inner: Inner, jumpToComment: Boolean) {
        AnalyticsReporter.logEvent(requireContext(), "open_inner", mutableMapOf())
        val intent = Intent(context, InnerDetailNewActivity::class.java)
        intent.putExtra("innerId", inner.id)
        intent.putExtra("isFromHot",true)
        intent.putExtra("isArticle",inner.articleData != null)
        intent.putExtra("isJumpComment", jumpToComment)
        intent.putExtra("spaceId",inner.spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        requireContext().startActivity(intent)
    }

    /**
     * Records type 10 in selectInner; the share dialog gets the inner and its space name, which
     * must be non-null here.
     */
    val shareAction = fun(inner: Inner) {
        selectInner = Pair(10, inner)
        val shareFragment = InnerShareFragment()
        shareFragment.inner = inner
        shareFragment.userNickname = inner.spaceName!!
        shareFragment.show(requireActivity().supportFragmentManager, "Dialog")
    }

    /**
     * Called for each bound video row: records its layout and path, then auto-plays only at
     * adapter position 1, only while the activity is active, not flagged as playing, and with no
     * other position playing. Example: binding position 4 only records it; binding position 1 with
     * playingPosition -1 replaces any player view in that layout and starts playback.
     */
    private val openVideoAction = fun(position: Int, layout: RelativeLayout, videoData: VideoData) {
        videoLayouts[position] = layout
        videoPaths[position] = videoData.path!!

        when {
            position != 1 -> {
            }
            isActivityInactive(activity) -> {
            }
            isVideoPlaying -> {
            }
            playingPosition != -1 && playingPosition != 1 -> {
            }
            else -> {
                if (layout.childCount == 3) {
                    layout.removeViewAt(2)
                }

                player?.release()

                playingPosition = 1
                player = layout.playVideoInLayout(requireContext(), videoData.path!!)
            }
        }
        // Reset on every call, whichever branch ran.
        isVideoPlaying = false
    }

    private val fileAction = fun(file: FileData, inner: Inner) {
        // Type 6 is handled by onSpaceInfoResult and onJoinSpaceResult, the latter saving the
        // inner's first file; the file argument is not used here.
        joinAndOpenInner(6, inner)
    }

    /**
     * Opens the full-screen video screen with this inner first and type "hot"; jumpToComment is
     * not passed on.
     */
    private val videoPlayAction = fun(inner: Inner, jumpToComment: Boolean) {
        val intent = Intent(context, VideoActivity::class.java)
        intent.putExtra("innerId", inner.id)
        intent.putExtra("firstInner", inner)
        intent.putExtra("type", "hot")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Articles use type 8 and all other inners type 1; both reach openInnerDetail once membership
     * is settled, directly or after the join prompt.
     */
    private val itemClickAction = fun(jumpToComment: Boolean, inner: Inner) {
        isJumpToComment = jumpToComment
        if(inner.articleData != null){
            joinAndOpenInner(8, inner)
        }else{
            joinAndOpenInner(1, inner)
        }
    }

    /**
     * Hides the overlay first, then opens the red packet screen with the source inner of a repost,
     * or with the reply inner itself.
     */
    private val redPacketClickAction = fun(redPacketId : Long, isSameSpace: Boolean) {
        redPacketShowAction(null, null ,false)

        val intent = Intent(context, RedPacketActivity::class.java)
        intent.putExtra("isInSameSpace", isSameSpace)
        if (viewModel.replyInner!!.sourceInner != null) {
            intent.putExtra("sourceInner", viewModel.replyInner!!.sourceInner!!)
        } else {
            intent.putExtra("sourceInner", viewModel.replyInner!!)
        }

        intent.putExtra("redPacketId", redPacketId)
        startActivity(intent)
    }

    /**
     * Shows the overlay only for the same space, where info and remainSecond must be non-null;
     * otherwise it hides it, which is how redPacketClickAction calls it with nulls.
     */
    private val redPacketShowAction = fun(info : RedPacketData?, remainSecond: Int? ,isSameSpace: Boolean) {
        if(isSameSpace){
            redPacketShow.showRedPacket(info!!, remainSecond!!)
        }else{
            redPacketShow.hide()
        }
    }

    private val redPacketRobAction = fun(inner : Inner) {
        // Stored before the check because onJoinSpaceResult and the overlay callbacks read its red
        // packet data, preferring the source inner of a repost.
        viewModel.replyInner = inner
        joinAndOpenInner(5, inner)
    }

    private val onDismissAction = fun(){}

    /**
     * items and types stay parallel so the listener can map a tapped index to its code. Share is
     * 1; report is 3 and is offered unless the inner belongs to the logged-in user. An article
     * with status 2 clears the labels, so no menu is shown.
     */
    private val moreOptionsAction = fun(inner: Inner) {
        val items = mutableListOf<String>()
        val types = mutableListOf<Int>()

        items.add(getString(R.string.share))
        types.add(1)

        if (viewModel.selfUserId == null || viewModel.selfUserId != inner.userId) {
            items.add(getString(R.string.report_title))
            types.add(3)
        }

        if(inner.articleData != null){
            if(inner.articleData!!.status == 2){
                items.clear()
            }
        }

        if (items.size > 0) {
            Dialogs.showListMenu(requireContext(), items, InnerMenuListener(types, this, inner))
        }
    }

    /**
     * Subscriptions end with the fragment lifecycle through bindToLifecycle and their Disposables
     * are not kept, hence the CheckResult suppression; each result moves to the main thread before
     * it touches views.
     */
    @SuppressLint("CheckResult")
    private fun bindObservables() {
        viewModel.spaceDataByIdObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { onSpaceInfoResult(it) }

        viewModel.joinSpaceSubject
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { onJoinSpaceResult(it) }

        // inner 列表
        viewModel.hotInnersObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { onInnerListLoaded(it) }

        // banner 列表
        viewModel.bannerObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { onFrontListResult(it) }

        viewModel.fileSavedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { openFile(it) }

        viewModel.videoSavedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { openVideo(it) }

        // The integer values of this stream drive the download dialog in onDownloadProgress.
        viewModel.unreadMsgCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { onDownloadProgress(it) }

        viewModel.shareCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { onForwardCountResult(it) }

        viewModel.viewCountDetailObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { onInnerRefreshCheck(it) }

        viewModel.viewCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { onSpaceInnerUpdated(it) }

        viewModel.commentAddObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onInnerPairUpdated(it)
            }

        viewModel.favourChangeObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onInnerUpdated(it)
            }

        // A login change restarts the list from page 1.
        LoginService.userLoginObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { onLoginChanged(it) }
    }

    /**
     * The casts throw if the view or a looked-up id is missing, so this must run after
     * onCreateView.
     */
    private fun bindRefreshEvents() {
        val refresh = view?.findViewById<View>(R.id.inner_refresh) as SwipeRefreshLayout

        refresh.refreshes()
            .compose(bindToLifecycle())
            .subscribe { onRefreshSignal(it) }

        val emptyRefresh = view?.findViewById<View>(R.id.inner_empty_refresh) as SwipeRefreshLayout
        emptyRefresh.refreshes()
            .compose(bindToLifecycle())
            .subscribe { onEmptyRefresh(it) }

        val reloadLayout = view?.findViewById<View>(R.id.inner_list_reload_layout) as View

        // throttleFirst passes the first tap and drops others for one second, so two taps 0.5 s
        // apart trigger one reload.
        RxView.clicks(reloadLayout)
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe{ onReloadClick(it) }
    }

    /**
     * Restarts from page 1 without setting the spinner, which the swipe gesture already shows.
     */
    private fun onRefreshSignal(o: Any?) {
        pageIndex = 1
        innerIds.clear()
        viewModel.fetchBannerList()
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    private fun onEmptyRefresh(o: Any?) {
        pageIndex = 1
        innerIds.clear()
        viewModel.fetchBannerList()
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    /**
     * Swaps the reload screen back for the list before fetching again.
     */
    private fun onReloadClick(o: Any?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = true
        view?.findViewById<LinearLayout>(R.id.inner_list_normal_layout)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.inner_list_reload_layout)?.visibility = View.GONE

        pageIndex = 1
        innerIds.clear()
        viewModel.fetchBannerList()
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    // asks before joining a space that requires an application or an invitation code
    private fun onSpaceInfoResult(result: FrontResult<*>) {
        // Returns early when the activity is gone or no request has set selectInner yet.
        if (isActivityInactive(activity) || !this::selectInner.isInitialized){
            return
        }
        if (result.code == 0) {
            // The fetched title is copied onto the selected inner so that the alert and the later
            // join toast can name the space.
            selectInner.second.spaceName = (result.data as SpaceData).title
            var alertInfo = buildInnerAlertTexts(requireContext(),
                selectInner.first, selectInner.second.spaceName ?: ""
            )
            val title = alertInfo.first
            val message = alertInfo.second
            val sureBtn = alertInfo.third

            // Types 1 and 8 prompt only when the space's apply flag is true and otherwise open at
            // once; types 5 and 6 prompt only when an invitation code is present and do nothing
            // otherwise.
            when (selectInner.first) {
                1, 8 -> {
                    if ((result.data as SpaceData).apply!!) {
                        val topFragMsg = requireActivity().alert(message, title) {
                            positiveButton(sureBtn, CloseDialogListenerUnused(this@HotsFragment, result))
                            negativeButton(getString(R.string.cancel), CancelDialogListener)
                        }
                        topFragMsg.show()
                    } else {
                        openInnerDetail(selectInner.second, isJumpToComment)
                    }
                }
                5, 6 -> {
                    if ((result.data as SpaceData).invitedCode != null) {
                        val topFragMsg = requireActivity().alert(message, title) {
                            positiveButton(sureBtn, JoinSpaceDialogListener(this@HotsFragment, result as FrontResult<SpaceData>))
                            negativeButton(getString(R.string.cancel), CancelDialogListener)
                        }
                        topFragMsg.show()
                    }
                }
            }
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    private fun onJoinSpaceResult(result: FrontResult<*>) {
        if (isActivityInactive(activity)){
            return
        }
        
        if (result.code != 0) {
            // The space data, when the result carries a pair, is passed on to showSpaceError.
            activity!!.showSpaceError(result.code, null, null, (result.data as Pair<*,*>?)?.second as SpaceData?)
            return
        }

        // The joined toast appears only while isSpaceJoined is false; setting it stops the toast
        // for later requests.
        if (!isSpaceJoined) {
            val hasJoined = getString(R.string.inner_detail_joined_space)
            val formattedText = String.format(hasJoined, selectInner.second.spaceName)
            val toast = Toast.makeText(requireActivity(), formattedText, Toast.LENGTH_SHORT)
            toast.show()
            isSpaceJoined = true
        }

        // The type in the result's pair picks the follow-up. 5 refreshes the overlay with the
        // reply inner's red packet (the source inner's for a repost), 1 and 8 open the detail, and
        // 6 saves the first file of the selected inner or its source, which needs a non-empty
        // files list.
        when ((result.data as Pair<*,*>).first as Int) {
            5 -> {
                if (viewModel.replyInner!!.sourceInner == null) {
                    redPacketShow.updateRedPacket(viewModel.replyInner!!.redPacketData!!)
                } else {
                    redPacketShow.updateRedPacket(viewModel.replyInner!!.sourceInner!!.redPacketData!!)
                }
            }
            
            8,
            1 -> {
                openInnerDetail(selectInner.second, isJumpToComment)
            }
            
            6 -> {
                if (selectInner.second.sourceInner != null) {
                    viewModel.saveFile(selectInner.second.sourceInner!!.files[0])
                } else {
                    viewModel.saveFile(selectInner.second.files[0])
                }
            }
        }
    }

    /**
     * The fragment's pageIndex, not the result, decides replace or append. If page 1 fails while
     * viewModel.pageIndex is still zero, so no non-empty page has set it, the reload screen
     * replaces the list; otherwise the error is shown and the list stays. Both spinners stop in
     * every case.
     */
    private fun onInnerListLoaded(result: FrontResult<*>) {
        isLoadingMore = false

        if (result.code == 0) {
            if (pageIndex == 1) {
                showInnerList(result.data as List<Inner>)

                // Handler() binds to the current thread's looper, the main thread here; the tip
                // appears 2 s after the first page.
                val delayedHandler = Handler()
                delayedHandler.postDelayed({showFirstTip()}, 2000)
            } else {
                appendInnerList(result.data as List<Inner>)
            }
        } else {
            if (pageIndex == 1 && viewModel.pageIndex == 0) {
                view?.findViewById<LinearLayout>(R.id.inner_list_normal_layout)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.inner_list_reload_layout)?.visibility = View.VISIBLE
            } else {
                activity!!.showApiError(result.code, null, null)
            }
        }

        view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = false
        view?.findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.isRefreshing = false
    }

    /**
     * Only stored in the view model; showInnerList reads the banners when it builds the adapter.
     */
    private fun onFrontListResult(result: FrontResult<*>) {
        if (result.code == 0) {
            viewModel.bannerList = result.data as List<BannerData>
        }
    }

    /**
     * Builds a new adapter for every first page, with the callbacks above and one extra item of
     * kind 2 holding the banners. An empty list hides the list's refresh layout, leaving the
     * empty-state layout below it visible.
     */
    private fun showInnerList(list : List<Inner>) {
        if (list.isEmpty()) {
            view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.visibility = View.GONE
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.visibility = View.VISIBLE
            // Stores the page size for loadMoreAction's end-of-list test.
            viewModel.pageIndex = list.size
            list.forEach {
                innerIds.add(it.id)
            }
        }

        adapter = InnerListAdapter(requireActivity(), false, null,
            itemClickAction,
            openDetailAction, moreOptionsAction, fileAction, videoPlayAction, redPacketRobAction,
            openVideoAction, shareAction)

        adapter?.addInners(list as MutableList<Inner>)

        val extraItems = mutableListOf<InnerExtraItem>()
        extraItems.add(InnerExtraItem(2, arrayListOf(), viewModel.bannerList))
        adapter?.addExtraItems(extraItems)

        recyclerView?.adapter = adapter

        // Cleared first so that repeated reloads do not stack load-more and auto-play listeners.
        recyclerView?.clearOnScrollListeners()
        recyclerView?.addOnScrollListener(FooterScrollListener(loadMoreAction))
        recyclerView?.addOnScrollListener(innerRecyclerViewScrollListener)

        adapter?.notifyDataSetChanged()
    }

    private fun appendInnerList(list: List<Inner>) {
        // Empty pages are still passed to the adapter but change neither the id list nor the
        // stored page size.
        if (list.isNotEmpty()) {
            viewModel.pageIndex = list.size
            list.forEach {
                innerIds.add(it.id)
            }
        }

        adapter?.addInners(list as MutableList<Inner>)
        adapter?.notifyDataSetChanged()
    }

    private fun onForwardCountResult(result: FrontResult<*>) {
        if (recyclerView != null && recyclerView?.adapter != null && result.code == 0) {
            val inner = result.data as Inner
            // A missing forward count falls back to 1.
            adapter?.updateForwardCount(inner.id, inner.forwardCount ?: 1)
        }
    }

    private fun onInnerRefreshCheck(inner: Inner) {
        if (recyclerView?.adapter != null) {
            adapter?.updateInner(inner)
        }
    }

    /**
     * State -1 shows the failure in the dialog, 1 opens or reopens it at reset progress, and 2 to
     * 99 set the bar. Any other value, such as 0 or 100, resets and dismisses it.
     */
    private fun onDownloadProgress(state: Int?) {
        when (state) {
            -1 -> {
                loadingDialog?.showFailure()
            }
            1 -> {
                // init dialog and show downloading progress bar
                if (loadingDialog == null) {
                    loadingDialog = ProcessView(requireActivity(), dismissDialogAction, retryDownloadAction)
                    loadingDialog!!.initView()
                }

                if (dialog == null) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setView(loadingDialog!!.mainView)
                    builder.setCancelable(false)
                    dialog = builder.show()
                } else {
                    loadingDialog!!.resetProgress()
                    dialog!!.show()
                }
            }
            in 2..99 -> {
                loadingDialog?.setProgress(state!!)
            }
            else -> {
                if (loadingDialog != null) {
                    loadingDialog!!.resetProgress()
                    dialog!!.dismiss()
                }
            }
        }
    }

    private fun openFile(file: FileData) {
        val params = mutableMapOf<String, String>()
        params["attachmentType"] = "file"
        AnalyticsReporter.logEvent(requireContext(), "open_attachment_innerList", params)
        val filePath = "${AudioUriHelper.getDownloadDir().toString()}/${file.url}".removePrefix("file://")
        AudioUriHelper.openFile(requireContext(), File(filePath))
    }

    private fun openVideo(video: VideoData) {
        if (activity is RxNormalActivity)
            (activity as RxNormalActivity).dismissLoading()
        
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(video.localUri)
        intent.setDataAndType(uri, "video/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val msg = getString(R.string.inner_detail_no_app_open_file)
            val toast = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun onInnerUpdated(inner: Inner) {
        if (recyclerView?.adapter != null) {
            adapter?.updateInner(inner)
        }
    }

    private fun onSpaceInnerUpdated(result: FrontResult<*>) {
        // Only inners of the view model's current space are updated.
        if (recyclerView?.adapter != null && result.code == 0 && (result.data as Inner).spaceId == viewModel.spaceId) {
            adapter?.updateInner(result.data as Inner)
        }
    }

    private fun onInnerPairUpdated(pair : Pair<*,*>) {
        if (recyclerView?.adapter != null) {
            // The first element of the pair is the inner to redraw.
            adapter?.updateInner(pair.first as Inner)
        }
    }

    private fun onLoginChanged(loggedIn: Boolean) {
        // Neither the banners are fetched again nor the spinner set here.
        innerIds.clear()
        pageIndex = 1
        viewModel.fetchHotInners(pageIndex,innerIds)
    }

    /**
     * Builds the layout in code with Anko: the list and empty-state refresh layouts are stacked
     * vertically, and the reload screen sits over them, hidden until the first page fails. The ids
     * set here are the ones looked up elsewhere in this class.
     */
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
                            // No item animator, so rows redrawn through updateInner change without
                            // animation.
                            itemAnimator = null
                            val spacing = dip(10)
                            // Adds 10 dp below every item.
                            val gridItemDecoration = object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                    outRect.bottom = spacing
                                }
                            }
                            addItemDecoration(gridItemDecoration)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        topMargin = dip(5)
                    }
                    // Visible below the list when showInnerList hides it for an empty first page;
                    // its own swipe triggers onEmptyRefresh.
                    swipeRefreshLayout {
                        id = R.id.inner_empty_refresh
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
                                    text = ctx.getString(R.string.inner_list_empty_tweet_expired_tips)
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                                // Weighted filler takes the remaining height of the card.
                                view().lparams {
                                    weight = 1f
                                }
                            }
                            lparams {
                                height = dip(400)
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
                // Declared last, so it draws above the normal layout when visible.
                verticalLayout {
                    id = R.id.inner_list_reload_layout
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
}
