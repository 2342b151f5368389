/*
 * Shows a list of Inner posts in one of two modes, chosen by the "type" extra: the space's sticky
 * posts, or the posts a given user has favoured, loaded page by page. Reloads start from the
 * swipe-refresh layouts, the overlay's refresh callback or a successful setting change; each goes
 * through SpaceDetailViewModel, whose observables are subscribed in bindViewModelObservers and
 * routed back here to rebuild or append the adapter. The adapter reports video cells through
 * playVideoAction, and the scroll listener uses that registry to keep only one inline player
 * running. Red-packet taps share viewModel.replyInner between the open, rob and robbed callbacks,
 * so it must be set before the other two run.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import com.torlevia.spacin.components.FooterViewHolder
import io.reactivex.schedulers.Schedulers
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.player.AliPlayer
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.adapter.viewholder.InnerExtraItem
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.InnerListAdapter
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.InnerShareFragment
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.playVideoInLayout
import com.torlevia.spacin.util.findMostVisibleAutoPlayPosition
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.LinkedHashMap
import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView

/**
 * Owns the single AliPlayer instance; every path that starts playback in a new layout releases the
 * previous player first, and onPause, onResume and onDestroy pause, start or release it.
 */
class ExtraInnerListActivity : RxReturnableActivity() {
    private val viewModel = SpaceDetailViewModel()
    private var recyclerView: RecyclerView? = null
    private var innerAdapter: InnerListAdapter? = null
    private var player: AliPlayer? = null
    /**
     * Page number sent to loadUserFavours; it is separate from viewModel.pageIndex, which holds
     * the size of the last page received.
     */
    private var pageIndex = 0
    /**
     * Owner of the favour list; comparing it with the signed-in user decides which layout variant
     * is built.
     */
    private var favoursUserId = 0L
    /**
     * "sticky" selects the sticky-post mode; any other value, including the empty default, selects
     * the paged favour list.
     */
    private var listType = ""
    //加载框
    private var progressDialog: Dialog? = null
    private var progressView: ProcessView? = null
    private var language = "en"
    private lateinit var redPacketShow: RedPacketOverlay
    //判断滚动视频播放
    private var videoLayouts = mutableMapOf<Int, RelativeLayout>()
    private var videoPaths = mutableMapOf<Int, String>()
    /**
     * Index whose layout currently hosts the player, or -1 when nothing is playing inline.
     */
    private var playingIndex = -1

    /**
     * Runs only when scrolling settles. Example: with index 1 playing and index 4 now most visible
     * and registered, the player at 1 is released, playingIndex is reset, then 4 becomes
     * playingIndex and a new player starts in its layout. If the most visible index has no
     * registered layout, nothing plays and playingIndex stays -1.
     */
    private val innerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val currentIndex = recyclerView.findMostVisibleAutoPlayPosition(videoPaths)
                // Stops the old video only if something was playing and the focus moved elsewhere.
                if (playingIndex != currentIndex && playingIndex != -1) {
                    val layout = videoLayouts[playingIndex]!!
                    // A third child at position 2 is taken to be the attached playback view; it is
                    // removed and the player released before the layout can be reused.
                    if (layout.childCount == 3) {
                        layout.removeViewAt(2)
                        player?.release()
                    }
                    playingIndex = -1
                }
                if (videoLayouts[currentIndex] != null && playingIndex != currentIndex) {
                    playingIndex = currentIndex
                    // Clears any layout still holding a third child, so at most one playback view
                    // stays attached when the new one starts.
                    videoLayouts.forEach { entry ->
                        if (entry.value.childCount == 3) {
                            entry.value.removeViewAt(2)
                            player?.release()
                        }
                    }
                    val layout = videoLayouts[currentIndex]!!
                    val path = videoPaths[currentIndex]!!
                    player = layout.playVideoInLayout(this@ExtraInnerListActivity, path)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    /**
     * Hides the system navigation translucency and draws behind a light status bar before any
     * content is set.
     */
    override fun initViews() {
        StatusBarUtil.setTranslucent(this, Color.TRANSPARENT)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        listType = intent.getStringExtra("type") ?: ""
        favoursUserId = intent.getLongExtra("favoursUserId", 0L)

        // Sets the content view, so every findViewById below depends on this call coming first;
        // the boolean tells the component whether the list belongs to the signed-in user.
        FavourListComponent(listType, viewModel.selfUserId == favoursUserId).setContentView(this)

        // A missing extra gives 0, so spaceId is never null after this line; later spaceId!! calls
        // rely on that.
        viewModel.spaceId = intent.getLongExtra("spaceId", 0L)
        language = resources.configuration.locale.language
        recyclerView = findViewById(R.id.inner_list)
        // Posted so the spinner is switched on only after the layout has been attached.
        findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.post {
            enableRefreshing()
        }
        // First load: sticky mode fetches everything at once, favour mode requests page 0.
        if (listType == "sticky") {
            viewModel.fetchStickyInners()
        } else {
            pageIndex = 0
            viewModel.loadUserFavours(0, favoursUserId)
        }
        // The overlay is lateinit and is used unconditionally in onPause, onResume and onDestroy,
        // so it must be built here.
        redPacketShow = RedPacketOverlay(
            this, language, redPacketResultAction, redPacketRobAction, redPacketRobbedAction,
            refreshAction
        )
        //主界面添加红包弹窗
        val layout = findViewById<RelativeLayout>(R.id.inner_red_packet_layout)
        if (layout != null) {
            layout.addView(redPacketShow.getView())
        }
        redPacketShow.refresh()
        bindViewModelObservers()
        bindRefreshViews()
    }

    /**
     * The ViewModel is cleared before the superclass call, then any player is stopped and released
     * and the overlay is cleared.
     */
    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
        if (player != null) {
            player!!.stop()
            player!!.release()
        }
        redPacketShow.clear()
    }

