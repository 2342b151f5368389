/*
 * Builds the collection screen in code with Anko: a spacer the height of the status bar, a row of
 * two text tabs each with a small colored indicator bar, and a ViewPager filling the rest. Once
 * the view exists, setupTabs wires Rx streams, bound to the fragment lifecycle, that scale tab
 * text during page scrolls, move the indicator on page selection and turn tab clicks into page
 * switches. A shared IntRef carries the selected page from the selection stream to the scroll
 * stream. The pager adapter supplies a single CollectionFavourFragment page.
 */
package com.torlevia.spacin.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding3.viewpager.pageScrollEvents
import com.jakewharton.rxbinding3.viewpager.pageSelections
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.activities.StatusBarUtil
import com.torlevia.spacin.util.setStrokeText
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class CollectionTabFragment: RxBaseFragment() {


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return UI {
			verticalLayout {
				// Zero-width spacer whose height equals the status bar height, so the tab row
				// starts below the status bar.
				view().lparams(width = 0, height = StatusBarUtil.getStatusBarHeight(requireContext()))
				linearLayout {
					gravity = Gravity.CENTER_VERTICAL
					relativeLayout {
						id = R.id.collection_shopping_car
						textView {
							id = R.id.collection_shopping_car_text
							textColor = "#333333".parseColor()
							setStrokeText()
							// 26sp is the selected-tab size; setupTabs scales tab text between it
							// and 17sp (26 - 9), the size the other tab starts with.
							textSize = 26f
							singleLine = true
							text = "购物车"
						}.lparams(width = wrapContent, height = wrapContent) {
							centerVertically()
							bottomMargin = dip(3)
						}

						cardView {
							id = R.id.collection_shopping_car_item
							radius = dip(1.5f).toFloat()
							elevation = 0f
							setCardBackgroundColor("#66C2B9".parseColor())
						}.lparams(width = dip(14), height = dip(3)) {
							alignParentBottom()
							centerHorizontally()
						}

					}.lparams(width = wrapContent, height = dip(40)) {
						rightMargin = dip(24)
						gravity = Gravity.CENTER
					}

					relativeLayout {
						id = R.id.collection_my_like
						textView {
							id = R.id.collection_my_like_text
							textSize = 17f
							textColor = "#333333".parseColor()
							setStrokeText()
							text = ctx.getString(R.string.personal_my_favour)
							singleLine = true
						}.lparams(width = wrapContent, height = wrapContent) {
							centerVertically()
							bottomMargin = dip(3)
						}

						cardView {
							// Starts hidden; setupTabs makes this indicator visible at the end of
							// its setup.
							visibility = View.GONE
							id = R.id.collection_my_like_item
							radius = dip(1.5f).toFloat()
							elevation = 0f
							setCardBackgroundColor("#66C2B9".parseColor())
						}.lparams(width = dip(14), height = dip(3)) {
							alignParentBottom()
							centerHorizontally()
						}
					}.lparams(width = wrapContent, height = dip(40)) {
						gravity = Gravity.CENTER
						rightMargin = dip(24)
					}
				}.lparams(width = matchParent, height = dip(60)) {
					horizontalMargin = dip(16)
				}

				viewPager {
					id = R.id.spaces_list_view_pager
					// childFragmentManager keeps the page fragments owned by this fragment.
					adapter = ViewPagerAdapter(childFragmentManager)
					offscreenPageLimit = 1
				}.lparams(width = wrapContent, height = wrapContent) {
					topMargin = dip(3)
					// Weight 1 in the vertical layout lets the pager take the height left after
					// the spacer and tab row; the width set next replaces the wrapContent given
					// above.
					weight = 1f
					width = matchParent
				}
			}
		}.view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// setupTabs finds its views through view, so it must run after onCreateView has returned
		// the layout.
		setupTabs()
	}


	private fun setupTabs(){
		// Index i holds the title of tab i, so list indices match pager positions.
		val tabText = ArrayList<TextView?>()
		tabText.add(view?.findViewById<View>(R.id.collection_shopping_car_text) as? TextView)
		tabText.add(view?.findViewById<View>(R.id.collection_my_like_text) as? TextView)

		// Selected page index shared by the scroll and selection subscriptions; starts at 0 and is
		// written only by updateTabBarVisibility.
		val lastPosition = Ref.IntRef()
		(view?.findViewById<View>(R.id.spaces_list_view_pager) as ViewPager).pageScrollEvents()
				.compose(bindToLifecycle())
				.subscribe { event ->
					if (event.positionOffset==0f){
						// Offset 0 means the pager is resting on a page, so text sizes are left as
						// they are.
						return@subscribe
					}
					// The previously selected tab grows from 17sp while the tab at event.position
					// shrinks from 26sp; for example, offset 0.25 gives 19.25sp and 23.75sp.
					tabText[lastPosition.element]?.textSize = (26-9+9* event.positionOffset)
					tabText[event.position]?.textSize = (26-9* event.positionOffset)

					tabText.forEachIndexed { index, textView ->
						if (index != lastPosition.element &&
								index != event.position && textView!= null){
							// Any other tab is reset to the unselected 17sp.
							textView.textSize = 26f-9f
						}
					}
				}

		val tabBar = ArrayList<View?>()
		tabBar.add(view?.findViewById(R.id.collection_shopping_car_item) )
		tabBar.add(view?.findViewById(R.id.collection_my_like_item))

		(view?.findViewById<View>(R.id.spaces_list_view_pager) as ViewPager).pageSelections()
				.compose(bindToLifecycle())
				.subscribe {
					// pageSelections also emits the current item on subscribe, so this runs once
					// right away with position 0.
					updateTabBarVisibility(lastPosition, tabBar, it)
				}

		// throttleFirst drops further clicks within 500 ms of the first one.
		RxView.clicks(view?.findViewById<View>(R.id.collection_shopping_car) as View)
				.compose(bindToLifecycle())
				.throttleFirst(500,TimeUnit.MILLISECONDS)
				.subscribe {
					onShoppingCarClick()
				}

		RxView.clicks(view?.findViewById<View>(R.id.collection_my_like) as View)
				.compose(bindToLifecycle())
				.throttleFirst(500,TimeUnit.MILLISECONDS)
				.subscribe {
					onMyLikeClick()
				}

		// These lines run after the initial selection emission above, so they override it: the
		// shopping-cart tab is removed from the row and the my-like indicator is shown.
		view?.findViewById<View>(R.id.collection_shopping_car)?.visibility = View.GONE
		view?.findViewById<View>(R.id.collection_my_like_item)?.visibility = View.VISIBLE
	}

	/**
	 * 切换tab 显示标签背后的view
	 */
	private fun updateTabBarVisibility(lastPosition: Ref.IntRef, tabBar: java.util.ArrayList<View?>, position:Int){
		// Recording the position here is what tells the scroll handler which tab to grow.
		lastPosition.element = position
		// Only the indicator whose index equals position is visible; the others become INVISIBLE
		// and keep their layout space.
		tabBar.forEachIndexed { index, view ->
			if (position==null || index != position){
				view?.visibility = View.INVISIBLE
			}else{
				view?.visibility = View.VISIBLE
			}
		}
	}

	private fun onMyLikeClick() {
		// Switches to page 1 only when the pager is on another page, so a repeat click does
		// nothing.
		if ((view?.findViewById<View>(R.id.spaces_list_view_pager) as? ViewPager)?.currentItem != 1 ){
			(view?.findViewById<View>(R.id.spaces_list_view_pager) as? ViewPager)?.setCurrentItem(1)
		}
	}

	/**
	 * 当前界面不是购物车时切换到购物车页面
	 * 当前界面为购物车时列表滚顶
	 */
	private fun onShoppingCarClick() {
		// If the pager is not on page 0, a click switches to it. On page 0, if inner_list is not
		// at its top (canScrollVertically(-1) is true), the list scrolls smoothly back to position
		// 0.
		if ((view?.findViewById<View>(R.id.spaces_list_view_pager) as? ViewPager)?.currentItem != 0 ){
			(view?.findViewById<View>(R.id.spaces_list_view_pager) as? ViewPager)?.setCurrentItem(0)
		}else if ((view?.findViewById<View>(R.id.inner_list) as? RecyclerView)?.canScrollVertically(-1) == true){
			(view?.findViewById<View>(R.id.inner_list) as? RecyclerView)?.smoothScrollToPosition(0)
		}
	}

	inner class ViewPagerAdapter(fm:FragmentManager):FragmentPagerAdapter(fm) {
		override fun getItem(position: Int): Fragment {
			// Each call builds a new CollectionFavourFragment; FragmentPagerAdapter calls this
			// only when no fragment for the position already exists.
			return CollectionFavourFragment()
		}

		override fun getCount(): Int {
			// A single page, so the pager holds only position 0.
			return 1
		}

	}
}
