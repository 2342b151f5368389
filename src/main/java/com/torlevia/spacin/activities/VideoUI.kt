/*
 * Lays out the video screen as a full-size ViewPager with two pages whose fragments come from
 * VideoActivity: page 0 shows videoFragment and page 1 shows spaceFragment. The adapter is an
 * inner class, so it reads both fragments through the enclosing videoActivity reference each time
 * getItem is called.
 */
package com.torlevia.spacin.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torlevia.spacin.R
import com.trello.rxlifecycle3.components.support.RxFragment
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager

class VideoUI(private val fm: FragmentManager, private val videoActivity: VideoActivity) : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            id = R.id.video_main_layout
            viewPager {
                id = R.id.video_view_pager
                adapter = ViewPagerAdapter(fm)
                // With only two pages, a limit of 2 keeps both fragments attached, so neither page
                // is torn down when the user swipes between them.
                offscreenPageLimit = 2
            }.lparams {
                height = matchParent
                width = matchParent
            }
        }
    }

    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): RxFragment {
            // Every position other than 1 maps to videoFragment, so position 0 gives videoFragment
            // and position 1 gives spaceFragment.
            val instance = if (position == 1) videoActivity.spaceFragment else videoActivity.videoFragment
            // Each page is first handed out as not visible; FragmentPagerAdapter then marks the
            // current page as visible itself when it sets the primary item.
            instance.userVisibleHint = false
            return instance
        }

        override fun getCount(): Int {
            // The page count is fixed at 2 and matches the two fragments that getItem returns.
            return 2
        }
    }

}
