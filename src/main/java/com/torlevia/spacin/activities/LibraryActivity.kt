/*
 * Lets the user pick resources from grouped tabs and returns the picks to the caller. The Starter
 * functions open it for a result, passing maxSize and type. initViews reads those extras, builds
 * the layout with Ui and fetches the groups. handleTabResult and addTabs then make one tab and one
 * ResourceFragment per group, and setupViewPager wires them to the pager. addResource,
 * removeResource, containsResource and refreshSelection all act on the shared selectedResources
 * list, and the confirm button turns that list into the result through finishWithResult.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.adapter.TabFragmentAdapter
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.bean.ResourceItem
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.fragments.ResourceFragment
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.viewPager

/**
 * 资源库选择界面
 *
 */
class LibraryActivity : RxReturnableActivity() {
    private lateinit var viewPager: ViewPager
    private lateinit var itemTabView: LinearLayout
    private lateinit var tabScrollView: HorizontalScrollView
    /**
     * The current selection, kept in the order items were added; finishWithResult builds the
     * returned extras from it.
     */
    private val selectedResources = mutableListOf<ResourceBean>()

    //单选或多选，如果为单选，先清空数组，如果超过单选的很难选择，把上一个替换掉，否则当作多选处理
    private var maxSize = -1
    /**
     * Set from the "type" extra in initViews, and -1 when the extra is absent; only this class can
     * change it.
     */
    var type = 0
        private set
    /**
     * Holds one fragment per tab, in the same order as the children of itemTabView, so a tab's
     * index is also its pager page index.
     */
    private val fragments = mutableListOf<Fragment>()

    companion object Starter {
        // Single choice: maxSize 1 and type 2.
        fun startSingle(activity: Activity, requestCode: Int) {
            start(activity, 1, 2, requestCode)
        }

        fun startWithMaxSize(activity: Activity, maxSize: Int, requestCode: Int) {
            start(activity, maxSize, 1, requestCode)
        }

        fun startWithType(activity: Activity, maxSize: Int, type: Int, requestCode: Int) {
            start(activity, maxSize, type, requestCode)
        }

        // The extra keys here must match the ones initViews reads.
        private fun start(activity: Activity, maxSize: Int, type: Int, requestCode: Int) {
            val intent = Intent(activity, LibraryActivity::class.java)
            intent.putExtra("maxSize", maxSize)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, requestCode)
        }

        // These private companion extensions run against the activity instance, so they can reach
        // its private members.
        private fun LibraryActivity.onConfirmClick() {
            finishWithResult()
        }

        // Puts two fixed groups first, recently with id -1 and all with id -2, then the fetched
        // groups. When data is null only these two tabs are built, so there are always at least
        // two tabs.
        private fun LibraryActivity.handleTabResult(result: LogicResult<*>) {
            val datas = mutableListOf<ResourceItem>()
            val recently = ResourceItem()
            recently.groupName = getString(R.string.source_item_recently)
            recently.id = -1
            datas.add(recently)

            val all = ResourceItem()
            all.groupName = getString(R.string.source_item_all)
            all.id = -2
            datas.add(all)

            val data = result.data as List<ResourceItem>?
            if (data != null) {
                datas.addAll(data)
            }
            addTabs(datas)
        }

        // Changing the page fires onPageSelected, which restyles the tabs.
        private fun LibraryActivity.onTabClick(index: Int, v: View) {
            viewPager.currentItem = index
        }

