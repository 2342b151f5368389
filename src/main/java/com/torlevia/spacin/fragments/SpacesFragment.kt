/*
 * Shows the user's spaces as a paged list with pull-to-refresh, an empty-state view, a
 * reload-on-failure view, a search bar and a popup for adding a space. onCreateView builds the
 * whole layout in code, and onActivityCreated then finds those views by id, builds the popup,
 * binds the refresh and click streams, subscribes to the view model's streams and posts a first
 * refresh, so it must run after the view exists. Each successful non-empty list result replaces
 * the local copy of the list, rebuilds the position/id maps and installs a new adapter showing
 * only the first page of 20; scrolling to the footer appends further pages. Later per-space events
 * from the view model patch the local copy, the maps and, for rows already loaded into the
 * adapter, the adapter itself.
 */
package com.torlevia.spacin.fragments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.MainActivity
import com.torlevia.spacin.activities.NewSpaceActivity
import com.torlevia.spacin.activities.SearchActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.SpaceAdapter
import com.torlevia.spacin.components.SpaceViewHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.StatusBarUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import java.util.concurrent.TimeUnit
import com.torlevia.spacin.util.withInterpolator
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.setStrokeText

/**
 * 显示用户加入的空间列表。
 */
class SpacesFragment : RxBaseFragment() {

    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this), so every
     * access in this class reaches the same instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SpacesViewModel::class.java) }
    /**
     * List index to space id for every item in spaces; kept as the inverse of idToPosition and
     * rebuilt together with it in setSpaces and updateSpaceOrder.
     */
    private var positionToId: MutableMap<Int, Long> = mutableMapOf()
    /**
     * Space id to its index in spaces, used by the per-space event handlers to find the row; most
     * handlers skip ids that are absent from this map.
     */
    private var idToPosition: MutableMap<Long, Int> = mutableMapOf()
    /**
     * Full local copy of the last non-empty result; null until the first one arrives, which is how
     * a failed load decides whether to swap in the reload view.
     */
    private var spaces: MutableList<SpaceData>? = null
    /**
     * Index of the last page handed to the adapter, at 20 items per page, so rows with index below
     * (currentPage + 1) * 20 are in the adapter. Reset to 0 before each refresh and on each
     * successful result.
     */
    private var currentPage: Int = 0
    /**
     * Null until onActivityCreated reads the isJumpToInner extra; after one jump to the inner
     * screen it is set to false so later results do not open it again.
     */
    private var jumpToInner = null as Boolean?
    private var pendingJoin = false
    /**
     * Space to open when pendingJoin is seen on a successful result; cleared together with
     * pendingJoin.
     */
    private var pendingSpaceId = null as Long?

    private var recyclerView: RecyclerView? = null

    /**
     * Add-space menu built once in initPopupMenu and shown below the plus button by showPopup.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Row last tapped in onItemClick; the silenced-space event hides this row, fades it back in
     * and then clears it.
     */
    private var selectedHolder: SpaceViewHolder? = null

    /**
     * 处理空间点击
     */
    private val onItemClick = { spaceViewHolder: SpaceViewHolder, spaceData: SpaceData ->
        //预先保存用户的点击,以供动画时隐藏选中的item
        selectedHolder = spaceViewHolder
        AnalyticsReporter.logEvent(context!!, "open_space", mutableMapOf())
        val openIntent = Intent(context, InnerActivity::class.java)
        openIntent.putExtra("spaceId", spaceData.spaceId)
        openIntent.putExtra("isExecuteAnim", false)
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity!!.startActivity(openIntent)
    }

    /**
     * Passed to each new SpaceAdapter; opens space creation only through the login check.
     */
    private val onAddSpaceClick = {
        AnalyticsReporter.logEvent(context!!, "new_space", mutableMapOf())
        checkLoginAndExecute(context!!, {
            requireActivity().startActivity<NewSpaceActivity>()
        }, false)
    }

    /**
     *  加载新页空间项
     */
    private val onLoadMore = {
        currentPage++
        val spacesTemp = paginate(spaces!!, currentPage, 20)
        updateSpaces(spacesTemp)
    }

    /**
     * 置顶某个空间
     */
    private val onStickClick = { spaceId: Long ->
        //首先检查置顶数量是否达到最大数量
        var blockStickRequest = false
        if (viewModel.getStickCount() >= 16) {
            //超过置顶空间的数量限制
            val space = viewModel.getSpaceById(spaceId)
            // Only reached when 16 or more spaces are already stuck: a request for a space whose
            // isStick is false is blocked, while one already stuck still goes through. E.g. with
            // 16 stuck, tapping a stuck space calls stickSpace, but tapping an unstuck one shows
            // the limit toast. The space is asserted non-null here.
            if (space!!.isStick == false) {
                blockStickRequest = true
            }
        }


        if (blockStickRequest) {
            //已经达到置顶最大数量且尝试置顶另一个空间,直接弹出提示
            val toast = Toast.makeText(requireActivity(), String.format(getString(R.string.main_space_max_stick_tips), "16"), Toast.LENGTH_SHORT)
            toast.show()
        } else {
            // The outcome arrives later on getStickResult and is handled by handleSettingResult.
            viewModel.stickSpace(spaceId)
        }
    }

    /**
     * Does nothing when popupWindow is null.
     */
    private fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /**
     * 初始化点击加号显示的Popup菜单。
     */
    private fun initPopupMenu() {
        //顶层布局
        val customView = with(AnkoContext.create(requireActivity())) {
            // Popup content: a white rounded card holding an icon and the add-space label; the
            // inner row is the click target.
            verticalLayout {
                cardView {
                    id = R.id.space_add_item
                    setCardBackgroundColor(Color.WHITE)
                    radius = 15f
                    cardElevation = 20f

                    //添加内容
                    linearLayout {
                        imageView {
                            imageResource = R.drawable.ic_add_space
                        }.lparams {
                            width = dip(15)
                            height = dip(15)
                            leftMargin = dip(18)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            text = getString(R.string.main_add_space)
                            textSize = 14f
                            textColor = "#555555".parseColor()
                        }.lparams {
                            leftMargin = dip(8)
                            rightMargin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        // Closes the menu first, logs the event, then runs NewSpaceBannedCheck
                        // with this AnkoContext and the fragment only after the login check
                        // passes.
                        onNoDoubleClick {
                            dismissPopup()
                            AnalyticsReporter.logEvent(requireActivity(), "new_space", mutableMapOf())
                            checkLoginAndExecute(context, {
                                NewSpaceBannedCheck(this@with, this@SpacesFragment)()
                            }, false)
                        }
                    }.lparams {
                        width = wrapContent
                        height = dip(45)
                    }
                }.lparams {
                    width = wrapContent
                    height = dip(45)
                    topMargin = dip(5)
                    leftMargin = dip(5)
                }

                // The outer container is given a 55dp height, matching the popup window height
                // below, which leaves room for the card's 5dp top margin plus its 45dp height.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    width = wrapContent
                    height = dip(55)
                }
            }
        }

        // The window size is fixed at 140dp by 55dp in the activity's density rather than measured
        // from the content; it is focusable and uses the popup animation style.
        popupWindow = PopupWindow(customView, requireActivity().dip(140),
                requireActivity().dip(55)).apply {
            isFocusable = true
            animationStyle = R.style.popup_window_anim_style
        }
    }

    /**
     * Order matters: views are looked up by id, so this runs only after onCreateView; the popup
     * must exist before the plus button is tapped; and the observers are subscribed before the
     * posted first refresh runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The default false makes jumpToInner non-null from here on.
        jumpToInner = activity!!.intent.getBooleanExtra("isJumpToInner", false)
        // The nullable cast leaves recyclerView null if the view is missing; later handlers check
        // its adapter before use.
        recyclerView = view?.findViewById<View>(R.id.spaces_list) as? RecyclerView
        initPopupMenu()
        //初始化刷新操作
        bindRefreshListeners()
        //初始化ViewModel的实时监听
        observeViewModel()
        // The preset covers that space creation (NewSpaceActivity) reads from the store
        viewModel.loadSpaceCover()

        //进入页面时立即触发一次刷新操作
        val spaceRefresh = view?.findViewById<View>(R.id.spaces_refresh) as? SwipeRefreshLayout
        // Posting defers the spinner and the load until the refresh layout has been attached and
        // laid out.
        spaceRefresh?.post {
            refreshOnLaunch(spaceRefresh)
        }

    }

    /**
     * Entry-point refresh: unlike pull-to-refresh, it also calls loadSpaces, and whether it forces
     * depends on how the activity was opened.
     */
    private fun refreshOnLaunch(spaceRefresh: SwipeRefreshLayout) {
        spaceRefresh.isRefreshing = true
        currentPage = 0
        // True if any of the five origin extras is set; e.g. an activity opened with fromPush=true
        // forces the refresh, while one opened with none of them passes false.
        val update = activity!!.intent.getBooleanExtra("fromOrder", false) ||
                activity!!.intent.getBooleanExtra("fromPush", false) ||
                activity!!.intent.getBooleanExtra("fromLogin", false) ||
                activity!!.intent.getBooleanExtra("fromLaunch", false) ||
                activity!!.intent.getBooleanExtra("fromSpaceDetail", false)
        // forceRefresh receives the flag before loadSpaces is requested.
        viewModel.forceRefresh(update)
        viewModel.loadSpaces()
    }


    /**
     * Builds the whole screen with Anko: a status-bar spacer, a title bar with the plus button, a
     * search bar, then a stack holding the normal and empty refresh layouts and the hidden reload
     * view. The ids assigned here are the ones onActivityCreated and the observers look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            verticalLayout {
                //状态栏占位
                view().lparams {
                    // Spacer as tall as the status bar and zero wide, so the content starts below
                    // it.
                    height = StatusBarUtil.getStatusBarHeight(requireContext())
                    width = 0
                }

                relativeLayout {
                    textView {
                        text = getString(R.string.space)
                        textColor = "#333333".parseColor()
                        textSize = 17f
                        setStrokeText()
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    imageView {
                        id = R.id.main_add
                        imageResource = R.drawable.ic_add_main
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        padding = dip(10)
                        setOnClickListener {
                            // Shows the add menu at the top end of the window, 70dp down.
                            showPopup(it, 0, dip(70))
                        }
                    }.lparams {
                        height = dip(30)
                        width = dip(30)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }
                }.lparams {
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
                    }.lparams {
                        width = dip(16)
                        height = dip(16)
                        rightMargin = dip(4)
                    }

                    textView {
                        text = getString(R.string.search)
                        textSize = 15f
                        textColor = "#cecece".parseColor()
                    }

                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // Height scales with screen width at 32/350 using integer math, e.g. 1080
                        // px wide gives 34560 / 350 = 98 px.
                        height = context.getScreenWidthPx() * 32 / 350
                        width = matchParent
                        horizontalMargin = dip(10)
                        bottomMargin = dip(8)
                    }

                    onNoDoubleClick {
                        requireActivity().startActivity<SearchActivity>()
                    }
                }

                relativeLayout {
                    verticalLayout {
                        id = R.id.spaces_normal_layout

                        swipeRefreshLayout {
                            id = R.id.spaces_refresh
                            recyclerView {
                                id = R.id.spaces_list
                                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                // With no item animator, notifyItemChanged redraws rows without
                                // change animations.
                                itemAnimator = null
                            }
                        }.lparams {
                            topMargin = dip(5)
                            width = matchParent
                            height = matchParent
                        }

                        //没有任何空间时显示的视图
                        swipeRefreshLayout {
                            // Second refresh layout, shown instead of the list when a successful
                            // result is empty; it has its own pull-to-refresh binding.
                            id = R.id.spaces_empty_refresh
                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.empty_space_gray
                                }.lparams {
                                    topMargin = dip(124)
                                    width = dip(290)
                                    height = dip(154)
                                    gravity = Gravity.CENTER
                                }

                                textView {
                                    text = ctx.getString(R.string.main_space_list_empty_tips)
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    topMargin = dip(6)
                                    gravity = Gravity.CENTER
                                }

                                relativeLayout {
                                    id = R.id.spaces_empty_create
                                    backgroundResource = R.drawable.background_create_space

                                    textView {
                                        textColor = "#66C2B9".parseColor()
                                        textSize = 14f
                                        text = getString(R.string.main_space_list_create)
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = dip(150)
                                    height = dip(38)
                                    topMargin = dip(70)
                                    gravity = Gravity.CENTER
                                }

                                // Weighted spacer that takes the remaining height below the create
                                // button.
                                view().lparams {
                                    weight = 1f
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }

                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    //加载失败时显示的视图
                    verticalLayout {
                        id = R.id.spaces_reload_layout
                        // Hidden until a load fails with no local list; tapping it retries.
                        visibility = View.GONE

                        imageView {
                            imageResource = R.drawable.empty_refresh
                        }.lparams {
                            height = dip(153)
                            width = dip(290)
                            topMargin = dip(124)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                            text = getString(R.string.click_to_reload)
                        }.lparams {
                            topMargin = dip(6)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }

    /**
     * 绑定下拉刷新与点击事件
     */
    private fun bindRefreshListeners() {
        (view?.findViewById<View>(R.id.spaces_refresh) as SwipeRefreshLayout).refreshes()
                .compose(bindToLifecycle())
                .subscribe {
                    // A pull on the list resets paging and forces a refresh; unlike
                    // refreshOnLaunch, loadSpaces is not called here. The non-null casts in this
                    // method require the view to exist, so it runs only from onActivityCreated.
                    currentPage = 0
                    viewModel.forceRefresh(true)
                }

        (view?.findViewById<View>(R.id.spaces_empty_refresh) as SwipeRefreshLayout).refreshes()
                .compose(bindToLifecycle())
                .subscribe {
                    // Same handling for a pull on the empty-state layout.
                    currentPage = 0
                    viewModel.forceRefresh(true)
                }

        //点击重新加载
        RxView.clicks(view?.findViewById<View>(R.id.spaces_reload_layout) as View)
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    (view?.findViewById<View>(R.id.spaces_refresh) as? SwipeRefreshLayout)?.isRefreshing = true
                    (view?.findViewById<View>(R.id.spaces_normal_layout) as? LinearLayout)?.visibility = View.VISIBLE
                    (view?.findViewById<View>(R.id.spaces_reload_layout) as? LinearLayout)?.visibility = View.GONE
                    // Retry tap: restores the normal layout with the spinner running and hides the
                    // reload view before refreshing; throttleFirst drops repeat taps within one
                    // second.
                    currentPage = 0
                    viewModel.forceRefresh(true)
                }

        //点击创建空间
        RxView.clicks(view?.findViewById<View>(R.id.spaces_empty_create) as View)
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The empty-state create button is also throttled to one tap per second and
                    // opens creation only after the login check.
                    AnalyticsReporter.logEvent(context!!, "new_space", mutableMapOf())
                    checkLoginAndExecute(context!!, {
                        requireActivity().startActivity<NewSpaceActivity>()
                    }, false)
                }
    }

    /**
     * 监听Viewmodel的发出的Rxjava事件
     */
    private fun observeViewModel() {
        //从viewModel订阅空间列表
        viewModel.getSpacesLiveData().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { spacesResult ->
            if (spacesResult.code == 0) {
                //请求成功，更新空间列表
                currentPage = 0
                // On a successful result, an empty list swaps in the empty-state layout and leaves
                // the adapter and the local copy untouched; otherwise setSpaces rebuilds
                // everything, and since currentPage was just reset it starts from page 0.
                if ((spacesResult.data as List<SpaceData>).isEmpty()) {
                    //在没有任何空间的情况下,使用另一个视图进行显示
                    view?.findViewById<SwipeRefreshLayout>(R.id.spaces_refresh)?.visibility = View.GONE
                    view?.findViewById<SwipeRefreshLayout>(R.id.spaces_empty_refresh)?.visibility = View.VISIBLE
                } else {
                    //默认情况
                    view?.findViewById<SwipeRefreshLayout>(R.id.spaces_refresh)?.visibility = View.VISIBLE
                    view?.findViewById<SwipeRefreshLayout>(R.id.spaces_empty_refresh)?.visibility = View.GONE
                    setSpaces(spacesResult.data as List<SpaceData>)
                }
                //结束刷新状态
                view?.findViewById<SwipeRefreshLayout>(R.id.spaces_refresh)?.isRefreshing = false
                // Both spinners stop, whichever layout is showing.
                view?.findViewById<SwipeRefreshLayout>(R.id.spaces_empty_refresh)?.isRefreshing = false
                //重设页面刷新状态
                if (viewModel.isForceRefresh()) {
                    (activity as MainActivity).spaceRefreshTag.visibility = View.GONE
                    // Only after a forced refresh: hides the refresh tag on MainActivity and
                    // updates the red point; the cast requires the host activity to be a
                    // MainActivity.
                    viewModel.updateRedPoint(context!!)
                }

                // One-time jump requested by the launching intent: shows the join toast if
                // isNewJoin is set, then opens the inner screen for the intent's spaceId.
                if (jumpToInner != null) {
                    //跳转到InnerActivity
                    if (jumpToInner!!) {
                        //显示刚刚加入的提示
                        if (activity!!.intent.getBooleanExtra("isNewJoin", false)) {
                            val toast = Toast.makeText(requireActivity(), getString(R.string.qrscan_join_success), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        // spaceId defaults to 0 when the extra is missing.
                        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
                        // Clearing the extra on the activity's intent, together with setting
                        // jumpToInner to false below, stops the jump from repeating on later
                        // results or when the fragment is set up again in the same activity.
                        activity!!.intent.putExtra("isJumpToInner", false)
                        val openIntent = Intent(context, InnerActivity::class.java)
                        openIntent.putExtra("spaceId", spaceId)
                        // Opened with isReadDataFromDb false, while onItemClick passes
                        // isExecuteAnim false instead.
                        openIntent.putExtra("isReadDataFromDb", false)
                        jumpToInner = false
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context!!.startActivity(openIntent)

                    }
                }
                // Pending join: the same toast and open as above, but for pendingSpaceId and with
                // CLEAR_TOP added; both pending fields are cleared before the activity starts.
                if (pendingJoin) {
                    val toast = Toast.makeText(requireActivity(), getString(R.string.qrscan_join_success), Toast.LENGTH_SHORT)
                    toast.show()
                    val openIntent = Intent(context, InnerActivity::class.java)
                    openIntent.putExtra("spaceId", pendingSpaceId)
                    openIntent.putExtra("isReadDataFromDb", false)
                    pendingJoin = false
                    pendingSpaceId = null
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context!!.startActivity(openIntent)
                }
            } else {
                // On failure, the reload view replaces the list only if no list was ever loaded;
                // with an existing list the old rows stay visible and only the error is shown. The
                // cast below requires a RxNormalActivity host.
                if (spaces == null) {
                    //显示错误UI
                    view?.findViewById<LinearLayout>(R.id.spaces_normal_layout)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.spaces_reload_layout)?.visibility = View.VISIBLE
                }
                view?.findViewById<SwipeRefreshLayout>(R.id.spaces_refresh)?.isRefreshing = false
                view?.findViewById<SwipeRefreshLayout>(R.id.spaces_empty_refresh)?.isRefreshing = false
                (activity as RxNormalActivity).showApiError(spacesResult.code, null, null)
            }

        }
        // External refresh request: the first element of args decides whether the refresh is
        // forced; the spinner change is posted to the refresh layout.
        viewModel.getRefreshSignal().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { args ->
            val spaceRefresh = view?.findViewById<View>(R.id.spaces_refresh) as? SwipeRefreshLayout
            spaceRefresh?.post {
                //保证在主线程中被调用
                spaceRefresh.isRefreshing = true
            }
            currentPage = 0
            viewModel.forceRefresh(args.first)
        }

        // Stick and unstick results from onStickClick go to handleSettingResult.
        viewModel.getStickResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleSettingResult(it)
        }
        //监听viewmodel getNewMsgTipRemoved的发出事件
        viewModel.getNewMsgTipRemoved().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { spaceId ->
            if (recyclerView?.adapter == null) {

            } else {
                // Message tip cleared for one space: clears the flag on the view model's copy,
                // updates the adapter row if its page is loaded, replaces the local list entry and
                // notifies adapter position index + 1. Events that arrive before any adapter
                // exists, or that name an unknown space, are ignored.
                val spaceRecyclerAdapter = recyclerView!!.adapter as SpaceAdapter

                var space = viewModel.getSpaceById(spaceId)
                if (space != null) {
                    space.hasNewInnerTip = false
                    if (idToPosition[spaceId] != null) {
                        // Loaded-range check: with currentPage = 1, indices 0..39 are in the
                        // adapter, so index 45 only updates the local list.
                        if (idToPosition[spaceId]!! < (currentPage + 1) * 20) {
                            spaceRecyclerAdapter.updateSpace(idToPosition[spaceId]!!, space!!)
                        }
                        //更新本地保存的空间列表
                        spaces!![idToPosition[spaceId]!!] = space
                        // Adapter positions are list indices plus one.
                        spaceRecyclerAdapter.notifyItemChanged(idToPosition[spaceId]!! + 1)
                        LogUtils.logError("触发了spaceRecyclerAdapter更新:SpacesFragment" + Thread.currentThread().stackTrace[2].lineNumber)
                    }
                }
            }
        }

        //监听viewmodel getNoteRemoved的发出事件
        viewModel.getNoteRemoved().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { spaceId ->
            if (recyclerView?.adapter == null) {

            } else {
                // Same steps as the message-tip handler, for a removed note; it also clears
                // hasNewInnerTip.
                val spaceRecyclerAdapter = recyclerView!!.adapter as SpaceAdapter
                var space = viewModel.getSpaceById(spaceId)
                if (space != null) {
                    space.hasNewInnerTip = false
                    if (idToPosition[spaceId] != null) {
                        if (idToPosition[spaceId]!! < (currentPage + 1) * 20) {
                            spaceRecyclerAdapter.updateSpace(idToPosition[spaceId]!!, space)
                        }
                        //更新本地保存的空间列表
                        spaces!![idToPosition[spaceId]!!] = space
                        spaceRecyclerAdapter.notifyItemChanged(idToPosition[spaceId]!! + 1)
                        LogUtils.logError("触发了spaceRecyclerAdapter更新:SpacesFragment" + Thread.currentThread().stackTrace[2].lineNumber)
                    }
                }
            }
        }

        // Space removed: the adapter row is removed only if its page is loaded, and in either case
        // updateSpaceOrder then removes the space from the local list and shifts the maps.
        viewModel.getSpaceRemoved().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (recyclerView?.adapter == null) {

            } else {
                val spaceRecyclerAdapter = recyclerView!!.adapter as SpaceAdapter
                if (idToPosition[it] != null) {
                    if (idToPosition[it]!! >= (currentPage + 1) * 20) {
                        updateSpaceOrder(it, null, true)
                    } else {
                        // The adapter row is removed by its old list index, before the maps shift.
                        spaceRecyclerAdapter.removeSpace(idToPosition[it]!!)
                        //更新本地保存的空间列表
                        updateSpaceOrder(it, null, true)
                    }
                }
            }
        }

        // Space data changed: the same in-place update as the tip handlers, without touching any
        // flag; the view model must still hold the space whenever its id is mapped here.
        viewModel.getChangedSpace().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (recyclerView?.adapter == null) {

            } else {
                val spaceRecyclerAdapter = recyclerView!!.adapter as SpaceAdapter
                var space = viewModel.getSpaceById(it.spaceId)
                if (idToPosition[it.spaceId] != null) {
                    if (idToPosition[it.spaceId]!! < (currentPage + 1) * 20) {
                        //更新数据
                        spaceRecyclerAdapter.updateSpace(idToPosition[it.spaceId]!!, space!!)
                    }
                    //更新本地保存的空间列表
                    spaces!![idToPosition[it.spaceId]!!] = space!!
                    spaceRecyclerAdapter.notifyItemChanged(idToPosition[it.spaceId]!! + 1)
                    LogUtils.logError("触发了spaceRecyclerAdapter更新:SpacesFragment" + Thread.currentThread().stackTrace[2].lineNumber)
                }
            }
        }

        // Delegates to onSpaceUpdated.
        viewModel.getSpaceUpdated().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onSpaceUpdated(it)
        }

        // After a silenced-space event, the last tapped row is hidden at once and, 175 ms later,
        // faded back in over 175 ms; nothing happens if no row was tapped.
        viewModel.getSilencedSpace().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (selectedHolder != null && selectedHolder?.spaceItem != null) {
                selectedHolder?.spaceItem?.alpha = 0f
                Handler().postDelayed({
                    // The four keyframes 0, 0, .6 and 1 are spread evenly over the duration, so
                    // the row stays invisible for the first third before it appears, sped up by
                    // the accelerate interpolator.
                    val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 0f, .6f, 1f)
                    val animator = ObjectAnimator.ofPropertyValuesHolder(selectedHolder?.spaceItem, pvhAlpha)
                    animator.withInterpolator(AccelerateInterpolator())
                    animator.setDuration(175).start()
                    // Cleared so that a later event does not animate the same row again.
                    selectedHolder = null
                }, 175)
            }
        }

        // Question tip cleared: the event data is a Pair whose first element is the space id. The
        // flag is set to false before updateSpaceWithTip runs, so the tip argument passed is
        // false.
        viewModel.getQuestions().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { spaceDataFrontResult ->
            if (recyclerView?.adapter == null) {

            } else {
                val spaceRecyclerAdapter = recyclerView!!.adapter as SpaceAdapter
                var space = viewModel.getSpaceById((spaceDataFrontResult.data as Pair<Long, *>).first)
                if (space != null) {
                    space.hasNewQuestionTip = false
                    if (idToPosition[(spaceDataFrontResult.data as Pair<*, *>).first] != null) {
                        if (idToPosition[(spaceDataFrontResult.data as Pair<*, *>).first]!! < (currentPage + 1) * 20) {
                            spaceRecyclerAdapter.updateSpaceWithTip(
                                idToPosition[(spaceDataFrontResult.data as Pair<*, *>).first]!!, space,
                                space.hasNewQuestionTip ?: false)
                        }
                        //更新本地保存的空间列表
                        spaces!![idToPosition[(spaceDataFrontResult.data as Pair<*, *>).first]!!] = space
                        spaceRecyclerAdapter.notifyItemChanged(idToPosition[(spaceDataFrontResult.data as Pair<*, *>).first]!! + 1)
                        LogUtils.logError("触发了spaceRecyclerAdapter更新:SpacesFragment" + Thread.currentThread().stackTrace[2].lineNumber)
                    }
                }
            }
        }

        //登陆成功,重新下载列表
        LoginService.userLoginObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // After a login, the list is force-reloaded from page 0.
            currentPage = 0
            viewModel.forceRefresh(true)
            viewModel.loadSpaces()
        }

    }

    /**
     * 更新空间项的排序
     */
    private fun updateSpaceOrder(spaceId: Long, space: SpaceData?, remove: Boolean) {
        // Keeps spaces, positionToId and idToPosition consistent after a removal or a move. Both
        // maps are rebuilt as new maps and swapped in at the end, and idToPosition must still hold
        // spaceId when this is called. On removal, every id after the removed index moves up one,
        // e.g. {0:A, 1:B, 2:C, 3:D} minus B gives {0:A, 1:C, 2:D}.
        if (remove) {
            //移除空间项
            val positionToIdTemp = mutableMapOf<Int, Long>()
            val idToPositionTemp = mutableMapOf<Long, Int>()
            spaces!!.removeAt(idToPosition[spaceId]!!)
            // Read from the old map, which is not replaced until the swap below.
            val currentPosition = idToPosition[spaceId]
            for (it in positionToId.entries) {
                val position = it.key
                val spaceIdTemp = it.value
                if (spaceIdTemp == spaceId) {
                    //完成对应项的移除
                } else {
                    // Equality cannot occur here because the removed id was skipped above, so this
                    // branch keeps every earlier item in place.
                    if (position <= currentPosition!!) {
                        positionToIdTemp[position] = spaceIdTemp
                        idToPositionTemp[spaceIdTemp] = position
                    } else {
                        //其余项会前移
                        positionToIdTemp[position - 1] = spaceIdTemp
                        idToPositionTemp[spaceIdTemp] = position - 1
                    }
                }
            }
            idToPosition = idToPositionTemp
            positionToId = positionToIdTemp
        } else {
            //将空间移动到置顶空间之后
            val positionToIdTemp = mutableMapOf<Int, Long>()
            val idToPositionTemp = mutableMapOf<Long, Int>()
            // Move: the space is taken out and reinserted at index stickCount, just after the
            // stuck spaces. E.g. with stickCount 2, moving E from index 4 keeps indices 0 and 1,
            // shifts 2 and 3 to 3 and 4, and leaves index 5 and beyond unchanged.
            val stickCount = viewModel.getStickCount()
            // The local list removal uses the old index; space must be non-null in this branch for
            // the insert below.
            spaces!!.removeAt(idToPosition[spaceId]!!)
            spaces!!.add(stickCount, space!!)
            positionToIdTemp[stickCount] = spaceId
            idToPositionTemp[spaceId] = stickCount
            // Old index of the moved space, read before the maps are swapped.
            val currentPosition = idToPosition[spaceId]
            //顺序插入其余空间列表
            //对于其余空间项,对于原列表中低于新插入位置的的,获取它的新位置N和ID,插入列表
            //之后遍历原列表中高于插入位置的,如果是插入项,舍弃,否则保存,如果其高于原位置的,位置+1,不高于原位置,位置不变
            for (it in positionToId.entries) {
                val position = it.key
                val spaceIdTemp = it.value
                // Items before the insertion point keep their index.
                if (position < stickCount) {
                    positionToIdTemp[position] = spaceIdTemp
                    idToPositionTemp[spaceIdTemp] = position
                } else {
                    if (spaceIdTemp == spaceId) {
                        //完成对应项的移除
                    } else {
                        // Items between the insertion point and the old index shift down by one to
                        // make room; items after the old index keep theirs.
                        if (position < currentPosition!!) {
                            positionToIdTemp[position + 1] = spaceIdTemp
                            idToPositionTemp[spaceIdTemp] = position + 1
                        } else {
                            positionToIdTemp[position] = spaceIdTemp
                            idToPositionTemp[spaceIdTemp] = position
                        }
                    }
                }
            }
            idToPosition = idToPositionTemp
            positionToId = positionToIdTemp
        }

    }

    /**
     * Unlike the other update handlers, this does not check idToPosition first: the id must be
     * mapped and the space present in the view model, or the !! throws.
     */
    private val onSpaceUpdated = { spaceId: Long ->
        if (recyclerView?.adapter == null) {

        } else {
            val spaceRecyclerAdapter = recyclerView!!.adapter as SpaceAdapter
            val space = viewModel.getSpaceById(spaceId)
            if (idToPosition[spaceId]!! < (currentPage + 1) * 20) {
                spaceRecyclerAdapter.updateSpace(idToPosition[spaceId]!!, space!!)
            }
            //更新本地保存的空间列表
            spaces!![idToPosition[spaceId]!!] = space!!
            spaceRecyclerAdapter.notifyItemChanged(idToPosition[spaceId]!! + 1)
            LogUtils.logError("触发了spaceRecyclerAdapter更新:SpacesFragment" + Thread.currentThread().stackTrace[2].lineNumber)
        }
    }


    /**
     *  刷新空间列表请求
     */
    private fun refreshAll(spaceRefresh: SwipeRefreshLayout) {
        // Forced refresh without loadSpaces, used after a stick setting succeeds.
        spaceRefresh.isRefreshing = true
        currentPage = 0
        viewModel.forceRefresh(true)

    }

    /**
     * Same as refreshAll, but with the caller's force flag and an explicit loadSpaces.
     */
    private fun refreshWithFlag(spaceRefresh: SwipeRefreshLayout, status: Boolean) {
        spaceRefresh.isRefreshing = true
        currentPage = 0
        viewModel.forceRefresh(status)
        viewModel.loadSpaces()
    }

    /**
     * Public entry for requesting a refresh; it is posted so it runs after layout, and it does
     * nothing if the view or the refresh layout is absent.
     */
    fun refreshSpaces(status: Boolean) {
        val spaceRefresh = view?.findViewById<View>(R.id.spaces_refresh) as? SwipeRefreshLayout
        spaceRefresh?.post {
            refreshWithFlag(spaceRefresh, status)
        }
    }

    /**
     * Replaces all list state from a successful non-empty result: copies the list, rebuilds both
     * maps, and installs a fresh SpaceAdapter showing the first page.
     */
    private fun setSpaces(spaces: List<SpaceData>) {
        this.spaces = spaces.toMutableList()
        positionToId = mutableMapOf<Int, Long>()
        idToPosition = mutableMapOf<Long, Int>()
        // A repeated id overwrites its earlier entry in idToPosition and so maps to its last
        // index, while positionToId keeps both positions.
        for (i in 0 until spaces.size) {
            positionToId[i] = spaces[i].spaceId
            idToPosition[spaces[i].spaceId] = i
        }
        //更新列表(分页之后展示前20项)
        recyclerView!!.adapter = SpaceAdapter(context!!, onStickClick, onItemClick, onAddSpaceClick, viewModel.getSelfUserId())
        val spaceAdapter = recyclerView!!.adapter as SpaceAdapter
        spaceAdapter.clear()
        // currentPage is 0 here because the observer resets it before calling, so this page covers
        // indices 0..19.
        val spacesTemp = paginate(this.spaces!!, currentPage, 20)
        spaceAdapter.setSpaces(spacesTemp)

        // Cleared first so that each rebuild leaves exactly one FooterScrollListener, which calls
        // onLoadMore to advance currentPage and append the next page through paginate and
        // updateSpaces.
        recyclerView!!.clearOnScrollListeners()
        //添加滑动监听
        recyclerView!!.addOnScrollListener(FooterScrollListener(onLoadMore))
        //更新数据集变化
        (recyclerView!!.adapter as SpaceAdapter).notifyDataSetChanged()

        // The loading footer is shown only when more than one page exists, e.g. 21 spaces show it
        // and 20 do not.
        if ((recyclerView!!.adapter as SpaceAdapter).getFooterViewHolder() != null && spaces.size > 20) {
            (recyclerView!!.adapter as SpaceAdapter).getFooterViewHolder()?.showFooterState(FooterViewHolder.LOADING)
        }
    }

    /**
     * Returns one page, clipped to the end of the list: page 1 of size 20 over 25 items gives
     * indices 20..24, and a page that starts past the end gives an empty list.
     */
    fun paginate(spacesTotal: List<SpaceData>, currentPage: Int, pageSize: Int): List<SpaceData> {
        val result = mutableListOf<SpaceData>()
        for (i in currentPage * pageSize until (currentPage + 1) * pageSize) {
            if (i < spacesTotal.size) {
                result.add(spacesTotal[i])
            }
        }
        return result
    }


    /**
     * An empty page means onLoadMore ran past the last item, so the footer switches to the end
     * state; otherwise the page goes to the adapter and the whole data set is redrawn.
     */
    private fun updateSpaces(spaces: List<SpaceData>) {
        if (spaces.isEmpty()) {
            (recyclerView!!.adapter as SpaceAdapter).getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
        } else {
            (recyclerView!!.adapter as SpaceAdapter).setSpaces(spaces)
            (recyclerView!!.adapter as SpaceAdapter).notifyDataSetChanged()
        }

    }

    private fun showPopup(view: View, xOffset: Int, yOffset: Int) {
        // Offsets are measured from the top end of the window, not from the anchor, which only
        // supplies the window token.
        popupWindow?.showAtLocation(view, Gravity.TOP or Gravity.END, xOffset, yOffset)
    }


    /**
     * Success shows a toast and posts a forced refresh so the list is reloaded; failures go to
     * showApiError, which needs a RxNormalActivity host.
     */
    private fun handleSettingResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val toast = Toast.makeText(requireActivity(), activity!!.getString(R.string.setting_success), Toast.LENGTH_SHORT)
            toast.show()
            //刷新列表
            val spaceRefresh = view?.findViewById<View>(R.id.spaces_refresh) as? SwipeRefreshLayout
            spaceRefresh?.post {
                refreshAll(spaceRefresh)
            }

        }else{
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
    }
}
