/*
 * Previews a recorded video, named by the videoPath extra, in a full-screen layout with a black
 * navigation bar. It plays the video with an AliListPlayer that PlayerFactory builds from a
 * one-item list. A TextureView added to the preview container supplies the surface, and the
 * listener wraps each SurfaceTexture in a Surface for the player and drops it when the texture
 * goes away. Complete opens NewInnerActivity with the space id and path, and quit acts as back.
 * onDestroy stops, detaches and releases the player.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.aliyun.player.AliListPlayer
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.util.PlayerFactory
import com.jakewharton.rxbinding2.view.RxView
import org.jetbrains.anko.setContentView
import java.util.concurrent.TimeUnit

class VideoPreviewActivity : RxNormalActivity() {

    override fun onDestroy() {
        // The player is stopped and reset, detached from the surface, released and then nulled, so
        // later listener callbacks find no player.
        super.onDestroy()
        player?.stop()
        player?.reset()
        player?.setSurface(null)
        player?.release()
        player = null
    }

    override fun initViews() {
        VideoPreviewUI().setContentView(this)
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.navigationBarColor = Color.BLACK
        // A missing extra becomes an empty string rather than null.
        videoPath = intent.getStringExtra("videoPath").orEmpty()
        TextureView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            (this@VideoPreviewActivity.findViewById<View?>(R.id.video_preview_view) as? RelativeLayout)?.addView(this)

            surfaceTextureListener = surfaceListener

            // createPlayer builds its list from videoPath, so it must run after videoPath is
            // assigned.
            createPlayer()

            // moveTo receives the same string that createPlayer put in the list.
            player?.moveTo(videoPath)
        }
        bindButtons()
    }

    private var videoPath = ""


    fun createPlayer() {
        val list = ArrayList<String>()
        list.add(videoPath)
        player = PlayerFactory.createPlaylistPlayer(this, list)
    }

    private val surfaceListener = object : TextureView.SurfaceTextureListener {

        // The listener owns this Surface and releases it before replacing it or when the texture
        // is destroyed.
        private var surface: Surface? = null

        override fun onSurfaceTextureAvailable(s: SurfaceTexture, p1: Int, p2: Int) {
            surface?.release()
            surface = Surface(s)
            player?.setSurface(surface) // 传入surface
            // redraw is called after each surface change or resize so the current frame is drawn
            // on the new surface or size.
            player?.redraw()
        }

        override fun onSurfaceTextureSizeChanged(s: SurfaceTexture, p1: Int, p2: Int) {
            player?.redraw()
        }

        override fun onSurfaceTextureUpdated(s: SurfaceTexture) {
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
            // The player is detached before the surface is released so it is never left holding a
            // released surface.
            player?.setSurface(null)
            surface?.release()
            surface = null
            return true
        }
    }

    @SuppressLint("CheckResult")
    private fun bindButtons() {

        // throttleFirst keeps the first tap in each one-second window, so taps at 0.0s and 0.6s
        // open only one NewInnerActivity.
        RxView
            .clicks(findViewById<View>(R.id.video_preview_complete_button))
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe {
                // This reads the activity's own intent before the local intent below shadows that
                // name, and a missing spaceId becomes 0L.
                val spaceId = intent.getLongExtra("spaceId", 0L)
                val intent = Intent(this, NewInnerActivity::class.java)
                intent.putExtra("postType", 0)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("videoPath", videoPath)
                intent.putExtra("isFromRecordVideo", true)
                // NEW_TASK is added to this start from the activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

        RxView
            .clicks(findViewById<View>(R.id.video_preview_quit_button))
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }
    }

    private var player: AliListPlayer? = null
}