        // The result of saving to recently is dropped.
        private fun ignoreResult(result: LogicResult<*>) {

        }
    }

    /**
     * Adds each tab view and its fragment together so the indexes stay aligned; the pager is set
     * up only after every page exists.
     */
    private fun addTabs(items: List<ResourceItem>) {
        items.forEach {
            val tabView = createTabView(it.groupName)
            itemTabView.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            fragments.add(ResourceFragment(it.id))
        }
        setupViewPager()
    }

    /**
     * The ids R.id.textView and R.id.view_tab_bar are looked up again in setupViewPager to restyle
     * the tab. The bar starts invisible and appears only on the selected tab.
     */
    private fun createTabView(name: String): View {
        return UI {
            relativeLayout {
                horizontalPadding = dip(15)
                textView {
                    id = R.id.textView
                    text = name
                    textSize = 14f
                    textColor = parseColor("#aaaaaa")
                }.lparams {
                    centerInParent()
                }
                linearLayout {
                    id = R.id.view_tab_bar
                    background = owner.getDrawable(R.drawable.background_viewpager_bar)
                    visibility = View.INVISIBLE
                }.lparams {
                    centerHorizontally()
                    alignParentBottom()
                    bottomMargin = dip(2)
                    width = dip(18)
                    height = dip(3)
                }
                lparams {
                    width = wrapContent
                    height = matchParent
                }
            }
        }.view
    }

    /**
     * 添加资源时调用
     */
    fun addResource(resourceBean: ResourceBean) {
        // With maxSize 1 the list is cleared first, so a new pick replaces the old one.
        if (maxSize == 1) {
            selectedResources.clear()
        }
        // A negative maxSize, such as the -1 default, means no limit. With maxSize 3 and three
        // items already selected, a toast is shown and the item is not added. This method does not
        // refresh the UI; refreshSelection does that.
        if (maxSize >= 0 && selectedResources.size == maxSize) {
            Toast.makeText(this, getString(R.string.common_text_item_no_more), Toast.LENGTH_SHORT).show()
            return
        }
        selectedResources.add(resourceBean)
    }

    /**
     * Removes only the first entry whose id matches. It returns right after remove, so the forEach
     * iterator never advances over the changed list.
     */
    fun removeResource(resourceBean: ResourceBean) {
        selectedResources.forEach {
            if (it.id == resourceBean.id) {
                selectedResources.remove(it)
                return
            }
        }
    }

    /**
     * Matches by id rather than by object equality.
     */
    fun containsResource(resourceBean: ResourceBean): Boolean {
        selectedResources.forEach {
            if (it.id == resourceBean.id) {
                return true
            }
        }
        return false
    }

    /**
     * Order matters here. setContentView assigns the lateinit views and creates button_confirm,
     * which updateConfirmButton looks up. loadResources must come after that, because its callback
     * uses itemTabView.
     */
    override fun initViews() {
        type = intent.getIntExtra("type", -1)
        maxSize = intent.getIntExtra("maxSize", -1)
        Ui().setContentView(this)
        updateConfirmButton(false, 0)
        loadResources()
    }

    /**
     * The fetch runs on the io scheduler and its result is handled on the main thread.
     * bindToLifecycle ties the subscription to this activity's lifecycle.
     */
    private fun loadResources() {
        AppRepository.fetchResourceGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                handleTabResult(result)
            }
    }

    private fun setupViewPager() {
        val adapter = TabFragmentAdapter(supportFragmentManager)
        adapter.setFragments(fragments)
        viewPager.adapter = adapter
        // A limit equal to the page count keeps every fragment attached, so refreshSelection can
        // reach all of them.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Highlights only the tab whose index equals position: teal text and a visible bar.
            // Every other tab returns to grey with its bar hidden.
            override fun onPageSelected(position: Int) {
                //更新tabView的样式
                for (i in 0 until itemTabView.childCount) {
                    val child = itemTabView.getChildAt(i)
                    val textView = child.findViewById<View>(R.id.textView) as? TextView
                    val bar = child.findViewById<View>(R.id.view_tab_bar)
                    textView?.textColor = if (position == i) parseColor("#66C2B9")
                        else parseColor("#aaaaaa")
                    bar?.visibility = if (position == i) View.VISIBLE else View.INVISIBLE
                }
            }

        })
        // Each tab click moves the pager to the page with the same index.
        for (i in 0 until itemTabView.childCount) {
            itemTabView.getChildAt(i).setOnClickListener {
                onTabClick(i, it)
            }
        }

        // onPageSelected is not called for the first page, so tab 0 is styled by hand. Child 0
        // always exists because handleTabResult adds two fixed groups.
        val firstView = itemTabView.getChildAt(0)
        val firstTextView = firstView.findViewById<View>(R.id.textView) as? TextView
        firstTextView?.textColor = parseColor("#66C2B9")
        val firstBart = firstView.findViewById<View>(R.id.view_tab_bar)
        firstBart?.visibility = View.VISIBLE

        // Clicking tab 1 moves the pager to the all group (id -2), and onPageSelected then moves
        // the highlight from tab 0 to tab 1.
        if (itemTabView.childCount >= 2) {
            itemTabView.getChildAt(1).performClick()
        }
    }

    /**
     * Items of type 2 become a Video under the "video" extra. Every other item adds its
     * resourceUrl to "resourceList". Because putExtra replaces a value stored under the same key,
     * only the last type-2 item is kept as the video.
     */
    private fun finishWithResult() {
        LogUtils.logJson(selectedResources)
        val intent = Intent()
        val list = arrayListOf<String>()
        val ids = arrayListOf<Long>()
        selectedResources.forEach {
            ids.add(it.id)
            if (it.type == 2) {
                val video = Video()
                video.url = it.resourceUrl
                video.cover = it.videoCover
                // This strips the query from the cover URL, so "a.jpg?w=1" becomes "a.jpg".
                if (video.cover.contains("?")) {
                    val index = video.cover.indexOf("?")
                    video.cover = video.cover.substring(0, index)
                }
                video.height = it.height
                video.width = it.width
                intent.putExtra("video", video)
            } else {
                list.add(it.resourceUrl)
            }
        }
        // Saves the selected ids to recently only when something is selected. The save is not
        // bound to the lifecycle, and the activity finishes without waiting for it.
        if (ids.isNotEmpty()) {
            AppRepository.saveResourcesToRecently(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    ignoreResult(result)
                }
        }
        // The list is always put, and is empty when the only picks were videos or there were no
        // picks.
        intent.putStringArrayListExtra("resourceList", list)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 刷新所有资源列表和确认按钮
     */
    fun refreshSelection() {
        // Refreshes every ResourceFragment so its list shows the current selection, then syncs the
        // count on the confirm button.
        fragments.forEach {
            if (it is ResourceFragment) {
                it.refreshList()
            }
        }
        updateConfirmButton(selectedResources.isNotEmpty(), selectedResources.size)
    }

    /**
     * The safe cast gives null before the layout exists, and every later step then does nothing.
     * The button is dimmed to alpha 0.3 when disabled. A count of 2 shows the confirm text
     * followed by "(2)".
     */
    private fun updateConfirmButton(enable: Boolean, count: Int) {
        val textView = findViewById<View>(R.id.button_confirm) as? TextView
        textView?.isEnabled = enable
        textView?.alpha = if (enable) 1.0f else 0.3f
        if (count > 0) {
            textView?.text = getString(R.string.confirm) + "(" + count + ")"
        } else {
            textView?.text = getString(R.string.confirm)
        }
    }

    /**
     * Builds the toolbar row with the confirm button, then a divider, the tab strip and the pager.
     * It assigns the lateinit fields itemTabView, tabScrollView and viewPager, so it must run
     * before they are used.
     */
    inner class Ui : AnkoComponent<AppCompatActivity> {
        override fun createView(ui: AnkoContext<AppCompatActivity>): View {
            return with(ui) {
                verticalLayout {
                    relativeLayout {
                        toolbarTitleComponent {
                            setTitle(ui.owner.getString(R.string.new_inner_add_library))
                        }
                        textView {
                            id = R.id.button_confirm
                            text = this@LibraryActivity.getString(R.string.confirm)
                            textSize = 16f
                            textColor = parseColor("#66c2b9")
                            padding = dip(5)
                            onNoDoubleClick {
                                // Confirm goes through the companion extension onConfirmClick to
                                // finishWithResult.
                                this@LibraryActivity.onConfirmClick()
                            }
                        }.lparams {
                            alignParentRight()
                            centerVertically()
                            rightMargin = dip(10)
                        }
                    }
                    view {
                        backgroundColor = parseColor("#e6e6e6")
                    }.lparams {
                        width = matchParent
                        // The height is a raw 1 pixel, not converted with dip.
                        height = 1
                    }
                    horizontalScrollView {
                        // A size of 0 hides the scroll bar of the tab strip.
                        scrollBarSize = 0
                        linearLayout {
                            id = R.id.view_tab_item
                            this@LibraryActivity.itemTabView = this
                        }.lparams(matchParent, dip(44))
                        this@LibraryActivity.tabScrollView = this
                    }
                    viewPager {
                        id = R.id.viewPager
                        backgroundColor = parseColor("#f6f6f6")
                        this@LibraryActivity.viewPager = this
                    }.lparams(width = matchParent, height = matchParent) {

                    }
                }
            }
        }
    }
}
