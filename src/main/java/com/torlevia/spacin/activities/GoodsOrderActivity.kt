/*
 * Shows an order list as a tabbed pager of OrderListFragment pages, in a personal mode or a space
 * mode chosen by the "spaceId" extra. initViews configures the fragments and fills the fragments
 * list, then builds the layout, then calls initViewPager, then starts the refresh handler. The
 * order matters: the layout fills tabViews and assigns viewTabBar and viewPager, and the title
 * reads isSpaceMode, while initViewPager needs all of these. A main-thread handler refreshes the
 * payment countdowns every second until onDestroy clears its queue.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.adapter.TabFragmentAdapter
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.OrderListFragment
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setMargins
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import java.lang.ref.WeakReference

/*
 * 订单列表
 * */
class GoodsOrderActivity : RxReturnableActivity() {

    companion object {

        //个人订单列表
        fun start(context: Activity) {
            // Neither extra is set here, so the screen opens in personal mode on page 0.
            context.startActivity(Intent(context, GoodsOrderActivity::class.java))
        }

        //个人订单列表，并传递要定位的Tab
        fun startWithTab(context: Activity, tab: Int) {
            val intent = Intent(context, GoodsOrderActivity::class.java)
            // The value is used directly as a page index into fragments; 0 is the all-orders page.
            intent.putExtra("tab", tab)
            context.startActivity(intent)
        }

        //空间订单列表
        fun startWithSpace(context: Activity, spaceId: Long) {
            val intent = Intent(context, GoodsOrderActivity::class.java)
            // Only a spaceId above 0 turns on space mode; 0 or a negative value gives the personal
            // list.
            intent.putExtra("spaceId", spaceId)
            context.startActivity(intent)
        }

    }

    /**
     * The 26dp-wide indicator strip, positioned only through its left margin.
     */
    private lateinit var viewTabBar: LinearLayout
    private lateinit var viewPager: ViewPager
    /**
     * Set in initViews before the layout is built, because the title and the tab setup read it.
     */
    private var isSpaceMode: Boolean = false
    /**
     * Filled by the layout in the order all, unpaid, paid, shipping, review, so each index matches
     * a page index in fragments.
     */
    private val tabViews = ArrayList<TextView>()

    /**
     * 每 1000ms 刷新一次订单列表的 Handler，通过 WeakReference 持有外部 Activity。
     */
    class RefreshHandler(activity: GoodsOrderActivity) : Handler(Looper.getMainLooper()) {
        // A weak reference, so a queued message does not keep the activity reachable; once it is
        // gone, the tick skips the refresh.
        private val activityRef = WeakReference(activity)
        fun scheduleRefresh() {
            // 使用唯一 message.what，防止重复堆叠
            if (hasMessages(1000)) removeMessages(1000)
            // Any pending message with this what is removed first, so this call leaves one tick
            // queued, 1000ms ahead.
            sendEmptyMessageDelayed(1000, 1000)
        }
        override fun handleMessage(msg: Message) {
            if (msg.what == 1000) {
                // Each tick posts the next one, which makes a loop that stops only when onDestroy
                // removes the messages.
                activityRef.get()?.refreshOrderLists()
                // 再次延迟安排下一次
                sendEmptyMessageDelayed(1000, 1000)
            }
        }
    }

    /**
     * The list order sets the page order: four pages in space mode, five otherwise.
     */
    private val fragments = ArrayList<Fragment>()
    private val allFragment = OrderListFragment()
    private val unpaidFragment = OrderListFragment()
    private val paidFragment = OrderListFragment()
    private val shippingFragment = OrderListFragment()
    /**
     * Added only in personal mode, and marked as a seller view.
     */
    private val reviewFragment = OrderListFragment()

    // 懒加载 Handler，避免启动时即创建
    private val handler: RefreshHandler by lazy { RefreshHandler(this) }

    private fun initViewPager() {
        // initViews always adds at least four fragments, so the divisions below never use zero.
        val fragmentCount = fragments.size
        val tabCount = tabViews.size

        // 隐藏未使用的Tab：仅显示与Fragment数量一致的Tab，其余隐藏
        for (i in 0 until tabCount) {
            // In space mode there are 4 fragments and 5 tabs, so the review tab at index 4 is
            // hidden.
            if (i >= fragmentCount) {
                tabViews[i].visibility = View.GONE
            }
        }

        // 使用 Fragment 数量计算指示器宽度与初始位置
        val tabWidth = this.getScreenWidthPx() / fragmentCount
        val left = (tabWidth - dip(26)) / 2
        viewTabBar.setMargins(left, 0, 0, 0)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Callbacks with no offset are skipped, so a settled page does not reset the
                // margin here.
                if (positionOffset != 0f && positionOffsetPixels != 0) {
                    // The pager spans the screen, so dividing the page offset by the page count
                    // turns it into a tab-width offset. For example, halfway from page 1 to 2
                    // gives 540 / 5 = 108, so the margin is 216 + 69 + 108 = 393.
                    val margin = position * tabWidth + left + positionOffsetPixels / fragmentCount
                    viewTabBar.setMargins(margin, 0, 0, 0)
                }
            }

