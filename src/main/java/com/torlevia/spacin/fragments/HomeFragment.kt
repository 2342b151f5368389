/*
 * Builds a home screen in code with the Anko DSL: a spacer as tall as the status bar, a header row
 * with two tab titles, underline bars and a scan button, a search bar, and a two-page ViewPager.
 * Once the view exists, initTabs subscribes RxBinding streams from the pager and the tab views,
 * each bound to the fragment lifecycle. Scroll events resize the titles, and page selections show
 * one underline and store lastPosition for the scroll handler. Tab clicks switch pages or act on
 * the current page. The adapter serves the two fragment fields, so page positions and tab list
 * indices are both 0 for hots and 1 for store.
 */
package com.torlevia.spacin.fragments

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.viewpager.pageScrollEvents
import com.jakewharton.rxbinding3.viewpager.pageSelections
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.QRScannerActivity
import com.torlevia.spacin.activities.SearchActivity
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.fragments.dialog.StoreCategoryFragment
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.StatusBarUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.setStrokeText

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.findOptional
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class HomeFragment : RxBaseFragment() {
    
    /**
     * Created once per HomeFragment. After a restore the pager keeps the restored pages, so the
     * tab handlers look the hots page up in childFragmentManager first.
     */
    val hotsFragment = HotsFragment()
    /**
     * Page 1 of the pager, created along with this fragment and returned by the adapter for
     * position 1.
     */
    val storeCategoryFragment = StoreCategoryFragment()
    
    /**
     * Returns the root view built by Anko's UI builder; the ids assigned here are what initTabs
     * looks up, so renaming or removing them breaks the tab wiring.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = UI {
        verticalLayout {
            // Zero-width view whose height is the status bar height, so the header row starts
            // below the status bar.
            view().lparams(wrapContent, wrapContent) {
                height = StatusBarUtil.getStatusBarHeight(requireContext())
                width = 0
            }
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                relativeLayout {
                    id = R.id.spaces_list_hots_tab
                    textView {
                        id = R.id.spaces_list_hots_tab_text
                        textColor = "#333333".parseColor()
                        setStrokeText()
                        // Starts at 26sp because page 0 is the first page shown; 26 is the upper
                        // end of the scroll scaling range.
                        textSize = 26F
                        singleLine = true
                        text = context.getString(R.string.hot)
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        bottomMargin = dip(3)
                    }
                    // Underline bar of 14 by 3 dp; after setup the page selection handler switches
                    // it between VISIBLE and INVISIBLE.
                    cardView {
                        id = R.id.spaces_list_hots_tab_item
                        radius = dip(1.5F).toFloat()
                        elevation = 0F
                        setCardBackgroundColor("#66C2B9".parseColor())
                    }.lparams(dip(14), dip(3)) {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                    height = dip(40)
                    rightMargin = dip(24)
                }
                relativeLayout {
                    id = R.id.spaces_list_store_tab
                    textView {
                        id = R.id.spaces_list_store_tab_text
                        // Starts at 17sp, the lower end of the scroll scaling range, matching an
                        // unselected tab.
                        textSize = 17F
                        textColor = "#333333".parseColor()
                        setStrokeText()
                        text = context.getString(R.string.store)
                        singleLine = true
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        bottomMargin = dip(3)
                    }
                    cardView {
                        // Hidden at first; once the selection stream emits, it is set to INVISIBLE
                        // or VISIBLE and never back to GONE.
                        visibility = View.GONE
                        id = R.id.spaces_list_store_tab_item
                        radius = dip(1.5F).toFloat()
                        elevation = 0F
                        setCardBackgroundColor("#66C2B9".parseColor())
                    }.lparams(dip(14), dip(3)) {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                }.lparams(wrapContent, wrapContent) {
                    height = dip(40)
                    gravity = Gravity.CENTER
                    rightMargin = dip(24)
                }
                
                // Spacer with weight 1 that takes the leftover width and pushes the scan icon to
                // the row's end.
                view().lparams(wrapContent, wrapContent) {
                    height = 0
                    width = 0
                    weight = 1F
                }
                imageView {
                    onNoDoubleClick {
                        // Calls SpaceHelper.requestPermissions with the activity, a prompt string,
                        // a key, a lambda that starts QRScannerActivity, null, and the CAMERA
                        // permission.
                        SpaceHelper.requestPermissions(requireActivity(),
                                                       "\u4e3a\u4e86\u8ba9\u4f60\u4f7f\u7528\u626b\u4e00\u626b\u529f\u80fd\uff0c\u9700\u8981\u8bbf\u95ee\u6444\u50cf\u5934\u6743\u9650",
                                                       "permission_camera_requested",
                                                       { requireActivity().startActivity<QRScannerActivity>() },
                                                       null,
                                                       Manifest.permission.CAMERA
                        )
                    }
                    imageResource = R.drawable.ic_home_scan
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    padding = dip(10)
                }.lparams(dip(30), dip(30))
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = dip(60)
                horizontalMargin = dip(16)
            }
            linearLayout {
                id = R.id.main_search
                gravity = Gravity.CENTER
                backgroundResource = R.drawable.background_search_gray
                imageView {
                    imageResource = R.drawable.ic_search
                    setColorFilter("#d4d4d4".parseColor())
                }.lparams(dip(16), dip(16)) { rightMargin = dip(4) }
                textView {
                    text = getString(R.string.search)
                    textSize = 15F
                    textColor = "#cecece".parseColor()
                }
                // Height is 32/350 of the screen width in pixels, using integer math: a 1080 px
                // wide screen gives 1080 * 32 / 350 = 98 px.
                lparams(wrapContent, context.getScreenWidthPx() * 32 / 350) {
                    width = matchParent
                    horizontalMargin = dip(10)
                    bottomMargin = dip(8)
                }
                onNoDoubleClick { SearchActivity.start(requireActivity()) }
            }
            viewPager {
                id = R.id.spaces_list_view_pager
                // Uses childFragmentManager so the pages are children of this fragment; with only
                // two pages, offscreenPageLimit 1 keeps both alive.
                adapter = ViewPagerAdapter(childFragmentManager)
                offscreenPageLimit = 1
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(3)
                weight = 1F
                width = matchParent
            }
        }
    }.view
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
    }
    
    /**
     * Must run after onCreateView, because find expects the pager and tab views to exist;
     * findOptional yields null for a missing view instead.
     */
    private fun initTabs() {
        // List index matches page position, which the scroll handler relies on when it indexes by
        // event.position and lastPosition.
        val tabText = arrayListOf<TextView?>().also {
            it.add(findOptional(R.id.spaces_list_hots_tab_text))
            it.add(findOptional(R.id.spaces_list_store_tab_text))
        }
        // Shared between the scroll and selection subscriptions: the selection handler writes it
        // and the scroll handler reads it as the page being left.
        var lastPosition = 0
        find<ViewPager>(R.id.spaces_list_view_pager)
                .also { viewPager ->
                    viewPager.pageScrollEvents().compose(bindToLifecycle())
                        .subscribe { event ->
                            // Scale the tab titles between 17sp and 26sp while the pager scrolls
                            if (event.positionOffset != 0F) {
                                // Scales from 17sp toward 26sp as the offset grows. Example: on
                                // the store page (lastPosition 1), dragging toward hots gives
                                // position 0; at offset 0.75 the store title is 17 + 0.75 * 9 =
                                // 23.75.
                                tabText[lastPosition]?.apply {
                                    textSize = 17 + event.positionOffset * (26 - 17)
                                }
                                // Scales from 26sp down as the offset grows; in the example above,
                                // hots is 26 - 6.75 = 19.25. This runs after the lastPosition
                                // assignment, so its value wins when both indices are the same.
                                tabText[event.position]?.apply { textSize = 17F + (26 - 17) - event.positionOffset * (26 - 17) }
                                tabText.forEachIndexed { index, textView ->
                                    run {
                                        // With two pages, a title is reset only when position and
                                        // lastPosition are equal; the other title then drops to
                                        // 17sp.
                                        if (index != lastPosition && index != event.position) textView?.textSize = 17F
                                    }
                                }
                            }
                        }
                }
        val tabBar = arrayListOf<View?>().also {
            it.add(findOptional(R.id.spaces_list_hots_tab_item))
            it.add(findOptional(R.id.spaces_list_store_tab_item))
        }
        // RxBinding's pageSelections emits the current item on subscribe, so the underlines are
        // set at once: position 0 shows the hots bar and makes the store bar INVISIBLE.
        find<ViewPager>(R.id.spaces_list_view_pager).pageSelections().compose(bindToLifecycle()).subscribe { position ->
            lastPosition = position
            tabBar.forEachIndexed { index, view ->
                if (position == null || index != position)
                    view?.visibility =
                            View.INVISIBLE
                else view?.visibility = View.VISIBLE
            }
        }
        // throttleFirst passes the first click and drops any others within the next 500 ms.
        find<View>(R.id.spaces_list_hots_tab)
            .clicks().compose(bindToLifecycle()).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // The first tap from another page only switches to page 0; further taps act on the
                // hots page itself.
                if (findOptional<ViewPager>(R.id.spaces_list_view_pager)?.currentItem != 0) {
                    findOptional<ViewPager>(R.id.spaces_list_view_pager)?.setCurrentItem(0)
                } else {
                    // Looks for inner_list anywhere in this fragment's view, which includes the
                    // pager's pages. canScrollVertically(-1) is true when the list is not at its
                    // top, so a tap scrolls it up first; once it is at the top, a tap reloads the
                    // list instead.
                    if (findOptional<RecyclerView>(R.id.inner_list)?.canScrollVertically(-1) == true) {
                        findOptional<RecyclerView>(R.id.inner_list)?.smoothScrollToPosition(0)
                    } else {
                        (childFragmentManager.fragments.filterIsInstance<HotsFragment>().firstOrNull() ?: hotsFragment).reloadList()
                    }
                }
            }
        // Only switches to page 1; tapping it while already on page 1 does nothing.
        find<View>(R.id.spaces_list_store_tab).clicks().compose(bindToLifecycle()).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (findOptional<ViewPager>(R.id.spaces_list_view_pager)?.currentItem != 1) {
                findOptional<ViewPager>(R.id.spaces_list_view_pager)?.setCurrentItem(1)

            }
        }
    }
    
    /**
     * Inner class so getItem can return the outer fragment's fields. The count of 2 must stay
     * equal to the size of both tab lists in initTabs, since all of them are indexed by page
     * position.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount() = 2
        override fun getItem(position: Int): Fragment = if (position == 0) hotsFragment else storeCategoryFragment
    }
}