    override fun onPause() {
        super.onPause()
        // The overlay's isRequesting flag is true while the screen is paused and false again in
        // onResume; playback is paused and resumed to match.
        redPacketShow.isRequesting = true
        if (player != null) {
            player!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        redPacketShow.isRequesting = false
        if (player != null) {
            player!!.start()
        }
    }

    private fun enableRefreshing(){
        val layout = findViewById<SwipeRefreshLayout>(R.id.inner_refresh)
        layout?.isRefreshing=true
    }

    /**
     * Both the list's refresh layout and the empty-state refresh layout trigger the same reload;
     * bindToLifecycle ends these subscriptions with the activity.
     */
    private fun bindRefreshViews() {
        findViewById<SwipeRefreshLayout>(R.id.inner_refresh).refreshes()
            .compose(bindToLifecycle<Any>())
            .subscribe {
                if (listType == "sticky") {
                    viewModel.fetchStickyInners()
                } else {
                    pageIndex = 0
                    viewModel.loadUserFavours(0, favoursUserId)
                }
            }

        findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh).refreshes()
            .compose(bindToLifecycle<Any>())
            .subscribe {
                if (listType == "sticky") {
                    viewModel.fetchStickyInners()
                } else {
                    pageIndex = 0
                    viewModel.loadUserFavours(0, favoursUserId)
                }
            }

    }

    /**
     * These adapter updates are skipped until showInnerList has attached an adapter to the
     * RecyclerView.
     */
    private fun onInnerUpdated(pair: Pair<Inner, Boolean>) {
        if (recyclerView != null && recyclerView!!.adapter != null) {
            innerAdapter?.updateInner(pair.first)
        }
    }

    private fun onFavourChanged(inner: Inner) {
        if (recyclerView != null && recyclerView!!.adapter != null) {
            innerAdapter?.updateInner(inner)
        }
    }

    /**
     * A missing forwardCount on the returned Inner is shown as 1.
     */
    private fun onForwardCountChanged(result: FrontResult<*>) {
        if (recyclerView != null && recyclerView!!.adapter != null && result.code == 0) {
            innerAdapter?.updateForwardCount(
                (result.data as Inner).id,
                (result.data as Inner).forwardCount ?: 1
            )
        }
    }

    /**
     * Only applies an update whose Inner belongs to the space this screen was opened for.
     */
    private fun onInnerUpdatedInSpace(result: FrontResult<*>) {
        if (recyclerView != null && recyclerView!!.adapter != null && result.code == 0) {
            val spaceId = (result.data as Inner).spaceId
            if (viewModel.spaceId != null && spaceId == viewModel.spaceId!!) {
                innerAdapter?.updateInner(result.data as Inner)
            }
        }
    }

