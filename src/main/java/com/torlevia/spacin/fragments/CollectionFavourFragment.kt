/*
 * Shows the current user's favourited tweets as a paged, pull-to-refresh list, with an empty-state
 * message and a red packet overlay layered above it. Pages come from
 * TweetRepository.fetchFavourTweets, are converted to Inner items and appended to
 * InnerListAdapter. A footer scroll listener advances the page, and the shared page, loadingMore,
 * noMoreData and totalCount fields gate each request. Video rows register their layouts through a
 * callback, and when scrolling stops a single AliPlayer is moved to the most visible autoplay row.
 * SpaceDetailViewModel streams, observed on the main thread, open downloaded files and videos,
 * drive a download progress dialog and patch single rows.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aliyun.player.AliPlayer
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.adapter.viewholder.InnerExtraItem
import com.torlevia.spacin.bean.Tweet
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.components.ChoiceDialogUtil
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.InnerListAdapter
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.TweetRepository
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.InnerActionHelper
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.findMostVisibleAutoPlayPosition
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.playVideoInLayout
import com.torlevia.spacin.util.showApiError
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class CollectionFavourFragment : RxBaseFragment() {

    /**
     * Built from the host activity in onCreateView. It supplies the like, forward and bookmark
     * callbacks to the adapter, and is disposed and nulled in onDetach.
     */
    private var innerActionHelper: InnerActionHelper? = null
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SwipeRefreshLayout? = null
    private lateinit var emptyView: View
    private var adapter: InnerListAdapter? = null
    /**
     * Zero-based index of the page last requested. Load-more increments it, refresh, login and
     * retry reset it to 0, and a failed request for a page above 0 steps it back.
     */
    private var page = 0
    /**
     * Count of items loaded since the last first-page load. Load-more runs only while it is above
     * 0, and 0 shows the empty view.
     */
    private var totalCount = 0
    /**
     * True while a load-more request is pending. It is cleared when the current page's request
     * fails or returns code 0.
     */
    private var loadingMore = false
    /**
     * Set when the last page held fewer than 15 items. Load-more then only shows the THE_END
     * footer.
     */
    private var noMoreData = false
    /**
     * The one inline player currently attached to a row, or null when nothing plays.
     */
    private var player: AliPlayer? = null
    /**
     * True between onPause and onResume. Through isPaused it stops videoPlayCallback from
     * autoplaying.
     */
    private var paused = false
    private var processDialog: Dialog? = null
    private var processView: ProcessView? = null
    /**
     * Assigned in onActivityCreated. The callbacks and lifecycle methods that touch it must not
     * run before then.
     */
    private lateinit var redPacketShow: RedPacketOverlay

    private val viewModel = SpaceDetailViewModel()
    val isPaused: Boolean
        get() = paused

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created before the UI is built because initInnerRecycler, which runs inside the layout
        // block, creates the adapter only when this helper is non-null.
        innerActionHelper = InnerActionHelper(activity as RxAppCompatActivity)
        return UI {
            relativeLayout {
                swipeRefreshLayout {
                    id = R.id.inner_refresh
                    verticalLayout {
                        // Empty-state block kept in emptyView. onInnerListLoaded toggles its
                        // visibility from totalCount.
                        verticalLayout {
                            id = R.id.empty_message_layout
                            imageView {
                                backgroundResource = R.drawable.empty_tweet
                            }.lparams {
                                topMargin = dip(125)
                                width = dip(192)
                                height = dip(150)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                id = R.id.tv_msg
                                text = getString(R.string.personal_no_favours)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(20)
                                margin = dip(20)
                                gravity = Gravity.CENTER
                            }
                        }.also { emptyView = it }.lparams(width = matchParent, height = matchParent)

                        frameLayout {
                            recyclerView = recyclerView {
                                layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                                // Row changes such as updateInner are applied without item
                                // animations.
                                itemAnimator = null
                            }
                            // Must run after recyclerView is assigned, since it adds the
                            // decoration and scroll listeners to it. The adapter it builds is
                            // attached on the next line.
                            initInnerRecycler()
                            recyclerView.adapter = adapter
                        }
                    }
                }.also { refreshLayout = it }

                // Transparent full-size container declared after the refresh layout so it draws
                // above the list. onActivityCreated adds the red packet overlay view to it.
                relativeLayout {
                    id = R.id.inner_red_packet_layout
                    backgroundColor = Color.TRANSPARENT
                }.lparams {
                    height = matchParent
                    width = matchParent
                }
            }
        }.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Language code of the current configuration, for example "en", passed to the overlay.
        val locale = resources.configuration.locale.language
        // The overlay is created before any load because its callbacks, and the later callbacks in
        // this class, call redPacketShow.
        redPacketShow = RedPacketOverlay(
            activity as RxAppCompatActivity,
            locale,
            redPacketStatusCallback,
            redPacketOpenCallback,
            refreshInnerCallback,
            retryCallback
        )
        (view?.findViewById<View>(R.id.inner_red_packet_layout) as? RelativeLayout)
            ?.addView(redPacketShow.getView())
        redPacketShow.refresh()

        // Wiring happens only after the view exists: bindRefresh casts the looked-up view without
        // a null check. The first page (page 0) is then requested.
        bindRefresh()
        observeViewModel()
        loadFavourTweets()
    }

    override fun onDetach() {
        innerActionHelper?.dispose()
        innerActionHelper = null
        super.onDetach()
    }

    /**
     * The view model is cleared, then the player is stopped and released and the overlay is
     * cleared.
     */
    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
        player?.apply {
            stop()
            release()
        }
        redPacketShow.clear()
    }

    /**
     * Marks the fragment paused, sets the overlay's isRequesting flag and pauses any inline video.
     * onResume reverses all three.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        redPacketShow.isRequesting = true
        player?.apply { pause() }
    }

    override fun onResume() {
        super.onResume()
        paused = false
        redPacketShow.isRequesting = false
        player?.apply { start() }
    }

    /**
     * Each stream is moved to the main thread and bound to the fragment lifecycle, so its
     * subscription ends with the fragment. The integers from unreadMsgCountObservable are handled
     * as download progress states by onProcessStateChanged.
     */
    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        viewModel.fileSavedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                openFile(it)
            }

        viewModel.unreadMsgCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onProcessStateChanged(it)
            }

        viewModel.videoSavedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                openVideo(it)
            }

        viewModel.viewCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                updateInnerFromResult(it)
            }

        viewModel.viewCountDetailObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                updateInner(it)
            }

        viewModel.shareCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                updateForwardCount(it)
            }

        viewModel.favourChangeObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                refreshInner(it)
            }

        viewModel.commentAddObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onCommentAdded(it)
            }

        // The list query uses the stored self user id, so any login change restarts from the first
        // page.
        LoginService.userLoginObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                reloadFirstPage()
            }
    }

    /**
     * Every swipe gesture restarts at page 0. The spinner is turned off by onInnerListLoaded, or
     * by the error branch of loadFavourTweets.
     */
    private fun bindRefresh() {
        (view?.findViewById<View>(R.id.inner_refresh) as SwipeRefreshLayout).refreshes()
            .compose(bindToLifecycle())
            .subscribe {
                reloadFirstPage()
            }
    }

    private fun initInnerRecycler() {
        // Without a helper the adapter stays null, and every later adapter?. call does nothing.
        innerActionHelper?.also { helper ->
            adapter = InnerListAdapter(
                requireActivity(),
                false,
                null,
                helper.likeCallback(),
                helper.forwardCallback(),
                moreClickCallback,
                fileClickCallback,
                videoClickCallback,
                innerClickCallback,
                videoPlayCallback,
                helper.bookmarkCallback()
            )
        }

        val innerExtraItems = ArrayList<InnerExtraItem>()
        adapter?.addExtraItems(innerExtraItems)
        val padding = requireActivity().dip(10)
        // Adds padding equal to dip(10) in pixels on the left and right of every row. Only adapter
        // position 0 also gets it on top, so the gap is not doubled between rows.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val index = parent.getChildAdapterPosition(view)
                outRect.top = if (index == 0) padding else 0
                outRect.left = padding
                outRect.right = padding
            }
        })

        // Removes existing listeners so that calling this again does not stack duplicate scroll
        // handlers.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(innerScrollListener)

        // Example: page 0 returns 15 items, so totalCount is 15 and noMoreData is false. Reaching
        // the footer sets loadingMore and requests page 1. If page 1 returns 7 items, noMoreData
        // becomes true and the next footer hit only shows THE_END. totalCount > 0 blocks paging
        // before any item has loaded.
        val loadMore: () -> Unit = {
            if (noMoreData) {
                adapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
            } else if (!loadingMore && totalCount > 0) {
                loadingMore = true
                page++
                loadFavourTweets()
            }
        }
        recyclerView.addOnScrollListener(FooterScrollListener(loadMore))
    }

    /**
     * Adapter position of the row whose layout holds the player, or -1 for none.
     */
    private var playingPosition = -1
    /**
     * Both maps are keyed by adapter position and filled by videoPlayCallback as video rows bind.
     */
    private val videoLayouts = mutableMapOf<Int, RelativeLayout>()
    private val videoPaths = mutableMapOf<Int, String>()

    private val innerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Acts only once scrolling settles. It picks the most visible autoplay position among
            // the rows recorded in videoPaths.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val autoPlayPosition = recyclerView.findMostVisibleAutoPlayPosition(videoPaths)
                // When the best position changed, a layout with three children has its third child
                // (index 2) removed as the player view. The player is released, and the position
                // is reset to -1.
                if (playingPosition != autoPlayPosition && playingPosition != -1) {
                    if (videoLayouts[playingPosition]!!.childCount == 3) {
                        videoLayouts[playingPosition]!!.removeViewAt(2)
                        player?.release()
                        player = null
                    }
                    playingPosition = -1
                }

                // Stops when the chosen position has no recorded layout, which includes no
                // candidate at all, or when it is already playing.
                if (videoLayouts[autoPlayPosition] == null || playingPosition == autoPlayPosition) return

                playingPosition = autoPlayPosition
                // Clears any leftover player view from every recorded layout before starting
                // playback in the new one.
                videoLayouts.forEach {
                    if (it.value.childCount == 3) {
                        it.value.removeViewAt(2)
                        player?.release()
                    }
                }

                player = videoLayouts[autoPlayPosition]!!
                    .playVideoInLayout(requireActivity(), videoPaths[autoPlayPosition]!!)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    }

    /**
     * Records the layout and path for every bound video row. Only adapter position 1 starts
     * playback here, and only while not paused. Every other row waits for the scroll listener to
     * pick it.
     */
    private val videoPlayCallback: (Int, RelativeLayout, VideoData) -> Unit =
        { position, videoLayout, videoData ->
            videoLayouts[position] = videoLayout
            videoPaths[position] = videoData.path!!

            if (position == 1 && !isPaused) {
                if (videoLayout.childCount == 3) videoLayout.removeViewAt(2)
                player?.release()
                playingPosition = 1
                player = videoLayout.playVideoInLayout(requireActivity(), videoData.path!!)
            }
        }

    /**
     * Saving needs a logged-in user. The saved file comes back through fileSavedObservable to
     * openFile, and progress goes to onProcessStateChanged.
     */
    private val fileClickCallback: (FileData, Inner) -> Unit = { fileData, inner ->
        checkLoginAndExecute(requireActivity(),
            {
                viewModel.saveFile(fileData)
            },
            true
        )
    }

    /**
     * Shows a loading indicator when the host is an RxNormalActivity. AppState.enabled chooses
     * between downloadVideo and saveVideo. The result reaches openVideo through
     * videoSavedObservable, which dismisses the indicator.
     */
    private val videoClickCallback: (Inner, Boolean) -> Unit = { inner, _ ->
        if (activity is RxNormalActivity) {
            val activity = activity as RxNormalActivity
            activity.showLoading(getString(R.string.loading))
        }

        if (AppState.enabled)
            viewModel.downloadVideo(inner.video!!, requireActivity())
        else viewModel.saveVideo(inner.video!!)
    }

    private fun openFile(data: FileData) {
        AnalyticsReporter.logEvent(
            requireActivity(),
            "open_attachment_innerList",
            mutableMapOf("attachmentType" to "file")
        )
        val dirPath = AudioUriHelper.getDownloadDir() + "/" + data.url
        val file = File(dirPath.removePrefix("file://"))

        AudioUriHelper.openFile(requireActivity(), file)
    }

    /**
     * Hides the overlay, then opens RedPacketActivity. For a forwarded item it passes the source
     * inner, otherwise the item itself. It relies on viewModel.replyInner, which
     * innerClickCallback sets beforehand.
     */
    private val redPacketOpenCallback: (Long, Boolean) -> Unit =
        { redPacketId, isInSameSpace ->
            redPacketStatusCallback(null, null, false)

            val intent = Intent(requireActivity(), RedPacketActivity::class.java)
            intent.putExtra("isInSameSpace", isInSameSpace)
            if (viewModel.replyInner!!.sourceInner != null)
                intent.putExtra("sourceInner", viewModel.replyInner!!.sourceInner!!)
            else intent.putExtra("sourceInner", viewModel.replyInner!!)
            intent.putExtra("redPacketId", redPacketId)
            startActivity(intent)
        }

    /**
     * When isShow is true, both the data and the remaining seconds must be non-null, or the !!
     * assertions throw.
     */
    private val redPacketStatusCallback: (RedPacketData?, Int?, Boolean) -> Unit =
        { redPacketData, remainSecond, isShow ->
            if (isShow) {
                redPacketShow.showRedPacket(redPacketData!!, remainSecond!!)
            } else {
                redPacketShow.hide()
            }
        }

    /**
     * Marks the red packet as taken on the original inner when the item is a forward, otherwise on
     * the item itself. The row is then redrawn through the adapter.
     */
    private val refreshInnerCallback: () -> Unit = {
        if (viewModel.replyInner!!.sourceInner != null)
            viewModel.replyInner!!.sourceInner!!.redPacketData!!.isRob = true
        else viewModel.replyInner!!.redPacketData!!.isRob = true
        adapter?.updateInner(viewModel.replyInner)
    }


    /**
     * A non-zero spaceId opens the red packet activity directly with isInSameSpace false. With
     * spaceId 0, a packet that is not taken and has status 0 is shown in the overlay after a login
     * check. Any other packet opens the activity with isInSameSpace true.
     */
    private val innerClickCallback: (Inner) -> Unit = { inner ->
        viewModel.replyInner = inner
        val targetInner = inner.sourceInner ?: inner
        if (targetInner.spaceId != 0L)
            redPacketOpenCallback(targetInner.redPacketData!!.id, false)
        else {
            if (!targetInner.redPacketData!!.isRob && targetInner.redPacketData!!.status == 0) {
                checkLoginAndExecute(requireActivity(),
                    { redPacketShow.updateRedPacket(targetInner.redPacketData!!) },
                    true
                )
            } else {
                redPacketOpenCallback(targetInner.redPacketData!!.id, true)
            }
        }
    }

    /**
     * itemList and typeList are parallel lists, and the chosen menu index is mapped back through
     * typeList. Share (type 1) is always added. Report (type 3) is added when the self id is
     * unknown or differs from the author. For your own tweet the lists are ["share"] and [1].
     */
    private val moreClickCallback: (Inner) -> Unit = { inner ->
        val itemList = mutableListOf<String>()
        val typeList = mutableListOf<Int>()
        itemList.add(getString(R.string.share))
        typeList.add(1)
        val selfUserId = viewModel.selfUserId
        val needReport = selfUserId == null || selfUserId != inner.userId
        if (needReport) {
            itemList.add(getString(R.string.report_title))
            typeList.add(3)
        }

        if (inner.articleData != null && inner.articleData!!.status == 2)
            itemList.clear()

        if (itemList.isNotEmpty()) {
            // No menu appears for an article whose status is 2, because the list is cleared first.
            ChoiceDialogUtil.showListMenu(context!!, itemList) { index ->
                when (typeList[index]) {
                    1 -> { // 分享
                        // check user is ban
                        val personal = viewModel.getSelfUser()

                        // A banned user gets a short toast instead of the share dialog.
                        if (personal?.isBanned == true) {
                            val bannedTips = getString(R.string.personal_banned_tips)
                            val toast = Toast.makeText(requireActivity(), bannedTips, Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            shareCallback(inner)
                        }
                    }
                    3 -> { // 举报
                        // Reporting needs a login. ReportActivity receives the inner id and is
                        // started with FLAG_ACTIVITY_NEW_TASK.
                        checkLoginAndExecute(context!!,
                            {
                                val intent = Intent(context, ReportActivity::class.java)
                                intent.putExtra("innerId", inner.id)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            },
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Needs a non-null spaceName. The dialog is shown on the host activity's fragment manager.
     */
    private val shareCallback: (Inner) -> Unit = { inner ->
        val shareDialog = InnerShareFragment()
        shareDialog.inner = inner
        shareDialog.userNickname = inner.spaceName!!
        shareDialog.show(activity!!.supportFragmentManager, "Dialog")
    }

    /**
     * Invoked by the overlay, it reloads from the first page.
     */
    private val retryCallback: () -> Unit = {
        page = 0
        loadFavourTweets()
    }

    private val cancelDownloadCallback: () -> Unit = {
        processDialog?.dismiss()
    }

    /**
     * Restarts saving the file the view model last held, if any. It is wired to the progress
     * view's retry action.
     */
    private val retryDownloadCallback: () -> Unit = {
        viewModel.fileData?.also {
            viewModel.saveFile(it)
        }
    }

    /**
     * The page is captured at call time. A response or error for a page that is no longer current
     * is ignored. Example: page 2 fails, so page returns to 1 and the next load-more asks for 2
     * again. If a refresh has already reset page to 0, that stale failure changes nothing.
     */
    private fun loadFavourTweets() {
        // Falls back to 0L when no self user is stored.
        val selfUserId = MeService.getSelfFromDb()?.userId ?: 0L
        val requestPage = page
        TweetRepository.fetchFavourTweets(requestPage, selfUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // A response for a page other than the current one is outdated and is dropped.
                if (requestPage == page) onInnerListLoaded(it)
            }, {
                if (requestPage == page) {
                    loadingMore = false
                    if (requestPage > 0) page--
                    (view?.findViewById<View>(R.id.inner_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                }
            })
    }

    /**
     * The response is asserted non-null. A page-0 response replaces the list, and later pages
     * append to it.
     */
    private fun onInnerListLoaded(response: LogicResult<List<Tweet>>?) {
        when (response!!.code) {
            0 -> {
                loadingMore = false
                response.data?.also {
                    if (page == 0) {
                        adapter?.clear()
                        totalCount = 0
                    }

                    val innerList = it.map { tweet -> tweet.dataTransform() }
                    totalCount += innerList.size
                    // A page of 15 items means more may follow, while 14 or fewer ends paging.
                    noMoreData = innerList.size < 15

                    adapter?.addInners(innerList)
                    adapter?.notifyDataSetChanged()
                }
                // Evaluated even when data is null, so an empty first page shows the empty-state
                // block.
                emptyView.visibility = if (totalCount == 0) View.VISIBLE else View.GONE
            }
            else -> {
                // Any non-zero code shows an API error and leaves the list unchanged. The refresh
                // spinner is stopped on every path.
                requireActivity().showApiError(response.code, null, null)
            }
        }

        (view?.findViewById<View>(R.id.inner_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * -1 shows failure and 1 starts a download. Values 2 to 99 update the bar. Any other value,
     * such as 0 or 100, resets the bar and dismisses the dialog.
     */
    private fun onProcessStateChanged(progress: Int) {
        when (progress) {
            -1 -> processView?.showFailure()
            1 -> {
                // The progress view and dialog are created once, on the first start, and are
                // reused afterwards. Later starts reset the bar and show the same dialog again.
                if (processView == null) {
                    processView = ProcessView(
                        requireActivity(),
                        cancelDownloadCallback,
                        retryDownloadCallback
                    )
                    processView!!.initView()
                }

                if (processDialog == null) {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setView(processView!!.mainView)
                    builder.setCancelable(false)
                    processDialog = builder.show()
                } else {
                    processView!!.resetProgress()
                    processDialog!!.show()
                }
            }
            in 2..99 -> processView?.setProgress(progress)
            else -> {
                // processDialog is created in the same start branch right after processView, so it
                // is non-null whenever processView is.
                if (processView != null) {
                    processView!!.resetProgress()
                    processDialog!!.dismiss()
                }
            }
        }
    }

    private fun openVideo(data: VideoData) {
        if (activity is RxNormalActivity) {
            val activity = activity as RxNormalActivity
            activity.dismissLoading()
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(data.localUri), "video/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            // On API 24 and above, a VmPolicy with no detections replaces the current one.
            // StrictMode then does not reject a file: URI passed in the intent.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }

        // With no matching app, a short toast is shown instead of crashing.
        try {
            startActivity(intent)

        } catch (e: ActivityNotFoundException) {
            val noAppTips = getString(R.string.inner_detail_no_app_open_file)
            val toast = Toast.makeText(requireActivity(), noAppTips, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Applies only to a successful result for an item in viewModel.spaceId. A null forwardCount is
     * shown as 1.
     */
    private fun updateForwardCount(result: FrontResult<*>) {
        if (result.code == 0) {
            (result.data as Inner?)?.also {
                if (it.spaceId == viewModel.spaceId)
                    adapter?.updateForwardCount(it.id, it.forwardCount ?: 1)
            }
        }
    }

    private fun updateInner(inner: Inner) {
        adapter?.updateInner(inner)
    }

    /**
     * Same filter as updateForwardCount, but the whole row is replaced.
     */
    private fun updateInnerFromResult(result: FrontResult<*>) {
        if (result.code == 0) {
            (result.data as Inner?)?.also {
                if (it.spaceId == viewModel.spaceId)
                    adapter?.updateInner(it)
            }
        }
    }

    private fun refreshInner(inner: Inner) {
        adapter?.updateInner(inner)
    }

    /**
     * The first element of the pair is taken as the updated Inner for that row.
     */
    private fun onCommentAdded(pair: Pair<*, *>) {
        adapter?.updateInner(pair.first as Inner)
    }

    /**
     * Shared by swipe refresh and login changes. The page-0 response replaces the list and
     * recomputes noMoreData.
     */
    private fun reloadFirstPage() {
        page = 0
        loadFavourTweets()
    }
}
