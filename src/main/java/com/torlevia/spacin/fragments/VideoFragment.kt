/*
 * Plays a vertically paged feed of video posts through one shared list player, loading more posts
 * as the user reaches either end, and wires the like, comment, share, join and detail actions of
 * the visible page. onActivityCreated picks the feed kind from the launching intent and asks
 * VideoViewModel for data; the results come back through observeViewModel on the main thread. The
 * first batch fills innerList, builds the adapter and then the player. Later batches are appended
 * or prepended, and videoPageChange moves the player, the click handlers and a fresh TextureView
 * to the selected page. innerList, currentIndex, currentInner and viewHolder are shared by every
 * handler, so they must change together.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import io.reactivex.schedulers.Schedulers
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.AliListPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.blankj.utilcode.util.NetworkUtils
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.ChoiceDialogUtil
import com.torlevia.spacin.components.VideoAdapter
import com.torlevia.spacin.components.VideoViewHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.PlayerFactory
import com.torlevia.spacin.util.formatHourMinuteSecond
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showSpaceError
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.isNetworkAvailable
import com.torlevia.spacin.util.buildInnerAlertTexts
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.torlevia.spacin.util.setDebouncedClickListener
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.parseColor

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.UI

import com.torlevia.spacin.inner.ActionListener
import com.torlevia.spacin.inner.PagerLayoutManager

class VideoFragment : RxBaseFragment() {
    /**
     * Single list player shared by every page. It is created only in initPlayer after the first
     * batch arrives, so it is null before then and every use goes through a safe call.
     */
    private var player: AliListPlayer? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holder of the page currently bound to the player. The previous holder loses its click
     * handlers before this field is replaced.
     */
    private var viewHolder: VideoViewHolder? = null
    /**
     * Post on the selected page, set in videoPageChange. Most click and result handlers read it,
     * often with !!, so they expect a page to have been selected first.
     */
    private var currentInner: Inner? = null
    /**
     * Each edge flag becomes true when a load in that direction returns an empty list, or at start
     * for the single flow. While a flag is true, videoPageChange stops requesting posts past that
     * edge.
     */
    private var reachedStart = false
    private var reachedEnd = false
    /**
     * Position of the selected post in innerList. When newer posts are prepended, it grows by
     * their count so that it still points at the same post.
     */
    private var currentIndex = 0
    /**
     * Set only by pausePlay and cleared by resumePlay. While it is true, onResume and the end of a
     * seek leave playback stopped.
     */
    private var paused = false
    /**
     * Last playback position fed to the progress bar, in the same unit as the player's media
     * duration. Bar width is screen width × scale / duration.
     */
    private var scale = 0f

    var viewModel = VideoViewModel()
    /**
     * Backs both the adapter positions and the player's URL list, so post i in this list is page i
     * in the pager.
     */
    private var innerList: MutableList<Inner> = mutableListOf()

    /**
     * Overwritten from the intent extra "type". A missing extra becomes an empty string, which
     * matches no branch in onActivityCreated, so no load starts.
     */
    private var flowType = "space"

    /**
     * Shows the same network warning on every disconnect. On a connect event it shows the warning
     * only when isNetworkAvailable still reports no usable network.
     */
    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            context?.let {
                if (!isNetworkAvailable(it)) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.video_wifi_alert),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        }

        override fun onDisconnected() {
            Toast.makeText(
                requireActivity(), getString(R.string.video_wifi_alert),
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * Order of setup: pager layout and its listener, click streams, view-model subscriptions,
     * offline warning, network callback registration, then the first load chosen by flowType.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        recyclerView = view?.findViewById<View>(R.id.video_list) as? RecyclerView

        val layoutManager = PagerLayoutManager(requireContext())
        // onComplete re-selects the stored index, onItemClick selects the given position, and
        // onItemLongClick detaches rendering from a page.
        layoutManager.setListener(object : ActionListener {
            override fun onComplete() {
                videoPageChange(currentIndex)
            }

            override fun onItemLongClick(
                isNext: Boolean,
                position: Int,
                itemView: View
            ) {
                // Acts only on video pages. Removing the children of videoView drops that page's
                // TextureView, and the cover is shown in its place.
                if (recyclerView?.findViewHolderForLayoutPosition(position) is VideoViewHolder) {
                    val holder =
                        recyclerView?.findViewHolderForLayoutPosition(position) as VideoViewHolder
                    val renderView = holder.videoView
                    renderView?.removeAllViews()
                    holder.cover?.visibility = View.VISIBLE
                }
            }

            override fun onItemClick(
                position: Int,
                isBottom: Boolean,
                itemView: View
            ) {
                // The index is stored before videoPageChange runs so that the paging checks and
                // later handlers agree on the position.
                currentIndex = position
                videoPageChange(position)

            }
        })

        recyclerView?.layoutManager = layoutManager

        initListeners()

        // The view-model subscriptions are made before any load below is started.
        observeViewModel()

        if (!isNetworkAvailable(context!!)) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.video_wifi_alert),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Registered here and unregistered in onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)

        // Both ids default to 0 when the extras are missing.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val innerId = activity!!.intent.getLongExtra("innerId", 0)
        flowType = activity!!.intent.getStringExtra("type") ?: ""
        when (flowType) {
            "space" -> {
                // Space feed: loads posts around innerId in descending order. Only this first
                // request passes true as the third argument; loadNewer and loadOlder pass false.
                viewModel.loadSpaceVideos(spaceId, innerId, true, "desc")
            }

            "hot" -> {
                // Hot feed starts from innerId; later pages from loadOlder pass null instead.
                viewModel.loadHotVideos(innerId)
            }

            "single" -> {
                // A single post never pages, so both edges are marked as reached at once.
                reachedStart = true
                reachedEnd = true
                // The post arrives serialized in the intent. Its video is stored only when the
                // post has articleData. loadInner then fetches the post by id, and onInner
                // attaches any stored video to the fetched post.
                val temp = activity!!.intent.getSerializableExtra("firstInner") as Inner
                temp.articleData?.let {
                    viewModel.setSingleVideo(temp.video)
                }
                viewModel.loadInner(temp.id)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view comes from the Anko layout VideoFragmentLayout instead of an inflated XML file.
        return UI(VideoFragmentLayout.instance).view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The surface is detached before the player is released. After that, network callbacks
        // stop and the view model is cleared.
        player?.setSurface(null)
        player?.release()
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        viewModel.clear()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback only if the player exists and the user had not paused it, so a pause
        // made by the user survives leaving and returning.
        if (player != null) {
            if (!paused) player?.start()
        }

    }


    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        // Every stream is observed on the main thread and bound to the fragment lifecycle, so the
        // handlers can touch views directly. A join-state change re-queries the server for the
        // current post's space.
        viewModel.joinStateChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { onJoinStateChanged() }
        viewModel.videoFlowResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult -> onVideoFlow(frontResult) }
        viewModel.joinSpaceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult -> onJoinSpaceResult(frontResult) }
        viewModel.shareResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult -> onAddShare(frontResult) }
        viewModel.commentResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { pair -> onComment(pair) }
        viewModel.innerResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult ->
                onInner(frontResult)
            }
    }


    /** 初始化操作 */
    private fun initListeners() {
        // Each of the three buttons drops further taps for one second after the first tap.
        RxView.clicks(view?.findViewById<View>(R.id.video_quit) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { activity!!.onBackPressed() }


        RxView.clicks(view?.findViewById<View>(R.id.video_write_comment) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onWriteComment()
            }

        RxView.clicks(view?.findViewById<View>(R.id.video_more) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { showMoreMenu() }
    }


    /**
     * 设置进度条大小
     * @param full true 为播放中的细进度条，false 为粗进度条
     */
    fun setProgressScale(full: Boolean) {
        // Duration falls back to 0 when the player has no media info. Example: a 360 dp screen,
        // scale 30 000 and duration 120 000 give a 90 dp bar and a 90 dp left margin for the
        // point.
        val duration = player?.mediaInfo?.duration?.toFloat() ?: 0f
        // Thin look used during playback: a 2 dp translucent white bar, a 4 dp point with a 2 dp
        // corner radius and a 4 dp container.
        if (full) {
            val progressWidth = (context!!.getScreenWidthDp() * scale / duration)
            val progressWidthDp = requireActivity().dip(progressWidth)
            val progressHeightDp = requireActivity().dip(2)
            val progressParams = RelativeLayout.LayoutParams(progressWidthDp, progressHeightDp)
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL)
            view?.findViewById<View>(R.id.video_progress_bar)?.layoutParams = progressParams
            view?.findViewById<View>(R.id.video_progress_bar)
                ?.setBackgroundColor("#80FFFFFF".parseColor())

            val pointWidthDp = requireActivity().dip(4)
            val pointHeightDp = requireActivity().dip(4)
            val pointParams = RelativeLayout.LayoutParams(pointWidthDp, pointHeightDp)
            // The point's left margin equals the bar width, so the point sits at the bar's right
            // end.
            val pointLeftMargin = context!!.getScreenWidthDp() * scale / duration
            pointParams.leftMargin = requireActivity().dip(pointLeftMargin
            )
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)?.layoutParams =
                pointParams
            (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)?.radius =
                requireActivity().dip(2).toFloat()
            (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)
                ?.setCardBackgroundColor("#8CFFFFFF".parseColor())
            val progressLayoutHeightDp = requireActivity().dip(4)
            val parentLayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    progressLayoutHeightDp
                )
            (view?.findViewById<View>(R.id.video_progress_bar_layout) as? RelativeLayout)?.layoutParams =
                parentLayoutParams
        } else {
            // Thick look used while paused or seeking: a 4 dp light grey bar, a 10 dp point with a
            // 5 dp radius (a circle) and a 10 dp container.
            val progressWidth = context!!.getScreenWidthDp() * scale / duration
            val progressWidthDp = requireActivity().dip(progressWidth)
            val progressHeightDp = requireActivity().dip(4)
            val progressParams = RelativeLayout.LayoutParams(progressWidthDp, progressHeightDp)
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL)
            view?.findViewById<View>(R.id.video_progress_bar)?.layoutParams = progressParams
            view?.findViewById<View>(R.id.video_progress_bar)
                ?.setBackgroundColor("#F0F1F2".parseColor())

            val pointWidthDp = requireActivity().dip(10)
            val pointHeightDp = requireActivity().dip(10)
            val pointParams = RelativeLayout.LayoutParams(pointWidthDp, pointHeightDp)
            val pointLeftMargin = context!!.getScreenWidthDp() * scale / duration
            pointParams.leftMargin = requireActivity().dip(pointLeftMargin
            )
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)?.layoutParams =
                pointParams
            (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)?.radius =
                requireActivity().dip(5).toFloat()
            (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)
                ?.setCardBackgroundColor("#F0F1F2".parseColor())
            val progressLayoutHeightDp = requireActivity().dip(10)
            val parentLayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    progressLayoutHeightDp
                )
            (view?.findViewById<View>(R.id.video_progress_bar_layout) as? RelativeLayout)?.layoutParams =
                parentLayoutParams
        }


    }

    /**
     * 按播放位置更新进度条
     * @param position 当前播放位置
     */
    fun updateProgress(position: Float) {
        // Always applies the thin sizes to the bar and point whatever the current look. Callers
        // that want the thick look must call setProgressScale(false) afterwards, as the seek
        // handler does.
        val duration = player?.mediaInfo?.duration?.toFloat() ?: 0f
        val progressWidth = context!!.getScreenWidthDp() * position / duration
        val progressWidthDp = requireActivity().dip(progressWidth)
        val progressHeightDp = requireActivity().dip(2)
        val progressParams = RelativeLayout.LayoutParams(progressWidthDp, progressHeightDp)
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL)
        view?.findViewById<View>(R.id.video_progress_bar)?.layoutParams = progressParams

        val pointWidthDp = requireActivity().dip(4)
        val pointHeightDp = requireActivity().dip(4)
        val pointParams = RelativeLayout.LayoutParams(pointWidthDp, pointHeightDp)
        val pointLeftMargin = context!!.getScreenWidthDp() * position / duration
        pointParams.leftMargin = requireActivity().dip(pointLeftMargin)
        pointParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        (view?.findViewById<View>(R.id.video_progress_bar_point) as? CardView)?.layoutParams =
            pointParams
    }


    fun getCurrentInner(): Inner? {
        return currentInner
    }

    /**
     * 初始化列表播放器
     */
    fun initPlayer() {
        // The player is built from innerList, so this must run only after innerList holds the
        // first batch (onVideoFlow calls it after setupAdapter).
        player = PlayerFactory.createInnerListPlayer(this.context!!, innerList)
        player?.setOnInfoListener { infoBean ->
            if (infoBean?.code == InfoCode.CurrentPosition) {
                setScale(infoBean.extraValue.toFloat())
                updateProgress(scale)
            }
        }
        // The cover stays visible until the player reports that the first frame has rendered.
        player?.setOnRenderingStartListener {
            hideCover()
        }

        val sureSeekListener = view?.findViewById<View>(R.id.video_seek_bar) as? SeekBar
        sureSeekListener?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Target position worked out during a drag and applied only when the finger lifts.
            private var seekTo = 0L
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val duration = (player?.mediaInfo?.duration?.toDouble() ?: 0.0)
                // progress is treated as a percentage of the duration. Example: progress 25 with a
                // duration of 200 000 gives seekTo 50 000.
                seekTo = (progress * duration / 100).toLong()
                setScale(seekTo.toFloat())
                updateProgress(scale)
                // Switches back to the thick look after updateProgress applied the thin sizes.
                // While dragging, the page controls and comment bar are hidden and a
                // "position/duration" label is shown.
                setProgressScale(false)
                viewHolder?.controlLayout?.visibility = View.GONE
                (view?.findViewById<View>(R.id.video_write_comment_layout) as? RelativeLayout)?.visibility =
                    View.INVISIBLE
                view?.findViewById<View>(R.id.video_write_comment_shade)?.visibility =
                    View.INVISIBLE
                (view?.findViewById<View>(R.id.video_seek_time) as? TextView)?.visibility = View.VISIBLE
                (view?.findViewById<View>(R.id.video_seek_time) as? TextView)?.text =
                    String.format("%s/%s", formatHourMinuteSecond(seekTo), formatHourMinuteSecond(duration.toLong()))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Playback is paused for the whole drag, and the bar switches to the thick look.
                player?.pause()
                setProgressScale(false)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks with accurate mode. The thin look and playback come back only if the user
                // had not paused; otherwise the video stays paused with the thick bar.
                player?.seekTo(seekTo, IPlayer.SeekMode.Accurate)
                setProgressScale(!paused)
                if (!paused) player?.start()

                // Restores the controls and comment bar that onProgressChanged hid, and hides the
                // seek time label.
                viewHolder?.controlLayout?.visibility = View.VISIBLE
                (view?.findViewById<View>(R.id.video_write_comment_layout) as? RelativeLayout)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.video_write_comment_shade)?.visibility =
                    View.VISIBLE
                (view?.findViewById<View>(R.id.video_seek_time) as? TextView)?.visibility = View.GONE
            }

        })
    }


    private fun hideCover() {
        viewHolder?.cover?.visibility = View.GONE
    }

    private fun setScale(value: Float) {
        scale = value
    }


    fun pausePlay() {
        // Does nothing before the player exists. Setting paused keeps onResume and the end of a
        // seek from restarting playback.
        if (player == null) return
        paused = true
        player?.pause()
        viewHolder?.playButton?.visibility = View.VISIBLE
        setProgressScale(false)
    }


    fun resumePlay() {
        // Clears the pause set by pausePlay, hides the play button and returns to the thin
        // playback bar.
        if (player == null) return
        paused = false
        player?.start()
        viewHolder?.playButton?.visibility = View.GONE
        setProgressScale(true)

    }

    /**
     * 清空旧viewHolder上的点击事件
     * @param holder 上一个页面的viewHolder
     */
    fun removeControlButtonClick(holder: VideoViewHolder) {
        // Replaces each handler with an empty one, so an off-screen page's buttons no longer act
        // on currentInner, which now belongs to the newly selected page.
        holder.forwardButton?.onClick { }
        holder.commentButton?.onClick { }
        holder.favourButton?.onClick { }
        holder.spaceCover?.onClick { }
        holder.spaceComeFrom?.onClick { }
        holder.content?.onClick { }
    }

    private fun onCommentClick() {
        // Sets the activity's playback flag before showing the comment list. onJoinSpaceResult
        // ignores join results while that flag reads true.
        val videoActivity = activity as VideoActivity
        videoActivity.setPlaybackEnabled(true)
        val commentDialog = CommentListFragment()
        commentDialog.inner = getCurrentInner()
        commentDialog.show((activity!! as VideoActivity).supportFragmentManager, "Dialog")
    }

    private fun onSpaceClick() {
        // A missing post or space id falls back to 0. If the space is in the cached joined list,
        // its post list opens; otherwise the activity switches to its page 1.
        val spaceId = getCurrentInner()?.spaceId ?: 0L
        if (viewModel.getJoinedSpace(spaceId) != null) {
            val intent = Intent(context, InnerActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            (activity as VideoActivity).selectPage(1)
        }
    }

    private fun onDetailClick() {
        // Opens the detail screen for the current post, passing both its id and its space id.
        val spaceId = getCurrentInner()?.spaceId ?: 0L
        val intent = Intent(context, InnerDetailNewActivity::class.java)
        intent.putExtra("innerId", getCurrentInner()?.id)
        intent.putExtra("spaceId", spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun onForwardClick() {
        // The share sheet opens only when the current post allows forwarding, with spaceName
        // passed as userNickname. Otherwise a toast says forwarding is blocked.
        if (getCurrentInner()!!.canForward!!) {
            val shareFragment = InnerShareFragment()
            shareFragment.inner = getCurrentInner()
            shareFragment.userNickname = getCurrentInner()?.spaceName ?: ""
            shareFragment.show((activity!! as VideoActivity).supportFragmentManager, "Dialog")
        } else {
            context!!.run {
                Toast.makeText(
                    this,
                    getString(R.string.inner_detail_ban_forward_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 选中页面
     * @param index 当前页面
     */
    fun videoPageChange(index: Int) {
        // Returns at once if the page at index has no laid-out holder yet, so no state changes
        // until the pager has created it.
        recyclerView?.findViewHolderForLayoutPosition(index)
            ?: return
        // Selecting the last page asks for older posts unless the end was reached. Selecting the
        // first page asks for newer posts, but only in the space feed.
        if (index == innerList.size - 1 && !reachedEnd) {
            loadOlder()
        }
        if (index == 0 && !reachedStart && flowType == "space") {
            loadNewer()
        }
        //恢复播放界面
        setProgressScale(true)
        viewHolder?.playButton?.visibility = View.GONE
        // The new video starts with its progress at zero and the thin bar.
        scale = 0f
        updateProgress(0f)
        // moveTo selects the video by its path, which is the key that addUrl registered for it.
        player?.moveTo(innerList[index].video?.path)
        currentInner = innerList[index]
        // The old holder is stripped of its handlers, the new one is wired up, and its join tag is
        // set from the cached joined-space list.
        if (null != viewHolder) {
            removeControlButtonClick(viewHolder!!)
        }
        viewHolder = recyclerView?.findViewHolderForLayoutPosition(index) as VideoViewHolder
        addControlButtonClick(viewHolder!!)
        if (null != viewHolder) {
            updateJoinState(viewHolder!!)
        }
        val context = context!!
        // A fresh TextureView fills the page's video container on every selection. surfaceListener
        // hands its surface to the player once the texture is available.
        val renderView = TextureView(context)
        renderView.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        viewHolder?.videoView?.addView(renderView)
        renderView.surfaceTextureListener = surfaceListener
        //绑定video的双击监听事件
        renderView.setDebouncedClickListener { _, isDoubleClick ->
            if (isDoubleClick) {
                if (getCurrentInner()!!.favoured != true) {
                    toggleFavour()
                }
            } else if (paused) {
                resumePlay()
            } else {
                pausePlay()
            }
        }

        val commentText: String
        // The comment bar's hint shows whether the selected post accepts comments.
        commentText = if (currentInner!!.canComment) {
            context.getString(R.string.inner_detail_write_comment)
        } else {
            context.getString(R.string.inner_detail_can_not_comment)
        }
        (view?.findViewById<View>(R.id.video_write_comment_text) as? TextView)?.text = commentText
    }

    /**
     * 为viewholder添加点击监听
     */
    fun addControlButtonClick(holder: VideoViewHolder) {
        /** 转发控件显示 */
        holder.forwardButton?.onClick { onForwardClick() }

        /** 评论区域显示 */
        holder.commentButton?.onClick { onCommentClick() }
        holder.favourButton?.onClick { toggleFavour() }
        /** 空间信息区域显示 */
        holder.spaceCover?.onClick { onSpaceClick() }

        holder.spaceComeFrom?.onClick { onSpaceClick() }

        /** 更多详情区域显示 */
        holder.content?.onClick { onDetailClick() }
    }

    /**
     * Runs the join action after the login check in checkLoginAndExecute, whose third argument is
     * false only for type 7. When AppState.needJoinCheck is set, it is cleared first, so only this
     * call asks the server for membership before joining.
     */
    private fun joinSpaceFlow(type: Int, apply: Boolean) {
        val joinAction: () -> Unit = {
            val joinSpaceExecute: () -> Unit = { viewModel.joinSpace(type) }
            if (AppState.needJoinCheck) {
                AppState.needJoinCheck = false
                viewModel.checkJoined(getCurrentInner()!!.spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe { result -> onJoinSpace(result, joinSpaceExecute) }
            } else {
                joinSpaceExecute()
            }
        }
        checkLoginAndExecute(context!!,joinAction, type != 7)
    }

    private fun onJoinSpace(result: FrontResult<*>, joinSpaceExecute: () -> Unit) {
        // On success, the server's Boolean sets join state 0 for true or -2 for false, and then
        // the join request is sent. Any other code shows the API error and does not join.
        if (result.code == 0) {
            if (result.data!! as Boolean) {
                viewModel.setJoinState(0)
            } else {
                viewModel.setJoinState(-2)
            }
            joinSpaceExecute()
        } else {
            activity!!.showApiError(result.code, null, null)
        }

    }

    /**
     * Newer posts: an ascending request starting from the first loaded id.
     */
    private fun loadNewer() {
        viewModel.loadSpaceVideos(
            activity!!.intent.getLongExtra(
                "spaceId", 0
            ), viewModel.getFirstId(), false, "asc"
        )
    }

    /**
     * Older posts: the space feed asks in descending order from the last loaded id. The hot feed
     * passes null; onVideoFlow stores each response's page token in the view model.
     */
    private fun loadOlder() {
        if (flowType == "space") {
            viewModel.loadSpaceVideos(
                activity!!.intent.getLongExtra(
                    "spaceId", 0
                ), viewModel.getLastId(), false, "desc"
            )
        } else if (flowType == "hot") {
            viewModel.loadHotVideos(null)
        }

    }

    /**
     * Records the first and last ids as paging cursors, plus the batch size. It then builds a new
     * adapter and scrolls to currentIndex so the requested post opens first.
     */
    private fun setupAdapter(inner: List<Inner>) {
        if (inner.isNotEmpty()) {
            viewModel.setFirstId(inner[0].id)
            viewModel.setLastId(inner[inner.size - 1].id)
            viewModel.setLoadedCount(inner.size)
        }

        val adapter = VideoAdapter(this.context!!)
        adapter.setItems(inner, "desc")
        recyclerView!!.adapter = adapter
        recyclerView!!.scrollToPosition(currentIndex)
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新加入空间按钮状态
     */
    fun updateJoinState(viewHolder: VideoViewHolder) {
        // Uses the view model's cached joined-space list, with no server call.
        if (viewModel.getJoinedSpace(currentInner?.spaceId ?: 0L) != null) {
            viewHolder.spaceAddTag?.visibility = View.GONE
            viewHolder.spaceAddedTag?.visibility = View.VISIBLE
        } else {
            viewHolder.spaceAddTag?.visibility = View.VISIBLE
            viewHolder.spaceAddedTag?.visibility = View.GONE
        }

    }

    /**
     * Keeps the player's URL list in the same order as innerList. Descending batches add their
     * paths at the end. Ascending batches belong at the front, so the player is cleared and
     * refilled from innerList, which onVideoFlow has already prepended.
     */
    private fun appendVideos(data: List<Inner>, state: String) {
        //被添加到前面只需要将整个列表重新加入到数据源中
        if (state == "desc") {
            for (datum in data) {
                datum.video?.path?.let { player?.addUrl(it, it) }
            }
        } else {
            player?.clear()
            for (datum in innerList) {
                datum.video?.path?.let { player?.addUrl(it, it) }
            }
        }
        // Only the cursor for the edge that grew moves. An empty batch leaves both cursors and the
        // count unchanged.
        if (data.isNotEmpty()) {
            if (state == "desc") {
                viewModel.setLastId(data[data.size - 1].id)
            } else {
                viewModel.setFirstId(data[0].id)
            }
            viewModel.setLoadedCount(data.size)
        }

        val adapter = recyclerView!!.adapter as VideoAdapter
        adapter.setItems(data, state)
        // After newer posts are prepended, the post that was first is now at data.size. Example: 3
        // newer posts put it at index 3. It is scrolled to, then selected again 400 ms later, once
        // its holder can be laid out.
        if (state == "asc") {
            recyclerView!!.scrollToPosition(data.size)
            Handler()
                .postDelayed(Runnable { this@VideoFragment.videoPageChange(data.size) }, 400)
        }
        adapter.notifyDataSetChanged()
    }

    private fun onJoinStateChanged() {
        // Asks the server whether the user is in the current post's space, on the io scheduler.
        viewModel.checkJoined(currentInner!!.spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result -> onJoinCheckResult(result) }
    }

    /**
     * Sets the join tags from the server's answer; the success data is a Boolean membership flag.
     */
    private fun onJoinCheckResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val likeState = result.data!! as Boolean
            if (likeState) {
                viewHolder?.spaceAddTag?.visibility = View.GONE
                viewHolder?.spaceAddedTag?.visibility = View.VISIBLE
            } else {
                viewHolder?.spaceAddTag?.visibility = View.VISIBLE
                viewHolder?.spaceAddedTag?.visibility = View.GONE
            }
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    /**
     * Finds the post from the comment event by id. The count written into the list and the adapter
     * is taken from currentInner.
     */
    private fun setCommentCount(pair: Pair<*, *>) {
        for (i in innerList.indices) {
            val input = innerList[i]
            if ((pair.first as Inner).id == input.id) {
                input.commentsCount = currentInner!!.commentsCount!!
                val adapter = recyclerView!!.adapter as VideoAdapter
                adapter.updateCommentsCount(
                    input.id,
                    input.commentsCount ?: 0,
                    i
                )
            }
        }
    }

    /**
     * Success data is a Triple of the post batch, its direction ("desc" or "asc") and the next
     * page token.
     */
    private fun onVideoFlow(result: FrontResult<*>) {
        if (result.code == 0) {
            val pair: Triple<List<Inner>, String, String> =
                result.data!! as Triple<List<Inner>, String, String>
            viewModel.setPageToken(pair.third)
            // First batch: selects the last post whose id matches the intent's innerId, or 0 if
            // none does. The adapter is built before the player, because initPlayer reads
            // innerList.
            if (innerList.isEmpty()) {
                innerList.addAll(pair.first)
                val currentId = activity!!.intent.getLongExtra("innerId", 0)
                (0 until innerList.size)
                    .filter { currentId == innerList[it].id }
                    .forEach { currentIndex = it }

                setupAdapter(innerList)
                initPlayer()
            } else {
                // An empty later batch only marks that edge as reached; nothing is redrawn.
                if (pair.first.isEmpty()) {
                    if (pair.second == "desc") {
                        reachedEnd = true
                    } else if (pair.second == "asc") {
                        reachedStart = true
                    }
                } else {
                    //将新的视频添加到播放列表里

                    if (pair.second == "desc") {
                        innerList.addAll(pair.first)
                    } else if (pair.second == "asc") {
                        innerList.addAll(0, pair.first)
                        // Example: with index 0 selected and five newer posts prepended, the index
                        // becomes 5, which is the same post.
                        currentIndex += pair.first.size
                    }
                    // The player list and adapter are updated before the page is selected again.
                    appendVideos(pair.first, pair.second)
                    //先添加到播放列表再刷新界面
                    videoPageChange(currentIndex)
                }
            }
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    private fun onInner(result: FrontResult<*>) {
        // Results that arrive after the activity has gone are ignored. On success with data, any
        // stored single video is attached before the post is saved. Null data or code 404 shows
        // the deleted-post toast.
        if (isActivityInactive(activity)) return
        if (result.code == 0) {
            if (result.data != null) {
                if (viewModel.getSingleVideo() != null) {
                    (result.data!! as Inner).video = viewModel.getSingleVideo()
                }
                viewModel.setSingleInner(result.data!! as Inner)
            } else {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.messages_inner_delete_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (result.code == 404) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.messages_inner_delete_tips),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    private fun onAddShare(frontResult: FrontResult<*>) {
        if (frontResult.code == 0) {
            // Only updates the share count when the shared post is the one on screen.
            if ((frontResult.data!! as Inner).id == currentInner!!.id) {
                currentInner!!.forwardCount = (frontResult.data!! as Inner).forwardCount
                viewHolder?.forwardCount?.text =
                    currentInner!!.forwardCount.toString()
            }
        }
    }

    private fun onComment(pair: Pair<*, *>) {
        setCommentCount(pair)
    }

    private fun onJoinSpaceResult(frontResult: FrontResult<*>) {
        // Ignored while the activity is inactive or reports playback enabled. The success data is
        // a Pair whose first value is the action type.
        if (isActivityInactive(activity)) return
        if ((activity as VideoActivity).isPlaybackEnabled()) return
        if (frontResult.code == 0) {
            val type = ((frontResult.data!! as Pair<*, *>).first as Number).toInt()
            // Types 1 and 8 retry the like. Type 2 opens the comment input for the current post.
            // Other types do nothing.
            when (type) {
                1, 8 -> toggleFavour()
                2 -> {
                    val commentInput = CommentInputFragment()
                    commentInput.inner = currentInner
                    commentInput.show(activity?.supportFragmentManager!!, "Dialog")
                }
            }
        } else {
            // On failure, the Pair's second value is passed on as SpaceData for the error dialog.
            val data = frontResult.data as Pair<*, *>?
            activity!!.showSpaceError(
                frontResult.code,
                null,
                null,
                data?.second as SpaceData?
            )
        }
    }

    private fun onWriteComment() {
        val inner = currentInner
        // Runs only for posts that accept comments. The join state is taken from the cached list,
        // then the join flow runs with type 2, and its result opens the comment input.
        if (inner!!.canComment) {
            if (viewModel.getJoinedSpace(inner.spaceId) == null) {
                viewModel.setJoinState(-2)
            } else {
                viewModel.setJoinState(0)
            }
            joinSpaceFlow(2, inner.spaceApply)
        }

    }

    private fun showMoreMenu() {
        // The menu has a single entry, so the callback ignores the index and always opens the
        // video in an outside player.
        val list: MutableList<String> = ArrayList()
        list.add(getString(R.string.video_system_play))
        val itemClickCallback =
            { index: Int ->
                //点击了查看文件
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(getCurrentInner()?.video?.path)
                intent.setDataAndType(uri, "video/*")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // 7.0以上
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Installs a VM policy built with no detections, so StrictMode raises nothing
                    // when the intent carries a file URI.
                    val builder =
                        StrictMode.VmPolicy.Builder()
                    StrictMode.setVmPolicy(builder.build())
                }
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.inner_detail_no_app_open_file),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        ChoiceDialogUtil.showList(context!!, list, itemClickCallback)
    }


    /** 处理点赞事件 */
    private fun toggleFavour() {
        // The id is read now, so the result is matched to the post that was liked even if the page
        // changes before the reply arrives.
        val id = currentInner!!.id
        val favourAction: () -> Unit = {
            val inner = getCurrentInner()
            if (inner != null) {
                if (inner.isDeleted) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.video_content_delete),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (inner.articleData != null && inner.articleData!!.status == 2) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.video_content_block),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // A null favoured value counts as not liked, so the first tap likes the post.
                    val state = !(inner.favoured ?: false)
                    viewModel.favour(inner, state)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe { frontResult ->
                            onFavourResult(
                                frontResult,
                                id,
                                state
                            )
                        }
                }
            }
        }
        checkLoginAndExecute(context!!,favourAction, true)
    }

    private fun onFavourResult(frontResult: FrontResult<*>, id: Long, state: Boolean) {
        if (frontResult.code == 0) {
            // For posts other than the selected one, the liked flag is set and the count moves by
            // one (10 becomes 11 on a like). For the selected post, nothing is changed here, and
            // the adapter is redrawn with the values the post already holds.
            for (i in innerList.indices) {
                val input = innerList[i]
                if (id == input.id) {
                    if (i != currentIndex) {
                        input.favoured = state
                        val likeCount = input.favoursCount!!
                        input.favoursCount = if (state) likeCount + 1 else likeCount - 1
                    }
                    val adapter = recyclerView!!.adapter as VideoAdapter
                    adapter.updateFavourState(
                        input.id,
                        input.favoured ?: false,
                        input.favoursCount ?: 0,
                        i
                    )
                }
            }
        } else if (frontResult.code == 403) {
            // Code 403 uses type 8 when the post has articleData and 1 otherwise. Confirming the
            // dialog runs joinSpaceFlow with that type, and its success result calls toggleFavour
            // again through onJoinSpaceResult.
            var type = 1
            if (currentInner!!.articleData != null) {
                type = 8
            }
            val spaceName = currentInner!!.spaceName
            val (title, message, buttonText) = buildInnerAlertTexts(context!!, type, spaceName ?: "")
            context!!.alert(message, title) {
                positiveButton(buttonText) { joinSpaceFlow(type, currentInner!!.spaceApply) }
                negativeButton(getString(R.string.cancel)) { }
            }.show()
        } else if (frontResult.code == 404) {
            // Code 404 means the post was deleted; code 4001 means it was blocked. Each shows its
            // own toast.
            Toast.makeText(
                requireActivity(),
                getString(R.string.video_content_delete),
                Toast.LENGTH_SHORT
            ).show()
        } else if (frontResult.code == 4001) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.video_content_block),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            activity!!.showApiError(frontResult.code, null, null)
        }
    }

    /**
     * Shared by every TextureView that videoPageChange creates. It tracks only the texture most
     * recently given to the player.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        private var currentTexture: SurfaceTexture? = null
        private var currentSurface: Surface? = null

        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // The new Surface is given to the player before the previous one is released, so the
            // player never holds a released surface.
            val surface1 = Surface(surface)
            player?.setSurface(surface1)
            currentSurface?.release()
            currentSurface = surface1
            currentTexture = surface
            player?.redraw()
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            player?.redraw()
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // The identity check means that an old page's texture, destroyed after a newer one
            // took over, does not detach the player. Returning true lets the TextureView release
            // the SurfaceTexture itself.
            if (surface === currentTexture) {
                player?.setSurface(null)
                currentSurface?.release()
                currentSurface = null
                currentTexture = null
            }
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }
}