    /**
     * Progress protocol: -1 marks failure, 1 opens the dialog, 2..99 update the bar, and anything
     * else, including null, 0 and 100, closes the dialog. Example: 1, 40, 100 opens the dialog,
     * shows 40, then resets and dismisses it.
     */
    private fun onProgressChanged(progress: Int?) {
        if (progress != null && progress == -1) {
            progressView?.showFailure()
        } else if (progress != null && progress == 1) {
            if (progressView == null) {
                progressView = ProcessView(this, dismissDialogAction, retryFileAction)
                progressView?.initView()
            }
            if (progressDialog == null) {
                val builder = AlertDialog.Builder(this)
                builder.setView(progressView?.mainView)
                builder.setCancelable(false)
                // builder.show() both creates and displays the dialog, so it is not shown again on
                // this first pass.
                progressDialog = builder.show()
            } else {
                progressView?.resetProgress()
                progressDialog!!.show()
            }
        } else if (progress in 2..99) {
            progressView?.setProgress(progress!!.toInt())
        } else {
            // progressView and progressDialog are created together at progress 1, so the dialog
            // exists whenever the view does.
            if (progressView != null) {
                progressView?.resetProgress()
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * Hands the saved video to an external player via ACTION_VIEW with read permission granted; if
     * no app can handle it, a toast is shown instead of crashing.
     */
    private fun playVideo(video: VideoData) {
        dismissLoading()
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = video.localUri
        val mimeType = "video/*"
        intent.setDataAndType(Uri.parse(uri), mimeType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Replaces the VM policy with one that has no detections, so StrictMode does not flag a
        // file URI sent to another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val tip = this.resources.getString(R.string.inner_detail_no_app_open_file)
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
        }
    }

    private val dismissDialogAction: () -> Unit = {
        progressDialog?.dismiss()
    }

    /**
     * Retries with the FileData the ViewModel last tried to save; nothing happens if it holds
     * none.
     */
    private val retryFileAction: () -> Unit = {
        viewModel.fileData?.let { file -> viewModel.saveFile(file) }
    }

    /**
     * A space with no cached data opens its detail page as not joined; otherwise MainActivity is
     * restarted in a fresh task and jumps to that space's posts.
     */
    private val spaceDetailAction: (Long) -> Unit = {
        if (viewModel.getSpaceDataFromDb(it) == null) {
            val intent = Intent(this, SpaceDetailActivity::class.java)
            intent.putExtra("isJoined", false)
            intent.putExtra("spaceId", it)
            this.startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isJumpToInner", true)
            intent.putExtra("isNewJoin", false)
            intent.putExtra("isReadDataFromDb", false)
            intent.putExtra("spaceId", it)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }
    }

    /**
     * Logs an analytics event, then opens the detail screen with the Inner's identity, counts and
     * flags; isArticle is true when articleData is present.
     */
    private val innerDetailAction: (Inner, Boolean) -> Unit = { inner: Inner, jumpToComment: Boolean ->
        AnalyticsReporter.logEvent(this, "open_inner", linkedMapOf())
        val intent = Intent(this, InnerDetailNewActivity::class.java)
        intent.putExtra("innerId", inner.id)
        intent.putExtra("innerUserId", inner.userId)
        intent.putExtra("viewCount", inner.viewCount)
        intent.putExtra("isInSameSpace", true)
        intent.putExtra("isJumpComment", jumpToComment)
        intent.putExtra("isArticle", inner.articleData != null)
        intent.putExtra("spaceId", inner.spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
    /**
     * hasMemberControl is true only when the user is found among the cached members.
     */
    private val userProfileAction: (Long) -> Unit = { userId: Long ->
        val intent = Intent(this, UserProfileActivity::class.java)
        val member = viewModel.getMemberFromDb(userId)
        if (member == null) {
            intent.putExtra("hasMemberControl", false)
        } else {
            intent.putExtra("hasMemberControl", true)
        }
        intent.putExtra("userId", userId)
        intent.putExtra("spaceId", viewModel.spaceId)
        this.startActivity(intent)
    }

    /**
     * Saving goes through the login check; the opened file is handled later, when
     * fileSavedObservable emits.
     */
    private val fileOpenAction: (FileData, Inner) -> Unit = { file: FileData, _ ->
        checkLoginAndExecute(this, {
            viewModel.saveFile(file)
        }, true)
    }

    private fun openFileAttachment(file: FileData) {
        val fileParams = LinkedHashMap<String, String>()
        fileParams["attachmentType"] = "file"
        AnalyticsReporter.logEvent(this, "open_attachment_innerList", fileParams)
        val filePath = AudioUriHelper.getDownloadDir()
        val fileUrl = filePath + "/" + file.url
        val shortUrl = fileUrl.removePrefix("file://")
        val fileObject = File(shortUrl)
        AudioUriHelper.openFile(this, fileObject)
    }

    /**
     * Called by FooterScrollListener when the footer is reached. Sticky lists are complete, so the
     * footer shows the end state. Favour lists stop when the last page had fewer than 15 items: a
     * page of 10 sets viewModel.pageIndex to 10, so the footer ends; a page of 15 requests the
     * next page.
     */
    private val loadMoreAction: () -> Unit = {
        if (listType == "sticky") { //sticky 界面设置footer为finished
            innerAdapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
        } else {
            // viewModel.pageIndex is the size of the last page received, not a page number.
            if (viewModel.pageIndex < 15) {
                innerAdapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
            } else {
                pageIndex++
                viewModel.loadUserFavours(pageIndex, favoursUserId)
            }
        }
    }

    /**
     * Builds parallel label and code lists so the chosen row index maps to an action code. Code 0
     * goes with stick or unstick, 1 with share, 2 with delete and 3 with report. Example: a member
     * with role 3 viewing someone else's post gets share and report, i.e. codes [1, 3].
     */
    private val innerMenuAction: (Inner) -> Unit = { inner: Inner ->
        if (listType == "sticky") {
            val menuList = mutableListOf<String>()
            val menuActions = mutableListOf<Int>()
            menuList.add(getString(R.string.share))
            menuActions.add(1)
            if (AppState.enabled) {
                menuList.add(getString(R.string.report_title))
                menuActions.add(3)
            } else {
                // This branch requires the signed-in member to be cached; a missing member throws
                // here.
                val member = viewModel.getSelfMemberFromDb()!!
                // Roles 2 and below may stick; a post can be newly stuck only if it has no article
                // or its article status is 1.
                if (member.role <= 2) {
                    if (inner.isStick!!) {
                        menuList.add(getString(R.string.main_inner_cancel_stick))
                        menuActions.add(0)
                    } else if (inner.articleData == null || (inner.articleData != null && inner.articleData!!.status == 1)) {
                        menuList.add(getString(R.string.inner_list_inner_stick))
                        menuActions.add(0)
                    }
                }
                // The author or a member with role below 3 may delete, and only posts without an
                // article.
                if ((member.userId == inner.userId || member.role < 3) && inner.articleData == null) {
                    menuList.add(getString(R.string.delete))
                    menuActions.add(2)
                }
                if (member.userId != inner.userId) {
                    menuList.add(getString(R.string.report_title))
                    menuActions.add(3)
                }
            }
            if (menuList.size > 0) {
                Dialogs.showListMenu(this, menuList) {
                    onInnerMenuSelected(inner, menuActions[it])
                }
            }
        }
    }

    /**
     * Only signed-in users can favour; the event logs the requested favour state before the
     * request is sent.
     */
    private val favourAction: (Boolean, Inner) -> Unit = { favor, inner ->
        checkLoginAndExecute(this, {
            val favorParams = LinkedHashMap<String, String>()
            favorParams["favor"] = favor.toString()
            AnalyticsReporter.logEvent(this, "do_favor_innerList", favorParams)
            favorInner(inner, favor)
        }, true)
    }

    /**
     * The loading indicator stays up until videoSavedObservable fires playVideo, which dismisses
     * it; AppState.enabled picks downloadVideo or saveVideo.
     */
    private val videoOpenAction: (Inner, Boolean) -> Unit = { inner, _ ->
        showLoading(getString(R.string.loading))
        if (AppState.enabled) {
            viewModel.downloadVideo(inner.video!!, this)
        } else {
            viewModel.saveVideo(inner.video!!)
        }
    }

    /**
     * Code 0 needs no action here; 404 shows a deleted-post or deleted-article message depending
     * on articleData, 4001 shows a content-block message, and other codes go to showApiError.
     */
    private fun onFavorResult(inner: Inner, result: FrontResult<*>) {
        when (result.code) {
            0 -> {

            }
            404 -> {
                if (inner.articleData == null) {
                    val message = this.resources.getString(R.string.messages_inner_delete)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    val message =
                        this.resources.getString(R.string.messages_article_delete_tips)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
            4001 -> {
                val message =
                    this.resources.getString(R.string.video_content_block)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            else -> {
                this.showApiError(result.code, null, null)
            }
        }
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread, tied to
     * the activity lifecycle.
     */
    private fun favorInner(inner: Inner, favor: Boolean) {
        viewModel.favourInner(inner, favor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { result ->
                onFavorResult(inner, result)
            }
    }

    /**
     * Every ViewModel stream is moved onto the main thread and bound to the lifecycle, because
     * each handler touches views or the adapter.
     */
    @SuppressLint("CheckResult")
    private fun bindViewModelObservers() {
        viewModel.fileSavedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FileData>())
            .subscribe {
                openFileAttachment(it)
            }

        viewModel.stickyInnersObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { result ->
                onStickyInnersResult(result)
            }

        viewModel.favourInnersObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { result ->
                onFavourInnersResult(result)
            }

        viewModel.settingInnerObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { result ->
                onStickCancelResult(result)
            }

        // The Int values from this stream are treated as progress values for the file-save dialog.
        viewModel.unreadMsgCountObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Int>())
            .subscribe { progress ->
                onProgressChanged(progress)
            }

        viewModel.videoSavedObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<VideoData>())
            .subscribe { video ->
                playVideo(video)
            }

        viewModel.viewCountObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { result ->
                onInnerUpdatedInSpace(result)
            }

        viewModel.viewCountDetailObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Inner>())
            .subscribe { inner ->
                updateInnerInList(inner)
            }

        viewModel.shareCountObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>())
            .subscribe { result ->
                onForwardCountChanged(result)
            }

        viewModel.favourChangeObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Inner>())
            .subscribe { inner ->
                onFavourChanged(inner)
            }

        viewModel.commentAddObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Pair<Inner, Boolean>>()).subscribe { pair ->
            onInnerUpdated(pair)
        }
    }

    /**
     * Expects a Pair whose second value is the post list. A null or empty list closes the screen.
     * Code 9002 removes the cached space and shows an alert that cannot be dismissed except by
     * confirming, which also closes the screen. Both spinners are stopped whatever the outcome.
     */
    private fun onStickyInnersResult(result: FrontResult<*>){
        when (result.code) {
            0 -> {
                if ((result.data as Pair<*, *>).second == null || ((result.data as Pair<*, *>).second as Collection<*>).isEmpty()) {
                    onBackPressed()
                } else {
                    showInnerList((result.data as Pair<*, List<Inner>>).second, false)
                }
            }

            9002 -> {
                viewModel.removeSpaceData()
                val dg = alert(getString(R.string.space_member_no_add_space_tips)) {
                    positiveButton(getString(R.string.confirm)) { onBackPressed() }
                }.show() as android.app.AlertDialog
                dg.setCancelable(false)
            }
            else -> {
                this.showApiError(result.code, null, null)
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.isRefreshing = false
    }

    /**
     * Page 0 replaces the list through showInnerList; any later page is appended.
     */
    private fun onFavourInnersResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                if (pageIndex == 0) {
                    showInnerList(result.data as List<Inner>, false)
                } else {
                    appendInnerList(result.data as List<Inner>)
                }
            }
            else -> {
                this.showApiError(result.code, null, null)
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.isRefreshing = false
    }

    /**
     * An empty page leaves the previous count in viewModel.pageIndex.
     */
    private fun appendInnerList(list: List<Inner>) {
        if (list.isNotEmpty()) {
            viewModel.pageIndex = list.size
        }
        innerAdapter?.addInners(list as MutableList<Inner>)
        innerAdapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds the adapter on every full load. With no items, the empty-state refresh layout is
     * shown instead of the list.
     */
    private fun showInnerList(list: List<Inner>, needAdd: Boolean) {
        if (list.isEmpty() && !needAdd) {
            findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.visibility = View.VISIBLE
        } else {
            viewModel.pageIndex = list.size
            findViewById<SwipeRefreshLayout>(R.id.inner_refresh)?.visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.inner_empty_refresh)?.visibility = View.GONE

            // A space missing from the cache counts as role 3, so isAdmin is false and the adapter
            // gets no menu callback.
            val space = viewModel.getSpaceDataFromDb(viewModel.spaceId!!)
            val role = space?.role ?: 3
            val isAdmin = (role < 3)

            innerAdapter = InnerListAdapter(
                this,
                true,
                space,
                favourAction,
                innerDetailAction,
                if (isAdmin) innerMenuAction else null,
                fileOpenAction,
                videoOpenAction,
                redPacketOpenAction,
                playVideoAction,
                shareAction
            )
            innerAdapter?.addInners(list as MutableList<Inner>)
            val extras = mutableListOf<InnerExtraItem>()
            // Adds a single extra item to the adapter next to the posts.
            extras.add(InnerExtraItem(0, mutableListOf(), mutableListOf()))
            innerAdapter?.addExtraItems(extras)
            recyclerView!!.adapter = innerAdapter
            // Listeners are cleared first so repeated reloads do not stack load-more and autoplay
            // listeners on the same RecyclerView.
            recyclerView!!.clearOnScrollListeners()
            recyclerView!!.addOnScrollListener(FooterScrollListener(loadMoreAction))
            recyclerView!!.addOnScrollListener(innerScrollListener)
            innerAdapter?.notifyDataSetChanged()
        }
    }

    private val shareAction: (Inner) -> Unit = { inner: Inner ->
        val shareFragment = InnerShareFragment()
        shareFragment.inner = inner
        shareFragment.show(supportFragmentManager, "Dialog")
    }

    /**
     * Called by the adapter for each bound video cell to register its layout and path for the
     * scroll listener. Index 1 also starts playing right away unless the activity is paused,
     * releasing any current player first.
     */
    private val playVideoAction: (Int, RelativeLayout, VideoData) -> Unit = { index: Int, layout: RelativeLayout, video: VideoData ->
        videoLayouts[index] = layout
        videoPaths[index] = video.path!!
        if (index == 1 && !isPaused()) {
            if (layout.childCount == 3) {
                layout.removeViewAt(2)
            }
            player?.release()
            playingIndex = 1
            player = layout.playVideoInLayout(this, video.path!!)
        }
    }

    /**
     * Reload used by the red-packet overlay; favour mode restarts from page 0.
     */
    private val refreshAction: () -> Unit = {
        if (listType == "sticky") {
            viewModel.fetchStickyInners()
        }else{
            pageIndex=0
            viewModel.loadUserFavours(pageIndex, favoursUserId)
        }
    }

    /**
     * Stores the tapped post first, because the rob and robbed callbacks read
     * viewModel.replyInner. A forwarded post is resolved to its source. A packet from another
     * space opens RedPacketActivity as not in the same space; an unrobbed packet with status 0
     * opens in the overlay after the login check; anything else opens RedPacketActivity as in the
     * same space.
     */
    private val redPacketOpenAction: (Inner) -> Unit = {
        viewModel.replyInner = it
        var inner = it
        if (inner.sourceInner != null) {
            inner = inner.sourceInner!!
        }
        val spaceId = this.intent.getLongExtra("spaceId", 0)
        //加入的空间和红包不是同一个空间
        if (inner.spaceId != spaceId) {
            redPacketRobAction(inner.redPacketData!!.id!!, false)
        } else if (!inner.redPacketData!!.isRob && inner.redPacketData?.status == 0) {
            checkLoginAndExecute(this, {
                redPacketShow.showRedPacket(inner.redPacketData!!, 0)
            }, true)
        } else {
            redPacketRobAction(inner.redPacketData!!.id!!, true)
        }
    }

    private val updateInnerAction: (Inner) -> Unit = {
        viewModel.updateInner(it)
    }

    /**
     * On success both item and number must be present; failure only hides the overlay.
     */
    private val redPacketResultAction: (RedPacketData?, Int?, Boolean) -> Unit = { item: RedPacketData?, number: Int?, success: Boolean ->
        if (success) {
            redPacketShow.showRedPacket(item!!, number!!)
        } else {
            redPacketShow.hide()
        }
    }

    /**
     * Hides the overlay first, then passes the source post when the stored post is a forward,
     * otherwise the stored post itself.
     */
    private val redPacketRobAction: (Long, Boolean) -> Unit = { redPacketId: Long, isInSameSpace: Boolean ->
        redPacketResultAction(null, null, false)
        val intent = Intent(this, RedPacketActivity::class.java)
        intent.putExtra("isInSameSpace", isInSameSpace)
        if (viewModel.replyInner!!.sourceInner != null) {
            intent.putExtra("sourceInner", viewModel.replyInner!!.sourceInner!!)
        } else {
            intent.putExtra("sourceInner", viewModel.replyInner!!)
        }
        intent.putExtra("redPacketId", redPacketId)
        startActivity(intent)
    }

    /**
     * Marks the packet as robbed on the same post that redPacketRobAction sent, then refreshes
     * that row.
     */
    private val redPacketRobbedAction: () -> Unit = {
        if (viewModel.replyInner!!.sourceInner != null) {
            viewModel.replyInner!!.sourceInner!!.redPacketData!!.isRob = true
        } else {
            viewModel.replyInner!!.redPacketData!!.isRob = true
        }
        innerAdapter?.updateInner(viewModel.replyInner)
    }

    private fun updateInnerInList(inner: Inner) {
        if (recyclerView != null && recyclerView!!.adapter != null) {
            innerAdapter?.updateInner(inner)
        }
    }

    /**
     * currentPage is 1 for plain posts and 2 for articles before any action runs. Code 1 shares
     * unless the user or the space is banned, code 2 asks for confirmation first, and every other
     * code is sent straight to applySettingInner.
     */
    private fun onInnerMenuSelected(inner: Inner, which: Int) {
        if (inner.articleData == null) {
            viewModel.currentPage = 1
        } else {
            viewModel.currentPage = 2
        }
        when (which) {
            1 -> {
                val spaceData = viewModel.getSpaceDataFromDb(viewModel.spaceId!!)
                val isBanned = spaceData?.isBanned ?: false
                // A user ban is checked before a space ban, so a user under both bans sees only
                // the personal message.
                if (viewModel.getSelfUser()?.isBanned ?: false) {
                    val tips = this.resources.getString(R.string.personal_banned_tips)
                    Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
                } else if (isBanned) {
                    val tips = this.resources.getString(R.string.space_profile_banned_tips)
                    Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
                } else {
                    shareAction(inner)
                }
            }
            2 -> {
                val confirmDialog = AlertDialog.Builder(this)
                confirmDialog.setTitle(R.string.inner_list_confirm_delete_inner_content)
                viewModel.getSpaceDataFromDb(viewModel.spaceId!!)
                // The choice list is empty, so this callback is wired but has no rows to fire for.
                confirmDialog.setMultiChoiceItems(arrayOf(), null) { _, i, isChecked ->
                    viewModel.hasMore = isChecked
                    if (isChecked) {
                        viewModel.selectedInner = inner
                    } else {
                        viewModel.selectedInner = null
                    }
                }
                // Confirming sends the delete code, 2, to applySettingInner through
                // onDeleteConfirmed.
                confirmDialog.setPositiveButton(
                    getString(R.string.delete),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        onDeleteConfirmed(inner, which, dialogInterface, i)
                    })
                // Cancelling only closes the dialog.
                confirmDialog.setNegativeButton(
                    getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        onIgnore(
                            dialogInterface,
                            i
                        )
                    })
                confirmDialog.show()
            }
            else -> viewModel.applySettingInner(this, inner.id, which)
        }
    }

    private fun onIgnore(dialogInterface: DialogInterface, i: Int) {

    }

    private fun onDeleteConfirmed(inner: Inner, position: Int, dialogInterface: DialogInterface, i: Int) {
        viewModel.applySettingInner(this, inner.id, position)
    }

    /**
     * After a successful setting change the list reloads with the spinner on; the post defers this
     * until the layout's queue runs. Favour mode restarts from page 0.
     */
    private fun onStickCancelResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                Toast.makeText(
                    this,
                    getString(R.string.inner_list_stick_cancel_success),
                    Toast.LENGTH_SHORT
                ).show()
                val layout = findViewById<SwipeRefreshLayout>(R.id.inner_refresh)
                layout?.post {
                    layout.isRefreshing = true
                    if (listType == "sticky") {
                        viewModel.fetchStickyInners()
                    } else {
                        pageIndex = 0
                        viewModel.loadUserFavours(pageIndex, favoursUserId)
                    }
                }
            }

            else -> {
                this.showApiError(result.code, null, null)
            }
        }
    }
}
