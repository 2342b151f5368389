/*
 * Builds and drives an emoticon panel: a paged carousel of image emoticons with page dots, a
 * horizontally scrolling strip of tabs below it, and a drag-to-delete bar. All data comes from
 * UltraPagerAdapterViewModel through five Rx streams subscribed in subscribeData and bound to the
 * fragment lifecycle. onDataLoaded stores the system sets and then calls viewModel.load, and
 * onListLoaded builds the carousel from the saved list together with those stored sets. Pages and
 * tabs share one layout: page 0 is the recent tab 0, the next size/8+1 pages are the saved tab 1,
 * and each system set then takes its own pageSize pages under tab index+2. createView must run
 * before any stream result arrives, because every handler reads the lateinit mainView.
 */
package com.torlevia.spacin.components

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.SysGalleryData
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.loadImageDefault
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveUriPath
import com.tmall.ultraviewpager.UltraViewPager
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView

/**
 * 表情展示类
 */
class EmoticonShow(private val activity: Activity,
                   private val fragment: Fragment,
                   private val lifecycleProvider: LifecycleProvider<FragmentEvent>,
                   private val selectGalleryImage: (GalleryData) -> Unit) {
    /**
     * Root of the panel, assigned by createView; every handler finds child views by id under it,
     * so touching it before createView throws.
     */
    lateinit var mainView: LinearLayout
    /**
     * Source of every data stream and the target of the load, add, delete and refresh requests.
     */
    private val viewModel = UltraPagerAdapterViewModel()
    /**
     * System emoticon sets, replaced on each successful system load; their order fixes both the
     * tab order (index+2) and the page ranges that follow the saved pages.
     */
    private var sysGalleryList: List<SysGalleryData> = emptyList()
    /**
     * Saved emoticons last passed to initGallery; changeBottomTag uses its size to work out where
     * the system pages start.
     */
    private var galleryList: List<GalleryData> = emptyList()
    /**
     * Tab and page restored when the carousel is rebuilt; both start at 1, the saved tab and its
     * first page, and onPageSelected keeps them current.
     */
    var currentTab = 1
    var currentPage = 1


    //图片表情的总数量
    private var imageCount = 0

    /**
     * Path and view of the image being dragged, set by imageDragCallback when a drag starts and
     * cleared by tabChangeCallback(0) when it ends.
     */
    private var selectedImagePath: String? = null
    private var dragImageView: ImageView? = null

    /**
     * Handed to UltraPagerAdapter and run when an emoticon image starts being dragged; it reveals
     * the delete bar so the bar can take part in the drag, and keeps only the view and path,
     * ignoring the two Int arguments.
     */
    private val imageDragCallback: (View, Int?, Int, String?) -> Unit = { view, _, _, path ->
        //显示删除区域
        (mainView.findViewById<View>(R.id.inner_detail_delete_gallery) as? LinearLayout)?.visibility = View.VISIBLE
        selectedImagePath = path
        dragImageView = view as ImageView

    }

    /**
     * Handles the two outcomes of a drag: 0 resets the drag state and hides the delete bar, 1 asks
     * the view model to delete the stored path. Both expect imageDragCallback to have run first,
     * as they dereference dragImageView and selectedImagePath with !!.
     */
    private val tabChangeCallback: (Int) -> Unit = { index ->
        when (index) {
            0 -> {//重置
                // Restores the dragged image to full opacity, then hides the bar and clears both
                // fields so the next drag starts clean.
                dragImageView!!.alpha = 1f
                (mainView.findViewById<View>(R.id.inner_detail_delete_gallery) as? LinearLayout)?.visibility = View.GONE
                dragImageView = null
                selectedImagePath = null
            }
            1 -> {//确认删除
                viewModel.delete(selectedImagePath!!)
            }
        }

    }

    /**
     * Entry point after createView: subscribes before starting the load, so the handlers are in
     * place when results come back.
     */
    fun initialize() {
        onDetach()
        subscribeData()
        loadData()


    }

    /**
     * Builds the panel's view tree with Anko and keeps it in mainView; the carousel, dot row, tab
     * strip and delete bar get ids that the other methods use to find them later.
     */
    fun createView(): View {
        mainView = with(AnkoContext.create(activity, false)) {
            verticalLayout {
                backgroundColor = "#FFF6F6F6".parseColor()
                //gallery image carousel
                relativeLayout {
                    // Stays empty until initGallery sets its adapter.
                    ultraViewPager {
                        id = R.id.inner_detail_gallery_carousel
                        backgroundColor = "#F6F6F6".parseColor()
                    }.lparams(matchParent, matchParent)
                    //indicator
                    linearLayout {
                        // Container for the page dots; showIndicator replaces its content on every
                        // page change.
                        id = R.id.emoticon_show_indicator

                    }.lparams {
                        centerHorizontally()
                        height = dip(32)
                        alignParentBottom()
                    }
                }.lparams(matchParent, dip(232))

                //底部标签
                horizontalScrollView {
                    // onPageSelected scrolls this strip by 34dp as the selected system tab moves.
                    id = R.id.emoticon_show_bottom_scroll_view
                    isHorizontalScrollBarEnabled = false
                    backgroundColor = "#FFFFFF".parseColor()
                    linearLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        id = R.id.emoticon_show_bottom_tab
                    }.lparams {
                        height = matchParent
                        width = wrapContent
                    }
                }.lparams(height = dip(48), width = matchParent)


                //删除区域
                linearLayout {
                    // Delete bar, hidden until a drag starts; it stacks two 64dp layouts at the
                    // bottom, the closed-can one shown by default and the open-can one while a
                    // drag is over the bar.
                    id = R.id.inner_detail_delete_gallery
                    backgroundColor = Color.TRANSPARENT
                    visibility = View.GONE
                    // True only while a drag is inside the bar, so a drop counts as a delete only
                    // if the pointer entered and has not left.
                    var isDragging = false
                    val bottomLayout = relativeLayout {
                        backgroundColor = "#FFEB5E5E".parseColor()
                        linearLayout {
                            imageView(R.drawable.ic_garbage_can) {

                            }.lparams {
                                rightMargin = dip(6)
                                gravity = Gravity.BOTTOM
                                bottomMargin = dip(4)
                            }
                            @Suppress("DEPRECATION")
                            textView(R.string.new_inner_drag_picture_outside_tips) {
                                textColor = "#FFFFFFFF".parseColor()
                                textSize = 16f
                            }.lparams { bottomMargin = dip(2) }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            centerHorizontally()
                            centerVertically()
                        }
                    }.lparams {
                        gravity = Gravity.BOTTOM
                        width = matchParent
                        height = dip(64)
                    }

                    val topDeleteLL = relativeLayout {
                        visibility = View.GONE
                        backgroundColor = "#FFD65656".parseColor()
                        linearLayout {
                            imageView(R.drawable.ic_garbage_can_open) {

                            }.lparams {
                                rightMargin = dip(6)
                                gravity = Gravity.BOTTOM
                                bottomMargin = dip(4)
                            }
                            @Suppress("DEPRECATION")
                            textView(R.string.new_inner_drag_picture_inside_tips) {
                                textColor = "#FFFFFFFF".parseColor()
                                textSize = 16f
                            }.lparams { bottomMargin = dip(2) }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            centerHorizontally()
                            centerVertically()
                        }
                    }.lparams {
                        gravity = Gravity.BOTTOM
                        width = matchParent
                        height = dip(64)
                    }

                    // Swaps the two layouts as the drag enters and leaves, deletes on a drop
                    // inside, and resets on drag end, which Android also delivers after a drop, so
                    // the bar hides either way.
                    setOnDragListener { _, event ->
                        when (event.action) {
                            DragEvent.ACTION_DRAG_ENTERED -> {//进入区域
                                bottomLayout.visibility = View.GONE
                                topDeleteLL.visibility = View.VISIBLE
                                isDragging = true
                            }
                            DragEvent.ACTION_DRAG_EXITED -> {//出去
                                topDeleteLL.visibility = View.GONE
                                bottomLayout.visibility = View.VISIBLE
                                isDragging = false

                            }
                            DragEvent.ACTION_DROP -> {//松手
                                if (isDragging) {
                                    isDragging = false
                                    tabChangeCallback(1)
                                }
                            }
                            DragEvent.ACTION_DRAG_ENDED -> tabChangeCallback(0) //拖拽结束
                        }


                        // Returning true, including for ACTION_DRAG_STARTED, is what makes Android
                        // keep sending this view the later drag events.
                        true

                    }

                }.lparams(matchParent, dip(64))

                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            }
        }
        return mainView
    }

    fun onDetach() {

    }

    /**
     * Each stream is observed on the main thread because the handlers touch views, and is bound to
     * the fragment lifecycle through the LifecycleProvider so that the subscriptions end with it.
     */
    fun subscribeData() {
        //刷新信号
        viewModel.refreshSignal()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    // A true signal asks the view model to refresh; false is ignored.
                    if (it) {
                        viewModel.refresh()
                    }
                }

        viewModel.deleteResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onDeleteResult(it)
                }


        //加载列表
        viewModel.listResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onListLoaded(it)
                }

        //增加
        viewModel.addResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onAddResult(it)

                }
        //总加载
        viewModel.sysListResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe {
                    onDataLoaded(it)
                }


    }

    /**
     * 切换到指定页并更新底部标签
     */
    fun renderIndicator(i: Int, indicator: Int) {
        // i is a tab index and indicator a page index; the carousel animates to the page and the
        // strip is redrawn with tab i selected, so callers pass a matching pair, e.g. (1, 1) for
        // the first saved page.
        mainView.findViewById<UltraViewPager>(R.id.inner_detail_gallery_carousel)?.setCurrentItem(indicator, true)
        changeBottomTag(i)
    }

    /**
     * 渲染indicator
     */
    fun showIndicator(count: Int, selected: Int) {
        // Builds one 7dp round dot per page of the current group, dark for the selected index and
        // light for the others, then swaps the row into the dot container. A count of 0, used for
        // the recent page, leaves the container empty; a selected value outside 0 until count
        // shows no dark dot.
        val indicatorLayout = with(AnkoContext.create(activity)) {
            linearLayout {
                for (index in 0 until count) {
                    cardView {
                        radius = dip(3.5f).toFloat()
                        if (index == selected) {
                            setCardBackgroundColor("#555555".parseColor())
                        } else {
                            setCardBackgroundColor("#E3E4E6".parseColor())
                        }
                        elevation = 0f
                    }.lparams {
                        width = dip(7)
                        height = dip(7)
                        margin = dip(5)
                        gravity = Gravity.CENTER
                    }
                }
                layoutParams = LinearLayout.LayoutParams(wrapContent, matchParent)
            }
        }
        (mainView.findViewById<View>(R.id.emoticon_show_indicator) as? LinearLayout)?.removeAllViews()
        if (count != 0) {
            (mainView.findViewById<View>(R.id.emoticon_show_indicator) as? LinearLayout)?.addView(indicatorLayout)
        }
    }

    /**
     * On code 0 the data is taken as the saved GalleryData list, the carousel is rebuilt from it,
     * and its size becomes imageCount. Any other code except 9003 and 403 goes through
     * showApiError; those two pass silently.
     */
    private fun onListLoaded(result: FrontResult<*>) {
        when {
            result.code == 0 -> {
                initGallery(result.data as List<GalleryData>)
                imageCount = (result.data as List<GalleryData>).size
            }
            result.code != 9003 && result.code != 403 -> activity.showApiError(result.code, null, null)
        }
    }

    /**
     * 底部标签变换
     */
    fun changeBottomTag(i: Int) {
        // Rebuilds the whole strip on each call: a recent tab, a saved tab, then one tab per
        // system set, with tab i marked by the grey background. Clicking a tab jumps to the first
        // page of its group.
        val bottomTagLayout = with(AnkoContext.create(activity)) {
            linearLayout {
                cardView {
                    elevation = 0f
                    radius = dip(4).toFloat()
                    if (i == 0) {
                        setCardBackgroundColor("#F6F6F6".parseColor())
                    } else {
                        setCardBackgroundColor("#FFFFFF".parseColor())
                    }
                    onClick {
                        renderIndicator(0, 0)
                    }

                    relativeLayout {
                        imageView(R.drawable.ic_recent_used) {

                        }.lparams {
                            height = dip(22)
                            width = dip(22)
                            centerInParent()
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    leftMargin = dip(12)
                    rightMargin = dip(6)
                    gravity = Gravity.CENTER
                    width = dip(34)
                    height = dip(34)
                }

                cardView {
                    elevation = 0f
                    radius = dip(4).toFloat()
                    if (i == 1) {
                        setCardBackgroundColor("#F6F6F6".parseColor())
                    } else {
                        setCardBackgroundColor("#FFFFFF".parseColor())
                    }
                    onClick {
                        renderIndicator(1, 1)
                    }
                    //收藏单独处理
                    relativeLayout {
                        imageView(R.drawable.ic_collcetion) {

                        }.lparams {
                            height = dip(20)
                            width = dip(22)
                            centerInParent()
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    margin = dip(6)
                    gravity = Gravity.CENTER
                    width = dip(34)
                    height = dip(34)
                }

                //处理标签
                var indicator = galleryList.size / 8 + 1 + 1
                // indicator starts at the first system page and grows by each set's pageSize; with
                // 10 saved images it starts at 10/8+1+1 = 3, and after a set of 4 pages the next
                // set starts at 7.
                for (index in sysGalleryList.indices) {

                    cardView {
                        elevation = 0f
                        radius = dip(4).toFloat()
                        if (i == index + 2) {
                            setCardBackgroundColor("#F6F6F6".parseColor())
                        } else {
                            setCardBackgroundColor("#FFFFFF".parseColor())
                        }
                        // Copies the start page into a val so the click lambda keeps this tab's
                        // page; capturing the var would give every tab the value left after the
                        // loop.
                        val position = indicator
                        onClick {
                            renderIndicator(index + 2, position)
                        }
                        //图标
                        relativeLayout {
                            imageView {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                loadImageDefault(sysGalleryList[index].iconUrl)
                            }.lparams {
                                height = dip(24)
                                width = dip(24)
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        margin = dip(6)
                        gravity = Gravity.CENTER
                        width = dip(34)
                        height = dip(34)
                    }
                    indicator += sysGalleryList[index].pageSize

                }

                layoutParams = LinearLayout.LayoutParams(wrapContent, matchParent)
            }
        }

        //显示标签, -- 重新按顺序
        (mainView.findViewById<View>(R.id.emoticon_show_bottom_tab) as? LinearLayout)?.removeAllViews()
        (mainView.findViewById<View>(R.id.emoticon_show_bottom_tab) as? LinearLayout)?.addView(bottomTagLayout)

    }


    /**
     * Request code 1 is the one used by permissionCallback's picker. When the saved list already
     * holds 71 or more images, a toast is shown and the pick is dropped; otherwise each returned
     * URI is resolved to a file path and passed to viewModel.add.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (imageCount >= 71) {
                val toast = Toast.makeText(activity,
                        activity.getString(R.string.new_inner_gallery_full_tip),
                        Toast.LENGTH_SHORT)
                toast.show()
                return
            }
            Matisse.obtainResult(data).forEach { imageUri ->
                viewModel.add(activity,
                        imageUri.resolveUriPath(activity))

            }
        }
    }


    /**
     * Creates a new adapter on every saved-list load, giving it the saved list, viewModel.list(),
     * the system sets, the total page count and the three callbacks. It then restores the tab and
     * page and installs the listener that keeps dots and tabs in step with swipes.
     */
    private fun initGallery(list: List<GalleryData>) {
        val savedList = viewModel.list()
        val carousel = mainView.findViewById<View>(R.id.inner_detail_gallery_carousel) as? UltraViewPager
        carousel?.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        //初始化轮播器
        galleryList = list

        //重置, -- 设置adapter
        var indicator = list.size / 8 + 1 + 1
        //加上系统的
        for (sys in sysGalleryList) {

            // Total pages: with 10 saved images and system sets of 4 and 3 pages, this is
            // 10/8+1+1+4+3 = 10, that is the recent page, two saved pages and seven system pages.
            indicator += sys.pageSize
        }

        val adapter = UltraPagerAdapter(list, savedList, sysGalleryList, indicator, permissionCallback, selectGalleryImage, imageDragCallback)
        //添加
        carousel?.setAdapter(adapter)

        // Only on first use, while the preference is still false, it is set to true and the panel
        // opens on the first system set, tab 2 at page list.size/8+2, instead of the restored tab
        // and page.
        if (!PreferenceStore.getBoolean(activity, "isShowEmoticonRedPoint")) {//是否显示红点
            PreferenceStore.putBoolean(activity, "isShowEmoticonRedPoint", true)
            currentTab = 2
            currentPage = list.size / 8 + 1 + 1
        }
        renderIndicator(currentTab, currentPage)

        carousel?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Maps the page to its group: page 0 is the recent tab with no dots, pages up to
            // list.size/8+1 are saved pages, and later pages are found by adding each system set's
            // pageSize until the running end reaches the page.
            override fun onPageSelected(p0: Int) {

                //更新tab
                var pageSize = list.size / 8 + 1

                if (p0 == 0) {//选中第一个
                    showIndicator(0, 0)
                    changeBottomTag(0)
                    currentTab = 0

                } else {
                    if (p0 > pageSize) {
                        //查找所属表情表
                        for (index in sysGalleryList.indices) {
                            pageSize += sysGalleryList[index].pageSize
                            if (p0 <= pageSize) {

                                // Dot index within the set: with 10 saved images pageSize starts
                                // at 2; for page 5 in a first set of 4 pages the end becomes 6,
                                // and 4-(6-5)-1 = 2, the third of that set's pages 3 to 6.
                                showIndicator(sysGalleryList[index].pageSize, sysGalleryList[index].pageSize - (pageSize - p0) - 1)
                                //自动切换
                                changeBottomTag(index + 2)
                                mainView
                                        .findViewById<HorizontalScrollView>(R.id.emoticon_show_bottom_scroll_view)
                                        ?.apply {
                                            // Scrolls the strip one tab forward when the new tab
                                            // is beyond 6 and one after the old tab, and one tab
                                            // back when it is one before; larger jumps do not
                                            // scroll. currentTab still holds the previous tab
                                            // here, since it is updated just below.
                                            if (index + 2 > 6 && index + 2 - currentTab == 1)
                                                smoothScrollBy(dip(34), 0)
                                            if (index + 2 - currentTab == -1)
                                                smoothScrollBy(dip(-34), 0)
                                        }
                                currentTab = index + 2
                                break
                            }

                        }
                    } else {
                        //收藏表情页
                        showIndicator(list.size / 8 + 1, p0 - 1)
                        changeBottomTag(1)
                        currentTab = 1

                    }


                }
                //记录当前页
                currentPage = p0
            }
        })
    }

    /**
     * Passed to the adapter. It asks for storage and camera permission with a rationale, then
     * opens the Matisse picker for a single JPEG, PNG, BMP or GIF, with in-picker capture through
     * the app's fileprovider authority. The pick returns through the fragment to onActivityResult
     * under request code 1.
     */
    private val permissionCallback: () -> Unit = {
        SpaceHelper.requestPermissions(activity, "为了让你添加表情图片，需要访问图片文件权限及摄像头权限", "permission_storage_camera_requested", {
            Matisse.from(fragment)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.GIF))
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(CaptureStrategy(false, activity.packageName + ".fileprovider"))
                    .imageEngine(GlideImageLoader())
                    .forResult(1)
        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * On code 0 it stores the system sets, redraws the tabs for the current tab, and only then
     * calls viewModel.load, so that initGallery, when it runs, counts pages with the new sets.
     * Errors follow the same 9003/403 rule as onListLoaded.
     */
    private fun onDataLoaded(result: FrontResult<*>) {
        when {
            result.code == 0 -> {//系统
                sysGalleryList = result.data as List<SysGalleryData>
                changeBottomTag(currentTab)
                viewModel.load()


            }
            result.code != 9003 && result.code != 403 -> activity.showApiError(result.code, null, null)
        }
    }

    /**
     * Every non-zero code is reported, with no codes excepted; on success the saved list is
     * reloaded so the carousel drops the deleted image.
     */
    private fun onDeleteResult(result: FrontResult<*>) {
        when {
            result.code == 0 -> {
                val toast = Toast.makeText(activity,
                        activity.getString(R.string.deleted),
                        Toast.LENGTH_SHORT)
                toast.show()
                viewModel.load()
            }
            else -> activity.showApiError(result.code, null, null)
        }
    }

    private fun onAddResult(result: FrontResult<*>) {
        // A result is handled only when its data equals viewModel.current(); any other add result
        // is ignored without a toast or reload.
        if (viewModel.current() == result.data) {
            when {
                result.code == 0 -> {
                    val toast = Toast.makeText(activity,
                            activity.getString(R.string.added),
                            Toast.LENGTH_SHORT)
                    toast.show()
                    //重新加载列表
                    viewModel.load()
                }
                else -> activity.showApiError(result.code, null, null)

            }
        }
    }

    /**
     * Starts the full load through viewModel.loadAll; results arrive through the streams set up in
     * subscribeData, which is why initialize subscribes first.
     */
    fun loadData() {
        viewModel.loadAll()
    }


}
