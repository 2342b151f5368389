/*
 * Shows a horizontal strip of store category tabs above a paging area, with one page per category.
 * Categories are fetched asynchronously after the activity is created. When they arrive, two fixed
 * entries are placed in front of the fetched ones, the tab adapter is refreshed and the pager is
 * built. The fragment's categories list is shared by reference with the tab adapter, and the
 * adapter's selectedId decides which tab is highlighted. Tapping a tab moves the pager, and
 * changing the page updates selectedId and scrolls the strip, so both stay on the same index.
 */
package com.torlevia.spacin.fragments.dialog

import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalPadding
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.adapter.TabFragmentAdapter
import com.torlevia.spacin.bean.MallCategory
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.NoScrollViewPager
import com.torlevia.spacin.components.noScrollViewPager
import com.torlevia.spacin.fragments.HomeStoreFragment
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class StoreCategoryFragment : RxBaseFragment() {

    private lateinit var viewPager: NoScrollViewPager
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: StoreCategoryTabAdapter
    /**
     * The same instance is handed to the adapter, so it must be changed in place, never replaced,
     * for notifyDataSetChanged to show new entries.
     */
    private val categories = ArrayList<MallCategory>()

    /**
     * Maps a tapped category to its index by an equality lookup in categories, then moves both the
     * pager and the tab strip there. The index matches a page because pages are built from this
     * same list in the same order.
     */
    private val onCategoryClick = { category: MallCategory ->
        val p = categories.indexOf(category)
        viewPager.currentItem = p
        recyclerView.scrollToPosition(p)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fetch runs on an IO thread and results arrive on the main thread, because
        // onCategoriesLoaded touches views and the adapter. Only success values are handled here.
        MallRepository.getMallCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                onCategoriesLoaded(result)
            }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return UI {
            verticalLayout {


                // Created before the RecyclerView because the recyclerView block below reads this
                // field.
                adapter = StoreCategoryTabAdapter(context, categories, onCategoryClick)

                recyclerView = recyclerView {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // With no item animator, the full-list refreshes on each selection change run
                    // no change animations.
                    itemAnimator = null
                    adapter = this@StoreCategoryFragment.adapter
                }.lparams(matchParent, dip(32))

                //分割线
                ankoView({ ctx -> DividerLayout().createView(AnkoContext.create(ctx, false)) }, theme = 0) {}

                viewPager = noScrollViewPager {
                    id = R.id.viewPager
                }

            }
        }.view
    }

    /**
     * Null data leaves the tabs and pager untouched. Otherwise the list becomes two fixed entries
     * followed by the fetched ones. For three fetched categories there are five tabs: index 0 has
     * id -2, index 1 has id -1, indexes 2 to 4 are the fetched ones, and id -2 starts selected.
     */
    private fun onCategoriesLoaded(result: LogicResult<*>) {
        @Suppress("UNCHECKED_CAST")
        val list = result.data as List<MallCategory>?
        list?.let {
            val featuredCategory = MallCategory().apply {
                id = -2
                name = "精选"
            }
            // Cleared first so a repeated load does not append a second set of entries.
            categories.clear()
            categories.add(featuredCategory)
            val allCategory = MallCategory().apply {
                id = -1
                name = "全部"
            }
            categories.add(allCategory)

            categories.addAll(it)
            // Selection is tracked by id, not index, so the first tab is highlighted when
            // onBindViewHolder matches its id.
            adapter.selectedId = categories[0].id
            adapter.notifyDataSetChanged()
            setupViewPager(categories)
        }
    }

    /**
     * Builds one page per category in list order and gives each page its category id, so a page's
     * position equals its tab's position.
     */
    private fun setupViewPager(list: ArrayList<MallCategory>) {
        val tabAdapter = TabFragmentAdapter(childFragmentManager)
        val pageFragments = ArrayList<Fragment>()
        list.forEach {
            pageFragments.add(HomeStoreFragment(1, it.id).apply { it.children?.let { children -> categories.addAll(children) } })
        }
        tabAdapter.setFragments(pageFragments)
        viewPager.offscreenPageLimit = 0
        viewPager.adapter = tabAdapter
        viewPager.setCanScroll(true)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs when the page changes, whether from a swipe or a tab tap, and keeps the
            // highlight and the strip position on the selected page.
            override fun onPageSelected(position: Int) {
                adapter.selectedId = list[position].id
                adapter.notifyDataSetChanged()
                recyclerView.scrollToPosition(position)
            }

        })
    }


    class StoreCategoryTabAdapter(
            private val context: Context,
            private val categories: List<MallCategory>,
            val onItemClick: (MallCategory) -> Unit
    ) : RecyclerView.Adapter<StoreCategoryTabAdapter.ViewHolder>() {

        /**
         * Category id of the highlighted tab; it is 0 until onCategoriesLoaded sets it.
         */
        var selectedId: Long = 0
        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            // The root carries the view_tab_item id, so ViewHolder finds it as tabItem and the
            // click handler covers the whole tab.
            return ViewHolder(AnkoContext.create(context).relativeLayout {
                id = R.id.view_tab_item
                textView {
                    id = R.id.tab_name
                    setTextColor("#333333".parseColor())
                    textSize = 14f
                    horizontalPadding = dip(12)
                    verticalPadding = dip(2)
                }
                view {
                    id = R.id.tab_bar
                    setBackgroundResource(R.drawable.background_button_cyan)
                }.lparams {
                    horizontalMargin = dip(12)
                    width = dip(28)
                    height = dip(2)
                    alignParentBottom()
                    centerHorizontally()
                }
            })
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            val c = categories[i]
            holder.nameView?.text = c.name
            // Every row is recolored on every bind, because a recycled row may still carry the
            // highlighted state of another category.
            if (selectedId == c.id) {
                holder.nameView?.setTextColor("#66C2B9".parseColor())
                holder.indicator?.visibility = View.VISIBLE
            } else {
                holder.nameView?.setTextColor("#333333".parseColor())
                // INVISIBLE rather than GONE keeps the indicator's layout space.
                holder.indicator?.visibility = View.INVISIBLE
            }
            // selectedId is set before the callback so the highlight is already correct when
            // notifyDataSetChanged rebinds all rows. If the callback's pager move changes the
            // page, onPageSelected sets the same id again.
            holder.tabItem?.onNoDoubleClick {
                selectedId = c.id
                onItemClick.invoke(c)
                notifyDataSetChanged()
            }
        }

        /**
         * Views are nullable and looked up once per holder; the safe calls in onBindViewHolder
         * skip any that are not found.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tabItem: View? = itemView.findViewById(R.id.view_tab_item)
            val nameView: TextView? = itemView.findViewById<View>(R.id.tab_name) as? TextView
            val indicator: View? = itemView.findViewById(R.id.tab_bar)
        }
    }


}