            override fun onPageSelected(position: Int) {
                val frag = fragments[position]
                // Every page stays alive offscreen, so only a page that is already resumed is
                // refreshed on selection.
                if (frag is OrderListFragment && frag.isResumed) {
                    frag.refresh()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        tabViews.forEach { tab ->
            tab.setOnClickListener {
                // Hidden tabs are GONE and cannot be clicked, so this index always names an
                // existing page.
                viewPager.currentItem = tabViews.indexOf(tab)
            }
        }

        // In space mode the pager stays on page 0 and the strip keeps its starting margin.
        if (isSpaceMode) {
            //空间模式下不定位Tab
            return
        }

        //定位到传入的Tab
        val tab = intent.getIntExtra("tab", 0)
        viewPager.currentItem = tab
        // The screen width divided by the page count equals tabWidth, so this is tab * tabWidth +
        // left; for tab 2 that is 216 + 69 + 216 = 501.
        val margin = (tab - 1) * tabWidth + left + this.getScreenWidthPx() / fragmentCount
        viewTabBar.setMargins(margin, 0, 0, 0)

    }

    /**
     * 刷新全部与待付款订单列表
     */
    private fun refreshOrderLists() {
        // Only the all and unpaid pages get the per-second countdown refresh.
        allFragment.refreshPaymentCountdown()
        unpaidFragment.refreshPaymentCountdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes only to the page now shown, using currentItem as the index into
        // fragments.
        fragments[viewPager.currentItem].onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Clearing every pending message breaks the one-second loop before the activity is torn
        // down.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    //初始化视图
    override fun initViews() {
        // With no extra this is 0, which means personal mode.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        isSpaceMode = spaceId > 0L
        // Every page gets the spaceId, including 0 in personal mode; allFragment gets no tab type.
        allFragment.setSpaceId(spaceId)
        fragments.add(allFragment)

        unpaidFragment.setSpaceId(spaceId)
        unpaidFragment.setTabType(1)
        fragments.add(unpaidFragment)

        paidFragment.setSpaceId(spaceId)
        paidFragment.setTabType(2)
        fragments.add(paidFragment)

        shippingFragment.setSpaceId(spaceId)
        shippingFragment.setTabType(3)
        fragments.add(shippingFragment)
        if (!isSpaceMode) {
            reviewFragment.setSellerView(true)
            fragments.add(reviewFragment)
        }
        // Builds the views and assigns the lateinit fields; initViewPager must not run before
        // this.
        GoodsOrderUi().setContentView(this)
        initViewPager()
        // 启动1000ms定时刷新
        handler.scheduleRefresh()
    }

    inner class GoodsOrderUi : AnkoComponent<AppCompatActivity> {

        override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
            verticalLayout {
                val titleComponent = ToolbarTitleComponent()
                ankoView({ titleComponent.createView(AnkoContext.create(it)) }, 0) {
                    // The title is picked from isSpaceMode, so the mode must be set before this UI
                    // is created.
                    titleComponent.setTitle(if (isSpaceMode) owner.getString(R.string.order) else owner.getString(R.string.order_my))
                }
                // A divider one pixel high, not one dp.
                view {
                    backgroundColor = "#e6e6e6".parseColor()
                }.lparams(width = matchParent, height = 1)
                relativeLayout {
                    linearLayout {
                        // All five tabs are always created with equal weight; when one is GONE,
                        // the weights share the width among the visible tabs, which matches the
                        // tabWidth computed from the page count.
                        tabViews.apply {
                            add(textView(getString(R.string.order_title_all)) {
                                id = R.id.view1
                                textSize = 14f
                                textColor = "#323233".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams(width = 0, height = matchParent) {
                                weight = 1f
                            })
                            add(textView(getString(R.string.order_title_unpaid)) {
                                id = R.id.view2
                                textSize = 14f
                                textColor = "#323233".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams(width = 0, height = matchParent) {
                                weight = 1f
                            })
                            add(textView(getString(R.string.order_title_paid)) {
                                id = R.id.view3
                                textSize = 14f
                                textColor = "#323233".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams(width = 0, height = matchParent) {
                                weight = 1f
                            })
                            add(textView(getString(R.string.order_title_shipping)) {
                                id = R.id.view4
                                textSize = 14f
                                textColor = "#323233".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams(width = 0, height = matchParent) {
                                weight = 1f
                            })
                            add(textView(getString(R.string.order_title_review)) {
                                id = R.id.view5
                                textSize = 14f
                                textColor = "#323233".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams(width = 0, height = matchParent) {
                                weight = 1f
                            })
                        }
                    }.lparams(width = matchParent, height = matchParent)
                    // No margin is set here; initViewPager sets the horizontal position.
                    viewTabBar = linearLayout {
                        id = R.id.view_tab_bar
                        background = owner.getDrawable(R.drawable.background_viewpager_bar)
                    }.lparams(width = dip(26), height = dip(3)) {
                        alignParentBottom()
                        addRule(RelativeLayout.ALIGN_LEFT, R.id.tabMode)
                    }
                }.lparams(width = matchParent, height = dip(44))
                viewPager = viewPager {
                    id = R.id.viewPager
                    // The adapter gets the fragments list, which initViews has already filled.
                    adapter = TabFragmentAdapter(supportFragmentManager).also { adapter ->
                        adapter.setFragments(fragments)
                    }
                    backgroundColor = "#f6f6f6".parseColor()
                    // Uses the tab count (5), which is at least the page count, so no page is ever
                    // destroyed while the screen is open.
                    offscreenPageLimit = tabViews.size
                }.lparams(width = matchParent, height = matchParent)
            }
        }

    }

}
