/*
 * Builds a coupon screen with three text tabs over a ViewPager that holds three UserCouponFragment
 * pages, plus a thin bar that slides under the current tab. initViews creates the fragments first,
 * then builds the layout, then calls initViewPager. Building the layout fills tabViews and sets
 * viewTabBar and viewPager. initViewPager then uses those views to move the bar, recolour the tabs
 * and switch pages when a tab is tapped. Both parts rely on tabViews and fragments lining up by
 * index.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.adapter.TabFragmentAdapter
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.UserCouponFragment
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

/**
 * 用户优惠券列表页面
 * 功能包含以下内容：
 * 1. 可用优惠券列表
 * 2. 已使用优惠券列表
 * 3. 已过期优惠券列表
 */
class UserCouponListActivity : RxReturnableActivity() {

    /**
     * The bar is 26dp by 3dp. Only its left margin changes, to place it under a tab. Both lateinit
     * fields are assigned inside createView, so they must not be read before setContentView runs.
     */
    private lateinit var viewTabBar: LinearLayout
    private lateinit var viewPager: ViewPager

    /// 标签页视图
    private val tabViews = mutableListOf<TextView>()

    /// 页面视图
    private val fragments = mutableListOf<UserCouponFragment>()

    /**
     * Starts the screen with no extras, so every launch opens the same three pages.
     */
    companion object Launcher {
        fun start(activity: Activity) {
            val intent = with(activity) {
                Intent(this, UserCouponListActivity::class.java)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        // Fragments must be added before the layout is built, because createView hands this list
        // to the pager adapter. The integer argument is 0, 1 and 2 in tab order.
        fragments.add(UserCouponFragment(0))
        fragments.add(UserCouponFragment(1))
        fragments.add(UserCouponFragment(2))

        // setContentView runs createView, which fills tabViews and sets viewTabBar and viewPager.
        // initViewPager reads all three, so it has to come after.
        CouponListUi().setContentView(this)
        initViewPager()
    }

    /**
     * 优惠券列表UI
     */
    inner class CouponListUi: AnkoComponent<UserCouponListActivity> {
        override fun createView(ui: AnkoContext<UserCouponListActivity>): View = with(ui) {
            verticalLayout {
                backgroundColor = "#f6f6f6".parseColor()

                val toolbar = ToolbarTitleComponent()
                // The 0 is Anko's theme argument, meaning no theme override for the toolbar view.
                ankoView({ ctx -> toolbar.createView(AnkoContext.create(ctx)) }, 0) {
                    toolbar.setTitle(ui.owner.getString(R.string.coupon))
                }

                val divider = DividerLayout()
                ankoView({ ctx -> divider.createView(AnkoContext.create(ctx)) }, 0) {}

                // TAB 行
                relativeLayout {
                    this.layoutParams = RelativeLayout.LayoutParams(matchParent, dip(44))

                    val tabMode = linearLayout {
                        this.backgroundColor = Color.WHITE
                        this.layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)

                        // 头部Tab标签
                        tabViews.add(textView {
                            // The first tab starts in the dark colour and the others in grey. This
                            // matches page 0 being shown first, using the same colours
                            // onPageSelected applies later.
                            this.id = R.id.view1
                            this.text = getString(R.string.coupon_user_tag_use)
                            this.textSize = 14f
                            this.textColor = "#323233".parseColor()
                            this.gravity = Gravity.CENTER
                        }.lparams(0, matchParent) {
                            this.weight = 1f
                        })

                        tabViews.add(textView {
                            this.id = R.id.view2
                            this.text = getString(R.string.coupon_user_tag_used)
                            this.textSize = 14f
                            this.textColor = "#969799".parseColor()
                            this.gravity = Gravity.CENTER
                        }.lparams(0, matchParent) {
                            this.weight = 1f
                        })

                        tabViews.add(textView {
                            this.id = R.id.view3
                            this.text = getString(R.string.coupon_user_tag_expired)
                            this.textSize = 14f
                            this.textColor = "#969799".parseColor()
                            this.gravity = Gravity.CENTER
                        }.lparams(0, matchParent) {
                            this.weight = 1f
                        })
                    }

                    // The bar is pinned to the bottom of the 44dp row. Its horizontal place comes
                    // only from the left margin set in initViewPager.
                    linearLayout {
                        id = R.id.view_tab_bar
                        background = ui.owner.getDrawable(R.drawable.background_viewpager_bar)
                    }.lparams(dip(26), dip(3)) {
                        addRule(RelativeLayout.ALIGN_LEFT, R.id.tabMode)
                        alignParentBottom()
                    }.also { viewTabBar = it }
                }

                // viewPager - TAB 对应的内容
                viewPager {
                    id = R.id.viewPager
                    val mViewPagerAdapter = TabFragmentAdapter(this@UserCouponListActivity.supportFragmentManager)
                    mViewPagerAdapter.setFragments(fragments)
                    adapter = mViewPagerAdapter
                    // With a limit equal to the tab count (3), pages up to three on either side
                    // stay alive. So all three fragments stay created while switching.
                    offscreenPageLimit = tabViews.size
                }.lparams(matchParent, matchParent).also { viewPager = it }
            }
        }
    }

    /**
     * 绑定Tab事件
     */
    private fun initViewPager() {

        val count = this@UserCouponListActivity.fragments.size
        val tabCount = this@UserCouponListActivity.tabViews.size

        // 隐藏多余Tab标签
        for (i in 0 until tabCount) {
            // A tab with no matching fragment is hidden. With three tabs and three fragments, none
            // is hidden.
            if (i >= count) {
                this@UserCouponListActivity.tabViews[i].visibility = View.GONE
            }
        }

        // 计算位置
        val areaLen = this@UserCouponListActivity.getScreenWidthPx() / count
        val left = (areaLen - this@UserCouponListActivity.dip(26)) / 2
        viewTabBar.setMargins(left, 0, 0, 0)

        this@UserCouponListActivity.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            /**
             * [position] 当前页面的位置；
             * [offsetPercent] 偏移的比例
             * [offsetPixels] 像素为单位表示的偏移位数
             */
            override fun onPageScrolled(position: Int, offsetPercent: Float, offsetPixels: Int) {

                // 左右滑动过程中产生移动
                if (offsetPercent != 0f && offsetPixels != 0) {
                    // offsetPixels is measured in pager pixels. Dividing by count scales it to
                    // tab-slot pixels, assuming the pager spans the screen width. Example: at
                    // position 0, a half swipe of 540px gives 540 / 3 = 180, which is half a slot.
                    val margin = position * areaLen + offsetPixels / count

                    // 移动
                    viewTabBar.setMargins(left + margin, 0, 0, 0)
                } else {
                    // When not mid-swipe, the bar snaps to its slot. For position 2 that is left +
                    // 720 on a 1080px screen.
                    viewTabBar.setMargins(left + position * areaLen, 0, 0, 0)
                }
            }

            // Every tab is recoloured on each selection, so only the chosen index stays dark.
            override fun onPageSelected(i: Int) {
                // 更新Tab标签状态
                for (position in 0 until tabViews.size) {
                    tabViews[position].textColor =
                        if (position == i) "#323233".parseColor()
                        else "#969799".parseColor()
                }
            }
        })


        // 设置点击事件
        for (view in tabViews) {
            view.setOnClickListener {
                // indexOf maps the tapped tab to its page index. Setting currentItem then fires
                // the scroll and selection callbacks above, which move the bar and recolour the
                // tabs.
                viewPager.currentItem = tabViews.indexOf(view)
            }
        }
    }

}
