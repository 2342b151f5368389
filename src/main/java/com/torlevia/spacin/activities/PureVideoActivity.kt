/*
 * Plays a list of videos full screen with a list player that draws onto a TextureView, under a
 * thin progress line that becomes a thicker bar while paused or seeking. VideoLauncher.start
 * passes the Video list in the intent. initViews builds the layout with VideoUI, turns each video
 * into a playable URL and shows the first cover, then initVideoView adds the TextureView and tap
 * handling, and initPlayer loads the URLs. Player position events move the bar through
 * updateProgress, while taps and seek-bar drags switch its style through updateProgressLayout. The
 * lifecycle, tap and seek handlers all read pausedByTap and currentPosition to decide when to
 * restart playback and how to draw the bar.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.aliyun.player.AliListPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.util.PlayerFactory
import com.torlevia.spacin.util.StatusBarUtil
import com.torlevia.spacin.util.formatHourMinuteSecond
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import java.util.concurrent.TimeUnit

class PureVideoActivity : RxNormalActivity() {

    /**
     * Holds the TextureView and receives taps. It is assigned in VideoUI.createView, so it can
     * only be used after setContentView.
     */
    private lateinit var videoView: RelativeLayout
    /**
     * Fills the screen above the video until the player reports that rendering has started, then
     * it is set to GONE.
     */
    private lateinit var videoViewCover: ImageView
    /**
     * Centered play icon, visible only while playback is paused by a tap.
     */
    private lateinit var videoPauseButton: ImageView
    /**
     * Null before initPlayer and after onDestroy. Every use goes through ?., so calls made in
     * those windows do nothing.
     */
    private var player: AliListPlayer? = null
    /**
     * True only between a tap pause and the next tap resume.
     */
    private var pausedByTap = false
    /**
     * Position in the same unit as mediaInfo.duration. Both player position events and seek-bar
     * drags write it, and the bar drawing reads it.
     */
    private var currentPosition = 0f
    /**
     * Playable URLs in intent order; initPlayer also uses each URL as its own uid.
     */
    private val urls = arrayListOf<String>()
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        // The Surface wrapping the current SurfaceTexture, owned by this listener; it is released
        // when replaced or when the texture is destroyed.
        private var surface: Surface? = null

        override fun onSurfaceTextureAvailable(
            p0: SurfaceTexture,
            p1: Int,
            p2: Int
        ) {
            // Releases any earlier Surface before wrapping the new texture, so at most one is held
            // at a time.
            surface?.release()
            val surface = Surface(p0)
            this.surface = surface
            player?.setSurface(surface)
            // Redraws so the current frame appears on the newly attached surface.
            player?.redraw()
        }

        override fun onSurfaceTextureSizeChanged(
            p0: SurfaceTexture,
            p1: Int,
            p2: Int
        ) {
            player?.redraw()
        }

        override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
            // Detaches the surface from the player before releasing it, so the player is not left
            // pointing at a released surface. Returning true lets the TextureView release the
            // SurfaceTexture itself.
            player?.setSurface(null)
            surface?.release()
            surface = null
            return true
        }

        override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
        }

    }

    override fun initViews() {
        // Keeps the screen on during playback. The next lines make the status bar translucent and
        // lay content out beneath it, which is why the quit row adds the status bar height as a
        // top margin.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Must run before the loop below, because it assigns the lateinit views such as
        // videoViewCover.
        VideoUI().setContentView(this)
        // The "list" key must match the one VideoLauncher.start writes.
        val list = intent.getParcelableArrayListExtra<Video>("list")
        // Returning here skips initPlayer, so player stays null and the pause, resume and destroy
        // handlers do nothing.
        if (list.isNullOrEmpty()) {
            this.finish()
            return
        }

        list.forEach {
            val ossUrl = AppConfig.ossWebPrefix
            // URLs starting with "http" (which includes "https") or "/storage/" are used as they
            // are. Any other URL gets AppConfig.ossWebPrefix prepended, so "v/a.mp4" becomes that
            // prefix followed by "v/a.mp4".
            if (it.url.startsWith("http") || it.url.startsWith("/storage/")) {
                urls.add(it.url)
            }else{
                urls.add(ossUrl + it.url)
            }
            // Only the first item's cover is shown, since that video is played first.
            if (it === list.first()) {
                videoViewCover.loadImageObject(it.cover)
            }
        }

        // initVideoView runs before initPlayer. The surface listener only reaches the player
        // through ?., so a surface that arrives while player is still null is not attached.
        initVideoView()
        initPlayer()
    }

    private fun hideVideoViewCover() {
        videoViewCover.visibility = View.GONE
    }

    /**
     * Detaches the surface, then releases the player. Nulling it makes any later callback a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.setSurface(null)
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        // Leaves pausedByTap unchanged, so onResume can tell a background pause apart from a tap
        // pause.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // onPause does not touch pausedByTap, so coming back from the background resumes playback
        // unless the viewer had paused it.
        if (player != null && !pausedByTap) {
            player?.start()
        }
    }

    private fun initPlayer() {
        player = PlayerFactory.createListPlayer(this)
        // Every info event goes to onPlayerInfo, which handles only position updates.
        player?.setOnInfoListener { p0 ->
            onPlayerInfo(p0)
        }
        if (urls.isNullOrEmpty()) {
            return
        }
        urls.forEach {
            // Each URL is added with itself as its uid, so moveTo can select it by the same
            // string.
            player?.addUrl(it, it)
        }
        player?.prepare()
        // Selects the first URL, whose cover is the one initViews loaded.
        player?.moveTo(urls[0])
        // The cover hides on the first rendered frame, not when loading finishes.
        player?.setOnRenderingStartListener {
            hideVideoViewCover()
        }
        // The seek bar has max 100, so its progress is a percentage of the duration.
        findViewById<SeekBar?>(R.id.video_seek_bar)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Target position from the most recent drag step, in duration units; it is applied
            // when the drag ends.
            private var seekPosition = 0L
            override fun onProgressChanged(
                p0: SeekBar?,
                p1: Int,
                p2: Boolean
            ) {
                val duration = player?.mediaInfo?.duration?.toDouble() ?: 0.0
                // Example: progress 25 with a duration of 200000 gives 25 * 200000 / 100 = 50000.
                // Without media info the duration is 0, so the target is 0.
                seekPosition = (p1 * duration / 100).toLong()
                currentPosition = seekPosition.toFloat()
                // updateProgress resets the line and point to the thin sizes.
                // updateProgressLayout(false) is called after it so the bar stays thick while
                // dragging.
                updateProgress(currentPosition)
                updateProgressLayout(false)
                // Shows "elapsed/total" above the bar only while dragging.
                findViewById<TextView?>(R.id.video_seek_time)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.video_seek_time)?.text = "${
                    formatHourMinuteSecond(seekPosition)
                }/${formatHourMinuteSecond(duration.toLong())}"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                // This pauses without setting pausedByTap, so the release handler can tell a seek
                // pause apart from a tap pause.
                player?.pause()
                updateProgressLayout(false)
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // Accurate mode seeks to the exact position instead of a nearby keyframe.
                player?.seekTo(seekPosition, IPlayer.SeekMode.Accurate)
                // The bar goes back to thin only if playback restarts. After a tap pause it stays
                // thick and paused.
                updateProgressLayout(!pausedByTap)
                if (!pausedByTap) {
                    player?.start()
                }
                findViewById<TextView?>(R.id.video_seek_time)?.visibility = View.GONE
            }
        })

    }

    private fun initVideoView() {
        val textureView = TextureView(this@PureVideoActivity)
        val videoViewLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        textureView.layoutParams = videoViewLayoutParams
        videoView.addView(textureView)
        textureView.surfaceTextureListener = surfaceListener
        // Taps toggle playback; further taps within one second are ignored
        RxView.clicks(videoView)
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The click event value is passed on but onVideoTapped ignores it.
                onVideoTapped(it)
            }
    }

    /**
     * Toggles on pausedByTap alone, not on the player's real state.
     */
    private fun onVideoTapped(event: Any) {
        if (pausedByTap) {
            resumePlayback()
        } else {
            pausePlayback()
        }
    }


    /**
     * When player is null, nothing changes, including the flag and the play icon.
     */
    private fun pausePlayback() {
        player?.also {
            // pausedByTap records a pause made by a tap. onResume and the seek handler read it to
            // decide whether to restart playback.
            pausedByTap = true
            it.pause()
            videoPauseButton.visibility = View.VISIBLE
            updateProgressLayout(false)
        }
    }

    /**
     * Clears the tap pause, hides the play icon and returns the bar to the thin style.
     */
    private fun resumePlayback() {
        player?.also {
            pausedByTap = false
            it.start()
            videoPauseButton.visibility = View.GONE
            updateProgressLayout(true)
        }
    }

    /**
     * simple=true draws the playing style: a 2dp translucent line, a 4dp point and a 4dp row.
     * false draws the paused or seeking style: a 4dp light line, a 10dp point and a 10dp row.
     * Width and point margin are both currentPosition * screenWidthDp / duration in dp, so the
     * point sits at the line's end. Example: screen 360dp at position 30000 of 120000 gives 90dp.
     * Each radius is half the point size, which makes the point round.
     */
    fun updateProgressLayout(simple: Boolean) {
        val duration = (player?.mediaInfo?.duration ?: 0).toFloat()
        if (simple) {
            val progressLayoutParams = RelativeLayout.LayoutParams(
                dip(currentPosition * getScreenWidthDp() / duration),
                dip(2)
            )
            progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            findViewById<View?>(R.id.video_progress_bar)?.layoutParams = progressLayoutParams
            findViewById<View?>(R.id.video_progress_bar)?.setBackgroundColor("#80FFFFFF".parseColor())
            val pointLayoutParams = RelativeLayout.LayoutParams(
                dip(4),
                dip(4)
            )
            pointLayoutParams.leftMargin =
                dip(getScreenWidthDp() * currentPosition / duration)
            pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            findViewById<CardView?>(R.id.video_progress_bar_point)?.layoutParams =
                pointLayoutParams
            findViewById<CardView?>(R.id.video_progress_bar_point)?.radius = dip(2).toFloat()
            findViewById<CardView?>(R.id.video_progress_bar_point)?.setCardBackgroundColor("#8CFFFFFF".parseColor())
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dip(4)
            )
            // The row sits in a vertical LinearLayout, so it needs LinearLayout.LayoutParams.
            findViewById<RelativeLayout?>(R.id.video_progress_bar_layout)?.layoutParams = layoutParams
        } else {
            val progressLayoutParams = RelativeLayout.LayoutParams(
                dip(currentPosition * getScreenWidthDp() / duration),
                dip(4)
            )
            progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            findViewById<View?>(R.id.video_progress_bar)?.layoutParams = progressLayoutParams
            findViewById<View?>(R.id.video_progress_bar)?.setBackgroundColor("#F0F1F2".parseColor())
            val pointLayoutParams = RelativeLayout.LayoutParams(
                dip(10),
                dip(10)
            )
            pointLayoutParams.leftMargin =
                dip(getScreenWidthDp() * currentPosition / duration)
            pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            findViewById<CardView?>(R.id.video_progress_bar_point)?.layoutParams =
                pointLayoutParams
            findViewById<CardView?>(R.id.video_progress_bar_point)?.radius = dip(5).toFloat()
            findViewById<CardView?>(R.id.video_progress_bar_point)?.setCardBackgroundColor("#F0F1F2".parseColor())
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dip(10)
            )
            findViewById<RelativeLayout?>(R.id.video_progress_bar_layout)?.layoutParams = layoutParams
        }
    }

    /**
     * Repositions the line and point for a new position, always with the thin sizes, and leaves
     * colors and row height as they are. The parameter shadows the field of the same name.
     */
    fun updateProgress(currentPosition: Float) {
        val duration = (player?.mediaInfo?.duration ?: 0).toFloat()
        val progressLayoutParams = RelativeLayout.LayoutParams(
            dip(currentPosition * getScreenWidthDp() / duration),
            dip(2)
        )
        progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        findViewById<View?>(R.id.video_progress_bar)?.layoutParams = progressLayoutParams
        val pointLayoutParams = RelativeLayout.LayoutParams(
            dip(4),
            dip(4)
        )
        pointLayoutParams.leftMargin =
            dip(getScreenWidthDp() * currentPosition / duration)
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<CardView?>(R.id.video_progress_bar_point)?.layoutParams = pointLayoutParams
    }

    /**
     * For CurrentPosition events, extraValue carries the playback position in the same unit as the
     * duration.
     */
    private fun onPlayerInfo(p0: InfoBean?) {
        if (p0?.code == InfoCode.CurrentPosition) {
            currentPosition = p0.extraValue.toFloat()
            updateProgress(currentPosition)
        }
    }

    /**
     * Builds the layout and assigns the lateinit views. Children stack in order: video, cover,
     * play icon, bottom controls, then the quit row on top.
     */
    inner class VideoUI : AnkoComponent<PureVideoActivity> {
        override fun createView(ui: AnkoContext<PureVideoActivity>) = with(ui) {
            relativeLayout {
                backgroundColor = Color.BLACK
                videoView = relativeLayout {
                    id = R.id.video_view
                }.lparams(matchParent, matchParent)
                videoViewCover = imageView {
                }.lparams(matchParent, matchParent)
                videoPauseButton = imageView {
                    visibility = View.GONE
                    id = R.id.video_play_button
                    backgroundResource = R.drawable.ic_video_play_transparent
                }.lparams {
                    width = dip(75)
                    height = dip(75)
                    centerInParent()
                }
                verticalLayout {
                    textView {
                        id = R.id.video_seek_time
                        visibility = View.GONE
                        textSize = 18f
                        textColor = "#FFFFFF".parseColor()
                    }.lparams {
                        margin = dip(20)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    relativeLayout {
                        id = R.id.video_progress_bar_layout
                        seekBar {
                            id = R.id.video_seek_bar
                            // The seek bar has no progress drawable, thumb or padding, so it shows
                            // nothing. It fills the row and takes the drags, while the views after
                            // it draw the visible bar.
                            progressDrawable = null
                            thumb = null
                            max = 100
                            progress = 0
                            setPaddingRelative(0, 0, 0, 0)
                        }.lparams {
                            height = matchParent
                            width = matchParent
                            centerVertically()
                        }
                        view {
                            // Full-width faint track behind the progress line; no code here
                            // changes it.
                            id = R.id.video_cache_bar
                            backgroundColor = "#33FFFFFF".parseColor()
                        }.lparams {
                            height = dip(2)
                            width = matchParent
                            centerVertically()
                        }
                        view {
                            id = R.id.video_progress_bar
                            backgroundColor = "#80FFFFFF".parseColor()
                        }.lparams {
                            height = dip(2)
                            // The progress line starts at zero width.
                            width = dip(context.getScreenWidthDp() * 0f)
                            centerVertically()
                        }
                        cardView {
                            id = R.id.video_progress_bar_point
                            setCardBackgroundColor("#8CFFFFFF".parseColor())
                            radius = dip(2).toFloat()
                            elevation = 0f
                        }.lparams {
                            height = dip(4)
                            width = dip(4)
                            centerVertically()
                        }
                    }.lparams(matchParent, dip(4))
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    alignParentBottom()
                    // Raises the controls 40dp above the bottom edge; the row's initial 4dp height
                    // matches the thin style.
                    bottomMargin = dip(40)
                }
                linearLayout {
                    id = R.id.video_quit
                    imageView {
                        backgroundResource = R.drawable.ic_back_arrow_white
                    }.lparams {
                        gravity = Gravity.CENTER
                        verticalMargin = dip(18)
                    }
                    // onNoDoubleClick wraps finish for the back arrow.
                    onNoDoubleClick {
                        finish()
                    }
                }.lparams {
                    height = dip(50)
                    // Pushes the quit row below the status bar, since the layout extends
                    // underneath it.
                    topMargin = StatusBarUtil.getStatusBarHeight(owner)
                }
            }
        }
    }

    /**
     * 静态方法
     */
    companion object VideoLauncher {

        /**
         * The list goes into the intent under "list", the key initViews reads. An empty list makes
         * the activity finish at once.
         */
        fun start(activity: Activity, videoList: ArrayList<Video>) {
            val intent = Intent(activity, PureVideoActivity::class.java)
            intent.putParcelableArrayListExtra("list", videoList)
            activity.startActivity(intent)
        }
    }
}
