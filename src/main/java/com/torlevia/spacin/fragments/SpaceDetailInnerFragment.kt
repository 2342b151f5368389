/*
 * Shows a space's inners in a recycler view and handles taps on them: opening detail, red packets,
 * file attachments, inline and full-screen video, forwarding and the more menu. bindViewModel
 * subscribes to the view model's observables on the main thread, and each result goes into the
 * adapter or becomes a dialog, a toast or an activity launch. Actions that need membership go
 * through executeWithJoinCheck. It records the type code and inner in selectInner, then either
 * acts at once or fetches the space data; handleSpaceResult shows that data as a join prompt, and
 * handleJoinResult finishes the action once the join succeeds. Inline autoplay uses one shared
 * player, the positions recorded by onVideoLoaded and idle scroll events.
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
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.AliPlayer
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.MainActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.InnerListAdapter
import com.torlevia.spacin.components.ChoiceDialogUtil
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.playVideoInLayout
import com.torlevia.spacin.util.findMostVisibleAutoPlayPosition
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

import java.io.File
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showSpaceError
import com.torlevia.spacin.util.buildInnerAlertTexts

class SpaceDetailInnerFragment : RxBaseFragment() {

    private var innerAdapter: InnerListAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Checked only in onVideoLoaded, where it stops position 1 from autoplaying; each loaded video
     * resets it to false.
     */
    private var autoPlayDisabled: Boolean = false
    /**
     * The one player shared by every inline video. Before playVideoInLayout returns a new player,
     * the old one is released, and onDestroy stops and releases whichever is current.
     */
    private var player: AliPlayer? = null
    /**
     * Created on the first progress value of 1 in handleProgress and shown again for later
     * downloads, so at most one dialog exists.
     */
    private var loadingDialog: Dialog? = null
    private var progressView: ProcessView? = null

    /**
     * Type code and inner of the pending action: 1 plain inner, 8 article, 5 red packet, 6 file,
     * 10 forward. It is set before the asynchronous membership, space-data or join results arrive,
     * so those handlers know which action to finish.
     */
    private lateinit var selectInner: Pair<Int, Inner>

    /**
     * Copied from onInnerOpen, so a detail opened only after a join still gets the comment flag
     * from the original tap.
     */
    private var isJumpComment: Boolean = false

    /**
     * Membership in the last checked space. executeWithJoinCheck sets it from the server or the
     * local database, and handleJoinResult sets it true, so the joined toast appears only for the
     * first successful join.
     */
    private var isJoined: Boolean = false
    private lateinit var redPacketShow: RedPacketOverlay

    private var containerLayout: RelativeLayout? = null

    private var isSelecting: Boolean = false
    /**
     * Locale language read in onActivityCreated and passed to the red packet overlay; until then
     * it stays "en".
     */
    private var language = "en"
    /**
     * When true, taps on an inner, the more menu and forward only show a toast, and videos neither
     * autoplay nor play on scroll. setInnerList also hands this value to the adapter's
     * setSelectionEnabled.
     */
    private var isBanned: Boolean = false

    /**
     * Created with the fragment and cleared in onDestroy; all list, join, favour and download
     * requests go through it.
     */
    private val viewModel = SpaceDetailViewModel()

    fun isBannedState() = isBanned

    /**
     * Set for a paid space the user has not joined yet.
     */
    private var chargeMode = false

    fun setChargeMode(charge: Boolean) {
        chargeMode = charge
    }

    fun getViewModel() = viewModel

    /**
     * The last tapped item (type code and inner), or null before any tap.
     */
    fun getSelectedInner(): Pair<Int, Inner>? = if (::selectInner.isInitialized) selectInner else null

    fun setSelectedInner(selected: Pair<Int, Inner>) {
        selectInner = selected
    }

    /**
     * Whether the last tapped inner belongs to the space this list was loaded for.
     */
    fun isInSameSpace() = selectInner.second.spaceId == viewModel.spaceId

    fun setBanned(banned: Boolean) {
        isBanned = banned
    }

    fun isSelecting() = isSelecting

    fun setSelecting(isSelecting: Boolean) {
        this.isSelecting = isSelecting
    }

    /**
     * Call this before onActivityCreated, because that is where the red packet overlay's view is
     * added to this layout; with no layout set, the overlay is built but never attached.
     */
    fun setContainerLayout(layout: RelativeLayout) {
        this.containerLayout = layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        language = resources.configuration.locale.language
        // This runs after onCreateView, so the recycler view with id inner_list built by
        // createInnerView can be found here.
        recyclerView = view?.findViewById<View>(R.id.inner_list) as? RecyclerView
        setupBindings()
        bindViewModel()
        // The overlay gets four of this fragment's callbacks: it can show or hide itself, open the
        // red packet screen, mark the packet as robbed and report dismissal.
        redPacketShow =
            RedPacketOverlay(activity!! as RxAppCompatActivity, language, onRedPacketShow, onRedPacketOpen, onRedPacketRobbed, onRedPacketDismiss)
        containerLayout?.addView(redPacketShow.getView())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is built in code with Anko rather than inflated from XML.
        return createInnerView()
    }


    fun loadSpace(spaceId: Long) {
        // The id is stored before the fetch, so isInSameSpace compares later taps against this
        // space.
        this.viewModel.spaceId = spaceId
        viewModel.fetchInnersToSpaceDetail(spaceId)
    }

    /**
     * The view model is cleared before super.onDestroy. The player is stopped and released so the
     * video stops once the fragment is gone.
     */
    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
        // 停止播放视频
        player?.stop()
        player?.release()
        redPacketShow.clear()
    }

    override fun onPause() {
        super.onPause()
        redPacketShow.isRequesting = true
        // Setting -1 means the next idle scroll releases the player and chooses the most visible
        // video again, not just resuming the old one.
        currentPlayPosition = -1
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Reverses the flag set in onPause and refreshes the overlay. The player paused in onPause
        // is started again, if one exists.
        redPacketShow.isRequesting = false
        redPacketShow.refresh()
        player?.start()
    }

    /**
     * Each stream is observed on the main thread and bound to the fragment lifecycle, so its
     * handler can touch views and stops receiving after destruction.
     */
    @SuppressLint("CheckResult")
    private fun bindViewModel() {
        viewModel.spaceDataByIdObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result ->
            handleSpaceResult(result)
        }
        viewModel.viewCountObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { it ->
            updateInnerResult(it)
        }
        viewModel.commentAddObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { it ->
            updatePairInner(it)
        }
        viewModel.viewCountDetailObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            refreshInner(it)
        }
        viewModel.favourChangeObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            updateInner(it)
        }

        viewModel.shareCountObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result ->
            updateForwardCount(result)
        }

        // Join results come here whether the join prompt came from handleSpaceResult or elsewhere
        // in the view model.
        viewModel.joinSpaceSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result ->
            handleJoinResult(result)
        }
        viewModel.innersToSpaceDetailObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result ->
            handleListResult(result)
        }

        viewModel.fileSavedObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { fileData ->
            openFile(fileData)
        }

        viewModel.videoSavedObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { videoData ->
            openVideo(videoData)
        }

        // Its integer values drive the download progress dialog in handleProgress.
        viewModel.unreadMsgCountObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleProgress(it)
        }
    }


    private fun setupBindings() {
    }

    /**
     * Passed to ProcessView as its dismiss action, so the progress view can close the dialog that
     * contains it.
     */
    private val dismissDialogAction: () -> Unit = {
        if (loadingDialog != null)
            loadingDialog!!.dismiss()
    }
    /**
     * Passed to ProcessView as its retry action. It saves again the file the view model last
     * recorded, and does nothing when none is recorded.
     */
    private val retryAction: () -> Unit = {
        viewModel.fileData?.let {
            viewModel.saveFile(it)
        }
    }

    private fun setInnerList(list: List<Inner>) {
        // The page size follows the length of the first page; an empty result keeps the previous
        // value.
        if (list.isNotEmpty()) viewModel.pageSize = list.size
        // Each list result gets a fresh adapter, wired with this fragment's callbacks, instead of
        // updating the old one.
        innerAdapter = InnerListAdapter(requireActivity(), false, null, onInnerOpen, onInnerClick, onMoreClick, onFileClick, onVideoPlay, onRedPacketClick, onVideoLoaded, onForwardClick)
        innerAdapter?.setSelectionEnabled(isBanned)
        innerAdapter?.addInners(list as MutableList<Inner>)
        recyclerView?.apply {
            adapter = innerAdapter
            // Listeners are cleared first, so repeated list results don't add several autoplay
            // listeners to the same recycler view.
            clearOnScrollListeners()
            addOnScrollListener(innerRecyclerViewScrollListener)
        }
        // 通知适配器数据发生变化
        innerAdapter?.notifyDataSetChanged()
        // A count of one or fewer hides the whole container; two or more shows it.
        val isEmpty = innerAdapter?.itemCount ?: 0

        view?.findViewById<View>(R.id.container)?.visibility = if (isEmpty <= 1) View.GONE else View.VISIBLE
        // The footer is hidden 300 ms later on the main thread. The safe calls skip it if no
        // adapter or footer holder exists by then.
        Handler().postDelayed({
            innerAdapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
        }, 300)
    }

    /**
     * Adapter position of the playing video, or -1 when nothing plays or playback must restart on
     * the next idle scroll.
     */
    private var currentPlayPosition = -1
    /**
     * Playback changes only when scrolling becomes idle. Example: video 1 is playing and the user
     * scrolls so that 3 is most visible. Layout 1 loses its third child if it has one, and the
     * player is released. Position 3 then becomes current and plays.
     */
    private val innerRecyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (isBanned) return
            // 当状态是停止的时候
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val position = recyclerView.findMostVisibleAutoPlayPosition(videoPaths)
                // After onPause or an earlier switch has reset the position, the old player is
                // released before a new one is chosen.
                if (currentPlayPosition == -1) player?.release()
                if (currentPlayPosition != position && currentPlayPosition != -1) {
                    if (videoLayouts[currentPlayPosition]!!.childCount == 3) {
                        videoLayouts[currentPlayPosition]!!.removeViewAt(2)
                        player?.release()
                    }
                    currentPlayPosition = -1
                }
                // Only positions that onVideoLoaded has recorded can play. If the most visible
                // position has no video layout, nothing plays.
                if (videoLayouts[position] != null && currentPlayPosition != position) {
                    currentPlayPosition = position
                    // 在这里处理列表视图停止滚动且第一个可见视图时的逻辑
                    for ((_, layout) in videoLayouts) {
                        if (layout.childCount == 3) {
                            layout.removeViewAt(2)
                            player?.release()
                        }
                    }
                    player = videoLayouts[position]!!.playVideoInLayout(context!!, videoPaths[position]!!)
                }
            }
        }
    }

    /**
     * Video containers and paths keyed by adapter position. onVideoLoaded fills them and the
     * scroll listener reads them.
     */
    private val videoLayouts = mutableMapOf<Int, RelativeLayout>()
    private val videoPaths = mutableMapOf<Int, String>()


    /**
     * Answers the fetchSpaceDataById request from executeWithJoinCheck. It does nothing until some
     * item has been tapped, because selectInner is still unset.
     */
    private fun handleSpaceResult(result: FrontResult<*>) {
        if (!isActivityInactive(activity) && ::selectInner.isInitialized) {
            if (result.code == 0) {
                val spaceData = result.data!! as SpaceData
                // The title is copied into the inner, so the alert texts here and the joined toast
                // in handleJoinResult can name the space.
                selectInner.second.spaceName = spaceData.title
                val spaceId = spaceData.spaceId
                val texts = buildInnerAlertTexts(context!!, selectInner.first, selectInner.second.spaceName ?: "")
                val title = texts.first
                val message = texts.second
                val buttonText = texts.third
                when (selectInner.first) {
                    // For an inner or article, a space with apply set asks the user to join first;
                    // otherwise the detail opens at once.
                    1, 8 -> {
                        if (spaceData.apply!!) {
                            requireActivity().alert(message, title) {
                                // The type code goes along with the join request. handleJoinResult
                                // reads it back from the result pair to finish the same action.
                                positiveButton(buttonText) { viewModel.joinSpaceFromInnerDetail(spaceId, spaceData.invitedCode ?: "", selectInner.first, false) }
                                negativeButton(getString(R.string.cancel)) { }
                            }.show()
                        } else {
                            openInnerDetail(selectInner.second, isJumpComment)
                        }
                    }
                    // For a red packet or file, the join prompt appears only when the space has an
                    // invited code; otherwise the tap has no visible effect.
                    5, 6 -> {
                        if (spaceData.invitedCode != null) {
                            requireActivity().alert(message, title) {
                                positiveButton(buttonText) { viewModel.joinSpaceFromInnerDetail(spaceId, spaceData.invitedCode ?: "", selectInner.first, false) }
                                negativeButton(getString(R.string.cancel)) { }
                            }.show()
                        }
                    }
                }
            } else {
                activity!!.showApiError(result.code, null, null)
            }
        }
    }

    /**
     * Ignored until setInnerList has attached an adapter. A failed result code is also ignored.
     */
    private fun updateInnerResult(result: FrontResult<*>) {
        if (recyclerView != null && recyclerView!!.adapter != null && result.code == 0) {
            innerAdapter?.updateInner(result.data!! as Inner)
        }
    }

    private fun updatePairInner(result: Pair<*, *>) {
        if (recyclerView != null && recyclerView!!.adapter != null) {
            innerAdapter?.updateInner(result.first as Inner)
        }
    }

    private fun refreshInner(result: Inner) {
        if (recyclerView != null && recyclerView!!.adapter != null) {
            innerAdapter?.updateInner(result)
        }
    }

    private fun updateInner(result: Inner) {
        if (recyclerView != null && recyclerView!!.adapter != null) {
            innerAdapter?.updateInner(result)
        }
    }

    /**
     * A missing forward count is shown as 1.
     */
    private fun updateForwardCount(result: FrontResult<*>) {
        if (recyclerView != null && recyclerView!!.adapter != null && result.code == 0) {
            innerAdapter?.updateForwardCount(
                (result.data!! as Inner).id,
                (result.data!! as Inner).forwardCount ?: 1
            )
        }
    }


    private fun handleListResult(result: FrontResult<*>) {
        if (!isActivityInactive(activity)) {
            if (result.code == 0) {
                setInnerList(result.data!! as List<Inner>)
            } else {
                activity!!.showApiError(result.code, null, null)
            }
        }
    }

    /**
     * Logs the open as an analytics event, then opens the saved file from the download directory.
     */
    private fun openFile(fd: FileData) {
        val mutableMapOf = LinkedHashMap<String, String>()
        mutableMapOf["attachmentType"] = "file"
        AnalyticsReporter.logEvent(
            context!!,
            "open_attachment_innerList",
            mutableMapOf
        )

        val filePath = (AudioUriHelper.getDownloadDir() + "/" + fd.url).removePrefix("file://")
        AudioUriHelper.openFile(requireContext(), File(filePath))
    }

    private fun handleJoinResult(result: FrontResult<*>) {
        if (isActivityInactive(activity)) return
        // 视频页只在对应页签时处理
        if (activity is VideoActivity && (activity!! as VideoActivity).selectedPage() != 1) return
        if (result.code == 0) {
            // The toast shows only for the first successful join in this fragment's life, because
            // isJoined stays true after that.
            if (!isJoined) {
                val text = String.format(getString(R.string.inner_detail_joined_space), selectInner.second.spaceName)
                Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
                isJoined = true
            }
            // first carries the type code that handleSpaceResult passed to the join request.
            val data = result.data!! as Pair<Int, *>
            when (data.first) {
                1, 8 -> openInnerDetail(selectInner.second, isJumpComment)
                5 -> {
                    // A reposted red packet takes its data from the source inner, the same rule
                    // that onRedPacketOpen and onRedPacketRobbed use.
                    if (viewModel.replyInner!!.sourceInner == null) {
                        redPacketShow.updateRedPacket(viewModel.replyInner!!.redPacketData!!)
                    } else {
                        redPacketShow.updateRedPacket(viewModel.replyInner!!.sourceInner!!.redPacketData!!)
                    }
                }
                6 -> {
                    if (selectInner.second.sourceInner != null) {
                        // Only the first attachment is saved; a reposted file takes it from the
                        // source inner.
                        viewModel.saveFile(selectInner.second.sourceInner!!.files[0])
                    } else {
                        viewModel.saveFile(selectInner.second.files[0])
                    }
                }
            }
        } else {
            // On failure, the second element of the pair, when present, is passed on as the space
            // data for the error display.
            val data = result.data as Pair<*, *>?
            activity!!.showSpaceError(result.code, null, null, data?.second as SpaceData?)
        }
    }

    /**
     * Called with the saved video. It closes the loading indicator that onVideoPlay opened and
     * hands the local file to any app that can view it.
     */
    private fun openVideo(data: VideoData) {
        // 隐藏加载框
        (activity as? RxNormalActivity)?.dismissLoading()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(data.localUri), "video/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        // If no installed app can play video, the user gets a toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(),
                resources.getString(R.string.inner_detail_no_app_open_file)
                , Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Progress codes: -1 failure, 1 start, 2 to 99 percent, and anything else (such as 100, 0 or
     * null) ends the download. Example: for the sequence 1, 40, 100, the dialog appears, shows 40,
     * then resets and closes.
     */
    private fun handleProgress(it: Int?) {
        if (it == -1) {
            progressView?.showFailure()
        } else if (it == 1) {
            if (progressView == null) {
                progressView = ProcessView(activity!!, dismissDialogAction, retryAction)
                progressView!!.initView()
            }
            //如果没有提示框，弹出提示框，否则显示
            if (loadingDialog == null) {
                // On the first start, the dialog is created and shown with the progress view, and
                // the method returns, since a new view needs no reset.
                loadingDialog =
                    AlertDialog.Builder(context!!)
                        .setView(progressView!!.mainView)
                        .setCancelable(false)
                        .show()
                return
            }
            // Later starts reuse both the view and the dialog, resetting the progress left over
            // from the previous download.
            progressView!!.resetProgress()
            loadingDialog!!.show()
        } else if (it in 2..99) {
            progressView?.setProgress(it!!)
        } else {
            if (progressView != null) {
                progressView!!.resetProgress()
                loadingDialog!!.dismiss()
            }
        }
    }

    // 检查登录及是否已加入空间后执行对应操作
    private fun executeWithJoinCheck(type: Int, inner: Inner) {
        // A reposted red packet is handled through its source inner, so the membership check and
        // the packet data belong to the original space.
        var target = inner
        // 红包优先使用源 Inner
        if (type == 5 && inner.sourceInner != null) {
            target = inner.sourceInner!!
        }
        // Runs only once the login check lets it through. It then decides membership, either from
        // the server or from the local database.
        val checkJoinAction: () -> Unit = {
            val joinSpaceExecute: () -> Unit = {
                selectInner = Pair(type, target)
                if (isJoined) {
                    when (type) {
                        1, 8 -> openInnerDetail(target, isJumpComment)
                        5 -> redPacketShow.updateRedPacket(target.redPacketData!!)
                        6 -> viewModel.saveFile(target.files[0])
                    }
                } else {
                    viewModel.fetchSpaceDataById(target.spaceId, false)
                }
            }
            if (AppState.needJoinCheck) {
                // The flag is cleared before the request, so only the first action after it is set
                // asks the server; later ones use the local database.
                AppState.needJoinCheck = false
                viewModel.checkMemberIsInSpace(target.spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe { result ->
                        if (result.code == 0) {
                            // Server result: true means the user is a member, so the action runs
                            // at once; otherwise the space data is fetched for a join prompt.
                            isJoined = result.data!!
                            joinSpaceExecute()
                        } else {
                            activity!!.showApiError(result.code, null, null)
                        }
                    }
            } else {
                // Without a forced check, the user counts as a member exactly when this space's
                // data is stored locally.
                isJoined = viewModel.getSpaceDataFromDb(target.spaceId) != null
                joinSpaceExecute()
            }
        }
        checkLoginAndExecute(context!!, checkJoinAction, true)
    }

    /**
     * Sends favourInner for the inner and only handles failure here: a 0 code needs no action. A
     * 404 toast tells a deleted inner apart from a deleted article, and 4001 reports blocked
     * content.
     */
    private fun openInnerDetail(inner: Inner, isJumpComment: Boolean) {
        viewModel.favourInner(inner, isJumpComment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                when (result.code) {
                    0 -> {
                    }
                    404 -> {
                        if (inner.articleData == null) {
                            Toast.makeText(requireActivity(), getString(R.string.messages_inner_delete), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(requireActivity(), getString(R.string.messages_article_delete_tips), Toast.LENGTH_SHORT).show()
                        }
                    }
                    4001 -> {
                        Toast.makeText(requireActivity(), getString(R.string.video_content_block), Toast.LENGTH_SHORT).show()
                    }
                    else -> activity!!.showApiError(result.code, null, null)
                }
            }
    }

    private val onInnerSelected: (inner: Inner) -> Unit = {
        viewModel.selectedInner = it
    }

    private val onUserClick: (userId: Long) -> Unit = { userId ->
        val intent = Intent(activity, UserProfileActivity::class.java)
        intent.putExtra("hasMemberControl", false)
        intent.putExtra("userId", userId)
        activity!!.startActivity(intent)
    }

    private val onSpaceClick: (spaceId: Long) -> Unit = { spaceId ->
        if (viewModel.getSpaceDataFromDb(spaceId) == null) {
            val intent = Intent(context, SpaceDetailActivity::class.java)
            intent.putExtra("isJoined", false)
            intent.putExtra("spaceId", spaceId)
            startActivity(intent)
        } else {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("isJumpToInner", true)
            intent.putExtra("isNewJoin", false)
            intent.putExtra("isReadDataFromDb", false)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Starts a file tap as type 6. The file passed in is ignored, since the file to save is chosen
     * later from the inner.
     */
    private val onFileClick: (fileData: FileData, inner: Inner) -> Unit = { _, inner ->
        executeWithJoinCheck(6, inner)
    }

    /**
     * Hides the overlay first, then opens the red packet screen with the source inner when the
     * tapped one is a repost.
     */
    private val onRedPacketOpen: (redPacketId: Long, isInSameSpace: Boolean) -> Unit = { redPacketId, isInSameSpace ->
        onRedPacketShow(null, null, false)
        val intent = Intent(context, RedPacketActivity::class.java)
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
     * When canShow is true, redPacket and position must both be given; otherwise the overlay is
     * hidden.
     */
    private val onRedPacketShow: (redPacket: RedPacketData?, position: Int?, canShow: Boolean) -> Unit =
        { redPacket, position, canShow ->
            if (canShow) {
                redPacketShow.showRedPacket(redPacket!!, position!!)
            } else {
                redPacketShow.hide()
            }
        }

    /**
     * replyInner is stored before the check, because handleJoinResult, onRedPacketOpen and
     * onRedPacketRobbed all read it later.
     */
    private val onRedPacketClick: (inner: Inner) -> Unit = {
        viewModel.replyInner = it
        executeWithJoinCheck(5, it)
    }

    /**
     * Opens the detail screen directly, without the membership check that onInnerOpen runs.
     * NEW_TASK is added because it starts from a context.
     */
    val onInnerClick: (inner: Inner, isJumpComment: Boolean) -> Unit = { inner, jumpComment ->
        if (isBanned) {
            Toast.makeText(requireActivity(), getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT).show()
        } else {
            AnalyticsReporter.logEvent(context!!, "open_inner", LinkedHashMap<String, String>())
            val intent = Intent(context, InnerDetailNewActivity::class.java)
            intent.putExtra("innerId", inner.id)
            intent.putExtra("isJumpComment", jumpComment)
            intent.putExtra("spaceId", inner.spaceId)
            val context = context!!
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * An inner carrying article data goes through the check as type 8, any other inner as 1. Both
     * open the detail once membership is confirmed.
     */
    private val onInnerOpen: (isJumpComment: Boolean, inner: Inner) -> Unit = { jumpComment, inner ->
        if (isBanned) {
            Toast.makeText(requireActivity(), getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT).show()
        } else {
            isJumpComment = jumpComment
            if (inner.articleData != null) {
                executeWithJoinCheck(8, inner)
            } else {
                executeWithJoinCheck(1, inner)
            }
        }
    }

    /**
     * Records type 10 for the share dialog. handleJoinResult and executeWithJoinCheck have no
     * branch for 10.
     */
    private val onForwardClick: (inner: Inner) -> Unit = { inner ->
        if (isBanned) {
            Toast.makeText(requireActivity(), getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT).show()
        } else if (inner.canForward!!) {
            selectInner = Pair(10, inner)
            val fragment = InnerShareFragment()
            fragment.inner = inner
            fragment.userNickname = inner.spaceName!!
            fragment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            Toast.makeText(requireActivity(), getString(R.string.inner_detail_ban_forward_tips), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Records every loaded video for scroll playback. It autoplays only position 1, and only when
     * nothing is playing or position 1 is already current.
     */
    private val onVideoLoaded: (position: Int, view: RelativeLayout, video: VideoData) -> Unit =
        { position, view, video ->
            if (!isBanned) {
                videoLayouts[position] = view
                videoPaths[position] = video.path!!
                // 第一个视频自动播放
                if (position == 1 && !isActivityInactive(activity) && !autoPlayDisabled
                    && (currentPlayPosition == -1 || currentPlayPosition == 1)
                ) {
                    // The extra third child and the old player are removed before the new player
                    // starts, so two videos never play at once.
                    if (view.childCount == 3) view.removeViewAt(2)
                    player?.release()
                    currentPlayPosition = 1
                    player = view.playVideoInLayout(context!!, video.path!!)
                }
                autoPlayDisabled = false
            }
        }

    /**
     * The loading indicator stays until openVideo dismisses it. AppState.enabled decides between
     * downloadVideo and saveVideo.
     */
    private val onVideoPlay: (fd: Inner, isAutoPlay: Boolean) -> Unit = { fd, _ ->
        if (activity is RxNormalActivity) {
            (activity as RxNormalActivity).showLoading(getString(R.string.loading))
        }
        if (AppState.enabled) {
            viewModel.downloadVideo(fd.video!!, context!!)
        } else {
            viewModel.saveVideo(fd.video!!)
        }
    }

    /**
     * Marks the packet as robbed on the source inner for a repost, otherwise on the inner itself,
     * then redraws the tapped inner.
     */
    private val onRedPacketRobbed: () -> Unit = {
        if (viewModel.replyInner!!.sourceInner != null) {
            viewModel.replyInner!!.sourceInner!!.redPacketData!!.isRob = true
        } else {
            viewModel.replyInner!!.redPacketData!!.isRob = true
        }
        innerAdapter?.updateInner(viewModel.replyInner)
    }

    private val onRedPacketDismiss: () -> Unit = {
    }

    private val onMoreClick: ((inner: Inner) -> Unit) = { inner ->
        if (isBanned) {
            Toast.makeText(requireActivity(), getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT).show()
        } else {
            val titles = ArrayList<String>()
            // ids stays parallel to titles, so a tapped menu position maps to its action; id 1
            // shares here, the others go to InnerMenuClick.
            val ids = ArrayList<Int>()

            titles.add(this@SpaceDetailInnerFragment.getString(com.torlevia.spacin.R.string.share))
            ids.add(1)
            // Report, id 3, is offered only for inners written by someone else.
            if (inner.userId != viewModel.selfUserId) {
                titles.add(this@SpaceDetailInnerFragment.getString(com.torlevia.spacin.R.string.report_title))
                ids.add(3)
            }
            // An article with status 2 gets no menu at all, because the list is emptied and the
            // size check below then skips the dialog.
            if (inner.articleData != null && inner.articleData!!.status == 2) {
                titles.clear()
            }

            if (titles.size > 0) {
                ChoiceDialogUtil.showListMenu(context!!, titles) { position ->
                    if (ids[position] == 1) {
                        onForwardClick(inner)
                    } else InnerMenuClick(ids, this@SpaceDetailInnerFragment, inner)(position)
                }
            }
        }
    }

    /**
     * The container starts hidden and setInnerList shows it once the list has more than one item.
     * It holds a 200 dp gradient header, the list with a 10 dp gap below every item, and a hint
     * text pinned to the bottom.
     */
    private fun createInnerView(): View {
        return UI {
            relativeLayout {
                // setInnerList finds the container by this id to switch its visibility.
                id = R.id.container
                visibility = View.GONE
                backgroundColor = "#EFF0F1".parseColor()
                verticalLayout {
                    verticalLayout {
                        backgroundResource = R.drawable.main_background_gradient
                    }.lparams {
                        width = matchParent
                        height = dip(200)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    backgroundColor = 0
                    linearLayout {
                        textView {
                            text = ctx.getString(R.string.space_profile_thought)
                            textColor = "#9E9E9E".parseColor()
                            textSize = 15f
                        }.lparams {
                            leftMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        height = dip(36)
                    }
                    relativeLayout {
                        backgroundColor = 0
                        recyclerView {
                            isFocusable = false
                            isFocusableInTouchMode = false
                            // onActivityCreated looks up the list by this id.
                            id = R.id.inner_list
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // With no item animator, updateInner changes redraw in place without
                            // change animations.
                            itemAnimator = null
                            lparams {
                                width = matchParent
                                height = matchParent
                            }
                            val space = dip(10)
                            val gridItemDecoration = object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(
                                    outRect: Rect,
                                    view: View,
                                    parent: RecyclerView,
                                    state: RecyclerView.State
                                ) {
                                    // Each item, the last included, gets 10 dp of space below it.
                                    outRect.bottom = space
                                }
                            }
                            addItemDecoration(gridItemDecoration)
                        }
                    }
                    view {
                    }.lparams {
                        gravity = Gravity.CENTER
                        height = dip(41)
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                textView {
                    text = getString(R.string.space_profile_view_all_thought)
                    textColor = "#CCCCCC".parseColor()
                    textSize = 12f
                }.lparams {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin = dip(8)
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }
}
