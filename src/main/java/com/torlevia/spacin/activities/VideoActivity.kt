/*
 * Hosts a two-page ViewPager that pairs a VideoFragment with a SpaceDetailFragment, keeps the
 * screen on and lays the content out behind the status bar. Scrolling away from page 0 loads the
 * detail page for the video currently shown, but only when the detail fragment's spaceId differs
 * from it. Page selections pause or resume playback and record currentPage for selectedPage. On
 * page 1, back returns to page 0. playbackEnabled is only stored and returned here.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.fragments.SpaceDetailFragment
import com.torlevia.spacin.fragments.VideoFragment
import com.jakewharton.rxbinding3.viewpager.pageScrollEvents
import com.jakewharton.rxbinding3.viewpager.pageSelections
import org.jetbrains.anko.setContentView

class VideoActivity : RxNormalActivity() {

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)

        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // Both fragment properties are initialized when the activity is constructed, so they
        // already exist when initViews runs.
        VideoUI(supportFragmentManager, this)
            .setContentView(this)
        bindPagerEvents()
    }

    @SuppressLint("CheckResult")
    private fun bindPagerEvents() {
        val viewPager = findViewById<ViewPager>(R.id.video_view_pager)
        viewPager
            .pageScrollEvents()
            .compose(bindToLifecycle())
            .subscribe { scrollEvent ->
                if (scrollEvent.position == 0 && scrollEvent.positionOffset >= 0.05f) {
                    //scrolling from the first page: load the detail page for the current space
                    val video = videoFragment.getCurrentInner()
                    // A drag past 0.05 of page 0 reloads the detail when no video is current or
                    // its spaceId differs, and an unchanged id skips the reload on repeated scroll
                    // events.
                    if (video == null || spaceFragment.spaceId != video.spaceId) {
                        loadSpaceDetail()
                    }
                }
            }

        viewPager
            .pageSelections()
            .compose(bindToLifecycle())
            .subscribe {
                // Page 1 hides playback in videoFragment and any other page shows it; currentPage
                // is what selectedPage returns.
                when (it) {
                    1 -> videoFragment.pausePlay()
                    else -> videoFragment.resumePlay()
                }
                currentPage = it
            }

    }

    private fun loadSpaceDetail() {
        // When there is no current video, 0L is passed as the space id.
        spaceFragment.setSpaceIdAndLoad(videoFragment.getCurrentInner()?.spaceId ?: 0L)
    }

    private var playbackEnabled: Boolean = false

    fun setPlaybackEnabled(enabled: Boolean) {
        playbackEnabled = enabled
    }

    private var currentPage: Int = 0
    override fun onBackPressed() {
        if ((findViewById<View?>(R.id.video_view_pager) as? ViewPager)?.currentItem == 1) {
            (findViewById<View?>(R.id.video_view_pager) as? ViewPager)?.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    fun selectedPage() = currentPage

    val spaceFragment: SpaceDetailFragment = SpaceDetailFragment()
    val videoFragment: VideoFragment = VideoFragment()

    fun isPlaybackEnabled(): Boolean = playbackEnabled

    /**
     * When n differs from the current page, the change also reaches the pageSelections subscriber,
     * which updates playback and currentPage.
     */
    fun selectPage(n: Int) {
        (findViewById<View?>(R.id.video_view_pager) as? ViewPager)?.currentItem = n
    }

    companion object
}
